package mivadex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.util.ArrayList;

// A list of features in the tree, shown either stacked
// or in-line as a comma-separated string
class FeatureList extends SeqAST {
	/**
	 * True shows the children stacked. The constructor defaults it to true, and STACKED and INLINE
	 * mirror the 1 and 0 that parseStacked reads.
	 */
	protected boolean stacked;
	public static final int STACKED = 1;
	public static final int INLINE = 0;

	public FeatureList(SyntaxNode theParent) {
		super(theParent);
		if (Parser.debug)
			System.out.println("******* FeatureListAST Constuctor");
		children = new ArrayList();
		stacked = true; // Default to stacked mode
	}

	public boolean getStacked() {
		return stacked;
	}

	public void setStacked(boolean stack) {
		stacked = stack;
	}

	public void parseStacked(String s) {
		// Only an integer equal to 0 selects in-line mode and any other integer selects stacked.
		// Non-numeric text throws NumberFormatException and leaves the flag unchanged.
		int newS = new Integer(s).intValue();
		if (newS == 0)
			stacked = false;
		else
			stacked = true;
	}

	public String getLabel() {
		return "FeatureListAST";
	}

	public String getText() {
		return "FeatureListAST";
	}

	public String getName() {
		return getText();
	}

	public int getLeft() {// Used by RTG layout manager
		int rootboundsLeft = getBoundsLeft(); // Own left edge
		int result;
		// Stacked or in-line mode?
		if (getStacked()) {
			// get left bound of first child
			int minleft = getChild(0).getBoundsLeft();
			int nchildren = childCount();
			// for other children compute minimum of all lefts and root's
			for (int i = 1; i < nchildren; i++)
				if (getChild(i).getBoundsLeft() < minleft)
					minleft = getChild(i).getBoundsLeft();
			// The stacked left edge is the smallest of this node's left and every child's left.
			// In-line, the first child alone is compared because elements run left to right.
			result = Math.min(rootboundsLeft, minleft);
		} else { // inline mode - result comes from first child
			result = Math.min(rootboundsLeft, getChild(0).getBoundsLeft());
		}
		return result;
	}

	public int getRight() { // Used by RTG layout manager
		int rootboundsRight = getBoundsRight(); // Own right edge
		int result;
		if (getStacked()) {
			int maxright = getChild(0).getBoundsRight();
			int nchildren = childCount();
			// for other children compute maximum of all rights and own
			for (int i = 1; i < nchildren; i++)
				if (getChild(i).getBoundsRight() > maxright)
					maxright = getChild(i).getBoundsRight();
			result = Math.max(rootboundsRight, maxright);
		} else { // inline mode - result comes from last child
			int nchildren = childCount();
			result = Math.max(rootboundsRight,
					getChild(nchildren - 1).getBoundsRight());
			;
		}
		return result;
	}

	public void setLabel(String s) {
		return;
	}

	public Dimension measure(SizeProvider sizer) {
		return sizer.getSeqSize(this);
	}

	public void accept(ASTVisitor v) {
		v.visitList(this);
	}

	public String toString() {
		// Protect against degenerate case where there's only one child
		if (childCount() == 1)
			return getChild(0).toString();

		StringBuffer b = new StringBuffer(""); // Text output buffer
		int n = childCount();
		for (int i = 0; i < n; i++) {
			if (i > 0)
				b.append("\n");
			b.append(getChild(i).toString());
		}
		return b.toString();
	}// end toString

	public void paint(TreeWriter s) {
		try {
			// An IOException from the writer is swallowed, so paint never throws it.
			s.writeSequence(this);
		} catch (IOException ex) {
		}
	}

	public SyntaxNode duplicate(SyntaxNode theParent) {
		FeatureList copy = new FeatureList(theParent);
		copy.setTextStyle(getTextStyle());
		// Preserve stacked flag!
		copy.stacked = getStacked();
		int n = children.size();
		for (int i = 0; i < n; i++) {
			SyntaxNode oldC = (SyntaxNode) children.get(i);
			SyntaxNode newC = oldC.duplicate(copy);
			copy.children.add(newC);
		}
		return copy;
	}

	TextMetrics getTextStyleInherited() {
		// With no own style, this skips the parent and inherits from the grandparent, or one level
		// higher when the parent is a InsertionNode.
		if (textStyle != null)
			return textStyle;
		else {
			// Parent is a root node: go up one more level
			if (parent instanceof InsertionNode)
				return parent.parent.parent.getTextStyleInherited();
			else
				return parent.parent.getTextStyleInherited();
		}
	}

