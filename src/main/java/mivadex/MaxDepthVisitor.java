package mivadex;

public class MaxDepthVisitor implements ASTVisitor 
{
	/**
	 * -1 means no moved node has been seen.
	 */
	private int maxValue = -1;
	private boolean flagged = false;
	public MaxDepthVisitor()
	{
	}
	/**
	 * Get the largest move index found.
	 * @return The largest move index, or -1 if none was found.
	 */
	public int getMaxValue(){ return maxValue; }
	public boolean isFlagged()
	{
		return flagged;	
	}
	public void visitNode(final RuleAST l)
	{
		// Nodes of kind 2 skip both their own move check and their head; the tail is always
		// visited.
		if (l.kind != GrammarState.ROOT_TYPE){
			if (l.isMoved()){
				flagged = true;
				updateMax(l.getMoveIndex());
			}
			l.head.accept(this);
		}
		l.tail.accept(this);
	}
	public void visitList(final SeqAST l)
	{
		int n = l.children.size();
		for (int k=0;k<n;k++)
			((SyntaxNode) l.children.get(k)).accept(this);
	}
	public void visitGroup(final GrammarNode g)
	{
		//set the boolean if any element is found with a movement flag set
		//check the element for the move index, if the flag is set
		if (g.isMoved()){
			flagged = true;
			updateMax(g.getMoveIndex());
		}
	}
	/**
	 * Keeps only the largest index seen.
	 */
	public void updateMax(int v)
	{
		if (v > maxValue)
			maxValue = v;
	}
	/**
	 * Leaves contribute nothing.
	 */
	public void visitLeaf(final GrammarAst g)
	{
	}
	public void visitOrList(final OrListNode l)
	{
		int n = l.children.size();
		for (int k=0;k<n;k++)
			((SyntaxNode) l.children.get(k)).accept(this);
	}
}
