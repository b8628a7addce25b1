package mivadex;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * A tabbed panel that holds the rules, variables,
 * and lexicon editors.
 */
public class SyntaxTabsPanel extends JPanel {
    private GrammarList rules;
    private RuleList variables;
    private GrammarLexicon lexicon;

    /**
     * Constructs a new panel.
     */
    public SyntaxTabsPanel() {
        setLayout(new BorderLayout());
        rules = new GrammarList();
        JScrollPane rulePane = new JScrollPane(rules);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Rules", rulePane);

        variables = new RuleList();
        JScrollPane variablesPane = new JScrollPane(variables);
        tabs.addTab("Variables", variablesPane);

        // The lexicon takes the grammar's symbols once, at construction, so GrammarState must
        // already hold a grammar when this panel is built.
        lexicon = new GrammarLexicon(GrammarState.getGrammar().getSymbols());
        // The lexicon starts disabled. Nothing in this class enables it again, so callers must do
        // that through getLexicon().
        lexicon.setEnabled(false);
        // Unlike the other two tabs, the lexicon is added without a scroll pane around it.
        tabs.addTab("Lexicon", lexicon);

        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Returns the rules list.
     */
    public GrammarList getRules() {
        return rules;
    }

    /**
     * Returns the variables list.
     */
    public RuleList getVariables() {
        return variables;
    }

    /**
     * Returns the lexicon list.
     */
    public GrammarLexicon getLexicon() {
        return lexicon;
    }

    /**
     * Sets the words to appear in the lexicon.
     */
    public void setWords(ArrayList words) {
        lexicon.setWords(words);
    }

    /**
     * Removes all words from the lexicon.
     */
    public void clearLexicon() {
        lexicon.clear();
    }
}
