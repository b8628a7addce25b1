/*
 * Walks a grammar syntax tree depth first and, at each node it reaches, sets one or two style
 * properties to null according to the mode given at construction. Rules pass to head then tail;
 * or-lists, sequences and feature lists pass to each child; a group passes to its child feature
 * list and then its insertion.
 */
package mivadex;

import java.util.ArrayList;

/* ClearLinks - Clear links of the given mode:

   Removes all links associated with the given mode
*/

public class ClearLinksVisitor implements ASTVisitor {
    
    /**
     * Each mode picks what clearLinks resets: text style, border style, spacing, or spacing
     * together with outer spacing.
     */
    public static final int MODE_TREE = 0;
    public static final int MODE_KIND = 1;
    public static final int MODE_GROUP = 2;
    public static final int MODE_GROUP_BOTH = 3;
    
    protected int mode;
   
    public ClearLinksVisitor(int m) {
    	mode = m;	
    }

    public void visitLeaf(GrammarAst leaf) {
    	clearLinks(leaf);
    	visitAll(leaf.getRules());
    }

    public void visitNode(RuleAST rast) {
    	clearLinks(rast);
    	rast.head.accept(this);
    	rast.tail.accept(this);
    }

    public void visitOrList(OrListNode orl) {
    	clearLinks(orl);
    	visitAll(orl.children);
    }

    public void visitList(SeqAST sast) {
    	clearLinks(sast);
		visitAll(sast.children);
    }
    
    public void visitGroup(GrammarNode idast) {
		clearLinks(idast);
		
		if (idast.hasChildren())
			visitFeatureList(idast.getChildGroup());
		
		if(idast.hasInsertion()){
			idast.getInsertion().accept(this);
		}
    }
    
    public void visitFeatureList(FeatureList flist) {
    	
    	clearLinks(flist);
    	visitAll(flist.children);
    }

    protected void clearLinks(SyntaxNode node)
    {
    	// A mode outside 0 to 3 clears nothing, but the walk still reaches every node.
    	if(mode == MODE_TREE)
    		node.setTextStyle(null);
		else if(mode == MODE_KIND)
			node.setBorderStyle(null);
		else if(mode == MODE_GROUP)
			node.setSpacing(null);
		else if(mode == MODE_GROUP_BOTH)
		{
			node.setSpacing(null);
			node.setOuterSpacing(null);
		}
    }
    
	/**
	 * Reads the size once and casts each element, so an element that isn't a SyntaxNode throws
	 * ClassCastException.
	 */
	protected void visitAll(ArrayList children)
	{
		int n = children.size();
		for (int j=0; j < n; j++) 
		{
	    	SyntaxNode q = (SyntaxNode) children.get(j);
	    	q.accept(this);
		}
	}

}// ClearLinks
