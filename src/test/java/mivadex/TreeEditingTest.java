/*
 * Tests tree editing in the editor window by driving menu items, toolbar buttons, popup items,
 * keys and mouse events against the current TreePanel, then checking the tree's text form, the
 * selection, the undo and redo labels and the painted pixels. Every helper reaches the panel
 * through tp(), so it acts on whichever tree window is current after the last newTree. Answers to
 * modal dialogs are set up with Ui.answer before the click that opens them, because that click
 * does not return while the dialog is open. Three tests build nodes directly and need no window.
 * The static flags the tests change are reset after each test.
 */
package mivadex;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Trees: create, draw, select, grow, label, delete, undo, driven as the window wires them. */
public class TreeEditingTest {
	/**
	 * Resets what one test can leave behind for the next. topDown goes back to true because
	 * createTree sets it to false. Assisted drawing is switched off by clicking its menu item only
	 * when it is on, since expandOptionalAndRepeatedParts turns it on and a click toggles it.
	 */
	@After
	public void tearDown() throws Exception {
		Ui.edt(Ui::closeDialogs);
		TreeBuilder.topDown = true;
		Ui.edt(() -> { if (GrammarState.assistedDrawOn) EditMenu.assistedDrawItem.doClick(); });
	}

	// ---------------------------------------------------------------- helpers

	static TreePanel tp() { return TreeBuilder.desktop.currentEditor(); }

	/**
	 * The text is read on the event thread into a one-element array, because a lambda cannot
	 * assign a local variable; trim removes blanks around the text form.
	 */
	static String tree() throws Exception {
		String[] s = new String[1];
		Ui.edt(() -> s[0] = tp().tree.toString().trim());
		return s[0];
	}

	/** The first label node with this text, searched depth first. */
	static SyntaxNode node(String label) {
		// All nodes are gathered first, so the search meets them in walk order: a rule's head
		// before its tail, and a list's children from left to right.
		List<SyntaxNode> all = new ArrayList<>();
		collect(tp().tree, all);
		for (SyntaxNode n : all)
			if (n instanceof GrammarNode && label.equals(n.getText())) return n;
		throw new AssertionError("no node " + label + " in " + tp().tree);
	}

	/**
	 * Walks a RuleAST into its head and then its tail, and a ListNode into each child in order;
	 * any other node is added without descending.
	 */
	static void collect(SyntaxNode n, List<SyntaxNode> out) {
		out.add(n);
		if (n instanceof RuleAST) { collect(((RuleAST) n).head, out); collect(((RuleAST) n).tail, out); }
		if (n instanceof ListNode) for (int i = 0; i < n.childCount(); i++) collect(n.getChild(i), out);
	}

