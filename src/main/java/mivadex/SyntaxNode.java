/*
 * Holds the state and editing operations shared by every node of an editable syntax tree, while
 * subclasses supply measuring, painting, copying, labels and child access. Most interactive edit
 * commands prompt for a label, build new RuleAST, SeqAST or GrammarNode nodes, and splice them in
 * through a parent's replaceNode. They then push a duplicate of the current editor's whole tree
 * onto its history. Movement arrows are kept as paired moveTo/moveFrom links plus offsets stored
 * in unzoomed units and scaled on read. Text, border and spacing styles left null are found by
 * walking up the parent chain, and the bounds rectangles filled by layout drive hit testing and
 * arrow geometry.
 */
package mivadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.JTextComponent;

public abstract class SyntaxNode {

	// kinds of ASTs for editing
	static final int KIND_FINAL = 0;
	static final int KIND_RULE = 1;
	static final int KIND_TREE = 2;
	static final int KIND_CATEGORY = 3;
	static final int KIND_WORD = 4;
	static final int KIND_PHRASE = 5;
	static final int KIND_VARIABLE = 6;
	static final int KIND_TRANSFORMATION = 7;
	static final int KIND_LEXICON = 8;
	static final int KIND_CATEGORY_ENTRY = 9;
	/**
	 * measureCharWidth checks for this kind and measures a comma, unscaled, instead of a scaled
	 * "X".
	 */
	static final int KIND_FEATURE = 10;
	static final int KIND_PARENT = 11;

	/**
	 * Starts false in the constructor; promptDaughterCount clears it on its copy before using that
	 * copy's text in the prompt message.
	 */
	boolean repeatable;

	public int kind = KIND_CATEGORY;

	/**
	 * A moved node points to its target through moveTo, and the target points back through
	 * moveFrom. setMoveTo and setMoveFrom set the two sides separately, and copyMoveState repoints
	 * both partners when a node is replaced.
	 */
	public SyntaxNode moveTo = null;
	public SyntaxNode moveFrom = null;
	public SyntaxNode leftSibling = null;
	public SyntaxNode rightSibling = null;

	public boolean expanded = false;
	public boolean flagged = false;
	public boolean highlighted = false; // true when a node is to be highlighted
	private boolean terminal = false;
	public boolean adjusted = false;
	public boolean moved = false;
	public boolean moveTarget = false; // node is being used as a move target
	public boolean moveTransfer = false;
	/**
	 * Static fields are initialised before any instance exists, so each new node starts with
	 * offsets 0 and 100. Changing the defaults later affects only nodes created afterwards and
	 * calls to resetMoveOffset.
	 */
	public double moveOffsetX = defaultOffsetX, moveOffsetY = defaultOffsetY;
	public static int defaultOffsetX = 0;
	public static int defaultOffsetY = 100;
	/**
	 * Round-tripped through getMoveInfo/setMoveInfo together with the two offsets. moveTargetIndex
	 * travels alone through getMoveTargetInfo/setMoveTargetInfo.
	 */
	public int moveIndex = 0;
	public int moveTargetIndex = 0;
	public boolean hasColor = false;
	public Color color = null;
	protected boolean autoExpand;
	protected TextMetrics textStyle;// text style comes by inheritance if null
	protected TreeDisplaySettings borderStyle;// border style comes by inheritance if null
	protected BranchStyle spacing; // local branch style
	/**
	 * Copied into new mothers alongside spacing and cleared by clearMove; unlike spacing, it has
	 * no inherited lookup in this class.
	 */
	protected BranchStyle outerSpacing;

	protected Dimension size;
	protected int baseline;
	protected double scale;

	protected SyntaxNode parent;

	/**
	 * All three start as zero rectangles and are filled during layout. Before that, findNodeAt
	 * matches only the point (0,0), because 0 <= X <= 0 and 0 <= Y <= 0.
	 */
	protected Rectangle bounds;
	protected Rectangle labelBounds;
	protected Rectangle subtreeBounds;

	public ArrayList annotations;// ParseError entries

	/**
	 * Leaves kind at KIND_CATEGORY and leaves every style null so that it is inherited;
	 * annotations is not created here.
	 */
	public SyntaxNode(SyntaxNode parent) {
		repeatable = false;
		this.parent = parent;
		textStyle = null;
		borderStyle = null;
		spacing = null;
		outerSpacing = null;
		bounds = new Rectangle(0, 0, 0, 0);
		subtreeBounds = new Rectangle(0, 0, 0, 0);
		labelBounds = new Rectangle(0, 0, 0, 0);
		autoExpand = false;
		if (Parser.debug)
			System.out.println("******* AST Constuctor");
	}

	public abstract void accept(ASTVisitor v);

	public abstract Dimension measure(SizeProvider graphics);

	public abstract String toString();

	public abstract void paint(TreeWriter painter);

	public abstract SyntaxNode duplicate(SyntaxNode parent);

	public abstract SyntaxNode duplicateWithoutMoves(SyntaxNode parent);

	public abstract int layoutWidth(Graphics g, Font fontInherited, boolean zooming);

	public abstract int totalWidth(Graphics g, boolean zooming);

	/**
	 * Finds the GrammarNode a node belongs to. A FeatureList belongs to its GrammarNode parent, a
	 * rule head and sequence members defer to the enclosing group, a rule tail belongs to its
	 * rule's head, and the grammar root has none.
	 */
	public GrammarNode getParentGroup() {
		SyntaxNode parent = this.parent;
		// The FeatureList test must run before the generic checks, and the rule-head test before
		// the general RuleAST case. Otherwise a head would be mapped to itself through ((RuleAST)
		// parent).head.
		if (parent instanceof GrammarNode && this instanceof FeatureList) {
			return (GrammarNode) parent;
		}

		else if (parent instanceof RuleAST && this == ((RuleAST) parent).head) {
			return parent.getParentGroup();
		}

		else if (parent instanceof SeqAST) {
			return parent.getParentGroup();
		} else if (parent instanceof RuleAST) {
			return ((RuleAST) parent).head;
		} else if (parent instanceof GrammarAst) {
			return null;
		} else
			return (GrammarNode) parent;

	}

	/**
	 * Compares against the tree of the editor that is current now, so the answer depends on which
	 * editor is active. A rule head counts as top level when its rule sits directly under that
	 * tree.
	 */
	public boolean isTopLevel() {
		SyntaxNode parent = this.parent;
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		if(this instanceof RuleAST && parent == syntaxTree.tree)
			return true;
		else if ((this instanceof GrammarNode) && parent == syntaxTree.tree)
			return true;
		else if ((this instanceof GrammarNode) && (parent instanceof RuleAST)
				&& this == ((RuleAST) parent).head && 
				parent.parent == syntaxTree.tree)
			return true;
		return false;
	}

	/**
	 * @returns the widest label width in this subtree, at least the given width
	 */
	public int widestLabel(int width, Graphics g, boolean zooming) {
		// The base version only threads width through each child in order and adds nothing of its
		// own. With no children it returns the given width unchanged.
		int numChildren = childCount();
		for(int i = 0; i < numChildren; i++) {
			SyntaxNode child = getChild(i);
			width = child.widestLabel(width, g, zooming);
		}
		return width;
	}

