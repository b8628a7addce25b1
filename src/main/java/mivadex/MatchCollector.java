/*
 * Walks a grammar tree and collects rules whose isSatisfied() is true and group nodes marked
 * auto-expand, so a caller can take the match when exactly one exists. Unlike the move-clearing
 * walk, it descends into or-lists, feature lists and insertions.
 */
package mivadex;

import java.util.ArrayList;


public class MatchCollector implements ASTVisitor {

	/**
	 * Holds both RuleAST and GrammarNode entries in visit order. It is never cleared, so reusing a
	 * collector adds to earlier results.
	 */
	private ArrayList			matches;
	/**
	 * Set only by a satisfied rule; auto-expand groups add to matches without setting it.
	 */
	protected boolean			found;

	public MatchCollector() {
		this.matches = new ArrayList();
		this.found = false;
	}

	/**
	 * Zero matches and several matches both give null; for example, two satisfied rules yield null
	 * rather than the first one.
	 */
	public SyntaxNode getSingleMatch() {
		if (matches.size() == 1)
			return (SyntaxNode)matches.get(0);
		else
			return null;
	}

	public void visitNode(RuleAST rast) {
		if (rast.isSatisfied()) {
			found = true;
			matches.add(rast);
		}

		if (rast.kind != GrammarState.ROOT_TYPE)
			rast.head.accept(this);

		rast.tail.accept(this);
	}

	public void visitLeaf(GrammarAst grammarTree){}

	public void visitList(SeqAST sast) {
		int size = sast.children.size();
		for (int i=0;i<size;i++) {
			SyntaxNode child = (SyntaxNode)sast.children.get(i);
			child.accept(this);
		}
	}
	
	public void visitFeatureList(FeatureList sast) {
		int size = sast.children.size();
		for (int i=0;i<size;i++) {
			SyntaxNode child = (SyntaxNode)sast.children.get(i);
			child.accept(this);
		}
	}

	public void visitOrList(OrListNode oast) {
		int size = oast.children.size();
		for (int i=0;i<size;i++) {
			SyntaxNode child = (SyntaxNode)oast.children.get(i);
			child.accept(this);
		}
	}

	/**
	 * A group's feature list is walked before its insertion, so matches inside the group come
	 * before those inside the insertion.
	 */
	public void visitGroup(GrammarNode idast) {
		if (idast.isAutoExpand()) {
			matches.add(idast);
		}
		if(idast.hasChildren()){
			visitFeatureList(idast.getChildGroup());
		}
		if(idast.hasInsertion()){
			idast.getInsertion().accept(this);
		}
	}
}