	// What follows are the operations for mutating the tree
	// Replace a child with a new node, or delete it if the new node is null
	public void replaceNode(SyntaxNode theNode, SyntaxNode newNode) {
		// A sequence as the new node is handled separately
		if (newNode instanceof SeqAST) {
			// Exceptions from sequence replacement are discarded, so the list may be left
			// unchanged without any signal.
			try {
				replaceWithSequence(theNode, (SeqAST) newNode);
			} catch (Exception ex) {
			}
			return;
		}

		TreePanel treePanel = TreeBuilder.desktop.currentEditor();

		// Find child
		int n = children.size();
		int i = 0;
		// The match is by identity, not equals, so only that exact node object is found.
		while (i < n && children.get(i) != theNode)
			i++;

		if (i == n) {
			if (Parser.debug)
				System.out
						.println("couldn't find it: " + theNode.toString() + "");
			return;
		}

		// Remove old node
		children.remove(i);
		// The old child is removed before inserting at the same index, so the new node takes its
		// position.
		if (newNode != null) {
			// Replace with new node
			children.add(i, newNode);
			newNode.parent = this;
		} // otherwise just delete this child

		if (Parser.debug)
			System.out.println("******* ******* List Replace - lastClickedNode: " + treePanel.anchorNode.toString() + "");
		// set cached hover node to root node
		if (Parser.debug)
			System.out.println("******* ******* List Replace - InteractiveCanvas.root: " + treePanel.tree.toString() + "");
		// Hover is reset to the tree root because the cached hover node may have just left the
		// tree.
		treePanel.hoverNode = treePanel.tree;
		// Handle case when we're replacing the anchor node
		if (theNode == treePanel.anchorNode)
			treePanel.anchorNode = newNode;
		if (Parser.debug)
			System.out.println("******* ******* List Replace - InteractiveCanvas.root: " + treePanel.tree.toString() + "");
	}

	// Horizontal center comes from the parent
	public int getCenterX() {
		return parent.getCenterX();
	}

	// Width of the list body, using this node's scaled font
	public int measureWidth(Graphics g, boolean scaled) {

		Font f = getScaledFont(scaled);
		return layoutWidth(g, f, scaled);
	}

	// stacked: maximum of the children's widths; in-line: sum of widths plus commas
	public int layoutWidth(Graphics g, Font f, boolean scaled) {
		// In-line, n elements get n-1 commas. Widths 10, 20 and 30 with a 4-pixel comma give 68.
		int labelWidth = 0;
		int w;
		int n = childCount();
		// style can vary
		if (getStacked()) {
			for (int i = 0; i < n; i++) {
				GrammarNode child = (GrammarNode) children.get(i);
				w = child.mainLabelWidth(g, scaled);
				if (w > labelWidth)
					labelWidth = w;
			}
		}// end stacked mode
		else {
			// accumulate widths of all elements
			for (int i = 0; i < n; i++) {
				GrammarNode child = (GrammarNode) children.get(i);
				labelWidth += child.totalWidth(g, scaled);
			}
			// plus the separating commas
			labelWidth += (n - 1)
					* SyntaxNode.stringWidth(g, ",", f);
		}

		return labelWidth;
	}// end layoutWidth

	// Body width plus the enclosing brackets []
	public int totalWidth(Graphics g, boolean scaled) {
		// This needs at least one child, since children.get(0) throws IndexOutOfBoundsException on
		// an empty list.
		int n = children.size();
		Font b = null;
		Font b2 = null;
		int h = 0;
		int h2;
		int result = -1;
		Font largestFont;

		if (getStacked()) {
			// Brackets use the largest child font
			b = ((SyntaxNode) children.get(0)).getScaledFont(scaled);
			h = g.getFontMetrics(b).getHeight();
			largestFont = b;
			for (int i = 1; i < n; i++) {
				Font b1 = ((SyntaxNode) children.get(i)).getScaledFont(scaled);
				// The strict > keeps the earlier font when heights tie.
				if ((h2 = g.getFontMetrics(b1).getHeight()) > h) {
					b = b1;
					h = h2;
					largestFont = b1;
				}
			}
			// A body of 50 with 5-pixel brackets gives 60.
			result = measureWidth(g, scaled)
					+ SyntaxNode.stringWidth(g,
							"[",
							largestFont) + SyntaxNode.stringWidth(g, "]",
							largestFont);
		} else {
			// Brackets use the fonts of the first and last elements
			b = ((SyntaxNode) children.get(0)).getScaledFont(scaled);
			b2 = ((SyntaxNode) children.get(n - 1)).getScaledFont(scaled);
			result = measureWidth(g, scaled)
					+ SyntaxNode.stringWidth(g, "[", b)
					+ SyntaxNode.stringWidth(g, "]", b2);
		}

		return result;
	}// end totalWidth

	// stacked: total of the children's heights; in-line: maximum height
	public int measureHeight(Graphics g, boolean scaled) {
		// children need not be FeatureAST's
		int h = 0;
		int w;
		// Stacked rows add up, so heights 12, 14 and 12 give 38. In-line, the result is the
		// tallest, here 14.
		int n = childCount();
		// style can vary
		if (getStacked()) {
			for (int i = 0; i < n; i++) {
				GrammarNode child = (GrammarNode) children.get(i);
				Font b = child.getScaledFont(scaled);
				FontMetrics fontStats = g.getFontMetrics(b);
				h += fontStats.getHeight();
			}
		}// end stacked mode
		else
			for (int i = 0; i < n; i++) {
				GrammarNode child = (GrammarNode) children.get(i);
				Font b = child.getScaledFont(scaled);
				FontMetrics fontStats = g.getFontMetrics(b);
				if ((w = fontStats.getHeight()) > h)
					h = w;
			}

		return h;
	}

}// end FeatureList
