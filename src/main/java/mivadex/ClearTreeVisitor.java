/*
 * Clears annotations on each non-root rule and on each group reached through rule heads, rule
 * tails and sequence children. A root rule keeps its annotations and its head is not visited,
 * though its tail is; leaves and or-lists are not descended, so groups beneath an or-list keep
 * theirs.
 */
package mivadex;

/* ClearTree - Clear Annotations and Move Indices:

   Removes all tree annotations and move indices
*/

public class ClearTreeVisitor implements ASTVisitor {
    public ClearTreeVisitor() {  }

    public void visitNode(RuleAST rast) {
    	if(Parser.debug)
        	System.out.println("******* ******* VisitorClearTree.VisitRuleAST rast: " + rast.toString());

    	if(rast.kind != GrammarState.ROOT_TYPE)
    	{
        	// Nodes in the head are cleared before the rule itself.
        	rast.head.accept(this);
        	rast.clearAnnotations();
    	}
        rast.tail.accept(this);
    }

    public void visitList(SeqAST sast) {
    	if(Parser.debug)
        	System.out.println("******* ******* VisitorClearTree.VisitSeqAST sast: " + sast.toString());
    	int i;
    	int n = sast.children.size();
    	for(i=0;i<n;i++)
    	{
        	if(Parser.debug)
            	System.out.println("******* ******* VisitorClearTree.VisitSeqAST i: " + i);
    		SyntaxNode node = (SyntaxNode)sast.children.get(i);
        	node.accept(this);
    	}
    }
    
    public void visitGroup(GrammarNode idast) {
    	if(Parser.debug)
    		System.out.println("******* ******* VisitorClearTree.VisitIDAST idast: " + idast.toString());
		idast.clearAnnotations();
    }

    public void visitLeaf(GrammarAst node) {
    }

    public void visitOrList(OrListNode node) {
    }
}// ClearTreeVisitor
