package mivadex;

/**
 * NameSearchVisitor is used to search for a GrammarNode to match
 * the name of the given SyntaxNode.
 */
public class NameSearchVisitor implements ASTVisitor {

	private String targetName;
	private boolean found;
	private boolean caseSensitive;
	private String foundName;
	
	/**
	 * Constructor for NameSearchVisitor.
	 */
	public NameSearchVisitor(SyntaxNode source, boolean caseSensitive) {
		// Compared against each group's getText().
		targetName=source.getText();
		this.caseSensitive=caseSensitive;
		found=false;
		foundName = "";
	}

	public boolean isFound() {
		return found;
	}

	public String getFoundName() {
		return foundName;
	}
	
	/**
	 * @see ASTVisitor#visitNode(RuleAST)
	 */
	public void visitNode(RuleAST node) {
		// Kind 2 nodes have their head skipped. Later branches are skipped as soon as a match is
		// found.
		if (node.kind != GrammarState.ROOT_TYPE) {
		    node.head.accept(this);
		    if (found)
		         return;
		}
		node.tail.accept(this);
	}

	/**
	 * @see ASTVisitor#visitList(SeqAST)
	 */
	public void visitList(SeqAST list) {
		int limit=list.children.size();
		for (int i=0;i<limit;i++) {
		   ((SyntaxNode)(list.children.get(i))).accept(this);
		   if (found)
		   	break;
		}
	}

	/**
	 * @see ASTVisitor#visitGroup(GrammarNode)
	 */
	public void visitGroup(GrammarNode group) {
		// found is overwritten on every group, so the early exits in the list visitors are what
		// keep the first match.
		if (caseSensitive)
			found=(group.getText().equals(targetName));
		else
			found=(group.getText().equalsIgnoreCase(targetName));
		// Keeps the group's own spelling, which may differ in case from the target when
		// caseSensitive is false.
		if (found)
			foundName = group.getText();
	}

	/**
	 * @see ASTVisitor#visitLeaf(GrammarAst)
	 */
	public void visitLeaf(GrammarAst leaf) { }	

	/**
	 * @see ASTVisitor#visitOrList(OrListNode)
	 */
	public void visitOrList(OrListNode list) {
		int limit=list.children.size();
		for (int i=0;i<limit;i++) {
		   ((SyntaxNode)(list.children.get(i))).accept(this);
		   if (found)
		   	break;
		}
	}

}
