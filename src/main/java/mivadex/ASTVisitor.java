package mivadex;

/**
 * Visit the nodes of a syntax tree.
 * For example, the MaxDepthVisitor visits nodes and records the
 * largest move index found.
 */
public interface ASTVisitor {
	/**
	 * Visit the RuleAST node
	 * @param l The RuleAST node whose children are to be visited.
	 */
	public void visitNode(RuleAST l);
	/**
	 * Visit the leaf node
	 * @param g The leaf node in question
	 */
	public void visitLeaf(GrammarAst g);
	/**
	 * Visit a GrammarNode.
	 */
	public void visitGroup(GrammarNode g);
	/**
	 * Visit an OrList node.
	 */
	public void visitOrList(OrListNode l);
	/**
	 * Visit a sequence node.
	 */
	public void visitList(SeqAST l);
}//end ASTVisitor
