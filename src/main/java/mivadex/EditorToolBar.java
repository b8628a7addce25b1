/*
 * Builds a Swing toolbar of icon buttons, two view toggles and three editable combo boxes, and
 * keeps their enabled state, icons and selections in step with the tree editor that has focus. The
 * constructor creates each control and stores it in a static field. The static update methods such
 * as updateToolbarState, setEditingEnabled and updateStyleButtons can be called from anywhere, but
 * only after a toolbar has been constructed. Button clicks go to actions from a ToolbarActions
 * instance, and combo changes pass through applyZoom, applyFontName and applyFontSize into
 * TreeBuilder. The shared suppressEvents flag lets code change the font combos without those
 * changes being applied back to the tree.
 */
package mivadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.border.AbstractBorder;

/** The main toolbar.
*/
public class EditorToolBar extends JToolBar {
  /**
   * The controls are static and are assigned only in the constructor. Every static method below
   * dereferences them and so needs a constructed toolbar first. A second toolbar would rebind all
   * of them to its own controls.
   */
  public static JButton newButton;
  public static JButton openButton;
  public static JButton saveButton;
  public static JButton printButton;
  public static JButton cutButton;
  public static JButton copyButton;
  public static JButton pasteButton;
  public static JButton undoButton;
  public static JButton redoButton;
  public static JButton clearButton;
  public static JButton addTreeButton;
  public static JButton addDaughterButton;
  public static JButton addLeftSisterButton;
  public static JButton addMotherButton;
  public static JButton terminateWithPhraseButton;
  public static JButton terminateWithWordButton;
  public static JButton moveButton;
  public static JButton moveToButton;
  public static JButton editArrowButton;
  public static JButton insertionButton;
  public static JButton boldButton;
  public static JButton italicButton;
  public static JButton strikeoutButton;
  public static JButton assistedDrawButton;
  public static JButton checkTreeButton;
  public static JButton helpTopicsButton;

  /**
   * Holds the last value passed to setAssistedDrawEnabled. setEditingEnabled then enables Check
   * Tree only when editing is on and this flag is also true.
   */
  static boolean checkTreeAllowed = false;
  /**
   * Raised around code-driven selection changes on the font combos. While it is true,
   * applyFontName and applyFontSize return without touching the tree. The zoom path does not read
   * it.
   */
  static boolean suppressEvents = false;

  /**
   * Both toggles join one ButtonGroup in the constructor, so selecting one deselects the other.
   * Top-down starts selected.
   */
  static JToggleButton bottomUpToggle;
  static JToggleButton topDownToggle;
  static JComboBox fontNameCombo;
  static JComboBox fontSizeCombo;
  static JComboBox zoomCombo;
  /**
   * These icon sets are kept as fields, not locals, because updateAssistedDrawIcon and
   * updateStyleButtons swap them onto the buttons after construction. isBoldSelected and its
   * siblings compare against them by reference.
   */
  public static ImageIcon assistedIcon;
  public static ImageIcon assistedRolloverIcon;
  public static ImageIcon assistedPressedIcon;
  public static ImageIcon assistedPressedRolloverIcon;
  public static ImageIcon boldIcon;
  public static ImageIcon boldRolloverIcon;
  public static ImageIcon boldPressedIcon;
  public static ImageIcon boldPressedRolloverIcon;
  public static ImageIcon italicIcon;
  public static ImageIcon italicRolloverIcon;
  public static ImageIcon italicPressedIcon;
  public static ImageIcon italicPressedRolloverIcon;
  public static ImageIcon strikeoutIcon;
  public static ImageIcon strikeoutRolloverIcon;
  public static ImageIcon strikeoutPressedIcon;
  public static ImageIcon strikeoutPressedRolloverIcon;
  /**
   * Item arrays backing the three combos. The font arrays are filled from TreeBuilder during
   * construction.
   */
  protected static String[] zoomItems;
  protected static String[] fontNames;
  protected static String[] fontSizes;

  /**
   * Holds one separator label built from the shared separator image. The separators on the bar are
   * separate JLabel instances.
   */
  public static JLabel separatorLabel;

