package mivadex;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Tree windows, views and tools: Trees panel, Window menu, zoom, assisted draw, check tree, options, about. */
public class WindowsToolsTest {
	static final File PREFS = new File("TreeBuilderPreferences.dat");

	@After
	public void tearDown() throws Exception {
		Ui.closeDialogs();
		Ui.edt(() -> {
			if (GrammarState.assistedDrawOn) EditorToolBar.assistedDrawButton.doClick();
			if (TreeBuilder.getZoomPercent() != 100) EditorToolBar.zoomCombo.setSelectedItem("100%");
		});
	}

	// ---------------------------------------------------------------- helpers

	static TreePanel tp() { return TreeBuilder.desktop.currentEditor(); }

	/** Tree > Add Tree, typing the root (top-down, no rules) or choosing it (with rules). */
	static String addTree(String root) throws Exception {
		Ui.Answer a = Ui.answer("New Root", root, "OK");
		Ui.edt(() -> EditMenu.addTreeItem.doClick());
		assertTrue(a.done());
		String[] title = new String[1];
		Ui.edt(() -> title[0] = TreeBuilder.desktop.currentFrame.getTitle());
		return title[0];
	}

	static SyntaxNode find(String label) {
		SyntaxNode[] out = new SyntaxNode[1];
		findIn(tp().tree, label, out);
		return out[0];
	}

	static void findIn(SyntaxNode n, String label, SyntaxNode[] out) {
		if (n == null || out[0] != null) return;
		if (n instanceof GrammarNode && label.equals(n.getText())) { out[0] = n; return; }
		if (n instanceof RuleAST) { findIn(((RuleAST) n).head, label, out); findIn(((RuleAST) n).tail, label, out); }
		if (n instanceof ListNode) for (int i = 0; i < n.childCount(); i++) findIn(n.getChild(i), label, out);
	}

	/** The node's place in the drawn tree (laid out as the next paint would). */
	static Rectangle bounds(String label) {
		tp().getPreferredSize();
		return find(label).bounds;
	}

