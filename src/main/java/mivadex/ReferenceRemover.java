package mivadex;

import java.util.Iterator;

/* ReferenceRemover - Remove Lexicon Errors for a Word:

   After a word has been added to the lexicon under a category, removes the
   "not in lexicon" errors (kinds 5 and 6) from every occurrence of that word
   under that category, so the tree check does not stop on them again.
*/

public class ReferenceRemover implements ASTVisitor {
    private String word;
    private String category;

    public ReferenceRemover(String word, String category) {
    	this.word = word;
    	this.category = category;
    }

    public void visitNode(RuleAST rast) {
    	if(rast.kind != GrammarState.ROOT_TYPE && rast.tail instanceof GrammarNode
    			&& rast.tail.getText().equals(word) && matchesCategory(rast.head.getText()))
    	{
    		Iterator it = rast.tail.annotations.iterator();
    		while(it.hasNext())
    		{
    			int kind = ((ParseError)it.next()).getKind();
    			if(kind == ParseError.KIND_WORD_NOT_IN_LEXICON_WITH_CATEGORY
					|| kind == ParseError.KIND_WORD_NOT_IN_LEXICON)
    				it.remove();
    		}
    	}
    	if(rast.kind != GrammarState.ROOT_TYPE)
        	rast.head.accept(this);
        rast.tail.accept(this);
    }

    public void visitList(SeqAST sast) {
    	int n = sast.children.size();
    	for(int i=0;i<n;i++)
    		((SyntaxNode)sast.children.get(i)).accept(this);
    }

    public void visitGroup(GrammarNode idast) {
    }

    public void visitLeaf(GrammarAst node) {
    }

    public void visitOrList(OrListNode node) {
    }

    // the category is compared as RuleAST.checkLexicon compares it
    private boolean matchesCategory(String head) {
    	if(TreeBuilder.isCheckTreeIgnoreCategoryCase())
    		return head.equalsIgnoreCase(category);
    	return head.equals(category);
    }

}// ReferenceRemover
