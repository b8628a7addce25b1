/*
 * A Swing component that paints one RuleAST tree, sizes itself from that tree's layout, and
 * applies cut, copy, paste, insertion and deletion edits to it. The selection is not stored here:
 * getSelectedNode scans the tree's flags on each call, and the keyboard handlers pick a target
 * node and hand it to CanvasMouseListener. Each edit pushes a duplicated snapshot at historyIndex,
 * and undo or redo replace tree from a stored entry; both paths refresh the menus and save through
 * GrammarState. Check Tree runs a CheckTreeVisitor, steps through the collected ParseError items
 * in a dialog, then removes the history entries that this stepping created.
 */
package mivadex;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Displays and edits one syntax tree. Each edit stores a snapshot in undoHistory, and the arrow
 * and Home keys move the selection through CanvasMouseListener.
 */
public class TreePanel extends javax.swing.JComponent {
	
	static final int PREFERRED_HEIGHT = 350;		// tree panel heights
	static final int PREFERRED_WIDTH = 370;			// tree panel widths
	static final int PADDING = 20;					// border around trees
	static final int GAP = 5;
	/**
	 * Updated on each tooltip request with the node under the mouse pointer, or null when the
	 * pointer is over empty space.
	 */
	public SyntaxNode hoverNode = null;				// current node under mouse
	public SyntaxNode anchorNode = null;
	/**
	 * Passed to layoutTree so the layout can tell a JPEG export from an on-screen pass; it is
	 * reset on every exit path of exportJpeg.
	 */
	private boolean exporting = false;				// true during jpeg export
	public ToolPopupMenu toolPopup;
	public EditPopupMenu editPopup;
	public boolean treeCorrect = true;
	/**
	 * cutTree receives a snapshot from cutSelection only while a subtree is being dragged.
	 */
	public RuleAST tree, cutTree;
	/**
	 * drawDraggedSubtree uses these as the top-left of the drag preview, with x moved left by
	 * labelOffset.
	 */
	public int originX, originY;					// start position for drawing
	public int labelOffset;
	/**
	 * Holds UndoEntry objects. historyIndex points at the entry that matches the current tree and
	 * is -1 while the list is empty.
	 */
	public java.util.ArrayList undoHistory;
	public int historyIndex;
	public boolean editingCurve = false;
	public boolean draggingSubtree = false;
	public boolean dragPending = false;
	public boolean movingRule = false;
	/**
	 * Set when a paste lands on a node that cannot take a daughter; pasteIsMove records whether
	 * that paste came from a drag.
	 */
	public boolean placingPaste = false;
	public boolean pasteIsMove = false;
	/**
	 * Caches the last value returned by nextChildIndex.
	 */
	public int lastChildIndex = 0;

	/**
	 * Holds ParseError objects, which runCheckTree and findCheckIndex cast on each read.
	 */
	public java.util.ArrayList checkItems;						// check results

	
	/**
	 * Static, so each new TreePanel replaces the checker dialog that all panels share.
	 */
	protected static CheckTreeDialog treeChecker;
	protected GrammarNode editingRule = null;
	protected SyntaxNode pasteTarget;
	protected SyntaxNode pasteBeforeNode=null;
	/**
	 * Holds the result of the last computeContentSize call; paintComponent and exportJpeg pass its
	 * width and height to tree.paint.
	 */
	protected java.awt.Dimension contentSize;
	
	// -------------- construction --------------
	
