/*
 * Drives the tree editor the way a user would and checks the results. Each test first writes
 * GRAMMAR to a file, opens it and shows one of its trees. It then sends mouse events, key presses
 * and menu clicks on the event thread. It checks the tree's toString form, the Undo item's text,
 * the links between the two ends of a move, and painted pixels. The helper mouse repaints the
 * panel before reading a node's position, so the node bounds that at(...) reads are current when
 * the event is built.
 */
package mivadex;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;

/** Cut, copy, paste and drag subtrees; movement arrows; insertions and deletions. */
public class ClipboardMovesTest {
	/**
	 * Grammar in the text form TreeWriter produces. TREE1 is S over NP (Det "the", N "dog"), V
	 * "barks" and an empty VP. TREE2 is S over an empty VP, which gives the paste tests a leaf to
	 * paste onto.
	 */
	static final String GRAMMAR = "\"clip.lgram\"\nC#0\n!clip!\n"
		+ "\"S\" -> \"NP\" \"V\" .\n\"NP\" -> ( \"Det\" ) \"N\" .\n"
		+ "LC# \"Det\" -> \"Det\" .\nLC# \"N\" -> \"N\" .\nLC# \"V\" -> \"V\" .\n"
		+ "L# \"Det\" -> \"the\" .\nL# \"N\" -> \"dog\" .\nL# \"V\" -> \"barks\" .\n"
		+ "T# \"TREE1\" -> ~ \"S\" -> ~ \"NP\" -> ~ F# \"Det\" -> W# \"the\" . ~ F# \"N\" -> W# \"dog\" . . "
		+ "~ F# \"V\" -> W# \"barks\" . \"VP\" . .\n"
		+ "T# \"TREE2\" -> ~ \"S\" -> \"VP\" . .\n";

	/**
	 * Closes any dialog a failed test left open, so it cannot block the next test.
	 */
	@After
	public void tearDown() { Ui.closeDialogs(); }

	/** Opens the grammar (as File > Open does once a file is chosen) and shows one of its trees. */
	static TreePanel open(String treeName) throws Exception {
		Ui.start();
		// Absolute path in the working directory; the same file is rewritten by every call, so
		// each open starts from the unchanged grammar.
		File f = new File("clip.lgram").getAbsoluteFile();
		try (PrintWriter w = new PrintWriter(f, "UTF-8")) { w.print(GRAMMAR); }
		// Opening runs on the event thread, like every other call into the editor here.
		Ui.edt(() -> FileManager.openFile(f));
		return show(treeName);
	}

	/** Shows the tree, as a click on its name in the Trees panel does. */
	static TreePanel show(String treeName) throws Exception {
		// The same call TreeSelectionListener makes when a name in the Trees list is selected.
		Ui.edt(() -> TreeBuilder.desktop.selectFrame(treeName));
		return TreeBuilder.desktop.currentEditor();
	}

	/** The nodes labelled {@code label}, in reading order. */
	static ArrayList<SyntaxNode> nodes(TreePanel tp, String label) {
		ArrayList<SyntaxNode> out = new ArrayList<>();
		// Collects in head-then-tail, left-to-right order, so index 0 is the first match and index
		// 1 the next. This is how the pasted copy is told apart from the original. Or-lists and
		// leaves are not entered.
		tp.tree.accept(new ASTVisitor() {
			public void visitNode(RuleAST r) { r.head.accept(this); r.tail.accept(this); }
			public void visitList(SeqAST s) { for (Object c : s.children) ((SyntaxNode) c).accept(this); }
			public void visitGroup(GrammarNode g) { if (label.equals(g.getLabel())) out.add(g); }
			public void visitLeaf(GrammarAst g) { }
			public void visitOrList(OrListNode o) { }
		});
		return out;
	}

	/**
	 * Throws IndexOutOfBoundsException when no node has the label.
	 */
	static SyntaxNode node(TreePanel tp, String label) { return nodes(tp, label).get(0); }

	/** The middle of the node, offset by (dx, dy), where it is drawn at the time of the event. */
	static Supplier<Point> at(SyntaxNode n, int dx, int dy) {
		// The point is computed only when the Supplier is called, so it uses the bounds from the
		// most recent layout, not those at the time at(...) was called.
		return () -> new Point((int) n.bounds.getCenterX() + dx, (int) n.bounds.getCenterY() + dy);
	}

	static Supplier<Point> at(SyntaxNode n) { return at(n, 0, 0); }