  public EditorToolBar() {
    super();

    // Every image path is resolved relative to this class's package through getResource.
    ImageIcon separatorIcon = new ImageIcon(this.getClass().getResource(
        "images/Separator.gif"));
    separatorLabel = new JLabel(separatorIcon);
    // One ToolbarActions instance supplies the Action behind every button except New.
    // JToolBar.add(Action) builds a JButton bound to that action and returns it, so the action's
    // enabled state and handler drive the button.
    ToolbarActions actions = new ToolbarActions();
    // The bar cannot be dragged out of its container.
    setFloatable(false);

    ImageIcon iconNew = new ImageIcon(this.getClass().getResource(
        "images/New22.gif"));
    ImageIcon iconNewRollover = new ImageIcon(this.getClass().getResource(
        "images/NewRollover22.gif"));
    ImageIcon iconNewPressed = new ImageIcon(this.getClass().getResource(
        "images/NewPressed22.gif"));
    // Only New uses an inline action. It logs when Parser.debug is set and then hands off to
    // FileManager.promptSave.
    newButton = add(new AbstractAction("New", iconNew) {
      public void actionPerformed(ActionEvent action){
        if(Parser.debug) System.out.println("clicked on new");
        FileManager.promptSave();
      }
    });
    // The same styling block repeats for every button: rollover and pressed images swap in on
    // hover and click, and neither the look-and-feel border nor the content area is painted. The
    // selected image appears only if the button model is marked selected.
    newButton.setToolTipText("New Project");
    newButton.setRolloverIcon(iconNewRollover);
    newButton.setSelectedIcon(iconNewPressed);
    newButton.setPressedIcon(iconNewPressed);
    newButton.setBorderPainted(false);
    newButton.setContentAreaFilled(false);
    // AbstractBorder paints nothing, so this border only reserves one pixel on each side. This
    // keeps the icon buttons tightly packed.
    newButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    newButton.setFocusPainted(false);

    ImageIcon iconOpen = new ImageIcon(this.getClass().getResource(
        "images/Open22.gif"));
    ImageIcon iconOpenRollover = new ImageIcon(this.getClass().getResource(
        "images/OpenRollover22.gif"));
    ImageIcon iconOpenPressed = new ImageIcon(this.getClass().getResource(
        "images/OpenPressed22.gif"));
    openButton = add(actions.openProjectAction);
    openButton.setToolTipText("Open Project");
    openButton.setRolloverIcon(iconOpenRollover);
    openButton.setSelectedIcon(iconOpenPressed);
    openButton.setPressedIcon(iconOpenPressed);
    openButton.setBorderPainted(false);
    openButton.setContentAreaFilled(false);
    openButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    openButton.setFocusPainted(false);

    ImageIcon iconSave = new ImageIcon(this.getClass().getResource(
        "images/Save22.gif"));
    ImageIcon iconSaveRollover = new ImageIcon(this.getClass().getResource(
        "images/SaveRollover22.gif"));
    ImageIcon iconSavePressed = new ImageIcon(this.getClass().getResource(
        "images/SavePressed22.gif"));
    saveButton = add(actions.saveProjectAction);
    saveButton.setToolTipText("Save Project");
    // Save starts disabled. setSaveAndAddTreeEnabled later turns it on together with Add Tree.
    saveButton.setEnabled(false);
    saveButton.setRolloverIcon(iconSaveRollover);
    saveButton.setSelectedIcon(iconSavePressed);
    saveButton.setPressedIcon(iconSavePressed);
    saveButton.setBorderPainted(false);
    saveButton.setContentAreaFilled(false);
    saveButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    saveButton.setFocusPainted(false);

    ImageIcon iconSaveAs = new ImageIcon(this.getClass().getResource(
        "images/SaveAs22.gif"));
    ImageIcon iconSaveAsRollover = new ImageIcon(this.getClass().getResource(
        "images/SaveAsRollover22.gif"));
    ImageIcon iconSaveAsPressed = new ImageIcon(this.getClass().getResource(
        "images/SaveAsPressed22.gif"));

    // A new JLabel is added for each separator because a Swing component can belong to only one
    // container at a time. Reusing one label would move it rather than add another.
    add(new JLabel(separatorIcon));

    ImageIcon iconPrint = new ImageIcon(this.getClass().getResource(
        "images/Print22.gif"));
    ImageIcon iconPrintRollover = new ImageIcon(this.getClass().getResource(
        "images/PrintRollover22.gif"));
    ImageIcon iconPrintPressed = new ImageIcon(this.getClass().getResource(
        "images/PrintPressed22.gif"));
    // Print starts disabled. setEditingEnabled sets it to its flag, and setAssistedDrawEnabled
    // reads its state as the sign that editing is on.
    printButton = add(actions.printAction);
    printButton.setToolTipText("Print");
    printButton.setEnabled(false);
    printButton.setRolloverIcon(iconPrintRollover);
    printButton.setSelectedIcon(iconPrintPressed);
    printButton.setPressedIcon(iconPrintPressed);
    printButton.setBorderPainted(false);
    printButton.setContentAreaFilled(false);
    printButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    printButton.setFocusPainted(false);

    add(new JLabel(separatorIcon));

    ImageIcon iconCut = new ImageIcon(this.getClass().getResource(
        "images/Cut22.gif"));
    ImageIcon iconCutRollover = new ImageIcon(this.getClass().getResource(
        "images/CutRollover22.gif"));
    ImageIcon iconCutPressed = new ImageIcon(this.getClass().getResource(
        "images/CutPressed22.gif"));
    // Cut, Copy and Paste start disabled. updateToolbarState works out their state from the
    // current selection and the desktop clipboard.
    cutButton = add(actions.cutAction);
    cutButton.setToolTipText("Cut");
    cutButton.setEnabled(false);
    cutButton.setRolloverIcon(iconCutRollover);
    cutButton.setSelectedIcon(iconCutPressed);
    cutButton.setPressedIcon(iconCutPressed);
    cutButton.setBorderPainted(false);
    cutButton.setContentAreaFilled(false);
    cutButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    cutButton.setFocusPainted(false);

    ImageIcon iconCopy = new ImageIcon(this.getClass().getResource(
        "images/Copy22.gif"));
    ImageIcon iconCopyRollover = new ImageIcon(this.getClass().getResource(
        "images/CopyRollover22.gif"));
    ImageIcon iconCopyPressed = new ImageIcon(this.getClass().getResource(
        "images/CopyPressed22.gif"));
    copyButton = add(actions.copyAction);
    copyButton.setToolTipText("Copy");
    copyButton.setEnabled(false);
    copyButton.setRolloverIcon(iconCopyRollover);
    copyButton.setSelectedIcon(iconCopyPressed);
    copyButton.setPressedIcon(iconCopyPressed);
    copyButton.setBorderPainted(false);
    copyButton.setContentAreaFilled(false);
    copyButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    copyButton.setFocusPainted(false);

    ImageIcon iconPaste = new ImageIcon(this.getClass().getResource(
        "images/Paste22.gif"));
    ImageIcon iconPasteRollover = new ImageIcon(this.getClass().getResource(
        "images/PasteRollover22.gif"));
    ImageIcon iconPastePressed = new ImageIcon(this.getClass().getResource(
        "images/PastePressed22.gif"));
    pasteButton = add(actions.pasteAction);
    pasteButton.setToolTipText("Paste");
    pasteButton.setEnabled(false);
    pasteButton.setRolloverIcon(iconPasteRollover);
    pasteButton.setSelectedIcon(iconPastePressed);
    pasteButton.setPressedIcon(iconPastePressed);
    pasteButton.setBorderPainted(false);
    pasteButton.setContentAreaFilled(false);
    pasteButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    pasteButton.setFocusPainted(false);

    ImageIcon iconClear = new ImageIcon(this.getClass().getResource(
        "images/Clear22.gif"));
    ImageIcon iconClearRollover = new ImageIcon(this.getClass().getResource(
        "images/ClearRollover22.gif"));
    ImageIcon iconClearPressed = new ImageIcon(this.getClass().getResource(
        "images/ClearPressed22.gif"));
    clearButton = add(actions.clearAction);
    clearButton.setToolTipText("Clear");
    clearButton.setEnabled(false);
    clearButton.setRolloverIcon(iconClearRollover);
    clearButton.setSelectedIcon(iconClearPressed);
    clearButton.setPressedIcon(iconClearPressed);
    clearButton.setBorderPainted(false);
    clearButton.setContentAreaFilled(false);
    clearButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    clearButton.setFocusPainted(false);
    // Clear is built, styled and kept in a field but hidden, so it takes no room on the bar.
    clearButton.setVisible(false);

    add(new JLabel(separatorIcon));

    ImageIcon iconUndo = new ImageIcon(this.getClass().getResource(
        "images/Undo22.gif"));
    ImageIcon iconUndoRollover = new ImageIcon(this.getClass().getResource(
        "images/UndoRollover22.gif"));
    ImageIcon iconUndoPressed = new ImageIcon(this.getClass().getResource(
        "images/UndoPressed22.gif"));
    // Undo and Redo start disabled. setUndoState and setRedoState change both their enabled state
    // and their tooltip text.
    undoButton = add(actions.undoAction);
    undoButton.setToolTipText("Undo");
    undoButton.setEnabled(false);
    undoButton.setRolloverIcon(iconUndoRollover);
    undoButton.setSelectedIcon(iconUndoPressed);
    undoButton.setPressedIcon(iconUndoPressed);
    undoButton.setBorderPainted(false);
    undoButton.setContentAreaFilled(false);
    undoButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    undoButton.setFocusPainted(false);

    ImageIcon iconRedo = new ImageIcon(this.getClass().getResource(
        "images/Redo22.gif"));
    ImageIcon iconRedoRollover = new ImageIcon(this.getClass().getResource(
        "images/RedoRollover22.gif"));
    ImageIcon iconRedoPressed = new ImageIcon(this.getClass().getResource(
        "images/RedoPressed22.gif"));
    redoButton = add(actions.redoAction);
    redoButton.setToolTipText("Redo");
    redoButton.setEnabled(false);
    redoButton.setRolloverIcon(iconRedoRollover);
    redoButton.setSelectedIcon(iconRedoPressed);
    redoButton.setPressedIcon(iconRedoPressed);
    redoButton.setBorderPainted(false);
    redoButton.setContentAreaFilled(false);
    redoButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    redoButton.setFocusPainted(false);

    ImageIcon iconAdd = new ImageIcon(this.getClass().getResource(
        "images/Add22.gif"));
    ImageIcon iconAddRollover = new ImageIcon(this.getClass().getResource(
        "images/AddRollover22.gif"));
    ImageIcon iconAddPressed = new ImageIcon(this.getClass().getResource(
        "images/AddPressed22.gif"));
    ImageIcon iconEdit = new ImageIcon(this.getClass().getResource(
        "images/Edit22.gif"));
    ImageIcon iconEditRollover = new ImageIcon(this.getClass().getResource(
        "images/EditRollover22.gif"));
    ImageIcon iconEditPressed = new ImageIcon(this.getClass().getResource(
        "images/EditPressed22.gif"));
    ImageIcon iconDeleteTree = new ImageIcon(this.getClass().getResource(
        "images/DeleteTree22.gif"));
    ImageIcon iconDeleteTreeRollover = new ImageIcon(this
        .getClass().getResource("images/DeleteTreeRollover22.gif"));
    ImageIcon iconDeleteTreePressed = new ImageIcon(this
        .getClass().getResource("images/DeleteTreePressed22.gif"));

    add(new JLabel(separatorIcon));
    // Add Tree is enabled from the start, unlike the node-editing buttons that follow. Its
    // rollover and pressed images come from the Add set loaded above.
    addTreeButton = add(actions.addTreeAction);
    addTreeButton.setToolTipText("Add Tree");
    addTreeButton.setEnabled(true);
    addTreeButton.setRolloverIcon(iconAddRollover);
    addTreeButton.setSelectedIcon(iconAddPressed);
    addTreeButton.setPressedIcon(iconAddPressed);
    addTreeButton.setBorderPainted(false);
    addTreeButton.setContentAreaFilled(false);
    addTreeButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    addTreeButton.setFocusPainted(false);

    add(new JLabel(separatorIcon));
    // For the node-editing buttons only rollover and pressed images are loaded here. The resting
    // image is whatever the bound action supplies.
    ImageIcon iconAddDaughter = new ImageIcon(this.getClass().getResource(
        "images/AddNodeToolRollover22.gif"));
    ImageIcon iconAddDaughterPressed = new ImageIcon(this.getClass()
        .getResource("images/AddNodeToolPressed22.gif"));
    // All node-editing buttons start disabled. updateToolbarState enables them once a suitable
    // node is selected, and setEditingEnabled(false) disables them again.
    addDaughterButton = add(actions.addDaughtersAction);
    addDaughterButton.setToolTipText("Add Daughter(s)");
    addDaughterButton.setEnabled(false);
    addDaughterButton.setRolloverIcon(iconAddDaughter);
    addDaughterButton.setSelectedIcon(iconAddDaughterPressed);
    addDaughterButton.setPressedIcon(iconAddDaughterPressed);
    addDaughterButton.setBorderPainted(false);
    addDaughterButton.setContentAreaFilled(false);
    addDaughterButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    addDaughterButton.setFocusPainted(false);

    ImageIcon iconAddLeftSister = new ImageIcon(this.getClass().getResource(
        "images/AddSiblingToolRollover22.gif"));
    ImageIcon iconAddLeftSisterPressed = new ImageIcon(this.getClass()
        .getResource("images/AddSiblingToolPressed22.gif"));
    addLeftSisterButton = add(actions.addLeftSisterAction);
    addLeftSisterButton.setToolTipText("Add Left Sister");
    addLeftSisterButton.setEnabled(false);
    addLeftSisterButton.setRolloverIcon(iconAddLeftSister);
    addLeftSisterButton.setSelectedIcon(iconAddLeftSisterPressed);
    addLeftSisterButton.setPressedIcon(iconAddLeftSisterPressed);
    addLeftSisterButton.setBorderPainted(false);
    addLeftSisterButton.setContentAreaFilled(false);
    addLeftSisterButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    addLeftSisterButton.setFocusPainted(false);

    ImageIcon iconAddMother = new ImageIcon(this.getClass().getResource(
        "images/AddMotherRollover22.gif"));
    ImageIcon iconAddMotherPressed = new ImageIcon(this.getClass()
        .getResource("images/AddMotherPressed22.gif"));
    addMotherButton = add(actions.addMotherAction);
    addMotherButton.setToolTipText("Add Mother");
    addMotherButton.setEnabled(false);
    addMotherButton.setRolloverIcon(iconAddMother);
    addMotherButton.setSelectedIcon(iconAddMotherPressed);
    addMotherButton.setPressedIcon(iconAddMotherPressed);
    addMotherButton.setBorderPainted(false);
    addMotherButton.setContentAreaFilled(false);
    addMotherButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    addMotherButton.setFocusPainted(false);

    ImageIcon iconTerminateWord = new ImageIcon(this.getClass().getResource(
        "images/AddWordToolRollover22.gif"));
    ImageIcon iconTerminateWordPressed = new ImageIcon(this
        .getClass().getResource("images/AddWordToolPressed22.gif"));
    terminateWithWordButton = add(actions.terminateWithWordAction);
    terminateWithWordButton.setToolTipText("Terminate With Word");
    terminateWithWordButton.setEnabled(false);
    terminateWithWordButton.setRolloverIcon(iconTerminateWord);
    terminateWithWordButton.setSelectedIcon(iconTerminateWordPressed);
    terminateWithWordButton.setPressedIcon(iconTerminateWordPressed);
    terminateWithWordButton.setBorderPainted(false);
    terminateWithWordButton.setContentAreaFilled(false);
    terminateWithWordButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    terminateWithWordButton.setFocusPainted(false);

    ImageIcon iconTerminatePhrase = new ImageIcon(this.getClass().getResource(
        "images/AddPhraseToolRollover22.gif"));
    ImageIcon iconTerminatePhrasePressed = new ImageIcon(this
        .getClass().getResource("images/AddPhraseToolPressed22.gif"));
    terminateWithPhraseButton = add(actions.terminateWithPhraseAction);
    terminateWithPhraseButton.setToolTipText("Terminate With Phrase");
    terminateWithPhraseButton.setEnabled(false);
    terminateWithPhraseButton.setRolloverIcon(iconTerminatePhrase);
    terminateWithPhraseButton.setSelectedIcon(iconTerminatePhrasePressed);
    terminateWithPhraseButton.setPressedIcon(iconTerminatePhrasePressed);
    terminateWithPhraseButton.setBorderPainted(false);
    terminateWithPhraseButton.setContentAreaFilled(false);
    terminateWithPhraseButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    terminateWithPhraseButton.setFocusPainted(false);

    // The movement group: Move, Move To, Edit Arrow and Insertion. Each one's enabled state
    // depends on the selected node's move and expansion flags in updateToolbarState.
    add(new JLabel(separatorIcon));
    ImageIcon iconMove = new ImageIcon(this.getClass().getResource(
        "images/MoveRollover22.gif"));
    ImageIcon iconMovePressed = new ImageIcon(this.getClass().getResource(
        "images/MovePressed22.gif"));
    moveButton = add(actions.moveAction);
    moveButton.setToolTipText("Move");
    moveButton.setEnabled(false);
    moveButton.setRolloverIcon(iconMove);
    moveButton.setSelectedIcon(iconMovePressed);
    moveButton.setPressedIcon(iconMovePressed);
    moveButton.setBorderPainted(false);
    moveButton.setContentAreaFilled(false);
    moveButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    moveButton.setFocusPainted(false);

    ImageIcon iconMoveTo = new ImageIcon(this.getClass().getResource(
        "images/MoveToRollover22.gif"));
    ImageIcon iconMoveToPressed = new ImageIcon(this.getClass()
        .getResource("images/MoveToPressed22.gif"));
    moveToButton = add(actions.moveToAction);
    moveToButton.setToolTipText("Move To");
    moveToButton.setEnabled(false);
    moveToButton.setRolloverIcon(iconMoveTo);
    moveToButton.setSelectedIcon(iconMoveToPressed);
    moveToButton.setPressedIcon(iconMoveToPressed);
    moveToButton.setBorderPainted(false);
    moveToButton.setContentAreaFilled(false);
    moveToButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    moveToButton.setFocusPainted(false);

    ImageIcon iconEditArrow = new ImageIcon(this.getClass().getResource(
        "images/EditCurveRollover22.gif"));
    ImageIcon iconEditArrowPressed = new ImageIcon(this.getClass()
        .getResource("images/EditCurvePressed22.gif"));
    editArrowButton = add(actions.editArrowAction);
    editArrowButton.setToolTipText("Edit Arrow");
    editArrowButton.setEnabled(false);
    editArrowButton.setRolloverIcon(iconEditArrow);
    editArrowButton.setSelectedIcon(iconEditArrowPressed);
    editArrowButton.setPressedIcon(iconEditArrowPressed);
    editArrowButton.setBorderPainted(false);
    editArrowButton.setContentAreaFilled(false);
    editArrowButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    editArrowButton.setFocusPainted(false);

    ImageIcon iconInsertion = new ImageIcon(this.getClass().getResource(
        "images/InsertionRollover22.gif"));
    ImageIcon iconInsertionPressed = new ImageIcon(this.getClass()
        .getResource("images/InsertionPressed22.gif"));
    insertionButton = add(actions.addInsertionAction);
    insertionButton.setToolTipText("Insertion");
    insertionButton.setEnabled(false);
    insertionButton.setRolloverIcon(iconInsertion);
    insertionButton.setSelectedIcon(iconInsertionPressed);
    insertionButton.setPressedIcon(iconInsertionPressed);
    insertionButton.setBorderPainted(false);
    insertionButton.setContentAreaFilled(false);
    insertionButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    insertionButton.setFocusPainted(false);

    // Putting the two toggles in one group makes top-down and bottom-up mutually exclusive.
    ButtonGroup topDownGroup = new ButtonGroup();
    ImageIcon iconTopDown = new ImageIcon(this.getClass().getResource(
        "images/TopDownTool22.gif"));
    ImageIcon iconTopDownRollover = new ImageIcon(this.getClass()
        .getResource("images/TopDownToolRO22.gif"));
    ImageIcon iconTopDownPressed = new ImageIcon(this.getClass().getResource(
        "images/TopDownToolPressed22.gif"));
    ImageIcon iconTopDownPressedRollover = new ImageIcon(this.getClass()
        .getResource("images/TopDownToolPressedRO22.gif"));
    // A JToggleButton keeps its own selected state, so the selected icon shows while top-down is
    // chosen. Its second constructor argument makes it the starting choice.
    topDownToggle = new JToggleButton("", true);
    topDownToggle.setToolTipText("Top Down");
    topDownToggle.setEnabled(true);
    topDownToggle.setIcon(iconTopDown);
    topDownToggle.setRolloverIcon(iconTopDownRollover);
    topDownToggle.setSelectedIcon(iconTopDownPressed);
    topDownToggle.setPressedIcon(iconTopDownPressed);
    topDownToggle.setBorderPainted(false);
    topDownToggle.setContentAreaFilled(false);
    topDownToggle.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    topDownToggle.setFocusPainted(false);
    topDownGroup.add(topDownToggle);

    ImageIcon iconBottomUp = new ImageIcon(this.getClass().getResource(
        "images/BottomUpTool22.gif"));
    ImageIcon iconBottomUpRollover = new ImageIcon(this.getClass()
        .getResource("images/BottomUpToolRO22.gif"));
    ImageIcon iconBottomUpPressed = new ImageIcon(this.getClass().getResource(
        "images/BottomUpToolPressed22.gif"));
    // Bottom-up starts unselected; the group leaves top-down as the single selected member.
    bottomUpToggle = new JToggleButton("", false);
    bottomUpToggle.setToolTipText("Bottom Up");
    bottomUpToggle.setEnabled(true);
    bottomUpToggle.setIcon(iconBottomUp);
    bottomUpToggle.setRolloverIcon(iconBottomUpRollover);
    bottomUpToggle.setSelectedIcon(iconBottomUpPressed);
    bottomUpToggle.setPressedIcon(iconBottomUpPressed);
    bottomUpToggle.setBorderPainted(false);
    bottomUpToggle.setContentAreaFilled(false);
    bottomUpToggle.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    bottomUpToggle.setFocusPainted(false);
    topDownGroup.add(bottomUpToggle);

    add(new JLabel(separatorIcon));

    // The list runs from 500% down to 25%. The combo is editable, so other values can be typed;
    // applyZoom(String) accepts whole numbers from 10 to 500, with or without a trailing percent
    // sign.
    zoomItems = new String[] { "500%", "400%", "300%", "200%", "150%", "100%",
        "75%", "50%", "25%" };
    zoomCombo = new JComboBox(zoomItems);
    // Sets the shown value to 100% before the listener is attached, so this initial selection
    // triggers no zoom change.
    zoomCombo.setSelectedItem("100%");
    // JToolBar's layout would otherwise stretch the combo to fill spare width. Capping it at its
    // preferred size keeps it compact.
    zoomCombo.setMaximumSize(zoomCombo.getPreferredSize());
    zoomCombo.setEditable(true);
    // Clicking the combo does not pull keyboard focus away from the editor.
    zoomCombo.setRequestFocusEnabled(false);
    add(zoomCombo);
    ActionListener zoomAction = new ActionListener() {
      // The instance initializer captures the enclosing toolbar so the listener can call its
      // instance method applyZoom.
      private final EditorToolBar owner;
      {
        this.owner = EditorToolBar.this;
      }

      public void actionPerformed(ActionEvent action) {
        // Passes the selected or typed text as a string. Parsing, range checking and falling back
        // all happen in applyZoom(String).
        owner.applyZoom(zoomCombo.getSelectedItem().toString());
      }
    };
    zoomCombo.addActionListener(zoomAction);
    zoomCombo.setToolTipText("Zoom");

    add(new JLabel(separatorIcon));

    // The font family names come from TreeBuilder, and the combo is editable so a name not in the
    // list can be typed.
    fontNames = TreeBuilder.getFontFamilies();
    fontNameCombo = new JComboBox(fontNames);
    // Shrinks the combo's own font by one point, for example from 12 to 11. This affects only how
    // the list looks, not the tree text.
    fontNameCombo.setFont(fontNameCombo.getFont().deriveFont(
        (float) (fontNameCombo.getFont().getSize() - 1)));
    fontNameCombo.setMaximumSize(fontNameCombo.getPreferredSize());
    fontNameCombo.setEditable(true);
    fontNameCombo.setRequestFocusEnabled(false);
    add(fontNameCombo);
    ActionListener fontNameAction = new ActionListener() {
      private final EditorToolBar owner;
      {
        this.owner = EditorToolBar.this;
      }

      public void actionPerformed(ActionEvent action) {
        // applyFontName returns early while suppressEvents is set, so code-driven selections do
        // not reach the tree. The editor still regains focus afterward.
        owner.applyFontName(fontNameCombo.getSelectedItem().toString());
        // Gives keyboard focus back to the current editor after a font change, when an editor
        // exists.
        JComponent comp = TreeBuilder.desktop.currentEditor();
        if (comp != null)
          comp.grabFocus();
      }
    };
    fontNameCombo.addActionListener(fontNameAction);
    fontNameCombo.setToolTipText("Font");

    fontSizes = TreeBuilder.getFontSizes();
    fontSizeCombo = new JComboBox(fontSizes);
    // Same one-point reduction as the font-name combo. Here the size is cast to float before
    // subtracting, which gives the same value.
    fontSizeCombo.setFont(fontSizeCombo.getFont().deriveFont(
        (float) fontSizeCombo.getFont().getSize() - 1));
    fontSizeCombo.setMaximumSize(fontSizeCombo.getPreferredSize());
    fontSizeCombo.setEditable(true);
    fontSizeCombo.setRequestFocusEnabled(false);
    add(fontSizeCombo);
    ActionListener fontSizeAction = new ActionListener() {
      private final EditorToolBar owner;
      {
        this.owner = EditorToolBar.this;
      }

      public void actionPerformed(ActionEvent action) {
        // Non-numeric text, including the empty string set when editing is disabled, is dropped
        // inside applyFontSize.
        owner.applyFontSize(fontSizeCombo.getSelectedItem().toString());
        JComponent comp = TreeBuilder.desktop.currentEditor();
        if (comp != null)
          comp.grabFocus();
      }
    };
    fontSizeCombo.addActionListener(fontSizeAction);
    fontSizeCombo.setToolTipText("Font Size");

    add(new JLabel(separatorIcon));

    // The bold, italic and strikeout icon sets are stored in static fields because
    // updateStyleButtons swaps them to show the current text style.
    boldIcon = new ImageIcon(this.getClass().getResource("images/Bold22.gif"));
    boldRolloverIcon = new ImageIcon(this.getClass().getResource(
        "images/BoldRollover22.gif"));
    boldPressedIcon = new ImageIcon(this.getClass().getResource(
        "images/BoldPressed22.gif"));
    boldPressedRolloverIcon = new ImageIcon(this.getClass().getResource(
        "images/BoldPressedRO22.gif"));
    // Bold, Italic and Strikeout start disabled. setEditingEnabled switches them together with the
    // font combos.
    boldButton = add(actions.boldAction);
    boldButton.setToolTipText("Bold");
    boldButton.setEnabled(false);
    boldButton.setRolloverIcon(boldRolloverIcon);
    boldButton.setSelectedIcon(boldPressedIcon);
    boldButton.setPressedIcon(boldPressedIcon);
    boldButton.setBorderPainted(false);
    boldButton.setContentAreaFilled(false);
    boldButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    boldButton.setFocusPainted(false);

    italicIcon = new ImageIcon(this.getClass().getResource(
        "images/Italic22.gif"));
    italicRolloverIcon = new ImageIcon(this.getClass().getResource(
        "images/ItalicRollover22.gif"));
    italicPressedIcon = new ImageIcon(this.getClass().getResource(
        "images/ItalicPressed22.gif"));
    italicPressedRolloverIcon = new ImageIcon(this.getClass().getResource(
        "images/ItalicPressedRO22.gif"));
    italicButton = add(actions.italicAction);
    italicButton.setToolTipText("Italic");
    italicButton.setEnabled(false);
    italicButton.setRolloverIcon(italicRolloverIcon);
    italicButton.setSelectedIcon(italicPressedIcon);
    italicButton.setPressedIcon(italicPressedIcon);
    italicButton.setBorderPainted(false);
    italicButton.setContentAreaFilled(false);
    italicButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    italicButton.setFocusPainted(false);

    strikeoutIcon = new ImageIcon(this.getClass().getResource(
        "images/Strikeout22.gif"));
    strikeoutRolloverIcon = new ImageIcon(this.getClass().getResource(
        "images/StrikeoutRollover22.gif"));
    strikeoutPressedIcon = new ImageIcon(this.getClass().getResource(
        "images/StrikeoutPressed22.gif"));
    strikeoutPressedRolloverIcon = new ImageIcon(this.getClass()
        .getResource("images/StrikeoutPressedRO22.gif"));
    strikeoutButton = add(actions.strikeoutAction);
    strikeoutButton.setToolTipText("Strikeout");
    strikeoutButton.setEnabled(false);
    strikeoutButton.setRolloverIcon(strikeoutRolloverIcon);
    strikeoutButton.setSelectedIcon(strikeoutPressedIcon);
    strikeoutButton.setPressedIcon(strikeoutPressedIcon);
    strikeoutButton.setBorderPainted(false);
    strikeoutButton.setContentAreaFilled(false);
    strikeoutButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    strikeoutButton.setFocusPainted(false);

    add(new JLabel(separatorIcon));
    assistedIcon = new ImageIcon(this.getClass().getResource(
        "images/Assisted22.gif"));
    assistedRolloverIcon = new ImageIcon(this.getClass().getResource(
        "images/AssistedRollover22.gif"));
    assistedPressedIcon = new ImageIcon(this.getClass().getResource(
        "images/AssistedPressed22.gif"));
    assistedPressedRolloverIcon = new ImageIcon(this.getClass()
        .getResource("images/AssistedPressedRO22.gif"));
    // Assisted Draw starts disabled. setAssistedDrawEnabled and updateAssistedDrawIcon enable it
    // only in top-down mode.
    assistedDrawButton = add(actions.assistedDrawMenuAction);
    assistedDrawButton.setToolTipText("Assisted Draw");
    assistedDrawButton.setEnabled(false);
    assistedDrawButton.setRolloverIcon(assistedRolloverIcon);
    assistedDrawButton.setSelectedIcon(assistedPressedIcon);
    assistedDrawButton.setPressedIcon(assistedPressedIcon);
    assistedDrawButton.setBorderPainted(false);
    assistedDrawButton.setContentAreaFilled(false);
    assistedDrawButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    assistedDrawButton.setFocusPainted(false);

    ImageIcon iconCheckTree = new ImageIcon(this.getClass().getResource(
        "images/CheckTree22.gif"));
    ImageIcon iconCheckTreeRollover = new ImageIcon(this.getClass()
        .getResource("images/CheckTreeRollover22.gif"));
    ImageIcon iconCheckTreePressed = new ImageIcon(this.getClass().getResource(
        "images/CheckTreePressed22.gif"));
    // Check Tree starts disabled. It is enabled only when editing is on and assisted drawing has
    // been allowed.
    checkTreeButton = add(actions.checkTreeAction);
    checkTreeButton.setToolTipText("Check Tree");
    checkTreeButton.setEnabled(false);
    checkTreeButton.setRolloverIcon(iconCheckTreeRollover);
    checkTreeButton.setSelectedIcon(iconCheckTreePressed);
    checkTreeButton.setPressedIcon(iconCheckTreePressed);
    checkTreeButton.setBorderPainted(false);
    checkTreeButton.setContentAreaFilled(false);
    checkTreeButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    checkTreeButton.setFocusPainted(false);

    add(new JLabel(separatorIcon));
    ImageIcon iconHelpTopics = new ImageIcon(this.getClass().getResource(
        "images/Help22.gif"));
    ImageIcon iconHelpTopicsRollover = new ImageIcon(this.getClass()
        .getResource("images/HelpRollover22.gif"));
    ImageIcon iconHelpTopicsPressed = new ImageIcon(this.getClass()
        .getResource("images/HelpPressed22.gif"));
    // Help Topics is styled like the other buttons and disabled as the last step of construction.
    helpTopicsButton = add(actions.helpTopicsAction);
    helpTopicsButton.setToolTipText("Help Topics");
    helpTopicsButton.setRolloverIcon(iconHelpTopicsRollover);
    helpTopicsButton.setSelectedIcon(iconHelpTopicsPressed);
    helpTopicsButton.setPressedIcon(iconHelpTopicsPressed);
    helpTopicsButton.setBorderPainted(false);
    helpTopicsButton.setContentAreaFilled(false);
    helpTopicsButton.setBorder(new AbstractBorder() {
      public Insets getBorderInsets(Component cp) {
        return new Insets(1, 1, 1, 1);
      }
    });
    helpTopicsButton.setFocusPainted(false);
    helpTopicsButton.setEnabled(false);
  }

