/*
 * Creates the package's Swing Action objects in a single constructor and exposes them through
 * public fields, so other classes can attach the same instances to menus, toolbars or buttons.
 * Each action gets a label, taken from one of the string constants declared here or from a
 * literal, and usually an icon loaded as a GIF from the classpath. Actions without a dedicated
 * image share the Blank22 icon kept in closeIcon. Most of the actions hold no editing state and,
 * when fired, call into TreeBuilder, FileManager, GrammarState, CanvasMouseListener or the
 * desktop's current TreePanel. Nothing is fired while the object is being built.
 */
package mivadex;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Instances are independent: each construction loads its own Icon objects and builds fresh Action
 * objects, so the actions of two instances are distinct objects.
 */
public class ToolbarActions {
  /**
   * Reads TreeBuilder.desktop once, as a field initializer that runs before the constructor body.
   * A later reassignment of TreeBuilder.desktop is not seen here, whereas the action classes read
   * TreeBuilder.desktop afresh on each firing.
   */
  private final TreeDesktop desktop = TreeBuilder.desktop;

  // menu strings
  // File menu strings
  private static final String NEW_PROJECT = "New Project";
  /**
   * Each private label constant in these groups is passed to at least one action constructor
   * below, so editing the constant changes the text of that action.
   */
  private static final String OPEN_PROJECT = "Open Project...";
  private static final String CLOSE_PROJECT = "Close Project";
  private static final String SAVE_PROJECT = "Save Project";
  private static final String SAVE_PROJECT_AS = "Save Project As...";
  private static final String PRINT_SELECTION = "Print Selection...";
  private static final String PRINT_TREE = "Print...";
  private static final String EXIT = "Exit";

  // Edit menu strings
  private static final String UNDO = "Undo";
  private static final String REDO = "Redo";
  /**
   * CUT and PASTE are public while the neighbouring COPY is private, so other classes can refer to
   * these two labels directly.
   */
  public static final String CUT = "Cut";
  private static final String COPY = "Copy";
  public static final String PASTE = "Paste";
  private static final String CLEAR = "Clear";
  private static final String SELECT_ALL = "Select All";
  /**
   * The checkTreeAction built below is labelled with the literal "Check Tree...", not with this
   * constant.
   */
  public static final String CHECK_TREE = "CheckTree Select";
  private static final String SETUP_RULES = "Set up Rules...";
  private static final String SETUP_LEXICON = "Set up Lexicon...";
  /**
   * newRootAction below uses the literal "New Root...", so editing NEW_ROOT leaves that action's
   * label unchanged. ADD_DAUGHTERS and ADD_SISTER relate to "Add Daughter(s)..." and "Add Left
   * Sister..." in the same way.
   */
  public static final String NEW_ROOT = "New Root";
  public static final String ADD_DAUGHTERS = "Add Daughter(s)";
  public static final String ADD_SISTER = "Add Sister";
  /**
   * Labels two actions in the constructor, deleteNodeAction and deleteSelectionAction, so both
   * carry the name "Delete".
   */
  public static final String DELETE_NODE = "Delete";

  public static final String LINK_ADJACENT_NODE = "Link Adjacent Node";
  public static final String DOMINATE_ADJACENT_NODE = "Dominate Adjacent Node";
  private static final String ADD_TERMINAL_PHRASE = "Terminate With Phrase...";
  private static final String ADD_TERMINAL_WORD = "Terminate With Word...";

  // View menu strings
  private static final String COMMENTS_FRAME = "Comments";
  /**
   * These view labels go to single-argument action constructors, so the resulting actions carry a
   * name but no icon.
   */
  private static final String TREE_FRAME = "Trees";
  private static final String GRAMMAR_FRAME = "Grammar";
  private static final String TOOL_PALETTE = "Tool Palette";
  private static final String ZOOM = "Zoom...";

  //Format Menu strings
  public static final String FONT_FORMATTING = "Font Formatting";
  /**
   * BOLD, ITALICIZE and STRIKEOUT label actions that read an EditorToolBar selection flag when
   * fired; UNDERLINE, though grouped with them, is private and labels an icon-less action.
   */
  public static final String BOLD = "Bold";
  public static final String ITALICIZE = "Italic";
  private static final String UNDERLINE = "Underline";
  public static final String STRIKEOUT = "Strikeout";

  public static final String TREE_FONT_FORMATTING = "Font";
  public static final String TREE_FONT_SIZE = "Font Size";
  public static final String ADD_TREE = "Add Tree";

  public static final String FONT_MENU = "Tree Formatting";
  public static final String BRANCH_FORMATTING = "Branch Formatting";

