/*
 * Builds the application's menu bar and keeps each item's enabled state in step with what is open
 * and selected. The constructor creates every menu and item, wires most items to an Action from
 * one ToolbarActions instance, and stores them in static fields. Static methods then switch items
 * on and off: setProjectItemsEnabled follows the project, setTreeItemsEnabled follows trees, and
 * updateMenus works out node-level items from the active editor's selected node, the clipboard and
 * the grammar. setAssistedDrawEnabled and syncAssistedDraw tie the assisted-draw check box to
 * TreeBuilder.isTopDown and call GrammarState.syncConstraints, and setRecentFiles rebuilds the
 * reopen submenu. The constructor must run before any static method, because until then the fields
 * are null.
 */
package mivadex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Every menu and item lives in a static field, so the static methods always act on the menu bar
 * built last: each new instance overwrites the fields written by the one before.
 */
public class EditMenu extends JMenuBar{
	/**
	 * These are static so that the static enable methods, and code outside this class, can reach
	 * them after construction; reopenMenu is emptied and refilled by setRecentFiles.
	 */
	public static JMenu editMenu, grammarMenu, treeMenu, structureMenu, transformationMenu, 
	viewMenu, formatMenu, toolsMenu, windowMenu, helpMenu, reopenMenu;
	/**
	 * Format-menu colour picker; updateMenus enables it and shows the selected node's colour in
	 * it.
	 */
	public static ColorMenu colorMenu;
	public static JMenuItem setUpRulesItem, setUpLexiconItem,
	saveProjectItem, closeProjectItem, saveProjectAsItem, saveTreeAsJpegItem, zoomItem, printSelectionItem, printItem;
	public static JMenuItem undoItem, redoItem, cutItem, copyItem,
	pasteItem, deleteItem, clearItem, selectAllItem ,selectSubtreeItem; 
	public static JMenuItem addTreeItem, copyTreeItem, removeTreeItem, renameTreeItem;
	public static JMenuItem addDaughtersItem, addLeftSisterItem, addMotherItem, 
	dominateLeftAdjacentItem, dominateRightAdjacentItem,
	linkLeftAdjacentItem, terminateWithWordItem, terminateWithPhraseItem, 
	removeAllDaughtersItem, newRootItem, newSentenceItem, renameItem, addSubscriptItem, addSuperscriptItem, setUpFeaturesItem;
	public static JMenuItem moveItem, moveToItem, moveTransferItem, cancelMovementItem, editArrowItem
	, addInsertionItem, addDeletionItem;
	public static JMenuItem fontDialogItem, layoutDialogItem, branchArrowDialogItem;
	/**
	 * Check-box items whose ticked state is set in the constructor; assistedDrawItem is later
	 * unticked by setAssistedDrawEnabled and syncAssistedDraw.
	 */
	public static JCheckBoxMenuItem assistedDrawItem, commentsItem, treesItem, grammarItem, toolPaletteItem;
	public static JMenuItem checkTreeItem, clearTransgressionsItem, optionsItem;
	public static JMenuItem cascadeItem, tileItem, closeAllItem;
	public static JMenuItem helpTopicsItem, aboutItem;
	protected ButtonGroup buttonGroup = new ButtonGroup();
	
