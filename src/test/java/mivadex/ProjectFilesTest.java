package mivadex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Grammar projects: new, open and reopen, save and save as, close, exit, each through
 * the File menu, the toolbar, the keys or the window as a user runs them, and the rules they rest
 * on: the .lgram round trip, the error on a malformed file, the dirty flag, the preferences.
 */
public class ProjectFilesTest {

	/** A small grammar file with two rules (an optional part, a +), a variable, three words and a tree with a movement arrow. */
	static final String DEMO = "\"demo.lgram\"\nC#0\n!A demo.!\n"
			+ "\"S\" -> \"NP\" ( \"Adv\" ) \"VP\" + .\n"
			+ "\"NP\" -> \"N\" .\n"
			+ "V# \"X\" -> { \"N\" | \"V\" } .\n"
			+ "L# \"N\" -> \"dogs\" .\nL# \"V\" -> \"bark\" .\nL# \"Adv\" -> \"loudly\" .\n"
			+ "T# \"TREE1\" -> ~ \"S\" -> ~ \"NP\" -> MT# \"1\" \"N\" . ~ \"VP\" -> M# \"1:0.0:0.0\" \"V\" . . .\n";

	@After
	public void tidy() {
		Ui.closeDialogs();
	}

	// ---------------------------------------------------------------- helpers

	/** The File menu item with this text. */
	static JMenuItem fileItem(String text) {
		JMenu file = main.frame.getJMenuBar().getMenu(0);
		for (Component c : file.getMenuComponents())
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		throw new AssertionError("no File item " + text);
	}

	/** Presses the keys on the main window, as the user does. */
	static void press(int key, int modifiers) {
		main.frame.getRootPane().dispatchEvent(new KeyEvent(main.frame.getRootPane(), KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED));
	}