  public static final String TO_CATEGORY = "To Category";
  public static final String TO_PHRASE = "To Phrase";
  public static final String TO_WORD = "To Word";
  public static final String CHANGE_DAUGHTERS = "Change Daughters";
  public static final String ADD_TO_LEXICON = "Add to Lexicon";
  public static final String IGNORE = "Ignore";
  /**
   * Used by the constructor to label clearTransgressionsAction.
   */
  public static final String CLEAR_TRANSGRESSIONS = "Clear Transgressions";

  /**
   * Several actions built below, such as moveAction, moveToAction, addMotherAction and
   * highlightAction, repeat these texts as literals instead of using the constants, so their
   * labels change only where the literal is edited.
   */
  public static final String MOVE = "Move";
  public static final String ADD_PHRASE = "Add Phrase";
  public static final String ADD_WORD = "Add Word";
  public static final String REMOVE_DAUGHTERS = "Remove Daughter(s)";
  public static final String ADD_MOTHER = "Add Mother";
  public static final String ADD_INSERTION = "Add Insertion";
  public static final String ADD_DELETION = "Add Deletion";
  public static final String REMOVE_INSERTION = "Remove Insertion";
  public static final String NEW_SENTENCE = "New Sentence";
  public static final String EDIT_CURVE = "Edit Curve";
  public static final String RENAME = "Rename";
  public static final String ADD_FEATURES = "Add Features";
  public static final String HIGHLIGHT = "Highlight";
  public static final String ADD_SUBSCRIPT = "Add Subscript";
  public static final String ADD_SUPERSCRIPT = "Add Superscript";
  public static final String MOVE_FROM = "Move From";
  public static final String MOVE_TO = "Move To";
  public static final String CANCEL_MOVEMENT = "Cancel Movement";

  //actions
  public Action newProjectAction, openProjectAction, closeProjectAction, saveProjectAction,
      saveProjectAsAction, printSelectionAction, printAction, exitAction, undoAction, redoAction,
      cutAction, copyAction, pasteAction, clearAction, selectAllAction, selectSubtreeAction,
      setUpRulesAction, setUpLexiconAction, newRootAction, addDaughtersAction, addLeftSisterAction,
      deleteNodeAction, deleteSelectionAction, removeAllDaughtersAction, terminateWithPhraseAction,
      terminateWithWordAction;
  /**
   * Like the groups above and below, each of these public, non-final fields is assigned exactly
   * once in the constructor, so none is null once the constructor returns normally.
   */
  public Action renameAction, addInsertionAction, addDeletionAction, removeInsertionAction,
      moveAction, moveToAction, moveTransferAction, cancelMovementAction, editArrowAction,
      fixCurveAction, addSubscriptAction, addSuperscriptAction, highlightAction,
      setUpFeaturesAction, newSentenceAction, addMotherAction, linkLeftAdjacentAction,
      linkRightAdjacentAction, dominateLeftAdjacentAction, dominateRightAdjacentAction,
      addTreeAction, saveTreeAction, copyTreeAction, renameTreeAction, clearTransgressionsAction,
      removeTreeAction;
  /**
   * The icon-less actions in this group, namely comments, trees, grammar, tool palette, zoom,
   * underline, cascade, tile and close all, are built with single-argument constructors.
   */
  public Action saveTreeAsJpegAction, fontDialogAction, layoutDialogAction,
      branchArrowDialogAction, commentsAction, treesAction, grammarAction, toolPaletteAction,
      zoomAction, boldAction, italicAction, underlineAction, strikeoutAction,
      assistedDrawMenuAction, assistedDrawAction, cascadeAction, tileAction, closeAllAction,
      checkTreeAction, optionsAction, aboutAction, helpTopicsAction;

