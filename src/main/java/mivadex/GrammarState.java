package mivadex;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Central application state, kept in statics. The single instance exists so that its constructor
 * builds the initial project, grammar and history when the class is loaded.
 */
public class GrammarState {
    // An empty token value
    public final static String EMPTY = "";

    public static FileManager project;
    
    /** The set of rules and lexicon for the current project */
    private static GrammarAst grammar;

    /*
           Application State variables.
         */

    public static boolean strictMode;

    /** True if auto-draw mode is on */
    public static boolean assistedDrawOn;

    /** Used to generate the default tree names */
    public static int treeCounter = 0;

    public static List history;
    /**
     * Static initializers run in textual order. A static field the constructor sets must not be
     * given an initializer below this line, or that initializer would overwrite the constructor's
     * value.
     */
    private static GrammarState instance = new GrammarState();

    public static String savingAsName = "";

    public static GrammarState getInstance() {
        return instance;
    }

    /**
     * Restore the state defaults.
     */
    public static void reset() {
      strictMode = false;
      assistedDrawOn = false;
      treeCounter = 0;
    }

    /**
     * Create a grammar state.
     */
    private GrammarState() {
        project = new FileManager();
        if (Parser.debug)
          System.out.println("******* GrammarState Constuctor: Grammar Constructor");
        grammar = new GrammarAst(GrammarState.EMPTY);
        history = new ArrayList();
    }

    /**
     * Return the grammar referenced by this state.
     *
     * @return the grammar
     */
    public static GrammarAst getGrammar() {
        return grammar;
    }

    /**
     * Set the grammar referenced by this state.
     *
     * @param grammar the grammar
     */
    static void setGrammar(GrammarAst grammar) {
        GrammarState.grammar = grammar;
    }

    /*
            Checkers for project state variables
         */

    /**
     * Return the number of rules contained in this state.
     *
     * @return the number of gramer rules
     */
    public static int getRuleCount() {
        return grammar.getRules().size();
    }

    /**
     * Return the number of transformed rules contained in this state.
     *
     * @return the number of transformed gramer rules
     */
    public static int getTransformedRuleCount() {
        return grammar.getTransformedRules().size();
    }

    /**
     * Return the current rule generation mode.
     *
     * @return the mode
     */
    public static int getMode() {
        if(TreeBuilder.isTopDown())
            return MODE_TREE;
        else
            return MODE_SENTENCE;
    }

    /**
     * ROOT_TYPE is also the kind value that marks a rule as a whole tree, where the head holds the
     * tree name.
     */
    public static final int 	MODE_TREE = 0,
                              MODE_SENTENCE = 1,
    // New rule types
                              ROOT_TYPE = 2;

    /**
     * Return the transformed rule at a specified position.
     *
     * @param position the position
     *
     * @return the rule
     */
    public static RuleAST getTransformedRule(int position) {
        return (RuleAST)grammar.getTransformedRules().get(position);
    }

    /*
            Mutators for project state variables
         */
    /**
     * Add a new tree using the default top-down insertion mode.
     */
    public void addNewTree() {
        RuleAST
            rule = null;
        String
            name = EMPTY;

        // If the grammar mode is for a single root per tree
        if(getMode() == MODE_TREE) {
            String
                symbol = promptNewRoot();
            // Abort if the user didn't make a selection
            if(symbol == null || symbol.equals(""))
                return;
            // Generate a name for the tree
            name = nextTreeName();
            // Create a single-node rule
            rule = createTreeFromRule(name, symbol);
        }

        // If the grammar mode is for an entire sentence per tree
        if(getMode() == MODE_SENTENCE) {
            String
                string = promptSentence();
            // Abort if the user didn't make a selection
            if(string == null)
                return;
            if(string.trim().equals(EMPTY))
                return;
            // Generate a name for the tree
            name = nextTreeName();
            // Create a sentence rule
            rule = createTreeFromSentence(name, tokenize(string));
        }
        // Set the tree to unused
        rule.head.setUnused(true);
        
        // Add the tree
        addTree(rule);
        // Update state
        EditMenu.setTreeItemsEnabled(true);
        EditorToolBar.setUnusedState(true);

        // Get the desktop
        TreeDesktop desktop = TreeBuilder.desktop;
        // Open a view window with the tabname as title
        desktop.createFrame(name);
        TreePanel
            panel = desktop.currentFrame.treeView;
        try {desktop.currentFrame.setSelected(true);}
        catch (Exception e) {;}
        // Add the tree
        attachToView(rule, panel);
        // Store the creation in undo
        panel.pushHistory(
            panel.
            tree.duplicate(panel.tree.parent),
          "Add Tree");

    }