  /**
   * Swaps the Assisted Draw button between its pressed and normal image sets. When assisted is
   * true, it shows the pressed images and leaves the enabled state alone. When false, it shows the
   * normal images and enables the button only if TreeBuilder reports top-down mode.
   */
  public static void updateAssistedDrawIcon(boolean assisted) {
    if(Parser.debug)
      System.out.println("******* ******* ******* ToolBar.updateAssistedDrawIcon");
    if (assisted) {
      if(Parser.debug)
        System.out.println("******* ******* ******* ToolBar.updateAssistedDrawIcon: iconAssistedPressed");
      assistedDrawButton.setIcon(assistedPressedIcon);
      assistedDrawButton.setRolloverIcon(assistedPressedRolloverIcon);
    } else {
      if(Parser.debug)
        System.out.println("******* ******* ******* ToolBar.updateAssistedDrawIcon: iconAssisted");
      assistedDrawButton.setIcon(assistedIcon);
      assistedDrawButton.setRolloverIcon(assistedRolloverIcon);
      if (TreeBuilder.isTopDown())
        assistedDrawButton.setEnabled(true);
      else
        assistedDrawButton.setEnabled(false);
    }
  }

  /**
   * Switches Save and Add Tree together to one flag.
   */
  public static void setSaveAndAddTreeEnabled(boolean enable) {
    saveButton.setEnabled(enable);
    addTreeButton.setEnabled(enable);
  }