	/**
	 * The event is dispatched straight to the current panel, so its listeners run in this call;
	 * callers make the call inside Ui.edt.
	 */
	static void mouse(int id, int mask, int x, int y, int count, boolean popup, int button) {
		TreePanel p = tp();
		p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(), mask, x, y, count, popup, button));
	}

	/**
	 * Aims at the centre of the node's bounds, so the node must already have been laid out. A
	 * count of 2 makes the double-click that growStructure and the assisted-drawing test use to
	 * add daughters.
	 */
	static void click(String label, int count) throws Exception {
		Ui.edt(() -> {
			Rectangle r = node(label).bounds;
			mouse(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, (int) r.getCenterX(), (int) r.getCenterY(), count, false, MouseEvent.BUTTON1);
		});
	}

	/**
	 * KEY_PRESSED with CHAR_UNDEFINED reaches only bindings on the key code: the arrows, Home,
	 * Delete, Ctrl+Z and Ctrl+Y.
	 */
	static void key(int code, int modifiers) throws Exception {
		Ui.edt(() -> tp().dispatchEvent(new KeyEvent(tp(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * String.valueOf turns an empty selection into "null" rather than throwing, so a test can
	 * compare it as text.
	 */
	static String selected() throws Exception {
		String[] s = new String[1];
		Ui.edt(() -> s[0] = String.valueOf(tp().getSelectedNode()));
		return s[0];
	}

	/** Presses the item or button; when a dialog title is given, answers it with the text and OK. */
	static void press(AbstractButton b, String title, String text) throws Exception {
		// The answer is set up before the click because doClick does not return while a modal
		// dialog is open; a title of null sets up nothing, for items that open no dialog.
		Ui.Answer a = title == null ? null : Ui.answer(title, text, "OK");
		Ui.edt(() -> {
			// A toolbar button has no text, so its tool tip names it. A disabled item fails here
			// instead of later showing up as a wrong tree.
			assertTrue((b.getText() != null ? b.getText() : b.getToolTipText()) + " enabled", b.isEnabled());
			b.doClick();
		});
		// done() reports whether the dialog with that title was found and answered.
		if (a != null) assertTrue(title + " dialog", a.done());
	}

	/** Right-press on the node (or on empty space for null), as the popup trigger comes on Linux. */
	static ToolPopupMenu popup(String label) throws Exception {
		Ui.edt(() -> {
			// For empty space the point is 5 pixels in from the left edge and from the bottom
			// edge; the zero-sized rectangle's centre is that point.
			Rectangle r = label == null ? new Rectangle(5, tp().getHeight() - 5, 0, 0) : node(label).bounds;
			mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK, (int) r.getCenterX(), (int) r.getCenterY(), 1, true, MouseEvent.BUTTON3);
			assertTrue("popup shown", tp().toolPopup.isVisible());
		});
		// Returned after the event thread call ends, so the caller presses one of its items
		// through press().
		return tp().toolPopup;
	}

	/**
	 * With topDown on, Add Tree asks for a root category, and each new window is named TREE1,
	 * TREE2 and so on.
	 */
	static void newTree(String root) throws Exception {
		press(EditMenu.addTreeItem, "New Root", root);
	}

	/** Answers the next dialog with this title by handing it to the step (on the event thread). */
	static Ui.Answer answerWith(String title, Consumer<Window> step) {
		// A title matches when it contains the text, so a dialog whose title has more words still
		// matches.
		return Ui.answerWith(t -> t.contains(title), step);
	}

	/** Picks a choice in the assisted-drawing choice dialog. */
	static Ui.Answer choose(String choice) {
		// Must be set up before the double-click that opens the choice dialog; the choice is
		// picked by value and then confirmed with OK.
		return answerWith("Add Daughter(s)", w -> {
			Ui.find(w, AutoCompleteListPanel.class, null).selectValue(choice);
			Ui.find(w, AbstractButton.class, "OK").doClick();
		});
	}

	/** Structure > Set up Features: Add the feature (when given), then OK. */
	static void setUpFeatures(String feature) throws Exception {
		// With a feature, Set up Features is answered with Add, which opens Add Feature, where the
		// feature is typed. Set up Features is then answered a second time with OK. Without a
		// feature it is answered with OK at once. The item is clicked through invokeLater, so the
		// dialogs can be answered while it waits.
		Ui.Answer add = feature == null ? null : Ui.answer("Add Feature", feature, "OK");
		Ui.Answer dialog = Ui.answer("Set up Features", null, feature == null ? "OK" : "Add");
		SwingUtilities.invokeLater(() -> EditMenu.setUpFeaturesItem.doClick());
		dialog.done();
		if (add != null) {
			add.done();
			// Running the queued events lets Add return before the second answer looks for the
			// dialog again.
			Ui.edt(() -> { });
			dialog = Ui.answer("Set up Features", null, "OK");
			dialog.done();
		}
		Ui.edt(() -> { });
		assertTrue("Set up Features answered", dialog.answered);
	}

	/**
	 * Paints the panel into a white image of the panel's own size, on the event thread, so the
	 * checks see what the window would show.
	 */
	static BufferedImage render() throws Exception {
		BufferedImage[] im = new BufferedImage[1];
		Ui.edt(() -> {
			TreePanel p = tp();
			im[0] = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = im[0].createGraphics();
			g.setColor(java.awt.Color.white);
			g.fillRect(0, 0, p.getWidth(), p.getHeight());
			p.paint(g);
			g.dispose();
		});
		return im[0];
	}

	/**
	 * Looks at a square of side 2r+1 around (x, y), clipped to the image, for a pixel whose low
	 * byte (blue) is below 160. With r=2 that is up to 25 pixels, and with r=0 only the one pixel.
	 */
	static boolean inkNear(BufferedImage im, int x, int y, int r) {
		for (int i = x - r; i <= x + r; i++)
			for (int j = y - r; j <= y + r; j++)
				if (i >= 0 && j >= 0 && i < im.getWidth() && j < im.getHeight() && (im.getRGB(i, j) & 0xff) < 160) return true;
		return false;
	}

	/** Tree > Add Tree offers the rules' categories, Structure > New Root, New Sentence bottom-up. */
	@Test
	public void createTree() throws Exception {
		Ui.start();
		Ui.edt(() -> { GrammarState.addRuleFromText("S -> NP VP"); GrammarState.addRuleFromText("NP -> D N"); });
		List<Object> offered = new ArrayList<>();
		// The answer records every category the list offers before it picks S, so the test can
		// check that both rule heads, S and NP, were offered.
		Ui.Answer a = answerWith("New Root", w -> {
			JList<?> list = Ui.find(w, JList.class, null);
			for (int i = 0; i < list.getModel().getSize(); i++) offered.add(list.getModel().getElementAt(i));
			Ui.find(w, AutoCompleteListPanel.class, null).selectValue("S");
			Ui.find(w, AbstractButton.class, "OK").doClick();
		});
		Ui.edt(() -> EditMenu.addTreeItem.doClick());
		assertTrue(a.done());
		assertTrue(offered.toString(), offered.contains("S") && offered.contains("NP"));
		Ui.edt(() -> {
			assertEquals("TREE1", TreeBuilder.desktop.currentFrame.getTitle());
			assertEquals("TREE1", TreeBuilder.getTreePanel().getItem(0));
			assertEquals("TREE1->S", tp().tree.toString());
			// Creating a tree is not an undoable step, so Undo stays disabled.
			assertFalse(EditMenu.undoItem.isEnabled());
		});

		press(EditMenu.newRootItem, "New Root", "NP");
		assertEquals("TREE1->NP", tree());
		Ui.edt(() -> assertEquals("Undo New Root", EditMenu.undoItem.getText()));

		// With topDown off, Add Tree and New Sentence ask for words, and the words become the
		// root's label.
		TreeBuilder.topDown = false;
		press(EditorToolBar.addTreeButton, "New Sentence", "the dog barks");
		assertEquals("TREE2->the dog barks", tree());
		press(EditMenu.newSentenceItem, "New Sentence", "a cat");
		Ui.edt(() -> {
			assertEquals("TREE2->a cat", tp().tree.toString().trim());
			assertEquals(2, TreeBuilder.desktop.getAllFrames().length);
			assertEquals(2, TreeBuilder.getTreePanel().getItemCount());
			// the stored tree follows the window
			assertEquals("TREE2->a cat", GrammarState.getGrammar().getTree("TREE2").toString().trim());
		});
		// a sentence of blanks makes no tree
		press(EditorToolBar.addTreeButton, "New Sentence", "   ");
		// A sentence of blanks opens no window, so the count stays at 2.
		Ui.edt(() -> assertEquals(2, TreeBuilder.desktop.getAllFrames().length));
	}

	/** Nodes, branches and words are laid out top-down, left to right, and painted. */
	@Test
	public void drawTree() throws Exception {
		Ui.start();
		newTree("S");
		click("S", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "NP VP");
		click("NP", 1);
		press(EditMenu.terminateWithWordItem, "Terminate With Word", "dogs");
		click("VP", 1);
		press(EditMenu.terminateWithPhraseItem, "Terminate With Phrase", "bark loudly");
		click("S", 1);
		BufferedImage im = render();
		Ui.edt(() -> {
			// Each pair is a mother and a daughter; the daughter's label must start below the
			// bottom of the mother's label.
			String[][] branches = { { "S", "NP" }, { "S", "VP" }, { "NP", "dogs" }, { "VP", "bark loudly" } };
			for (String[] b : branches) {
				Rectangle m = node(b[0]).bounds, d = node(b[1]).bounds;
				assertTrue(b[1] + " below " + b[0], d.y > m.y + m.height);
				for (Rectangle r : new Rectangle[] { m, d }) {
					assertTrue("label inside the panel " + r, r.width > 0 && r.height > 0 && new Rectangle(0, 0, im.getWidth(), im.getHeight()).contains(r));
					assertTrue("label painted " + r, inkNear(im, (int) r.getCenterX(), (int) r.getCenterY(), r.width / 2));
				}
				// the branch runs from under the mother's label to above the daughter's (for a
				// phrase, the triangle's side to the left end of the words)
				int dx = b[1].contains(" ") ? d.x : (int) d.getCenterX();
				// The branch midpoint is halfway between the mother's centre and the daughter's x,
				// and between the mother's bottom and the daughter's top. For a mother centred at
				// x=100 with its bottom at y=30, and a daughter centred at x=60 with its top at
				// y=50, the test looks for ink within 2 pixels of (80, 40).
				int x = (int) (m.getCenterX() + dx) / 2, y = (m.y + m.height + d.y) / 2;
				assertTrue("branch " + b[0] + "-" + b[1], inkNear(im, x, y, 2));
			}
			Rectangle np = node("NP").bounds, vp = node("VP").bounds;
			assertTrue("NP left of VP", np.x + np.width < vp.x);
			assertTrue("words on one line", Math.abs(node("dogs").bounds.y - node("bark loudly").bounds.y) < 3);
			// the selected label is drawn inverted: its middle is dark
			Rectangle s = node("S").bounds;
			// S was clicked last, so its label is selected, and a single pixel just inside its
			// top-left corner must be dark.
			assertTrue(inkNear(im, s.x + 1, s.y + 1, 0));
		});
	}

	/** Click a node or empty space, arrow keys and Home, Select All, Select Subtree; menus follow. */
	@Test
	public void selectAndMoveAround() throws Exception {
		Ui.start();
		newTree("S");
		click("S", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "NP VP");
		click("NP", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "D N");

		click("N", 1);
		assertEquals("N", selected());
		Ui.edt(() -> {
			assertTrue(EditMenu.addLeftSisterItem.isEnabled());
			assertTrue(EditMenu.deleteItem.isEnabled());
			assertTrue(EditorToolBar.addLeftSisterButton.isEnabled());
		});
		// From N, Left goes to its sister D and Up goes to the mother NP. Right goes to the sister
		// VP, Left comes back to NP, Down goes to NP's first daughter D, and Home goes to the root
		// S.
		key(KeyEvent.VK_LEFT, 0);
		assertEquals("D", selected());
		key(KeyEvent.VK_UP, 0);
		assertEquals("NP", selected());
		key(KeyEvent.VK_RIGHT, 0);
		assertEquals("VP", selected());
		key(KeyEvent.VK_LEFT, 0);
		key(KeyEvent.VK_DOWN, 0);
		assertEquals("D", selected());
		key(KeyEvent.VK_HOME, 0);
		assertEquals("S", selected());
		Ui.edt(() -> {
			// the root's own node: no sister, no deleting
			assertFalse(EditMenu.addLeftSisterItem.isEnabled());
			assertFalse(EditMenu.deleteItem.isEnabled());
			assertFalse(EditorToolBar.addLeftSisterButton.isEnabled());
			assertTrue(EditMenu.addDaughtersItem.isEnabled());
			// A click near the bottom-left corner hits no node and clears the selection, which
			// disables the structure items.
			mouse(MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, 3, tp().getHeight() - 3, 1, false, MouseEvent.BUTTON1);
			assertNull(tp().getSelectedNode());
			assertFalse(EditMenu.addDaughtersItem.isEnabled());
			assertFalse(EditorToolBar.addDaughterButton.isEnabled());

			// Select All selects the whole tree object, not its first node.
			EditMenu.selectAllItem.doClick();
			assertSame(tp().tree, tp().getSelectedNode());
		});
		click("NP", 1);
		Ui.edt(() -> {
			assertTrue(EditMenu.selectSubtreeItem.isEnabled());
			EditMenu.selectSubtreeItem.doClick();
			assertEquals("NP->D N", tp().getSelectedNode().toString().trim());
			assertFalse(EditMenu.addDaughtersItem.isEnabled());
		});
	}

	/** Grow the tree from the menu, the toolbar, the popup and a double-click. */
	@Test
	public void growStructure() throws Exception {
		Ui.start();
		newTree("S");
		click("S", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "NP VP");
		assertEquals("TREE1->S->NP VP", tree());
		// The double-click runs inside Ui.edt, so the Add Daughter answer has to be waiting before
		// it.
		Ui.Answer a = Ui.answer("Add Daughter", "V", "OK");
		click("VP", 2);
		assertTrue(a.done());
		assertEquals("TREE1->S->NP VP->V", tree());
		click("V", 1);
		press(EditorToolBar.addLeftSisterButton, "Add Left Sister", "ADV");
		press(popup("ADV").addMotherItem, "Add Mother", "AP");
		assertEquals("TREE1->S->NP VP->AP->ADV V", tree());
		click("V", 1);
		// V takes its left sister AP, with ADV under it, as its own daughter: "VP->AP->ADV V"
		// becomes "VP->V->AP->ADV".
		press(EditMenu.dominateLeftAdjacentItem, null, null);
		assertEquals("TREE1->S->NP VP->V->AP->ADV", tree());
		click("NP", 1);
		// In the same way, NP takes its right sister VP and everything below it as a daughter.
		press(EditMenu.dominateRightAdjacentItem, null, null);
		assertEquals("TREE1->S->NP->VP->V->AP->ADV", tree());
		press(popup("NP").addDaughtersItem, "Add Daughter", "D N");
		click("N", 1);
		press(EditMenu.linkLeftAdjacentItem, "Link With Left Adjacent Node", "N1");
		assertEquals("TREE1->S->NP->VP->V->AP->ADV N1->D N", tree());
		click("D", 1);
		press(EditorToolBar.terminateWithWordButton, "Terminate With Word", "the");
		click("N", 1);
		press(popup("N").terminateWithWordItem, "Terminate With Word", "dog");
		click("ADV", 1);
		press(EditMenu.terminateWithPhraseItem, "Terminate With Phrase", "very fast");
		assertEquals("TREE1->S->NP->VP->V->AP->ADV->very fast N1->D->the N->dog", tree());
		click("V", 1);
		// Removing all daughters of V drops the AP and ADV subtree together with the phrase under
		// ADV.
		press(EditMenu.removeAllDaughtersItem, null, null);
		assertEquals("TREE1->S->NP->VP->V N1->D->the N->dog", tree());
		Ui.edt(() -> assertEquals("Undo Remove Daughter(s)", EditMenu.undoItem.getText()));
	}

	/** Rename, Add Subscript, Add Superscript, Set up Features; empty entries as the code answers them. */
	@Test
	public void labelNodes() throws Exception {
		Ui.start();
		newTree("S");
		click("S", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "NP VP");
		click("NP", 1);
		press(EditMenu.renameItem, "Rename", "DP");
		press(popup("DP").addSubscriptItem, "Add Subscript", "i");
		press(EditMenu.addSuperscriptItem, "Add Superscript", "max");
		Ui.edt(() -> {
			GrammarNode dp = (GrammarNode) node("DP");
			assertEquals("i", dp.getSubscript());
			assertEquals("max", dp.getSuperscript());
			assertEquals("DP<sub>i</sub><sup>max</sup>", dp.toString());
		});
		// An empty subscript removes the subscript and keeps the superscript.
		press(EditMenu.addSubscriptItem, "Add Subscript", "");
		Ui.edt(() -> assertEquals("DP<sup>max</sup>", node("DP").toString()));

		setUpFeatures("+def");
		Ui.edt(() -> {
			assertEquals("[+def]", ((GrammarNode) node("DP")).getFeatures().toString());
			assertEquals("Undo Add Features", EditMenu.undoItem.getText());
		});

		// empty names: a category becomes the blank "^", a word the empty set
		click("VP", 1);
		press(EditMenu.renameItem, "Rename", "");
		assertEquals("TREE1->S->DP<sup>max</sup> ^", tree());
		press(EditMenu.terminateWithWordItem, "Terminate With Word", "");
		assertEquals("TREE1->S->DP<sup>max</sup> ^->\u2205", tree());
	}

	/** Delete key, popup Delete, delete selection, Clear. */
	@Test(timeout = 30000)
	public void deleteAndClear() throws Exception {
		Ui.start();
		newTree("S");
		click("S", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "NP VP PP");
		click("VP", 1);
		// Delete removes the selected VP from among S's daughters and keeps its sisters in order.
		key(KeyEvent.VK_DELETE, 0);
		assertEquals("TREE1->S->NP PP", tree());
		press(popup("PP").deleteNodeItem, null, null);
		assertEquals("TREE1->S->NP", tree());
		Ui.edt(() -> assertEquals("Undo Delete", EditMenu.undoItem.getText()));

		// deleting the hovered word under the root's own node leaves that node, and ends
		newTree("S");
		click("S", 1);
		press(EditMenu.terminateWithWordItem, "Terminate With Word", "dogs");
		Ui.edt(() -> {
			Rectangle r = node("dogs").bounds;
			// The mouse move makes the word the hovered node; the edit popup's delete action then
			// acts on that node and is called here with a null event.
			mouse(MouseEvent.MOUSE_MOVED, 0, (int) r.getCenterX(), (int) r.getCenterY(), 0, false, MouseEvent.NOBUTTON);
			tp().editPopup.deleteItem.getAction().actionPerformed(null);
		});
		assertEquals("TREE2->S", tree());
		Ui.edt(() -> {
			// Edit > Clear is never enabled; its action clears the tree to a blank root
			EditMenu.clearItem.getAction().actionPerformed(null);
			assertEquals("TREE2->^", tp().tree.toString());
		});
	}

	/** Undo/Redo by Ctrl+Z/Ctrl+Y and the toolbar, labelled with the step. */
	@Test
	public void undoRedo() throws Exception {
		Ui.start();
		newTree("S");
		click("S", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "NP VP");
		click("NP", 1);
		press(EditMenu.renameItem, "Rename", "DP");
		Ui.edt(() -> {
			assertEquals("Undo Rename", EditMenu.undoItem.getText());
			assertEquals("Undo Rename", EditorToolBar.undoButton.getToolTipText());
			assertFalse(EditMenu.redoItem.isEnabled());
		});
		// Ctrl+Z undoes the rename, so the labels move back one step: Undo now names Add
		// Daughter(s), and Redo names Rename.
		key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		assertEquals("TREE1->S->NP VP", tree());
		Ui.edt(() -> {
			assertEquals("Undo Add Daughter(s)", EditMenu.undoItem.getText());
			assertEquals("Redo Rename", EditMenu.redoItem.getText());
			assertEquals("Redo Rename", EditorToolBar.redoButton.getToolTipText());
		});
		press(EditorToolBar.undoButton, null, null);
		assertEquals("TREE1->S", tree());
		// After the second undo only the new tree is left, and creating it is not a step, so Undo
		// is disabled.
		Ui.edt(() -> assertFalse(EditMenu.undoItem.isEnabled()));
		press(EditorToolBar.redoButton, null, null);
		// The toolbar redo and then Ctrl+Y replay both steps in order, ending with the rename
		// applied.
		key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
		assertEquals("TREE1->S->DP VP", tree());
		Ui.edt(() -> {
			assertFalse(EditMenu.redoItem.isEnabled());
			// the stored tree follows undo and redo
			assertEquals("TREE1->S->DP VP", GrammarState.getGrammar().getTree("TREE1").toString().trim());
		});
	}

	/**
	 * Builds a label node with the given parent, passing 3 as its third argument for every leaf in
	 * these tests.
	 */
	static GrammarNode leaf(String label, SyntaxNode parent) { return new GrammarNode(label, parent, 3); }

	static SeqAST seq(SyntaxNode parent, SyntaxNode... nodes) {
		SeqAST s = new SeqAST(parent);
		// Each node's parent is set to the new sequence, which replaceNode and the parent checks
		// below depend on.
		for (SyntaxNode n : nodes) { s.children.add(n); n.parent = s; }
		return s;
	}

	/** Sisters are found by identity and end in null; replacing splices plain sequences and choice lists. */
	@Test
	public void listSistersAndReplacing() {
		GrammarNode a = leaf("A", null), b = leaf("B", null), a2 = leaf("A", null);
		SeqAST list = seq(null, a, b, a2);
		assertSame(a, list.getLeftSibling(b));
		assertSame(a2, list.getRightSibling(b));
		assertNull(list.getLeftSibling(a));
		assertNull(list.getRightSibling(a2));
		// a2 has the same text as a, yet b's sisters are found by identity; a fresh B that is not
		// in the list has no left sister.
		assertNull(list.getLeftSibling(leaf("B", null)));

		GrammarNode x = leaf("X", null), y = leaf("Y", null);
		// A plain sequence is spliced in place of b, so the list becomes "A X Y A", and X now has
		// the list as its parent.
		list.replaceNode(b, seq(null, x, y));
		assertEquals("A X Y A", list.toString().trim());
		assertSame(list, x.parent);
		SeqAST repeated = seq(null, leaf("P", null), leaf("Q", null));
		repeated.repeatable = true;
		// A repeatable sequence is not spliced; it takes X's place as one child at index 1.
		list.replaceNode(x, repeated);
		assertSame(repeated, list.getChild(1));
		list.replaceNode(y, null);
		list.replaceNode(leaf("A", null), null);
		// The list was A, repeated, Y, A. Replacing Y with null removes it, and replacing a fresh
		// A that is not in the list changes nothing, which leaves A, repeated, A.
		assertEquals(3, list.childCount());
		GrammarNode n = leaf("N", null);
		// The adjacent pair of repeated and a2 is replaced by the single node n, leaving "A N".
		list.replaceAdjacentNodes(a2, repeated, n);
		assertEquals("A N", list.toString().trim());
		assertSame(list, n.parent);

		OrListNode or = new OrListNode(null, false), inner = new OrListNode(null, false);
		GrammarNode c = leaf("C", or);
		or.children.add(leaf("B", or));
		or.children.add(c);
		inner.children.add(leaf("D", inner));
		inner.children.add(leaf("E", inner));
		// A choice list put into a choice list is spliced into it, giving {B | D | E}, and the
		// spliced nodes take the outer list as their parent.
		or.replaceNode(c, inner);
		assertEquals("{B | D | E}", or.toString());
		assertSame(or, or.getChild(2).parent);
	}

	/** Copying a rule (as every undo snapshot does) relinks a move to the copies and leaves the original pair whole. */
	@Test
	public void ruleCopyKeepsMoves() {
		// Runs once with the moved rule before its target and once after it, so the relinking must
		// work whichever copy is made first.
		for (boolean ruleFirst : new boolean[] { true, false }) {
			GrammarAst grammar = GrammarState.getGrammar();
			GrammarNode c = leaf("C", null);
			RuleAST np = new RuleAST(leaf("NP", null), seq(null, leaf("D", null), leaf("N", null)), null);
			np.head.parent = np;
			np.tail.parent = np;
			RuleAST root = new RuleAST(new GrammarNode("TREE1", null, 2), ruleFirst ? seq(null, np, c) : seq(null, c, np), grammar);
			root.head.parent = root;
			root.tail.parent = root;
			root.kind = 2;
			np.setMoveTo(c);
			c.setMoveFrom(np);

			// The copy's moved rule and its target must point to each other, the original pair
			// must keep pointing to each other, and the original nodes' sibling fields must stay
			// null.
			RuleAST copy = (RuleAST) root.duplicate(grammar);
			SeqAST s = (SeqAST) copy.tail;
			RuleAST npCopy = (RuleAST) s.getChild(ruleFirst ? 0 : 1);
			SyntaxNode cCopy = s.getChild(ruleFirst ? 1 : 0);
			assertSame(cCopy, npCopy.moveTo);
			assertSame(npCopy, cCopy.moveFrom);
			assertTrue(npCopy.isMoved() && cCopy.isMoveTarget());
			assertSame(c, np.moveTo);
			assertSame(np, c.moveFrom);
			assertNull(np.leftSibling);
			assertNull(np.rightSibling);
			assertNull(c.leftSibling);
			assertNull(c.rightSibling);

			// The copy without moves has no moveTo, yet isMoved() still reports true, and the
			// original's link is unchanged.
			RuleAST bare = (RuleAST) np.duplicateWithoutMoves(null);
			assertNull(bare.moveTo);
			assertTrue(bare.isMoved());
			assertSame(c, np.moveTo);
		}
	}

	/** Assisted drawing: an optional part may be left out, a repeated group is copied as asked, a cancel changes nothing. */
	@Test
	public void expandOptionalAndRepeatedParts() throws Exception {
		Ui.start();
		Ui.edt(() -> {
			// These rules give an optional part (PP), a repeated group [A N]+ and a choice whose
			// second alternative, NP+, is repeated.
			GrammarState.addRuleFromText("S -> NP (PP) VP");
			GrammarState.addRuleFromText("NP -> D [A N]+");
			GrammarState.addRuleFromText("VP -> V | NP+");
		});
		newTree("S");
		Ui.edt(() -> EditMenu.assistedDrawItem.doClick());
		// Choosing "none" for the optional part leaves PP out, so S gets only NP and VP.
		Ui.Answer a = choose("none");
		click("S", 2);
		assertTrue(a.done());
		assertEquals("TREE1->S->NP VP", tree());

		// a cancelled count leaves the tree and the history as they were
		int[] steps = new int[1];
		// The history position is kept so the test can show that a cancelled count adds no step.
		Ui.edt(() -> steps[0] = tp().historyIndex);
		a = Ui.answer("Add Daughter(s)", null, "Cancel");
		click("NP", 2);
		assertTrue(a.done());
		assertEquals("TREE1->S->NP VP", tree());
		Ui.edt(() -> assertEquals(steps[0], tp().historyIndex));

		// A count of 2 copies the group [A N] twice after D.
		a = Ui.answer("Add Daughter(s)", "2", "OK");
		click("NP", 2);
		assertTrue(a.done());
		assertEquals("TREE1->S->NP->D A N A N  VP", tree());

		// a repeated alternative of a choice asks for its count after the choice
		a = choose("[NP]+");
		// The double-click is started without waiting, so the choice dialog and then the count
		// dialog can be answered in turn. The count answer is set up only after the choice is done
		// and the queued events have run.
		SwingUtilities.invokeLater(() -> { try { click("VP", 2); } catch (Exception e) { throw new RuntimeException(e); } });
		a.done();
		Ui.edt(() -> { });
		Ui.Answer count = Ui.answer("Add Daughter(s)", "2", "OK");
		count.done();
		Ui.edt(() -> { });
		assertEquals("TREE1->S->NP->D A N A N  VP->NP NP", tree());
	}

	/** Undo snapshots stand apart from the live tree; a new step drops the redo; moves come back paired. */
	@Test
	public void undoSnapshots() throws Exception {
		Ui.start();
		newTree("S");
		click("S", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "C IP");
		click("IP", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "NP VP");
		click("C", 1);
		// Move on C and then Move To on VP pair C with VP as a movement.
		press(EditMenu.moveItem, null, null);
		click("VP", 1);
		press(EditMenu.moveToItem, null, null);
		click("NP", 1);
		press(EditMenu.renameItem, "Rename", "DP");
		// The two undos take back the rename and then the move, and the redo brings the move back.
		// Redo Rename shows that only the rename is still undone, and the pairing is checked on
		// the restored nodes.
		press(EditMenu.undoItem, null, null);
		press(EditMenu.undoItem, null, null);
		press(EditMenu.redoItem, null, null);
		Ui.edt(() -> {
			SyntaxNode c = node("C"), vp = node("VP");
			assertSame(vp, c.moveTo);
			assertSame(c, vp.moveFrom);
			assertEquals("Redo Rename", EditMenu.redoItem.getText());
		});
		click("VP", 1);
		// A new step after undoing drops the pending redo, so Redo becomes disabled with its plain
		// label.
		press(EditMenu.renameItem, "Rename", "V1");
		Ui.edt(() -> {
			assertFalse(EditMenu.redoItem.isEnabled());
			assertEquals("Redo", EditMenu.redoItem.getText());
			assertEquals("TREE1->S->C IP->NP V1", tp().tree.toString().trim());
			// Renaming the target keeps C's move linked to the renamed node.
			assertSame(node("V1"), node("C").moveTo);
			// Ten undos are more than the steps taken, and the extra ones leave the tree at its
			// first state, the bare S.
			for (int i = 0; i < 10; i++) tp().undo();
			assertEquals("TREE1->S", tp().tree.toString());
			assertEquals("Undo", EditMenu.undoItem.getText());
		});
	}

	/** Reopening Set up Features shows the node's features once and keeps their layout. */
	@Test
	public void featuresDialogReopens() throws Exception {
		Ui.start();
		newTree("S");
		click("S", 1);
		press(EditMenu.addDaughtersItem, "Add Daughter", "NP VP");
		click("NP", 1);
		// The first opening adds +pl. The second opening picks Horizontal and presses OK, and the
		// third opening presses only OK. The feature must still appear once, and the node's
		// children must not be stacked.
		setUpFeatures("+pl");
		Ui.Answer a = answerWith("Set up Features", w -> {
			Ui.find(w, AbstractButton.class, "Horizontal").doClick();
			Ui.find(w, AbstractButton.class, "OK").doClick();
		});
		SwingUtilities.invokeLater(() -> EditMenu.setUpFeaturesItem.doClick());
		a.done();
		Ui.edt(() -> { });
		setUpFeatures(null);
		Ui.edt(() -> {
			GrammarNode np = (GrammarNode) node("NP");
			assertEquals("[+pl]", np.getFeatures().toString());
			assertFalse(np.getChildGroup().getStacked());
		});
	}
}