    /**
     * Create a tree from a single rule.
     * @param name the tree name
     * @param symbol the root symbol string
     * @return a new rule
     */
    public RuleAST createTreeFromRule(String name, String symbol) {
        // Create a root node
        GrammarNode
            head = new GrammarNode(name, null, ROOT_TYPE);

        SyntaxNode
            group = new GrammarNode(symbol, null, SyntaxNode.KIND_RULE);

        RuleAST
            rule = new RuleAST(head, group, grammar);
        rule.setTextStyle(TreeBuilder.getDefaultTextFormat());
        rule.setBorderStyle(TreeBuilder.getTreeLayout());
        rule.setSpacing(TreeBuilder.getBranchStyle());

        rule.kind = ROOT_TYPE;

        head.parent = rule;
        group.parent = rule;

        return rule;
    }

    /**
     * Create a tree from a sentence string.
     * @param name the tree name
     * @param daughters the sentence nodes
     * @return a new rule
     */
    public RuleAST createTreeFromSentence(String name, SeqAST daughters) {
        // Create a root node
        GrammarNode
            head = new GrammarNode(name, null, ROOT_TYPE);

        RuleAST
            rule;
        SyntaxNode
            child;

        if(daughters.childCount() > 1) {
            rule = new RuleAST(head, daughters, grammar);
            head.parent = rule;
            daughters.parent = rule;
        }
        else {
            child = new GrammarNode(
                daughters.getChild(0).getLabel(),
                null, SyntaxNode.KIND_WORD);

            rule = new RuleAST(head, child, grammar);
            head.parent = rule;
            child.parent = rule;
        }

        rule.kind = ROOT_TYPE;
        return rule;
    }

    /**
     * Add a tree to the tree store and mark as modified.
     * @param rule the rule to add
     */
    public void addTree(RuleAST rule) {
        if(Parser.debug) System.out.println("GrammarState********************addTree");
        
        grammar.addRule(rule);
        TreeBuilder.getTreePanel().insertSorted(rule);
        markDirty();
    }

    /**
     * Add a copy of a tree to a view window.
     *
     * @param rule the tree to attach
     * @param panel the tree view to attach it to
     */
    public void attachToView(RuleAST rule, TreePanel panel) {
        panel.tree = (RuleAST)rule.duplicate(grammar);
        panel.tree.head.setUnused(rule.head.isUnused());
        // Make the added tree the hover node
        panel.hoverNode = panel.tree;
        // Validate
        panel.refreshView();
        // Restore the tree's parent
        panel.tree.duplicate(panel.tree.parent);
    }

    /**
     * Add a new root node to a grammar and todesktop.
     */
    public void addRoot() {
        if(Parser.debug) System.out.println("******* ******* addRoot");
        
        // Can't operate on a null view
        if(TreeBuilder.desktop.currentEditor() == null)
            return;

        String
            symbol = getInstance().promptNewRoot();
        if(symbol == null || symbol.equals(""))
            return;

        addRootNamed(symbol);
    }

    /**
     * Add a new root node with a given category symbol to the desktop.
     *
     * @param symbol root symbol
     */
    public void addRootNamed(String symbol) {
        // Check for cancellation of manual input
        if(symbol == null)
            return;
        TreePanel
            panel = TreeBuilder.desktop.currentEditor();
        // Add the tree
        attachToView(createTreeFromRule(panel.tree.getLabel(), symbol), panel);
        // Store the creation in undo
        panel.pushHistory(
            panel.
            tree.duplicate(panel.tree.parent),
          "New Root");
        // Update state
        EditMenu.setTreeItemsEnabled(true);
        EditorToolBar.setEditingEnabled(true);
    }