	/** Starts the step on the event thread without waiting, so dialogs it opens can be answered one by one. */
	static AtomicReference<Throwable> later(Ui.Step step) {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> {
			try { step.run(); } catch (Throwable t) { failure.set(t); }
		});
		return failure;
	}

	/** Waits until the event thread has run everything queued before, and passes on a failure. */
	static void finish(AtomicReference<Throwable> failure) throws Exception {
		Ui.edt(() -> {});
		if (failure.get() instanceof Exception) throw (Exception) failure.get();
		if (failure.get() != null) throw new RuntimeException(failure.get());
	}

	/** Answers the next dialog with this title by pressing the button; returns the message it showed. */
	static String reply(String title, String button) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog) w).getTitle()).contains(title)) {
					AtomicReference<String> message = new AtomicReference<>();
					SwingUtilities.invokeAndWait(() -> {
						JOptionPane pane = Ui.find(w, JOptionPane.class, null);
						message.set(pane == null ? null : String.valueOf(pane.getMessage()));
						Ui.find(w, AbstractButton.class, button).doClick();
					});
					return message.get();
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Answers the next file chooser with this title: types the path and presses the button. */
	static void choose(String title, String path, String button) throws Exception {
		Ui.Answer a = Ui.answer(title, path, button);
		a.thread.join(11000);
		Ui.edt(() -> {}); // the answer presses the button in a later event
		assertTrue("file chooser " + title, a.answered);
	}

	/** Opens the dialog through its Edit menu item, makes the change in it and presses OK. */
	static <T extends Window> void inDialog(JMenuItem item, Class<T> type, java.util.function.Consumer<T> change) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("call off the event thread");
		AtomicReference<Throwable> f = later(() -> item.doClick());
		T dialog = null;
		while (dialog == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) dialog = type.cast(w);
		}
		T d = dialog;
		Ui.edt(() -> {
			change.accept(d);
			Ui.find(d, AbstractButton.class, "OK").doClick();
		});
		finish(f);
	}

	static File temp(String name) throws Exception {
		// A fresh folder in the working directory, so tests never meet each other's files.
		return new File(Files.createTempDirectory(java.nio.file.Paths.get("").toAbsolutePath(), "projects").toFile(), name);
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	static File write(String name, String text) throws Exception {
		File f = temp(name);
		try (FileWriter w = new FileWriter(f)) { w.write(text); }
		return f;
	}

	static String title() {
		return main.frame.getTitle();
	}

	/** File > New Project asks to save a modified project, then starts GrammarN; toolbar New too. */
	@Test(timeout = 20000)
	public void newProjectAsksToSaveThenStartsANumberedGrammar() throws Exception {
		Ui.start();
		Ui.edt(() -> GrammarState.addRuleFromText("S -> NP VP"));
		assertTrue(FileManager.grammar.modified);
		int before = FileManager.grammarCount;

		AtomicReference<Throwable> f = later(() -> fileItem("New Project").doClick());
		assertTrue(reply("Tree Builder", "No").startsWith("Do you want to save the changes you made to Grammar"));
		finish(f);
		assertEquals("Tree Builder - Grammar" + (before + 1), title());
		assertEquals(0, TreeBuilder.getTreePanel().getItemCount());
		assertEquals(0, TreeBuilder.getGrammarRules().getItemCount());
		assertEquals(0, GrammarState.getGrammar().getRules().size());
		assertFalse(FileManager.grammar.modified);

		Ui.edt(() -> EditorToolBar.newButton.doClick());
		assertEquals("Tree Builder - Grammar" + (before + 2), title());
	}

	/** File > Open Project (and toolbar Open) loads a saved project; File > Reopen Project opens it again. */
	@Test(timeout = 20000)
	public void openAndReopenBringTheProjectBack() throws Exception {
		Ui.start();
		File demo = write("demo.lgram", DEMO);

		AtomicReference<Throwable> f = later(() -> fileItem("Open Project...").doClick());
		choose("Open Project", demo.getAbsolutePath(), "Open");
		finish(f);
		assertEquals("Tree Builder - " + demo.getAbsolutePath(), title());
		GrammarAst g = GrammarState.getGrammar();
		assertEquals(2, g.getRules().size());
		assertEquals(1, g.getVariables().size());
		assertEquals(3, g.getLexicon().size());
		assertEquals(1, g.trees.size());
		assertEquals(1, TreeBuilder.getTreePanel().getItemCount());
		assertEquals("A demo.", TreeBuilder.getCommentArea().getText());
		assertFalse(FileManager.grammar.modified);

		Ui.edt(() -> FileManager.newGrammar());
		f = later(() -> EditorToolBar.openButton.doClick());
		choose("Open Project", demo.getAbsolutePath(), "Open");
		finish(f);
		assertEquals(2, GrammarState.getGrammar().getRules().size());

		Ui.edt(() -> FileManager.newGrammar());
		JMenu reopen = (JMenu) fileItem("Reopen Project");
		JMenuItem first = (JMenuItem) reopen.getMenuComponent(0);
		assertTrue(first.getText().endsWith(demo.getAbsolutePath()));
		Ui.edt(() -> first.doClick());
		assertEquals("Tree Builder - " + demo.getAbsolutePath(), title());
		assertEquals(3, GrammarState.getGrammar().getLexicon().size());

		// a project named by a bare file name, as the preferences may keep it, opens too
		File bare = new File("bare.lgram");
		java.nio.file.Files.write(bare.toPath(), DEMO.getBytes());
		Ui.edt(() -> FileManager.openFile(new File("bare.lgram")));
		assertEquals("Tree Builder - " + bare.getAbsolutePath(), title());
		assertEquals(2, GrammarState.getGrammar().getRules().size());
	}

	/** Answering Yes to save and then cancelling Save As keeps the project: Open, New, Close and Exit all stop. */
	@Test(timeout = 30000)
	public void cancelledSaveAsKeepsTheChanges() throws Exception {
		Ui.start();
		Ui.edt(() -> GrammarState.addRuleFromText("S -> NP VP"));
		String before = title();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			for (JMenuItem item : new JMenuItem[] { fileItem("Open Project..."), fileItem("New Project"), fileItem("Close Project"), fileItem("Exit") }) {
				AtomicReference<Throwable> f = later(item::doClick);
				reply("Tree Builder", "Yes");
				choose("Save Project As", null, "Cancel");
				finish(f);
				for (Window w : Window.getWindows())
					assertFalse(item.getText() + " went on", w instanceof Dialog && w.isShowing());
				assertEquals(before, title());
				assertTrue(FileManager.grammar.modified);
				assertEquals(1, GrammarState.getGrammar().getRules().size());
			}
		} finally {
			System.setSecurityManager(old);
		}
	}

	/** Ctrl+Shift+S saves under a chosen name (adding .lgram), Ctrl+S saves again, an existing file is only replaced after asking. */
	@Test(timeout = 20000)
	public void saveAndSaveAsWriteTheProjectFile() throws Exception {
		Ui.start();
		File target = temp("mine.lgram");
		String bare = target.getAbsolutePath().replace(".lgram", "");
		Ui.edt(() -> GrammarState.addRuleFromText("S -> NP VP"));

		AtomicReference<Throwable> f = later(() -> press(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
		choose("Save Project As", bare, "Save");
		finish(f);
		assertTrue(target.exists());
		assertTrue(read(target).contains("\"S\" -> \"NP\" \"VP\" ."));
		assertEquals("Tree Builder - " + target.getAbsolutePath(), title());
		assertFalse(FileManager.grammar.modified);

		Ui.edt(() -> GrammarState.addRuleFromText("NP -> N"));
		f = later(() -> press(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
		assertEquals("saving mine.lgram", reply("Message", "OK"));
		finish(f);
		assertTrue(read(target).contains("\"NP\" -> \"N\" ."));
		assertFalse(FileManager.grammar.modified);

		Ui.edt(() -> GrammarState.addRuleFromText("VP -> V"));
		f = later(() -> fileItem("Save Project As...").doClick());
		choose("Save Project As", target.getAbsolutePath(), "Save");
		assertEquals("mine.lgram already exists. Do you want to replace it?", reply("Tree Builder", "Yes"));
		finish(f);
		assertTrue(read(target).contains("\"VP\" -> \"V\" ."));
	}

	/** File > Close Project asks to save a modified project, then clears every panel and disables saving. */
	@Test(timeout = 20000)
	public void closeProjectClearsEverythingAndDisablesSaving() throws Exception {
		Ui.start();
		Ui.edt(() -> FileManager.openFile(write("demo.lgram", DEMO)));
		Ui.edt(() -> GrammarState.addRuleFromText("VP -> V"));

		AtomicReference<Throwable> f = later(() -> fileItem("Close Project").doClick());
		assertTrue(reply("Tree Builder", "No").startsWith("Do you want to save"));
		finish(f);
		assertEquals("Tree Builder", title());
		assertEquals(0, TreeBuilder.getTreePanel().getItemCount());
		assertEquals(0, TreeBuilder.getGrammarRules().getItemCount());
		assertEquals(0, TreeBuilder.getGrammarVariables().getItemCount());
		assertEquals("", TreeBuilder.getCommentArea().getText());
		assertFalse(fileItem("Save Project").isEnabled());
		assertFalse(fileItem("Save Project As...").isEnabled());
		assertFalse(EditorToolBar.saveButton.isEnabled());
	}

	/** The window close and File > Exit ask to save, keep the recent list and preferences, and end the program. */
	@Test(timeout = 20000)
	public void exitAsksToSaveKeepsRecentFilesAndEnds() throws Exception {
		Ui.start();
		File demo = write("demo.lgram", DEMO);
		Ui.edt(() -> FileManager.openFile(demo));
		Ui.edt(() -> GrammarState.addRuleFromText("VP -> V"));
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			// Cancel at the window close goes back to the editor.
			AtomicReference<Throwable> f = later(() -> main.frame.dispatchEvent(new WindowEvent(main.frame, WindowEvent.WINDOW_CLOSING)));
			reply("Tree Builder", "Cancel");
			finish(f);
			assertTrue(main.frame.isShowing());

			f = later(() -> fileItem("Exit").doClick());
			reply("Tree Builder", "No");
			try {
				finish(f);
				fail("the program did not end");
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			}
		} finally {
			System.setSecurityManager(old);
		}
		// The next start reads the recent list back into File > Reopen Project.
		Ui.edt(() -> {
			TreeBuilder.loadRecentFiles("TreeBuilderProjectHistory.dat");
			TreeBuilder.updateRecentFilesMenu();
		});
		JMenu reopen = (JMenu) fileItem("Reopen Project");
		assertEquals("0 " + demo.getAbsolutePath(), ((JMenuItem) reopen.getMenuComponent(0)).getText());
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("TreeBuilderPreferences.dat")) { p.load(in); }
		assertEquals(demo.getAbsolutePath(), p.getProperty("lastOpenedGrammarFile"));
	}

	/** Round trip: saved, reopened and saved again, the project gives the same text. */
	@Test(timeout = 20000)
	public void savedAndReopenedProjectSavesTheSameText() throws Exception {
		Ui.start();
		File target = temp("round.lgram");
		Ui.edt(() -> FileManager.openFile(write("demo.lgram", DEMO)));
		Ui.edt(() -> FileManager.saveToFile(target, true, true, false));
		String first = read(target);
		for (String part : new String[] { "( \"Adv\" )", "+ .", "V# \"X\"", "L# \"N\" -> \"dogs\"", "L# \"V\" -> \"bark\"",
				"L# \"Adv\" -> \"loudly\"", "T# ", "M# ", "MT# " })
			assertTrue(part + " in\n" + first, first.contains(part));

		Ui.edt(() -> FileManager.openFile(target));
		Ui.edt(() -> FileManager.saveToFile(target, true, true, false));
		assertEquals(first, read(target));
	}

	/** A malformed file shows the "unsuccessfully parsed" error and starts a new grammar. */
	@Test(timeout = 20000)
	public void malformedFileShowsTheErrorAndStartsANewGrammar() throws Exception {
		Ui.start();
		File bad = write("bad.lgram", "\"bad\" C#0 \"S\" -> \"NP\" \n\"VP\" -> .\n");
		int before = FileManager.grammarCount;
		AtomicReference<Throwable> f = later(() -> FileManager.openPath(bad.getAbsolutePath()));
		assertEquals("File " + bad + " unsuccessfully parsed", reply("Tree Builder", "OK"));
		finish(f);
		assertEquals("Tree Builder - Grammar" + (before + 1), title());
		assertEquals(0, GrammarState.getGrammar().getRules().size());
	}

	/** Every edit marks the project as modified, every save and open leaves it clean. */
	@Test(timeout = 20000)
	public void everyEditMarksTheProjectAndEverySaveClearsIt() throws Exception {
		Ui.start();
		File target = temp("dirty.lgram");
		Ui.Step[] edits = {
				() -> Ui.edt(() -> GrammarState.addRuleFromText("S -> NP VP")),
				// Removing the last rule in Edit > Set up Rules is an edit too.
				() -> inDialog(EditMenu.setUpRulesItem, RuleSetupDialog.class, d -> {
					d.rulesList.setSelectedIndex(0);
					d.removeRuleButton.doClick();
				}),
				() -> Ui.edt(() -> GrammarState.addLexicalFromText("X -> {A | B}")),
				() -> Ui.edt(() -> GrammarState.addItemIfValid(new TextPair("dog", "N"))),
				// So is removing the last word in Edit > Set up Lexicon.
				() -> inDialog(EditMenu.setUpLexiconItem, LexiconSetupDialog.class, d -> {
					d.lexiconPanel.table.selectAll();
					d.removeButton.doClick();
				}),
				() -> Ui.edt(() -> GrammarState.addCategoryIfAbsent("Det")),
				() -> Ui.edt(() -> TreeBuilder.getCommentArea().append("note")),
		};
		for (Ui.Step edit : edits) {
			Ui.edt(() -> FileManager.grammar.modified = false);
			edit.run();
			assertTrue(FileManager.grammar.modified);
		}
		assertEquals(0, GrammarState.getGrammar().getRules().size());
		assertEquals(0, GrammarState.getGrammar().getLexicon().size());

		AtomicReference<Throwable> f = later(() -> FileManager.saveAs());
		choose("Save Project As", target.getAbsolutePath(), "Save");
		finish(f);
		assertFalse(FileManager.grammar.modified);

		Ui.edt(() -> GrammarState.addRuleFromText("NP -> N"));
		f = later(() -> FileManager.save());
		reply("Message", "OK");
		finish(f);
		assertFalse(FileManager.grammar.modified);

		Ui.edt(() -> FileManager.openFile(target));
		assertFalse(FileManager.grammar.modified);
	}

	/** Adding a typed rule keeps the rules already there (it once replaced the whole grammar). */
	@Test(timeout = 20000)
	public void addingARuleKeepsTheGrammar() throws Exception {
		Ui.start();
		Ui.edt(() -> FileManager.openFile(write("demo.lgram", DEMO)));
		Ui.edt(() -> GrammarState.addRuleFromText("VP -> V NP"));
		GrammarAst g = GrammarState.getGrammar();
		assertEquals(3, g.getRules().size());
		assertEquals(3, g.getLexicon().size());
		assertEquals(1, g.trees.size());
	}

	/** The "terminals aligned" preference comes back as saved after a restart. */
	@Test(timeout = 20000)
	public void terminalsAlignedPreferenceSurvivesARestart() throws Exception {
		Ui.start();
		TreeDisplaySettings old = TreeBuilder.getTreeLayout();
		try {
			for (int aligned = 0; aligned <= 1; aligned++) {
				TreeDisplaySettings layout = new TreeDisplaySettings(old);
				layout.setTerminateAligned(aligned);
				Ui.edt(() -> TreeBuilder.applyTreeLayout(layout));
				Properties p = new Properties();
				try (FileInputStream in = new FileInputStream("TreeBuilderPreferences.dat")) { p.load(in); }
				assertEquals(aligned, new TreeDisplaySettings(p).getTerminateAligned());
			}
		} finally {
			Ui.edt(() -> TreeBuilder.applyTreeLayout(old));
		}
	}
}