	public TreePanel() {
		setDoubleBuffered(true);
		setOpaque(false);
		setBackground(Color.white);
		toolPopup = new ToolPopupMenu();
		editPopup = new EditPopupMenu();
		// The first pushHistory call raises this to 0. Undo stays disabled until the index exceeds
		// 0, so entry 0 is the base state.
		historyIndex = -1;
		tree = null;
		originX = 0;
		originY = 0;
		undoHistory =  new java.util.ArrayList();
		checkItems =  new java.util.ArrayList();
		treeChecker =  new CheckTreeDialog(main.frame);
		contentSize = new java.awt.Dimension();
		// Any resize calls refreshView, which lays the tree out again and refreshes the menu and
		// toolbar state.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				refreshView();
			}
		});
		// WHEN_IN_FOCUSED_WINDOW lets the arrow and Home keys navigate whenever the panel's window
		// has focus, not only when the panel itself has focus.
		registerKeyboardAction(
			new ActionListener() { public void actionPerformed(ActionEvent e) { selectParent(); } },
			KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
			WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(
			new ActionListener() { public void actionPerformed(ActionEvent e) { selectChild(); } },
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
			WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(
			new ActionListener() { public void actionPerformed(ActionEvent e) { selectPrevious(); } },
			KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
			WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(
			new ActionListener() { public void actionPerformed(ActionEvent e) { selectNext(); } },
			KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
			WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(
			new ActionListener() { public void actionPerformed(ActionEvent e) { selectRoot(); } },
			KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
			WHEN_IN_FOCUSED_WINDOW);
	}
	
	// -------------- keyboard navigation --------------
	
	public void selectParent() {
		SyntaxNode currentNode = getSelectedNode();
		if(currentNode == null) return;
		// A top-level node has no parent group to climb to, so Up does nothing on it.
		if(currentNode.isTopLevel()) return;
		GrammarNode grammarNode = currentNode.getParentGroup();
		if(grammarNode == null) return;
		CanvasMouseListener.getInstance().selectNode(grammarNode);
	}
	
	public void selectChild() {
		SyntaxNode currentNode = getSelectedNode();
		if(currentNode == null) return;
		SyntaxNode newNode = currentNode.getOffspring(0);
		if(newNode == null) return;
		// Descending into a rule selects the rule's head category, and descending into a feature
		// list selects its first item, so a visible node is always the one chosen.
		if(newNode instanceof RuleAST) { newNode = ((RuleAST)newNode).head; }
		if(newNode instanceof FeatureList) { newNode = ((FeatureList)newNode).getChild(0); }
		CanvasMouseListener.getInstance().selectNode(newNode);
	}
	
	public void selectPrevious() {
		SyntaxNode currentNode = getSelectedNode();
		if(currentNode == null) return;
		// A leaf that is not an insertion marker is replaced by its parent, so Left moves between
		// sibling constituents. Items inside a FeatureList are siblings themselves and are kept as
		// they are.
		if(currentNode.isExpandable() == false && (currentNode instanceof InsertionNode == false)) {
			if(!(currentNode.parent instanceof FeatureList)) { currentNode = currentNode.parent; }
		}
		SyntaxNode sibling;
		SyntaxNode parentNode = currentNode.parent;
		if(parentNode == null) return;
		// Only a ListNode parent supplies ordered siblings; under any other parent no move
		// happens.
		if(parentNode instanceof ListNode) {
			sibling = ((ListNode)parentNode).getLeftSibling(currentNode);
		} else { sibling = null; }
		if(sibling == null) return;
		// A sibling that is a rule is entered through its head, as in selectChild.
		if(sibling instanceof RuleAST) { sibling = ((RuleAST)sibling).head; }
		CanvasMouseListener.getInstance().selectNode(sibling);
	}
	
	public void selectNext() {
		SyntaxNode currentNode = getSelectedNode();
		if(currentNode == null) return;
		// Uses the same leaf-to-parent step as selectPrevious so that Left and Right move at the
		// same level.
		if(currentNode.isExpandable() == false && (currentNode instanceof InsertionNode == false)) {
			if(!(currentNode.parent instanceof FeatureList)) { currentNode = currentNode.parent; }
		}
		SyntaxNode sibling;
		SyntaxNode parentNode = currentNode.parent;
		if(parentNode == null) return;
		if(parentNode instanceof ListNode) {
			sibling = ((ListNode)parentNode).getRightSibling(currentNode);
		} else { sibling = null; }
		if(sibling == null) return;
		if(sibling instanceof RuleAST) { sibling = ((RuleAST)sibling).head; }
		CanvasMouseListener.getInstance().selectNode(sibling);
	}
	
	public void selectRoot() {
		SyntaxNode rootChild = getTreeRootChild();
		if(rootChild == null) return;
		CanvasMouseListener.getInstance().selectNode(rootChild);
	}
	
	public SyntaxNode getTreeRootChild() {
		// Expects tree to be set. The node under the root is returned, or its head when it is a
		// rule; a SeqAST yields null, so Home does nothing.
		SyntaxNode rootChild = this.tree.tail;
		if(rootChild instanceof SeqAST) { return null; }
		if(rootChild instanceof RuleAST) { rootChild = ((RuleAST)rootChild).head; }
		return rootChild;
	}
	
	// -------------- painting --------------
	
	public void paintComponent(java.awt.Graphics g) {
		// Nothing is drawn until a tree has been assigned.
		if(tree == null) { return; }
		tree.paint(g, 2, contentSize.width, contentSize.height, getWidth(), getHeight());
		if(isDraggingSubtree()) { }
	}
	
	public void refreshView() {
		// revalidate makes Swing ask for getPreferredSize again, and that call lays the tree out
		// anew before repaint.
		revalidate();
		repaint();
		EditMenu.updateMenus();
		EditorToolBar.updateToolbarState();
	}
	
	public void drawDraggedSubtree(java.awt.Graphics g) {
		int left = originX;
		int top = originY;
		// Builds a temporary tree with an "s" root whose tail is the clipboard tree. It is laid
		// out, then painted in three passes: positions, nodes, then arrows.
		GrammarNode sentence = new GrammarNode("s", null, GrammarState.ROOT_TYPE);
		SyntaxNode syntaxNode = TreeBuilder.desktop.getClipboardTree();
		RuleAST labelTree = new RuleAST(sentence, syntaxNode, tree);
		sentence.parent = GrammarState.getGrammar();
		// The clipboard tree's parent is set to the grammar here as well as the temporary root's.
		syntaxNode.parent = GrammarState.getGrammar();
		labelTree.kind = GrammarState.ROOT_TYPE;
		java.awt.Dimension treeSize = main.store.layoutTree(labelTree, g, true, true);
		// The preview sits 15 pixels below originY and labelOffset to the left of originX. For
		// example, origin (100, 50) with labelOffset 20 starts the preview at (80, 65).
		final int incHeight = 15;
		int hAdjust = treeSize.width-2;
		int x = left - labelOffset;
		int y = top + incHeight;
		TreePainter displayer = new TreePainter(x, y, hAdjust, g, true);
		displayer.layoutRoot(labelTree);
		SyntaxTreePainter drawer = new SyntaxTreePainter(g, true);
		drawer.setupPaint(labelTree);
		ArrowPainter arrowPainter = new ArrowPainter(g, true);
		arrowPainter.setStyle(labelTree);
		labelTree.accept(arrowPainter);
	}
	
	// -------------- check rule dialog --------------
	
	public void clearCheckResults() {
		checkItems.clear();
	}
	
	public boolean hasExpandedNode() {
		// Runs the same primary search as findExpandedNode but reports only whether a match was
		// found.
		TreeSearchVisitor search = new TreeSearchVisitor();
		search.startSeekingPrimary();
		tree.accept(search);
		if(search.isFound())
		{
			return true;
		}
		return false;
	}
	
	public boolean hasAdjustedNode() {
		// Runs the same secondary search as findAdjustedNode but reports only whether a match was
		// found.
		TreeSearchVisitor search = new TreeSearchVisitor();
		search.startSeekingSecondary();
		tree.accept(search);
		if(search.isFound())
		{
			return true;
		}
		return false;
	}
	
	// -------------- field access --------------
	
	public boolean isEditingCurve() { return editingCurve; }
	public boolean isDraggingSubtree() { return draggingSubtree; }
	public boolean isDragPending() { return dragPending; }
	public boolean isPlacingPaste() { return placingPaste; }
	public void setEditingCurve(boolean state) { editingCurve = state; }
	public void setDraggingSubtree(boolean state) { draggingSubtree = state; }
	public void setDragPending(boolean state) { dragPending = state; }
	public void setPlacingPaste(boolean state) { placingPaste = state; }
	public SyntaxNode getPasteTarget() { return pasteTarget; }
	public void setPasteTarget(SyntaxNode n) { pasteTarget = n; }
	public SyntaxNode getPasteBeforeNode() { return pasteBeforeNode; }
	public void setPasteBeforeNode(SyntaxNode n) { pasteBeforeNode = n; }
	public void setMovingRule(boolean read) { movingRule = read; }
	
	// -------------- action support --------------
	
	public void cutSelection() {
		// While a subtree is dragged, a snapshot goes into cutTree and no history entry is pushed.
		// Otherwise a "Cut" entry is pushed after removal.
		if(isDraggingSubtree()) { cutTree = (RuleAST)tree.duplicate(tree.parent); }
		SyntaxNode currentNode = getSelectedNode();
		if(currentNode != null) {
			// The clipboard copy has its move links rebuilt within the copy and its selection
			// flags reset before it is stored.
			SyntaxNode subTree = currentNode.duplicateWithoutMoves(null); // returns clipped tree
			relinkMoves(subTree);
			clearSelectionFlags(subTree);
			TreeBuilder.desktop.setClipboardTree(subTree);
			// CanvasMouseListener removes the node using its own selection, so the selection must
			// still point at currentNode at this step.
			CanvasMouseListener.getInstance().removeNode();
			if(!isDraggingSubtree()) {
				pushHistory(tree.duplicate(tree.parent), "Cut");
			}
		}
	}
	
	public void copySelection() {
		SyntaxNode currentNode = getSelectedNode();
		if(currentNode != null) {
			// Prepares the clipboard in the same way as cutSelection, but the tree is left
			// unchanged, so no history entry is pushed.
			SyntaxNode subTree = currentNode.duplicateWithoutMoves(null);
			relinkMoves(subTree);
			clearSelectionFlags(subTree);
			TreeBuilder.desktop.setClipboardTree(subTree);
			// Menus are refreshed so that Paste reflects the new clipboard contents.
			EditMenu.updateMenus();
			EditorToolBar.updateToolbarState();
		}
	}
	
	public void relinkMoves(SyntaxNode copy) {
		// Both visitors run on the same copy, first the match pass and then the clearing pass.
		copy.accept(new MoveMatchVisitor());
		copy.accept(new ClearOrphanedMovesVisitor());
	}
	
	public void clearSelectionFlags(SyntaxNode copy) {
		copy.accept(new FlagResetVisitor());
	}

	public void pasteSelection() {
		SyntaxNode currentNode = getSelectedNode();
		if(currentNode != null) {
			if(Parser.debug)
				System.out.println("******* ******* paste selectedNode != null: "+currentNode.toString());

			// When the selection is the head of its rule, the paste targets the whole rule rather
			// than the head node.
			if (currentNode.parent!=null && currentNode.parent instanceof RuleAST){
				if(Parser.debug) System.out.println("******* ******* selectedNode.parent instanceof RuleAST: "+currentNode.parent.toString());
				if (((RuleAST)currentNode.parent).head==currentNode){
					currentNode=currentNode.parent;
					if(Parser.debug)
						System.out.println("******* ******* paste selectedNode = selectedNode.parent: "+currentNode.toString());
				}
			}
			// Pasted nodes are shifted by one above the tree's highest value; for example, a
			// highest value of 7 gives a shift of 8.
			int offset=nextChildIndex(); 
			// The clipboard tree is duplicated, so repeated pastes each start from the stored
			// clipboard content.
			SyntaxNode clipboard = TreeBuilder.desktop.getClipboardTree().duplicate((SyntaxNode)null);
			OffsetShifter os=new OffsetShifter(offset);
			clipboard.accept(os);
			if(Parser.debug)
				System.out.println("******* ******* paste clipboard: "+clipboard);
			if(Parser.debug)
				System.out.println("******* ******* paste selectedNode.parent: "+currentNode.parent.toString());
			// For a word or phrase, only the label is added to the target, not the clipboard
			// subtree itself.
			if(clipboard.kind==SyntaxNode.KIND_WORD) //only if we move WORD Nodes
				currentNode.addWordNode(clipboard.getLabel());	
			else{	
				if (clipboard.kind==SyntaxNode.KIND_PHRASE) //only if we move PHRASE Nodes
					currentNode.addPhraseNode(clipboard.getLabel());
				else{
				boolean isNIL=false;
				// A rule whose tail is a phrase or word grammar node counts as a valid target even
				// though it is not expandable.
				if (	currentNode instanceof RuleAST && ((RuleAST) currentNode).tail instanceof GrammarNode &&
					(	((GrammarNode) (((RuleAST) currentNode).tail)).kind==SyntaxNode.KIND_PHRASE ||
						((GrammarNode) (((RuleAST) currentNode).tail)).kind==SyntaxNode.KIND_WORD)
					){
					isNIL=true;
				}
				// Any other non-expandable target cannot take a daughter. Instead, placing starts
				// with its head highlighted and whether the paste is a drag remembered, and the
				// method returns without a history entry.
				if (!currentNode.isExpandable() && !isNIL){
					setPlacingPaste(true);
					// This branch casts the target to RuleAST to reach the head that gets
					// highlighted.
					setPasteTarget(((RuleAST)currentNode).head);
					((RuleAST)currentNode).head.setHighlighted(true);
					pasteIsMove=isDraggingSubtree();
					refreshView();
					return;
				}
				// The target is flagged before the clipboard tree is added as its daughter.
				currentNode.setFlagged(true);
				currentNode.addDaughter(currentNode, clipboard);
		
			}}
			if(Parser.debug) System.out.println("******* ******* addToRootList");
			// After a drag the history entry is labelled "Move", otherwise "Paste".
			if (isDraggingSubtree()){
				pushHistory(tree.duplicate(tree.parent), "Move");
			}else{
				pushHistory(tree.duplicate(tree.parent), "Paste");
			}
			if(Parser.debug) System.out.println("******* ******* repaint");
			refreshView();
		}
	}
	

	
	public SyntaxNode getSelectedNode() {
		// The selection is rebuilt on every call from the node flags that MatchCollector finds;
		// callers treat a null result as no selection.
		MatchCollector mc=new MatchCollector();
		tree.accept(mc);
		return mc.getSingleMatch();
	}
	
	public void deselectNode() {
		SyntaxNode selectedNode = getSelectedNode();
		// Deselecting clears the selected node's auto-expand state.
		if(selectedNode != null) { selectedNode.setAutoExpand(false); }
	}
	
	public SyntaxNode findExpandedNode() {
		TreeSearchVisitor search = new TreeSearchVisitor();
		search.startSeekingPrimary();
		tree.accept(search);
		return search.getFoundNode();
	}
	
	public SyntaxNode findAdjustedNode() {
		TreeSearchVisitor search = new TreeSearchVisitor();
		search.startSeekingSecondary();
		tree.accept(search);
		return search.getFoundNode();
	}
	
	public int nextChildIndex() {
		// one above the highest value found in the tree, or 0 if none was found
		MaxDepthVisitor maxVisitor= new MaxDepthVisitor();
		tree.accept(maxVisitor);
		int maxID=0;
		if(maxVisitor.isFlagged()) { maxID=maxVisitor.getMaxValue()+1;	}
		// The value is also kept in lastChildIndex.
		lastChildIndex=maxID;
		
		return lastChildIndex;
		
	}
	
	public void pushHistory(SyntaxNode new_root, String op)
	{
		if(Parser.debug) System.out.println("******* ******* ******* addToRootList - Index: "+historyIndex);
		if (new_root!=null && Parser.debug)
		System.out.println("******* ******* ******* addToRootList - new_root: "+new_root.toString());
		if (historyIndex>-1 && Parser.debug)
			System.out.println("******* ******* ******* addToRootList - current rootlist : "+undoHistory.get(historyIndex).toString());
		if (historyIndex>-1 && new_root.toString().equals(undoHistory.get(historyIndex).toString())){
		}
	
		// Entries above historyIndex, the redo branch, are discarded before the new one is added.
		// The loop never increments i, because each removal shifts the next entry down into slot
		// i. For example, size 5 and index 2 removes entries 3 and 4; the new entry becomes 3 and
		// the index becomes 3.
		if (undoHistory.size()>historyIndex+1){
			for (int i=historyIndex+1; i<undoHistory.size(); ){
				if(Parser.debug) System.out.println("******* ******* ******* addToRootList - Removing: "+undoHistory.get(i).toString());
				undoHistory.remove(i);
			}
		}

		// The entry stores what duplicate returns, not new_root itself.
		UndoEntry ued=new UndoEntry(this, (RuleAST)new_root.duplicate(new_root.parent), op);
		undoHistory.add(ued);
		historyIndex++;
		updateUndoRedoMenus();
		if(Parser.debug) System.out.println("******* ******* ******* addToRootList - Before SaveTree: ");
		// Every push also saves the tree through GrammarState.
		saveTree();
		if(Parser.debug) System.out.println("******* ******* ******* addToRootList - After SaveTree: ");
	}
	
	public void undo() {
		// Undo stops at index 0, which holds the base state.
		if(historyIndex<=0) { return; }
		historyIndex--;
		RuleAST  r=((UndoEntry)undoHistory.get(historyIndex)).getNode();
		// tree is replaced by what duplicate returns from the stored entry, and then the view,
		// menus and saved tree are updated.
		tree = (RuleAST)r.duplicate(r.parent);
		refreshView();
		updateUndoRedoMenus();
		saveTree();
	}
		
	public String getUndoLabel() {
		if(historyIndex<=0) { return "Undo"; }
		// The label names the entry at the current index, that is, the edit that produced the
		// present tree.
		return "Undo "+((UndoEntry)undoHistory.get(historyIndex)).getLabel();
	}
	
	public void redo() {
		// Redo is only possible while an entry exists above historyIndex.
		if(historyIndex>=undoHistory.size()-1) { return; }
		historyIndex++;
		
		RuleAST  r=((UndoEntry)undoHistory.get(historyIndex)).getNode();
		tree = (RuleAST)r.duplicate(r.parent);
		refreshView();
		updateUndoRedoMenus();
		saveTree();
	}
	
	
	public String getRedoLabel() {
		if(historyIndex>=undoHistory.size()-1) { return "Redo"; }
		// The label names the entry that redo would restore.
		return "Redo "+((UndoEntry)undoHistory.get(historyIndex+1)).getLabel();
	}
	
	public void updateUndoRedoMenus() {
		if(Parser.debug) System.out.println("******* ******* ******* setUndoRedoMenus - Index: "+historyIndex);
		// The enable flags use the same bounds as undo and redo, and the menu and toolbar are
		// updated together.
		boolean undoState = (historyIndex>0) ? true : false;
		EditMenu.setUndoLabel(undoState, getUndoLabel());
		EditorToolBar.setUndoState(undoState, getUndoLabel());
		boolean redoState = (historyIndex<undoHistory.size()-1) ? true : false;
		EditMenu.setRedoLabel(redoState, getRedoLabel());
		EditorToolBar.setRedoState(redoState, getRedoLabel());
	}

	public void clearTree() {
		// The node under the root is replaced by a fresh category whose name comes from
		// NameGenerator.
		GrammarNode new_node = new GrammarNode(new NameGenerator().generate(), tree, SyntaxNode.KIND_CATEGORY); 
		if (tree instanceof RuleAST) {
			tree.replaceNode(tree.tail, new_node);
		}
		
		refreshView();
		// The selection is cleared through the panel that TreeBuilder returns.
		TreeBuilder.getTreePanel().clearSelection();
		tree.duplicate(tree.parent);
		
	}
	
	public void runCheckTree() {
		// Correctness, annotations, earlier results and checker history are reset before the
		// visitor runs; treeCorrect and checkItems are read after it.
		deselectNode();
		setTreeCorrect(true);
		clearAnnotations();
		clearCheckResults();
		treeChecker.clearHistory();
		tree.accept(new CheckTreeVisitor());
		repaint();
		if(isTreeCorrect()) {
			JOptionPane.showMessageDialog(main.frame,
				"The tree corresponds to the rules of the grammar.",
				"Check Tree",
				JOptionPane.PLAIN_MESSAGE);
		} else {
			// The grammar's modified flag is recorded here. It is restored at the end when only
			// the first history entry remains after cleanup.
			boolean dirtyState = FileManager.grammar.modified;
			int chkCount = checkItems.size();
			ParseError pe;
			for(int i=0; i<chkCount; i++) {
				pe = (ParseError)checkItems.get(i);
				// A false result from checkNode ends the walk through the items.
				if(treeChecker.checkNode(pe) == false) { break; }
				// When the dialog undid an edit, the items are collected again from the tree. The
				// loop then resumes at the selected node's item, one below because of i++. For
				// example, item 3 sets i to 2 and the next pass reads 3; when the node is not
				// found, i becomes -1 and the walk restarts at 0.
				if(treeChecker.wasUndone()) {
					checkItems = collectCheckItems();
					chkCount = checkItems.size();
					i = findCheckIndex();
					i--;
				}
			}
			removeCheckEntries();							// remove CheckTree Select 
			if(undoHistory.size() == 1) { FileManager.grammar.modified = dirtyState; }
		}
		deselectNode();
	}
	
	public void removeCheckEntries() {
		UndoEntry undoEntry = null;
		// The list is walked backwards so that removals never shift entries still to be visited.
		// Index 0 is never removed.
		for(int i=undoHistory.size()-1; i>0; i--) {		// skip first undoHistory entry
			undoEntry = (UndoEntry)undoHistory.get(i);
			if(undoEntry.getLabel().equals("CheckTree Select")) {
				undoHistory.remove(i);
				// The index drops by one when the removed entry is at or below it. For example,
				// index 4 with entry 2 removed gives 3.
				if(historyIndex >= i) { historyIndex--; }
			}
		}
		updateUndoRedoMenus();
	}
	
	public void exportJpeg() {
		if(tree==null) { return; }
		String title = "Save Tree As JPEG";
		
		String extension = ".jpg";
		String suffix = "JPEG";
		String suggestion = tree.getText()+extension;
		java.io.File writeTo = PgramFile.chooseSaveFile(title, extension, suffix, suggestion);
		if(writeTo == null) { return; }
		exporting = true;
		// The tree is laid out again with exporting set. The image is 10 pixels larger than the
		// content in each direction.
		contentSize = computeContentSize(false);
		int width = contentSize.width+10;
		int height = contentSize.height+10;
		
		// The tree is painted into an offscreen image, then copied into an RGB BufferedImage,
		// which is what the JPEG encoder encodes.
		Image i = createImage(width, height);
        Graphics g = i.getGraphics();

		tree.paint(g, 1, contentSize.width, contentSize.height, getWidth(), getHeight());
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D gg = bufferedImage.createGraphics();
        gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gg.drawImage(i, 0, 0, width, height, null);
        gg.dispose();
        
        java.io.OutputStream out;
		try {
			out = new java.io.BufferedOutputStream(new java.io.FileOutputStream(writeTo));
		} catch (java.io.FileNotFoundException e) {
			ErrorDialogs.show("Could not write to "+writeTo.toString());
			exporting = false;
			return;
		}
		JPEGImageEncoder en = JPEGCodec.createJPEGEncoder(out);
	    JPEGEncodeParam param = en.getDefaultJPEGEncodeParam(bufferedImage);
	    //quality is in the range from 0.0F to 1.0F
	    float quality = 1.0F;
	    // Quality 1.0 is the top of the range, and false leaves the quantization tables
	    // uncalculated from it.
	    param.setQuality(quality, false);
	    en.setJPEGEncodeParam(param);
	    try {
			en.encode(bufferedImage);
			out.close();
		} catch (IOException e) {
			ErrorDialogs.show("Failed to write to jpeg "+writeTo.toString());
			try { out.close(); } catch (IOException x) { }
			g.dispose();
		exporting = false;
			return;
		}

		g.dispose();
		exporting = false;
		// contentSize now holds the export layout, so refreshView lays the tree out again for the
		// screen.
		refreshView();
	}
	
	public void saveTree() {
		if(tree != null) { GrammarState.getInstance().saveTree(tree); }
	}
	
	public void copyTree() {
		if(tree == null) { return; }
		String defaultName = "Copy of "+tree.getLabel();
		String name = (String)JOptionPane.showInputDialog(
			main.frame, "Enter name of tree:", "Copy Tree", JOptionPane.PLAIN_MESSAGE,
			null, null, defaultName);
		// Cancelling the input dialog returns null, and then nothing is saved.
		if(name == null) { return; }
		GrammarState.getInstance().saveTreeAs(tree, name);
	}
	
	public void renameTree() {
		if(tree == null) { return; }
		String treeName = (String)JOptionPane.showInputDialog(
			main.frame, "Enter new name for tree:", "Rename Tree", JOptionPane.PLAIN_MESSAGE,
			null, null, tree.getLabel());
		if(treeName == null) { return; }
		// An unchanged name, or a refused overwrite, leaves the tree and its frame title as they
		// are.
		if(treeName.equals(tree.getLabel())){ return; }
		if(!GrammarState.getInstance().confirmOverwrite(tree, treeName)) { return; }
		// The frame title changes first, and then the renaming goes through TreeBuilder's panel.
		TreeBuilder.desktop.findFrame(tree.getLabel()).setTitle(treeName);
		TreeBuilder.getTreePanel().renameTree(tree, treeName);
	}
	
	// -------------- custom dimensions --------------
	
	public Dimension computeContentSize(boolean isPreferred) {
		// With no tree, the default panel size is used and cached.
		if(tree == null) {
			contentSize = new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);		// for getPreferredSize
			return contentSize;
		}
		// Layout needs the component's Graphics for text measurement; that Graphics is disposed
		// after use.
		Graphics g = getGraphics();
		contentSize = tree.layoutTree(g, isPreferred, exporting, this);
		g.dispose();
		return contentSize;
	}
	
	public Dimension getPreferredSize() {
		// Adds PADDING on every side, then raises each dimension to the default minimum. For
		// example, content 300x200 becomes 340x240, which is then raised to 370x350.
		Dimension d = computeContentSize(true);
		d.height += PADDING*2;
		d.width += PADDING*2;
		if(d.height<PREFERRED_HEIGHT) { d.height = PREFERRED_HEIGHT; }
		if(d.width<PREFERRED_WIDTH) { d.width = PREFERRED_WIDTH; }
		return d;
	}
	
	public Dimension getMinimumSize() {
		// Minimum and maximum both return the preferred size, so layout managers always see the
		// size of the tree's content.
		return getPreferredSize();
	}
	
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	// -------------- hover over support --------------
	
	public SyntaxNode nodeAt(int x, int y) {
		return tree.findNodeAt(x, y);
	}
	public String getToolTipText(MouseEvent e) {
		if(e==null) { return null;	}
		// Each tooltip request also records the hovered node, and the tooltip shows that node's
		// annotation text.
		hoverNode = nodeAt(e.getX(), e.getY());
		if(hoverNode != null) { return hoverNode.getAnnotationText(); }
		return null;
	}
	
	public void clearAnnotations() {				// called by runCheckTree
		tree.accept(new ClearTreeVisitor());
	}
	
	public boolean containsNode(GrammarNode clicked) {
		ContainmentVisitor cv = new ContainmentVisitor(clicked);
		tree.accept(cv);
		if(cv.isFound()) { return true; }
		return false;
	}	
	
	public java.util.ArrayList collectCheckItems() {
		ItemCollectorVisitor im = new ItemCollectorVisitor();
		tree.accept(im);
		return im.getCollected();
	}
	
	public int findCheckIndex() {			// called in runCheckTree
		SyntaxNode node = getSelectedNode();
		// Returns 0 when nothing is selected, when a whole rule is selected, or when no item
		// refers to the selected node.
		if(node == null || node instanceof RuleAST) { return 0; }
		ParseError pe;
		for(int i=0; i<checkItems.size(); i++) {
			pe = (ParseError)checkItems.get(i);
			if(node.equals(pe.getNode())) { return i; }
		}
		return 0;
	}
	
	// -------------- check rule support --------------
	public void addInsertion() {
		// Only a selected grammar node takes an insertion; a rule selection or no selection
		// returns early.
		SyntaxNode clicked = getSelectedNode();
		boolean addInsert = true;
		if(clicked == null || clicked instanceof RuleAST) { return; }
		GrammarNode gn = (GrammarNode)clicked;
		gn.addInsertion(addInsert);
		// History is pushed on the desktop's current editor, which is not necessarily this panel.
		TreePanel tp = TreeBuilder.desktop.currentEditor();
		SyntaxNode np = tp.tree;
		SyntaxNode anp = np.duplicate(np.parent);
		tp.pushHistory(anp, "Add Insertion");
	}
	
	public void addDeletion() {
		SyntaxNode clicked = getSelectedNode();
		boolean addInsert = false;
		if(clicked == null || clicked instanceof RuleAST) { return; }
		GrammarNode gn = (GrammarNode)clicked;
		// The same addInsertion call is used, and false marks a deletion instead of an insertion.
		gn.addInsertion(addInsert);
		TreePanel tp = TreeBuilder.desktop.currentEditor();
		SyntaxNode np = tp.tree;
		SyntaxNode anp= np.duplicate(np.parent);
		tp.pushHistory(anp, "Add Deletion");
	}
	
	public void removeInsertion() {
		SyntaxNode clicked = getSelectedNode();
		if(clicked == null || clicked instanceof RuleAST) { return; }
		GrammarNode gn = (GrammarNode)clicked;
		gn.removeInsertion();
	}
	
	
	// -------------- field access for grammar classes --------------
	
	public boolean isMovingRule() { return movingRule; }
	
	public void setEditingRule(GrammarNode rule) { editingRule = rule; }
	
	public GrammarNode getEditingRule() { return editingRule; }
	
	public boolean isTreeCorrect() { return treeCorrect; }
	
	public void setTreeCorrect(boolean state) { treeCorrect = state; }

}
