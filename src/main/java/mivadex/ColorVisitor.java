/*
 * Walks a rule tree and gives groups the colour passed to the constructor. Lists, sequences and
 * or-lists pass the walk to each child in order. A satisfied rule turns colouring on for its head
 * and tail and has its satisfied flag cleared, so a later walk does not colour from that rule
 * again. A group flagged auto-expand is coloured even outside such a rule, and its flag is
 * cleared.
 */
package mivadex;

import java.awt.Color;

/**
 * Applies one colour to groups inside satisfied rules and to every selected group.
 */
public class ColorVisitor implements ASTVisitor {
	private Color color=null;
	protected boolean coloring;

	/**
	 * Constructor for ColorVisitor.
	 */
	public ColorVisitor(Color c) {
		color=c;
		coloring=false;
	}

	/**
	 * @see mivadex.ASTVisitor#visitNode(RuleAST)
	 */
	public void visitNode(RuleAST node) {
		// The saved state is restored on return, so colouring stops at the end of the satisfied
		// rule and siblings that follow it are not coloured.
		boolean oldState=coloring;
		if (node.isSatisfied()) {
			coloring=true;
			node.setSatisfied(false); 
		}
		if (node.kind != GrammarState.ROOT_TYPE)
			 node.head.accept(this);
		node.tail.accept(this);
		coloring=oldState;
	}

	/**
	 * @see mivadex.ASTVisitor#visitList(SeqAST)
	 */
	public void visitList(SeqAST list) {
		int limit=list.children.size();
		for (int i=0;i<limit;i++) {
		   ((SyntaxNode)(list.children.get(i))).accept(this);
		}
	}

	public void visitSequence(FeatureList seq) {
		int limit=seq.children.size();
		for (int i=0;i<limit;i++) {
		   ((SyntaxNode)(seq.children.get(i))).accept(this);
		}
	}

	/**
	 * @see mivadex.ASTVisitor#visitGroup(GrammarNode)
	 */
	public void visitGroup(GrammarNode group) {
		if (coloring ||
			group.isAutoExpand()) {
			group.setColor(color);
			group.setAutoExpand(false);
		}
		if (group.hasChildren())
			visitSequence(group.getChildGroup());
		if (group.hasInsertion())
			group.getInsertion().accept(this);
	}

	/**
	 * @see mivadex.ASTVisitor#visitLeaf(GrammarAst)
	 */
	public void visitLeaf(GrammarAst leaf) {
	}

	/**
	 * @see ASTVisitor#visitOrList(OrListNode).
	 */
	public void visitOrList(OrListNode orlist) {
		int limit=orlist.children.size();
		for (int i=0;i<limit;i++) {
		   ((SyntaxNode)(orlist.children.get(i))).accept(this);
		}
	}

}
