/*
 * Walks a parsed grammar tree and removes the canvas move links for rules and group nodes, along
 * with the links of each node's moveFrom partner. Rule heads and sequence children are descended
 * into, but or-lists and leaves are left untouched, so nodes reached only through an or-list keep
 * their links.
 */
package mivadex;


public class ClearMovesVisitor implements ASTVisitor {

	public void visitNode(RuleAST rast){
		if (Parser.debug)
		System.out.println("******* ******* VisitorClearMoveAndMoveFrom."
				+"VisitRuleAST rast: " + rast.toString());

		// A root-type rule keeps its own links and its head is skipped; only its tail is walked.
		if (rast.kind != GrammarState.ROOT_TYPE) {
			rast.head.accept(this);
			clearMoves(rast);
		}
			rast.tail.accept(this);
	}

	public void visitLeaf(GrammarAst grammarTree){}

	public void visitList(SeqAST sast){

		if (Parser.debug)
		System.out.println("******* ******* VisitorClearMoveAndMoveFrom."
				+"VisitSeqAST sast: " + sast.toString());

		int size = sast.children.size();

		for (int i=0;i<size;i++) {
			if (Parser.debug)
			System.out.println("******* ******* VisitorClearMoveAndMoveFrom."
					+"VisitSeqAST i: " + i);
			SyntaxNode child = (SyntaxNode)sast.children.get(i);
			child.accept(this);
		}
	}

	public void visitOrList(OrListNode oast){
	}

	public void visitGroup(GrammarNode idast){

		if (Parser.debug)
		System.out.println("******* ******* VisitorClearMoveAndMoveFrom."
				+"VisitIDAST idast: " + idast.toString());
		clearMoves(idast);
	}


	/**
	 * Clears the node's own links and then, when set, those of the node it was moved from, so both
	 * ends of a move lose their drawing.
	 */
	private void clearMoves(SyntaxNode node){

		CanvasMouseListener.getInstance().clearMoveLinks(node);

		if (node.moveFrom != null) {
			CanvasMouseListener.getInstance().clearMoveLinks(node.moveFrom);
		}
	}
}
