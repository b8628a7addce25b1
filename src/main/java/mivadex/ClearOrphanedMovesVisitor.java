/*
 * Walks rules and sequences to drop move annotations whose partner is gone: a node with no move
 * source has its move target removed, and a node with no move destination has its move cleared.
 * Root-kind rules are not checked and their head is skipped, but their tail is still walked;
 * leaves and or-lists stop the walk, so groups under an or-list keep their marks.
 */
package mivadex;

/* ClearOrphanedMoves - Clear Orphaned Move Annotations:

   Clears move indices that no longer have a matched pair 
*/

public class ClearOrphanedMovesVisitor implements ASTVisitor {
    public ClearOrphanedMovesVisitor() {  }

    public void visitNode(RuleAST rast) {
    	if(Parser.debug)
        	System.out.println("******* ******* VisitorClearOrphanedMoves.VisitRuleAST rast: " + rast.toString());

    	if(rast.kind != GrammarState.ROOT_TYPE)
    	{
        	// The head is handled before the rule's own check, so nested nodes are cleaned first.
        	rast.head.accept(this);
        	clearOrphans(rast);
    	}
        rast.tail.accept(this);
    }

    public void visitList(SeqAST sast) {
    	if(Parser.debug)
        	System.out.println("******* ******* VisitorClearMoveAndMoveFrom.VisitSeqAST sast: " + sast.toString());
    	int i;
    	int n = sast.children.size();
    	for(i=0;i<n;i++)
    	{
        	if(Parser.debug)
            	System.out.println("******* ******* VisitorClearMoveAndMoveFrom.VisitSeqAST i: " + i);
    		SyntaxNode node = (SyntaxNode)sast.children.get(i);
        	node.accept(this);
    	}
    }
    
    public void visitGroup(GrammarNode idast) {
    	if(Parser.debug)
    		System.out.println("******* ******* VisitorClearMoveAndMoveFrom.VisitIDAST idast: " + idast.toString());
		clearOrphans(idast);
    }

    public void visitLeaf(GrammarAst node) {
    }

    public void visitOrList(OrListNode node) {
    }

    private void clearOrphans(SyntaxNode snode)
    {
		if(snode.getMoveFrom() == null)
			snode.removeMoveTarget();
		if(snode.getMoveTo() == null)
			snode.clearMove();
    }
    
}// ClearOrphanedMovesVisitor