  /**
   * Each icon is loaded from the classpath relative to this class's package. For example,
   * "images/New22.gif" resolves to "mivadex/images/New22.gif". If a file is missing,
   * getResource returns null and the ImageIcon(URL) constructor throws a NullPointerException, so
   * the whole toolbar setup fails.
   */
  public ToolbarActions() {
    // Each getResource call resolves the image while the constructor runs, and the resulting Icon
    // is handed to the action's AbstractAction constructor, which stores it as the action's small
    // icon next to its name.
    Icon newIcon = new ImageIcon(this.getClass().getResource("images/New22.gif"));
    newProjectAction = new NewProjectAction(NEW_PROJECT, newIcon);

    Icon openIcon = new ImageIcon(this.getClass().getResource("images/Open22.gif"));
    openProjectAction = new OpenProjectAction(OPEN_PROJECT, openIcon);

    // closeIcon holds the Blank22 image and is reused as the icon of many actions below, from
    // printSelectionAction and exitAction through to aboutAction.
    Icon closeIcon = new ImageIcon(this.getClass().getResource("images/Blank22.gif"));
    closeProjectAction = new CloseProjectAction(CLOSE_PROJECT, closeIcon);

    // saveIcon also serves saveTreeAction further down, so the project save and the tree save show
    // the same image.
    Icon saveIcon = new ImageIcon(this.getClass().getResource("images/Save22.gif"));
    saveProjectAction = new SaveProjectAction(SAVE_PROJECT, saveIcon);

    Icon saveAsIcon = new ImageIcon(this.getClass().getResource("images/SaveAs22.gif"));
    saveProjectAsAction = new SaveProjectAsAction(SAVE_PROJECT_AS, saveAsIcon);

    Icon printIcon = new ImageIcon(this.getClass().getResource("images/Print22.gif"));
    // printSelectionAction takes the blank closeIcon; printIcon goes only to printAction on the
    // next line.
    printSelectionAction = new PrintSelectionAction(PRINT_SELECTION, closeIcon);
    printAction = new PrintAction(PRINT_TREE, printIcon);
    exitAction = new ExitAction(EXIT, closeIcon);

    Icon undoIcon = new ImageIcon(this.getClass().getResource("images/Undo22.gif"));
    // undoAction and redoAction act on whichever editor the desktop reports as current when they
    // fire, not on any panel known at this point.
    undoAction = new UndoAction(UNDO, undoIcon);

    Icon redoIcon = new ImageIcon(this.getClass().getResource("images/Redo22.gif"));
    redoAction = new RedoAction(REDO, redoIcon);
    
    Icon cutIcon = new ImageIcon(this.getClass().getResource("images/Cut22.gif"));
    // The same cutIcon instance is reused later by deleteSelectionAction.
    cutAction = new CutAction(CUT, cutIcon);

    Icon copyIcon = new ImageIcon(this.getClass().getResource("images/Copy22.gif"));
    copyAction = new CopyAction(COPY, copyIcon);

    Icon pasteIcon = new ImageIcon(this.getClass().getResource("images/Paste22.gif"));
    pasteAction = new PasteAction(PASTE, pasteIcon);

    Icon clearIcon = new ImageIcon(this.getClass().getResource("images/Clear22.gif"));
    clearAction = new ClearAction(CLEAR, clearIcon);

    selectAllAction = new SelectAllAction(SELECT_ALL, closeIcon);

    // Labelled with a literal because no constant is declared for this text.
    selectSubtreeAction = new SelectSubtreeAction("Select Subtree", closeIcon);

    // addTreeIcon and removeTreeIcon are passed further down, to addTreeAction and removeTreeAction.
    Icon addTreeIcon = new ImageIcon(this.getClass().getResource("images/Add22.gif"));
    Icon editIcon = new ImageIcon(this.getClass().getResource("images/Edit22.gif"));
    Icon removeTreeIcon = new ImageIcon(this.getClass().getResource("images/DeleteTree22.gif"));
    // The rules and lexicon actions call static GrammarState methods, so they work whether or not
    // an editor is current.
    setUpRulesAction = new SetUpRulesAction(SETUP_RULES, closeIcon);
    setUpLexiconAction = new SetUpLexiconAction(SETUP_LEXICON, closeIcon);

    Icon newRootIcon = new ImageIcon(this.getClass().getResource("images/AddRootTool22.gif"));
    newRootAction = new NewRootAction("New Root...", newRootIcon);

    Icon addDaughtersIcon = new
            ImageIcon(this.getClass().getResource("images/AddNodeTool22.gif"));
    addDaughtersAction = new AddDaughtersAction("Add Daughter(s)...", addDaughtersIcon);

    Icon addSisterIcon = new ImageIcon(this.getClass().getResource("images/AddSiblingTool22.gif"));
    addLeftSisterAction = new AddLeftSisterAction("Add Left Sister...", addSisterIcon);

    Icon deleteNodeIcon = new ImageIcon(this.getClass().getResource("images/Delete22.gif"));
    deleteNodeAction = new DeleteNodeAction(DELETE_NODE, deleteNodeIcon);

    Icon moveToIcon = new ImageIcon(this.getClass().getResource("images/MoveTo22.gif"));
    // The order in which actions are created is free, since each constructor only stores a label
    // and an icon. The one ordering rule is that an icon variable must be declared before the
    // action that uses it, as with addTreeIcon, declared near the top and used much later.
    moveToAction = new MoveToAction("Move To", moveToIcon);

    Icon moveIcon = new ImageIcon(this.getClass().getResource("images/Move22.gif"));
    moveAction = new MoveAction("Move", moveIcon);

    // The four move actions each call a different CanvasMouseListener method: moveAction calls
    // moveFrom, moveToAction calls moveTo, moveTransferAction calls transferMove and
    // cancelMovementAction calls cancelMove.
    moveTransferAction = new MoveTransferAction("Move Transfer", closeIcon);

    Icon cancelIcon = new ImageIcon(this.getClass().getResource("images/CancelMove22.gif"));
    cancelMovementAction = new CancelMovementAction("Cancel Movement", closeIcon);

    Icon editCurveIcon = new ImageIcon(this.getClass().getResource("images/EditCurve22.gif"));
    editArrowAction = new EditArrowAction("Edit Arrow", editCurveIcon);

    fixCurveAction = new FixCurveAction("Fix Curve", closeIcon);

    // Same DELETE_NODE label as deleteNodeAction but with cutIcon instead of the Delete22 image,
    // so only the icon differs between the two.
    deleteSelectionAction = new DeleteSelectionAction(DELETE_NODE, cutIcon);

    Icon removeDaughterIcon = new ImageIcon(this.getClass().getResource("images/RemoveDaughter22.gif"));
    removeAllDaughtersAction = new RemoveAllDaughtersAction("Remove All Daughters", closeIcon);

    renameAction = new RenameAction("Rename...", closeIcon);

    addSubscriptAction = new AddSubscriptAction("Add Subscript...", closeIcon);

    addSuperscriptAction = new AddSuperscriptAction("Add Superscript...", closeIcon);

    // highlightAction reads its colour from EditMenu.colorMenu only when fired, so nothing from
    // EditMenu is needed while this constructor runs.
    highlightAction = new HighlightAction("Highlight", closeIcon);

    setUpFeaturesAction = new SetUpFeaturesAction("Set up Features...", closeIcon);
    
    Icon addMotherIcon = new ImageIcon(this.getClass().getResource("images/AddMother22.gif"));
    addMotherAction = new AddMotherAction("Add Mother", addMotherIcon);

    linkLeftAdjacentAction = new LinkLeftAdjacentAction("Link With Left Adjacent Node", closeIcon);

    linkRightAdjacentAction = new LinkRightAdjacentAction("Link With Right Adjacent Node", closeIcon);

    Icon dominateLeftAdjacentIcon = new ImageIcon(this.getClass().getResource("images/DominateLeft22.gif"));
    // Concatenating the two literals gives "Dominate Left Adjacent Node", matching the
    // single-literal right-hand label a few lines below.
    dominateLeftAdjacentAction = new DominateLeftAdjacentAction(
            "Dominate " +
            "Left Adjacent Node", closeIcon);

    Icon dominateRightAdjacentIcon = new ImageIcon(this.getClass().getResource("images/DominateRight22.gif"));
    dominateRightAdjacentAction = new DominateRightAdjacentAction("Dominate Right Adjacent Node", closeIcon);

    Icon terminateWithPhraseIcon = new
            ImageIcon(this.getClass().getResource("images/AddPhraseTool22.gif"));
    // The two terminate actions take the private ADD_TERMINAL_PHRASE and ADD_TERMINAL_WORD labels.
    // TerminateWithWordAction catches exceptions from addWord, while TerminateWithPhraseAction has
    // no such catch.
    terminateWithPhraseAction = new TerminateWithPhraseAction(ADD_TERMINAL_PHRASE, terminateWithPhraseIcon);

    Icon terminateWithWordIcon = new ImageIcon(this.getClass().getResource("images/AddWordTool22.gif"));
    terminateWithWordAction = new TerminateWithWordAction(ADD_TERMINAL_WORD, terminateWithWordIcon);

    // NewSentenceAction likewise catches and discards any exception from GrammarState.addSentence.
    newSentenceAction = new NewSentenceAction("New Sentence", closeIcon);

    Icon fontDialogIcon = new ImageIcon(this.getClass().getResource("images/Font22.gif"));
    fontDialogAction = new FontDialogAction("Font ...", fontDialogIcon);

    layoutDialogAction = new LayoutDialogAction("Layout ...", closeIcon);
    
    branchArrowDialogAction = new BranchArrowDialogAction("Branch / Arrow ...", closeIcon);

    // addTreeAction uses addTreeIcon, the Add22 image.
    addTreeAction = new AddTreeAction("Add Tree...", addTreeIcon);

    saveTreeAction = new SaveTreeAction("Save Tree", saveIcon);

    Icon saveAsJpegIcon = new ImageIcon(this.getClass().getResource("images/AddAs22.gif"));

    // copyTreeAction, renameTreeAction, clearTransgressionsAction and saveTreeAsJpegAction all
    // look up the desktop's current editor at firing time and do nothing when none is current.
    copyTreeAction = new CopyTreeAction("Copy Tree...", closeIcon);

    // removeTreeAction uses removeTreeIcon, the DeleteTree22 image.
    removeTreeAction = new RemoveTreeAction("Remove Tree", removeTreeIcon);

    renameTreeAction = new RenameTreeAction("Rename Tree...", closeIcon);

    clearTransgressionsAction = new ClearTransgressionsAction(CLEAR_TRANSGRESSIONS, closeIcon);

    saveTreeAsJpegAction = new SaveTreeAsJpegAction("Save Tree As JPEG...", closeIcon);

    Icon addInsertionIcon = new
            ImageIcon(this.getClass().getResource("images/Insertion22.gif"));
    // addInsertionAction and addDeletionAction act on the current editor's TreePanel, which is
    // checked for null each time they fire.
    addInsertionAction = new AddInsertionAction("Add Insertion...", addInsertionIcon);

    Icon addDeletionIcon = new ImageIcon(this.getClass().getResource("images/Deletion22.gif"));
    addDeletionAction = new AddDeletionAction("Add Deletion...", addDeletionIcon);

    Icon removeInsertionIcon = new ImageIcon(this.getClass().getResource("images/RemoveInsertion22.gif"));
    removeInsertionAction = new RemoveInsertionAction("Remove Insertion", closeIcon);

    // Single-argument constructors leave the small-icon property unset for these five view
    // actions.
    commentsAction = new CommentsAction(COMMENTS_FRAME);
    treesAction = new TreesAction(TREE_FRAME);
    grammarAction = new GrammarAction(GRAMMAR_FRAME);
    toolPaletteAction = new ToolPaletteAction(TOOL_PALETTE);
    zoomAction = new ZoomAction(ZOOM);

    Icon boldIcon = new ImageIcon(this.getClass().getResource("images/Bold22.gif"));
    // boldAction, italicAction and strikeoutAction query EditorToolBar only when fired, so the
    // toolbar's state plays no part during this constructor.
    boldAction = new BoldAction(BOLD, boldIcon);

    Icon italicIcon = new ImageIcon(this.getClass().getResource("images/Italic22.gif"));
    italicAction = new ItalicAction(ITALICIZE, italicIcon);

    // underlineAction takes only the UNDERLINE label, unlike the three icon-bearing format actions
    // around it.
    underlineAction = new UnderlineAction(UNDERLINE);

    Icon strikeoutIcon = new ImageIcon(this.getClass().getResource("images/Strikeout22.gif"));
    strikeoutAction = new StrikeoutAction(STRIKEOUT, strikeoutIcon);

    Icon assistedDrawIcon = new ImageIcon(this.getClass().getResource("images/Assisted22.gif"));
    // Both assisted-draw actions share this label and this icon. assistedDrawAction calls
    // GrammarState.syncConstraints while assistedDrawMenuAction calls toggleConstraints, so the
    // field a component is bound to decides the behaviour.
    assistedDrawAction = new AssistedDrawAction("Assisted Draw", assistedDrawIcon);
    assistedDrawMenuAction = new AssistedDrawMenuAction("Assisted Draw", assistedDrawIcon);

    Icon checkTreeIcon = new ImageIcon(this.getClass().getResource("images/CheckTree22.gif"));
    checkTreeAction = new CheckTreeAction("Check Tree...", checkTreeIcon);
    optionsAction = new OptionsAction("Options...", closeIcon);

    // The window-arrangement actions reach TreeDesktop through TreeBuilder.desktop at firing time,
    // not through the desktop field captured above.
    cascadeAction = new CascadeAction("Cascade");
    tileAction = new TileAction("Tile");
    closeAllAction = new CloseAllAction("Close All");

    // helpIcon is loaded just before use and given only to helpTopicsAction; aboutAction takes the
    // blank closeIcon.
    Icon helpIcon = new ImageIcon(this.getClass().getResource("images/Help22.gif"));

    helpTopicsAction = new HelpTopicsAction("Help Topics", helpIcon);
    aboutAction = new AboutAction("About Tree Builder", closeIcon);

  }

}
