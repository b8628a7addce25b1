/*
 * Handles pointer motion over a tree editor. While a paste is being placed, it tracks which child
 * of the paste target lies just after the pointer; otherwise it sets the hover node and the
 * cursor. Drags, steered by mode flags on the editor panel, do one of three things: bend a curve
 * segment, start or continue dragging a cut subtree, or move the rule being edited.
 */
package mivadex;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

public class TreeMouseListener implements MouseMotionListener {

	/**
	 * This editor is taken once, when the listener is created. mouseMoved and computeSubtreeOffset
	 * use it, while mouseDragged looks up the current editor again on each event.
	 */
	TreePanel canvas = TreeBuilder.desktop.currentEditor();

	static final int HIT_MARGIN = 20;

	public void mouseMoved(MouseEvent e) {
		if (canvas.tree == null)
			return;

		int x = e.getX();
		int y = e.getY();

		if (canvas.isPlacingPaste()) {
			SyntaxNode oldNode = canvas.getPasteBeforeNode();
			SyntaxNode target = canvas.getPasteTarget();
			int idx = target.getOffspringCount();
			SyntaxNode candidate = null;

			// Picks the first of the first getOffspringCount() children whose centre lies right of the
			// pointer. With centres 10, 50, 90 and x = 60, the child at 90 wins; past every
			// centre, candidate stays null.
			for (int j = 0; j < idx; j++) {
				if (x < target.getOffspring(j).getMidX()) {
					candidate = target.getOffspring(j);
					break;
				}
			}
			// Only when the candidate changes: the new one is flagged terminal, the old one is
			// unflagged, and the view is refreshed.
			if (oldNode != candidate) {
				canvas.setPasteBeforeNode(candidate);
				if (candidate != null)
					candidate.setTerminal(true);
				if (oldNode != null)
					oldNode.setTerminal(false);
				canvas.refreshView();
			}
			// Returns early so the hover and cursor logic does not run while a paste is being
			// placed.
			return;
		}

		canvas.hoverNode = canvas.nodeAt(e.getX(), e.getY());
		SyntaxNode selNode = canvas.hoverNode;
		if (selNode != null && !(selNode instanceof ListNode)) {
			if (Parser.debug)
				System.out.println("ast x: " +e.getX()+ "y: " +e.getY());
			if (Parser.debug)
				System.out.println("******* ******* originalAST: " +selNode.toString());
			canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			canvas.setCursor(Cursor.getDefaultCursor());
		}
	}

	public void mouseDragged(MouseEvent e) {

		TreePanel canvas = TreeBuilder.desktop.currentEditor();
		Point2D p = e.getPoint();

		if (canvas.isEditingCurve()) {
			if (Parser.debug)
				System.out.println("******* ******* ListenerExpand mouseDragged editing");
			// In curve-editing mode findAdjustedNode must return a node; that segment takes the
			// pointer position as its move offsets.
			SyntaxNode segment = canvas.findAdjustedNode();
			segment.setMoveOffsetX(p.getX(), true);
			segment.setMoveOffsetY(p.getY(), true);

			canvas.refreshView();
		}

		// Once the pointer leaves the hovered node by more than HIT_MARGIN, the node is cut.
		// Dragging is switched on here, so the dragging branch below also runs in this same event.
		if (canvas.isDragPending() && isAwayFromNode(p, canvas.hoverNode)) {
			try {
				Cursor notAllowedCursor = ResourceLoader.createCursor(
						"images/notAllowed2.gif", new Point(16, 16),
						"NotAllowed");
				canvas.setCursor(notAllowedCursor);
			} catch (Exception exception) {	}

			CanvasMouseListener.getInstance().selectNode(canvas.hoverNode);
			CanvasMouseListener.getInstance().selectSubtree();
			// The selection is cut before computeSubtreeOffset runs, because that method lays out
			// the clipboard tree.
			canvas.setDragPending(false);
			canvas.setDraggingSubtree(true);
			canvas.cutSelection();
			computeSubtreeOffset(e.getX(), e.getY());
		}


		// On each event the drag origin follows the pointer, and the node underneath is selected
		// unless it is a word, phrase or feature. This branch always returns, so rule moving is
		// skipped while a subtree is being dragged.
		if (canvas.isDraggingSubtree()) {
			canvas.originX = e.getX();
			canvas.originY = e.getY();
			canvas.repaint();
			SyntaxNode segment = canvas.nodeAt(e.getX(), e.getY());
			if (segment == null) {
				return;
			}
			if (segment.kind == SyntaxNode.KIND_WORD
					|| segment.kind == SyntaxNode.KIND_PHRASE
					|| segment.kind == SyntaxNode.KIND_FEATURE) { 
				return;

			}
			CanvasMouseListener.getInstance().selectNode(segment);
			canvas.setCursor(Cursor.getDefaultCursor());
			canvas.refreshView();
			return;
		}
		if (canvas.isMovingRule()) {
			GrammarNode selectedNode = canvas.getEditingRule();
			if (selectedNode != null) {
				selectedNode.setCenterX(p.getX());
				selectedNode.setTopY(p.getY());
				canvas.refreshView();
			}
		}
	}

	/**
	 * Lays out the clipboard tree under a temporary root placed at the pointer and stores how far
	 * its label lies from the pointer. For example, with the pointer at x 200 and the head laid
	 * out at x 170, labelOffset becomes -30.
	 */
	public void computeSubtreeOffset(int x, int y) {
		Graphics graphics = canvas.getGraphics();
		GrammarNode mGrammar = new GrammarNode("subtree", null,
				GrammarState.ROOT_TYPE);
		SyntaxNode mTree = TreeBuilder.desktop.getClipboardTree();
		RuleAST mNode = new RuleAST(mGrammar, mTree, GrammarState.getGrammar());
		mGrammar.parent = GrammarState.getGrammar();
		mTree.parent = GrammarState.getGrammar();
		mNode.kind = GrammarState.ROOT_TYPE;
		int defaultX = x;
		int defaultY = y;
		int width = main.store.measureTree(mNode, graphics, true, true).width - 2;
		TreePainter mVisitor = new TreePainter(defaultX, defaultY, width,
				graphics, true);
		mVisitor.layoutRoot(mNode);
		SyntaxTreePainter paintVisitor = new SyntaxTreePainter(graphics, true);
		paintVisitor.setupPaint(mNode);

		SyntaxNode endPoint = null;
		// A rule tree is measured from its head; any other node is measured from itself.
		if (mTree instanceof RuleAST)
			endPoint = ((RuleAST) mTree).head;
		else
			endPoint = mTree;
		canvas.labelOffset = endPoint.bounds.x - defaultX;
		// The Graphics comes from getGraphics, so it is disposed once layout is done.
		graphics.dispose();
	}

	/**
	 * Returns true when the point lies outside the node's bounds
	 * grown by HIT_MARGIN on every side.
	 */
	public boolean isAwayFromNode(Point2D p, SyntaxNode node) {

		// node must not be null. Example: bounds at x 100 with width 40 keep x from 80 to 160
		// inside the margin, so x 165 counts as away.
		double rightX = node.bounds.getX() + node.bounds.getWidth();
		double leftX = node.bounds.getX();
		double topY = node.bounds.getY();
		double bottomY = node.bounds.getY() + node.bounds.getHeight();

		return (
			p.getX() < leftX - HIT_MARGIN
				|| p.getX() > rightX + HIT_MARGIN
				|| p.getY() < topY - HIT_MARGIN
				|| p.getY() > bottomY + HIT_MARGIN);
	}

}
