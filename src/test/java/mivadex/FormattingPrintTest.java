/*
 * Checks formatting, printing and JPEG export. Each test builds its trees through Tree > Add Tree
 * and Add Daughter, then clicks toolbar buttons and menu items on the event thread. Dialogs are
 * answered by handlers that are set up before the click that opens them. Results are checked in
 * two ways: on node styles read through getTextStyleInherited, findSpacing and serialize, and on
 * the pixels the panel draws, which render, crop and count compare. Tests that change the editor's
 * defaults or its preferences file save the old values and put them back in a finally block.
 */
package mivadex;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Formatting, printing and JPEG export, driven through the toolbar, Format and File menus. */
public class FormattingPrintTest {
	/**
	 * Closes dialogs a failed step left open, so the next test's handlers see only their own
	 * dialogs.
	 */
	@After
	public void tearDown() {
		Ui.closeDialogs();
	}

	// ---------------------------------------------------------------- helpers

	static TreePanel tp() { return TreeBuilder.desktop.currentEditor(); }

	/** Tree > Add Tree with this root, then the daughters under it. */
	static void newTree(String root, String daughters) throws Exception {
		// The root's name goes into the "New Root" dialog. The daughters are typed in one
		// space-separated line, so "NP VP" makes two daughters.
		Ui.Answer a = Ui.answer("New Root", root, "OK");
		Ui.edt(EditMenu.addTreeItem::doClick);
		assertTrue(a.done());
		click(root);
		a = Ui.answer("Add Daughter", daughters, "OK");
		Ui.edt(EditMenu.addDaughtersItem::doClick);
		assertTrue(a.done());
	}

	static SyntaxNode node(String label) {
		// One-element array used as an out parameter, so the recursive search can stop at the
		// first match.
		SyntaxNode[] out = new SyntaxNode[1];
		find(tp().tree, label, out);
		if (out[0] == null) throw new AssertionError("no node " + label + " in " + tp().tree);
		return out[0];
	}

	static void find(SyntaxNode n, String label, SyntaxNode[] out) {
		// Stops on null and once a match is found, so the first node in head-then-tail order wins.
		if (n == null || out[0] != null) return;
		// Matches on getText of a GrammarNode only.
		if (n instanceof GrammarNode && label.equals(n.getText())) out[0] = n;
		// Also searches a node's child group, which is how feature labels such as "+def" are
		// found.
		if (n instanceof GrammarNode && ((GrammarNode) n).hasChildren()) find(((GrammarNode) n).getChildGroup(), label, out);
		if (n instanceof RuleAST) { find(((RuleAST) n).head, label, out); find(((RuleAST) n).tail, label, out); }
		if (n instanceof ListNode) for (int i = 0; i < n.childCount(); i++) find(n.getChild(i), label, out);
	}