	public abstract int childCount();

	public abstract SyntaxNode getChild(int index);

	public abstract ArrayList getChildren();

	public int getOffspringCount() {
		return 0;
	}

	public SyntaxNode getOffspring(int index) {
		return null;
	}

	public boolean isCollapsible() {
		return false;
	}

	/**
	 * True when the node carries a non-empty child group (its features).
	 */
	public boolean hasGroup() {
		return this instanceof GrammarNode && ((GrammarNode) this).hasChildren();
	}

	/**
	 * The base version changes no links and only logs in debug mode. Edit methods that call
	 * replaceNode on a type that does not override it leave the tree unchanged.
	 */
	public void replaceNode(SyntaxNode current, SyntaxNode newNode) {
		if (Parser.debug)
			System.out.println("AST replace shouldn't happen");
		if (Parser.debug)
			System.out.println("this: " + this.toString());
		if (Parser.debug)
			System.out.println("child: " + current.toString());
		if (newNode != null) {
			if (Parser.debug)
				System.out.println("grandchild: " + newNode.toString());
		}
	}

	/**
	 * @returns the first node containing this location
	 */
	public SyntaxNode findNodeAt(int X, int Y) {
		if (Parser.debug)
			System.out.println("AST left: " + getBoundsLeft() + "right: " + getBoundsRight() + "top: " + getBoundsTop()
					+ "botom: " + getBoundsBottom());
		// The node's own bounds are tested before its children, so an enclosing node whose box
		// contains the point wins over its descendants. ListNode containers never match
		// themselves; their children are searched in order and the first hit is returned.
		if (X >= getBoundsLeft() && X <= getBoundsRight() && (Y <= getBoundsBottom()) && (Y >= getBoundsTop())
				&& this instanceof ListNode == false) {
			return this;
		}
		int numChildren = childCount();
		for(int i = 0; i < numChildren; i++) {
			SyntaxNode child = getChild(i);
			SyntaxNode descendant;
			if ((descendant = child.findNodeAt(X, Y)) != null) {
				return descendant;
			}
		}
		return null;
	}

	public abstract String getLabel();
	
	public abstract String getText();
	
	public abstract String getName();
	

	public abstract void setLabel(String label);

	/**
	 * Uses the label rectangle, whereas getMidX uses the whole bounds rectangle; the two differ
	 * when the label is narrower than the node.
	 */
	public int getCenterX() {
		return (getTextLeft() + getTextRight()) / 2;

	}

	public int getMidX() {
		return (getBoundsLeft() + getBoundsRight()) / 2;

	}

	/**
	 * Mirrors the gap between the text bottom and the bounds bottom below the bounds. For example,
	 * a bounds bottom of 50 and a text bottom of 44 give 2*50-44 = 56.
	 */
	public int getLowerEdge() {
		return (2 * getBoundsBottom() - getTextBottom());
	}

	public int getLeft() {
		return getBoundsLeft();

	}

	public int getRight() {
		return getBoundsRight();

	}

	public int getMoveIndex() {
		return moveIndex;
	}

	public void setMoveIndex(int i) {
		if (Parser.debug)
			System.out.println("******* AST setMoveIndex- this: " + this.toString() + " set: " + i);
		moveIndex = i;
	}

	public int getMoveTargetIndex() {
		return moveTargetIndex;
	}

	/**
	 * Produces the quoted form "index:offsetX:offsetY", for example "\"2:0.0:100.0\"" for index 2
	 * with the default offsets.
	 */
	public String getMoveInfo() {
		return "\"" + moveIndex + ":" + moveOffsetX + ":" + moveOffsetY + "\"";

	}

	public String getMoveTargetInfo() {
		return "\"" + moveTargetIndex + "\"";
	}

	/**
	 * An empty string leaves all three values untouched. Otherwise exactly three colon-separated
	 * numeric tokens are expected: fewer throws NoSuchElementException, and a non-numeric token
	 * throws NumberFormatException.
	 */
	public void setMoveInfo(String text) {
		if (text.equals(""))
			return;
		StringTokenizer st = new StringTokenizer(text, ":");
		String moveIndexText = st.nextToken();
		String moveOffsetXText = st.nextToken();
		String moveOffsetYText = st.nextToken();

		moveIndex = new Integer(moveIndexText).intValue();
		moveOffsetX = new Double(moveOffsetXText).doubleValue();
		moveOffsetY = new Double(moveOffsetYText).doubleValue();
		if (Parser.debug)
			System.out.println("******* AST setMoveInfo- this: " + this.toString() + " moveControlPointOffsetX: "
					+ moveOffsetX);
		if (Parser.debug)
			System.out.println("******* AST setMoveInfo- this: " + this.toString() + " moveControlPointOffsetY: "
					+ moveOffsetY);

	}

	/**
	 * An empty string keeps the current index; any other text must parse as an int.
	 */
	public void setMoveTargetInfo(String text) {
		if (text.equals(""))
			return;
		moveTargetIndex = new Integer(text).intValue();

	}

	public void setMoveTargetIndex(int i) {
		if (Parser.debug)
			System.out.println("******* AST setMoveTargetIndex- this: " + this.toString() + " set: " + i);
		moveTargetIndex = i;
	}

	public void setExpanded(boolean b) {
		expanded = b;
	}

	public void setAdjusted(boolean b) {
		adjusted = b;
	}

	public void setFlagged(boolean b) {
		flagged = b;
	}

	public void setHighlighted(boolean b) {
		highlighted = b;
	}

	public void setTerminal(boolean b) {
		terminal = b;
	}

	public void setMoved(boolean b) {
		if (Parser.debug)
			System.out.println("******* AST setIsMoved- this: " + this.toString() + " set: " + b);
		moved = b;
	}

	public void setMoveTarget(boolean b) {
		if (Parser.debug)
			System.out.println("******* AST setIsMoveTarget- this: " + this.toString() + " set: " + b);
		moveTarget = b;
	}

	/**
	 * Marking the node as moved also collapses it. node must be non-null when debug output is on,
	 * because its toString is called.
	 */
	public void setMoveTo(SyntaxNode node) {
		if (Parser.debug)
			System.out.println("******* AST setMoveTo - this: " + this.toString() + " move to : " + node.toString());
		moveTo = node;
		setMoved(true);
		setExpanded(false);

	}

	/**
	 * Sets only this side of the link; the moved node's moveTo has to be set through setMoveTo.
	 */
	public void setMoveFrom(SyntaxNode node) {
		if (Parser.debug)
			System.out.println("******* AST setMoveFrom - this: " + this.toString() + " move from : " + node.toString());

		moveFrom = node;
		setMoveTarget(true);
	}

	/**
	 * Unlike clearMoveTo, this also resets the moved and transfer flags and drops outerSpacing.
	 * The partner's moveFrom is not touched here.
	 */
	public void clearMove() {
		moveTo = null;
		setMoved(false);
		moveTransfer = false;
		outerSpacing = null;
	}