	/** A mouse event on the middle of the node, as the canvas receives it. */
	static void mouse(String label, int id, int clicks, boolean popup) {
		Rectangle r = bounds(label);
		tp().dispatchEvent(new MouseEvent(tp(), id, System.currentTimeMillis(),
				popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
				r.x + r.width / 2, r.y + r.height / 2, clicks, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	/** Clicks the node, then runs the menu item and answers its prompt. */
	static void grow(String label, JMenuItem item, String title, String text) throws Exception {
		Ui.Answer a = Ui.answer(title, text, "OK");
		Ui.edt(() -> { mouse(label, MouseEvent.MOUSE_CLICKED, 1, false); item.doClick(); });
		assertTrue(a.done());
	}

	/** Waits for a dialog whose title contains {@code title} and runs {@code act} on it on the event thread. */
	static Thread onDialog(String title, Consumer<Window> act) {
		return Ui.answerWith(t -> t.contains(title), act).thread;
	}

	/**
	 * Runs Tools > Check Tree and presses the given dialog buttons, one for each violation the
	 * dialog shows; returns "word|message" for each violation shown.
	 */
	static List<String> checkTree(JMenuItem item, String... buttons) throws Exception {
		List<String> seen = Collections.synchronizedList(new ArrayList<>());
		Thread t = new Thread(() -> {
			for (String b : buttons) {
				long end = System.currentTimeMillis() + 5000;
				boolean[] pressed = { false };
				while (!pressed[0] && System.currentTimeMillis() < end) {
					try {
						Thread.sleep(50);
						Ui.edt(() -> {
							CheckTreeDialog d = TreePanel.treeChecker;
							if (!d.isShowing()) return;
							seen.add(d.wordField.getText() + "|" + d.messageLabel.getText());
							SwingUtilities.invokeLater(() -> Ui.find(d, JButton.class, b).doClick());
							pressed[0] = true;
						});
						Thread.sleep(100);
					} catch (Exception e) { return; }
				}
			}
		});
		t.setDaemon(true);
		t.start();
		Ui.edt(() -> item.doClick());
		t.join(10000);
		return seen;
	}

	/** Number of pixels of exactly this colour in the drawn tree. */
	static int pixels(Color c) throws Exception {
		int[] n = { 0 };
		Ui.edt(() -> {
			TreePanel p = tp();
			BufferedImage im = new BufferedImage(Math.max(p.getWidth(), 400), Math.max(p.getHeight(), 400), BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = im.createGraphics();
			p.paint(g);
			g.dispose();
			for (int x = 0; x < im.getWidth(); x++)
				for (int y = 0; y < im.getHeight(); y++)
					if (im.getRGB(x, y) == c.getRGB()) n[0]++;
		});
		return n[0];
	}

	/** Types the text into the toolbar zoom box and presses Enter. */
	static void typeZoom(String text) {
		EditorToolBar.zoomCombo.getEditor().setItem(text);
		((JTextField) EditorToolBar.zoomCombo.getEditor().getEditorComponent()).postActionEvent();
	}

	static List<String> windowMenuTrees() {
		List<String> names = new ArrayList<>();
		for (java.awt.Component c : EditMenu.windowMenu.getMenuComponents())
			if (c instanceof JRadioButtonMenuItem) names.add(((JMenuItem) c).getText());
		return names;
	}

	static List<String> frameTitles() {
		List<String> names = new ArrayList<>();
		for (JInternalFrame f : TreeBuilder.desktop.getAllFrames()) names.add(f.getTitle());
		Collections.sort(names);
		return names;
	}

	static List<Object> treesPanel() { return Arrays.asList(TreeBuilder.getTreePanel().toArray()); }

	/** Reads the preferences file back with the code the window runs at start-up. */
	static void readPreferencesAsAtStartUp() throws Exception {
		Properties prefs = new Properties(TreeBuilder.preferences);
		try (FileInputStream in = new FileInputStream(PREFS)) { prefs.load(in); }
		java.lang.reflect.Method load = TreeBuilder.class.getDeclaredMethod("loadPreferences", Properties.class);
		load.setAccessible(true);
		load.invoke(main.frame, prefs);
	}

	/** The option settings, so a test that changes them can put them back. */
	static Object[] optionState() {
		return new Object[] { TreeBuilder.checkTreeAsCreated, TreeBuilder.checkTreeIgnoreCategoryCase,
				TreeBuilder.checkTreeIgnoreAllWords, TreeBuilder.checkTreeIgnoreMissingWords, TreeBuilder.addSquareBrackets,
				TreeBuilder.capitalizeCategories, TreeBuilder.topDown, TreeBuilder.wordColor, TreeBuilder.phraseColor,
				TreeBuilder.pendMoveColor, TreeBuilder.transgressionColor, TreeBuilder.defaultTextFormat,
				TreeBuilder.treeLayout, TreeBuilder.branchStyle, TreeBuilder.lastGrammarFile };
	}

	static void restoreOptions(Object[] s, byte[] file) throws Exception {
		TreeBuilder.checkTreeAsCreated = (Boolean) s[0];
		TreeBuilder.checkTreeIgnoreCategoryCase = (Boolean) s[1];
		TreeBuilder.checkTreeIgnoreAllWords = (Boolean) s[2];
		TreeBuilder.checkTreeIgnoreMissingWords = (Boolean) s[3];
		TreeBuilder.addSquareBrackets = (Boolean) s[4];
		TreeBuilder.capitalizeCategories = (Boolean) s[5];
		TreeBuilder.topDown = (Boolean) s[6];
		TreeBuilder.wordColor = (Color) s[7];
		TreeBuilder.phraseColor = (Color) s[8];
		TreeBuilder.pendMoveColor = (Color) s[9];
		TreeBuilder.transgressionColor = (Color) s[10];
		TreeBuilder.defaultTextFormat = (TextMetrics) s[11];
		TreeBuilder.treeLayout = (TreeDisplaySettings) s[12];
		TreeBuilder.branchStyle = (BranchStyle) s[13];
		TreeBuilder.lastGrammarFile = (String) s[14];
		if (file == null) PREFS.delete(); else Files.write(PREFS.toPath(), file);
	}

	/** The Trees panel opens or brings forward a tree's window; Window lists, cascades, tiles and closes them. */
	@Test
	public void treesPanelAndWindowMenuOpenArrangeAndCloseTreeWindows() throws Exception {
		Ui.start();
		String t1 = addTree("S");
		String t2 = addTree("NP");
		Ui.edt(() -> {
			assertEquals(Arrays.asList(t1, t2), windowMenuTrees());
			assertEquals(t2, TreeBuilder.desktop.currentFrame.getTitle());
			// a click on the first name in the Trees panel brings its window forward
			TreeSelectionList list = TreeBuilder.getTreePanel();
			Rectangle cell = list.getCellBounds(0, 0);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					cell.x + 5, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
					cell.x + 5, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
			assertEquals(t1, TreeBuilder.desktop.getSelectedFrame().getTitle());
			assertEquals(t1, TreeBuilder.desktop.currentFrame.getTitle());
			// Window > Cascade: unmaximized, 20 pixels apart
			EditMenu.cascadeItem.doClick();
			JInternalFrame[] f = TreeBuilder.desktop.getAllFrames();
			assertFalse(f[0].isMaximum() || f[1].isMaximum());
			Rectangle a = f[0].getBounds(), b = f[1].getBounds();
			assertEquals(20, Math.abs(a.x - b.x));
			assertEquals(20, Math.abs(a.y - b.y));
			// Window > Tile: side by side, not overlapping, filling the desktop
			EditMenu.tileItem.doClick();
			a = f[0].getBounds(); b = f[1].getBounds();
			assertFalse(a.intersects(b));
			assertEquals(TreeBuilder.desktop.getWidth(), a.width);
			// Window > Close All
			EditMenu.closeAllItem.doClick();
			assertEquals(0, TreeBuilder.desktop.getAllFrames().length);
			assertTrue(windowMenuTrees().isEmpty());
			assertFalse(EditMenu.cascadeItem.isEnabled());
			assertEquals(Arrays.asList(t1, t2), treesPanel());
			// a name in the Trees panel opens the closed tree again, with its root, leaving the project unmodified
			FileManager.grammar.modified = false;
			list.setSelectedValue(t2, true);
			assertFalse(FileManager.grammar.modified);
			assertEquals(Arrays.asList(t2), frameTitles());
			assertEquals("NP", ((RuleAST) tp().tree).tail.getText());
			assertEquals(Arrays.asList(t2), windowMenuTrees());
		});
	}

	/** Tree > Copy Tree, Rename Tree and Remove Tree. */
	@Test
	public void copyRenameAndRemoveTree() throws Exception {
		Ui.start();
		String t1 = addTree("S");
		Ui.Answer a = Ui.answer("Copy Tree", "Mine", "OK");
		Ui.edt(() -> EditMenu.copyTreeItem.doClick());
		assertTrue(a.done());
		Ui.edt(() -> {
			assertEquals(Arrays.asList("Mine", t1), frameTitles());
			assertEquals(Arrays.asList("Mine", t1), treesPanel());
			assertEquals("S", ((RuleAST) GrammarState.getGrammar().getTree("Mine")).tail.getText());
			assertEquals("Mine", TreeBuilder.desktop.currentFrame.getTitle());
		});
		a = Ui.answer("Rename Tree", "Other", "OK");
		Ui.edt(() -> EditMenu.renameTreeItem.doClick());
		assertTrue(a.done());
		Ui.edt(() -> {
			assertEquals(Arrays.asList("Other", t1), frameTitles());
			assertEquals(Arrays.asList("Other", t1), treesPanel());
			assertEquals(Arrays.asList(t1, "Other"), windowMenuTrees());
			assertNull(GrammarState.getGrammar().getTree("Mine"));
			assertNotNull(GrammarState.getGrammar().getTree("Other"));
		});
		a = Ui.answer("Tree Builder", null, "No");
		Ui.edt(() -> EditMenu.removeTreeItem.doClick());
		assertTrue(a.done());
		Ui.edt(() -> assertEquals(Arrays.asList("Other", t1), treesPanel()));
		a = Ui.answer("Tree Builder", null, "Yes");
		Ui.edt(() -> { FileManager.grammar.modified = false; EditMenu.removeTreeItem.doClick(); });
		assertTrue(a.done());
		Ui.edt(() -> {
			assertEquals(Arrays.asList(t1), frameTitles());
			assertEquals(Arrays.asList(t1), treesPanel());
			assertEquals(Arrays.asList(t1), windowMenuTrees());
			assertNull(GrammarState.getGrammar().getTree("Other"));
			assertTrue(FileManager.grammar.modified);
		});
	}

	/** View > Comments, Trees and Grammar show and hide their panels; typing a comment marks the project modified. */
	@Test
	public void viewMenuShowsAndHidesPanelsAndCommentsMarkTheProjectModified() throws Exception {
		Ui.start();
		Ui.edt(() -> {
			JComponent comments = TreeBuilder.getCommentArea(), trees = TreeBuilder.getTreePanel(), grammar = TreeBuilder.getGrammarPanel();
			assertFalse(comments.isShowing());
			assertTrue(trees.isShowing() && grammar.isShowing());
			EditMenu.commentsItem.doClick();
			EditMenu.treesItem.doClick();
			EditMenu.grammarItem.doClick();
			main.frame.validate();
			assertTrue(comments.isShowing());
			assertFalse(trees.isShowing() || grammar.isShowing());
			assertTrue(EditMenu.commentsItem.isSelected());
			assertFalse(EditMenu.treesItem.isSelected() || EditMenu.grammarItem.isSelected());
			FileManager.grammar.modified = false;
			comments.dispatchEvent(new java.awt.event.KeyEvent(comments, java.awt.event.KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
					java.awt.event.KeyEvent.VK_UNDEFINED, 'x'));
			assertEquals("x", TreeBuilder.getCommentArea().getText());
			assertTrue(FileManager.grammar.modified);
			EditMenu.commentsItem.doClick();
			EditMenu.treesItem.doClick();
			EditMenu.grammarItem.doClick();
			main.frame.validate();
			assertFalse(comments.isShowing());
			assertTrue(trees.isShowing() && grammar.isShowing());
		});
	}

	/** View > Zoom and the toolbar zoom box scale the drawn tree. */
	@Test
	public void zoomScalesTheDrawnTree() throws Exception {
		Ui.start();
		addTree("S");
		int[] h100 = new int[1];
		Ui.edt(() -> h100[0] = bounds("S").height);
		Ui.Answer a = Ui.answer("Zoom", "200", "OK");
		Ui.edt(() -> EditMenu.zoomItem.doClick());
		assertTrue(a.done());
		Ui.edt(() -> {
			assertEquals(200, TreeBuilder.getZoomPercent());
			assertEquals("200%", EditorToolBar.zoomCombo.getSelectedItem());
			int h200 = bounds("S").height;
			assertTrue(h100[0] + " -> " + h200, h200 > h100[0] * 3 / 2);
			typeZoom("50");
			assertEquals(50, TreeBuilder.getZoomPercent());
			assertEquals("50%", EditorToolBar.zoomCombo.getSelectedItem());
			assertTrue(bounds("S").height < h100[0]);
			EditorToolBar.zoomCombo.setSelectedItem("100%");
			assertEquals(h100[0], bounds("S").height);
		});
	}

	/** With Tools > Assisted Draw on, the menus and the popup offer only what the grammar allows. */
	@Test
	public void assistedDrawOffersOnlyWhatTheGrammarAllows() throws Exception {
		Ui.start();
		Ui.edt(() -> GrammarState.addRuleFromText("S -> NP VP"));
		addTree("S");
		Ui.edt(() -> {
			mouse("S", MouseEvent.MOUSE_CLICKED, 1, false);
			assertTrue(EditMenu.addMotherItem.isEnabled());
			assertTrue(EditMenu.renameItem.isEnabled());
			EditMenu.assistedDrawItem.doClick();
			assertTrue(GrammarState.assistedDrawOn);
			assertSame(EditorToolBar.assistedPressedIcon, EditorToolBar.assistedDrawButton.getIcon());
			// S has a rule: it may get daughters, but no mother, no word and no new name
			assertTrue(EditMenu.addDaughtersItem.isEnabled());
			assertFalse(EditMenu.addMotherItem.isEnabled());
			assertFalse(EditMenu.terminateWithWordItem.isEnabled());
			assertFalse(EditMenu.renameItem.isEnabled());
			mouse("S", MouseEvent.MOUSE_RELEASED, 1, true);
			ToolPopupMenu popup = tp().toolPopup;
			assertTrue(popup.isVisible());
			assertTrue(popup.addDaughtersItem.isEnabled());
			assertFalse(popup.addMotherItem.isEnabled());
			assertFalse(popup.terminateWithWordItem.isEnabled());
			assertFalse(popup.renameItem.isEnabled());
			popup.setVisible(false);
			// a double click grows S as its rule says, without asking
			mouse("S", MouseEvent.MOUSE_CLICKED, 2, false);
			assertEquals("S -> NP VP", ((RuleAST) ((RuleAST) tp().tree).tail).head.getText() + " -> "
					+ find("NP").getText() + " " + find("VP").getText());
			// the toolbar button turns it off again
			EditorToolBar.assistedDrawButton.doClick();
			assertFalse(GrammarState.assistedDrawOn);
			assertFalse(EditMenu.assistedDrawItem.isSelected());
			mouse("S", MouseEvent.MOUSE_CLICKED, 1, false);
			assertTrue(EditMenu.addMotherItem.isEnabled());
		});
	}

	/** Tools > Check Tree steps through the violations with Ignore, Add, Change, Undo and Delete. */
	@Test
	public void checkTreeStepsThroughTheViolations() throws Exception {
		Ui.start();
		Ui.edt(() -> {
			GrammarState.addRuleFromText("S -> NP VP");
			GrammarState.addRuleFromText("NP -> N");
			GrammarState.addRuleFromText("VP -> V");
			GrammarState.addItemIfValid(new TextPair("dog", "N"));
			GrammarState.addItemIfValid(new TextPair("runs", "V"));
		});
		addTree("S");
		grow("S", EditMenu.addDaughtersItem, "Add Daughter", "NP VP ADV");
		grow("NP", EditMenu.addDaughtersItem, "Add Daughter", "N");
		grow("N", EditMenu.terminateWithWordItem, "Terminate", "cat");
		grow("VP", EditMenu.addDaughtersItem, "Add Daughter", "V");
		grow("V", EditMenu.terminateWithWordItem, "Terminate", "barks");
		List<String> seen = checkTree(EditMenu.checkTreeItem, "Ignore", "Add", "Change", "Undo", "Delete", "Delete");
		assertEquals(Arrays.asList(
				"S -> NP VP ADV |Conflict with rule for S: invalid daughter(s)", // Ignore
				"cat|Not in Lexicon",                                             // Add: cat becomes an N
				"barks|Not in Lexicon",                                           // Change: to runs
				"ADV|Not in rules",                                               // Undo: back to barks
				"barks|Not in Lexicon",                                           // Delete
				"ADV|Not in rules"), seen);                                       // Delete
		Ui.edt(() -> {
			assertEquals("TREE1->S->NP->N->cat VP->V ", tp().tree.toString());
			// the Lexicon tab shows the added word
			assertTrue(TreeBuilder.getGrammarPanel().getLexicon().getItems().toString().contains("N->cat"));
			assertEquals("Undo Delete", EditMenu.undoItem.getText());
		});
	}

	/** Tools > Options settings take effect and are kept in TreeBuilderPreferences.dat across a restart. */
	@Test
	public void optionsTakeEffectAndAreKeptAcrossARestart() throws Exception {
		Ui.start();
		Object[] before = optionState();
		byte[] file = PREFS.exists() ? Files.readAllBytes(PREFS.toPath()) : null;
		Color green = new Color(0x00, 0x80, 0x00);
		try {
			Thread t = onDialog("Options", w -> {
				OptionsDialog d = (OptionsDialog) w;
				d.transgressionColorBox.setSelectedItem(green);
				Ui.find(w, AbstractButton.class, "Bottom Up").doClick();
				if (d.addSquareBracketsBox.isSelected()) d.addSquareBracketsBox.doClick();
				if (!d.capitalizeCategoriesBox.isSelected()) d.capitalizeCategoriesBox.doClick();
				if (!d.ignoreMissingWordsBox.isSelected()) d.ignoreMissingWordsBox.doClick();
				Ui.find(w, JButton.class, "OK").doClick();
			});
			Ui.edt(() -> EditMenu.optionsItem.doClick());
			t.join();
			// bottom-up: Add Tree asks for a sentence; categories default to upper case
			Ui.Answer a = Ui.answer("New Sentence", "the dog", "OK");
			Ui.edt(() -> EditMenu.addTreeItem.doClick());
			assertTrue(a.done());
			grow("the", EditMenu.addMotherItem, "Add Mother", "det");
			Ui.edt(() -> {
				assertNotNull(find("DET"));
				assertEquals(green, TreeBuilder.getTransgressionColor());
				assertFalse(TreeBuilder.isAddSquareBrackets());
				assertTrue(TreeBuilder.isCheckTreeIgnoreMissingWords());
			});
			// a restart reads the settings back
			Properties saved = new Properties();
			try (FileInputStream in = new FileInputStream(PREFS)) { saved.load(in); }
			assertEquals("false", saved.getProperty("isTopDown"));
			restoreOptions(before, Files.readAllBytes(PREFS.toPath()));
			readPreferencesAsAtStartUp();
			assertFalse(TreeBuilder.isTopDown());
			assertEquals(green, TreeBuilder.getTransgressionColor());
			assertFalse(TreeBuilder.isAddSquareBrackets());
			assertTrue(TreeBuilder.isCapitalizeCategories());
			assertTrue(TreeBuilder.isCheckTreeIgnoreMissingWords());
		} finally {
			restoreOptions(before, file);
		}
	}

	/** Help > About shows the About dialog. */
	@Test
	public void helpAboutShowsTheAboutDialog() throws Exception {
		Ui.start();
		String[] title = new String[1];
		Thread t = onDialog("About", w -> {
			title[0] = ((Dialog) w).getTitle();
			Ui.find(w, JButton.class, "OK").doClick();
		});
		Ui.edt(() -> EditMenu.aboutItem.doClick());
		t.join();
		assertEquals("About Tree Builder", title[0]);
	}

	/** Runs Tools > Check Tree and closes the dialog at once; returns the violations as "node:kind". */
	static List<String> violations() throws Exception {
		Thread t = onDialog("Check Tree", w -> Ui.find(w, JButton.class, w instanceof CheckTreeDialog ? "Close" : "OK").doClick());
		Ui.edt(() -> EditMenu.checkTreeItem.doClick());
		t.join();
		List<String> out = new ArrayList<>();
		Ui.edt(() -> {
			for (Object o : tp().checkItems)
				out.add(((ParseError) o).getNode().getText() + ":" + ((ParseError) o).getKind());
		});
		return out;
	}

	/** Check Tree finds words missing from the lexicon or under another category, and categories and daughters the rules lack. */
	@Test
	public void checkTreeFindsLexiconAndRuleViolationsAndMarksThem() throws Exception {
		Ui.start();
		Ui.edt(() -> {
			GrammarState.addRuleFromText("S -> NP VP");
			GrammarState.addRuleFromText("NP -> D N");
			GrammarState.addRuleFromText("VP -> V");
			GrammarState.addItemIfValid(new TextPair("the", "D"));
			GrammarState.addItemIfValid(new TextPair("runs", "V"));
		});
		addTree("S");
		grow("S", EditMenu.addDaughtersItem, "Add Daughter", "NP VP ADV");
		grow("NP", EditMenu.addDaughtersItem, "Add Daughter", "D N");
		grow("D", EditMenu.terminateWithWordItem, "Terminate", "the");
		grow("N", EditMenu.terminateWithWordItem, "Terminate", "runs");
		grow("VP", EditMenu.addDaughtersItem, "Add Daughter", "v");
		grow("v", EditMenu.terminateWithWordItem, "Terminate", "cat");
		assertEquals(Arrays.asList("S:3", "runs:5", "VP:3", "v:8", "ADV:0"), violations());
		Ui.edt(() -> assertTrue(find("runs").hasAnnotations() && find("ADV").hasAnnotations()));
		assertTrue(pixels(TreeBuilder.getTransgressionColor()) > 0);
		Ui.edt(() -> EditMenu.clearTransgressionsItem.doClick());
		Ui.edt(() -> assertFalse(find("runs").hasAnnotations() || find("ADV").hasAnnotations()));
		assertEquals(0, pixels(TreeBuilder.getTransgressionColor()));
		try {
			// ignoring the case of categories accepts v for V, so the word under it is checked
			TreeBuilder.checkTreeIgnoreCategoryCase = true;
			assertEquals(Arrays.asList("S:3", "runs:5", "cat:6", "ADV:0"), violations());
			TreeBuilder.checkTreeIgnoreMissingWords = true;
			assertEquals(Arrays.asList("S:3", "runs:5", "ADV:0"), violations());
		} finally {
			TreeBuilder.checkTreeIgnoreMissingWords = false;
			TreeBuilder.checkTreeIgnoreCategoryCase = false;
		}

		// daughters taken from an optional, repeated choice
		Ui.start();
		Ui.edt(() -> GrammarState.addRuleFromText("S -> NP (PP | AP)+ VP"));
		addTree("S");
		grow("S", EditMenu.addDaughtersItem, "Add Daughter", "NP PP AP VP");
		assertEquals(Arrays.asList(), violations());
	}

	/** The Options dialog's Check Tree button runs the check once, with the settings chosen in the dialog. */
	@Test
	public void optionsCheckTreeButtonChecksOnceWithTheNewSettings() throws Exception {
		Ui.start();
		Object[] before = optionState();
		byte[] file = PREFS.exists() ? Files.readAllBytes(PREFS.toPath()) : null;
		try {
			Ui.edt(() -> GrammarState.addRuleFromText("S -> N"));
			addTree("S");
			grow("S", EditMenu.addDaughtersItem, "Add Daughter", "N");
			grow("N", EditMenu.terminateWithWordItem, "Terminate", "cat");
			onDialog("Options", w -> {
				OptionsDialog d = (OptionsDialog) w;
				if (!d.ignoreMissingWordsBox.isSelected()) d.ignoreMissingWordsBox.doClick();
				Ui.find(w, JButton.class, "Check Tree").doClick();
			});
			List<String> shown = Collections.synchronizedList(new ArrayList<>());
			boolean[] running = { true };
			Thread watcher = new Thread(() -> {
				List<Window> seen = new ArrayList<>();
				while (running[0]) {
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith("Check Tree") && !seen.contains(w)) {
							seen.add(w);
							SwingUtilities.invokeLater(() -> {
								javax.swing.JOptionPane pane = Ui.find(w, javax.swing.JOptionPane.class, null);
								shown.add(pane == null ? ((Dialog) w).getTitle() : String.valueOf(pane.getMessage()));
								Ui.find(w, JButton.class, pane == null ? "Close" : "OK").doClick();
								seen.remove(w);
							});
						}
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
			});
			watcher.setDaemon(true);
			watcher.start();
			Ui.edt(() -> EditMenu.optionsItem.doClick());
			running[0] = false;
			watcher.join();
			assertEquals(Arrays.asList("The tree corresponds to the rules of the grammar."), shown);
		} finally {
			restoreOptions(before, file);
		}
	}

	/** A typed zoom outside 10-500 %, or not a number, is refused: the zoom box and the Zoom dialog keep the current zoom. */
	@Test
	public void zoomRefusesValuesOutsideTenToFiveHundred() throws Exception {
		Ui.start();
		addTree("S");
		Ui.edt(() -> {
			for (String bad : new String[] { "9", "501%", "abc", "" }) {
				typeZoom(bad);
				assertEquals(bad, 100, TreeBuilder.getZoomPercent());
				assertEquals(bad, "100%", EditorToolBar.zoomCombo.getSelectedItem());
			}
			typeZoom("10");
			assertEquals(10, TreeBuilder.getZoomPercent());
			typeZoom("500%");
			assertEquals(500, TreeBuilder.getZoomPercent());
		});
		String[] field = new String[1];
		boolean[] open = new boolean[1];
		Thread t = onDialog("Zoom", w -> {
			ZoomDialog d = (ZoomDialog) w;
			d.customField.setText("501");
			Ui.find(w, JButton.class, "OK").doClick();
			field[0] = d.customField.getText();
			open[0] = d.isShowing();
			Ui.find(w, JButton.class, "Cancel").doClick();
		});
		Ui.edt(() -> EditMenu.zoomItem.doClick());
		t.join();
		assertTrue(open[0]);
		assertEquals("500", field[0]);
		assertEquals(500, TreeBuilder.getZoomPercent());
	}

	/** Assisted drawing needs a rule and top-down drawing, ends with the project, and on a word category offers only a word. */
	@Test
	public void assistedDrawLimits() throws Exception {
		Ui.start();
		Ui.edt(() -> {
			assertFalse(EditMenu.assistedDrawItem.isEnabled() || EditorToolBar.assistedDrawButton.isEnabled());
			TreeBuilder.topDown = false;
			try {
				GrammarState.addRuleFromText("S -> NP");
				assertFalse(EditMenu.assistedDrawItem.isEnabled() || EditorToolBar.assistedDrawButton.isEnabled());
			} finally {
				TreeBuilder.topDown = true;
			}
			GrammarState.addRuleFromText("NP -> N");
			GrammarState.addItemIfValid(new TextPair("dog", "N"));
			assertTrue(EditMenu.assistedDrawItem.isEnabled() && EditorToolBar.assistedDrawButton.isEnabled());
		});
		addTree("NP");
		Ui.Answer noSave = Ui.answer("Tree Builder", null, "No");
		Ui.edt(() -> {
			EditMenu.assistedDrawItem.doClick();
			mouse("NP", MouseEvent.MOUSE_CLICKED, 2, false);
			// N is a word category without a rule: it takes a word, not daughters or a phrase
			mouse("N", MouseEvent.MOUSE_CLICKED, 1, false);
			assertTrue(EditMenu.terminateWithWordItem.isEnabled());
			assertFalse(EditMenu.addDaughtersItem.isEnabled());
			assertFalse(EditMenu.terminateWithPhraseItem.isEnabled());
			// File > New Project: assisted drawing ends with the project, as its menu check shows
			main.frame.getJMenuBar().getMenu(0).getItem(0).doClick();
		});
		assertTrue(noSave.done());
		Ui.edt(() -> {
			assertFalse(EditMenu.assistedDrawItem.isSelected());
			assertFalse(GrammarState.assistedDrawOn);
			assertSame(EditorToolBar.assistedIcon, EditorToolBar.assistedDrawButton.getIcon());
		});
	}

	/** Renaming a tree to the name of another asks, then replaces that tree and closes its window. */
	@Test
	public void renameOntoAnExistingTreeAsksThenReplacesIt() throws Exception {
		Ui.start();
		String t1 = addTree("S");
		String t2 = addTree("NP");
		Ui.Answer rename = Ui.answer("Rename Tree", t1, "OK");
		Ui.Answer replace = Ui.answer("Tree Builder", null, "Yes");
		Ui.edt(() -> EditMenu.renameTreeItem.doClick());
		assertTrue(rename.done() && replace.done());
		Ui.edt(() -> {
			assertEquals(Arrays.asList(t1), frameTitles());
			assertEquals(Arrays.asList(t1), treesPanel());
			assertEquals(Arrays.asList(t1), windowMenuTrees());
			assertEquals("NP", ((RuleAST) GrammarState.getGrammar().getTree(t1)).tail.getText());
			assertNull(GrammarState.getGrammar().getTree(t2));
		});
	}

	/** The start-up read of TreeBuilderPreferences.dat takes the saved settings and the defaults for keys the file lacks. */
	@Test
	public void startUpReadKeepsDefaultsForKeysThePreferencesFileLacks() throws Exception {
		Ui.start();
		Object[] before = optionState();
		byte[] file = PREFS.exists() ? Files.readAllBytes(PREFS.toPath()) : null;
		try {
			Files.write(PREFS.toPath(), ("isTopDown=false\ntransgressionColor=" + Color.green.getRGB() + "\n").getBytes());
			readPreferencesAsAtStartUp();
			assertFalse(TreeBuilder.isTopDown());
			assertEquals(Color.green, TreeBuilder.getTransgressionColor());
			assertEquals(Color.blue, TreeBuilder.getWordColor());
			assertTrue(TreeBuilder.isAddSquareBrackets());
		} finally {
			restoreOptions(before, file);
		}
	}
}