  public static void setUnusedState(boolean enable) {
    // intentionally does nothing
  }

  /**
   * Switches the controls that need an open editor. When e is false, it disables every editing
   * button and blanks the font combos. When e is true, it only re-enables printing, the style
   * controls and Check Tree. The node-editing and clipboard buttons wait for updateToolbarState.
   */
  public static void setEditingEnabled(boolean e) {
    printButton.setEnabled(e);
    // Check Tree needs both editing and the flag stored by setAssistedDrawEnabled. For example, e
    // = true with checkTreeAllowed = false leaves it off.
    checkTreeButton.setEnabled(e && checkTreeAllowed);

    boldButton.setEnabled(e);
    italicButton.setEnabled(e);
    strikeoutButton.setEnabled(e);
    fontNameCombo.setEnabled(e);
    fontSizeCombo.setEnabled(e);

    if (!e) {
      undoButton.setEnabled(false);
      redoButton.setEnabled(false);
      cutButton.setEnabled(false);
      copyButton.setEnabled(false);
      pasteButton.setEnabled(false);

      // Blanking the combos fires their listeners. With suppressEvents raised, applyFontName and
      // applyFontSize return before reaching TreeBuilder, so no empty font name or size is
      // applied.
      suppressEvents = true;
      fontNameCombo.setSelectedItem("");
      fontSizeCombo.setSelectedItem("");
      suppressEvents = false;

      moveButton.setEnabled(false);
      moveToButton.setEnabled(false);
      editArrowButton.setEnabled(false);
      insertionButton.setEnabled(false);
      addDaughterButton.setEnabled(false);
      addLeftSisterButton.setEnabled(false);
      addMotherButton.setEnabled(false);
      terminateWithWordButton.setEnabled(false);
      terminateWithPhraseButton.setEnabled(false);
    } else {
      // With editing on, the style controls are refreshed from the tree's inherited text style.
      // The method stops quietly if no editor or no tree is open.
      TreePanel panel = TreeBuilder.desktop.currentEditor();
      if (panel == null || panel.tree == null)
        return;
      updateStyleButtons(panel.tree.getTextStyleInherited());
    }
  }

