package mivadex;

/**
 * Adds a fixed offset to every move index and move-target index in a tree. Example: with offset 3,
 * move index 2 becomes 5. Leaves are unchanged.
 */
public class OffsetShifter
	implements ASTVisitor {

	private int
		offset;

	public OffsetShifter(int offset) {
		this.offset = offset;
	}

	/** Ask this rule to accept this visitor.
	 *
	 * Traverse the tree for constraints
	 * 
	 * @param node the rule to send it to
	 */
	public void visitNode(RuleAST node) {
		// A root-type rule's head holds the tree name and carries no move indices, so only its
		// tail is shifted.
		if(node.kind != GrammarState.ROOT_TYPE) {
			if(node.isMoved())
				node.setMoveIndex(node.getMoveIndex() + offset);
			if(node.isMoveTarget())
				node.setMoveTargetIndex(
					node.getMoveTargetIndex() + offset);
			// Look down the tree
			node.head.accept(this);
		}
		// Look down the tree
		node.tail.accept(this);
	}

	/** Ask this list to accept this visitor.
	 *
	 * @param daughters list of daughters to search
	 */
	public void visitList(SeqAST daughters) {
		for(int i = 0, length = daughters.children.size(); i < length; i++)
			((SyntaxNode)daughters.children.get(i)).accept(this);
	}

	/** Ask this group to accept this visitor.
	 *
	 * @param group the group to check
	 */
	public void visitGroup(GrammarNode group) {
		if(group.isMoved())
			group.setMoveIndex(group.getMoveIndex() + offset);
		if(group.isMoveTarget())
			group.setMoveTargetIndex(
				group.getMoveTargetIndex() + offset);
	}

	/** Ask the leaf to accept this visitor.
	 *
	 * @param leaf the leaf to check
	 */
	public void visitLeaf(GrammarAst leaf) {
	}

	/** Ask the OrListNode to accept this visitor.
	 *
	 * @param orList OrListNode to check
	 */
	public void visitOrList(OrListNode orList) {
			for(int i = 0, length = orList.children.size(); i < length; i++)
			((SyntaxNode)orList.children.get(i)).accept(this);
	}

}
