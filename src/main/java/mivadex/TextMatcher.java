package mivadex;

/**
 * Looks for a node whose label contains the word as a substring and stops at the first match.
 * Example: the word "N" matches "NP".
 */
public class TextMatcher
	implements ASTVisitor {

	/** Label to match */
	private String
		word;

	/** True if there is a match */
	private boolean
		found;

	public TextMatcher(SyntaxNode node) {
		word = node.getLabel();
		// Start with no match
		found = false;
	}

	public boolean isFound() {
		return found;
	}

	/** Ask the rule to accept this visitor.
	 *
	 * @param node the rule node
	 */
	public void visitNode(RuleAST node) {
		// Check the left-side only if this rule isn't a root
		if(node.kind != GrammarState.ROOT_TYPE) {
			node.head.accept(this);
			if(found)
				return;
		}
		// Always check the right branch
		node.tail.accept(this);
	}

	/** Ask the list to accept this visitor.
	 *
	 * @param daughters the daughters to check
	 */
	public void visitList(SeqAST daughters) {
		for(int i = 0, length = daughters.children.size(); i < length; i++) {
			((SyntaxNode)daughters.children.get(i)).accept(this);
			// Stop at the first match
			if(found)
				break;
		}
	}

	/** Ask the node to accept this visitor.
	 *
	 * @param node label to check
	 */
	public void visitGroup(GrammarNode node) {
		 // Sets found either way, so the flag reflects the last group visited. Every loop stops on
		 // the first true, so a later group never clears a match.
		 if(node.getLabel().indexOf(word) > -1)
			found = true;
		else
			found = false;
	}

	/** Ask the node to accept this visitor.
	 *
	 * @param node leaf to check
	 */
	public void visitLeaf(GrammarAst node) {
	}

	/** Ask the OrListNode to accept this visitor.
	 *
	 * @param orlist OrListNode to check
	 */
	public void visitOrList(OrListNode orlist) {
		for(int i = 0, length = orlist.children.size(); i < length; i++) {
			((SyntaxNode)orlist.children.get(i)).accept(this);
			if(found)
				break;
		}
	}
}
