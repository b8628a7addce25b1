package mivadex;

import java.util.HashMap;

/* MoveMatch - Match Move Pairs:

   Re-links the move pairs inside a copied subtree. A copy made with duplicateWithoutMoves keeps the
   move flags and indices but has no moveTo/moveFrom links; a moved node and a move
   target with the same index are linked to each other again. Nodes whose partner is
   not in the subtree stay unlinked (ClearOrphanedMovesVisitor then clears them).
*/

public class MoveMatchVisitor implements ASTVisitor {
    // Whichever end of a pair comes first is parked under its index until the other end
    // is found, as Parser.findMatchingMove does.
    private HashMap movedNodes;
    private HashMap targetNodes;

    public MoveMatchVisitor() {
    	movedNodes = new HashMap();
    	targetNodes = new HashMap();
    }

    public void visitNode(RuleAST rast) {
    	if(Parser.debug)
        	System.out.println("******* ******* VisitorMoveMatch.VisitRuleAST rast: " + rast.toString());

    	// Same walk as ClearOrphanedMovesVisitor: the head and the rule itself are skipped for
    	// kind 2.
    	if(rast.kind != GrammarState.ROOT_TYPE)
    	{
        	rast.head.accept(this);
        	matchMoves(rast);
    	}
        rast.tail.accept(this);
    }

    public void visitList(SeqAST sast) {
    	int n = sast.children.size();
    	for(int i=0;i<n;i++)
    	{
    		SyntaxNode node = (SyntaxNode)sast.children.get(i);
        	node.accept(this);
    	}
    }

    public void visitGroup(GrammarNode idast) {
		matchMoves(idast);
    }

    public void visitLeaf(GrammarAst node) {
    }

    public void visitOrList(OrListNode node) {
    }

    private void matchMoves(SyntaxNode snode)
    {
		if(snode.isMoved())
		{
			String i = "" + snode.getMoveIndex();
			SyntaxNode moveTarget = (SyntaxNode)targetNodes.remove(i);
			if(moveTarget != null)
			{
				snode.setMoveTo(moveTarget);
				moveTarget.setMoveFrom(snode);
			}
			else
				movedNodes.put(i, snode);
		}
		if(snode.isMoveTarget())
		{
			String i = "" + snode.getMoveTargetIndex();
			SyntaxNode moveFrom = (SyntaxNode)movedNodes.remove(i);
			if(moveFrom != null)
			{
				moveFrom.setMoveTo(snode);
				snode.setMoveFrom(moveFrom);
			}
			else
				targetNodes.put(i, snode);
		}
    }

}// MoveMatchVisitor
