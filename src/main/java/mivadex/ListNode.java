package mivadex;

import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Common base of the nodes that hold an ordered list of children: sequences (SeqAST, FeatureList)
 * and choice lists (OrListNode). Children are matched by identity in every edit operation.
 */
abstract class ListNode extends SyntaxNode {

	public ArrayList children;

	public ListNode(SyntaxNode parent) {
		super(parent);
		children = new ArrayList();
		annotations = new ArrayList();
	}

	public int childCount() {
		return children.size();
	}

	public SyntaxNode getChild(int index) {
		return (SyntaxNode) children.get(index);
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList getChildren() {
		return children;
	}

	/**
	 * Position of the child by identity, or -1 when it is not a child of this list.
	 */
	int indexOfChild(SyntaxNode node) {
		int n = children.size();
		for (int i = 0; i < n; i++)
			if (children.get(i) == node)
				return i;
		return -1;
	}

	/**
	 * Null when the node is the first child or not a child at all.
	 */
	public SyntaxNode getLeftSibling(SyntaxNode node) {
		int i = indexOfChild(node);
		if (i <= 0)
			return null;
		return getChild(i - 1);
	}

	/**
	 * Null when the node is the last child or not a child at all.
	 */
	public SyntaxNode getRightSibling(SyntaxNode node) {
		int i = indexOfChild(node);
		if (i < 0 || i + 1 >= children.size())
			return null;
		return getChild(i + 1);
	}

	/**
	 * Insert a new child at the given position of list; later children shift up by one.
	 */
	public void insertChild(ListNode list, SyntaxNode c, int i) {
		list.children.add(i, c);
		c.parent = list;
	}

	/**
	 * Two adjacent children a and b (in either order) are replaced by the single node n, which
	 * takes the position of the first of the two.
	 */
	public void replaceAdjacentNodes(SyntaxNode a, SyntaxNode b, SyntaxNode n) {
		int i = indexOfChild(a);
		int j = indexOfChild(b);
		if (i < 0 || j < 0) {
			if (Parser.debug)
				System.out.println("******* List replaceAdjacentNodes couldn't find them");
			return;
		}
		int first = Math.min(i, j);
		children.remove(Math.max(i, j));
		children.remove(first);
		children.add(first, n);
		n.parent = this;
	}

	/**
	 * The children of s take the place of node, in order.
	 */
	public void replaceWithSequence(SyntaxNode node, SeqAST s) throws ExpandException {
		if (Parser.debug)
			System.out.println("******* List replaceWithSequence");
		int i = indexOfChild(node);
		if (i < 0) {
			if (Parser.debug)
				System.out.println("couldn't find it: " + node.toString());
			return;
		}
		children.remove(i);
		int n = s.children.size();
		for (int u = 0; u < n; u++)
			insertChild(this, (SyntaxNode) s.children.get(u), i + u);
	}

	/**
	 * Replace a child with a new node, or delete it if the new node is null. A plain sequence put
	 * into a sequence is spliced in, and a choice list put into a choice list is flattened into it.
	 */
	public void replaceNode(SyntaxNode current, SyntaxNode newNode) {
		if (Parser.debug)
			System.out.println("******* List replaceNode");
		if (this instanceof SeqAST && newNode instanceof SeqAST && !newNode.repeatable) {
			try {
				replaceWithSequence(current, (SeqAST) newNode);
			} catch (ExpandException e) {
				// ignored
			}
			return;
		}
		if (this instanceof OrListNode && newNode instanceof OrListNode) {
			((OrListNode) this).replaceWithOrList(current, (OrListNode) newNode);
			return;
		}
		int i = indexOfChild(current);
		if (i < 0) {
			if (Parser.debug)
				System.out.println("couldn't find it: " + current.toString());
			return;
		}
		children.remove(i);
		if (newNode != null) {
			children.add(i, newNode);
			newNode.parent = this;
		}
	}

	/**
	 * Expands every child that needs it: repeatable children ask for their count, and
	 * lists expand in turn. Works over a snapshot, since expanding replaces children.
	 */
	public void expand() throws ExpandException {
		if (Parser.debug)
			System.out.println("******* List Expand: " + toString());
		ArrayList snapshot = new ArrayList(children);
		int n = snapshot.size();
		for (int i = 0; i < n; i++) {
			SyntaxNode child = (SyntaxNode) snapshot.get(i);
			if (child.repeatable)
				expandOptional(child);
			else if (child instanceof ListNode)
				child.expand();
		}
	}

	/**
	 * Expands a repeated node: asks how many copies to make, as GrammarNode.expandTail does. One
	 * copy keeps the node and clears its mark; otherwise a sequence of unmarked copies replaces it.
	 * A non-numeric answer or a cancelled prompt throws ExpandException.
	 */
	public void expandOptional(SyntaxNode node) throws ExpandException {
		SyntaxNode rule = node.parent;
		while (!(rule instanceof RuleAST))
			rule = rule.parent;
		int count;
		try {
			count = new Integer(promptDaughterCount(node, (RuleAST) rule)).intValue();
		} catch (Exception ex) {
			throw new ExpandException();
		}
		if (count == 1)
			node.repeatable = false;
		else {
			SeqAST seq = new SeqAST(node.parent);
			for (int k = 0; k < count; k++) {
				SyntaxNode copy = node.duplicate(seq);
				copy.repeatable = false;
				// a copied sequence is flattened into its daughters
				if (copy instanceof SeqAST) {
					int m = ((SeqAST) copy).children.size();
					for (int j = 0; j < m; j++)
						insertChild(seq, ((SeqAST) copy).getChild(j), seq.children.size());
				} else
					seq.children.add(copy);
			}
			node.parent.replaceNode(node, seq);
			node = seq;
		}
		if (node instanceof ListNode)
			node.expand();
	}

	/**
	 * Sum of the children's widths.
	 */
	public int layoutWidth(Graphics g, Font fontInherited, boolean zooming) {
		int w = 0;
		int n = childCount();
		for (int i = 0; i < n; i++)
			w += getChild(i).layoutWidth(g, getChild(i).getScaledFont(zooming), zooming);
		return w;
	}

	/**
	 * Total width of the widest child.
	 */
	public int totalWidth(Graphics g, boolean zooming) {
		int widest = 0;
		int n = childCount();
		for (int i = 0; i < n; i++)
			widest = Math.max(widest, getChild(i).totalWidth(g, zooming));
		return widest;
	}
}