	public void clearMoveTo() {
		moveTo = null;
	}

	/**
	 * Clears the back link and the target flag but not moveTargetIndex.
	 */
	public void removeMoveTarget() {
		if (Parser.debug)
			System.out.println("******* AST removeMoveTarget- this: " + this.toString());
		moveFrom = null;
		setMoveTarget(false);

	}

	public void clearMoveFrom() {
		moveFrom = null;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isAdjusted() {
		return adjusted;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public boolean isTerminal() {
		return terminal;
	}

	public boolean isMoved() {
		return moved;
	}

	public boolean isMoveTarget() {
		if (Parser.debug)
			System.out.println("******* AST isMoveTarget- this: " + this.toString() + " isMoveTarget: " + moveTarget);
		return moveTarget;
	}

	public boolean isMoveTransfer() {
		if (Parser.debug)
			System.out.println(
					"******* AST isMoveTransfer- this: " + this.toString() + " isMoveTransfer: " + moveTarget);
		return moveTransfer;
	}

	public SyntaxNode getMoveTo() {
		return moveTo;
	}

	public SyntaxNode getMoveFrom() {
		return moveFrom;
	}

	/**
	 * This is the inverse of computeLabelPoint's X formula: it stores the distance from the
	 * midpoint of the mother and label centres. When zoomScale is set, the screen distance is
	 * divided by the zoom, so at 200% a 40-pixel drag is stored as 20.
	 */
	public void setMoveOffsetX(double d, boolean zoomScale) {
		Point2D labelPoint = getLabelPoint(zoomScale);
		moveOffsetX = d - (getMotherCenter() + getLabelCenter()) / 2;
		if(zoomScale) {
			double zoomFactor = (float) 100 / TreeBuilder.getZoomPercent();
			moveOffsetX *= zoomFactor;
		}
	}

	/**
	 * The offset is measured from the lower of the two baselines, meaning the larger y in screen
	 * coordinates, and is normalised by the zoom the same way as X.
	 */
	public void setMoveOffsetY(double d, boolean zoomScale) {
		Point2D labelPoint = getLabelPoint(zoomScale);
		moveOffsetY = d - (getLabelBaseline() > getMotherBaseline() ? getLabelBaseline() : getMotherBaseline());
		if(zoomScale) {
			double zoomFactor = (float) 100 / TreeBuilder.getZoomPercent();
			moveOffsetY *= zoomFactor;
		}
	}

	/**
	 * Stores the static defaults directly, which are in unzoomed units, whatever zoomScale is.
	 */
	public void resetMoveOffset(boolean zoomScale) {
		moveOffsetX = defaultOffsetX;
		moveOffsetY = defaultOffsetY;
	}

	/**
	 * Stored offsets are unzoomed, so a stored 20 reads back as 30 at 150% zoom when zoomScale is
	 * true.
	 */
	public double getMoveOffsetX(boolean zoomScale) {
		if(zoomScale)
			return moveOffsetX*TreeBuilder.getZoomPercent()/100;
		else
			return moveOffsetX;
	}

	public double getMoveOffsetY(boolean zoomScale) {
		if(zoomScale)
			return moveOffsetY*TreeBuilder.getZoomPercent()/100;
		else
			return moveOffsetY;
	}

	/**
	 * X is halfway between the mother and label centres plus the X offset, and Y is the larger
	 * baseline plus the Y offset. For example, labelCenter 40, motherCenter 100, baselines 60 and
	 * 80, and offsets 0 and 100 give (70, 180).
	 */
	public Point2D computeLabelPoint(double labelCenter, int labelBaseline, int motherCenter, int motherBaseline, boolean zoomScale) {
		double labelPointX = motherCenter + (labelCenter - motherCenter) / 2 + getMoveOffsetX(zoomScale);
		double labelPointY = (labelBaseline > motherBaseline ? labelBaseline : motherBaseline) + getMoveOffsetY(zoomScale);
		return new Point2D.Double(labelPointX, labelPointY);
	}

	public Point2D getLabelPoint(boolean zoomScale) {
		return computeLabelPoint(getLabelCenter(), getLabelBaseline(), getMotherCenter(), getMotherBaseline(), zoomScale);
	}

	/**
	 * Subtracts the box margin before halving, while getMotherCenter adds it. With bounds 10..30
	 * and a margin of 4, this gives (10+30-4)/2 = 18.
	 */
	public int getLabelCenter() {
		return (getBoundsLeft() + getBoundsRight() - ArrowPainter.boxMargin) / 2;
	}
	
	public int getLabelBaseline() {
		return getLowerEdge();
	}

	/**
	 * Requires moveTo to be set, because it reads the target's bounds directly; the same holds for
	 * getMotherBaseline.
	 */
	public int getMotherCenter() {
		SyntaxNode motherNode = getMoveTo();
		return (motherNode.getBoundsLeft() + motherNode.getBoundsRight() + ArrowPainter.boxMargin) / 2;
	}
	
	public int getMotherBaseline() {
		SyntaxNode motherNode = getMoveTo();
		return motherNode.getLowerEdge();
	}


	public boolean isExpandable() {
		return false;
	}

	/**
	 * Takes over ast's move links and repoints the partners so the arrow follows the replacement
	 * node. It then clears ast's links and flags, so ast no longer reports itself as moved or
	 * expanded. Offsets are read unzoomed so no scaling leaks in.
	 */
	public void copyMoveState(SyntaxNode ast) {
		moveTo = ast.getMoveTo();
		if (moveTo != null)
			moveTo.moveFrom = this;
		moveFrom = ast.getMoveFrom();
		if (moveFrom != null)
			moveFrom.moveTo = this;
		ast.moveTo = null;
		ast.moveFrom = null;
		expanded = ast.isExpanded();
		moved = ast.isMoved();
		moveTarget = ast.isMoveTarget();
		moveIndex = ast.getMoveIndex();
		moveTargetIndex = ast.getMoveTargetIndex();
		moveOffsetX = ast.getMoveOffsetX(false);
		moveOffsetY = ast.getMoveOffsetY(false);

		ast.expanded = false;
		ast.moved = false;
		ast.moveTarget = false;

	}

	public void setAutoExpand(boolean b) {

		autoExpand = b;

	}

	public boolean isAutoExpand() {
		return autoExpand;
	}

	public void expand() throws ExpandException {
		if (Parser.debug)
			System.out.println("******* AST Expand");
	}

	public void expandDaughters() throws ExpandException {
		if (Parser.debug)
			System.out.println("******* AST expandDaughters");
	}

	/**
	 * The dialog is given explicit options, so it returns the index of the chosen button; "OK" at
	 * index 0 equals OK_OPTION. Cancel, or closing the window, returns null instead of the field
	 * text.
	 */
	public String promptDaughterCount(SyntaxNode current, RuleAST mother) {

		JTextComponent field = new JTextField();

		String motherString = mother.toString();
		JComponent label = new JLabel(motherString, JLabel.LEFT);
		
		label.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		SyntaxNode copy = current.duplicate(current.parent);
		copy.repeatable = false;
		String message = "Enter number of " + copy.toString() + " s:";

		String[] options = { "OK", "Cancel" };
		Object[] objects = { label, message, field };
		int selection = JOptionPane.showOptionDialog(main.frame, objects, "Add Daughter(s)", JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		String input = null;
		if (selection == JOptionPane.OK_OPTION) {
			input = field.getText();

		}
		return input;

	}

	/**
	 * The shared TreeBuilder.dialog reference is set only while the modal dialog is showing. Empty
	 * input is replaced by a fixed placeholder character, and the history snapshot is pushed only
	 * after the edit succeeds.
	 */
	public void terminateWithPhrase() {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		if (parent== null)
			return; // nothing to do at the root

		SymbolInputDialog dialog = new SymbolInputDialog(main.frame, "Terminate With Phrase",
				"Enter phrase:");
		TreeBuilder.dialog = dialog;
		dialog.show();
		TreeBuilder.dialog = null;
		if (!dialog.getAccepted())
			return;
		String rHS = dialog.getText();
		if (rHS.equals(""))
			rHS = String.valueOf((char) 0X2205);

		addPhraseNode(decodeLabel(rHS));
		syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Add Phrase");

	}

	/**
	 * Builds a phrase rule with this node's label as head and rHS as a KIND_PHRASE terminal, then
	 * puts it in this node's place.
	 */
	public void addPhraseNode(String rHS) {
		// Both the head and the new rule are KIND_FINAL. Callers are responsible for pushing
		// history; terminateWithPhrase does this after the call.
		if (rHS.equals(""))
			rHS = String.valueOf((char) 0X2205);
		GrammarNode lHS = new GrammarNode(getLabel(), null, KIND_FINAL);
		SyntaxNode rhs = new GrammarNode(rHS, null, KIND_PHRASE);
		// replace the current AST child with a new rule
		RuleAST newMother = new RuleAST(lHS, rhs, parent);

		newMother.kind = KIND_FINAL;
		if (Parser.debug)
			System.out.println("******* ******* addPhrase- before parent replace - parent: " + parent.toString());

		// The RuleAST constructor is given lHS and rhs, but their parent fields are set here
		// explicitly, since both were built with a null parent.
		lHS.parent = newMother;
		rhs.parent = newMother;
		// Move state is taken before replaceNode, so any arrow attached to this node ends up on
		// the new rule rather than on the discarded one.
		newMother.copyMoveState(this);
		if (this instanceof GrammarNode) {
			newMother.setTextStyle(getTextStyle());
			newMother.setBorderStyle(getBorderStyle());
			newMother.setSpacing(getSpacing());
			newMother.setOuterSpacing(getOuterSpacing());
			lHS.children = (FeatureList) ((GrammarNode) this).getChildGroup().duplicate(lHS);
		}
		// For a rule being replaced, styles set on its head take priority over the rule's own. The
		// head's features are carried over to the new head.
		if (this instanceof RuleAST) {

			// The old tail subtree is dropped by the replacement, so the move links inside it are
			// removed first, before that subtree becomes unreachable.
			CanvasMouseListener.getInstance().clearMoveLinks(((RuleAST) this).tail);
			TextMetrics c = ((RuleAST) this).head.getTextStyle();
			if (c != null)
				newMother.setTextStyle(c);
			else
				newMother.setTextStyle(getTextStyle());
			BranchStyle spacing = ((RuleAST) this).head.getSpacing();
			if (spacing != null)
				newMother.setSpacing(spacing);
			else
				newMother.setSpacing(getSpacing());
			BranchStyle outerSpacing = ((RuleAST) this).head.getOuterSpacing();
			if (outerSpacing != null)
				newMother.setOuterSpacing(outerSpacing);
			else
				newMother.setOuterSpacing(getOuterSpacing());

			newMother.setBorderStyle(getBorderStyle());
			lHS.children = (FeatureList) ((RuleAST) this).head.getChildGroup().duplicate(lHS);

		}

		// parent must be non-null here; the public entry points return early at the root.
		parent.replaceNode(this, newMother);
		if (autoExpand)newMother.setAutoExpand(true);
	}

	/**
	 * GrammarState.promptTerminateWord returns null on cancel, and in that case nothing changes
	 * and no history is pushed.
	 */
	public void addWordFrom(SyntaxNode node) {
		if (parent == null)
			return; // nothing to do at the root
		String word = GrammarState.promptTerminateWord(node);
		if (word == null)
			return; // cancelled

		addWordNode(decodeLabel(word));
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Add Word");

	}

	/**
	 * Same as addPhraseNode but the terminal is KIND_WORD. A null word, from a cancelled
	 * prompt, adds nothing.
	 */
	public void addWordNode(String rHS) {
		// Guards against a null word; the rest mirrors addPhraseNode step for step, except that
		// the terminal's kind is KIND_WORD.
		if (rHS == null)
			return;
		if (rHS.equals(""))
			rHS = String.valueOf((char) 0X2205);
		GrammarNode lHS = new GrammarNode(getLabel(), null, KIND_FINAL);
		SyntaxNode rhs = new GrammarNode(rHS, null, KIND_WORD);
		// replace the current AST child with a new rule
		RuleAST newMother = new RuleAST(lHS, rhs, parent);
		newMother.kind = KIND_FINAL;
		if (Parser.debug)
			System.out.println("******* ******* Add word- before parent replace - parent: " + parent.toString());

		lHS.parent = newMother;
		rhs.parent = newMother;
		newMother.copyMoveState(this);
		if (this instanceof GrammarNode) {
			newMother.setTextStyle(getTextStyle());
			newMother.setBorderStyle(getBorderStyle());
			newMother.setSpacing(getSpacing());
			newMother.setOuterSpacing(getOuterSpacing());
			lHS.children = (FeatureList) ((GrammarNode) this).getChildGroup().duplicate(lHS);
		}
		if (this instanceof RuleAST) {
			CanvasMouseListener.getInstance().clearMoveLinks(((RuleAST) this).tail);
			TextMetrics c = ((RuleAST) this).head.getTextStyle();
			if (c != null)
				newMother.setTextStyle(c);
			else
				newMother.setTextStyle(getTextStyle());
			BranchStyle spacing = ((RuleAST) this).head.getSpacing();
			if (spacing != null)
				newMother.setSpacing(spacing);
			else
				newMother.setSpacing(getSpacing());
			BranchStyle outerSpacing = ((RuleAST) this).head.getOuterSpacing();
			if (outerSpacing != null)
				newMother.setOuterSpacing(outerSpacing);
			else
				newMother.setOuterSpacing(getOuterSpacing());

			newMother.setBorderStyle(getBorderStyle());
			lHS.children = (FeatureList) ((RuleAST) this).head.getChildGroup().duplicate(lHS);
		}
		parent.replaceNode(this, newMother);
		if (autoExpand)newMother.setAutoExpand(true);
	}

	/**
	 * Each whitespace-separated token becomes a KIND_CATEGORY daughter, with its label decoded
	 * and, when the option is on, upper-cased before decoding. One history entry covers the whole
	 * batch.
	 */
	public void addDaughters() {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		if (Parser.debug)
			System.out.println("******* ******* addNode: " + this.toString());
		if (parent == null)
			return; // nothing to do at the root

		SymbolInputDialog dialog = new SymbolInputDialog(main.frame,
				"Add Daughter(s)", "Enter daughter node(s):");
		TreeBuilder.dialog = dialog;
		dialog.show();
		TreeBuilder.dialog = null;
		if (!dialog.getAccepted())
			return;
		String rHS = dialog.getText();
		if (TreeBuilder.isCapitalizeCategories())
			rHS = rHS.toUpperCase();
		if (rHS.equals(""))
			rHS = new CaretOperator().getText();

		// The result of each addDaughter call is fed into the next. For "NP VP" on a leaf
		// GrammarNode, NP first turns the leaf into a rule with tail NP. VP then finds a category
		// tail and wraps both in a SeqAST [NP, VP], and any further token is appended to that
		// sequence.
		SyntaxNode currentParent = this;
		StringTokenizer st = new StringTokenizer(rHS);
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();
			if (Parser.debug)
				System.out.println("******* ******* st.nextToken(): " + nextToken);
			nextToken = decodeLabel(nextToken);
			GrammarNode lHS = new GrammarNode(nextToken, null, KIND_CATEGORY);
			currentParent = addDaughter(currentParent, lHS);

			// the first daughter may turn currentParent into a new RuleAST;
			// later daughters are added to that RuleAST
		}
		syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Add Daughter(s)");
	}

	/**
	 * Decodes two escapes: a backslash followed by a quote becomes a quote, and $ddd$ or $dddd$
	 * becomes the character whose code is those digits read in base 16. Any other $ or backslash
	 * is copied literally.
	 */
	public static String decodeLabel(String label) {

		StringBuffer result = new StringBuffer("");
		int position = 0;
		while (position < label.length()) {
			// The hex form needs the three characters after $ to have a non-negative
			// Character.getNumericValue, plus a closing $ at offset 4, or a fourth such character
			// and a closing $ at offset 5. Letters pass this test too, since getNumericValue gives
			// them values of 10 and above.
			if (label.charAt(position) == '$' || label.charAt(position) == '\\') {
				if (position + 1 < label.length() && label.charAt(position) == '\\'
						&& label.charAt(position + 1) == '\"') {// escaped quote
					result.append('\"');
					position += 2;
				}
				else
					if (label.charAt(position) == '$' &&
						(position + 5 < label.length() && label.charAt(position + 5) == '$'
								&& Character.getNumericValue(label.charAt(position + 4)) >= 0
								|| position + 4 < label.length() && label.charAt(position + 4) == '$')

						&& Character.getNumericValue(label.charAt(position + 1)) >= 0
						&& Character.getNumericValue(label.charAt(position + 2)) >= 0
						&& Character.getNumericValue(label.charAt(position + 3)) >= 0) {
					// $hhh$ or $hhhh$ encodes a character in hex digits
					position++;
					// Accumulates digit values until the next $. For example, "$0041$" builds 0,
					// 0, 4 and then 4*16+1 = 65, and appends the char with value 65.
					char newLetter = 0;
					int len = label.length();
					while (position < len && label.charAt(position) != '$') {
						newLetter = (char) ((char) (newLetter * 16) + Character.getNumericValue(label.charAt(position)));
						position++;
					}
					result.append(newLetter);
					position++;// skip over $
				} else
					result.append(label.charAt(position++));
			} else {

				// Plain characters are copied one at a time, so a label with no $ or backslash
				// comes back unchanged.
				result.append(label.charAt(position++));
			}

		}
		return new String(result);
	}

	/**
	 * Returns the node that should receive the next daughter. That is the new RuleAST when target
	 * was a leaf GrammarNode, or target itself when it was already a rule.
	 */
	public SyntaxNode addDaughter(SyntaxNode target, SyntaxNode currentChild) {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		SyntaxNode currentParent = target;
		if (currentParent instanceof GrammarNode) {

			if (Parser.debug)
				System.out.println("******* ******* addDaughter IDAST: " + currentParent.toString());

			GrammarNode lHS;

			// The new head takes this node's label, and the rule is hung under this node's parent.
			// The branch is therefore meant for target == this, as addDaughters calls it first.
			lHS = new GrammarNode(getLabel(), parent, KIND_CATEGORY);
			lHS.children = (FeatureList) ((GrammarNode) currentParent).getChildGroup().duplicate(lHS);
			RuleAST newMother = new RuleAST(lHS, currentChild, parent);
			parent.replaceNode(currentParent, newMother);
			currentChild.parent = newMother;
			lHS.parent = newMother;

			newMother.kind = KIND_RULE;

			newMother.copyMoveState(currentParent);
			newMother.setTextStyle(getTextStyle());
			newMother.setBorderStyle(getBorderStyle());
			newMother.setSpacing(getSpacing());
			newMother.setOuterSpacing(getOuterSpacing());
			if (autoExpand) newMother.setAutoExpand(true);
	
			  // When the edited node sat directly under the grammar root, the editor's tree
			  // reference must follow the replacement, or the editor would keep showing the
			  // discarded node.
			  if(parent == GrammarState.getGrammar())syntaxTree.tree = newMother;
			return newMother;
		} else if (currentParent instanceof RuleAST) {
			if (Parser.debug)
				System.out.println("******* ******* add node RuleAST: " + currentParent.toString());

			SyntaxNode tail = ((RuleAST) currentParent).tail;
			// tail is read once before the edit, so after a single tail is wrapped into a SeqAST,
			// the later SeqAST check below still sees the old tail and does not add the child
			// twice.
			if (tail instanceof GrammarNode || tail instanceof RuleAST) {

				if (Parser.debug)
					System.out.println(
							"******* ******* add node tail:  " + tail.toString() + " type: " + tail.kind);
				// A word or phrase terminal is replaced outright rather than made into a sequence
				// with the new daughter, and its move links are cleared first.
				if ((tail instanceof GrammarNode) && (((GrammarNode) tail).kind == KIND_PHRASE
						|| ((GrammarNode) tail).kind == KIND_WORD)) {
					// replace the terminal with the new node, don't make a sequence
					CanvasMouseListener.getInstance().clearMoveLinks(tail);
	
					currentParent.replaceNode(tail, currentChild);
				} else {
					if (Parser.debug)
						System.out.println("******* ******* add node tail = IDAST ");
					ListNode newSeqNode = new SeqAST(tail.parent);
					newSeqNode.children.add(tail);
					newSeqNode.children.add(currentChild);
					
					tail.parent = newSeqNode;
					currentChild.parent = newSeqNode;

					currentParent.replaceNode(tail, newSeqNode);
				}
			}
			// An existing sequence simply gets the daughter appended at the end, with its parent
			// link set to that sequence.
			if (tail instanceof SeqAST) {
				if (Parser.debug)
					System.out.println("******* ******* add node tail = SeqAST: " + tail.toString());
		
				((SeqAST) tail).children.add(
						currentChild);
				currentChild.parent = tail;

			}
		}

		return currentParent;
	}

	/**
	 * Wraps this node in a new rule under a KIND_CATEGORY head with the entered name; empty input
	 * falls back to the CaretOperator text.
	 */
	public void addMother() {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();

		System.out.println("******* ******* addDominatingNode: " + this.toString());
		if (parent== null)
			return; // nothing to do at the root

		SymbolInputDialog dialog = new SymbolInputDialog(main.frame, "Add Mother",
				"Enter mother:");
		TreeBuilder.dialog = dialog;
		dialog.show();
		TreeBuilder.dialog = null;
		if (!dialog.getAccepted())
			return;
		String motherName = dialog.getText();
		if (TreeBuilder.isCapitalizeCategories())
			motherName = motherName.toUpperCase();

		if (motherName.equals(""))
			motherName = new CaretOperator().getText();
		
		SyntaxNode currentChild = this;
		GrammarNode motherNode = new GrammarNode(motherName, null, KIND_CATEGORY);

		RuleAST newMother = new RuleAST(motherNode, currentChild, parent);

		// A word or phrase child makes the new rule KIND_FINAL. A former final rule directly above
		// it becomes an ordinary KIND_RULE with a category head, because it no longer holds the
		// terminal directly.
		if (currentChild.kind == KIND_WORD || currentChild.kind == KIND_PHRASE) {
			motherNode.kind = KIND_FINAL;
			newMother.kind = KIND_FINAL;
			if (currentChild.parent instanceof RuleAST && currentChild.parent.kind == KIND_FINAL) {
				currentChild.parent.kind = KIND_RULE;
				((RuleAST) currentChild.parent).head.kind = KIND_CATEGORY;
			}
		} else {
			motherNode.kind = KIND_CATEGORY;
			newMother.kind = KIND_RULE;
		}

		if (this instanceof GrammarNode) {
			newMother.setTextStyle(getTextStyle());
			newMother.setBorderStyle(getBorderStyle());
			newMother.setSpacing(getSpacing());
		}
		if (this instanceof RuleAST) {
			TextMetrics c = ((RuleAST) this).head.getTextStyle();
			if (c != null)
				newMother.setTextStyle(c);
			else
				newMother.setTextStyle(getTextStyle());

			BranchStyle spacing = ((RuleAST) this).head.getSpacing();
			if (spacing != null)
				newMother.setSpacing(spacing);
			else
				newMother.setSpacing(getSpacing());

			newMother.setBorderStyle(getBorderStyle());
		}
		parent.replaceNode(currentChild, newMother);

		motherNode.parent = newMother;
		currentChild.parent = newMother;
		if (currentChild.kind == KIND_WORD || currentChild.kind == KIND_PHRASE) {
			motherNode.kind = KIND_FINAL;
			newMother.kind = KIND_FINAL;
		}
		// As in addDaughter, the editor's tree reference follows a replacement made directly under
		// the grammar root.
		if(newMother.parent == GrammarState.getGrammar())syntaxTree.tree = newMother;
		   syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Add Mother");
	}

	/**
	 * Builds a two-member SeqAST [sister, this] in this node's place. Note that the sister label
	 * is decoded after upper-casing, so escape letters are upper-cased too.
	 */
	public void addLeftSister() {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		if (Parser.debug)
			System.out.println("******* ******* Add sibling: " + this.toString());
		if (parent == null)
			return; // nothing to do at the root

		SymbolInputDialog dialog = new SymbolInputDialog(main.frame,
				"Add Left Sister", "Enter sister node:");
		TreeBuilder.dialog = dialog;
		dialog.show();
		TreeBuilder.dialog = null;
		if (!dialog.getAccepted())
			return;
		String sisterName = dialog.getText();
		if (TreeBuilder.isCapitalizeCategories())
			sisterName = sisterName.toUpperCase();

		if (sisterName.equals(""))
			sisterName = new CaretOperator().getText();

		SyntaxNode sister = new GrammarNode(decodeLabel(sisterName), null, KIND_CATEGORY);

		// The new sequence takes the old parent before this.parent is reassigned. The replacement
		// below therefore goes through seqMother.parent, which is the old parent.
		SeqAST seqMother = new SeqAST(parent);
		seqMother.children.add(sister);
		seqMother.children.add(this);
		sister.parent = seqMother;
		parent = seqMother;
		// Inside an existing sequence, the pair is handed to that sequence's replaceWithSequence
		// rather than to replaceNode; an ExpandException from it is swallowed.
		if (seqMother.parent instanceof SeqAST) {
			try {

				((SeqAST) seqMother.parent).replaceWithSequence(this, seqMother);
			} catch (ExpandException e) {
				// ignored
			}
		} else
			seqMother.parent.replaceNode(this, seqMother);
		syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Add Sister");
	}

	/**
	 * Does the same splice as addLeftSister with a ready-made node and no prompt, capitalisation
	 * or history push; callers handle history.
	 */
	public void insertLeftSibling(SyntaxNode sisterNode) {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();

		SeqAST seqMother = new SeqAST(parent);
		seqMother.children.add(sisterNode);
		seqMother.children.add(this);
		sisterNode.parent = seqMother;
		parent = seqMother;
		if (seqMother.parent instanceof SeqAST) {
			try {

				((SeqAST) seqMother.parent).replaceWithSequence(this, seqMother);
			} catch (ExpandException e) {
				// ignored
			}
		} else
			seqMother.parent.replaceNode(this, seqMother);
	}

	public void linkLeftAdjacentNode() {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		// Keeps the original parent in a local variable, because this.parent is reassigned to the
		// new inner sequence before replaceAdjacentNodes is called on the original SeqAST.
		SyntaxNode parent = this.parent;

		if (Parser.debug)
			System.out.println("******* ******* linkLeftAdjacentNode: " + this.toString());
		if (parent == null)
			return; // nothing to do at the root

		SymbolInputDialog dialog = new SymbolInputDialog(main.frame,
				"Link With Left Adjacent Node", "Enter mother:");
		TreeBuilder.dialog = dialog;
		dialog.show();
		TreeBuilder.dialog = null;
		if (!dialog.getAccepted())
			return;
		String motherName = dialog.getText();
		if (TreeBuilder.isCapitalizeCategories())
			motherName = motherName.toUpperCase();

		SyntaxNode currentChild = null;
		// Outside a sequence there is no adjacent node, so the command ends here, after the dialog
		// has already been answered.
		if (!(parent instanceof SeqAST))
			return;
		currentChild = ((SeqAST) parent).getLeftSibling(this);
		SeqAST seqNode = new SeqAST(null);
		seqNode.children.add(currentChild);
		seqNode.children.add(this);
		currentChild.parent = seqNode;
		this.parent = seqNode;
		GrammarNode motherNode = new GrammarNode(motherName, null, KIND_RULE);

		// The new rule groups [left sibling, this] under a head of kind KIND_RULE and replaces
		// both nodes in the outer sequence with that single rule.
		RuleAST newMother = new RuleAST(motherNode, seqNode, parent);
		motherNode.parent = newMother;
		seqNode.parent = newMother;

		if (this instanceof GrammarNode) {
			newMother.setTextStyle(getTextStyle());
			newMother.setBorderStyle(getBorderStyle());
			newMother.setSpacing(getSpacing());
		}
		if (this instanceof RuleAST) {
			TextMetrics c = ((RuleAST) this).head.getTextStyle();
			if (c != null)
				newMother.setTextStyle(c);
			else
				newMother.setTextStyle(getTextStyle());

			BranchStyle spacing = ((RuleAST) this).head.getSpacing();
			if (spacing != null)
				newMother.setSpacing(spacing);
			else
				newMother.setSpacing(getSpacing());

			newMother.setBorderStyle(getBorderStyle());
		}
		((SeqAST) parent).replaceAdjacentNodes(this, currentChild, newMother);

		syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Link Adjacent Node");
	}

	public void linkRightAdjacentNode() {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		SyntaxNode parent = this.parent;

		if (Parser.debug)
			System.out.println("******* ******* linkRightAdjacentNode: " + this.toString());
		if (parent == null)
			return; // nothing to do at the root

		// Uses a plain input dialog that returns null on cancel. Unlike the left version, it
		// applies no capitalisation and copies no styles.
		String motherName = (String) JOptionPane.showInputDialog(main.frame, "Enter dominating node:",
				"Link Right Adjacent Node", JOptionPane.PLAIN_MESSAGE, null, null, "");
		if (motherName == null)
			return;

		SyntaxNode currentChild = null;
		if (!(parent instanceof SeqAST))
			return;
		currentChild = ((SeqAST) parent).getRightSibling(this);
		SeqAST seqNode = new SeqAST(null);
		seqNode.children.add(this);
		seqNode.children.add(currentChild);
		currentChild.parent = seqNode;
		this.parent = seqNode;
		GrammarNode motherNode = new GrammarNode(motherName, null, KIND_RULE);

		RuleAST newMother = new RuleAST(motherNode, seqNode, parent);
		motherNode.parent = newMother;
		seqNode.parent = newMother;

		((SeqAST) parent).replaceAdjacentNodes(this, currentChild, newMother);
		syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Link Adjacent Node");
	}

	public void dominateLeftAdjacentNode() {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		SyntaxNode parent = this.parent;
		SyntaxNode currentParent = this;

		if (Parser.debug)
			System.out.println("******* ******* dominateLeftAdjacentNode: " + this.toString());
		if (parent == null)
			return; // nothing to do at the root

		SyntaxNode currentChild = null;
		if (!(parent instanceof SeqAST)) {
			if (Parser.debug)
				System.out.println("******* ******* currentParent not instanceof SeqAST: " + parent.toString());

			return;
		} else if (Parser.debug)
			System.out.println("******* ******* currentParent instanceof SeqAST: " + parent.toString());
		SyntaxNode sibling = ((SeqAST) parent).getLeftSibling(this);
		// The sibling is copied without its move links and relinkMoves is called on the copy. The
		// original sibling's links are cleared and the sibling itself is removed only after the
		// copy has been attached.
		currentChild = sibling.duplicateWithoutMoves(null);
		syntaxTree.relinkMoves(currentChild);



		// A rule gets the copy as its first daughter, either by wrapping a single tail into [copy,
		// tail] or by inserting the copy at index 0 of an existing sequence.
		if (currentParent instanceof RuleAST) {
			if (Parser.debug)
				System.out.println("******* ******* dominateLeftAdjacentNode RuleAST: " + currentParent.toString());

			SyntaxNode tail = ((RuleAST) currentParent).tail;
			if (tail instanceof RuleAST || tail instanceof GrammarNode) {

				if (Parser.debug)
					System.out.println("******* ******* dominateLeftAdjacentNode tail:  "
							+ tail.toString() + " type: " + tail.kind);

				if (Parser.debug)
					System.out.println("******* ******* dominateLeftAdjacentNode tail = RuleAST ");
				ListNode newSeqNode = new SeqAST(tail.parent);
				newSeqNode.children.add(currentChild);
				newSeqNode.children.add(tail);
				tail.parent = newSeqNode;
				currentChild.parent = newSeqNode;

				currentParent.replaceNode(tail, newSeqNode);
			}
			if (tail instanceof SeqAST) {
				if (Parser.debug)
					System.out.println("******* ******* dominateLeftAdjacentNode tail = SeqAST: " + tail.toString());

				((SeqAST) tail).insertChild((SeqAST) tail, currentChild, 0);
				currentChild.parent = tail;

			}
		} else {

		// A non-rule node goes through addDaughter, which turns it into a rule whose only daughter
		// is the copy.
		addDaughter(currentParent, currentChild);

			
		}
		// replaceNode with null removes the original sibling from the sequence, so the copied
		// subtree is the only one left in the tree.
		CanvasMouseListener.getInstance().clearMoveLinks(sibling);
		parent.replaceNode(sibling, null);
		syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Dominate Adjacent Node");
	}


	public void dominateRightAdjacentNode() {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		SyntaxNode parent = this.parent;
		SyntaxNode currentParent = this;

		if (Parser.debug)
			System.out.println("******* ******* dominateRightAdjacentNode: " + this.toString());
		if (parent == null)
			return; // nothing to do at the root

		SyntaxNode currentChild = null;
		if (!(parent instanceof SeqAST))
			return;
		SyntaxNode sibling = ((SeqAST) parent).getRightSibling(this);
		currentChild = sibling.duplicateWithoutMoves(null);
		syntaxTree.relinkMoves(currentChild);

		if (currentParent instanceof RuleAST) {
			if (Parser.debug)
				System.out.println("******* ******* dominateRightAdjacentNode RuleAST: " + currentParent.toString());

			SyntaxNode tail = ((RuleAST) currentParent).tail;
			if (tail instanceof RuleAST || tail instanceof GrammarNode) {

				if (Parser.debug)
					System.out.println("******* ******* dominateRightAdjacentNode tail:  "
							+ tail.toString() + " type: " + tail.kind);

				if (Parser.debug)
					System.out.println("******* ******* dominateRightAdjacentNode tail = RuleAST ");
				ListNode newSeqNode = new SeqAST(tail.parent);
				newSeqNode.children.add(tail);
				newSeqNode.children.add(currentChild);
				tail.parent = newSeqNode;
				currentChild.parent = newSeqNode;
				currentParent.replaceNode(tail, newSeqNode);
			}
			// Mirrors the left version, but the copy goes last: either [tail, copy] or appended to
			// the end of the existing sequence.
			if (tail instanceof SeqAST) {
				if (Parser.debug)
					System.out.println("******* ******* dominateRightAdjacentNode tail = SeqAST: " + tail.toString());

	 
				((SeqAST) tail).children.add( currentChild);
				currentChild.parent = tail; 

			}
		} 

		else
			addDaughter(currentParent, currentChild); 
		// Clearing the original's links before removing it keeps no arrow pointing at a node that
		// has left the tree.
		CanvasMouseListener.getInstance().clearMoveLinks(sibling);
		parent.replaceNode(sibling, null);
		syntaxTree.pushHistory(syntaxTree.tree.duplicate(syntaxTree.tree.parent), "Dominate Adjacent Node");
	}

	// alignment 0 and 1 center the text in the line, 2 draws it left-aligned
	public void drawAligned(Graphics g, int fontHeight, int y, int lineWidth, String text, int alignment, Font fontInherited) {
		// fontHeight serves as a left inset in both cases. For example, lineWidth 100, text width
		// 40 and fontHeight 12 draw at x = 42 when centred, and at x = 12 when left-aligned; any
		// other alignment draws nothing.
		if (alignment == 0
				|| alignment == 1)
			g.drawString(text,
					(lineWidth - stringWidth(g, text, fontInherited)) / 2
							+ fontHeight, y);
		else if (alignment == 2)
			g.drawString(text, fontHeight, y);

	}

	public static int stringWidth(Graphics graphics, String st, Font font) {
		return graphics.getFontMetrics(font).stringWidth(st);
	}


	/**
	 * Expects annotations to have been created; every annotation getter goes through this check.
	 */
	public boolean hasAnnotations() {
		return !annotations.isEmpty();
	}

	public String getAnnotationText() {

		if (hasAnnotations())
			return getFirstAnnotationText();
		else
			return "";
	}

	public String getFirstAnnotationText() {

		if (hasAnnotations())
			return ((ParseError) annotations.get(0)).getMessage();
		else
			return "";
	}

	public ParseError getFirstAnnotation() {
		if (hasAnnotations())
			return ((ParseError) annotations.get(0));
		else
			return null;
	}

	public void clearAnnotations() {
		annotations.clear();
	}

	/**
	 * Besides storing the error on the node, it registers the error with the current editor's
	 * check list and marks the tree incorrect. clearAnnotations undoes only the node-side list.
	 */
	public void addAnnotation(ParseError a) {
		TreePanel syntaxTree = TreeBuilder.desktop.currentEditor();
		annotations.add(a);
		syntaxTree.checkItems.add(a);
		syntaxTree.setTreeCorrect(false);

	}

	/**
	 * Starts from the parent, so this node's own expanded flag does not count.
	 */
	public boolean hasExpandedAncestor() {
		SyntaxNode parent = this.parent;
		while (parent != null) {
			if (parent.isExpanded())
				return true;
			parent = parent.parent;
		}
		return false;
	}

	/**
	 * A null style defers to the parent, recursively. Some ancestor must carry a style, because
	 * the walk dereferences parent without a null check; the same holds for findBorderStyle and
	 * findSpacing.
	 */
	TextMetrics getTextStyleInherited() {
		if (textStyle == null)
			return parent.getTextStyleInherited();
		else
			return textStyle;
	}

	TreeDisplaySettings findBorderStyle() {
		if (borderStyle == null)
			return parent.findBorderStyle();
		else
			return borderStyle;
	}

	BranchStyle findSpacing() {
		if (spacing == null)
			return parent.findSpacing();
		else
			return spacing;
	}

	/**
	 * Scales the inherited font size by the zoom. For example, a 12-point font at 150% becomes
	 * 18.0 points; without zooming, the inherited font itself is returned.
	 */
	Font getScaledFont(boolean zooming) {
		Font labelFont = getTextStyleInherited().getFont();
		if(!zooming) return labelFont;
		int zoomPercent = TreeBuilder.getZoomPercent();
		return labelFont.deriveFont((float)labelFont.getSize()*zoomPercent/100);
		
	}


	public boolean hasColor() {
		return hasColor;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * hasColor always mirrors whether color is non-null, so passing null also switches colouring
	 * off.
	 */
	public void setColor(Color color) {
		if (color == null)
			hasColor = false;
		else
			hasColor = true;
		this.color = color;

	}

	/**
	 * Feature nodes use an unscaled comma width; all other kinds use the width of "X" multiplied
	 * by scaleIn.
	 */
	public double measureCharWidth(Graphics g, Font thisFont, double scaleIn) {
		if (kind == KIND_FEATURE)
			return SyntaxNode.stringWidth(g, ",", thisFont);
		return SyntaxNode.stringWidth(g, "X", thisFont)*scaleIn;
	}

	public TextMetrics getTextStyle() {
		return textStyle;
	}

	public TreeDisplaySettings getBorderStyle() {
		return borderStyle;
	}

	public BranchStyle getSpacing() {
		return spacing;
	}

	public BranchStyle getOuterSpacing() {
		return outerSpacing;
	}

	/**
	 * A StyleApplier is merged into an existing style in place. Otherwise the node gets a new
	 * TextMetrics built from the argument, so later edits to this node's instance do not go
	 * through the caller's object.
	 */
	public void setTextStyle(TextMetrics textStyle) {
		if (textStyle == null)
			this.textStyle = null; // need to inherit it
		else if (textStyle instanceof StyleApplier && this.textStyle != null)
			((StyleApplier) textStyle).applyTo(this.textStyle); // changes only the flagged attributes
		else
			this.textStyle = new TextMetrics(textStyle);
	}

	/**
	 * Null switches back to inheritance through findBorderStyle; any other value is wrapped in a
	 * new TreeDisplaySettings owned by this node.
	 */
	public void setBorderStyle(TreeDisplaySettings borderStyle) {
		if (borderStyle == null)
			this.borderStyle = null; // need to inherit it
		else
			this.borderStyle = new TreeDisplaySettings(borderStyle);
	}

	/**
	 * Same pattern for the local branch style; null lets findSpacing take the nearest ancestor's
	 * value.
	 */
	public void setSpacing(BranchStyle spacing) {
		if (spacing == null)
			this.spacing = null;
		else
			this.spacing = new BranchStyle(spacing);
	}

	public void setOuterSpacing(BranchStyle spacing) {
		if (spacing == null)
			this.outerSpacing = null;
		else
			this.outerSpacing = new BranchStyle(spacing);
	}

	public boolean isCompound() {
		return false;
	}

	public boolean acceptsBorderStyle(TreeDisplaySettings style) {
		return true;
	}

	/**
	 * The label rectangle feeds getCenterX and getLowerEdge, while the bounds rectangle drives hit
	 * testing and the arrow geometry.
	 */
	public int getTextLeft() {
		return labelBounds.x;
	}

	public int getTextRight() {
		return labelBounds.x + labelBounds.width;
	}

	public int getTextTop() {
		return labelBounds.y;
	}

	public int getTextBottom() {
		return labelBounds.y + labelBounds.height;
	}

	public int getBoundsLeft() {
		return bounds.x;
	}

	public int getBoundsRight() {
		return bounds.x + bounds.width;
	}

	public int getBoundsTop() {
		return bounds.y;
	}

	public int getBoundsBottom() {
		return bounds.y + bounds.height;
	}

	public boolean hasInsertion() {
		return false;
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public int getBaseline() {
		return baseline;
	}

	public void setBaseline(int baseline) {
		this.baseline = baseline;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

}
