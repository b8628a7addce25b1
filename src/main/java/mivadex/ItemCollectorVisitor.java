package mivadex;

import java.util.ArrayList;

/* ItemCollector - Collect annotations:   Creates and returns a 
collection of the first annotation of each annotated group.
*/

public class ItemCollectorVisitor implements ASTVisitor {

    // The collected values are placed in here.
	protected ArrayList collected;
    public ItemCollectorVisitor() { collected = new ArrayList(); collected.clear(); }
    public ArrayList getCollected() { return collected; }


    public void visitNode(RuleAST rast) {
    	// The head of a node whose kind is 2 is skipped. The tail is always visited.
    	if(rast.kind != GrammarState.ROOT_TYPE)
    	{
    		rast.head.accept(this);
    	}
        rast.tail.accept(this);
    }

    public void visitList(SeqAST sast) {
    	int i;
    	int n = sast.children.size();
    	for(i=0;i<n;i++)
    	{
    		SyntaxNode node = (SyntaxNode)sast.children.get(i);
        	node.accept(this);
    	}
    }
    
    /**
     * Only a group's first annotation is collected, and its children are not visited. Items follow
     * tree order: head before tail, children by index.
     */
    public void visitGroup(GrammarNode idast) {
    	if(idast.hasAnnotations())
			collected.add(idast.getFirstAnnotation());
    }

    public void visitLeaf(GrammarAst node) {
    }

    public void visitOrList(OrListNode orl) {
    	int i;
    	int n = orl.children.size();
    	for(i=0;i<n;i++)
    	{
    		SyntaxNode node = (SyntaxNode)orl.children.get(i);
        	node.accept(this);
    	}
    }
}// ItemCollectorVisitor