  /**
   * The tooltip text doubles as the description of the next undo step, as passed in by the caller.
   */
  public static void setUndoState(boolean enable, String undoDesc) {
    undoButton.setEnabled(enable);
    undoButton.setToolTipText(undoDesc);
  }

  public static void setRedoState(boolean enable, String redoDesc) {
    redoButton.setEnabled(enable);
    redoButton.setToolTipText(redoDesc);
  }

  /**
   * Assisted Draw is enabled only when enable is true and the view is top-down. Check Tree uses
   * the print button's state as the sign that editing is on, since setEditingEnabled sets both
   * from the same flag.
   */
  public static void setAssistedDrawEnabled(boolean enable) {
    assistedDrawButton.setEnabled(enable && TreeBuilder.isTopDown());
    checkTreeAllowed = enable;
    checkTreeButton.setEnabled(enable && printButton.isEnabled());
  }

  /**
   * Recomputes which node-editing, movement and clipboard buttons are usable for the selected node
   * in the current editor, and refreshes the style controls. It does nothing when no editor is
   * open.
   */
  public static void updateToolbarState() {
    TreePanel panel = TreeBuilder.desktop.currentEditor();
    if (panel == null)
      return;

    SyntaxNode target;
    SyntaxNode sel = panel.getSelectedNode();

    // With no selection or a RuleAST selected, every node-editing button is turned off. The
    // clipboard buttons are also cleared only when nothing is selected.
    if (sel == null || sel instanceof RuleAST) {
      moveButton.setEnabled(false);
      moveToButton.setEnabled(false);
      editArrowButton.setEnabled(false);
      insertionButton.setEnabled(false);
      addDaughterButton.setEnabled(false);
      addMotherButton.setEnabled(false);
      addLeftSisterButton.setEnabled(false);
      terminateWithWordButton.setEnabled(false);
      terminateWithPhraseButton.setEnabled(false);

      if (sel == null) {
        cutButton.setEnabled(false);
        copyButton.setEnabled(false);
        pasteButton.setEnabled(false);
        // With nothing selected, the style controls show the whole tree's inherited style.
        updateStyleButtons(panel.tree.getTextStyleInherited());
      } else {
        updateStyleButtons(sel.getTextStyleInherited());
      }
      return;
    } else {
      updateStyleButtons(sel.getTextStyleInherited());
    }
    // The node the buttons act on is the selection itself when it is expandable, an insertion
    // node, or an entry of a FeatureList. Otherwise it is the selection's parent. For example,
    // selecting a plain leaf under a node makes that node the target.
    if (sel.isExpandable() || sel instanceof InsertionNode || sel.parent instanceof FeatureList)
      target = sel;
    else
      target = sel.parent;

    // In assisted mode, several buttons below are restricted by the script and rule checks.
    boolean assisted = GrammarState.assistedDrawOn;

    // The desktop-wide clipboard node, which may come from another panel, decides whether Paste has
    // a source.
    boolean hasClipboard = (TreeBuilder.desktop.getClipboardTree() != null);
    SyntaxNode clipboard = TreeBuilder.desktop.getClipboardTree();
    // Here "script" means a GrammarNode of kind 4 or 5. In assisted mode, Cut and Copy need the
    // target to be one. Paste needs both the clipboard node and the target to be one.
    boolean scriptClipboard = ((clipboard instanceof GrammarNode)
        && (((GrammarNode) clipboard).kind == SyntaxNode.KIND_PHRASE || ((GrammarNode) clipboard).kind == SyntaxNode.KIND_WORD));
    boolean scriptTarget = ((target instanceof GrammarNode) && (((GrammarNode) target).kind == SyntaxNode.KIND_PHRASE || ((GrammarNode) target).kind == SyntaxNode.KIND_WORD));
    boolean grammarTarget = (target instanceof GrammarNode);
    // True when the target hangs directly from the panel's tree, that is, at the top level. Move,
    // Move To, Cut and Add Left Sister are refused there.
    boolean rootTarget = (target.parent == panel.tree);
    boolean ruleTarget = (target instanceof RuleAST);
    // Both lookups use the target's text against the current grammar. A match in
    // findTransformedRule or findCategory decides which terminate and add-daughter buttons apply
    // under assisted drawing.
    boolean transformedRuleTarget = (GrammarState.getGrammar().findTransformedRule(target.getText()) != null);
    boolean categoryTarget = (GrammarState.getGrammar().findCategory(target.getText()) != null);
    // Whether any node in the panel is currently expanded. This flag switches between Move, which
    // needs none, and Move To, which needs one.
    boolean hasExpandedNode = panel.hasExpandedNode();
    boolean expanded = target.isExpanded();
    boolean adjusted = target.isAdjusted();
    boolean moved = target.isMoved();
    boolean moveTarget = target.isMoveTarget();
    boolean moveTransfer = target.isMoveTransfer();
    boolean ancestorExpand = target.hasExpandedAncestor();
    boolean wide = target.hasInsertion();
    boolean feature = target.parent instanceof FeatureList;
    boolean insertion = target instanceof InsertionNode;

    // Move needs an ordinary, non-root target while nothing is expanded. It is also refused when
    // the target is both a move transfer and already moved.
    moveButton.setEnabled(!insertion
        && !feature
        && !rootTarget
        && !hasExpandedNode
        && !(moveTransfer && moved));
    // Move To is the counterpart of Move. It needs an expanded node elsewhere, while the target is
    // neither expanded itself, under an expanded ancestor, nor already a move target.
    moveToButton.setEnabled(!insertion && !feature && !rootTarget
        && hasExpandedNode && !ancestorExpand && !expanded && !moveTarget);
    // An arrow can be edited only for a moved target whose arrow has not yet been adjusted.
    editArrowButton.setEnabled(moved && !adjusted);
    insertionButton.setEnabled(!insertion && !feature && grammarTarget);
    // Cut and Copy share the insertion, feature and assisted-mode checks. Only Cut also refuses a
    // root-level target.
    cutButton.setEnabled(!insertion && !feature && !rootTarget
        && (!assisted || scriptTarget));
    copyButton.setEnabled(!insertion && !feature
        && (!assisted || scriptTarget));
    // Paste needs a desktop clipboard node. In assisted mode, both the clipboard node and the
    // target must be scripts. For example, a word on the clipboard cannot be pasted onto a
    // non-script target.
    pasteButton.setEnabled(!insertion && !feature && hasClipboard
        && (!assisted || (scriptClipboard && scriptTarget)));

    // Add Daughter is refused on scripts. In assisted mode, it is allowed only when the target's
    // text names a transformed rule.
    addDaughterButton.setEnabled(!insertion && !feature && !scriptTarget
        && (transformedRuleTarget || !assisted));
    // Add Left Sister is never available in assisted mode or at the root level.
    addLeftSisterButton.setEnabled(!insertion && !feature && !scriptTarget
        && !rootTarget && !assisted);
    addMotherButton.setEnabled(!assisted && !insertion && !feature);

    // Under assisted drawing, a target that names a transformed rule but not a category gets
    // Terminate With Phrase and not Terminate With Word. A target that names a category gets Word
    // and not Phrase. Outside assisted mode, both follow only the insertion, feature and script
    // checks.
    terminateWithWordButton.setEnabled(!insertion
        && !feature
        && !scriptTarget
        && (!transformedRuleTarget || categoryTarget || !assisted));
    terminateWithPhraseButton.setEnabled(!insertion
        && !feature
        && !scriptTarget
        && (transformedRuleTarget && !categoryTarget || !assisted));
  }