	/** Lays the tree out as it is shown, then sends the mouse event at the point. */
	static void mouse(TreePanel tp, int id, Supplier<Point> where) throws Exception {
		Ui.edt(() -> {
			// Paints first so that node bounds reflect the current tree before the point is taken.
			tp.paintImmediately(0, 0, tp.getWidth(), tp.getHeight());
			Point p = where.get();
			// Click count is 0 for a drag and 1 for a press, release or click; button 1 is always
			// the button held.
			tp.dispatchEvent(new MouseEvent(tp, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					p.x, p.y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * A full press, release, click sequence, which is what selects a node.
	 */
	static void click(TreePanel tp, SyntaxNode n) throws Exception {
		mouse(tp, MouseEvent.MOUSE_PRESSED, at(n));
		mouse(tp, MouseEvent.MOUSE_RELEASED, at(n));
		mouse(tp, MouseEvent.MOUSE_CLICKED, at(n));
	}

	/**
	 * Sends only a KEY_PRESSED event with no character; shortcuts such as Ctrl+C and Insert are
	 * triggered by it.
	 */
	static void key(TreePanel tp, int code, int mods) throws Exception {
		Ui.edt(() -> tp.dispatchEvent(new KeyEvent(tp, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mods,
				code, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * Fails with the item's text if the item is disabled, instead of clicking a command that would
	 * do nothing.
	 */
	static void menu(JMenuItem item) throws Exception {
		assertTrue(item.getText(), item.isEnabled());
		Ui.edt(item::doClick);
	}

	/** Click the node, then Edit > Select Subtree. */
	static void selectSubtree(TreePanel tp, SyntaxNode head) throws Exception {
		click(tp, head);
		menu(EditMenu.selectSubtreeItem);
	}

	/** Transformation > Move on {@code from}, then Move To on {@code to}. */
	static void move(TreePanel tp, SyntaxNode from, SyntaxNode to) throws Exception {
		click(tp, from);
		menu(EditMenu.moveItem);
		click(tp, to);
		menu(EditMenu.moveToItem);
	}

	/**
	 * Paints the panel into a fixed 500 by 300 image and returns its pixels as one flat array, so
	 * two drawings can be compared with Arrays.equals.
	 */
	static int[] image(TreePanel tp) throws Exception {
		BufferedImage img = new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB);
		Ui.edt(() -> { tp.getPreferredSize(); java.awt.Graphics g = img.getGraphics(); tp.paint(g); g.dispose(); });
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	public void cutCopyAndPasteASubtree() throws Exception {
		TreePanel t1 = open("TREE1");
		click(t1, node(t1, "NP"));
		// Nothing has been copied yet, so both Paste commands must be off.
		assertFalse(EditMenu.pasteItem.isEnabled());
		assertFalse(EditorToolBar.pasteButton.isEnabled());
		menu(EditMenu.selectSubtreeItem);
		// Ctrl+C copies the selected subtree.
		key(t1, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);

		TreePanel t2 = show("TREE2");
		click(t2, node(t2, "VP"));
		assertTrue(EditorToolBar.pasteButton.isEnabled());
		// Pasting onto VP, a leaf, adds the copy as VP's only daughter.
		Ui.edt(EditorToolBar.pasteButton::doClick);
		assertEquals("TREE2->S->VP->NP->Det->the N->dog ", t2.tree.toString());
		assertEquals("Undo Paste", EditMenu.undoItem.getText());

		// Showing TREE1 again brings back the same editor, so t1 is still valid.
		show("TREE1");
		selectSubtree(t1, node(t1, "NP"));
		menu(EditMenu.cutItem);
		// Cut removes NP and everything under it, leaving V and VP under S.
		assertEquals("TREE1->S->V->barks VP ", t1.tree.toString());
		assertEquals("Undo Cut", EditMenu.undoItem.getText());
		click(t1, node(t1, "VP"));
		key(t1, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
		assertEquals("TREE1->S->V->barks VP->NP->Det->the N->dog  ", t1.tree.toString());
	}

	/**
	 * A press and drag moves a subtree. The subtree is lifted only after the pointer has gone 20
	 * px, and dropping it on empty space changes nothing.
	 */
	@Test
	public void dragANodeOntoAnotherOrOntoEmptySpace() throws Exception {
		TreePanel tp = open("TREE1");
		SyntaxNode np = node(tp, "NP");
		mouse(tp, MouseEvent.MOUSE_PRESSED, at(np));
		// 15 px down is still below the threshold.
		mouse(tp, MouseEvent.MOUSE_DRAGGED, at(np, 0, 15));
		assertFalse("within 20 px nothing is cut", tp.isDraggingSubtree());
		// At 45 px the subtree is lifted out of the tree, which is why NP is already missing. Over
		// empty space the cursor shows that no drop is possible.
		mouse(tp, MouseEvent.MOUSE_DRAGGED, at(np, 0, 45));
		assertEquals("NotAllowed", tp.getCursor().getName());
		assertEquals("TREE1->S->V->barks VP ", tp.tree.toString());
		SyntaxNode vp = node(tp, "VP");
		mouse(tp, MouseEvent.MOUSE_DRAGGED, at(vp));
		mouse(tp, MouseEvent.MOUSE_RELEASED, at(vp));
		// Dropped on VP, the NP subtree becomes VP's daughter, as a single undoable Move.
		assertEquals("TREE1->S->V->barks VP->NP->Det->the N->dog  ", tp.tree.toString());
		assertEquals("Undo Move", EditMenu.undoItem.getText());

		SyntaxNode v = node(tp, "V");
		mouse(tp, MouseEvent.MOUSE_PRESSED, at(v));
		// 300 px right and down of V lies outside the tree. Releasing there leaves the tree and
		// the undo entry as they were.
		mouse(tp, MouseEvent.MOUSE_DRAGGED, at(v, 300, 300));
		mouse(tp, MouseEvent.MOUSE_RELEASED, at(v, 300, 300));
		assertEquals("TREE1->S->V->barks VP->NP->Det->the N->dog  ", tp.tree.toString());
		assertEquals("Undo Move", EditMenu.undoItem.getText());
	}

	@Test
	public void movementArrowIsDrawnBentAndCancelled() throws Exception {
		TreePanel tp = open("TREE1");
		// Baseline drawing with no arrow, compared twice below.
		int[] plain = image(tp);
		click(tp, node(tp, "Det"));
		menu(EditMenu.moveItem);
		click(tp, node(tp, "V"));
		// selecting the target clears the earlier selection but keeps the pending move
		assertSame(node(tp, "V"), tp.getSelectedNode());
		menu(EditMenu.moveToItem);
		// The move marks sit on the rules whose heads are Det and V, not on the label nodes. Det's
		// rule is the trace and V's rule is the moved one.
		SyntaxNode trace = node(tp, "Det").parent, moved = node(tp, "V").parent;
		assertSame(moved, trace.getMoveTo());
		assertSame(trace, moved.getMoveFrom());
		// A click on empty space before drawing, so the comparison sees the arrow and not the
		// selection.
		mouse(tp, MouseEvent.MOUSE_CLICKED, () -> new Point(2, 2));
		assertFalse("the arrow is drawn", Arrays.equals(plain, image(tp)));

		click(tp, node(tp, "Det"));
		menu(EditMenu.editArrowItem);
		double x0 = trace.getMoveOffsetX(false), y0 = trace.getMoveOffsetY(false);
		Point handle = new Point();
		// Pressing at the trace's label point grabs the arrow's handle. The handle point is saved
		// so the drag and the release can offset from it.
		mouse(tp, MouseEvent.MOUSE_PRESSED, () -> { handle.setLocation(trace.getLabelPoint(true)); return handle; });
		mouse(tp, MouseEvent.MOUSE_DRAGGED, () -> new Point(handle.x + 30, handle.y + 40));
		mouse(tp, MouseEvent.MOUSE_RELEASED, () -> new Point(handle.x + 30, handle.y + 40));
		// Dragging by (30, 40) shifts the arrow's offsets by the same amounts, give or take 1 px.
		assertEquals(x0 + 30, trace.getMoveOffsetX(false), 1);
		assertEquals(y0 + 40, trace.getMoveOffsetY(false), 1);
		assertEquals("Undo Edit Curve", EditMenu.undoItem.getText());
		mouse(tp, MouseEvent.MOUSE_CLICKED, () -> new Point(2, 2));
		assertFalse("a click on empty space ends the arrow edit", trace.isAdjusted());

		click(tp, node(tp, "Det"));
		menu(EditMenu.cancelMovementItem);
		assertNull(trace.getMoveTo());
		assertFalse(moved.isMoveTarget());
		mouse(tp, MouseEvent.MOUSE_CLICKED, () -> new Point(2, 2));
		assertArrayEquals("the arrow is gone", plain, image(tp));
	}

	@Test
	public void insertionsAndDeletions() throws Exception {
		TreePanel tp = open("TREE1");
		GrammarNode vp = (GrammarNode) node(tp, "VP"), dog = (GrammarNode) node(tp, "dog");
		click(tp, vp);
		// The Insert key opens an "Add Insertion" dialog. The handler answers it with "to" and OK.
		Ui.Answer a = Ui.answer("Add Insertion", "to", "OK");
		key(tp, KeyEvent.VK_INSERT, 0);
		assertTrue(a.done());
		assertEquals("to", vp.getInsertion().getLabel());
		assertEquals("Undo Add Insertion", EditMenu.undoItem.getText());

		click(tp, dog);
		menu(EditMenu.addDeletionItem);
		// A deletion is an insertion whose label is the empty-set sign.
		assertEquals("\u2205", dog.getInsertion().getLabel());
		assertEquals("Undo Add Deletion", EditMenu.undoItem.getText());

		click(tp, vp.getInsertion());
		// Delete on a selected insertion removes only that one; the deletion on "dog" stays.
		key(tp, KeyEvent.VK_DELETE, 0);
		assertNull(vp.getInsertion());
		assertNotNull(dog.getInsertion());
	}

	/**
	 * A copy keeps the moves whose both ends it holds, linked to each other (MoveMatchVisitor),
	 * drops the ends whose partner stays behind (ClearOrphanedMovesVisitor), and is pasted with
	 * indices above the tree's own (OffsetShifter); cutting the original detaches the partner left
	 * outside (ClearMovesVisitor).
	 */
	@Test
	public void movesInACopiedOrCutSubtree() throws Exception {
		TreePanel tp = open("TREE1");
		// N moves to Det, and V moves to N. The copied NP subtree then holds both ends of the
		// first move but only the target end of the second.
		SyntaxNode det = node(tp, "Det").parent, n = node(tp, "N").parent, v = node(tp, "V").parent;
		move(tp, node(tp, "N"), node(tp, "Det"));
		move(tp, node(tp, "V"), node(tp, "N"));
		selectSubtree(tp, node(tp, "NP"));
		menu(EditMenu.copyItem);
		click(tp, node(tp, "VP"));
		menu(EditMenu.pasteItem);

		// Index 1 of each list is the pasted copy under VP, because the copy comes after the
		// original in reading order.
		SyntaxNode det2 = nodes(tp, "Det").get(1).parent, n2 = nodes(tp, "N").get(1).parent;
		assertSame(det2, n2.getMoveTo());
		assertSame(n2, det2.getMoveFrom());
		assertFalse(n2.isMoveTarget());
		assertNull(n2.getMoveFrom());
		assertEquals(2, n2.getMoveIndex());
		assertEquals(2, det2.getMoveTargetIndex());
		// The original rules keep their links.
		assertSame(det, n.getMoveTo());
		assertSame(n, det.getMoveFrom());
		assertSame(n, v.getMoveTo());

		// Reopens the grammar, which gives a fresh TREE1 without the moves made above.
		Ui.start();
		tp = open("TREE1");
		det = node(tp, "Det").parent;
		v = node(tp, "V").parent;
		move(tp, node(tp, "V"), node(tp, "Det"));
		selectSubtree(tp, node(tp, "NP"));
		menu(EditMenu.cutItem);
		// V's move pointed into NP, so cutting NP leaves V with no move.
		assertFalse("no arrow into the removed subtree", v.isMoved());
		assertNull(v.getMoveTo());
		SyntaxNode clip = TreeBuilder.desktop.getClipboardTree();
		// Child 0 of the clipboard rule's tail is the copied Det rule, which was the target of V's
		// move.
		assertFalse("the copy keeps no end of a move that left it", ((RuleAST) clip).tail.getChild(0).isMoveTarget());
	}

	/** Paste on a node that has daughters: pointing picks the gap, a press places the copy there. */
	@Test
	public void pasteOnANodeWithDaughtersPlacesAtThePointedGap() throws Exception {
		TreePanel tp = open("TREE1");
		selectSubtree(tp, node(tp, "V"));
		menu(EditMenu.copyItem);
		click(tp, node(tp, "S"));
		menu(EditMenu.pasteItem);
		// S already has daughters, so Paste waits for the user to pick a gap instead of pasting at
		// once.
		assertTrue(tp.isPlacingPaste());
		SyntaxNode np = node(tp, "NP");
		// Left of NP's centre and below it, which picks the gap before NP. The copy of V therefore
		// becomes S's first daughter.
		mouse(tp, MouseEvent.MOUSE_MOVED, at(np, -10, 30));
		mouse(tp, MouseEvent.MOUSE_PRESSED, at(np, -10, 30));
		assertFalse(tp.isPlacingPaste());
		assertEquals("TREE1->S->V->barks NP->Det->the N->dog  V->barks VP ", tp.tree.toString());
		assertEquals("Undo Paste", EditMenu.undoItem.getText());
	}
}