	/** A click on the label, or on empty space for null. */
	static void click(String label) throws Exception {
		Ui.edt(() -> {
			// A null label gives a zero-size rectangle whose centre is 3 px from the left edge and
			// 3 px above the bottom of the panel.
			Rectangle r = label == null ? new Rectangle(3, tp().getHeight() - 3, 0, 0) : node(label).bounds;
			// Only a MOUSE_CLICKED event is sent; this is enough to select a node or clear the
			// selection.
			tp().dispatchEvent(new MouseEvent(tp(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
					(int) r.getCenterX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Clicks the item on the event thread; the dialogs it opens are answered by handlers armed before. */
	static void menu(AbstractButton item) throws Exception {
		Ui.edt(() -> {
			// The enabled check runs on the event thread just before the click, so a disabled
			// command fails with its own name.
			assertTrue(item.getText() + " enabled", item.isEnabled());
			item.doClick();
		});
	}

	/** Hands the next dialog whose title matches the pattern to the step, on the event thread; a failing step closes it. */
	static Ui.Answer on(String title, Consumer<Window> step) {
		// The title is a regular expression: "Message|Print" matches either dialog.
		return Ui.answerWith(t -> t.matches(title), step);
	}

	static void press(Window w, String button) {
		// Finds the button by its text and fails with that text if it is missing.
		AbstractButton b = Ui.find(w, AbstractButton.class, button);
		assertNotNull(button, b);
		b.doClick();
	}

	/**
	 * Draws the panel at its current size on the event thread. The array carries the image out of
	 * the lambda.
	 */
	static BufferedImage render() throws Exception {
		BufferedImage[] im = new BufferedImage[1];
		Ui.edt(() -> {
			TreePanel p = tp();
			im[0] = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im[0].createGraphics();
			p.paint(g);
			g.dispose();
		});
		return im[0];
	}

	/** The pixels of the part of the image inside r, one int each. */
	static int[] crop(BufferedImage im, Rectangle r) {
		// Row-major: the pixel at (x, y) of r is at index (y - r.y) * r.width + (x - r.x).
		return im.getRGB(r.x, r.y, r.width, r.height, null, 0, r.width);
	}

	/** How many pixels of the image near this colour lie inside r (the whole image for null). */
	static int count(BufferedImage im, Rectangle r, Color c) {
		if (r == null) r = new Rectangle(0, 0, im.getWidth(), im.getHeight());
		int n = 0;
		// Clipping r to the image keeps getRGB from reading outside it when a node lies partly off
		// the panel.
		for (int p : crop(im, r.intersection(new Rectangle(0, 0, im.getWidth(), im.getHeight())))) {
			Color q = new Color(p);
			// Near means the three channel differences sum to less than 40. For red, (240, 10, 10)
			// counts, since 15 + 10 + 10 = 35. (230, 20, 20) does not, since 25 + 20 + 20 = 65.
			if (Math.abs(q.getRed() - c.getRed()) + Math.abs(q.getGreen() - c.getGreen()) + Math.abs(q.getBlue() - c.getBlue()) < 40) n++;
		}
		return n;
	}

	/** Toolbar Bold, Italic, Strikeout, font and size change the selected label; Undo restores it. */
	@Test
	public void toolbarStylesTheSelectedLabel() throws Exception {
		Ui.start();
		newTree("S", "NP VP");
		// A click on empty space before each render, so the before and after drawings are made in
		// the same selection state.
		click(null);
		BufferedImage before = render();
		// Copies of the bounds, kept as they were before any styling.
		Rectangle np = new Rectangle(node("NP").bounds), vp = new Rectangle(node("VP").bounds);
		click("NP");
		Ui.edt(() -> {
			EditorToolBar.boldButton.doClick();
			EditorToolBar.italicButton.doClick();
			EditorToolBar.strikeoutButton.doClick();
			EditorToolBar.fontNameCombo.setSelectedItem("Serif");
			EditorToolBar.fontSizeCombo.setSelectedItem("24");
			TextMetrics t = node("NP").getTextStyleInherited();
			assertEquals("Serif", t.getFontName());
			assertEquals(24, t.getFont().getSize());
			assertTrue(t.isBold() && t.isItalic() && t.isStrikeThrough());
			// Bold and italic are the only attributes that become part of the Font style;
			// strikeout is kept separately.
			assertEquals(Font.BOLD | Font.ITALIC, t.getFont().getStyle());
			assertEquals(14, node("VP").getTextStyleInherited().getFont().getSize());
		});
		click(null);
		BufferedImage after = render();
		// Going from 14 to 24 points makes the label taller.
		Ui.edt(() -> assertTrue("NP drawn larger " + node("NP").bounds, node("NP").bounds.height > np.height));
		assertFalse(java.util.Arrays.equals(crop(before, np), crop(after, node("NP").bounds)));
		// VP's pixels must not change at all.
		assertArrayEquals("VP unchanged", crop(before, vp), crop(after, node("VP").bounds));
		// the whole tree: Select All, then Bold
		Ui.edt(() -> {
			// Select All followed by Bold changes only boldness: VP keeps its size.
			EditMenu.selectAllItem.doClick();
			EditorToolBar.boldButton.doClick();
			assertTrue(node("VP").getTextStyleInherited().isBold());
			assertEquals("the size stays", 14, node("VP").getTextStyleInherited().getFont().getSize());
			assertEquals("Undo Bold", EditMenu.undoItem.getText());
		});
		// Six undos: five toolbar changes on NP, plus the Bold on the whole tree. Add Daughter(s)
		// is then the next thing to undo.
		for (int i = 0; i < 6; i++) Ui.edt(EditMenu.undoItem::doClick);
		click(null);
		Ui.edt(() -> assertEquals("Undo Add Daughter(s)", EditMenu.undoItem.getText()));
		assertArrayEquals("Undo restores the drawing", crop(before, np), crop(render(), node("NP").bounds));
	}

	/** Format > Font sets font, size, style and colour of the selection; "Default..." sets them for new trees. */
	@Test
	public void fontDialogStylesTheSelectionAndSetsTheDefault() throws Exception {
		Ui.start();
		newTree("S", "NP VP");
		click("NP");
		Color red = new Color(255, 0, 0);
		Ui.Answer a = on("Font", w -> {
			FontChooserDialog d = (FontChooserDialog) w;
			d.fontNameField.selectValue("Serif");
			d.fontSizeField.selectText(20);
			d.boldBox.doClick();
			// Red is asked for as the font colour, so the red pixel count below can find the
			// label.
			d.colorBox.setSelectedItem(red);
			press(w, "OK");
		});
		menu(EditMenu.fontDialogItem);
		assertTrue(a.done());
		Ui.edt(() -> {
			TextMetrics t = node("NP").getTextStyleInherited();
			assertEquals("Serif", t.getFontName());
			assertEquals(20, t.getFont().getSize());
			assertTrue(t.isBold());
			assertEquals(red, t.getFontColor());
			assertEquals(TextMetrics.DEFAULT_FONT_SIZE, node("VP").getTextStyleInherited().getFontSize());
			assertEquals("Undo Font Formatting", EditMenu.undoItem.getText());
		});
		click(null);
		BufferedImage im = render();
		Ui.edt(() -> {
			assertTrue("NP drawn in red", count(im, node("NP").bounds, red) > 10);
			// Not a single red pixel may fall inside VP.
			assertEquals(0, count(im, node("VP").bounds, red));
		});

		// Copy of the current default text style, used to restore it afterwards.
		TextMetrics old = new TextMetrics(TreeBuilder.getDefaultTextFormat());
		try {
			// Default... asks for confirmation in a "Tree Builder" dialog; Yes is armed for it.
			Ui.Answer yes = Ui.answer("Tree Builder", null, "Yes");
			a = on("Font", w -> {
				FontChooserDialog d = (FontChooserDialog) w;
				d.fontSizeField.selectText(18);
				d.italicBox.doClick();
				// Default... stores size 18 and italic for new trees. Cancel then closes the
				// dialog.
				press(w, "Default...");
				press(w, "Cancel");
			});
			menu(EditMenu.fontDialogItem);
			assertTrue(a.done() && yes.done());
			// A tree made after that takes the new default.
			newTree("X", "Y");
			Ui.edt(() -> {
				TextMetrics t = node("Y").getTextStyleInherited();
				assertEquals(18, t.getFont().getSize());
				assertTrue(t.isItalic());
				assertEquals(18, TreeBuilder.getDefaultTextFormat().getFontSize());
			});
		} finally {
			// Puts the old default back through the same attribute-set form the Font dialog uses.
			Ui.edt(() -> TreeBuilder.setDefaultFormat(old.toAttributeSet()));
		}
	}

	/** Format > Layout previews each setting on the tree; Cancel puts the tree back, OK keeps it. */
	@Test
	public void layoutDialogPreviewsAndCancelRestores() throws Exception {
		Ui.start();
		newTree("S", "NP VP");
		click(null);
		String before = serialize();
		// The arrays carry results out of the dialog handler, which runs on the event thread.
		int[] gap = new int[2];
		String[] seen = new String[1];
		Ui.Answer a = on("Layout", w -> {
			TreeFormatDialog d = (TreeFormatDialog) w;
			try {
				d.spanButtons[0].doClick();
				// spread() lays the tree out again, so each span setting is measured as previewed.
				gap[0] = spread();
				d.spanButtons[2].doClick();
				gap[1] = spread();
				d.hangingButton.doClick();
				d.wordBranchBox.doClick();
				d.phraseBranchBox.doClick();
				d.symmetryButtons[2].doClick();
				d.lengthButtons[2].doClick();
				d.gapButtons[2].doClick();
				d.antialiasingBox.doClick();
				// Read while the dialog is still open, so it shows the preview, not what is left
				// after Cancel.
				seen[0] = tp().tree.findBorderStyle().serialize();
			} finally {
				// Cancel is pressed even if a step fails, so the dialog always closes.
				press(w, "Cancel");
			}
		});
		menu(EditMenu.layoutDialogItem);
		assertTrue(a.done());
		// The fields of the serialized layout before the dialog, without quotes.
		String[] f = before.replace("\"", "").split(":");
		// Each check box flips its field, so fields 1, 2 and 7 are expected negated. The buttons
		// set the rest: hanging gives 1, symmetry 2, span 3.0, length 2.0 and gap 0.4.
		assertEquals("previewed on the tree", "\"1:" + !Boolean.parseBoolean(f[1]) + ":" + !Boolean.parseBoolean(f[2]) + ":2:3.0:2.0:0.4:"
				+ !Boolean.parseBoolean(f[7]) + "\"", seen[0]);
		assertTrue("wide span spreads the daughters " + gap[0] + " " + gap[1], gap[1] > gap[0]);
		// After Cancel the layout serializes exactly as it did before.
		assertEquals("Cancel restores the tree", before, serialize());

		a = on("Layout", w -> {
			((TreeFormatDialog) w).spanButtons[0].doClick();
			press(w, "OK");
		});
		menu(EditMenu.layoutDialogItem);
		assertTrue(a.done());
		Ui.edt(() -> {
			// After OK the span chosen in the dialog is stored on the tree.
			assertEquals(TreeDisplaySettings.BRANCHING_SPAN_1, tp().tree.findBorderStyle().getBranchingSpan(), 0);
			assertEquals("Undo Tree Formatting", EditMenu.undoItem.getText());
		});
	}

	static String serialize() throws Exception {
		String[] s = new String[1];
		// Read on the event thread; the array carries the string out of the lambda.
		Ui.edt(() -> s[0] = tp().tree.findBorderStyle().serialize());
		return s[0];
	}

	/** The distance between the daughters' labels as drawn now (laid out as the preview's revalidate does). */
	static int spread() {
		// Both calls throw checked exceptions, which are wrapped because this helper is also
		// called inside a dialog handler.
		try { tp().getPreferredSize(); render(); } catch (Exception e) { throw new RuntimeException(e); }
		// The left edge of VP minus the left edge of NP, so a wider span gives a larger value.
		return node("VP").bounds.x - node("NP").bounds.x;
	}

	/** Format > Branch / Arrow sets colour, dash and width of the tree's branches, or of a movement arrow. */
	@Test
	public void branchDialogStylesBranchesAndArrows() throws Exception {
		Ui.start();
		newTree("S", "NP VP");
		click(null);
		Color red = new Color(255, 0, 0), blue = new Color(0, 0, 255);
		String[] offered = new String[1];
		Ui.Answer a = on("Branch / Arrow", w -> {
			ArrowFormatDialog d = (ArrowFormatDialog) w;
			// The first choice's text followed by the number of choices. With no movement in the
			// tree, the expected "Tree1" means the only choice is "Tree".
			offered[0] = String.valueOf(d.applyToBox.getItemAt(0)) + d.applyToBox.getItemCount();
			d.colorBox.setSelectedItem(red);
			d.strokeList.setSelectedIndex(4); // 6 on, 6 off
			d.widthBox.setSelectedIndex(2); // 3 px
			press(w, "OK");
		});
		menu(EditMenu.branchArrowDialogItem);
		assertTrue(a.done());
		assertEquals("Tree1", offered[0]);
		Ui.edt(() -> {
			// findSpacing returns the branch style in effect for NP, whether set on NP or on a
			// node above it.
			BranchStyle b = node("NP").findSpacing();
			assertEquals(red, b.getColor());
			assertEquals(6, b.getBranchOnLength());
			assertEquals(6, b.getBranchOffLength());
			assertEquals(3, b.getBranchWidth());
			assertEquals("Undo Branch Formatting", EditMenu.undoItem.getText());
		});
		BufferedImage im = render();
		Ui.edt(() -> {
			Rectangle s = node("S").bounds, np = node("NP").bounds;
			// The strip from NP's left edge to S's right edge, between the bottom of S and the top
			// of NP. This is where the branch from S to NP is drawn.
			Rectangle between = new Rectangle(np.x, s.y + s.height, s.x + s.width - np.x, np.y - s.y - s.height);
			assertTrue("red branch", count(im, between, red) > 10);
		});

		// a movement arrow: move VP to NP, then style the arrow of the moved node
		click("VP");
		menu(EditMenu.moveItem);
		click("NP");
		menu(EditMenu.moveToItem);
		// Selecting the moved node makes "Movement Arrow" one of the choices in the dialog.
		click("VP");
		a = on("Branch / Arrow", w -> {
			ArrowFormatDialog d = (ArrowFormatDialog) w;
			d.applyToBox.setSelectedItem("Movement Arrow");
			d.colorBox.setSelectedItem(blue);
			press(w, "OK");
		});
		menu(EditMenu.branchArrowDialogItem);
		assertTrue(a.done());
		Ui.edt(() -> {
			SyntaxNode vp = node("VP");
			// The move mark may be on VP itself or on the rule headed by VP; the check uses
			// whichever one is moved.
			SyntaxNode moved = vp.isMoved() ? vp : vp.parent;
			// An arrow's style is kept as the node's outer spacing, the same value TreeWriter
			// writes after a move mark.
			assertEquals(blue, moved.getOuterSpacing().getColor());
		});
		click(null);
		assertTrue("blue arrow", count(render(), null, blue) > 10);
	}

	/** Format > Highlight colours the selected node, and Undo takes it off. */
	@Test
	public void highlightColoursTheSelectedNode() throws Exception {
		Ui.start();
		newTree("S", "NP VP");
		click("NP");
		Color yellow = new Color(255, 255, 0);
		Ui.edt(() -> {
			assertTrue(EditMenu.colorMenu.isEnabled());
			// Picks the "Yellow" item by its text. Null entries, which JMenu.getItem returns for
			// separators, are skipped.
			for (int i = 0; i < EditMenu.colorMenu.getItemCount(); i++) {
				JMenuItem item = EditMenu.colorMenu.getItem(i);
				if (item != null && "Yellow".equals(item.getText())) item.doClick();
			}
			assertEquals(yellow, node("NP").getColor());
			assertFalse(node("VP").hasColor());
			assertEquals("Undo Highlight", EditMenu.undoItem.getText());
		});
		BufferedImage im = render();
		Ui.edt(() -> {
			assertTrue("NP highlighted", count(im, node("NP").bounds, yellow) > 10);
			assertEquals(0, count(im, node("VP").bounds, yellow));
		});
		Ui.edt(EditMenu.undoItem::doClick);
		// After Undo, no yellow pixel is left anywhere in the drawing.
		assertEquals(0, count(render(), null, yellow));
	}

	/** Answers the system print dialog, or the message it shows when there is no printer, without printing. */
	static Ui.Answer printDialog(Runnable atPrintTime) {
		// Whether a print dialog or a no-printer message appears, the dialog is closed with Cancel
		// if it has that button and with OK otherwise, so nothing is printed. atPrintTime runs
		// while the dialog is open.
		return on("Message|Print", w -> {
			atPrintTime.run();
			press(w, Ui.find(w, AbstractButton.class, "Cancel") != null ? "Cancel" : "OK");
		});
	}

	/** Prints the page of the Pageable into an image the size of the paper. */
	static BufferedImage page(Pageable p, int i) {
		// The image has the size of the paper described by the page format.
		PageFormat pf = p.getPageFormat(i);
		BufferedImage im = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		// Ink is detected on a white page, and drawing starts in black, as on a printer's
		// graphics.
		g.setColor(Color.black); // as a printer's graphics starts
		try {
			assertEquals(Printable.PAGE_EXISTS, p.getPrintable(i).print(g, pf, i));
		} catch (java.awt.print.PrinterException e) { throw new RuntimeException(e); }
		g.dispose();
		// One pixel is added to width and height so that ink on the last pixel row or column of
		// the imageable area still counts as inside.
		Rectangle area = new Rectangle((int) pf.getImageableX(), (int) pf.getImageableY(), (int) pf.getImageableWidth() + 1, (int) pf.getImageableHeight() + 1);
		Rectangle ink = ink(im);
		assertTrue("page " + i + " printed", ink != null);
		assertTrue("page " + i + " inside the printable area: " + ink, area.contains(ink));
		return im;
	}

	/** The bounds of the dark pixels. */
	static Rectangle ink(BufferedImage im) {
		// A pixel counts as dark when its blue channel is below 128. Black (0, 0, 0) counts and
		// white does not; pure red counts too, because its blue channel is 0.
		Rectangle r = null;
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				if ((im.getRGB(x, y) & 0xff) < 128) {
					if (r == null) r = new Rectangle(x, y, 1, 1); else r.add(new Rectangle(x, y, 1, 1));
				}
		return r;
	}

	/**
	 * Clicks 5 px inside the row, at half its height.
	 */
	static void clickRow(JList<?> list, int row) {
		Rectangle r = list.getCellBounds(row, row);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
				r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
	}

	/** File > Print prints the current tree scaled to one page; File > Print Selection prints the ticked rules and trees. */
	@Test
	public void printTreeAndSelection() throws Exception {
		Ui.start();
		// A rule, so that the grammar's rules give Print Selection a page of their own.
		Ui.edt(() -> GrammarState.addRuleFromText("S -> NP VP"));
		// Twenty-five daughters make the tree wider than a page, so printing has to scale it down.
		newTree("S", "A1 A2 A3 A4 A5 A6 A7 A8 A9 A10 A11 A12 A13 A14 A15 A16 A17 A18 A19 A20 A21 A22 A23 A24 A25");
		click(null);
		Ui.Answer a = printDialog(() -> {});
		menu(EditMenu.printItem);
		assertTrue("print dialog", a.done());
		Ui.edt(() -> {
			// A separate printer on the current tree, used only to check pagination and the
			// drawing.
			DiagramPrinter dp = new DiagramPrinter(TreeBuilder.desktop.getCurrentTree());
			assertEquals(1, dp.getNumberOfPages());
			Rectangle ink = ink(page(dp, 0));
			PageFormat pf = dp.getPageFormat(0);
			assertTrue("a wide tree is scaled down " + dp.scalePercent, dp.scalePercent < 100);
			assertTrue("and fills the page's width " + ink, ink.width > pf.getImageableWidth() / 2);
		});

		// Print Selection, with no tree window open: tick Rules by a click and the tree by Space
		Ui.edt(() -> {
			// With every tree window closed, Print Selection must still work while the tree-only
			// Format items are off.
			EditMenu.closeAllItem.doClick();
			assertFalse("Format > Layout needs a tree window", EditMenu.layoutDialogItem.isEnabled());
		});
		int[] pages = new int[1];
		a = on("Print Selection", w -> {
			JList<?> list = PrintSelectionDialog.selectionList;
			assertEquals("TREE1", ((SelectableItem) list.getModel().getElementAt(1)).getLabel());
			// A click ticks row 0, the rules. Selecting row 1 and pressing Space ticks the tree.
			clickRow(list, 0);
			list.setSelectedIndex(1);
			list.dispatchEvent(new java.awt.event.KeyEvent(list, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					java.awt.event.KeyEvent.VK_SPACE, ' '));
			// Print leads to the print dialog armed below; both handlers are in place before the
			// menu click.
			press(w, "Print");
		});
		Ui.Answer p = printDialog(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof PrintSelectionDialog && w.isDisplayable()) {
					PrintSelectionDialog d = (PrintSelectionDialog) w;
					pages[0] = d.getNumberOfPages();
					// page() checks that every page has ink and that the ink stays inside the
					// printable area.
					for (int i = 0; i < pages[0]; i++) page(d, i);
				}
		});
		menu(EditMenu.printSelectionItem);
		assertTrue(a.done() && p.done());
		assertEquals("the rules and the tree", 2, pages[0]);
	}

	/** File > Save Tree As JPEG writes the tree at its size. */
	@Test
	public void saveTreeAsJpeg() throws Exception {
		Ui.start();
		newTree("S", "NP VP");
		// A new temporary directory, so the file does not exist before the save.
		File f = new File(java.nio.file.Files.createTempDirectory("jpeg").toFile(), "tree.jpg");
		// The save dialog is answered with the path and Save.
		Ui.Answer a = Ui.answer("Save Tree As JPEG", f.getPath(), "Save");
		menu(EditMenu.saveTreeAsJpegItem);
		assertTrue(a.done());
		BufferedImage im = ImageIO.read(f);
		assertNotNull("a JPEG image", im);
		java.awt.Dimension[] size = new java.awt.Dimension[1];
		Ui.edt(() -> size[0] = tp().tree.layoutTree(tp().getGraphics(), false, true, tp()));
		// The image is 10 px larger than the laid-out tree in each direction. A 200 by 120 tree,
		// for example, gives 210 by 130.
		assertEquals(size[0].width + 10, im.getWidth());
		assertEquals(size[0].height + 10, im.getHeight());
		// JPEG compression shifts colours, so near-black pixels are counted rather than exact
		// black ones.
		assertTrue("labels drawn", count(im, null, Color.black) > 20);
	}

	/** A toolbar change reaches the node's own style as that one attribute: name, size, colour and the rest stay. */
	@Test
	public void styleApplierChangesOnlyItsAttribute() throws Exception {
		Ui.edt(() -> {
			SyntaxNode np = new GrammarNode("NP", null, 1);
			TextMetrics own = new TextMetrics();
			own.setFontName("Serif");
			own.setFontSize(20);
			own.setFontColor(Color.red);
			own.setItalic(true);
			own.setUnderline(true);
			own.setBorder(true);
			own.updateFont();
			np.setTextStyle(own);
			// The expected own style after each step, in serialized form. Each string differs from
			// the previous one in one field. Color.red serializes as its getRGB value, -65536.
			String[] expected = { "Serif:20:-65536:true:true:false:true:false:true:", "Serif:20:-65536:true:false:false:true:false:true:",
					"Serif:20:-65536:true:false:true:true:false:true:", "Monospaced:20:-65536:true:false:true:true:false:true:",
					"Monospaced:9:-65536:true:false:true:true:false:true:" };
			// Only the attribute switched on by the setApply call is written to the style. The
			// unchanged fields show that the other constructor arguments are not applied: steps 1,
			// 3 and 4 do not clear bold.
			StyleApplier[] steps = { new StyleApplier("", 0, true, false, false), new StyleApplier("", 0, false, false, false),
					new StyleApplier("", 0, false, false, true), new StyleApplier("Monospaced", 0, false, false, false),
					new StyleApplier("", 9, false, false, false) };
			steps[0].setApplyBold(true);
			steps[1].setApplyItalic(true);
			steps[2].setApplyStrikeout(true);
			steps[3].setApplyName(true);
			steps[4].setApplySize(true);
			for (int i = 0; i < steps.length; i++) {
				// Setting an applier as the text style merges its one attribute into the node's
				// existing own style.
				np.setTextStyle(steps[i]);
				assertEquals("step " + i, "\"" + expected[i] + "\"", np.getTextStyle().serialize());
			}
			Font f = np.getTextStyle().getFont();
			assertEquals("Monospaced", f.getName());
			assertEquals(9, f.getSize());
			// Only bold remains in the Font style: step 1 turned italic off, and underline and
			// strikeout are not Font styles.
			assertEquals(Font.BOLD, f.getStyle());
		});
	}

	/** Text, layout and branch styles come back unchanged from their file form, and text styles from the Font dialog's attribute set. */
	@Test(timeout = 20000)
	public void stylesRoundTrip() throws Exception {
		TextMetrics t = new TextMetrics();
		t.setFontName("DejaVu Serif");
		t.setFontSize(17);
		t.setFontColor(new Color(0, 128, 192));
		t.setBold(true);
		t.setStrikeThrough(true);
		t.setOverbar(true);
		TextMetrics t2 = new TextMetrics();
		// The trailing " rest" checks that deserialize reads the quoted form and works with what
		// follows it in the stream.
		t2.deserialize(new java.io.StringReader(t.serialize() + " rest"));
		assertEquals(t.serialize(), t2.serialize());
		// Strikethrough and overbar do not appear in the Font, which is plain bold 17.
		assertEquals(new Font("DejaVu Serif", Font.BOLD, 17), t2.getFont());
		TextMetrics t3 = new TextMetrics();
		t3.setFromAttributes(t.toAttributeSet());
		assertEquals(t.serialize(), t3.serialize());
		assertEquals(t2.getFont(), t3.getFont());

		TreeDisplaySettings d = new TreeDisplaySettings(1, true, false, 2, 1.0, 2.0, 0.4, true);
		// Starting from the editor's layout, the round trip only passes if deserialize sets every
		// field.
		TreeDisplaySettings d2 = new TreeDisplaySettings(TreeBuilder.getTreeLayout());
		d2.deserialize(new java.io.StringReader(d.serialize()));
		assertEquals(d.serialize(), d2.serialize());

		BranchStyle b = new BranchStyle();
		b.setColor(Color.blue);
		b.setBranchOnLength(3);
		b.setBranchOffLength(6);
		b.setBranchWidth(4);
		BranchStyle b2 = new BranchStyle();
		b2.deserialize(new java.io.StringReader(b.serialize()));
		assertEquals(b.serialize(), b2.serialize());

		// a file form cut before its closing quote is refused
		String ts = t.serialize(), bs = b.serialize();
		// Each deserialize must fail with EOFException. Reaching fail means the truncated text was
		// accepted.
		try { new TextMetrics().deserialize(new java.io.StringReader(ts.substring(0, ts.length() - 1))); fail(ts); } catch (java.io.EOFException e) { }
		try { new BranchStyle().deserialize(new java.io.StringReader(bs.substring(0, bs.length() - 1))); fail(bs); } catch (java.io.EOFException e) { }
	}

	/** The Layout and Branch dialogs' "Default..." write the preferences file, and start-up reads the same settings back. */
	@Test
	public void defaultLayoutAndBranchStyleSurviveARestart() throws Exception {
		Ui.start();
		newTree("S", "NP");
		// The preferences file in the working directory. Its bytes are saved, or null if it did
		// not exist, so it can be restored afterwards.
		File prefs = new File("TreeBuilderPreferences.dat");
		byte[] file = prefs.exists() ? java.nio.file.Files.readAllBytes(prefs.toPath()) : null;
		TreeDisplaySettings oldLayout = new TreeDisplaySettings(TreeBuilder.getTreeLayout());
		BranchStyle oldBranch = new BranchStyle(TreeBuilder.getBranchStyle());
		try {
			Ui.Answer yes = Ui.answer("Tree Builder", null, "Yes");
			Ui.Answer a = on("Layout", w -> {
				TreeFormatDialog d = (TreeFormatDialog) w;
				d.symmetryButtons[1].doClick();
				d.spanButtons[0].doClick();
				d.lengthButtons[2].doClick();
				d.gapButtons[1].doClick();
				// Unticking first and then clicking leaves the box ticked whatever its previous
				// state was.
				d.wordBranchBox.setSelected(false);
				d.wordBranchBox.doClick();
				d.antialiasingBox.setSelected(false);
				d.antialiasingBox.doClick();
				press(w, "Default...");
				press(w, "Cancel");
			});
			menu(EditMenu.layoutDialogItem);
			assertTrue(a.done() && yes.done());
			yes = Ui.answer("Tree Builder", null, "Yes");
			a = on("Branch / Arrow", w -> {
				ArrowFormatDialog d = (ArrowFormatDialog) w;
				d.colorBox.setSelectedItem(new Color(0, 128, 0));
				d.strokeList.setSelectedIndex(2);
				d.widthBox.setSelectedIndex(3);
				press(w, "Default...");
				press(w, "Cancel");
			});
			menu(EditMenu.branchArrowDialogItem);
			assertTrue(a.done() && yes.done());

			// Defaults come from the editor's preferences, and the file's entries are loaded over
			// them.
			java.util.Properties p = new java.util.Properties(TreeBuilder.preferences);
			try (java.io.FileInputStream in = new java.io.FileInputStream(prefs)) { p.load(in); }
			TreeDisplaySettings layout = new TreeDisplaySettings(p);
			// Word branches and antialiasing are on, symmetry is 1, span 1.0, length 2.0 and gap
			// 0.2. The first and third fields keep their old values.
			assertEquals("\"" + oldLayout.getTerminateAligned() + ":true:" + oldLayout.isPhraseBranch() + ":1:1.0:2.0:0.2:true\"", layout.serialize());
			assertEquals(layout.serialize(), TreeBuilder.getTreeLayout().serialize());
			// Stroke item 2 gives 3 px on and 6 px off, and width item 3 gives 4 px.
			assertEquals("\"" + new Color(0, 128, 0).getRGB() + ":3:6:4\"", new BranchStyle(p).serialize());
			// Font defaults in the file must match the editor's current default text style.
			assertEquals(new TextMetrics(p).serialize(), new TextMetrics(TreeBuilder.getDefaultTextFormat()).serialize());
		} finally {
			// The layout and branch defaults are restored, and the preferences file is restored as
			// it was, or deleted if there was none.
			Ui.edt(() -> { TreeBuilder.setTreeLayout(oldLayout); TreeBuilder.setBranchStyle(oldBranch); });
			if (file == null) prefs.delete(); else java.nio.file.Files.write(prefs.toPath(), file);
		}
	}

	/** Feature lists are laid out in their bracketed row, or stacked one under another. */
	@Test
	public void featureListsInARowOrStacked() throws Exception {
		Ui.start();
		newTree("S", "NP VP");
		for (boolean stacked : new boolean[] { false, true }) {
			Ui.edt(() -> {
				java.util.ArrayList<SyntaxNode> features = new java.util.ArrayList<>();
				// Features are GrammarNodes given to NP as its child group, in a row or stacked as
				// the flag says.
				features.add(new GrammarNode("+def", null, 10));
				features.add(new GrammarNode("-pl", null, 10));
				((GrammarNode) node("NP")).setChildren(features, stacked);
				// The panel is refreshed, so the next render lays out the new features.
				tp().refreshView();
			});
			click(null);
			render();
			Ui.edt(() -> {
				Rectangle np = node("NP").bounds, def = node("+def").bounds, pl = node("-pl").bounds;
				assertTrue("features under the label", def.y > np.y && pl.y > np.y);
				if (stacked) {
					// Stacked: "-pl" starts at or below the bottom of "+def", with 2 px of slack.
					// Both are centred within 2 px of each other.
					assertTrue("one under another", pl.y >= def.y + def.height - 2);
					assertEquals("centred alike", def.getCenterX(), pl.getCenterX(), 2);
				} else {
					assertEquals("one row", def.y, pl.y);
					// In a row: "-pl" starts to the right of the middle of "+def".
					assertTrue("left to right", pl.x > def.x + def.width / 2);
				}
			});
		}
	}
}