    /**
     * Flag the grammar as modified.
     */
    public void markDirty() {
        FileManager.grammar.modified = true;
    }

    /**
     * Present several menus to the user for selecting the new root symbol.
     * 
     * @return the symbol selected by the user
     */
    public String promptNewRoot() {
        // Now prompt the choice of grammar elements as top
        int
            length = getTransformedRuleCount();
        SymbolInsertDialog
            dialog;
        String
            message;
        // If there are grammar elements to select from
        if(length > 0) {
            String[]
                elements = new String[length];
            for(int i = 0; i < length; i++)
                elements[i] = getTransformedRule(i).getLabel();
            // Set the message based on drawing mode
            if(! assistedDrawOn)
                message = "Enter the new root:";
            else
                message = "Select the new root:";
            dialog = new SymbolInsertDialog(main.frame, elements, "New Root", message);
            TreeBuilder.dialog = dialog;
            // The visible row count is capped at 8 and only set above 4 choices. Example: 12 rules
            // give 8 rows, while 3 rules keep the dialog default.
            length = length > 8 ? 8 : length;
            if(length > 4)
                dialog.setVisibleRows(length);
            // Set text mode
            if(! assistedDrawOn) {
                dialog.setControlsEnabled(true);
            }
            else {
                dialog.setControlsEnabled(false);
            }
            // TreeBuilder.dialog points at the open dialog only while it is showing.
            dialog.show();
            TreeBuilder.dialog = null;
            if(dialog.isConfirmed())
                return dialog.getSymbol();
            return null;
        }
        SymbolInputDialog
            i_dialog;
        // Otherwise allow text entry
        i_dialog= new SymbolInputDialog(
            main.frame, "New Root",
            "Enter the new root:");
        TreeBuilder.dialog = i_dialog;
        i_dialog.show();
        TreeBuilder.dialog = null;
        if(i_dialog.getAccepted())
            return i_dialog.getText();
        return null;
    }

    /**
     * Find any lexicon terms that have a given node for a category.
     *
     * @param node the node to compare
     *
     * @return an array of all matching lexicon terms sorted alphabetically
     */
    public static ArrayList collectWordsFor(SyntaxNode node) {
        ArrayList<String>
          symbols = new ArrayList<String>();
        TextPair
            pair;
        // Loop through all the lexicon elements in the grammar
        for(ListIterator i = grammar.getLexicon().listIterator();
            i.hasNext(); ) {
            // Get the lexicon pair
            pair = (TextPair)i.next();
            // If the category matches the one we're looking up
            if(pair.first.equals(node.getText())) {
                // Insert alphabetically
                insertSorted(pair.second, symbols);
            }
        }

        return symbols;
    }

    /**
     * Use a simple sort to insert a symbol into another list in
     * alphabetical order.
     *
     * @param symbol the symbol to add
     * @param symbols the array
     */
    public static void insertSorted(Object symbol, ArrayList symbols) {
        String
            entry;
        int
            length = symbols.size(),
            i;

        // Empty lists don't need sorting
        if(length == 0) {
            // An empty list receives the symbol at index 0, the same result the loop's
            // fall-through would give.
            symbols.add(0, symbol);
            return;
        }
        for(i = 0; i < length; i++) {
            entry = symbols.get(i).toString();
            if(symbol.toString().compareToIgnoreCase(entry) < 0) {
                symbols.add(i, symbol);
                return;
            }
        }
        // Otherwise, append the symbol
        symbols.add(i, symbol);
    }

    /**
     * Present a dialog-box menu for selecting a lexicon symbol within the specified
     * node's category.
     *
     * @param node a node containing the current category symbol
     *
     * @return the name of the selected tree
     */
    public static String promptTerminateWord(SyntaxNode node) {
        // Get all lexicon terms for the given category
        ArrayList<String>
            symbols = collectWordsFor(node);
        // If there are any terms in the lexicon for that category
        int
            length = symbols.size();
        SymbolInsertDialog
            dialog;
        SymbolInputDialog
            i_dialog;

        if(length > 0) {
            String[]
              elements = new String[length];
            for(int i = 0; i < length; i++)
                elements[i] = symbols.get(i);

            // Pop up a menu of the terms
            dialog = new SymbolInsertDialog(
                main.frame, elements,
              "Terminate With Word", "Enter word:");
            dialog.show();

            if(dialog.isConfirmed())
                return dialog.getSymbol();
            return null;
        }
        // Terminate with a word typed by the user
        // Pop up an input dialog to get the word for that category
          i_dialog = new SymbolInputDialog(
              main.frame, "Terminate With Word",
              "Enter word:");
      TreeBuilder.dialog = i_dialog;
          i_dialog.show();
      TreeBuilder.dialog = null;
          // Use the entered symbol
          if(i_dialog.getAccepted())
            return i_dialog.getText();
          return null;
    }

