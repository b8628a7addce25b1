/*
 * Runs a modal Swing dialog that takes the user through one grammar violation at a time on the
 * current tree and applies the fix they pick. A caller passes each ParseError to checkNode.
 * checkNode records the error in history, fills the fields and enables buttons through updateView
 * according to the violation kind, then blocks in show until a button hides or closes the dialog.
 * Each button handler calls a static run helper that forwards to a private edit method. These
 * methods rewrite nodes of the tree held by TreeBuilder.desktop and push a snapshot onto that
 * panel's undo history. The done and undone flags tell the caller whether an action was taken and
 * whether it was Undo.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for checking a tree against the grammar. Shows errors and options to
 * resolve them.
 */
public class CheckTreeDialog extends JDialog {
    /**
     * Shows the text of the word being checked.
     */
    protected JTextField wordField;

    /**
     * Displays a short message describing the current error.
     */
    protected JLabel messageLabel;

    /**
     * Holds suggestions for modifications (text, category, phrasal rule).
     */
    protected AutoCompleteListPanel suggestions;

    /**
     * The word that is being checked.
     */
    protected String wordText;

    /**
     * Used for deciding whether to continue checking.
     */
    protected boolean done;

    /**
     * Set when the user chose Undo.
     */
    protected boolean undone;

    /**
     * The node being checked.
     */
    protected SyntaxNode currentNode;

    /**
     * The current rule violation.
     */
    protected ParseError violation;

    /**
     * Holds the stack of violations accumulated for the currently checked tree.
     */
    protected ArrayList history;

    /**
     * The action buttons below are enabled, disabled or relabelled for each violation kind in
     * updateView, so a handler only runs in the cases updateView allows.
     */
    protected JButton ignoreButton;

    protected JButton addButton;

    protected JButton toCategoryButton;

    protected JButton changeButton;

    protected JButton deleteButton;

    protected JButton toPhraseButton;

    protected JButton undoButton;

    /**
     * Placeholder list filled with its one entry in the constructor. Several updateView cases and
     * emptySuggestions hand this same instance to the suggestions panel, so it must not be
     * modified elsewhere.
     */
    protected ArrayList noSuggestions = new ArrayList();

    /**
     * Constructs the dialog as a child of the given frame.
     * @param frame the parent component
     */
    public CheckTreeDialog(Frame frame) {
        // The third argument makes the dialog modal, which is why show in checkNode blocks until a
        // handler hides or disposes it.
        super(frame, "Check Tree Against Grammar", true);
        noSuggestions.add("(no suggestions)");
        this.history = new ArrayList();
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(10, 10, 5, 10));
        panel.setLayout(new BorderLayout());
        JPanel suggestionPanel = new JPanel();
        suggestionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        suggestionPanel.setLayout(new BorderLayout());
        JPanel fieldPanel = new JPanel();
        fieldPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // Two rows: the message label above the read-only word field.
        fieldPanel.setLayout(new GridLayout(2, 1, 5, 2));
        this.messageLabel = new JLabel("Not in lexicon:");
        fieldPanel.add(this.messageLabel);
        this.wordField = new JTextField();
        this.wordField.setEditable(false);
        this.wordField.setPreferredSize(new Dimension(280, 21));
        fieldPanel.add(this.wordField);
        suggestionPanel.add(fieldPanel, BorderLayout.NORTH);
        