  /**
   * Mirrors a text style onto the controls: the font name and size go into the combos, and each of
   * bold, italic and strikeout picks the pressed or normal image set. It does not change the
   * enabled state.
   */
  public static void updateStyleButtons(TextMetrics m) {
    // setSelectedItem fires the combos' action listeners. Raising suppressEvents first keeps those
    // listeners from sending the same values back into the tree.
    suppressEvents = true;
    String fontName = m.getFontName();
    // The integer size becomes its decimal text, for example 12 becomes "12", to match the string
    // items of the size combo.
    String fontSize = "" + m.getFontSize();
    boolean bold = m.isBold();
    boolean italic = m.isItalic();
    boolean strikeout = m.isStrikeThrough();
    if ((String) fontNameCombo.getSelectedItem() != fontName)
      fontNameCombo.setSelectedItem(fontName);
    if ((String) fontSizeCombo.getSelectedItem() != fontSize)
      fontSizeCombo.setSelectedItem(fontSize);
    // The pressed rollover image keeps the active look while hovering. Without it, hovering would
    // show the unpressed rollover image.
    if (bold) {
      boldButton.setIcon(boldPressedIcon);
      boldButton.setRolloverIcon(boldPressedRolloverIcon);
    } else {
      boldButton.setIcon(boldIcon);
      boldButton.setRolloverIcon(boldRolloverIcon);
    }
    if (italic) {
      italicButton.setIcon(italicPressedIcon);
      italicButton.setRolloverIcon(italicPressedRolloverIcon);
    } else {
      italicButton.setIcon(italicIcon);
      italicButton.setRolloverIcon(italicRolloverIcon);
    }
    if (strikeout) {
      strikeoutButton.setIcon(strikeoutPressedIcon);
      strikeoutButton.setRolloverIcon(strikeoutPressedRolloverIcon);
    } else {
      strikeoutButton.setIcon(strikeoutIcon);
      strikeoutButton.setRolloverIcon(strikeoutRolloverIcon);
    }
    // Lowered only after all selections are made, so later user changes to the combos are applied
    // again.
    suppressEvents = false;
  }