    /**
     * Present several menus to the user for selecting the top cluster.
     */
    public void addSentence() {
        if(Parser.debug) System.out.println("******* ******* addSentence");
        
        // Can't operate on a null view
        if(TreeBuilder.desktop.currentEditor() == null)
            return;

        String
            string = getInstance().promptSentence();
        // Check for cancellation of manual input
        if(string == null)
            return;
        if(string.trim().equals(EMPTY))
            return;

        addSentenceFrom(string);
    }

    /**
     * Add a new sentence node with a given sentence symbol to the desktop.
     *
     * @param string sentence string
     */
    public void addSentenceFrom(String string) {
        // Check for cancellation of manual input
        if(string == null)
            return;
        // Break the string into tokens
        SeqAST
            daughters = tokenize(string);
        TreePanel
            panel = TreeBuilder.desktop.currentEditor();

        attachToView(createTreeFromSentence(panel.tree.getLabel(), daughters), panel);
        // Store the creation in undo
        panel.pushHistory(
            panel.
            tree.duplicate(panel.tree.parent),
          "New Sentence");
        // Update state
        EditMenu.setTreeItemsEnabled(true);
        EditorToolBar.setEditingEnabled(true);
    }

    /**
     * Create an array of nodes based on a sentence string.
     *
     * @param string sentence string
     */
    public SeqAST tokenize(String string) {
        // Break the string into tokens
        SeqAST
            list = new SeqAST(null);
        SyntaxNode
            leaf;
        StringTokenizer
            st = new StringTokenizer(string);
        String
            token;

        while(st.hasMoreTokens()) {
            token = st.nextToken();
            if(Parser.debug) System.out.println("******* ******* st.nextToken(): " + token );
            // Add the terminal leaf node
            leaf = new GrammarNode(token, null, SyntaxNode.KIND_WORD);
            list.children.add(leaf);
            leaf.parent = list;
        }
        
        return list;
    }

    /**
     * Present a dialog to the user for retrieving the sentence string.
     *
     * @return the string entered by the user
     */
    public String promptSentence() {
        SymbolInputDialog
            i_dialog;
        // Allow text entry
        i_dialog= new SymbolInputDialog(
            main.frame, "New Sentence",
            "Enter the new sentence:");
        TreeBuilder.dialog = i_dialog;
        i_dialog.show();
        TreeBuilder.dialog = null;
        if(i_dialog.getAccepted())
            return i_dialog.getText();
        return null;
    }

    /**
     * Return a new name for use as an identifier.
     *
     * Tree names are prefixed by "TREE".
     * These are checked for conflicts and a safe unique name is returned
     *
     * @return a new tree name
     */
    public static String nextTreeName() {
        // Create the next available tree name
        treeCounter++;
        String
            name =
                "TREE" + String.valueOf(treeCounter);
        // Look for a free name
        while(grammar.getTree(name) != null) {
            treeCounter++;
            name =
                "TREE" + String.valueOf(treeCounter);
        }
        return name;
    }