        this.suggestions = new AutoCompleteListPanel("Suggestions:");
        this.suggestions.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.suggestions.setVisible(true);
        suggestionPanel.add(this.suggestions, BorderLayout.CENTER);
        panel.add(suggestionPanel, BorderLayout.CENTER);
        JPanel side1 = new JPanel();
        side1.setBorder(new EmptyBorder(20, 0, 5, 5));
        side1.setLayout(new FlowLayout());
        // Seven rows hold Ignore, Add, the hidden spacer, To Phrase, To Category, Change and
        // Delete in that order; adding a button needs a larger row count.
        JPanel actions = new JPanel(new GridLayout(7, 1, 5, 5));
        this.ignoreButton = new JButton("Ignore");
        ActionListener ignoreListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing the annotations means that a later checkNode call on this node returns
				// true at once without showing the dialog.
				currentNode.clearAnnotations();
				// Setting done before hiding makes checkNode return true; every action handler
				// follows this order.
				done = true;
				setVisible(false);
			}
		};
        this.ignoreButton.addActionListener(ignoreListener);
        this.ignoreButton.setMnemonic('i');
        actions.add(this.ignoreButton);
        this.addButton = new JButton("Add");
        ActionListener addListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Add is only enabled for word-not-in-lexicon cases, where the checked word sits
				// directly under a RuleAST whose head text is used as the category.
				RuleAST phraseNode = (RuleAST)currentNode.parent;
				String category = phraseNode.head.getText(); 
				// runAddToLexicon records the word and category pair through addItemIfValid. The
				// lexicon table is refreshed before runClearLexiconErrors runs a ReferenceRemover over
				// the current tree.
				runAddToLexicon(CheckTreeDialog.this, wordText, category);
				GrammarState.refreshLexicon();
				runClearLexiconErrors(CheckTreeDialog.this, wordText, category);				
				done = true;
				setVisible(false);
			}

			     
		};
        this.addButton.addActionListener(addListener);
        this.addButton.setMnemonic('a');
        actions.add(this.addButton);
        // An invisible button still occupies its grid cell, leaving a gap between the lexicon
        // actions and the tree-editing actions.
        JComponent spacer = new JButton("");
        spacer.setVisible(false);
        spacer.setPreferredSize(new Dimension(10, 8));
        actions.add(spacer);
        this.toPhraseButton = new JButton("To Phrase");
        ActionListener toPhraseListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                 runToPhrase(CheckTreeDialog.this);
                 // Annotations are cleared after the edit, so the edit method still sees the
                 // violation kind and node state it needs.
                 currentNode.clearAnnotations();
				 done = true;
                 setVisible(false);
				 }

			};
        this.toPhraseButton.addActionListener(toPhraseListener);
        this.toPhraseButton.setMnemonic('p');
        actions.add(this.toPhraseButton);
        this.toCategoryButton = new JButton("To Category");
        ActionListener toCategoryListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runToCategory(CheckTreeDialog.this);
                currentNode.clearAnnotations();
                done = true;
                setVisible(false);
            }
        };
        this.toCategoryButton.addActionListener(toCategoryListener);
        this.toCategoryButton.setMnemonic('g');
        actions.add(this.toCategoryButton);
        this.changeButton = new JButton("Change");
        ActionListener changeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 // Whatever text the suggestions panel currently holds, typed or selected, becomes
				 // the new name passed to applyChange.
				 runChange(CheckTreeDialog.this, suggestions.getText());
				 currentNode.clearAnnotations();
                 TreeBuilder.desktop.getCurrentTree().refreshView();
                 done = true;
				 setVisible(false);
				 }
		};
        this.changeButton.addActionListener(changeListener);
        this.changeButton.setMnemonic('c');
        actions.add(this.changeButton);
        this.deleteButton = new JButton("Delete");
        ActionListener deleteListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                 // Delete does not clear annotations; the removed node is no longer in the tree,
                 // so checkNode skips it through containsNode.
                 runDelete(CheckTreeDialog.this);
                 done = true;
				 setVisible(false);
				 }
			};
        this.deleteButton.addActionListener(deleteListener);
        this.deleteButton.setMnemonic('d');
        actions.add(this.deleteButton);
        side1.add(actions);
        panel.add(side1, BorderLayout.EAST);
        JPanel side2 = new JPanel(new FlowLayout());
        JPanel sw = new JPanel(new GridLayout(1, 3, 10, 0));
        JButton options = new JButton("Options...");
        options.addActionListener(new OptionsListener());
        sw.add(options);
        this.undoButton = new JButton("Undo");
        ActionListener undoListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                 // undo sets undone and rolls back the tree. The caller can read that flag through
                 // wasUndone after checkNode returns true.
                 undo();
                 done = true;
				 setVisible(false);
				 }
			};
        this.undoButton.addActionListener(undoListener);
        sw.add(this.undoButton);
        AbstractButton cancelButton = new JButton("Close");
        cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // Close disposes without setting done, so checkNode returns false and the caller
                // can stop checking.
                dispose();
			}
		});
        sw.add(cancelButton);
        side2.add(sw);
        panel.add(side2, BorderLayout.SOUTH);
        Container contentPane = getContentPane();
        contentPane.add(panel, BorderLayout.CENTER);
        // pack sizes the dialog from the preferred sizes (the word field asks for 280 by 21)
        // before resizing is locked and the dialog is centred on the frame.
        pack();
        setResizable(false);
        setLocationRelativeTo(frame);
    }

    /**
     * Shows the given violation and waits for the user's choice.
     * Returns true if the node needs no check or the user chose an action
     * (Ignore, Add, To Phrase, To Category, Change, Delete, Undo) and false
     * if the dialog was closed.
     */
    public boolean checkNode(ParseError problem) {
        // Both flags are reset on every call so that a result from the previous violation does not
        // leak into this one.
        this.done = false;
        this.undone = false;
        this.violation = problem;
        this.currentNode = this.violation.getNode();
        TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
        // A node removed or replaced by an earlier fix in the same pass is skipped and reported as
        // handled.
        if (!treePanel.containsNode((GrammarNode)this.currentNode))
            return true;
        // Nodes whose annotations were already cleared, for example by Ignore, need no decision.
        if (!this.currentNode.hasAnnotations())
            return true;
        // The violation is pushed before showing, so history holds the current violation as its
        // last entry; updateView and undo depend on this.
        this.history.add(this.violation);
        this.wordText = this.currentNode.getText();
        this.wordField.setText(this.wordText);
        this.messageLabel.setText(this.violation.getMessage());
        updateView();
        // When the node is not yet expanded, it is expanded and a snapshot labelled "CheckTree
        // Select" is pushed. undo rolls back until it reaches that label.
        if (!this.currentNode.isAutoExpand()) {
            this.currentNode.setAutoExpand(true);
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "CheckTree Select");
        }
        // Blocks until a button handler hides the dialog or Close disposes it.
        show();
        // Auto-expand is switched off after the user's choice, and the repaint shows the tree
        // without the forced expansion.
        this.currentNode.setAutoExpand(false);
        treePanel.repaint();
        return this.done;
    }

    /**
     * Renders the dialog to reflect the state of the current violation.
     */
    public void updateView() {
        boolean isRoot = false;
        // The node counts as root when its grandparent is the top of the current tree. Delete is
        // then disabled for the category and conflict kinds.
        if (this.currentNode.parent.parent == TreeBuilder.desktop.getCurrentTree().tree)
            isRoot = true;
        boolean parentKnown = false;
        // parentKnown is true when a transformed rule exists under the text of the node's parent
        // group. It gates To Phrase and To Category for words missing from the lexicon.
        RuleAST parentRule = GrammarState.getGrammar().findTransformedRule(
                this.currentNode.getParentGroup().getText());
        if (parentRule != null)
            parentKnown = true;
        boolean categoryKnown = false;
        if (GrammarState.getGrammar().findCategory(
                this.currentNode.getText()) != null)
            categoryKnown = true;
        // With the ignore-case option on, a category that differs only in letter case also counts
        // as known.
        if (TreeBuilder.isCheckTreeIgnoreCategoryCase()
                && GrammarState.getGrammar().containsCategoryIgnoreCase(
                        this.currentNode.getText()))
            categoryKnown = true;
        // Undo needs an earlier violation to return to: the current one is always the last history
        // entry, so one entry alone means nothing can be undone.
        if (this.history.size() > 1)
            this.undoButton.setEnabled(true);
        else
            this.undoButton.setEnabled(false);
        ArrayList fixes = new ArrayList();
        switch (this.violation.getKind()) {
        // Each case fills the suggestion list, label, word field and message, and enables only the
        // buttons whose edit methods handle that kind.
        case ParseError.KIND_CATEGORY_NOT_IN_RULES:
            // Suggestions come from the phrase enclosing the node; see parentPhrase for how that
            // ancestor is found.
            ArrayList cats = suggestionsFor(parentPhrase(this.currentNode));
            this.suggestions.setItems(cats);
            this.suggestions.setLabelText("Change Category to:");
            this.suggestions.setEnabled(true);
            this.suggestions.selectIndex(0);
            this.wordField.setText(this.currentNode.getText());
            this.messageLabel.setText("Not in rules");
            this.addButton.setEnabled(false);
            this.toPhraseButton.setEnabled(false);
            this.toCategoryButton.setEnabled(false);
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(!isRoot);
            break;
        case ParseError.KIND_WORD_AS_DAUGHTER:
            ArrayList phrases = suggestionsFor(this.currentNode.parent);
            this.suggestions.setItems(phrases);
            this.suggestions.setLabelText("Change to Category:");
            this.suggestions.setEnabled(true);
            this.suggestions.selectIndex(0);
            // Shows the node's name rather than its text, unlike most other cases.
            this.wordField.setText(this.currentNode.getName());
            this.messageLabel.setText("Invalid daughter for "
                    + ((RuleAST)this.currentNode.parent).head.getText()
                    + ": must not be a word");
            this.addButton.setEnabled(false);
            this.toPhraseButton.setEnabled(true);
            this.toCategoryButton.setEnabled(true);
            this.toCategoryButton.setText("To Category");
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            break;
        case ParseError.KIND_PHRASE_AS_DAUGHTER:
            phrases = lexiconWords(this.currentNode.parent);
            // When no words are found, the shared placeholder is shown and the list is disabled,
            // so Change would pass the placeholder text unless the user types a word.
            if (phrases.size() == 0) {
                phrases = this.noSuggestions;
                this.suggestions.setItems(phrases);
                this.suggestions.setEnabled(false);
            } else {
                this.suggestions.setItems(phrases);
                this.suggestions.setEnabled(true);
                this.suggestions.selectIndex(0);
            }
            this.suggestions.setLabelText("Change to Word:");
            this.wordField.setText(this.currentNode.getText());
            this.messageLabel.setText("Invalid daughter for "
                    + ((RuleAST)this.currentNode.parent).head.getText()
                    + ": must be a word");
            this.addButton.setEnabled(false);
            this.toPhraseButton.setEnabled(false);
            this.toCategoryButton.setEnabled(true);
            // The same To Category button is relabelled "To Word" here; its handler still calls
            // applyTreeChange.
            this.toCategoryButton.setText("To Word");
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            break;
        case ParseError.KIND_DAUGHTER_CONFLICT:
            phrases = emptySuggestions(this.currentNode);
            this.suggestions.setItems(phrases);
            this.suggestions.setLabelText("Change daughters to:");
            this.suggestions.setEnabled(false);
            // Shows the rule as "head -> daughters", for example a head NP with daughters Det and
            // N displays as "NP -> Det N " because joinNodeNames leaves a trailing space.
            this.wordField.setText(this.currentNode.getText()
                    + " -> "
                    + joinNodeNames(((RuleAST)this.currentNode.parent).tail
                            .getChildren()));
            this.messageLabel.setText("Conflict with rule for "
                    + this.currentNode.getText()
                    + ": invalid daughter(s)");
            this.addButton.setEnabled(false);
            this.toPhraseButton.setEnabled(true);
            // Converting to a word is offered only when the node's text is a known category,
            // ignoring case when that option is on.
            if (categoryKnown) {
                this.toCategoryButton.setEnabled(true);
                this.toCategoryButton.setText("To Word");
            } else
                this.toCategoryButton.setEnabled(false);
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(!isRoot);
            break;
        case ParseError.KIND_CATEGORY_AS_DAUGHTER:
            // Lexicon words are looked up for the enclosing phrase's head, which parentPhrase
            // finds up to three levels above this node.
            phrases = lexiconWords(parentPhrase(this.currentNode));
            if (phrases.size() == 0) {
                phrases = this.noSuggestions;
                this.suggestions.setItems(phrases);
                this.suggestions.setEnabled(false);
            } else {
                this.suggestions.setItems(phrases);
                this.suggestions.setEnabled(true);
                this.suggestions.selectIndex(0);
            }
            this.suggestions.setLabelText("Change to Word:");
            this.wordField.setText(this.currentNode.getName());
            this.messageLabel.setText("Invalid daughter for "
                    + parentPhrase(this.currentNode).head.getText()
                    + ": must be a word");
            this.addButton.setEnabled(false);
            this.toPhraseButton.setEnabled(false);
            this.toCategoryButton.setEnabled(true);
            this.toCategoryButton.setText("To Word");
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            break;
        case ParseError.KIND_WORD_NOT_IN_LEXICON_WITH_CATEGORY:
            phrases = lexiconWords(this.currentNode.parent);
            if (phrases.size() == 0) {
                phrases = this.noSuggestions;
                this.suggestions.setItems(phrases);
                this.suggestions.setEnabled(false);
            } else {
                this.suggestions.setItems(phrases);
                this.suggestions.setEnabled(true);
                this.suggestions.selectIndex(0);
            }
            this.suggestions.setLabelText("Change word to:");
            this.wordField.setText(this.currentNode.getText());
            this.messageLabel.setText("Not in Lexicon with category "
                    + ((RuleAST)this.currentNode.parent).head.getText());
            this.addButton.setEnabled(true);
            this.toPhraseButton.setEnabled(false);
            this.toCategoryButton.setEnabled(false);
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            break;
        case ParseError.KIND_WORD_NOT_IN_LEXICON:
            phrases = lexiconWords(this.currentNode.parent);
            if (phrases.size() == 0) {
                phrases = this.noSuggestions;
                this.suggestions.setItems(phrases);
                this.suggestions.setEnabled(false);
            } else {
                this.suggestions.setItems(phrases);
                this.suggestions.setEnabled(true);
                this.suggestions.selectIndex(0);
            }
            this.suggestions.setLabelText("Change word to:");
            this.wordField.setText(this.currentNode.getText());
            this.messageLabel.setText("Not in Lexicon");
            this.addButton.setEnabled(true);
            // Without a known parent rule, neither structural conversion is offered, only Add,
            // Change and Delete.
            if (parentKnown) {
                this.toPhraseButton.setEnabled(true);
                this.toCategoryButton.setEnabled(true);
                this.toCategoryButton.setText("To Category");
            } else {
                this.toPhraseButton.setEnabled(false);
                this.toCategoryButton.setEnabled(false);
            }
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            break;
        case ParseError.KIND_WORD_CAPITALIZATION:
            phrases = wordSuggestions(this.currentNode);
            this.suggestions.setItems(phrases);
            this.suggestions.setLabelText("Change word to:");
            this.suggestions.setEnabled(true);
            this.suggestions.selectIndex(0);
            this.wordField.setText(this.currentNode.getText());
            this.messageLabel.setText("Capitalization");
            this.addButton.setEnabled(true);
            this.toPhraseButton.setEnabled(false);
            this.toCategoryButton.setEnabled(false);
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            break;
        case ParseError.KIND_CATEGORY_CAPITALIZATION:
            // Suggestions are the distinct names that NameSearchVisitor finds in the transformed
            // rules for this node.
            fixes = capitalizationFixes(this.currentNode);
            this.suggestions.setItems(fixes);
            this.suggestions.setLabelText("Change Category to:");
            this.suggestions.setEnabled(true);
            this.suggestions.selectIndex(0);
            this.wordField.setText(this.currentNode.getText());
            this.messageLabel.setText("Capitalization");
            this.addButton.setEnabled(false);
            this.toPhraseButton.setEnabled(false);
            this.toCategoryButton.setEnabled(false);
            this.changeButton.setEnabled(true);
            this.deleteButton.setEnabled(!isRoot);
            break;
        default:
            break;
        }
    }

    /**
     * Returns all transformed rule names for a node of kind 2, otherwise the
     * distinct items collected from the transformed rule for the node's head.
     */
    private ArrayList suggestionsFor(SyntaxNode errorNode) {
        // For the root type every transformed rule name is offered, since the root has no head to
        // narrow the choice.
        if (errorNode.kind == GrammarState.ROOT_TYPE)
            return GrammarState.getGrammar().transformedRuleNames();
        RuleAST rule = GrammarState.getGrammar().findTransformedRule(((RuleAST)errorNode).head.getText());
        if (rule != null) {
            // return a list of all the items collected from the rule
            TokenCollector v = new TokenCollector();
            // The collector walks the whole rule, and unique drops repeats, so a rule mentioning
            // NP twice offers NP once.
            rule.accept(v);
            return unique(v.getItems());
        } else {
            // An unknown head yields an empty list rather than null.
            return new ArrayList();
        }
    }

    /**
     * Returns suggestions for the head of the given phrase node.
     */
    private ArrayList lexiconWords(SyntaxNode errorNode) {
        // The node is cast to RuleAST, so callers must pass a phrase node, such as a word's parent
        // or the result of parentPhrase.
        return GrammarState.collectWordsFor(((RuleAST)errorNode).head);
    }

    /**
     * Returns suggestions found by the given node's text.
     */
    private ArrayList wordSuggestions(SyntaxNode errorNode) {
        // The false flag is passed through to findItemsByName unchanged.
        return GrammarState.findItemsByName(
                errorNode.getText(), false);
    }

    /**
     * Returns the distinct names found for the given node in the transformed rules.
     */
    private ArrayList capitalizationFixes(SyntaxNode node) {
        ArrayList result = new ArrayList();
        // One visitor is reused for every rule; after each rule its found flag decides whether
        // that rule's found name is collected.
        NameSearchVisitor visitor = new NameSearchVisitor(node, false);
        ArrayList rules = GrammarState.getGrammar().getTransformedRules();
        int cnt = rules.size();
        for (int i = 0; i < cnt; i++) {
            RuleAST rule = (RuleAST)rules.get(i);
            rule.accept(visitor);
            if (visitor.isFound()) {
                if (Parser.debug)
                    System.out.println( "******* ******* IDAST.checkRules (vs.isTargetFound())");
                result.add(visitor.getFoundName());
            }
        }
        return unique(result);
    }

    /**
     * Returns a list with a (no suggestions) message.
     */
    private ArrayList emptySuggestions(SyntaxNode errorNode) {
        // Always returns the shared placeholder list whatever node is given, so the conflict case
        // shows "(no suggestions)".
        return noSuggestions;
    }
    /**
     * Used for add new word to lexicon.
     */
    private void addToLexicon(String word, String category) {
        // The word and category are wrapped as a TextPair; whether it is stored is decided by
        // addItemIfValid.
        GrammarState.addItemIfValid(new TextPair(word, category));
    }

    /**
     * Runs a ReferenceRemover for the given word and category over the current tree.
     */
    private void clearLexiconErrors(String word, String category) {
        ReferenceRemover remover = new ReferenceRemover(word, category);
		// The remover visits the whole current tree from its root, not only the checked node.
		TreeBuilder.desktop.getCurrentTree().tree.accept(remover);
    }

    /**
     * Applies the change specified in the given command string.
     */
    private void applyChange(String newName) {
        SyntaxNode errorNode = this.currentNode;
        int kind = this.violation.getKind();
        // Each branch edits the tree for one violation kind and then pushes a snapshot under a
        // label naming the edit, which Undo can step back through.
        if (kind == ParseError.KIND_WORD_AS_DAUGHTER) {
            this.currentNode.setLabel(newName);
            // The node becomes a category and its enclosing phrase becomes a rule with a category
            // head, so the word now names a category.
            this.currentNode.kind = SyntaxNode.KIND_CATEGORY;
            RuleAST rule = parentPhrase(this.currentNode);
            rule.kind = SyntaxNode.KIND_RULE;
            rule.head.kind = SyntaxNode.KIND_CATEGORY;
            TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "To Category");
        } else if (kind == ParseError.KIND_PHRASE_AS_DAUGHTER) {
            this.currentNode.setLabel(newName);
            this.currentNode.kind = SyntaxNode.KIND_WORD;
            TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "To Word");
        } else if (kind == ParseError.KIND_CATEGORY_AS_DAUGHTER) {
            RuleAST rule = parentPhrase(this.currentNode);
            // The new word becomes the phrase's text, and currentNode moves to the rule's tail so
            // later steps act on the new word node.
            rule.setText(newName);
            this.currentNode = rule.tail;
            TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "To Word");
        } else if (kind == ParseError.KIND_DAUGHTER_CONFLICT) {
            RuleAST rule = (RuleAST)this.currentNode.parent;
            ArrayList oldNodes = rule.getDaughters();
            // The node takes over the rule's move state and its place in the grandparent, becoming
            // the new parent of the daughters listed in newName.
            this.currentNode.copyMoveState(rule);
            rule.parent.replaceNode(rule, this.currentNode);
            // Tokens are split on whitespace. Each token reuses a matching old daughter or else
            // becomes a new category node. For "Det N" with old daughters det and Adj, det is
            // reused and relabelled Det, N is created, and Adj is left over.
            StringTokenizer tokens = new StringTokenizer(newName);
            while (tokens.hasMoreTokens()) {
                String nodeName = tokens.nextToken();
                SyntaxNode n = findNodeNamed(nodeName, oldNodes);
                if (n == null)
                    n = new GrammarNode(nodeName, null, SyntaxNode.KIND_CATEGORY);
                // addDaughter's return value replaces currentNode, so each later token is added to
                // the node it returns.
                this.currentNode = this.currentNode.addDaughter(this.currentNode, n);
            }
            // findNodeNamed removed each reused daughter from oldNodes, so only the daughters not
            // named in newName are prepared for removal here.
            deleteNodes(oldNodes);
            TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "Change Daughters");
        } else {
            // Every other kind, such as the lexicon and capitalization errors, is a plain relabel
            // of the node.
            this.currentNode.setLabel(newName);
            TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "Rename");
        }
    }

    /**
     * When the node is the head of its rule, the whole rule is removed from the grandparent;
     * otherwise only the node is removed from its parent. Each removal is first passed to
     * prepareForRemoval.
     */
    private void deleteNode() {
        // no matter what the problem, delete the current node
        if (this.currentNode.parent instanceof RuleAST
                && ((RuleAST)this.currentNode.parent).head == this.currentNode) {
            CanvasMouseListener.getInstance().prepareForRemoval(this.currentNode.parent);
            this.currentNode.parent.parent
                    .replaceNode(this.currentNode.parent, null);
        } else {
            CanvasMouseListener.getInstance().prepareForRemoval(this.currentNode);
            this.currentNode.parent.replaceNode(this.currentNode, null);
        }
        TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
        treePanel.pushHistory(
                treePanel.tree.duplicate(treePanel.tree.parent),
                "Delete");
    }

    private void applyTreeChange() {
        // add each word of the current node's label as a new daughter of its phrase
        String newName = this.currentNode.getLabel();
        int kind = this.violation.getKind();
        if (kind == ParseError.KIND_WORD_NOT_IN_LEXICON) {
            RuleAST rule = (RuleAST)this.currentNode.parent;
            // Each whitespace-separated word of the label becomes a new category daughter of the
            // parent rule; a label "big dog" adds two daughters, big and dog.
            StringTokenizer tokens = new StringTokenizer(newName);
            while (tokens.hasMoreTokens()) {
                String nodeName = tokens.nextToken();
                SyntaxNode n = new GrammarNode(nodeName, null, SyntaxNode.KIND_CATEGORY);
                rule.addDaughter(rule, n);
            }
            TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "To Category");
        } else
        // turn the daughters of the currentNode into a single node, treating the
        // labels as single word
        if (kind == ParseError.KIND_DAUGHTER_CONFLICT) {
            RuleAST rule = (RuleAST)this.currentNode.parent;
            ArrayList oldNodes = rule.getDaughters();
            StringBuffer text = new StringBuffer("");
            // Daughter strings are joined with single spaces and trimmed, so daughters Det and N
            // become the single word text "Det N".
            for (int i = 0; i < oldNodes.size(); i++) {
                text.append(oldNodes.get(i).toString());
                text.append(" ");
            }
            rule.setText(text.toString().trim());
            // currentNode moves to the rule's tail, which now carries the joined word.
            this.currentNode = rule.tail;
            TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "To Word");
        } else {
            // For any other kind the label is passed to applyChange, which applies that kind's own
            // rename.
            applyChange(newName);
            TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
            treePanel.pushHistory(
                    treePanel.tree.duplicate(treePanel.tree.parent),
                    "Rename");
        }
    }

    private void convertToPhrase() {
        int kind = this.violation.getKind();
        String newName;
        if (kind == ParseError.KIND_WORD_AS_DAUGHTER) {
            // For a word under a phrase-only rule, changing its kind is enough to make it a
            // phrase.
            this.currentNode.kind = SyntaxNode.KIND_PHRASE;
        } else if (kind == ParseError.KIND_DAUGHTER_CONFLICT) {
            // For a conflict, the daughters' names are joined (with a trailing space) and added as
            // one phrase node to the rule.
            newName = joinNodeNames(((RuleAST)this.currentNode.parent).tail.getChildren());
            this.currentNode.parent.addPhraseNode(newName);
        } else if (kind == ParseError.KIND_WORD_NOT_IN_LEXICON) {
            // For a word missing from the lexicon, the rule tail's label becomes the new phrase.
            newName = ((RuleAST)this.currentNode.parent).tail.getLabel();
            this.currentNode.parent.addPhraseNode(newName);
        }
        // The snapshot is pushed for every kind, including kinds that no branch above changed.
        TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
        treePanel.pushHistory(
                treePanel.tree.duplicate(treePanel.tree.parent),
                "To Phrase");
    }

    private ArrayList unique(ArrayList items) {
        // A HashSet drops duplicates but not order, so the returned list's order is unspecified:
        // NP, VP, NP gives two items in any order.
        HashSet set = new HashSet();
        for (Iterator i = items.iterator(); i.hasNext();)
            set.add(i.next());
        return new ArrayList(set);
    }

    private RuleAST parentPhrase(SyntaxNode errorNode) {
        // A node that is its parent rule's tail belongs to that rule.
        if (errorNode.parent instanceof RuleAST
                && ((RuleAST)errorNode.parent).tail == errorNode)
            return (RuleAST)errorNode.parent;
        // Otherwise the search climbs one more level, and then assumes the great-grandparent is
        // the phrase, failing with a ClassCastException or NullPointerException if it is not.
        if (errorNode.parent.parent instanceof RuleAST)
            return (RuleAST)errorNode.parent.parent;
        return (RuleAST)errorNode.parent.parent.parent;
    }

    /**
     * Returns a SyntaxNode from the given list that has the given name.
     */
    private SyntaxNode findNodeNamed(String name, ArrayList daughters) {
        for (Iterator i = daughters.iterator(); i.hasNext();) {
            SyntaxNode node = (SyntaxNode)i.next();
            // Each daughter is tested for an exact match and then for a match ignoring case before
            // moving on. With daughters [np, NP] and name "NP", np is returned, relabelled NP and
            // its annotations cleared.
            if (name.equals(node.getText())) {
                // The match is removed from the caller's list so it cannot be reused for a later
                // token. The method returns at once, so the iterator is not advanced after the
                // removal.
                daughters.remove(node);
                return node;
            } else if (name.equalsIgnoreCase(node.getText())) {
                daughters.remove(node);
                node.setLabel(name);
                node.clearAnnotations();
                return node;
            }
        }
        return null;
    }

    /**
     * Blanks each node in the given list.
     */
    private void deleteNodes(ArrayList daughters) {
        for (Iterator i = daughters.iterator(); i.hasNext();) {
            SyntaxNode node = (SyntaxNode)i.next();
            // Nodes are only passed to prepareForRemoval; the list and the tree links are not
            // changed here.
            CanvasMouseListener.getInstance().prepareForRemoval(node);
        }
    }

    /**
     * Joins the names of the given nodes, each followed by a space.
     */
    private String joinNodeNames(ArrayList nodes) {
        StringBuffer sb = new StringBuffer("");
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            SyntaxNode node = (SyntaxNode)i.next();
            // Uses getName, not getText, and appends a space after every name, so the result ends
            // with a space unless the list is empty.
            sb.append(node.getName());
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Lets the caller tell, after checkNode returns true, whether the choice was Undo.
     */
    public boolean wasUndone() {
        return undone;
    }

    /**
     * Undo a correction entered through checkNode.
     */
    protected void undo() {
        this.undone = true;
        TreePanel treePanel = TreeBuilder.desktop.getCurrentTree();
        // At least one step is always undone. Further steps follow until the next undo would
        // reverse a "CheckTree Select" snapshot. This assumes such a label is in the panel's
        // history; otherwise the loop does not stop there.
        treePanel.undo();
        while (!treePanel.getUndoLabel().equals("Undo CheckTree Select"))
            treePanel.undo();
        // Two entries are dropped: the violation just shown and the one before it, which is
        // presumably revisited after the rollback. With history [A, B], both are removed.
        this.history.remove(this.history.size() - 1);
         this.history.remove(this.history.size() - 1);
    }

    /**
     * Empties the violation history so Undo starts out disabled for the next tree.
     */
    public void clearHistory() {
        this.history.clear();
    }

    /**
     * The static run helpers let the anonymous button listeners reach the private edit methods
     * through the dialog instance.
     */
    static void runToPhrase(CheckTreeDialog dialog) {
        dialog.convertToPhrase();
    }

    static void runToCategory(CheckTreeDialog dialog) {
        dialog.applyTreeChange();
    }

    static void runDelete(CheckTreeDialog dialog) {
        dialog.deleteNode();
    }

    static void runChange(CheckTreeDialog dialog, String newName) {
        dialog.applyChange(newName);
    }
    
    /**
     * Runs clearLexiconErrors, a ReferenceRemover pass over the current tree.
     */
    static void runClearLexiconErrors(CheckTreeDialog dialog, String word, String category) {
        dialog.clearLexiconErrors(word, category);
    }

    static void runAddToLexicon(CheckTreeDialog dialog, String word, String category) {
        dialog.addToLexicon(word, category);
    }

}
