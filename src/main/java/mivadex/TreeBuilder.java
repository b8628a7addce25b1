/*
 * Builds the main editor window and holds the application-wide settings that other classes read
 * through static getters. The constructor lays out the toolbar, status line, tree desktop and the
 * comments, trees and grammar panels in nested split panes. It then loads saved preferences and
 * the recent-file history from files in the working directory. The formatting commands act on the
 * node returned by getCurrentTree, refresh the active editor, and push a duplicate of the whole
 * tree onto that editor's history with a label. Option and layout changes are copied into the
 * static fields and written back to the preferences file by savePreferences. The panels, desktop
 * and status label are only assigned in the constructor, so the static methods that use them need
 * a constructed window first.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/***
 *****     <B><I>CLASS</I></B><BR>
 *****     public class TreeBuilder extends JFrame
 *****
 *****     <P><I>PURPOSE</I><BR>
 *****     Main window of Tree Builder. Holds the tree desktop, the grammar,
 *****     trees and comments panels, the formatting dialogs and the user
 *****     preferences.
 *****/
public class TreeBuilder extends JFrame
{
	/**
	 * Passed to setSize before the layout is built; the later pack() resizes the window to the
	 * layout's preferred size.
	 */
	static final int windowWidth = 900;
	static final int windowHeight = 700;

	/**
	 * Starting value of zoomPercent, and the value the zoom dialog starts from until
	 * setZoomPercent changes it.
	 */
	static final int defaultZoom = 100;

	/**
	 * Cap enforced by addRecentFile: adding an eleventh distinct path drops the oldest entry from
	 * the end of the list.
	 */
	static final int maxRecentFiles = 10;

    /**
     * All window state is static, so a second TreeBuilder would overwrite what the first one set
     * up. Other classes reach this state through these fields and the static getters.
     */
    protected static JLabel statusLabel;

    /**
     * Public so other code can reach the toolbar; showZoomDialog calls its applyZoom to keep the
     * toolbar in step with a zoom chosen in the dialog.
     */
    public static EditorToolBar toolBar;

    /**
     * Most commands reach the active editor through desktop.currentFrame.treeView, so this must be
     * assigned before any of them runs.
     */
    public static TreeDesktop desktop;
    /**
     * Whether these header panels are visible decides where the show and hide methods below place
     * the split-pane dividers.
     */
    private static HeaderPanel grammarFrame;
    private static HeaderPanel treesFrame;
    private static HeaderPanel commentsFrame;

    /**
     * Source of the grammar rules, variables and lexicon returned by getGrammarRules,
     * getGrammarVariables and getGrammarLexicon.
     */
    private static SyntaxTabsPanel grammarPanel;
    private static TreeSelectionList treePanel;
    /**
     * Every change to this text area's document marks FileManager.grammar as modified, through the
     * listener added in the constructor.
     */
    private static JTextArea commentArea;
    private static JScrollPane commentScroll;

    public static final String appTitle = "Tree Builder";

    /**
     * Each show method creates a fresh dialog and stores it here, so these fields refer to the
     * most recently opened dialog of each kind.
     */
    protected static TreeFormatDialog treeFormatDialog;
    public static OptionsDialog attributeDialog;
    protected static ZoomDialog zoomDialog;
    protected static FontChooserDialog fontDialog;
    protected static ArrowFormatDialog branchDialog;
    protected static TextMetrics fontFormat;
    static Dialog dialog = null;

    /**
     * Replaced by loadPreferences when a saved file is read, and changed in place by
     * applyDefaultFormat; getDefaultTextFormat hands out this same object.
     */
    static TextMetrics defaultTextFormat = new TextMetrics();
    /**
     * Built-in tree layout used until loadPreferences replaces it. fillPreferences copies these
     * values into the defaults table, so a saved file that lacks a layout key falls back to them.
     */
    static TreeDisplaySettings treeLayout =
        new TreeDisplaySettings(0		,
                                true                		,
                                true                        ,
                                0,
                                3.0,
                                1.75,
                                0.15,
                                true
        );
    /**
     * Built-in branch style, also copied into the defaults table by fillPreferences and replaced
     * by loadPreferences or applyBranchStyle.
     */
    static BranchStyle branchStyle = new BranchStyle();
    /**
     * Changed only through setZoomPercent, which also refreshes the open editors. Unlike the other
     * settings, it is not written by savePreferences.
     */
    static int zoomPercent = defaultZoom;

    /**
     * These flags are set from the options dialog through readOptionAttributes and saved under
     * keys that begin with "is".
     */
    static boolean checkTreeAsCreated = false;
    static boolean checkTreeIgnoreCategoryCase = false;
    static boolean checkTreeIgnoreAllWords = false;
    static boolean checkTreeIgnoreMissingWords = false;
    static boolean addSquareBrackets = true;
    static boolean capitalizeCategories = false;
    static boolean topDown = true;
    /**
     * Colors are saved as getRGB integers and rebuilt with new Color(int). For example, Color.blue
     * is saved as -16776961 and read back as blue; new Color(int) ignores the alpha byte.
     */
    static Color wordColor = Color.blue;
    static Color phraseColor = Color.blue;
    static Color pendMoveColor = Color.cyan;
    static Color transgressionColor = Color.red;
    /**
     * Loaded in the constructor from images/TB22.gif, resolved relative to this class's package on
     * the classpath.
     */
    public static ImageIcon icon;
    /**
     * Set by updateLastGrammarFile and read back from the lastOpenedGrammarFile key. No default is
     * put in the defaults table, so it stays null when the saved file has no such key.
     */
    public static String lastGrammarFile;

    /**
     * Filled once in the constructor. The getters return these same arrays, so any change a caller
     * makes to an element is seen by every other user.
     */
    protected static String[] fontFamilies;
    protected static String[] fontSizes;
    public static Font defaultFont;

    /**
     * Table of defaults built by fillPreferences from the built-in field values. It is passed as
     * the fallback table when the saved file is loaded.
     */
    protected static Properties preferences;

    /**
     * Raw list of absolute paths, most recent first, with no duplicate added through
     * addRecentFile. loadRecentFiles can replace it wholesale with whatever list the history file
     * holds.
     */
    private static ArrayList recentFiles;