    /**
     * Store a tree taken from the desktop in the tree store.
     *
     * @param root the tree root
     */
    public void saveTree(SyntaxNode root) {
        if(Parser.debug) System.out.println("******* ******* ******* GrammarState - SaveTree root: " + root.toString());

        String
            name = root.getLabel();
        SyntaxNode
            daughter = null;
        // If that one was found in the store, remove and update
        RuleAST
            tree = grammar.getTree(name);
        if(tree != null)
            removeTree(tree);
        // Create a permant tree with the pattern as its only item
        GrammarNode
            head = new GrammarNode(name, null, ROOT_TYPE);

        head.setUnused( ((RuleAST)root).isUnused() );

        // For a root-type rule only its tail is carried over, so the new head replaces the old one
        // rather than nesting it. Any other node is carried over whole.
        if(root instanceof RuleAST && (((RuleAST)root).kind == ROOT_TYPE))
            daughter = ((RuleAST)root).tail.duplicate(null);
        else
            daughter = root.duplicate(null);

        tree = new RuleAST(head, daughter, grammar);
        tree.kind = ROOT_TYPE;

        tree.setTextStyle(root.getTextStyle());
        tree.setBorderStyle(root.getBorderStyle());
        tree.setSpacing(root.getSpacing());
        head.parent = tree;
        daughter.parent = tree;
        if(Parser.debug) System.out.println("******* ******* ******* GrammarState - new Tree: " + tree.toString());
        TreeBuilder.getTreePanel().addNode(tree);
        
        FileManager.grammar.modified = true;
        // Enable the edit menu
        if(grammar.trees.size() > 0) {
          EditMenu.setTreeItemsEnabled(true);
        }
        EditorToolBar.setUnusedState(true);
    }

    /**
     * Store a tree taken from the desktop in the tree store under a new name.
     *
     * @param root the tree root
     * @param name the tree name
     */
    public void saveTreeAs(SyntaxNode root, String name) {
        if(Parser.debug) System.out.println("******* ******* ******* GrammarState - SaveTreeAs: " + root.toString());

        if(Parser.debug) System.out.println("******* ******* ******* GrammarState - SaveTreeAs: " + root.getLabel());

        if(!confirmOverwrite(root, name))
          return;

        // Create a permant tree with the pattern as its only item
        GrammarNode
          head = new GrammarNode(name, null, ROOT_TYPE);
        SyntaxNode
          daughter;

        if(root instanceof RuleAST && (((RuleAST)root).kind == ROOT_TYPE))
          daughter = ((RuleAST)root).tail.duplicate(null);
        else
          daughter = root.duplicate(null);

        RuleAST
          tree = new RuleAST(head, daughter, grammar);
        tree.kind = ROOT_TYPE;

        tree.setTextStyle(root.getTextStyle());
        tree.setBorderStyle(root.getBorderStyle());
        tree.setSpacing(root.getSpacing());

        // Add the tree
        head.parent = tree;
        daughter.parent = tree;
        // Record the source tree's name while the copy is added
        savingAsName = root.getLabel();
        addTree(tree);
        // Open a view
        // Get the desktop
        TreeDesktop
          desktop = TreeBuilder.desktop;
        // Open a view window with the tabname as title
        desktop.createFrame(name);
        TreePanel
            panel = desktop.currentFrame.treeView;
        // Show the tree
        attachToView(tree, panel);
        // Store the creation in undo
        panel.pushHistory(
            panel.
            tree.duplicate(panel.tree.parent),
          "Add Tree");
        savingAsName = GrammarState.EMPTY;
    }

    /**
     * Return false if the user declines to overwrite an existing tree.
     * Inform the user and perform the overwrite if necessary.
     *
     * @param root the tree root
     * @param name the tree name
     */
    public boolean confirmOverwrite(SyntaxNode root, String name) {
        if(Parser.debug) System.out.println("******* ******* ******* GrammarState - confirmSaveAs: " + root.toString());

        if(Parser.debug) System.out.println("******* ******* ******* GrammarState - confirmSaveAs: " + root.getLabel());

        String
          message = null;

        // Check whether the user is forcing a rename of the tree
        if(grammar.getTree(name) != null) {
          int
            result = JOptionPane.showConfirmDialog(
              main.frame,
              name + " already exists. Do you want to replace it?",
              "Tree Builder",
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE);
          // Abort the save if the user chickened-out
          if(result != JOptionPane.YES_OPTION)
            return false;
          // Otherwise, remove the existing tree
            TreeBuilder.getTreePanel().removeTreeByName(name);
          // Close the frame showing it
          TreeBuilder.desktop.closeFrame(name);
        }
        return true;
    }

