/*
 * Static holder of the current ProjectFile and entry point for opening, creating, saving, closing
 * and printing grammar projects. Opening a file resets GrammarState, then scans and parses the
 * file into the grammar held by GrammarState, clears the desktop and sets menu and toolbar items.
 * A failure while scanning or parsing shows an error and falls back to newGrammar. promptSave and
 * promptAndClose ask about modified work and then call newGrammar or clearGrammar, which differ in
 * whether an editable empty grammar remains. The static grammar field is replaced rather than
 * changed on each open, new or clear, and must be set before save, saveAs, open or the prompts use
 * it.
 */
package mivadex;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class FileManager {

	/**
	 * Only newGrammar increments this and nothing resets it, so untitled grammars are numbered in
	 * creation order: Grammar1, Grammar2, and so on.
	 */
	public static int grammarCount = 0;
	public static final String DEFAULT_NAME = "Grammar";

	/**
	 * Name of the unsaved grammar, shown in the title bar and in save prompts when the project
	 * file's name is empty.
	 */
	public static String grammarName = DEFAULT_NAME;

	public static ProjectFile grammar;

	/**
	 * Creates the first empty project file; since the field is static, every new instance replaces
	 * the shared project.
	 */
	public FileManager() {
		grammar = new ProjectFile();

	}

	public static void save() {
		grammar.save();
	}

	public static void saveAs() {
		grammar.saveAs();
	}

	/**
	 * A null file from the chooser leaves the current grammar as it is.
	 */
	public static void open() {
		File file = grammar.chooseOpenFile();
		if (file != null)
			openFile(file);
	}

	public static void openPath(String path) {
		File file = grammar.openFile(path);
		if (file != null)
			openFile(file);
	}

	public static void openFile(File file) {

		if (file == null)
			return;

		// The old state and project file are discarded before parsing, so a failed parse ends in
		// newGrammar and the previous grammar is not restored.
		GrammarState.reset();
		grammar = new ProjectFile(file);

		TokenScanner scanner = null;

		try {
			scanner = new TokenScanner(file);
		} catch (Exception e) {
			final String message = "File " + file
					+ " unsuccessfully parsed";
			if (scanner != null)
				System.out.println("Problem at (" + scanner.line + "," + scanner.column + ")");
			ErrorDialogs.show(message);
			newGrammar();
			return;
		}

		// Each later failure closes the scanner before recovering; errors from closing are ignored
		// because the file is abandoned.
		Parser parser = null;
		try {
			parser = new Parser(scanner, grammar.getName());
		} catch (Exception e) {
			final String message = "File " + file
					+ " unsuccessfully parsed";
			System.out.println("Problem at (" + scanner.line + "," + scanner.column + ")");
			try {
				scanner.close();
			} catch (Exception x) {
			}
			ErrorDialogs.show(message);
			newGrammar();
			return;
		}

		try {
			GrammarState.setGrammar(parser.parse()); // this is a GrammarAst
			// istance
		} catch (Exception e) {
			final String message = "File " + file
					+ " unsuccessfully parsed";
			System.out.println("Problem at (" + scanner.line + "," + scanner.column + ")");
			try {
				scanner.close();
			} catch (Exception x) {
			}
			ErrorDialogs.show(message);
			newGrammar();
			return;
		}// catch

		try {
			scanner.close();
		} catch (Exception e) {
		}

		// Reached only after a successful parse, so only parsed files join the recent list.
		TreeBuilder.addRecentFile(file.getAbsolutePath());

		main.frame.setTitle("Tree Builder - " + file.getAbsolutePath());

		TreeBuilder.desktop.clear();

		GrammarState.strictMode = true;
		EditMenu.setTreeItemsEnabled(false);
		EditorToolBar.setEditingEnabled(false);
		GrammarState.syncConstraints();
		EditMenu.setProjectItemsEnabled(true);
		EditorToolBar.setSaveAndAddTreeEnabled( true );

		// If trees have been loaded set the unused tree option to true
		if (TreeBuilder.getTreePanel().getItemCount() > 0) {
			// Feature items and the unused state are switched on only when trees are loaded;
			// otherwise they keep whatever state they had.
			EditMenu.setFeatureItemsEnabled(true);
			EditorToolBar.setUnusedState(true);
		} // if
		EditMenu.setAssistedDrawEnabled( false );
		EditorToolBar.setAssistedDrawEnabled( false );

		// Tree editing is enabled only if the parsed grammar has at least one rule; with zero
		// rules it stays disabled.
		if( GrammarState.getRuleCount() > 0)
		{
			EditMenu.setTreeItemsEnabled( true );
			EditorToolBar.setEditingEnabled( true );
		}

	} // openFile()


	/**
	 * No discards changes, and Cancel or closing the dialog leaves everything untouched. Yes saves
	 * first, asking for a name when there is none. Both No and Yes end with a new grammar, unless
	 * that Save As is cancelled.
	 */
	public static void promptSave() {

		if (grammar.modified) {
			String name = grammar.getName();
			// An empty project name means the grammar was never saved, so the prompt uses the
			// numbered default name instead.
			if (name.equals("")) {
				name = grammarName;
			}
			final String message = "Do you want to save the changes you made to " + name
					+ "?";
			final String title = "Tree Builder";
			int result = JOptionPane.showConfirmDialog(
					main.frame,
					message, title,
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (result == JOptionPane.NO_OPTION) {
				newGrammar();
				return;// exit
			}
			if ((result == JOptionPane.CANCEL_OPTION) || (result == JOptionPane.CLOSED_OPTION)) {
				return;
			}

			if (grammar.getName().equals("")) {
				grammar.saveAs();
			} else {
				grammar.save();
			}
			// A cancelled Save As keeps the modified project open.
			if (grammar.modified)
				return;

		}

		newGrammar();

	} // promptSave()

	/**
	 * Leaves an empty, editable grammar named Grammar plus the next count, e.g. Grammar3 when the
	 * counter goes from 2 to 3. Project items are on but tree editing stays off until rules exist.
	 */
	public static void newGrammar() {

		GrammarState.reset();
		grammar = new ProjectFile();
		grammarCount++;
		grammarName = DEFAULT_NAME + grammarCount;
		if(Parser.debug){System.out.println("******* FileManager New Grammar: Grammar Constructor");}
		GrammarState.setGrammar(new GrammarAst(grammarName));
		main.frame.setTitle("Tree Builder - " + grammarName);
		TreeBuilder.getTreePanel().clearItems();
		TreeBuilder.getGrammarRules().clearItems();

		TreeBuilder.getGrammarVariables().clearItems();
		TreeBuilder.getGrammarLexicon().clear();
		TreeBuilder.getCommentArea().setText("");
		// Set after the widgets are cleared so the fresh project starts unmodified.
		grammar.modified = false;

		TreeBuilder.desktop.clear();

		GrammarState.strictMode = true;
		EditMenu.setProjectItemsEnabled(true);
		EditorToolBar.setSaveAndAddTreeEnabled( true );
		EditMenu.setTreeItemsEnabled(false);
		EditorToolBar.setEditingEnabled(false);
		GrammarState.syncConstraints();
		EditMenu.setFeatureItemsEnabled( false );
		EditorToolBar.setUnusedState( false );
		EditMenu.setAssistedDrawEnabled( false );
		EditorToolBar.setAssistedDrawEnabled( false );
	} // newGrammar()

	/**
	 * Same dialog and save steps as promptSave, but it ends in clearGrammar; Cancel, closing the
	 * dialog or a cancelled Save As leaves the project open.
	 */
	public static void promptAndClose() {
		if (grammar.modified) {

			String name = grammar.getName();
			if (name.equals("")) {
				name = grammarName;
			} // if
			final String message = "Do you want to save the changes you made to " + name
					+ "?";
			final String title = "Tree Builder";
			int result = JOptionPane.showConfirmDialog(
					main.frame,
					message, title,
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);

			if (result == JOptionPane.NO_OPTION) {
				clearGrammar();
				return;// exit
			}
			if ((result == JOptionPane.CANCEL_OPTION) || (result == JOptionPane.CLOSED_OPTION)) {
				return;// exit
			}

			if (grammar.getName().equals("")) {
				grammar.saveAs();
			} else {
				grammar.save();
			}
			// A cancelled Save As keeps the modified project open.
			if (grammar.modified)
				return;

		}// if

		clearGrammar();

	} // promptAndClose()

	/**
	 * Leaves no editable project: the title bar shows no name, strict mode is off, and project,
	 * tree and feature items are disabled. Unlike newGrammar, GrammarState gets no new grammar
	 * after the reset, and grammarCount is unchanged.
	 */
	public static void clearGrammar() {

		grammar = new ProjectFile();
		main.frame.setTitle("Tree Builder");
		TreeBuilder.getTreePanel().clearItems();
		TreeBuilder.getGrammarRules().clearItems();
		TreeBuilder.getGrammarVariables().clearItems();
		TreeBuilder.getGrammarPanel().clearLexicon();
		TreeBuilder.getCommentArea().setText("");
		grammar.modified = false;

		TreeBuilder.desktop.clear();
		GrammarState.reset();
		GrammarState.strictMode = false;
		EditMenu.setProjectItemsEnabled(false);
		EditorToolBar.setSaveAndAddTreeEnabled( false );
		EditMenu.setTreeItemsEnabled(false);
		EditorToolBar.setEditingEnabled(false);
		GrammarState.syncConstraints();
		EditMenu.setFeatureItemsEnabled( false );
		EditorToolBar.setUnusedState( false );
		EditMenu.setAssistedDrawEnabled( false );
		EditorToolBar.setAssistedDrawEnabled( false );

	} // clearGrammar()

	public static void showPrintSelection() {
		PrintSelectionDialog psd = new PrintSelectionDialog(main.frame);
		psd.show();
	}

	public static void printCurrentTree() {
		DiagramPrinter dp = new DiagramPrinter(TreeBuilder.desktop.getCurrentTree());
		dp.printDiagram();
	}

	/**
	 * Overwrites f, without appending, with the current grammar painted through a TreeWriter using
	 * the given flags. If the file cannot be opened, nothing is written and the label is left
	 * unchanged. The project's modified flag is not touched.
	 */
	public static void saveToFile(File f, boolean compact, boolean trimmed,
			boolean merged) {

		FileWriter outFile = null;

		try {
			outFile = new FileWriter(f.getAbsolutePath(), false);
		} catch (Exception e) {
			final String message = "File " + f.getName() + " unsuccessfully written";
			ErrorDialogs.show(message);
			return;
		}// try/catch

		// The grammar's label becomes the file name before it is painted to the file.
		GrammarState.getGrammar().setLabel(f.getName());

		PrintWriter out = new PrintWriter(outFile);

		GrammarState.getGrammar().paint(new TreeWriter(out, compact,
				trimmed, merged, false));
		out.close();
		try {
			outFile.close();
		} catch (Exception e) {
			final String message = "File " + f.getName() + " unsuccessfully written";
			ErrorDialogs.show(message);
		}// try/catch

	}// saveToFile()

}// FileManager
