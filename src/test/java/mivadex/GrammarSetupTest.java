package mivadex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Test;

/**
 * Grammar set-up as the user runs it: Grammar > Set up Rules, Grammar > Set up Lexicon and the
 * "Symbol..." button of a name prompt, and the rules they rest on.
 */
public class GrammarSetupTest {
	@After
	public void tidy() { Ui.closeDialogs(); }

	// ---------------------------------------------------------------- helpers

	/** Starts the step on the event thread without waiting for it (it opens a modal dialog). */
	static AtomicReference<Throwable> later(Ui.Step step) {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> {
			try { step.run(); } catch (Throwable t) { failure.set(t); }
		});
		return failure;
	}

	/** Waits for the showing dialog of this type. */
	static <T extends JDialog> T dialog(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Presses the dialog's button and waits until the dialog has gone. */
	static void close(JDialog d, String button) throws Exception {
		Ui.edt(() -> Ui.find(d, AbstractButton.class, button).doClick());
		for (int i = 0; i < 100 && d.isShowing(); i++) Thread.sleep(50);
		assertFalse(d.isShowing());
		Ui.edt(() -> { });
	}

	/** Arms a catch for the next message box, which it closes with OK; the text it showed comes back. */
	static AtomicReference<String> message() {
		AtomicReference<String> text = new AtomicReference<>();
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && "Message".equals(((JDialog) w).getTitle())) {
						SwingUtilities.invokeLater(() -> {
							text.set(String.valueOf(Ui.find(w, JOptionPane.class, null).getMessage()));
							Ui.find(w, AbstractButton.class, "OK").doClick();
						});
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		t.setDaemon(true);
		t.start();
		return text;
	}

	/** Presses a button that opens a prompt, and types the text into the prompt. */
	static void prompt(AbstractButton button, String title, String text) throws Exception {
		Ui.Answer a = Ui.answer(title, text, "OK");
		Ui.edt(button::doClick);
		assertTrue(title + " came", a.done());
	}

	/** As prompt, for a text the parser refuses: returns the message shown. */
	static String refused(AbstractButton button, String title, String text) throws Exception {
		AtomicReference<String> m = message();
		prompt(button, title, text);
		assertNotNull("message for " + text, m.get());
		return m.get();
	}

	static void pick(StringList l, int i) throws Exception { Ui.edt(() -> l.setSelectedIndex(i)); }

	static void press(AbstractButton b) throws Exception { Ui.edt(b::doClick); }

	/** The entries of a list, trimmed (rule texts end with a space). */
	static List<String> items(StringList l) {
		ArrayList<String> out = new ArrayList<>();
		for (int i = 0; i < l.getItemCount(); i++) out.add(l.getItem(i).trim());
		return out;
	}

	static List<String> texts(List rules) {
		ArrayList<String> out = new ArrayList<>();
		for (Object r : rules) out.add(r.toString().trim());
		return out;
	}

	/** Word/category of each row of a lexicon table. */
	static List<String> rows(JTable t) {
		ArrayList<String> out = new ArrayList<>();
		for (int i = 0; i < t.getRowCount(); i++) out.add(t.getValueAt(i, 0) + "/" + t.getValueAt(i, 1));
		return out;
	}

	/** Word/category of each pair of the grammar's lexicon. */
	static List<String> lexicon() {
		ArrayList<String> out = new ArrayList<>();
		for (Object o : GrammarState.getGrammar().getLexicon()) out.add(((TextPair) o).second + "/" + ((TextPair) o).first);
		return out;
	}

	/** Edits a cell of the lexicon table as the user does: starts the edit, fills the editor, ends it. */
	static void cell(JTable t, int row, int col, String value) throws Exception {
		Ui.edt(() -> {
			assertTrue(t.editCellAt(row, col));
			if (t.getEditorComponent() instanceof JTextField) {
				((JTextField) t.getEditorComponent()).setText(value);
				t.getCellEditor().stopCellEditing();
			} else
				((JComboBox) t.getEditorComponent()).setSelectedItem(value);
		});
	}

	/** Adds a row with the Add button and fills it (null leaves a cell untouched). */
	static void row(LexiconSetupDialog d, String word, String category) throws Exception {
		JTable t = d.lexiconPanel.table;
		press(d.addButton);
		int r = t.getRowCount() - 1;
		if (word != null) cell(t, r, 0, word);
		if (category != null) cell(t, r, 1, category);
	}

	static void clickHeader(JTable t, int col) throws Exception {
		Ui.edt(() -> {
			JTableHeader h = t.getTableHeader();
			Rectangle r = h.getHeaderRect(col);
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
					r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The icon the header shows on the column. */
	static Object headerIcon(JTable t, int col) throws Exception {
		AtomicReference<Object> icon = new AtomicReference<>();
		// On the event thread: the renderer's label is shared with the header's own painting.
		Ui.edt(() -> icon.set(((JLabel) t.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(t,
				t.getColumnName(col), false, false, -1, col)).getIcon()));
		return icon.get();
	}

	/** A grammar with rules whose categories the lexicon's Category column offers. */
	static void rules(String... rules) throws Exception {
		Ui.edt(() -> { for (String r : rules) GrammarState.addRuleFromText(r); });
	}

	@Test
	public void setUpRules() throws Exception {
		Ui.start();
		AtomicReference<Throwable> f = later(EditMenu.setUpRulesItem::doClick);
		RuleSetupDialog d = dialog(RuleSetupDialog.class);
		prompt(d.addRuleButton, "Add Rule", "S -> NP VP");
		prompt(d.addRuleButton, "Add Rule", "NP -> (Det) N");
		prompt(d.addRuleButton, "Add Rule", "VP -> V");
		prompt(d.addRuleButton, "Add Rule", "PP -> P NP");
		pick(d.rulesList, 2);
		prompt(d.editRuleButton, "Edit Rule", "VP -> V NP");
		pick(d.rulesList, 3);
		press(d.removeRuleButton);
		String m = refused(d.addRuleButton, "Add Rule", "S NP VP");
		assertEquals("Syntax error: Expecting ->, received: NP at (1,4)", m);

		prompt(d.addVariableButton, "Add Rule Variable", "X -> {N | V}");
		prompt(d.addVariableButton, "Add Rule Variable", "Y -> {Det | N}");
		pick(d.variablesList, 0);
		prompt(d.editVariableButton, "Edit Variable", "X -> {N | P}");
		pick(d.variablesList, 1);
		press(d.removeVariableButton);

		prompt(d.addCategoryButton, "Add Lexical Category", "N");
		prompt(d.addCategoryButton, "Add Lexical Category", "Det");
		prompt(d.addCategoryButton, "Add Lexical Category", "Adj");
		pick(d.categoriesList, 0);
		prompt(d.editCategoryButton, "Edit Lexical Category", "Noun");
		pick(d.categoriesList, 2);
		press(d.removeCategoryButton);
		close(d, "OK");
		assertNull(f.get());

		Ui.edt(() -> {
			GrammarAst g = GrammarState.getGrammar();
			List<String> rules = Arrays.asList("S->NP VP", "NP->(Det) N", "VP->V NP");
			assertEquals(rules, texts(g.getRules()));
			assertEquals(rules, items(TreeBuilder.getGrammarRules()));
			assertEquals(Arrays.asList("X->{N | P}"), texts(g.getVariables()));
			assertEquals(Arrays.asList("X->{N | P}"), items(TreeBuilder.getGrammarVariables()));
			assertEquals(Arrays.asList("Noun", "Det"), g.getCategories());
			assertTrue(FileManager.grammar.modified);
		});
	}

	@Test
	public void setUpLexicon() throws Exception {
		Ui.start();
		rules("S -> NP VP", "NP -> (Det) N", "VP -> V");
		AtomicReference<Throwable> f = later(EditMenu.setUpLexiconItem::doClick);
		LexiconSetupDialog d = dialog(LexiconSetupDialog.class);
		JTable t = d.lexiconPanel.table;
		row(d, "dog", "N");
		row(d, "the", "Det");
		row(d, "barks", "V");
		cell(t, 2, 0, "bark");
		assertEquals(Arrays.asList("dog/N", "the/Det", "bark/V"), rows(t));
		clickHeader(t, 1);
		assertEquals(Arrays.asList("the/Det", "dog/N", "bark/V"), rows(t));
		Ui.edt(() -> t.setRowSelectionInterval(0, 0));
		press(d.removeButton);
		press(d.addButton); // an empty row, still being edited when OK is pressed
		close(d, "OK");
		assertNull(f.get());

		Ui.edt(() -> {
			assertEquals(Arrays.asList("dog/N", "bark/V"), lexicon());
			assertEquals(Arrays.asList("bark/V", "dog/N"), rows(TreeBuilder.getGrammarLexicon().table));
			assertTrue(FileManager.grammar.modified);
		});
	}

	@Test
	public void symbolButtonInsertsThePickedSymbol() throws Exception {
		Ui.start();
		AtomicReference<Throwable> f = later(EditMenu.addTreeItem::doClick);
		SymbolInputDialog d = dialog(SymbolInputDialog.class);
		assertEquals("New Root", d.getTitle());
		Ui.edt(() -> { d.textField.setText("NP"); d.textField.setCaretPosition(2); });
		AtomicReference<Throwable> g = later(Ui.find(d, AbstractButton.class, "Symbol...")::doClick);
		SymbolChooser c = dialog(SymbolChooser.class);
		Ui.edt(() -> c.symbolList.setSelectedValue("\u2205\tNull\tAlt+Ctrl+N", true));
		close(c, "OK");
		assertNull(g.get());
		assertEquals("NP\u2205", d.textField.getText());
		close(d, "OK");
		assertNull(f.get());
		Ui.edt(() -> assertEquals("TREE1->NP\u2205", TreeBuilder.desktop.currentEditor().tree.toString()));
	}

	/** Refused rule, variable and edit texts; an edited rule keeps its place; Cancel and a refused text leave the grammar. */
	@Test
	public void syntaxErrorsAreRefusedAndLeaveTheGrammar() throws Exception {
		Ui.start();
		rules("S -> NP VP", "NP -> (Det) N");
		Ui.edt(() -> { GrammarState.addLexicalFromText("X -> {N | V}"); GrammarState.addCategoryIfAbsent("N"); });
		List<String> before = Arrays.asList("S->NP VP", "NP->(Det) N");

		AtomicReference<Throwable> f = later(EditMenu.setUpRulesItem::doClick);
		RuleSetupDialog d = dialog(RuleSetupDialog.class);
		assertEquals(before, items(d.rulesList));
		assertEquals(Arrays.asList("X->{N | V}"), items(d.variablesList));
		assertEquals(Arrays.asList("N"), items(d.categoriesList));
		assertEquals("Syntax error: expecting identifer, received .", refused(d.addRuleButton, "Add Rule", "S -> NP ("));
		pick(d.rulesList, 0);
		assertEquals("Syntax error: Expecting ., received: ) at (1,11)", refused(d.editRuleButton, "Edit Rule", "S -> NP VP)"));
		assertEquals("Syntax error: Expecting }, received: . at (1,12)", refused(d.addVariableButton, "Add Rule Variable", "Y -> {N | V"));
		assertEquals(before, items(d.rulesList));
		assertEquals(Arrays.asList("X->{N | V}"), items(d.variablesList));
		close(d, "OK");
		assertNull(f.get());
		Ui.edt(() -> {
			assertEquals(before, texts(GrammarState.getGrammar().getRules()));
			assertEquals(before, items(TreeBuilder.getGrammarRules()));
			assertEquals(Arrays.asList("X->{N | V}"), texts(GrammarState.getGrammar().getVariables()));
		});

		f = later(EditMenu.setUpRulesItem::doClick);
		RuleSetupDialog e = dialog(RuleSetupDialog.class);
		prompt(e.addRuleButton, "Add Rule", "VP -> V");
		pick(e.rulesList, 0);
		press(e.removeRuleButton);
		close(e, "Cancel");
		assertNull(f.get());
		Ui.edt(() -> assertEquals(before, texts(GrammarState.getGrammar().getRules())));
	}

	/** A redefined variable keeps one entry, a category is listed once, and both reach the lexicon's categories. */
	@Test
	public void variablesAndCategoriesReachTheGrammarAndTheLexicon() throws Exception {
		Ui.start();
		AtomicReference<Throwable> f = later(EditMenu.setUpRulesItem::doClick);
		RuleSetupDialog d = dialog(RuleSetupDialog.class);
		prompt(d.addRuleButton, "Add Rule", "S -> NP VP");
		prompt(d.addRuleButton, "Add Rule", "VP -> V X");
		prompt(d.addVariableButton, "Add Rule Variable", "X -> {Adv | N}");
		prompt(d.addVariableButton, "Add Rule Variable", "Y -> N");
		prompt(d.addVariableButton, "Add Rule Variable", "X -> {Adv | P}");
		assertEquals(Arrays.asList("Y->N", "X->{Adv | P}"), items(d.variablesList));
		prompt(d.addCategoryButton, "Add Lexical Category", "V");
		prompt(d.addCategoryButton, "Add Lexical Category", "V");
		assertEquals(Arrays.asList("V"), items(d.categoriesList));
		close(d, "OK");
		assertNull(f.get());
		Ui.edt(() -> {
			GrammarAst g = GrammarState.getGrammar();
			assertEquals(Arrays.asList("Y->N", "X->{Adv | P}"), texts(g.getVariables()));
			assertEquals(Arrays.asList("Y->N", "X->{Adv | P}"), items(TreeBuilder.getGrammarVariables()));
			assertEquals(Arrays.asList("V"), g.getCategories());
		});

		f = later(EditMenu.setUpLexiconItem::doClick);
		LexiconSetupDialog l = dialog(LexiconSetupDialog.class);
		press(l.addButton);
		Ui.edt(() -> {
			JTable t = l.lexiconPanel.table;
			assertTrue(t.editCellAt(0, 1));
			JComboBox c = (JComboBox) t.getEditorComponent();
			ArrayList<Object> offered = new ArrayList<>();
			for (int i = 0; i < c.getItemCount(); i++) offered.add(c.getItemAt(i));
			assertEquals(Arrays.asList("Adv", "NP", "P", "V"), offered);
		});
		close(l, "Cancel");
		assertNull(f.get());

		// a variable that names itself drops the only rule that uses it, and is still kept
		Ui.start();
		Ui.edt(() -> {
			GrammarState.addRuleFromText("S -> X");
			GrammarState.addLexicalFromText("X -> {X | Y}");
			assertEquals(Arrays.asList("X->{X | Y}"), texts(GrammarState.getGrammar().getVariables()));
			assertEquals(0, GrammarState.getGrammar().getTransformedRules().size());
		});
	}

	/** Rows with an empty word or category, also a word typed and then cleared, are not added. */
	@Test
	public void lexiconRowsWithAnEmptySideAreNotAdded() throws Exception {
		Ui.start();
		rules("NP -> Det N");
		AtomicReference<Throwable> f = later(EditMenu.setUpLexiconItem::doClick);
		LexiconSetupDialog d = dialog(LexiconSetupDialog.class);
		row(d, "dog", "N");
		row(d, "cat", null);
		row(d, null, "Det");
		row(d, "a", "Det");
		cell(d.lexiconPanel.table, 3, 0, "");
		row(d, null, null);
		close(d, "OK");
		assertNull(f.get());
		Ui.edt(() -> {
			assertEquals(Arrays.asList("dog/N"), lexicon());
			assertEquals(Arrays.asList("dog/N"), rows(TreeBuilder.getGrammarLexicon().table));
		});
	}

	/** Rows load sorted by word ignoring case; a header click sorts by its column, a second one reverses it. */
	@Test
	public void lexiconHeaderSortOrder() throws Exception {
		Ui.start();
		Ui.edt(() -> {
			for (String[] p : new String[][] {{"the", "Det"}, {"Dog", "N"}, {"barks", "V"}, {"a", "Det"}})
				GrammarState.addItemIfValid(new TextPair(p[0], p[1]));
		});
		AtomicReference<Throwable> f = later(EditMenu.setUpLexiconItem::doClick);
		LexiconSetupDialog d = dialog(LexiconSetupDialog.class);
		JTable t = d.lexiconPanel.table;
		WordTableModel m = d.lexiconPanel.model;
		assertEquals(Arrays.asList("a/Det", "barks/V", "Dog/N", "the/Det"), rows(t));
		assertSame(m.sortUpIcon, headerIcon(t, 0));
		clickHeader(t, 0);
		assertEquals(Arrays.asList("the/Det", "Dog/N", "barks/V", "a/Det"), rows(t));
		assertSame(m.sortDownIcon, headerIcon(t, 0));
		clickHeader(t, 1);
		assertEquals(Arrays.asList("Det", "Det", "N", "V"), Arrays.asList(t.getValueAt(0, 1), t.getValueAt(1, 1), t.getValueAt(2, 1), t.getValueAt(3, 1)));
		assertSame(m.sortUpIcon, headerIcon(t, 1));
		assertNull(headerIcon(t, 0));
		close(d, "Cancel");
		assertNull(f.get());
	}

	/** The chooser's double click accepts and replaces the selected text; its Cancel inserts nothing. */
	@Test
	public void symbolChooserDoubleClickAndCancel() throws Exception {
		Ui.start();
		AtomicReference<Throwable> f = later(EditMenu.addTreeItem::doClick);
		SymbolInputDialog d = dialog(SymbolInputDialog.class);
		Ui.edt(() -> { d.textField.setText("XaY"); d.textField.select(1, 2); });
		AtomicReference<Throwable> g = later(Ui.find(d, AbstractButton.class, "Symbol...")::doClick);
		SymbolChooser c = dialog(SymbolChooser.class);
		Ui.edt(() -> {
			c.symbolList.setSelectedIndex(3);
			Rectangle r = c.symbolList.getCellBounds(3, 3);
			c.symbolList.dispatchEvent(new MouseEvent(c.symbolList, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON1_MASK, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
		});
		for (int i = 0; i < 100 && c.isShowing(); i++) Thread.sleep(50);
		Ui.edt(() -> { });
		assertNull(g.get());
		assertEquals("X\u03b1Y", d.textField.getText());
		g = later(Ui.find(d, AbstractButton.class, "Symbol...")::doClick);
		close(dialog(SymbolChooser.class), "Cancel");
		assertNull(g.get());
		assertEquals("X\u03b1Y", d.textField.getText());
		close(d, "Cancel");
		assertNull(f.get());
	}
}