     /**
     * Activates/deactivates assisted-draw
     */
    public static void toggleConstraints() {
        if(Parser.debug) System.out.println("******* ******* ******* GrammarState.assistedDrawToolBarClick");

        if(EditMenu.assistedDrawItem.isSelected()) {
            if(Parser.debug) System.out.println("******* ******* ******* Set Constraints set off ");
            EditMenu.assistedDrawItem.setSelected(false);
            assistedDrawOn = false;
            EditorToolBar.updateAssistedDrawIcon(false);
        }
        else {
            if(Parser.debug) System.out.println("******* ******* ******* Set Constraints set on ");
            EditMenu.assistedDrawItem.setSelected(true);
            assistedDrawOn = true;
            EditorToolBar.updateAssistedDrawIcon(true);
        }
        EditMenu.updateMenus();
        EditorToolBar.updateToolbarState();
    }

    /**
     * Synchronize toggle buttons for assisted-draw and absolute positioning.
     */
    public static void syncConstraints() {
        if(Parser.debug) System.out.println("******* ******* ******* GrammarState.setConstraints");
        
        if(EditMenu.assistedDrawItem.isSelected()) {
          if(Parser.debug) System.out.println("******* ******* ******* Constraints set on ");
          assistedDrawOn = true;
          EditorToolBar.updateAssistedDrawIcon(true);
        }
        else {
          if(Parser.debug) System.out.println("******* ******* ******* Constraints set off ");
          assistedDrawOn = false;
          EditorToolBar.updateAssistedDrawIcon(false);
        }
        EditMenu.updateMenus();
        EditorToolBar.updateToolbarState();
    }

      /**
     * Remove a variable rule from the grammar.
     *
     * @param tree the tree to remove
     */
    static void removeVariable(RuleAST tree) {
        grammar.removeVariable(tree);
    }
    
    /**
     * Present a dialog to the user for creating grammar rules.
     */
    static void editGrammar() {
        RuleSetupDialog
            rules = new RuleSetupDialog(main.frame);
        // Pass in the current grammar
        rules.setRules(grammar.getRules());
        rules.setVariables(grammar.getVariables());
        rules.setCategories(grammar.getCategories());

        rules.show();
        // When the dialog is accepted, save the grammar
        if(rules.isConfirmed()) {
            grammar.clearRules();
            grammar.clearVariables();
            grammar.clearCategories();
            FileManager.grammar.modified = true;
            // Remove the rules
            TreeBuilder.getGrammarRules().clearItems();
            TreeBuilder.getGrammarVariables().clearItems();

            Object[]
                rulebody = rules.getRules();
            Object[]
                lexicalbody = rules.getVariables();
            Object[]
                categories = rules.getCategories();
            for(int i = 0; i < rulebody.length; i++)
                addRuleFromText((String)rulebody[i]);
            for(int i = 0; i < lexicalbody.length; i++)
                addLexicalFromText((String)lexicalbody[i]);

            for(int i = 0; i < categories.length; i++)
                addCategoryIfAbsent((String)categories[i]);

            if(Parser.debug) System.out.println("********************grammar.getRuleList().toString(): " + String.valueOf(grammar.getRules().toString()));
            if(Parser.debug) System.out.println("********************grammar.getTransformedRuleList().toString(): " + String.valueOf(grammar.getTransformedRules().toString()));
            if(Parser.debug) System.out.println("********************grammar.getLexicalCategoryList().toString(): " + String.valueOf(grammar.getCategories().toString()));
            if(Parser.debug) System.out.println("********************grammar.getTransformedLexicalCategoryList().toString(): " + String.valueOf(grammar.getOrderedCategories().toString()));

        }
    }

        /**
     * Present a dialog to the user for editing the lexicon.
     */
    static void editLexicon() {
        // Create the lexicon dialog
        LexiconSetupDialog
            lexicon = new LexiconSetupDialog(main.frame);
        // Get the permanent lexicon
        AbstractList
            trees = grammar.getLexicon();
        // Create a copy
        ArrayList
            copy = new ArrayList();
        for(ListIterator i = trees.listIterator(); i.hasNext(); )
            copy.add(((TextPair)i.next()).copy());
        lexicon.setItems(copy);
        lexicon.show();
        // When the dialog is accepted, save the lexicon
        if(lexicon.isAccepted()) {
            // Wipe the previous lexicon
            grammar.clearLexicon();
            FileManager.grammar.modified = true;
            for(Iterator i = lexicon.getItems().iterator(); i.hasNext(); )
                addItemIfValid(i.next());
            // Update the tree list
            refreshLexicon();
        }
    }

