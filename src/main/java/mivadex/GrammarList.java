package mivadex;

/**
 * Display the grammar in a list on the left side of the interface.
 */
public class GrammarList extends StringList
{
	/**
	 * Add an item to the the list and also to the core grammar
	 * @param node The tree that is to be added.
	 */
	public void addItem(RuleAST node)
	{
		// Adds the rule to the grammar first, then appends its text, with no sorting and no
		// duplicate check.
		GrammarState.getGrammar().addRule(node);
		model.addElement(node.toString());
	}
}