    /**
     * mainSplit holds leftSplit (desktop above comments) on the left and rightSplit (trees above
     * grammar) on the right. In a vertical split, the left component is the top one.
     */
    private static JSplitPane mainSplit;
    private static JSplitPane rightSplit;
    private static JSplitPane leftSplit;

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public TreeBuilder() throws IOException
     ****/
    public TreeBuilder() throws IOException{
        // Builds the whole window. The desktop and panels must exist before the split panes are
        // filled, and the window must be visible before the proportional divider locations are
        // set.
        super();

        setTitle(appTitle);
        // getResource resolves this path relative to the mivadex package, so the image has to be
        // at mivadex/images/TB22.gif on the classpath.
        icon = new ImageIcon(getClass().getResource("images/TB22.gif"));
        setIconImage(icon.getImage());
        setSize(new Dimension(windowWidth,windowHeight));
        recentFiles = new ArrayList();
        // With DO_NOTHING_ON_CLOSE, the close button only fires the windowClosing listener below,
        // which hands control to GrammarState.quit; Swing itself does not close the window.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // The installed font family names and the fixed size strings are the choices offered by
        // the font dialog created in showFontDialog.
        fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        fontSizes = new String[]{"8","9","10","11","12","14","16","18","20","22","24","26","28","36","48","72"};
        defaultFont = new Font("sansserif", Font.PLAIN, 14);

        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
            	 GrammarState.quit();
            }
        });

        toolBar = new EditorToolBar();
        getContentPane().add(toolBar, BorderLayout.NORTH);
        
        statusLabel = new JLabel();
        // A single space instead of empty text gives the label one line of height from the start,
        // so the bottom of the layout does not jump when the first message arrives.
        statusLabel.setText(" ");
        getContentPane().add(statusLabel,BorderLayout.SOUTH);

        desktop = new TreeDesktop();
        // The outline drag mode makes internal frames on the desktop drag as an outline instead of
        // repainting their contents while moving.
        desktop.putClientProperty("JDesktopPane.dragMode","outline");
        
        grammarFrame = new HeaderPanel("Grammar");
        grammarPanel = new SyntaxTabsPanel();
        grammarFrame.add(grammarPanel, BorderLayout.CENTER);
        grammarFrame.setBackground(Color.lightGray);
        grammarFrame.setVisible(true);
        grammarPanel.setVisible(true);
        
        treesFrame = new HeaderPanel("Trees");
        treePanel = new TreeSelectionList();
        JScrollPane treesScroll = new JScrollPane(treePanel);
        treesFrame.add(treesScroll, BorderLayout.CENTER);
        treesFrame.setVisible(true);
        
        commentsFrame = new HeaderPanel("Comments");
        commentArea = new JTextArea();
        commentArea.setLineWrap(true);
        commentArea.setWrapStyleWord(true);
        // Insertions, removals and attribute changes all set the grammar's modified flag. Text
        // replaced from code through the document also fires these events, and FileManager.grammar
        // must be non-null whenever the document changes.
        commentArea.getDocument().addDocumentListener(new DocumentListener() {
		    public void insertUpdate(DocumentEvent e) {
				FileManager.grammar.modified = true;
			}
		    public void removeUpdate(DocumentEvent e) {
				FileManager.grammar.modified = true;		        
		    }
		    public void changedUpdate(DocumentEvent e) {
				FileManager.grammar.modified = true;		        
		    }
		});

        commentScroll = new JScrollPane(commentArea);
        commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        commentsFrame.add(commentScroll, BorderLayout.CENTER);
        // The comments panel starts hidden; showCommentsFrame reveals it and sets the divider.
        commentsFrame.setVisible(false);
        
        mainSplit = createSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        leftSplit = createSplitPane(JSplitPane.VERTICAL_SPLIT);
        rightSplit = createSplitPane(JSplitPane.VERTICAL_SPLIT);
        // A zero minimum size lets the right-hand pair shrink to nothing when hideGrammarFrame or
        // hideTreesFrame pushes the main divider to 1.0.
        rightSplit.setMinimumSize(new Dimension(0,0));
        // Resize weights split extra space when the window grows. A weight of 1.0 on mainSplit and
        // leftSplit gives all of it to the desktop side, and 0.5 on rightSplit divides it evenly
        // between trees and grammar.
        mainSplit.setResizeWeight(1.0);
        leftSplit.setResizeWeight(1.0);
    	rightSplit.setResizeWeight(0.5);
    	mainSplit.setLeftComponent(leftSplit);
        mainSplit.setRightComponent(rightSplit);
        getContentPane().add(mainSplit,BorderLayout.CENTER);
        
        leftSplit.setLeftComponent(desktop);
        leftSplit.setRightComponent(commentsFrame);
        rightSplit.setLeftComponent(treesFrame);
        rightSplit.setRightComponent(grammarFrame);
        desktop.setBackground(new Color(0,95,95));
    
        setJMenuBar(new EditMenu());
      
        // After pack(), the window is centered on the screen. The size used is clamped to the
        // screen only for the position calculation. For example, a 900x700 window on a 1920x1080
        // screen goes to (510,190), and a window wider than the screen gets x = 0.
        pack();
        //Center the window
        java.awt.Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = this.getSize();

        if(windowSize.height>screenSize.height){
            windowSize.height = screenSize.height;
        }

        if(windowSize.width>screenSize.width){
            windowSize.width = screenSize.width;
        }

        this.setLocation((screenSize.width - windowSize.width)/2,
                (screenSize.height - windowSize.height)/2);
        
        this.setVisible(true);
        this.setEnabled(true);
        // JSplitPane ignores proportional divider locations until it is realized on screen, which
        // is why these calls come after setVisible(true).
        mainSplit.setDividerLocation(0.75);
        leftSplit.setDividerLocation(0.80);
        rightSplit.setDividerLocation(0.50);
        // The defaults are filled from the built-in static values before the saved file is read,
        // so the file's values can override them key by key.
        preferences = new Properties();
        fillPreferences();

        FileInputStream pin;
		try {
			// The name is relative, so the file is looked up in the current working directory. A
			// missing file is caught below and silently leaves the built-in settings in place.
			pin = new FileInputStream("TreeBuilderPreferences.dat");
			if(pin==null){
	            return;
	        }

			BufferedInputStream din = new BufferedInputStream(pin);
	        // Passing preferences as the defaults makes getProperty fall back to the built-in
	        // value for any key the saved file lacks.
	        Properties appPrefs = new Properties(preferences);
	        appPrefs.load(din);
	        din.close();
	        // loadPreferences replaces the text format, layout and branch style first, then the
	        // flags and colors. If it throws partway, for example on a color that is not an
	        // integer, the fields set before the failure keep their new values and the generic
	        // catch reports the problem.
	        loadPreferences(appPrefs);
		} catch (FileNotFoundException fnfex) {
		} catch(IOException ioex){
            statusLabel.setText("Reading from TreeBuilderPreferences.dat failed.");
        } catch (Exception ex){
            statusLabel.setText("Problems emcountered reading from TreeBuilderPreferences.dat.");        	
		}
		// The recent-file history is loaded after the preferences step, and the resulting list is
		// then pushed to the menu.
		loadRecentFiles("TreeBuilderProjectHistory.dat");
		updateRecentFilesMenu();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static String[] getFontFamilies()
     ****/
    public static String[] getFontFamilies(){
        return fontFamilies;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static String[] getFontSizes()
     ****/
    public static String[] getFontSizes(){
        return fontSizes;
    }

    /**
     * Creates a borderless split pane with a 3-pixel divider. Only look-and-feels based on
     * BasicSplitPaneUI expose the divider, so with any other UI the divider keeps its own border.
     */
    private static JSplitPane createSplitPane(int direction)
    {
	    JSplitPane sp = new JSplitPane(direction);
	
	    sp.setBorder(null);
	    sp.setDividerSize(3);
	
	    if (!(sp.getUI() instanceof BasicSplitPaneUI))
	        return sp;
	    BasicSplitPaneDivider divider =
	      ((BasicSplitPaneUI)sp.getUI()).getDivider();
	
	    if (divider != null)
	        divider.setBorder(null);
	
	    return sp;
	  }

    /**
     * Returns the selected node in the current tree editor, or the editor's
     * tree if no node is selected.
     * @return SyntaxNode - the selected tree
     */
    public static SyntaxNode getCurrentTree(){
        // Each step of the chain is null-checked. A selected node takes priority over the editor's
        // whole tree, and the method returns null when there is no desktop, active frame, view or
        // tree.
        if(desktop!=null&&desktop.currentFrame!=null&&desktop.currentFrame.treeView!=null&&desktop.currentFrame.treeView.getSelectedNode()!=null){
            return desktop.currentFrame.treeView.getSelectedNode();
        }else if(desktop!=null&&desktop.currentFrame!=null&&desktop.currentFrame.treeView!=null&&desktop.currentFrame.treeView.tree!=null){
            return desktop.currentFrame.treeView.tree;
        }else{
            return null;
        }
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showFontDialog()
     ****/
    public static void showFontDialog(){
        // The dialog starts from the node's inherited style, or from the default text format when
        // nothing is open.
        SyntaxNode node = getCurrentTree();

        SimpleAttributeSet attributes;
        if(node!=null){
            attributes = new SimpleAttributeSet(node.getTextStyleInherited().toAttributeSet());
        }else{
            attributes = new SimpleAttributeSet(defaultTextFormat.toAttributeSet());
        }

        // When there is no node, or the node has no style of its own, the starting foreground is
        // set to ColorCellRenderer.defaultColor.
        if(node==null||node.getTextStyle()==null){
            	StyleConstants.setForeground(attributes, ColorCellRenderer.defaultColor);
        }

        fontDialog = new FontChooserDialog(main.frame, fontFamilies, fontSizes);
        fontDialog.setAttributes(attributes);

        // The result is read right after show(), so this code relies on the dialog blocking until
        // it is closed.
        fontDialog.show();

        if(fontDialog.isConfirmed()&&node!=null) {
        	// A grammar node has its own style reset, while any other node is first passed a
        	// ClearLinksVisitor with mask 0. In both cases a TextMetrics is created if none is
        	// left, and it then receives the chosen attributes.
        	if(node instanceof GrammarNode){
        		node.setTextStyle((TextMetrics)null);
        	}else{
        		node.accept(new ClearLinksVisitor(0));
        	}
            if(node.textStyle==null){
                node.textStyle = new TextMetrics();
            }

            //set the chosen style for this subtree
            node.textStyle.setFromAttributes(fontDialog.getAttributes());

            if(desktop.currentFrame!=null){
                desktop.currentFrame.treeView.refreshView();
            }
            //PUSH HISTORY
            TreePanel view = desktop.currentFrame.treeView;
            SyntaxNode tree = view.tree;
            view.pushHistory(tree.duplicate(tree.parent),"Font Formatting");
        }
    }

    /**
	 * Applies or removes bold on the selected tree or grammar node.
	 * @param bold - whether to apply or remove bold
	 */
    public static void applyBold(boolean bold){
        // Does nothing while EditorToolBar.suppressEvents is set. The same guard is used by
        // applyItalic and applyStrikeout, but not by applyFontName or applyFontSize.
        if(EditorToolBar.suppressEvents) return;
	    SyntaxNode node = getCurrentTree();

	    if(node==null){
	        return;
	    }

	    //Make an own text style if necessary
	    if(node.getTextStyle()==null){
	        // Gives the node a non-null style, taken from the inherited one, so the grammar-node
	        // branch below can change it directly.
	        node.setTextStyle(node.getTextStyleInherited());
	    }
	
        if(node instanceof GrammarNode){
            node.getTextStyle().setBold(bold);
            node.getTextStyle().updateFont();
        }else{
            // A non-grammar node gets a StyleApplier in which only bold is marked to apply. The
            // other arguments (empty name, size 0, false flags) are not marked.
            StyleApplier applier = new StyleApplier("",0,bold,false,false);
            applier.setApplyBold(true);
            node.setTextStyle(applier);
        }
        if(desktop.currentFrame!=null){
            desktop.currentFrame.treeView.refreshView();
        }

        //PUSH HISTORY
        TreePanel view = desktop.currentFrame.treeView;
        SyntaxNode tree = view.tree;
        // Each successful call adds one history entry labelled "Bold". It is pushed even when bold
        // was already in the requested state.
        view.pushHistory(tree.duplicate(tree.parent),"Bold");
	}

    /**
	 * Applies or removes italics on the selected tree or grammar node.
	 * @param italic - whether to apply or remove italics
	 */
    public static void applyItalic(boolean italic){
        // Follows the same steps as applyBold, but only italic is marked to apply on non-grammar
        // nodes.
        if(EditorToolBar.suppressEvents) return;
        SyntaxNode node = getCurrentTree();

        if(node==null){
            return;
        }

        //Make an own text style if necessary
        if(node.getTextStyle()==null){
            node.setTextStyle(node.getTextStyleInherited());
        }

        if(node instanceof GrammarNode){
            node.getTextStyle().setItalic(italic);
            node.getTextStyle().updateFont();
        }else{
            StyleApplier applier = new StyleApplier("",0,false,italic,false);
            applier.setApplyItalic(true);
            node.setTextStyle(applier);
        }
        if(desktop.currentFrame!=null){
            desktop.currentFrame.treeView.refreshView();
        }

        //PUSH HISTORY
        TreePanel view = desktop.currentFrame.treeView;
        SyntaxNode tree = view.tree;
        view.pushHistory(tree.duplicate(tree.parent),"Italic");
	}

    /**
	 * Applies or removes strikeout on the selected tree or grammar node.
	 * @param strikeout - whether to apply or remove strikeout
	 */
    public static void applyStrikeout(boolean strikeout){
        // Follows the same steps as applyBold, but only strikeout is marked to apply on
        // non-grammar nodes.
        if(EditorToolBar.suppressEvents) return;
        SyntaxNode node = getCurrentTree();

        if(node==null){
            return;
        }

        //Make an own text style if necessary
        if(node.getTextStyle()==null){
            node.setTextStyle(node.getTextStyleInherited());
        }

        if(node instanceof GrammarNode){
	        node.getTextStyle().setStrikeThrough(strikeout);
	        node.getTextStyle().updateFont();
        }else{
            StyleApplier applier = new StyleApplier("",0,false,false,strikeout);
            applier.setApplyStrikeout(true);
            node.setTextStyle(applier);
        }
        if(desktop.currentFrame!=null){
            desktop.currentFrame.treeView.refreshView();
        }

        //PUSH HISTORY
        TreePanel view = desktop.currentFrame.treeView;
        SyntaxNode tree = view.tree;
        view.pushHistory(tree.duplicate(tree.parent),"Strikeout");
	}
    
    /**
	 * Sets the font family of the selected tree or grammar node.
	 * @param fontName - name of the new font
	 */
    public static void applyFontName(String fontName){
        // Unlike the bold, italic and strikeout commands, this one has no suppressEvents check, so
        // it runs whenever it is called.
        SyntaxNode node = getCurrentTree();

        if(node==null){
            return;
        }

        //Make an own text style if necessary
        if(node.getTextStyle()==null){
            node.setTextStyle(node.getTextStyleInherited());
        }

        if(node instanceof GrammarNode){
	        node.getTextStyle().setFontName(fontName);
	        node.getTextStyle().updateFont();
        }else{
            // Only the name is marked to apply; the zero size and false flags passed alongside it
            // are not marked.
            StyleApplier applier = new StyleApplier(fontName,0,false,false,false);
            applier.setApplyName(true);
            node.setTextStyle(applier);
        }
        if(desktop.currentFrame!=null){
            desktop.currentFrame.treeView.refreshView();
        }

        //PUSH HISTORY
        TreePanel view = desktop.currentFrame.treeView;
        SyntaxNode tree = view.tree;
        view.pushHistory(tree.duplicate(tree.parent),"Font");
	}

    /**
	 * Sets the font size of the selected tree or grammar node.
	 * @param fontSize - size of the new font
	 */
    public static void applyFontSize(int fontSize){
        // Follows the same steps as applyFontName, but only the size is marked to apply on
        // non-grammar nodes.
        SyntaxNode node = getCurrentTree();

        if(node==null){
            return;
        }

        //Make an own text style if necessary
        if(node.getTextStyle()==null){
            node.setTextStyle(node.getTextStyleInherited());
        }

        if(node instanceof GrammarNode){
	        node.getTextStyle().setFontSize(fontSize);
	        node.getTextStyle().updateFont();
        }else{
            StyleApplier applier = new StyleApplier("",fontSize,false,false,false);
            applier.setApplySize(true);
            node.setTextStyle(applier);
        }
        if(desktop.currentFrame!=null){
            desktop.currentFrame.treeView.refreshView();
        }

        //PUSH HISTORY
        TreePanel view = desktop.currentFrame.treeView;
        SyntaxNode tree = view.tree;
        view.pushHistory(tree.duplicate(tree.parent),"Font Size");
	}

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showBranchDialog()
     ****/
    public static void showBranchDialog(){
        // The dialog starts from the spacing found for the current node, or from the global
        // branchStyle when nothing is open.
        SyntaxNode node = getCurrentTree();
        BranchStyle style;
        if(node!=null){
            style = node.findSpacing();
        }else{
            style = branchStyle;
        }
        String[] options = getBranchChoices();
        branchDialog = new ArrowFormatDialog(main.frame);
        branchDialog.loadFormat(style);
        branchDialog.setApplyToOptions(options);

        branchDialog.show();
        if(branchDialog.isConfirmed()){
            String applyTo = branchDialog.getApplyTo();
	        if(applyTo.equals("Movement Arrow")){
		        // For a movement arrow, the format goes to the node if it is moved, otherwise to
		        // its parent if that is moved. If neither is moved, nothing changes.
		        if(node.isMoved()){
			        node.setOuterSpacing(branchDialog.getFormat());
		        }else if(node.parent.isMoved()){
			        node.parent.setOuterSpacing(branchDialog.getFormat());		        	
		        }
	        }else{
		        // Mask 2 is used for the selected node alone. "Tree" switches to the editor's
		        // whole tree with mask 3, and "SubTree" keeps the selected node with mask 3.
		        int mask = 2;
		        if(applyTo.equals("Tree")){
			        node = desktop.currentFrame.treeView.tree;
			        mask = 3;
		        }else if(applyTo.equals("SubTree")){
			        mask = 3;
		        }
                if(node!=null){
                    node.accept(new ClearLinksVisitor(mask));
                    // The dialog's format is assigned only when the node has no spacing after the
                    // visitor has run.
                    if(node.spacing==null){
                    	node.spacing = new BranchStyle(branchDialog.getFormat());
                    }
                }
	        }

            if(desktop.currentFrame!=null){
                desktop.currentFrame.treeView.refreshView();
            }
            //PUSH HISTORY
            TreePanel view = desktop.currentFrame.treeView;
            SyntaxNode tree = view.tree;
            view.pushHistory(tree.duplicate(tree.parent),"Branch Formatting");
        }
    }

    /**
     * Builds the targets offered by the branch dialog for the selected node. A top-level node
     * gives only "Tree". A moved RuleAST gives "SubTree", "Movement Arrow" and "Tree". A plain
     * node whose parent is also unmoved gives "Dominating Branch" and "Tree". With no selection
     * but an open tree, the result is just "Tree", and with nothing open it is null.
     */
    public static String[] getBranchChoices(){
        if(desktop!=null&&desktop.currentFrame!=null&&desktop.currentFrame.treeView!=null
                &&desktop.currentFrame.treeView.getSelectedNode()!=null){
            SyntaxNode node = desktop.currentFrame.treeView.getSelectedNode();
            if(node.isTopLevel())
              return new String[]{"Tree"};
            if(node instanceof RuleAST) {
            	if(node.isMoved())
            		return new String[]{"SubTree", "Movement Arrow", "Tree"};
            	else
            		return new String[]{"SubTree", "Tree"};
            }
            // An insertion node offers an insertion arrow when it is optional and a deletion arrow
            // otherwise.
            if(node instanceof InsertionNode) {
            	if(((InsertionNode)node).isOptional())
            		return new String[]{"Insertion Arrow", "Tree"};
                return new String[]{"Deletion Arrow", "Tree"};
            }
            if(node.kind==SyntaxNode.KIND_FEATURE)
                return new String[]{"Tree"};
            if(!node.isMoved() && !node.parent.isMoved())
              return new String[] { "Dominating Branch", "Tree" };
            return new String[]{"Dominating Branch","Movement Arrow", "Tree"};
        }else if(desktop!=null&&desktop.currentFrame!=null&&desktop.currentFrame.treeView!=null
                &&desktop.currentFrame.treeView.tree!=null){
            return new String[]{"Tree"};
        }else{
            return null;
        }
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showAllOptions()
     ****/
    public static void showAllOptions(){
        showOptions(true,true,true);
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showOptions(boolean color, boolean trees, boolean checkTree)
     ****/
    public static void showOptions(boolean color, boolean trees, boolean checkTree){
        // The dialog is loaded from the current static settings. On confirm, readOptionAttributes
        // copies them back and saves them to the preferences file.
        AttributeSet attributes = buildOptionAttributes();
        // Each false flag removes the matching tab before the options are loaded, so the dialog
        // shows only the requested groups.
        attributeDialog = new OptionsDialog(main.frame);

        if(!color){
            attributeDialog.removeColorsTab();
        }
        if(!trees){
            attributeDialog.removeTreesTab();
        }
        if(!checkTree){
            attributeDialog.removeCheckTreeTab();
        }

        attributeDialog.setOptions(attributes);
        attributeDialog.show();
        if(attributeDialog.isConfirmed()){
            readOptionAttributes(attributeDialog.getOptions());
            // A check requested from the dialog runs on the current editor only after the new
            // options are stored, so the check uses them.
            if(attributeDialog.isCheckTreeRequested()){
                TreePanel view = desktop.currentEditor();
                if(view!=null){
                    view.runCheckTree();
                }
            }
            Component view = desktop.currentEditor();
            if(view!=null){
                view.repaint();
            }
            // The menus are updated last, after the options are stored and the editor has been
            // asked to repaint.
            EditMenu.updateMenus();
        }
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showTreeFormatting()
     ****/
    public static void showTreeFormatting(){
        // The editor's whole tree is the target, unless the current node is a RuleAST, in which
        // case that node is used instead.
        TreePanel view = desktop.currentFrame.treeView;
        SyntaxNode top = view.tree;
        if(getCurrentTree() != null && getCurrentTree() instanceof RuleAST)
          	top = getCurrentTree();
        
        TreeDisplaySettings originalLayout = null;
        
        if(top!=null){
          // A copy of the target's current border style is kept so that cancelling the dialog can
          // restore it after any preview changes.
          originalLayout = new TreeDisplaySettings(top.findBorderStyle());
        }

        treeFormatDialog = new TreeFormatDialog(main.frame);
        // Preview is turned off while the dialog loads its values and turned on just before it is
        // shown.
        treeFormatDialog.setPreviewEnabled(false);
        treeFormatDialog.loadFormatting();
        treeFormatDialog.setPreviewEnabled(true);
        treeFormatDialog.show();
        if(treeFormatDialog.isConfirmed()) {
            //PUSH HISTORY
            SyntaxNode tree = view.tree;
            view.pushHistory(tree.duplicate(tree.parent),"Tree Formatting");
        } else {
            //restore display
            if(top!=null){
                // On cancel, the saved layout is put back on the target and the view is refreshed
                // to remove any previewed change.
                top.setBorderStyle(originalLayout);
            }
            if(desktop.currentFrame!=null){
            //Update the view
            desktop.currentFrame.treeView.refreshView();
            }
        }
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showZoomDialog()
     ****/
    public static void showZoomDialog(){
        zoomDialog = new ZoomDialog(main.frame);
        zoomDialog.setZoom(zoomPercent);
        zoomDialog.show();

        // Only an accepted zoom changes the setting, and the toolbar is then told the new value so
        // its display matches.
        if(zoomDialog.isAccepted()){
            setZoomPercent(zoomDialog.getZoom());
            toolBar.applyZoom(getZoomPercent());
        }
    }

    public static void showAbout(){
    	AboutDialog box = new AboutDialog(main.frame);
    	box.show();
    }
    
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void applyTreeLayout(TreeDisplaySettings layout)
     ****/
    public static void applyTreeLayout(TreeDisplaySettings layout){
        // Stores a copy of the layout, applies it to the grammar, and writes all preferences.
        // applyBranchStyle below does the same for branch styles.
        treeLayout = new TreeDisplaySettings(layout);
        GrammarState.getGrammar().setBorderStyle(treeLayout);
        savePreferences();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void applyBranchStyle(BranchStyle style)
     ****/
    public static void applyBranchStyle(BranchStyle style){
        branchStyle = new BranchStyle(style);
        GrammarState.getGrammar().setSpacing(branchStyle);
        savePreferences();
    }

    /**
     * The keys here must match those read in readOptionAttributes and the preference keys, since
     * values pass between them by name.
     */
    private static AttributeSet buildOptionAttributes(){
        // Booleans are wrapped as Boolean objects and colors stored as-is; readOptionAttributes
        // casts them back to these types.
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        attributes.addAttribute("isCheckTreeAsCreated",new Boolean(checkTreeAsCreated));
        attributes.addAttribute("isCheckTreeIgnoreCategoryCase",new Boolean(checkTreeIgnoreCategoryCase));
        attributes.addAttribute("isCheckTreeIgnoreAllWords",new Boolean(checkTreeIgnoreAllWords));
        attributes.addAttribute("isCheckTreeIgnoreMissingWords",new Boolean(checkTreeIgnoreMissingWords));
        attributes.addAttribute("wordColor",wordColor);
        attributes.addAttribute("phraseColor",phraseColor);
        attributes.addAttribute("pendMoveColor",pendMoveColor);
        attributes.addAttribute("transgressionColor",transgressionColor);
        attributes.addAttribute("isFeaturesAddSquareBrackets",new Boolean(addSquareBrackets));
        attributes.addAttribute("isCapitalizeCategories",new Boolean(capitalizeCategories));
        attributes.addAttribute("isTopDown",new Boolean(topDown));
        return attributes;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     private static void readOptionAttributes(AttributeSet attributes)
     ****/
    private static void readOptionAttributes(AttributeSet attributes){
        // Every key has to be present with the type built in buildOptionAttributes. A missing
        // boolean key causes a NullPointerException when unboxed, and a missing color leaves that
        // color null.
        checkTreeAsCreated = ((Boolean)attributes.getAttribute("isCheckTreeAsCreated")).booleanValue();
        checkTreeIgnoreCategoryCase = ((Boolean)attributes.getAttribute("isCheckTreeIgnoreCategoryCase")).booleanValue();
        checkTreeIgnoreAllWords = ((Boolean)attributes.getAttribute("isCheckTreeIgnoreAllWords")).booleanValue();
        checkTreeIgnoreMissingWords = ((Boolean)attributes.getAttribute("isCheckTreeIgnoreMissingWords")).booleanValue();
        wordColor = (Color)attributes.getAttribute("wordColor");
        phraseColor = (Color)attributes.getAttribute("phraseColor");
        pendMoveColor = (Color)attributes.getAttribute("pendMoveColor");
        transgressionColor = (Color)attributes.getAttribute("transgressionColor");
        addSquareBrackets = ((Boolean)attributes.getAttribute("isFeaturesAddSquareBrackets")).booleanValue();
        capitalizeCategories = ((Boolean)attributes.getAttribute("isCapitalizeCategories")).booleanValue();
        topDown = ((Boolean)attributes.getAttribute("isTopDown")).booleanValue();
        // Each confirmed options dialog rewrites the whole preferences file.
        savePreferences();
    }
    
    public static int getBranchSymmetry(){
        // Delegates to treeLayout, so these getters reflect the layout last set by loadPreferences
        // or applyTreeLayout.
        return treeLayout.getBranchSymmetrical();
    }

    public static int getTerminateAlignment(){
        return treeLayout.getTerminateAligned();
    }

    public static boolean isAntialiasing(){
        return treeLayout.isAntialiasing();
    }

    public static boolean isWordBranch(){
        return treeLayout.isWordBranch();
    }

    public static boolean isPhraseBranch(){
        return treeLayout.isPhraseBranch();
    }

    public static double getBranchingSpan(){
        return treeLayout.getBranchingSpan();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static double getBranchingLength()
     ****/
    public static double getBranchingLength(){
        return treeLayout.getBranchingLength();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static double getGapSpan()
     ****/
    public static double getGapSpan(){
        return treeLayout.getGapSpan();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static Color getWordColor()
     ****/
    public static Color getWordColor(){
        return wordColor;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static Color getPhraseColor()
     ****/
    public static Color getPhraseColor(){
        return phraseColor;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static Color getPendMoveColor()
     ****/
    public static Color getPendMoveColor(){
        return pendMoveColor;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static Color getTransgressionColor()
     ****/
    public static Color getTransgressionColor(){
        return transgressionColor;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     private static void applyDefaultFormat(AttributeSet format)
     ****/
    private static void applyDefaultFormat(AttributeSet format){
        // The default format is changed in place, so holders of the object returned by
        // getDefaultTextFormat see the change. It is then set on the grammar and saved.
        defaultTextFormat.setFromAttributes(format);
        GrammarState.getGrammar().setTextStyle(defaultTextFormat);
        savePreferences();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void setDefaultFormat(AttributeSet format)
     ****/
    public static void setDefaultFormat(AttributeSet format){ applyDefaultFormat(format); }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void setTreeLayout(TreeDisplaySettings layout)
     ****/
    public static void setTreeLayout(TreeDisplaySettings layout){ applyTreeLayout(layout); }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void setBranchStyle(BranchStyle style)
     ****/
    public static void setBranchStyle(BranchStyle style){ applyBranchStyle(style); }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void addRecentFile(String absolutePath)
     ****/
    public static void addRecentFile(String absolutePath){
    	// The path is removed first so that re-adding it moves it to the front. For example, [a,
    	// b, c] plus b gives [b, a, c]. A new path added to a full list of ten makes eleven, and
    	// the last one is dropped.
    	recentFiles.remove(absolutePath);
    	recentFiles.add(0, absolutePath);
    	if(recentFiles.size()>maxRecentFiles) recentFiles.remove(recentFiles.size()-1);
    	updateRecentFilesMenu();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void updateRecentFilesMenu()
     ****/
    public static void updateRecentFilesMenu(){
    	// The menu receives the list object itself, not a copy made here.
    	EditMenu.setRecentFiles(recentFiles);
    }
  
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void saveRecentFiles(String filePath)
     ****/
    public static void saveRecentFiles(String filePath){
      // The list is written with Java object serialization, which loadRecentFiles reads back. Any
      // error is only printed to standard error.
      try {
        FileOutputStream ostream = new FileOutputStream(filePath);
        ObjectOutput p = new ObjectOutputStream(ostream);
        p.writeObject(recentFiles);
        p.flush();
        p.close();
        ostream.close();
      } catch (Exception e) { e.printStackTrace(); }
    }
    
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void loadRecentFiles(String filePath)
     ****/
    public static void loadRecentFiles(String filePath){

        try {
          // The list is cleared first. A missing file, a failed read, or content that is not an
          // ArrayList therefore leaves the history empty.
          if(recentFiles.size()>0) recentFiles.clear();
          File file = new File(filePath);
          if(! file.exists()) return;
          FileInputStream istream = new FileInputStream(file);
          ObjectInput p = new ObjectInputStream(istream);
          Object recentsArray = p.readObject();

          // The read object replaces the list as it is, without checking its elements or its
          // length against maxRecentFiles.
          if(recentsArray instanceof ArrayList)
            recentFiles = (ArrayList)recentsArray;
          p.close();
          istream.close();          
        } catch (Exception e) { e.printStackTrace(); }    	
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     private static void savePreferences()
     ****/
    private static void savePreferences(){
        try{
            // Each save rewrites the whole file from the current static values, under the same
            // keys that fillPreferences uses as defaults.
            FileOutputStream fout = new FileOutputStream("TreeBuilderPreferences.dat");
            FilterOutputStream out = new BufferedOutputStream(fout);
            Properties appPrefs = new Properties();

            appPrefs.setProperty("fontName",defaultTextFormat.getFontName());
            appPrefs.setProperty("fontSize",""+defaultTextFormat.getFontSize());
            appPrefs.setProperty("fontStyle",""+defaultTextFormat.getFontStyle());
            // The font color and the colors below are stored as signed getRGB integers, which
            // loadPreferences and the settings constructors parse back.
            appPrefs.setProperty("fontColor",""+defaultTextFormat.getFontColor().getRGB());

            appPrefs.setProperty("isBranchSymmetrical",
                    ""+treeLayout.getBranchSymmetrical());
            appPrefs.setProperty("isTerminateAlligned",
                    ""+treeLayout.getTerminateAligned());
            appPrefs.setProperty("isAntialiasing",
                    ""+treeLayout.isAntialiasing());
            appPrefs.setProperty("isWordBranch",
                    ""+treeLayout.isWordBranch());
            appPrefs.setProperty("isPhraseBranch",
                    ""+treeLayout.isPhraseBranch());
            appPrefs.setProperty("branchingSpan",
                    ""+treeLayout.getBranchingSpan());
            appPrefs.setProperty("branchingLength",
                    ""+treeLayout.getBranchingLength());
            appPrefs.setProperty("gapSpan",
                    ""+treeLayout.getGapSpan());
              // String concatenation turns a null lastGrammarFile into the text "null", which is
              // what gets stored in that case.
              appPrefs.setProperty("lastOpenedGrammarFile",""+lastGrammarFile);

            appPrefs.setProperty("isCheckTreeAsCreated",""+checkTreeAsCreated);
            appPrefs.setProperty("isCheckTreeIgnoreCategoryCase",""+checkTreeIgnoreCategoryCase);
            appPrefs.setProperty("isCheckTreeIgnoreAllWords",""+checkTreeIgnoreAllWords);
            appPrefs.setProperty("isCheckTreeIgnoreMissingWords",""+checkTreeIgnoreMissingWords);
            appPrefs.setProperty("wordColor",""+wordColor.getRGB());
            appPrefs.setProperty("phraseColor",""+phraseColor.getRGB());
            appPrefs.setProperty("pendMoveColor",""+pendMoveColor.getRGB());
            appPrefs.setProperty("transgressionColor",""+transgressionColor.getRGB());
            appPrefs.setProperty("isFeaturesAddSquareBrackets",""+addSquareBrackets);
            appPrefs.setProperty("isCapitalizeCategories",""+capitalizeCategories);
            appPrefs.setProperty("isTopDown",""+topDown);

            appPrefs.setProperty("branchColor",""+branchStyle.getColor().getRGB());
            appPrefs.setProperty("branchWidth",""+branchStyle.getBranchWidth());
            appPrefs.setProperty("branchOnLength",""+branchStyle.getBranchOnLength());
            appPrefs.setProperty("branchOffLength",""+branchStyle.getBranchOffLength());

            appPrefs.store(out, "Tree Builder Preferences");
            out.close();
        } catch(Exception ex){
            // On failure, only the status line reports it, and the success message below is
            // skipped.
            statusLabel.setText("Saving to TreeBuilderPreferences.dat failed, please try again");
            return;
        }

        statusLabel.setText("Updated file TreeBuilderPreferences.dat");

    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     private void loadPreferences(Properties appPrefs)
     ****/
    private void loadPreferences(Properties appPrefs){
        
        // Each settings object reads its own keys from appPrefs. Keys missing from the file come
        // from the defaults table given to appPrefs.
        defaultTextFormat = new TextMetrics(appPrefs);
        treeLayout = new TreeDisplaySettings(appPrefs);
        branchStyle = new BranchStyle(appPrefs);

        // Boolean.valueOf ignores case, so any saved text other than "true" in some casing reads
        // as false.
        checkTreeAsCreated = Boolean.valueOf(
            appPrefs.getProperty("isCheckTreeAsCreated")).booleanValue();
        checkTreeIgnoreCategoryCase = Boolean.valueOf(
            appPrefs.getProperty("isCheckTreeIgnoreCategoryCase")).booleanValue();
        checkTreeIgnoreAllWords = Boolean.valueOf(
            appPrefs.getProperty("isCheckTreeIgnoreAllWords")).booleanValue();
        checkTreeIgnoreMissingWords = Boolean.valueOf(
            appPrefs.getProperty("isCheckTreeIgnoreMissingWords")).booleanValue();
        // Integer.parseInt throws NumberFormatException on a value that is not an integer. The
        // constructor's generic catch then reports the problem.
        wordColor = new Color(Integer.parseInt(
            appPrefs.getProperty("wordColor")));
        phraseColor = new Color(Integer.parseInt(
            appPrefs.getProperty("phraseColor")));
        pendMoveColor = new Color(Integer.parseInt(
            appPrefs.getProperty("pendMoveColor")));
        transgressionColor = new Color(Integer.parseInt(
            appPrefs.getProperty("transgressionColor")));
        addSquareBrackets = Boolean.valueOf(
            appPrefs.getProperty("isFeaturesAddSquareBrackets")).booleanValue();
        capitalizeCategories = Boolean.valueOf(
            appPrefs.getProperty("isCapitalizeCategories")).booleanValue();
        topDown = Boolean.valueOf(
            appPrefs.getProperty("isTopDown")).booleanValue();

        // The defaults table has no entry for this key, so this returns null when the saved file
        // lacks it.
        lastGrammarFile = appPrefs.getProperty("lastOpenedGrammarFile");
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     private static void fillPreferences()
     ****/
     private static void fillPreferences(){
        //Add the defaults for each property
        preferences.setProperty("fontName",defaultTextFormat.getFontName());
        // Uses the same keys as savePreferences, except lastOpenedGrammarFile. The values are
        // taken from the built-in fields before any file is loaded.
        preferences.setProperty("fontSize",""+defaultTextFormat.getFontSize());
        preferences.setProperty("fontStyle",""+defaultTextFormat.getFontStyle());
        preferences.setProperty("fontColor",
                ""+defaultTextFormat.getFontColor().getRGB());

        preferences.setProperty("isBranchSymmetrical",
                ""+treeLayout.getBranchSymmetrical());
        preferences.setProperty("isTerminateAlligned",
                ""+treeLayout.getTerminateAligned());
        preferences.setProperty("isAntialiasing",
                ""+treeLayout.isAntialiasing());
        preferences.setProperty("isWordBranch",
                ""+treeLayout.isWordBranch());
        preferences.setProperty("isPhraseBranch",
                ""+treeLayout.isPhraseBranch());
        preferences.setProperty("branchingSpan",
                ""+treeLayout.getBranchingSpan());
        preferences.setProperty("branchingLength",
                ""+treeLayout.getBranchingLength());
        preferences.setProperty("gapSpan",
                ""+treeLayout.getGapSpan());

        preferences.setProperty("isCheckTreeAsCreated",""+checkTreeAsCreated);
        preferences.setProperty("isCheckTreeIgnoreCategoryCase",""+checkTreeIgnoreCategoryCase);
        preferences.setProperty("isCheckTreeIgnoreAllWords",""+checkTreeIgnoreAllWords);
        preferences.setProperty("isCheckTreeIgnoreMissingWords",""+checkTreeIgnoreMissingWords);
        preferences.setProperty("wordColor",""+wordColor.getRGB());
        preferences.setProperty("phraseColor",""+phraseColor.getRGB());
        preferences.setProperty("pendMoveColor",""+pendMoveColor.getRGB());
        preferences.setProperty("transgressionColor",""+transgressionColor.getRGB());
        preferences.setProperty("isFeaturesAddSquareBrackets",""+addSquareBrackets);
        preferences.setProperty("isCapitalizeCategories",""+capitalizeCategories);
        preferences.setProperty("isTopDown",""+topDown);

        preferences.setProperty("branchColor",""+branchStyle.getColor().getRGB());
        preferences.setProperty("branchWidth",""+branchStyle.getBranchWidth());
        preferences.setProperty("branchOnLength",""+branchStyle.getBranchOnLength());
        preferences.setProperty("branchOffLength",""+branchStyle.getBranchOffLength());
     }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static int getZoomPercent()
     ****/
    public static int getZoomPercent(){
        return zoomPercent;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static boolean isCheckTreeIgnoreCategoryCase()
     ****/
     public static boolean isCheckTreeIgnoreCategoryCase(){
         return checkTreeIgnoreCategoryCase;
     }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static boolean isCheckTreeIgnoreAllWords()
     ****/
     public static boolean isCheckTreeIgnoreAllWords(){
         return checkTreeIgnoreAllWords;
     }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static boolean isCheckTreeIgnoreMissingWords()
     ****/
     public static boolean isCheckTreeIgnoreMissingWords(){
         return checkTreeIgnoreMissingWords;
     }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static boolean isAddSquareBrackets()
     ****/
     public static boolean isAddSquareBrackets(){
         return addSquareBrackets;
     }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static boolean isCapitalizeCategories()
     ****/
     public static boolean isCapitalizeCategories() {
         return capitalizeCategories;
     }

      /***
       *****     <B><I>METHOD</I></B><BR>
       *****     public static boolean isTopDown()
       ****/
       public static boolean isTopDown(){
           return topDown;
       }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void updateLastGrammarFile()
     ****/
     public static void updateLastGrammarFile(){
         // Takes the path of the grammar currently held by FileManager and saves all preferences
         // right away.
         lastGrammarFile = FileManager.grammar.getAbsolutePath();
         savePreferences();
     }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static String getLastGrammarFile()
     ****/
     public static String getLastGrammarFile(){
         return lastGrammarFile;
     }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void setZoomFromText(String zoom)
     ****/
    public static void setZoomFromText(String zoom){
        // Drops the last character, which is expected to be a percent sign, before parsing. For
        // example, "150%" becomes 150. An empty string throws StringIndexOutOfBoundsException, and
        // text that is not a number throws NumberFormatException.
        zoom = zoom.substring(0,zoom.length()-1);
        setZoomPercent(Integer.parseInt(zoom));
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void setZoomPercent(int zoom)
     ****/
    public static void setZoomPercent(int zoom){
        // There is no range check on the value, and the open editors are refreshed at once, so
        // desktop must already exist.
        zoomPercent = zoom;
        desktop.refreshEditors();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static TextMetrics getDefaultTextFormat()
     ****/
    public static TextMetrics getDefaultTextFormat(){
        return defaultTextFormat;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static TreeDisplaySettings getTreeLayout()
     ****/
    public static TreeDisplaySettings getTreeLayout(){
        return treeLayout;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static BranchStyle getBranchStyle()
     ****/
    public static BranchStyle getBranchStyle(){
        return branchStyle;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static JLabel getStatusLabel()
     ****/
    public static JLabel getStatusLabel(){
        return statusLabel;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static GrammarList getGrammarRules()
     ****/
    public static GrammarList getGrammarRules(){
        // These three getters delegate to the grammar panel built in the constructor.
        return grammarPanel.getRules();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static RuleList getGrammarVariables()
     ****/
    public static RuleList getGrammarVariables(){
        return grammarPanel.getVariables();
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static GrammarLexicon getGrammarLexicon()
     ****/
    public static GrammarLexicon getGrammarLexicon(){
        return grammarPanel.getLexicon();
    }

    public static SyntaxTabsPanel getGrammarPanel() {
    	return grammarPanel;
    }
    
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void toggleGrammarFrame()
     ****/
     public static void toggleGrammarFrame(){
    	 	// The choice between show and hide depends only on the panel's current visibility. The
    	 	// trees and comments toggles below work the same way.
    	 	if(grammarFrame.isVisible()){
    	 		hideGrammarFrame();
    	 	}else{
    	 		showGrammarFrame();
    	 	}
     }
     
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void hideGrammarFrame()
     ****/
     public static void hideGrammarFrame(){
    	 	grammarFrame.setVisible(false);
    	 	// When the trees panel is also hidden, the main divider moves fully right so the
    	 	// desktop gets the whole width.
    	 	if(!treesFrame.isVisible()) mainSplit.setDividerLocation(1.0);
     }
     
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showGrammarFrame()
     ****/
     public static void showGrammarFrame(){
    	 	grammarFrame.setVisible(true);
    	 	// If the trees panel is showing, only the right-hand split is reset to half. Otherwise
    	 	// the main divider also returns to 0.75, for example after both panels were hidden and
    	 	// it sat at 1.0.
    	 	if(treesFrame.isVisible()) {
    	 		rightSplit.setDividerLocation(0.5);
    	 	}else{
    	 		mainSplit.setDividerLocation(0.75);
    	 		rightSplit.setDividerLocation(0.5);
    	 	}
     }
     
     /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static TreeSelectionList getTreePanel()
     ****/
    public static TreeSelectionList getTreePanel(){
        return treePanel;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void toggleTreesFrame()
     ****/
     public static void toggleTreesFrame(){
    	 	if(treesFrame.isVisible()){
    	 		hideTreesFrame();
    	 	}else{
    	 		showTreesFrame();
    	 	}
     }
     
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void hideTreesFrame()
     ****/
     public static void hideTreesFrame(){
    	 	treesFrame.setVisible(false);
    	 	// When the grammar panel is also hidden, the main divider moves fully right so the
    	 	// desktop gets the whole width.
    	 	if(!grammarFrame.isVisible()) mainSplit.setDividerLocation(1.0);
     }
     
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showTreesFrame()
     ****/
     public static void showTreesFrame(){
    	 	treesFrame.setVisible(true);
    	 	// Mirrors showGrammarFrame: the main divider is restored only when the grammar panel
    	 	// is hidden.
    	 	if(grammarFrame.isVisible()){
    	 		rightSplit.setDividerLocation(0.5);
    	 	}else{
    	 		mainSplit.setDividerLocation(0.75);
    	 		rightSplit.setDividerLocation(0.5);
    	 	}
     }
     
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static JTextArea getCommentArea()
     ****/
    public static JTextArea getCommentArea() {
        return commentArea;
    }

    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void toggleCommentsFrame()
     ****/
     public static void toggleCommentsFrame(){
    	 	if(commentsFrame.isVisible()){
    	 		hideCommentsFrame();
    	 	}else{
    	 		showCommentsFrame();
    	 	}
     }
     
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void hideCommentsFrame()
     ****/
     public static void hideCommentsFrame(){
    	 	// Only the visibility changes here; the left split's divider is not moved.
    	 	commentsFrame.setVisible(false);
     }
     
    /***
     *****     <B><I>METHOD</I></B><BR>
     *****     public static void showCommentsFrame()
     ****/
     public static void showCommentsFrame(){
    	 	commentsFrame.setVisible(true);
    	 	// Each time the comments panel is shown, the divider returns to 0.8, giving the
    	 	// desktop about four fifths of the height.
    	 	leftSplit.setDividerLocation(0.8);
     }
	
}