    /**
     * Update the table panel in the grammar setup dialog.
     */
    static void refreshLexicon() {
        // Fill the grammar window
        ArrayList
            terminals = grammar.getLexicon();
        // Add the contents of the table and update the view
        TreeBuilder.getGrammarPanel().setWords(terminals);
    }

     /**
     * Remove a tree from the grammar.
     *
     * @param tree the tree to remove
     */
    static void removeTree(RuleAST tree) {
        grammar.removeTree(tree);
    }

    /**
     * Add a rule to the grammar state and mark it as modified.
     *
     * @param text contains the tokenized rule
     */
    public static void addRuleFromText(String text) {
        // This counter only numbers the debug trace lines.
        int
            i = 0;
        if(Parser.debug) System.out.println("i " + String.valueOf(i++));
        SyntaxNode
            rule = null;
        RuleAST
            tree = new RuleAST(null, null, grammar);
        if(Parser.debug) System.out.println("i " + String.valueOf(i++));
        try {
            // Parse the text
            // Add a period as necessary
            text = withPeriod(text);
            TokenScanner
                stream = new TokenScanner(text);
            Parser
                parser = new Parser(stream, GrammarState.EMPTY);
            parser.setGrammar(grammar);
            // Make sure the rule belongs to this grammar
            tree = (RuleAST)parser.parseRule(null).duplicate(grammar);
        }
        // Display an informative error dialog if a problem occurs
        catch(IOException e) {
            new JOptionPane();
            JOptionPane.showMessageDialog(
                main.frame,
                "IOError: " +
                String.valueOf(e.getMessage()));
            FileManager.grammar.saveAs();
            System.exit(-1);
        }
        catch(SyntaxException e) {
            new JOptionPane();
            JOptionPane.showMessageDialog(
                main.frame,
                "Syntax error: " +
                String.valueOf(e.getMessage()));
            return;
        }
        if(Parser.debug) System.out.println("i " + String.valueOf(i++));
        // Add the rule to the grammar nodes
        TreeBuilder.getGrammarRules().addItem(tree);
        FileManager.grammar.modified = true;
        // Make sure the edit menu and other elements are enabled
        EditMenu.setAssistedDrawEnabled(true);
        EditorToolBar.setAssistedDrawEnabled(true);
    }

    /**
     * Add a lexical rule to the grammar state and mark it as modified.
     *
     * @param text the input stream for the lexical rule
     */
    public static void addLexicalFromText(String text) {
        String
            symbol;
        RuleAST
            tree = new RuleAST(null, null, grammar);
        try {
            // Parse the text
            // Add a period as necessary
            text = withPeriod(text);
            TokenScanner
                stream = new TokenScanner(text);
            Parser
                parser = new Parser(stream, GrammarState.EMPTY);
            parser.setGrammar(grammar);
            // Make sure the rule belongs to this grammar
            tree = (RuleAST)parser.parseVariable(null).duplicate(grammar);
            tree.kind = SyntaxNode.KIND_VARIABLE;
        }
        // Display an informative error dialog if a problem occurs
        catch(IOException e) {
            new JOptionPane();
            JOptionPane.showMessageDialog(
                main.frame,
                "IOError: " +
                String.valueOf(e.getMessage()));
            FileManager.grammar.saveAs();
            System.exit(-1);
        }
        catch(SyntaxException e) {
            new JOptionPane();
            JOptionPane.showMessageDialog(
                main.frame,
                "Syntax error: " +
                String.valueOf(e.getMessage()));
            return;
        }
        // Replace any existing variable
        RuleAST
            variable = null;
        // A NullPointerException from the lookup is reported as an invalid rule, and nothing is
        // added.
        try {variable = grammar.findVariable(tree.head.getLabel());}
        // Display an informative error dialog if a problem occurs
        catch(NullPointerException e) {
            new JOptionPane();
            JOptionPane.showMessageDialog(
                main.frame,
                "Invalid Rule");
            return;
        }
        if(variable != null) {
            // Request confirmation to overwrite
            int
                option = JOptionPane.showConfirmDialog(
                    main.frame,
                  "Variable for " +
                  tree.head.getLabel() +
                  " already exists. Do you want to replace it?",
                  "Tree Builder",
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE);
            // Abort the save if the user chickened-out
            if(option != JOptionPane.YES_OPTION)
                return;
            else {
                // Remove the tree
                removeVariable(variable);
                // Remove the text-body representation
                TreeBuilder.getGrammarVariables().removeMatching(variable.toString());
            }
        }
        // Add to the memory body
        TreeBuilder.getGrammarVariables().addRule(tree);
        FileManager.grammar.modified = true;
    }