	/** Loads the menu bar */
	public EditMenu(){
		//**************************************** Initialization ****************************************
		//create menu containers
		JMenu fileMenu = new JMenu("File");
		// The title mnemonics here are all distinct: Tree holds T, so Transformation uses R and
		// Tools uses O; File holds F, so Format uses M.
		fileMenu.setMnemonic(KeyEvent.VK_F);
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		grammarMenu = new JMenu("Grammar");
		grammarMenu.setMnemonic(KeyEvent.VK_G);
		treeMenu = new JMenu("Tree");
		treeMenu.setMnemonic(KeyEvent.VK_T);
		structureMenu = new JMenu("Structure");
		structureMenu.setMnemonic(KeyEvent.VK_S);
		transformationMenu = new JMenu("Transformation");
		transformationMenu.setMnemonic(KeyEvent.VK_R);
		viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic(KeyEvent.VK_O);
		formatMenu = new JMenu("Format");
		formatMenu.setMnemonic(KeyEvent.VK_M);
		windowMenu = new JMenu("Window");
		windowMenu.setMnemonic(KeyEvent.VK_W);
		helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		
		// create menu items
		ToolbarActions actions = new ToolbarActions();
		
		//File menu
		JMenuItem newProjectItem, openProjectItem, exitMenuItem;
		//reopenMenu is a static variable so that it can be accessed to be updated
		
		newProjectItem = new JMenuItem(actions.newProjectAction);
		newProjectItem.setMnemonic(KeyEvent.VK_N);
		// Ctrl+N; the accelerator reaches the item even when the File menu is closed, but only
		// while the item is enabled.
		newProjectItem.setAccelerator(KeyStroke.getKeyStroke(
		KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		fileMenu.add(newProjectItem);
		
		openProjectItem = new JMenuItem(actions.openProjectAction);
		openProjectItem.setMnemonic(KeyEvent.VK_O);
		openProjectItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		fileMenu.add(openProjectItem);

		reopenMenu = new JMenu("Reopen Project");
		reopenMenu.setMnemonic(KeyEvent.VK_R);		
		// The path is resolved relative to the mivadex package on the classpath. The
		// blank icon gives this submenu the same indent as the items around it.
		ImageIcon blankIcon = new ImageIcon(getClass().getResource("images/Blank22.gif"));
		reopenMenu.setIcon(blankIcon);
		fileMenu.add(reopenMenu);
		
		closeProjectItem = new JMenuItem(actions.closeProjectAction);
		closeProjectItem.setMnemonic(KeyEvent.VK_C);
		// Items that need a project start disabled, and setProjectItemsEnabled turns them on or
		// off with the project.
		closeProjectItem.setEnabled(false);
		fileMenu.add(closeProjectItem);
		
		fileMenu.addSeparator();
	
		saveProjectItem = new JMenuItem(actions.saveProjectAction);
		saveProjectItem.setMnemonic(KeyEvent.VK_S);
		saveProjectItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		saveProjectItem.setEnabled(false);
		fileMenu.add(saveProjectItem);
		saveProjectAsItem = new JMenuItem(actions.saveProjectAsAction);
		saveProjectAsItem.setMnemonic(KeyEvent.VK_A);
		saveProjectAsItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_S, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
		saveProjectAsItem.setEnabled(false);
		fileMenu.add(saveProjectAsItem);
		
		saveTreeAsJpegItem = new JMenuItem(actions.saveTreeAsJpegAction);
		saveTreeAsJpegItem.setMnemonic(KeyEvent.VK_V);
		// Needs an open tree, so setTreeItemsEnabled is what switches it on.
		saveTreeAsJpegItem.setEnabled(false);
		fileMenu.add(saveTreeAsJpegItem);
		
		fileMenu.addSeparator();
		
		printSelectionItem = new JMenuItem(actions.printSelectionAction);
		printSelectionItem.setMnemonic(KeyEvent.VK_T);
		printSelectionItem.setEnabled(false);
		fileMenu.add(printSelectionItem);
		
		printItem = new JMenuItem(actions.printAction);
		printItem.setMnemonic(KeyEvent.VK_P);
		printItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		printItem.setEnabled(false);
		fileMenu.add(printItem);

		fileMenu.addSeparator();
		
		exitMenuItem = new JMenuItem(actions.exitAction);
		exitMenuItem.setMnemonic(KeyEvent.VK_X);
		fileMenu.add(exitMenuItem);
		
		//Edit menu
		undoItem = new JMenuItem(actions.undoAction);
		undoItem.setMnemonic(KeyEvent.VK_U);
		undoItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		// Undo and redo stay disabled until setUndoLabel or setRedoLabel enables them and gives
		// them new text.
		undoItem.setEnabled(false);
		editMenu.add(undoItem);
		redoItem = new JMenuItem(actions.redoAction);
		redoItem.setMnemonic(KeyEvent.VK_R);
		redoItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		redoItem.setEnabled(false);
		editMenu.add(redoItem);
		
		editMenu.addSeparator();
	
		cutItem = new JMenuItem(actions.cutAction);
		cutItem.setMnemonic(KeyEvent.VK_T);
		cutItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		// Clipboard items start off, and updateMenus enables them from the selected node.
		cutItem.setEnabled(false);
		editMenu.add(cutItem);
		
		copyItem = new JMenuItem(actions.copyAction);
		copyItem.setMnemonic(KeyEvent.VK_C);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		copyItem.setEnabled(false);
		editMenu.add(copyItem);
		pasteItem = new JMenuItem(actions.pasteAction);
		pasteItem.setMnemonic(KeyEvent.VK_P);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		pasteItem.setEnabled(false);
		editMenu.add(pasteItem);
		deleteItem = new JMenuItem(actions.deleteNodeAction);
		deleteItem.setMnemonic(KeyEvent.VK_D);
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_DELETE, 0));
		deleteItem.setEnabled(false);
		editMenu.add(deleteItem);
		
		editMenu.addSeparator();
		
		clearItem = new JMenuItem(actions.clearAction);
		clearItem.setMnemonic(KeyEvent.VK_L);
		clearItem.setEnabled(false);
		editMenu.add(clearItem);
	
		selectAllItem = new JMenuItem(actions.selectAllAction);
		selectAllItem.setMnemonic(KeyEvent.VK_A);
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		selectAllItem.setEnabled(false);
		editMenu.add(selectAllItem);
		
		selectSubtreeItem = new JMenuItem(actions.selectSubtreeAction);
		selectSubtreeItem.setMnemonic(KeyEvent.VK_U);
		selectSubtreeItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_U, ActionEvent.CTRL_MASK));
		selectSubtreeItem.setEnabled(false);
		editMenu.add(selectSubtreeItem);
		
		
		//Grammar menu	
		setUpRulesItem = new JMenuItem(actions.setUpRulesAction);
		setUpRulesItem.setMnemonic(KeyEvent.VK_R);
		setUpRulesItem.setEnabled(false);
		grammarMenu.add(setUpRulesItem);
		setUpLexiconItem = new JMenuItem(actions.setUpLexiconAction);
		setUpLexiconItem.setMnemonic(KeyEvent.VK_L);
		setUpLexiconItem.setEnabled(false);
		grammarMenu.add(setUpLexiconItem);
		
		//Tree menu
		addTreeItem = new JMenuItem(actions.addTreeAction);
		addTreeItem.setMnemonic(KeyEvent.VK_A);
		addTreeItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_T, ActionEvent.CTRL_MASK));
		// Add Tree is the only Tree item built enabled, but setProjectItemsEnabled(false) can
		// still switch it off.
		addTreeItem.setEnabled(true);
		treeMenu.add(addTreeItem);
		copyTreeItem = new JMenuItem(actions.copyTreeAction);
		copyTreeItem.setMnemonic(KeyEvent.VK_C);
		copyTreeItem.setEnabled(false);
		treeMenu.add(copyTreeItem);
		removeTreeItem = new JMenuItem(actions.removeTreeAction);
		removeTreeItem.setMnemonic(KeyEvent.VK_R);
		removeTreeItem.setEnabled(false);
		treeMenu.add(removeTreeItem);
	
		treeMenu.addSeparator();
		
		renameTreeItem = new JMenuItem(actions.renameTreeAction);
		renameTreeItem.setMnemonic(KeyEvent.VK_N);
		renameTreeItem.setEnabled(false);
		treeMenu.add(renameTreeItem);	
		
		//Structure menu
		addDaughtersItem = new JMenuItem(actions.addDaughtersAction);
		addDaughtersItem.setMnemonic(KeyEvent.VK_A);
		addDaughtersItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_D, ActionEvent.CTRL_MASK));
		// Structure items start disabled; updateMenus sets each one from the current selection,
		// and setTreeItemsEnabled(false) turns them all off.
		addDaughtersItem.setEnabled(false);
		structureMenu.add(addDaughtersItem);
		addLeftSisterItem = new JMenuItem(actions.addLeftSisterAction);
		addLeftSisterItem.setMnemonic(KeyEvent.VK_T);
		addLeftSisterItem.setEnabled(false);
		structureMenu.add(addLeftSisterItem);
		
		structureMenu.addSeparator();
		
		addMotherItem = new JMenuItem(actions.addMotherAction);
		addMotherItem.setMnemonic(KeyEvent.VK_M);
		addMotherItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_M, ActionEvent.CTRL_MASK));
		addMotherItem.setEnabled(false);
		structureMenu.add(addMotherItem);
		dominateLeftAdjacentItem = new JMenuItem(actions.dominateLeftAdjacentAction);
		dominateLeftAdjacentItem.setMnemonic(KeyEvent.VK_D);
		dominateLeftAdjacentItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_L, ActionEvent.CTRL_MASK));
		dominateLeftAdjacentItem.setEnabled(false);
		structureMenu.add(dominateLeftAdjacentItem);
		dominateRightAdjacentItem = new JMenuItem(actions.dominateRightAdjacentAction);
		dominateRightAdjacentItem.setMnemonic(KeyEvent.VK_O);
		dominateRightAdjacentItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_R, ActionEvent.CTRL_MASK));
		dominateRightAdjacentItem.setEnabled(false);
		structureMenu.add(dominateRightAdjacentItem);
		linkLeftAdjacentItem = new JMenuItem(actions.linkLeftAdjacentAction);
		linkLeftAdjacentItem.setMnemonic(KeyEvent.VK_L);
		linkLeftAdjacentItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_L, ActionEvent.CTRL_MASK+ActionEvent.SHIFT_MASK));
		linkLeftAdjacentItem.setEnabled(false);
		structureMenu.add(linkLeftAdjacentItem);
		
		structureMenu.addSeparator();
		
		terminateWithWordItem = new JMenuItem(actions.terminateWithWordAction);
		terminateWithWordItem.setMnemonic(KeyEvent.VK_W);
		terminateWithWordItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_W, ActionEvent.CTRL_MASK));
		terminateWithWordItem.setEnabled(false);
		structureMenu.add(terminateWithWordItem);
		terminateWithPhraseItem = new JMenuItem(actions.terminateWithPhraseAction);
		terminateWithPhraseItem.setMnemonic(KeyEvent.VK_H);
		terminateWithPhraseItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_H, ActionEvent.CTRL_MASK));
		terminateWithPhraseItem.setEnabled(false);
		structureMenu.add(terminateWithPhraseItem);
		
		structureMenu.addSeparator();
		
		removeAllDaughtersItem = new JMenuItem(actions.removeAllDaughtersAction);
		removeAllDaughtersItem.setMnemonic(KeyEvent.VK_R);
		removeAllDaughtersItem.setEnabled(false);
		structureMenu.add(removeAllDaughtersItem);
		newRootItem = new JMenuItem(actions.newRootAction);
		newRootItem.setMnemonic(KeyEvent.VK_E);
		newRootItem.setEnabled(false);
		structureMenu.add(newRootItem);
		newSentenceItem = new JMenuItem(actions.newSentenceAction);
		newSentenceItem.setMnemonic(KeyEvent.VK_S);
		newSentenceItem.setEnabled(false);
		structureMenu.add(newSentenceItem);
		
		structureMenu.addSeparator();
		
		renameItem = new JMenuItem(actions.renameAction);
		renameItem.setMnemonic(KeyEvent.VK_N);
		renameItem.setEnabled(false);
		structureMenu.add(renameItem);
		addSubscriptItem = new JMenuItem(actions.addSubscriptAction);
		addSubscriptItem.setMnemonic(KeyEvent.VK_B);
		addSubscriptItem.setEnabled(false);
		structureMenu.add(addSubscriptItem);
		addSuperscriptItem = new JMenuItem(actions.addSuperscriptAction);
		addSuperscriptItem.setMnemonic(KeyEvent.VK_P);
		addSuperscriptItem.setEnabled(false);
		structureMenu.add(addSuperscriptItem);
		
		structureMenu.addSeparator();
		
		setUpFeaturesItem = new JMenuItem(actions.setUpFeaturesAction);
		setUpFeaturesItem.setMnemonic(KeyEvent.VK_F);
		setUpFeaturesItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_F, ActionEvent.CTRL_MASK));
		setUpFeaturesItem.setEnabled(false);
		structureMenu.add(setUpFeaturesItem);
		
		//Transformation menu
		moveItem = new JMenuItem(actions.moveAction);
		moveItem.setMnemonic(KeyEvent.VK_M);
		moveItem.setEnabled(false);
		transformationMenu.add(moveItem);
		moveToItem = new JMenuItem(actions.moveToAction);
		moveToItem.setMnemonic(KeyEvent.VK_T);
		moveToItem.setEnabled(false);
		transformationMenu.add(moveToItem);
		moveTransferItem = new JMenuItem(actions.moveTransferAction);
		moveTransferItem.setMnemonic(KeyEvent.VK_T);
		moveTransferItem.setEnabled(false);
		// Added to the menu but hidden; updateMenus and setTreeItemsEnabled still set whether it
		// is enabled.
		moveTransferItem.setVisible(false);
		transformationMenu.add(moveTransferItem);
		cancelMovementItem = new JMenuItem(actions.cancelMovementAction);
		cancelMovementItem.setMnemonic(KeyEvent.VK_C);
		cancelMovementItem.setEnabled(false);
		transformationMenu.add(cancelMovementItem);
		editArrowItem = new JMenuItem(actions.editArrowAction);
		editArrowItem.setMnemonic(KeyEvent.VK_E);
		editArrowItem.setEnabled(false);
		transformationMenu.add(editArrowItem);
		transformationMenu.addSeparator();
		addInsertionItem = new JMenuItem(actions.addInsertionAction);
		addInsertionItem.setMnemonic(KeyEvent.VK_I);
		addInsertionItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_INSERT, 0));
		addInsertionItem.setEnabled(false);
		transformationMenu.add(addInsertionItem);		
		addDeletionItem = new JMenuItem(actions.addDeletionAction);
		addDeletionItem.setMnemonic(KeyEvent.VK_D);
		addDeletionItem.setEnabled(false);
		transformationMenu.add(addDeletionItem);
		
		//Format menu
		fontDialogItem = new JMenuItem(actions.fontDialogAction);
		fontDialogItem.setMnemonic(KeyEvent.VK_F);
		// The three format dialogs start enabled, but setTreeItemsEnabled(false) switches them
		// off, and they stay off until a tree is opened again.
		fontDialogItem.setEnabled(true);
		formatMenu.add(fontDialogItem);
		layoutDialogItem = new JMenuItem(actions.layoutDialogAction);
		layoutDialogItem.setMnemonic(KeyEvent.VK_L);
		layoutDialogItem.setEnabled(true);
		formatMenu.add(layoutDialogItem);
		branchArrowDialogItem = new JMenuItem(actions.branchArrowDialogAction);
		branchArrowDialogItem.setMnemonic(KeyEvent.VK_B);
		branchArrowDialogItem.setEnabled(true);
		formatMenu.add(branchArrowDialogItem);
		// The colour menu runs the highlight action and starts disabled until a tree or a node
		// makes it usable.
		colorMenu = new ColorMenu(actions.highlightAction);
		colorMenu.setMnemonic(KeyEvent.VK_H);
		colorMenu.setEnabled(false);
		formatMenu.add(colorMenu);
		
		//Tools menu
		assistedDrawItem = new JCheckBoxMenuItem(actions.assistedDrawAction);
		// Assisted drawing starts unticked and disabled, and setAssistedDrawEnabled or
		// syncAssistedDraw decide when the box can be ticked.
		assistedDrawItem.setSelected(false);
		assistedDrawItem.setMnemonic(KeyEvent.VK_A);
		assistedDrawItem.setEnabled(false);
		toolsMenu.add(assistedDrawItem);
		
		checkTreeItem = new JMenuItem(actions.checkTreeAction);
		checkTreeItem.setMnemonic(KeyEvent.VK_C);
		checkTreeItem.setEnabled(false);
		toolsMenu.add(checkTreeItem);
		clearTransgressionsItem = new JMenuItem(actions.clearTransgressionsAction);
		clearTransgressionsItem.setMnemonic(KeyEvent.VK_L);
		clearTransgressionsItem.setEnabled(false);
		toolsMenu.add(clearTransgressionsItem);
		toolsMenu.addSeparator();
		optionsItem = new JMenuItem(actions.optionsAction);
		optionsItem.setMnemonic(KeyEvent.VK_O);
		// No method in this class changes the Options item after this point, so it stays enabled.
		optionsItem.setEnabled(true);
		toolsMenu.add(optionsItem);
		
		//View menu
		commentsItem = new JCheckBoxMenuItem(actions.commentsAction);
		commentsItem.setMnemonic(KeyEvent.VK_C);
		commentsItem.setEnabled(true);
		commentsItem.setSelected(false);
		viewMenu.add(commentsItem);
		treesItem  = new JCheckBoxMenuItem(actions.treesAction);
		treesItem.setMnemonic(KeyEvent.VK_T);
		treesItem.setEnabled(true);
		// The trees and grammar views start ticked, while comments start unticked.
		treesItem.setSelected(true);
		viewMenu.add(treesItem);
		grammarItem = new JCheckBoxMenuItem(actions.grammarAction);
		grammarItem.setMnemonic(KeyEvent.VK_G);
		grammarItem.setEnabled(true);
		grammarItem.setSelected(true);
		viewMenu.add(grammarItem);
		toolPaletteItem = new JCheckBoxMenuItem(actions.toolPaletteAction);
		toolPaletteItem.setMnemonic(KeyEvent.VK_P);
		toolPaletteItem.setEnabled(true);
		toolPaletteItem.setSelected(false);
		// The tool-palette toggle is built and added but kept hidden.
		toolPaletteItem.setVisible(false);
		viewMenu.add(toolPaletteItem);
		viewMenu.addSeparator();
		zoomItem = new JMenuItem(actions.zoomAction);
		zoomItem.setMnemonic(KeyEvent.VK_Z);
		zoomItem.setEnabled(false);
		viewMenu.add(zoomItem);
		
		//Window menu
		cascadeItem = new JMenuItem(actions.cascadeAction);
		cascadeItem.setMnemonic(KeyEvent.VK_D);
		cascadeItem.setEnabled(false);
		windowMenu.add(cascadeItem);
		tileItem = new JMenuItem(actions.tileAction);
		tileItem.setMnemonic(KeyEvent.VK_T);
		tileItem.setEnabled(false);
		windowMenu.add(tileItem);
		closeAllItem = new JMenuItem(actions.closeAllAction);
		closeAllItem.setMnemonic(KeyEvent.VK_C);
		closeAllItem.setEnabled(false);
		windowMenu.add(closeAllItem);
		windowMenu.addSeparator();

		//Help menu
		ImageIcon helpIcon = new ImageIcon(getClass().getResource("images/Help22.gif"));
		// Built from plain text rather than an Action, so no handler is attached here; it starts
		// disabled, and nothing in this class enables it.
		helpTopicsItem = new JMenuItem("Help Topics");
		helpTopicsItem.setIcon(helpIcon);
		helpTopicsItem.setMnemonic(KeyEvent.VK_H);
		helpTopicsItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_F1, 0));
		helpTopicsItem.setEnabled(false);
		helpMenu.add(helpTopicsItem);
		aboutItem = new JMenuItem(actions.aboutAction);
		aboutItem.setMnemonic(KeyEvent.VK_A);
		aboutItem.setEnabled(true);
		helpMenu.add(aboutItem);
		
		//**************************************** Putting Together ****************************************
		add(fileMenu);
		fileMenu.setEnabled(true);
		add(editMenu);
		editMenu.setEnabled(true);
		add(grammarMenu);
		grammarMenu.setEnabled(true);
		add(treeMenu);
		treeMenu.setEnabled(true);
		add(structureMenu);
		structureMenu.setEnabled(true);
		add(transformationMenu);
		transformationMenu.setEnabled(true);		
		add(viewMenu);
		viewMenu.setEnabled(true);
		add(formatMenu);
		formatMenu.setEnabled(true);
		add(toolsMenu);
		toolsMenu.setEnabled(true);
		add(windowMenu);
		windowMenu.setEnabled(true);
		add(helpMenu);
		helpMenu.setEnabled(true);
		
	}//end EditMenu-constructor
	
	/**
	 * Switches the items that need an open project. Printing the whole tree and saving it as JPEG
	 * are not among them, because setTreeItemsEnabled handles those. Calling this before the
	 * constructor has run throws NullPointerException, since the fields are still null.
	 */
	public static void setProjectItemsEnabled(boolean b) {
		saveProjectItem.setEnabled(b);
		saveProjectAsItem.setEnabled(b);
		closeProjectItem.setEnabled(b);
		printSelectionItem.setEnabled(b);
		addTreeItem.setEnabled(b);
		setUpRulesItem.setEnabled(b);
		setUpLexiconItem.setEnabled(b);
		}
	public static void setFeatureItemsEnabled(boolean b) {
		}
		
	//set enabled menu items when trees are opened or closed
	public static void setTreeItemsEnabled(boolean b) {
		saveTreeAsJpegItem.setEnabled(b);
		printItem.setEnabled(b);
		copyTreeItem.setEnabled(b);
		removeTreeItem.setEnabled(b);
		renameTreeItem.setEnabled(b);
		clearTransgressionsItem.setEnabled(b);
		zoomItem.setEnabled(b);
		selectAllItem.setEnabled(b);
		checkTreeItem.setEnabled(b);
	
		cascadeItem.setEnabled(b);
		closeAllItem.setEnabled(b);
		tileItem.setEnabled(b);
		newRootItem.setEnabled(b);
		newSentenceItem.setEnabled(b);
		
		fontDialogItem.setEnabled(b);
		layoutDialogItem.setEnabled(b);
		branchArrowDialogItem.setEnabled(b);
		colorMenu.setEnabled(b);
	
		//in case tree was closed, disable node-related items
		if(!b) {
			undoItem.setEnabled(false);
			redoItem.setEnabled(false);
			cutItem.setEnabled(false);
			copyItem.setEnabled(false);
			pasteItem.setEnabled(false);
			deleteItem.setEnabled(false);
			selectSubtreeItem.setEnabled(false);
			moveItem.setEnabled(false);
			moveToItem.setEnabled(false);
			moveTransferItem.setEnabled(false);
			cancelMovementItem.setEnabled(false);
			editArrowItem.setEnabled(false);
			addInsertionItem.setEnabled(false);
			addDeletionItem.setEnabled(false);
			addDaughtersItem.setEnabled(false);
			addLeftSisterItem.setEnabled(false);
			addMotherItem.setEnabled(false);
			dominateLeftAdjacentItem.setEnabled(false);
			dominateRightAdjacentItem.setEnabled(false);
			linkLeftAdjacentItem.setEnabled(false);
			terminateWithWordItem.setEnabled(false);
			terminateWithPhraseItem.setEnabled(false);
			removeAllDaughtersItem.setEnabled(false);
			renameItem.setEnabled(false);
			addSubscriptItem.setEnabled(false);
			addSuperscriptItem.setEnabled(false);
			setUpFeaturesItem.setEnabled(false);
		}//end if
	}//end setTreeItemsEnabled()
	
	/**
	 * The text s replaces the text the item took from its Action, and b alone decides whether the
	 * item can be chosen; setRedoLabel works the same way for redo.
	 */
	public static void setUndoLabel(boolean b, String s) {
		undoItem.setEnabled(b);
		undoItem.setText(s);
	}
	public static void setRedoLabel(boolean b, String s) {
		redoItem.setEnabled(b);
		redoItem.setText(s);
	}
	/**
	 * The check box is enabled only when b is true and TreeBuilder.isTopDown() is true. In every
	 * other case it is also unticked, assisted drawing is turned off with it, and checkTreeItem is
	 * disabled. checkTreeItem is never re-enabled here.
	 */
	public static void setAssistedDrawEnabled(boolean b) {
		assistedDrawItem.setEnabled(b && TreeBuilder.isTopDown());
		if(b == false || !TreeBuilder.isTopDown()) {
			assistedDrawItem.setSelected(false);
			GrammarState.syncConstraints();
			checkTreeItem.setEnabled(false);
		}
	}//end setAssistedDrawEnabled()
	
	/**
	 * With no active editor this returns at once and leaves every item as it was, so turning items
	 * off after the last tree closes is left to setTreeItemsEnabled(false).
	 */
	public static void updateMenus() {
		//get the active tree panel, or null if none
		TreePanel tp = TreeBuilder.desktop.currentEditor();
		if(tp==null)//no trees open
			return;
		SyntaxNode selNode = tp.getSelectedNode();
		// node is the selected node itself, or its parent when the selected node is not
		// expandable, is not an InsertionNode and does not sit in a FeatureList. Past the outer
		// test selNode is never a RuleAST, so node is a RuleAST only when it is the parent; that
		// is the only way isRuleRoot and tailIsGroup can become true.
		SyntaxNode node;
		//if a node other than a rule root is selected
		if(selNode!=null && !(selNode instanceof RuleAST)) {
			//if the selected node is not expandable, not an insertion and not in a feature list
			if(selNode.isExpandable()==false&&!(selNode instanceof InsertionNode)&&
					!(selNode.parent instanceof FeatureList))
				//use its parent as node
				node = selNode.parent;
			//otherwise use the selected node itself
			else
				node = selNode;
			// Each flag below is worked out once from node, the panel, the clipboard and the
			// grammar, and the enable expressions after them then combine the flags.
			boolean assistedDraw = GrammarState.assistedDrawOn;
			//if the clipboard holds a node
			boolean hasClipboard = false;
			// This reads the desktop's clipboard, not tp.getSelectedNode(), so hasClipboard and
			// clipboardIsGroup may refer to a different node than selNode.
			if(TreeBuilder.desktop.getClipboardTree()!=null)
				hasClipboard = true;
			//if the clipboard holds a group node
			boolean clipboardIsGroup = false;		
			// A clipboard node counts as a group only when it is a GrammarNode of phrase or word
			// kind; under assisted drawing, paste needs such a group.
			SyntaxNode clipboardNode = TreeBuilder.desktop.getClipboardTree();
			if(clipboardNode!=null&&clipboardNode instanceof GrammarNode&&
					(((GrammarNode)clipboardNode).kind==SyntaxNode.KIND_PHRASE
							||((GrammarNode)clipboardNode).kind==SyntaxNode.KIND_WORD))
				clipboardIsGroup = true;
			//if selected node is a category
			boolean nodeIsCategory = false;
			// A category is a compound GrammarNode; while assisted drawing is on, the clipboard,
			// delete and rename items need one.
			if(node instanceof GrammarNode && node.isCompound())
				nodeIsCategory = true;
			//if tail is a group node
			boolean tailIsGroup = false;
			if(node instanceof RuleAST && 
					((RuleAST)node).tail instanceof GrammarNode && 
					(((GrammarNode)((RuleAST)node).tail).kind==SyntaxNode.KIND_PHRASE
							||((GrammarNode)((RuleAST)node).tail).kind==SyntaxNode.KIND_WORD))
				tailIsGroup = true;
			//if node has a left sister and a right sister
			boolean hasLeftSister = false;
			// A neighbour counts as a sister only when it exists and is not compound, and any
			// parent other than a SeqAST leaves both flags false; each flag gates the dominate and
			// link items on its own side.
			if(node.parent instanceof SeqAST) {
				SyntaxNode leftSister = ((SeqAST)node.parent).getLeftSibling(node);
				if(leftSister!=null && !leftSister.isCompound())
					hasLeftSister = true;
				}//end if
			boolean hasRightSister = false;
			if(node.parent instanceof SeqAST) {
				SyntaxNode rightSister = ((SeqAST)node.parent).getRightSibling(node);
				if(rightSister!=null && !rightSister.isCompound())
					hasRightSister = true;
				}//end if
			//if node is a grammar node
			boolean isArrowTarget = false;
			// Any GrammarNode can be an arrow target; this flag allows insertion and deletion and
			// blocks select-subtree.
			if(node instanceof GrammarNode)
				isArrowTarget = true;
			//if node is tree root
			boolean isRoot = false;
			// A root hangs directly under tp.tree, and a root cannot be moved, moved to, cut,
			// deleted or given a left sister.
			if(node.parent == tp.tree)
				isRoot = true;
			//if node is rule root
			boolean isRuleRoot = false;
			if(node instanceof RuleAST) {
				isRuleRoot = true;
			}		
			//if node has a transformed rule
			boolean hasTransformation = false;
			// Both lookups use node's text as the key into the current grammar, so text that
			// matches no transformed rule or category leaves these flags false.
			if(GrammarState.getGrammar().findTransformedRule(node.getText())!=null)
				hasTransformation = true;
			//if node has a matching category
			boolean hasCategory = false;
			if(GrammarState.getGrammar().findCategory(node.getText())!=null)
				hasCategory = true;
			//if node has a left target
			boolean hasExpandedNode = false;
			// This flag belongs to the panel, not to node, and it decides which of move and
			// move-to can be enabled.
			if(tp.hasExpandedNode())
				hasExpandedNode = true;
			//if node is expanded
			boolean expanded = false;
			if(node.isExpanded())
				expanded = true;
			//if node is adjusted
			boolean adjusted = false;
			if(node.isAdjusted())
				adjusted = true;
			//if node is moved
			boolean moved = false;
			if(node.isMoved())
				moved = true;
			//if node is a movement target
			boolean moveTarget = false;
			if(node.isMoveTarget())
				moveTarget = true;
			//if node has a transfer arrow
			boolean moveTransfer = false;
			if(node.isMoveTransfer())
				moveTransfer = true;
			//if node has an expanded ancestor
			boolean hasExpandedAncestor = false;
			if(node.hasExpandedAncestor())
				hasExpandedAncestor = true;
			//if node has an insertion
			boolean hasInsertion = false;
			if(node.hasInsertion())
				hasInsertion = true;
			//if node has a color
			Color selColor = Color.white;
			// A node without a colour reports white, so the colour menu then shows white.
			if(node.hasColor()) {
				selColor = node.getColor();
			}
			//if node is in a feature structure
			boolean isFeature = false;
			if(node.parent instanceof FeatureList)
				isFeature = true;
			//if node is an insertion node
			boolean isInsertion = false;
			if(node instanceof InsertionNode)
				isInsertion = true;
			
			//**************************************** operations ****************************************
			//********************************** Transformation Menu **************************************
			moveItem.setEnabled(!isInsertion&&!isFeature&&!isRoot&&!hasExpandedNode&&
					(!moveTransfer||!moved));
			// Move needs the panel to have no expanded node, and move-to needs it to have one, so
			// the two are never enabled together. The term (!moveTransfer||!moved) in the move
			// test is false only when node is both moved and carries a transfer arrow.
			moveToItem.setEnabled(!isInsertion&&!isFeature&&!isRoot&&hasExpandedNode&&
					!hasExpandedAncestor&&!expanded&&!moveTarget);
			// A moved node enables transfer; cancel works for a node that is moved or expanded;
			// arrow editing needs a moved node that has not been adjusted.
			moveTransferItem.setEnabled(moved);
			cancelMovementItem.setEnabled(moved||expanded);
			editArrowItem.setEnabled(moved&&!adjusted);
			// Insertion and deletion need a GrammarNode that is neither an insertion nor a
			// feature.
			addInsertionItem.setEnabled(!isInsertion&&!isFeature&&isArrowTarget);
			addDeletionItem.setEnabled(!isInsertion&&!isFeature&&isArrowTarget);
			//**************************************** Edit Menu ****************************************
			cutItem.setEnabled(!isInsertion&&!isFeature&&!isRoot&&(!assistedDraw || nodeIsCategory));
			copyItem.setEnabled(!isInsertion&&!isFeature&&(!assistedDraw || nodeIsCategory));
			// With assisted drawing on, paste needs both a group on the clipboard and a category
			// node: a phrase node pasted onto a compound GrammarNode is allowed, but the same
			// phrase over a non-compound node is not.
			pasteItem.setEnabled(!isInsertion&&!isFeature&&hasClipboard&&(!assistedDraw || (clipboardIsGroup&&nodeIsCategory)));
			deleteItem.setEnabled(!isRoot&&(!assistedDraw || nodeIsCategory));
			// Selecting a subtree is enabled only when node is not a GrammarNode.
			selectSubtreeItem.setEnabled(!isArrowTarget);
			//**************************************** Structure Menu ****************************************
			addDaughtersItem.setEnabled(!isInsertion&&!isFeature&&!nodeIsCategory&&(hasTransformation || !assistedDraw));
			addLeftSisterItem.setEnabled(!isInsertion&&!isFeature&&!nodeIsCategory&&!isRoot&&!assistedDraw);
			// Adding a mother ignores root, category and sister state and checks only assisted
			// drawing, insertion and feature.
			addMotherItem.setEnabled(!assistedDraw&&!isInsertion&&!isFeature);
			// When node is a RuleAST, a tail of phrase or word kind blocks both dominate items,
			// even if a sister is there.
			dominateLeftAdjacentItem.setEnabled(!assistedDraw&&!nodeIsCategory&&!isInsertion&&!isFeature&&!tailIsGroup&&hasLeftSister);
			dominateRightAdjacentItem.setEnabled(!assistedDraw&&!nodeIsCategory&&!isInsertion&&!isFeature&&!tailIsGroup&&hasRightSister);
			linkLeftAdjacentItem.setEnabled(!assistedDraw&&!nodeIsCategory&&!isInsertion&&!isFeature&&hasLeftSister);
			// The && binds tighter than ||, so terminateWithPhrase reads (!hasCategory &&
			// hasTransformation) || !assistedDraw. With assistedDraw on, a transformed rule with
			// no category enables only the phrase item. Having a category, or having no
			// transformed rule, enables only the word item.
			terminateWithWordItem.setEnabled(!isInsertion&&!isFeature&&!nodeIsCategory&&(!hasTransformation
					||hasCategory||!assistedDraw));
						terminateWithPhraseItem.setEnabled(!isInsertion&&!isFeature&&!nodeIsCategory&&(!hasCategory&&
					hasTransformation||!assistedDraw));
			// Removing all daughters is enabled only when node is a RuleAST, which happens only
			// when the selection is a child of a rule root.
			removeAllDaughtersItem.setEnabled(isRuleRoot);
			renameItem.setEnabled(nodeIsCategory || !assistedDraw);
			// Subscript and superscript are enabled for every node that reaches this branch.
			addSubscriptItem.setEnabled(true);
			addSuperscriptItem.setEnabled(true);
			//********************************** Format Menu ***********************************
			colorMenu.setEnabled(true);
			colorMenu.setColor(selColor);
			// Features cannot be set up on a node that is already inside a FeatureList.
			setUpFeaturesItem.setEnabled(!isFeature);
		}//end if
		
		else{//no node selected, or a rule root selected
			// This branch covers both no selection and a selected RuleAST, and it switches every
			// node-level item off.
			moveItem.setEnabled(false);
			moveToItem.setEnabled(false);
			moveTransferItem.setEnabled(false);
			cancelMovementItem.setEnabled(false);
			editArrowItem.setEnabled(false);
			addInsertionItem.setEnabled(false);
			addDeletionItem.setEnabled(false);
			selectSubtreeItem.setEnabled(false);
			addDaughtersItem.setEnabled(false);
			addLeftSisterItem.setEnabled(false);
			addMotherItem.setEnabled(false);
			dominateLeftAdjacentItem.setEnabled(false);
			dominateRightAdjacentItem.setEnabled(false);
			linkLeftAdjacentItem.setEnabled(false);
			terminateWithWordItem.setEnabled(false);
						terminateWithPhraseItem.setEnabled(false);
			removeAllDaughtersItem.setEnabled(false);
			renameItem.setEnabled(false);
			addSubscriptItem.setEnabled(false);
			addSuperscriptItem.setEnabled(false);	
			setUpFeaturesItem.setEnabled(false);
			// With no selection, the clipboard items and the colour menu go off as well.
			if(selNode==null){
				cutItem.setEnabled(false);
				copyItem.setEnabled(false);
				pasteItem.setEnabled(false);
				deleteItem.setEnabled(false);			
				colorMenu.setEnabled(false);
				}//end if
			// With a RuleAST selected, the colour menu is switched on, while cut, copy, paste and
			// delete keep whatever state the previous call left.
			if(selNode instanceof RuleAST){
				colorMenu.setEnabled(true);
				}//end if
			}//end else
		}//end updateMenus()
	
	/**
	 * Rebuilds the reopen submenu from a list of path strings; an element that is not a String
	 * makes the cast fail. removeAll runs first so that each call replaces the entries instead of
	 * adding to them, and an empty list leaves the submenu empty and disabled.
	 */
	public static void setRecentFiles(ArrayList files){
		reopenMenu.removeAll();
		if(files.size()==0){
			reopenMenu.setEnabled(false);
			return;
			}//end if
		reopenMenu.setEnabled(true);
		for(int i=0; i<files.size(); i++){
			String name = truncateName((String)files.get(i));
			// Each label is the index, a space and the name, and the mnemonic is the first digit
			// of the index: entry 3 gets '3', while entry 12 gets '1'.
			JMenuItem recentItem = new JMenuItem(i+" "+name);
			recentItem.setMnemonic((Integer.toString(i)).charAt(0));
			recentItem.addActionListener(new ActionListener(){
				// path keeps the string truncateName returned for this entry, so each listener
				// opens the path shown on its own item through FileManager.openPath.
				private final String path;
				{ path = name; }
				public void actionPerformed(ActionEvent event){
					FileManager.openPath(path);
					}//end actionPerformed()
				});//end ActionListener
			reopenMenu.add(recentItem);
			}//end for i			
		}//end setRecentFiles()
	/**
	 * Returns name as given, whatever its length, and setRecentFiles uses the result both as the
	 * label and as the path to open.
	 */
	public static String truncateName(String name){
		if(name.length()>60){
			}//end if
		return name;
		}//end truncateName()
	/** Makes sure that the assisted draw option is set properly. */
	public static void syncAssistedDraw(){
		// Both branches untick the box and call syncConstraints, and only the enabled state
		// differs, following TreeBuilder.isTopDown; unlike setAssistedDrawEnabled, this leaves
		// checkTreeItem as it is.
		if(TreeBuilder.isTopDown()){
			assistedDrawItem.setSelected(false);
			assistedDrawItem.setEnabled(true);
			GrammarState.syncConstraints();
			}//end if
		else{
			assistedDrawItem.setSelected(false);
			assistedDrawItem.setEnabled(false);
			GrammarState.syncConstraints();
			}//end else
		}//end syncAssistedDraw()	
	}//end EditMenu