  /**
   * The answer comes from which icon object the button currently shows, compared by reference with
   * the shared field. It therefore reflects the last call to updateStyleButtons, not any button
   * model state.
   */
  public static boolean isBoldSelected() {
    return (boldButton.getIcon() == boldIcon);
  }

  public static boolean isItalicSelected() {
    return (italicButton.getIcon() == italicIcon);
  }

  public static boolean isStrikeoutSelected() {
    return (strikeoutButton.getIcon() == strikeoutIcon);
  }

  /**
   * Writes the value back as combo text, for example 75 becomes "75%", and returns focus to the
   * current editor.
   */
  public void applyZoom(int zoom) {
    zoomCombo.setSelectedItem("" + zoom + "%");

    JComponent comp = TreeBuilder.desktop.currentEditor();
    if (comp != null)
      comp.grabFocus();
  }

  /**
   * Reads a zoom percentage from combo text with or without a trailing percent sign. For
   * unparsable or out-of-range input, it resets the combo to TreeBuilder's current zoom. For valid
   * input, it updates both the combo text and TreeBuilder.
   */
  public void applyZoom(String z) {
    int zoom;
    if (z.endsWith("%")) {
      try {
        // Drops the trailing percent sign before parsing. For example, "150%" becomes 150.
        zoom = Integer.parseInt(z.substring(0, z.length() - 1));
      } catch (NumberFormatException e) {
        // For text such as "abc%", the combo reverts to the zoom TreeBuilder already has, and
        // nothing else changes.
        applyZoom(TreeBuilder.getZoomPercent());
        return;
      }
    } else { // accept "75" as "75%"
      try {
        zoom = Integer.parseInt(z);
      } catch (NumberFormatException e) {
        applyZoom(TreeBuilder.getZoomPercent());
        return;
      }
    }
    // The accepted range is 10 to 500 inclusive. For example, "5%" and "600" both revert to the
    // current zoom.
    if (zoom < 10 || zoom > 500) {
      applyZoom(TreeBuilder.getZoomPercent());
      return;
    }

    // TreeBuilder always receives text ending in a percent sign. Typed "75" goes through the else
    // branch, which sets the combo to "75%" and then passes "75%" to setZoomFromText.
    if (z.endsWith("%")) {
      TreeBuilder.setZoomFromText(z);
      applyZoom(zoom);
    } else { // accept "75" as "75%"
      applyZoom(zoom);
      TreeBuilder.setZoomFromText(z + "%");
    }
  }

  /**
   * Sends a font name picked in the combo to TreeBuilder, unless updateStyleButtons or
   * setEditingEnabled is driving the change.
   */
  public void applyFontName(String fontName) {
    if (suppressEvents)
      return;
    TreeBuilder.applyFontName(fontName);
  }

  /**
   * Parses the combo text as a whole number of points. Text such as "" or "12.5" raises
   * NumberFormatException and is ignored, so the tree keeps its size.
   */
  public void applyFontSize(String fontSize) {
    if (suppressEvents)
      return;
    try {
      TreeBuilder.applyFontSize(Integer.parseInt(fontSize));
    } catch (NumberFormatException e) {
      return;
    }
  }

  /**
   * Tooltips made by this toolbar component get a pale yellow background.
   */
  public JToolTip createToolTip() {
    JToolTip tip = new JToolTip();
    tip.setBackground(new Color(255, 255, 225)); // yellow
    return tip;
  }
}