    /**
     * If a category isn't recorded, store it and mark the grammar as modified.
     * @param category the category string
     */
    public static void addCategoryIfAbsent(String category) {
        String
            s = null;
        // Skip category if it exists
        s = grammar.findLexiconCategory(category);
        if(s == null) {
            getGrammar().addCategory(category);
            FileManager.grammar.modified = true;
        }
    }

    /**
     * Matches each lexicon pair's second element against the string, exactly or ignoring case.
     * Returns the matching TextPair objects, possibly none.
     */
    static ArrayList findItemsByName(String string, boolean matchCase) {
        ArrayList
            results = new ArrayList();
        boolean
            found;
        TextPair
            pair;
        // Search the lexicon for items with matching names
        for(Iterator i = grammar.getLexicon().iterator(); i.hasNext(); ) {
            pair = (TextPair)i.next();
            found = false;
            // Match case
            if(matchCase) {
                if(pair.second.equals(string))
                    found = true;
            }
            // Ignore case
            else if(pair.second.equalsIgnoreCase(string))
                    found = true;
            // Add as a match
            if(found)
                results.add(pair);
        }
        return results;
    }

    /**
     * Add a lexical pair to the grammar state and mark it as modified.
     *
     * @param item the lexical pair to add
     */
    public static void addItemIfValid(Object item) {
        TextPair
            pair = (TextPair)item;
        // Skip pairs with an empty side
        if(pair.first.equals(GrammarState.EMPTY) || pair.second.equals(GrammarState.EMPTY))
            return;
        // Try to get a valid binary phrase from the pair
        RuleAST
            rule = pair.toBinaryPhrase();
        // Add to the temporary store until saved
        getGrammar().addLexicon(rule);
            FileManager.grammar.modified = true;
}

    /** Put a period at the end of a string.
     *
     * @param text the string to convert
     *
     * @return  string with a period at the end of it
     */
    public static String withPeriod(String text) {
        if(text.endsWith("."))
            return text;
        return text.concat(".");
    }

    /**
     *shuts the system down.
     * Prompts the user to save if needed
     */
    public static void quit(){
        // Update the grammar files list
        TreeBuilder.saveRecentFiles("TreeBuilderProjectHistory.dat");
        // Allow the user to save before quitting
        if(FileManager.grammar.modified) {
            String
                name = FileManager.grammar.getName();
            if(name.equals(GrammarState.EMPTY))
                name = FileManager.grammarName;
            int
                option =
                    JOptionPane.showConfirmDialog(
                        main.frame,
                        "Do you want to save the changes you made to " +
                        name + "?",
                        "Tree Builder",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
            // NO exits without saving, and CANCEL or closing the dialog returns to the editor. YES
            // falls through to the exit below once the project is saved; a cancelled Save As
            // returns to the editor.
            if(option == JOptionPane.NO_OPTION) {
                TreeBuilder.updateLastGrammarFile(); System.exit(0); //Quits
            }
            else if(option == JOptionPane.CANCEL_OPTION ||
                    option == JOptionPane.CLOSED_OPTION)
                return;
            else if(FileManager.grammar.getName().equals(GrammarState.EMPTY))
                FileManager.grammar.saveAs();
            else
                FileManager.grammar.save();
            if(FileManager.grammar.modified)
                return;
        }
        TreeBuilder.updateLastGrammarFile(); System.exit(0); //Quits
    }
}
