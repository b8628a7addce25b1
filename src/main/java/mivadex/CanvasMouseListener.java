/*
 * Turns mouse gestures on the active tree editor into selections, tree edits and a context menu,
 * and exposes those edits as actions on the selected node. State lives on the TreePanel that
 * TreeBuilder.desktop reports as current, and in static fields, not in the listener. A press
 * selects a node, grabs a curve handle, places a paste or arms a drag. A release ends a curve edit
 * or a dragged cut, a double-click adds or expands nodes, and a popup trigger fits the menu to the
 * node under the pointer. Many actions push a duplicate of the tree as a named history entry and
 * refresh the view.
 */
package mivadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Has no per-instance state. Each handler and action looks up the current editor again, so one
 * listener serves whichever TreePanel is active when the event arrives.
 */
public class CanvasMouseListener implements MouseListener {
    /**
     * Type codes passed to addScript: SUBSCRIPT edits the node's subscript and SUPERSCRIPT its
     * superscript. addSubscript and addSuperscript are shorthands for the two.
     */
    public static final int SUBSCRIPT = 0;
    public static final int SUPERSCRIPT = 1;
    public static final int CHOICE_2 = 2;
    public static final int CHOICE_3 = 3;
    public static final int CHOICE_4 = 4;
    public static final int CHOICE_5 = 5;
    private static CanvasMouseListener INSTANCE = new CanvasMouseListener();

    /**
     * Each call constructs a new listener. Since the class declares only static fields, separate
     * listeners behave the same.
     */
    public static CanvasMouseListener getInstance() {
        return new CanvasMouseListener();
    }

    /**
     * Private, so outside code obtains listeners only through getInstance.
     */
    private CanvasMouseListener() {
    }

    /**
     * Acts only on primary-button clicks. A click on empty canvas clears the selection, and a
     * single click on a node just selects it. A double-click also edits the tree at that node. The
     * closing refresh runs only after a double-click or a click with another button.
     */
    public void mouseClicked(MouseEvent me) {
        if (Parser.debug) System.out.println("******* ******* mouseClicked: ");

        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        // Each click starts from the default text format. selectNode below replaces it with the
        // clicked node's inherited style, so TreeBuilder.fontFormat follows the selection.
        TreeBuilder.fontFormat = TreeBuilder.getDefaultTextFormat();

        // With no tree in the editor the click does nothing at all, not even a refresh.
        if (canvas.tree == null) return;

        // BUTTON1_MASK in the modifiers marks the primary button. Clicks with other buttons skip
        // straight to the refresh.
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            SyntaxNode current_position = canvas.nodeAt(me.getX(), me.getY());
            // Over empty canvas the click clears the selection and ends curve editing, then
            // returns before the refresh at the end.
            if (current_position == null) {
                clearSelection();
                removeEditMove();
                return;
            } else {
                selectNode(current_position);
                if (current_position instanceof RuleAST) {
                }
                // getClickCount is 1 for a single click, so only repeated clicks reach the edits
                // below. The node is already selected, and that selection is what addDaughter and
                // addDominatingNode read.
                if (me.getClickCount() == 1) return;
            }
            // Any curve being edited stops being adjusted before the tree changes.
            removeEditMove();
            canvas.hoverNode = current_position;
            // anchorNode and hoverNode both record the double-clicked node. The edits below branch
            // on anchorNode's class and kind.
            canvas.anchorNode = canvas.hoverNode;

            if (canvas.anchorNode != null) {
                // Without assisted drawing the edit depends on the grammar mode: tree mode adds
                // daughters, and any other mode adds a dominating node.
                if (!GrammarState.assistedDrawOn) {
                    if (GrammarState.getMode() == GrammarState.MODE_TREE) {
                        // In tree mode a GrammarNode of phrase, word or feature kind takes no
                        // daughters this way. For example, a double-click on a word leaf leaves
                        // the tree unchanged, while one on an ordinary label calls addDaughter.
                        if (canvas.anchorNode instanceof GrammarNode
                                && (((GrammarNode) canvas.anchorNode).kind == SyntaxNode.KIND_PHRASE
                                || ((GrammarNode) canvas.anchorNode).kind == SyntaxNode.KIND_WORD
                                || ((GrammarNode) canvas.anchorNode).kind == SyntaxNode.KIND_FEATURE))
                            return;
                        else
                            addDaughter();
                    } else {
                        // Outside tree mode only feature nodes are skipped. Every other node gets
                        // a new mother through addDominatingNode.
                        if (canvas.anchorNode instanceof GrammarNode
                                && (((GrammarNode) canvas.anchorNode).kind == SyntaxNode.KIND_FEATURE))
                            return;
                        else
                            addDominatingNode();
                    }
                } else {
                    // Assisted drawing expands the node from the grammar. A duplicate of the whole
                    // tree is taken first, so a cancelled expansion can be rolled back to exactly
                    // this state.
                    RuleAST savePreviousRoot = (RuleAST) canvas.tree.duplicate(canvas.tree.parent);
                    try {
                        // When the node is the head of its rule, the rule itself is expanded
                        // rather than the head label.
                        if ((canvas.anchorNode.parent instanceof RuleAST)
                                && (canvas.anchorNode == ((RuleAST) canvas.anchorNode.parent).head))
                            ((RuleAST) canvas.anchorNode.parent).expand();
                        else
                            canvas.anchorNode.expand();

                        // The history label depends on the node kind: a KIND_FINAL node records
                        // Add Word, and any other node records Add Daughter(s). The entry is
                        // pushed only when expand returned normally.
                        if (canvas.anchorNode.kind == SyntaxNode.KIND_FINAL)
                            canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Add Word");
                        else
                            canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Add Daughter(s)");
                    } catch (ExpandException e) {
                        if (Parser.debug)
                            System.out.println("******* ******* CancelExpandException caught");
                        // ExpandException aborts the expansion. The snapshot replaces the tree,
                        // discarding any partial change, and no history entry is pushed.
                        canvas.tree = savePreviousRoot;
                    }
                }
            }
            // After any double-click edit, the selection is cleared through
            // TreeBuilder.getTreePanel().
            TreeBuilder.getTreePanel().clearSelection();
        }
        if (Parser.debug)
            System.out.println("******* ******* ListenerExpand mouseClicked");
        canvas.refreshView();
    }

    /**
     * Handles a press in strict priority: a curve handle first, then a pending paste, then
     * ordinary selection with either an armed drag or a popup. Each earlier case returns before
     * the later ones run.
     */
    public void mousePressed(MouseEvent me) {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();

        Point pt = me.getPoint();
        // An adjusted node's handle is tested first, so a press on it wins over paste placement
        // and selection.
        if (canvas.hasAdjustedNode()) {
            SyntaxNode targetNode = canvas.findAdjustedNode();
            Point2D targetPt = targetNode.getLabelPoint(true);
            double pX = targetPt.getX();
            double pY = targetPt.getY();

            int boxSize = ArrowPainter.handleSize;
            // The handle is a square of side ArrowPainter.handleSize centred on the label point.
            // With a label point of (120, 80) and a size of 8, it spans 116 to 124 across and 76
            // to 84 down.
            Rectangle2D r = new Rectangle2D.Double(pX - boxSize / 2, pY - boxSize / 2, boxSize, boxSize);
            if (r.contains(pt)) {
                // The press is consumed here: the selection is not changed and no drag is armed.
                // mouseReleased ends the edit and records it.
                canvas.setEditingCurve(true);
                return;
            }
        }

        // While a paste is being placed, a press places the clipboard node and leaves that mode. It
        // neither selects nor starts a drag.
        if (canvas.isPlacingPaste()) {
            // The target comes from the canvas and is passed to placeNodeAt with the press
            // position. Paste mode, the target and the paste-before node are reset even when
            // placeNodeAt declines the target.
            SyntaxNode tree = canvas.getPasteTarget();
            placeNodeAt(tree, me.getX(), me.getY());
            canvas.setPlacingPaste(false);
            canvas.setPasteTarget(null);
            canvas.setPasteBeforeNode(null);
            // The paste target loses its highlight whether or not the paste was placed.
            tree.setHighlighted(false);
            return;
        }

        // Every other press moves the selection to the node under the pointer, or clears it over
        // empty canvas, and keeps hoverNode in step.
        SyntaxNode current_position = canvas.nodeAt(me.getX(), me.getY());
        if (current_position != null) {
            selectNode(current_position);
            canvas.hoverNode = current_position;
        } else {
            clearSelection();
            canvas.hoverNode = null;
        }
        // Only a node below the top level that is neither kind 10 nor an InsertionNode can be
        // dragged, and not by the popup button; any other press may open the popup instead.
        if ((current_position != null) && !me.isPopupTrigger()
                && !current_position.isTopLevel()
                && current_position.kind != SyntaxNode.KIND_FEATURE
                && !(current_position instanceof InsertionNode)) {
            // Only arms a drag. mouseReleased clears this flag on every release.
            canvas.setDragPending(true);
        } else
            maybeShowPopup(me);
    }

    /**
     * Closes whatever a press started. It disarms a pending drag, records a curve edit, completes
     * or cancels a dragged cut, and ends a rule move, then offers the popup if this release is the
     * trigger.
     */
    public void mouseReleased(MouseEvent me) {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();

        canvas.setDragPending(false);

        if (canvas.isEditingCurve()) {
            canvas.setEditingCurve(false);
            // A finished curve edit is pushed as Edit Curve, so the handle drag becomes its own
            // history entry.
            canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Edit Curve");
        }

        // While a subtree is dragged, a release with no selected node restores cutTree and cancels
        // the cut. With a selection, it pastes there. Both paths return without a popup.
        if (canvas.isDraggingSubtree()) {
            if (canvas.getSelectedNode() == null) {
                // The clipboard is emptied before the earlier tree is put back, so the cancelled
                // cut leaves nothing to paste.
                TreeBuilder.desktop.setClipboardTree(null);
                canvas.tree = canvas.cutTree;
                canvas.refreshView();
                canvas.cutTree = null;
                canvas.setDraggingSubtree(false);
                canvas.setCursor(Cursor.getDefaultCursor());
                return;
            }
            // With a selected node under the release, pasteSelection puts the dragged subtree
            // there.
            canvas.pasteSelection();
            canvas.setDraggingSubtree(false);
            canvas.setCursor(Cursor.getDefaultCursor());
            return;
        }
        // Releasing ends a rule move and forgets the node the moved rule would have been placed
        // before.
        if (canvas.isMovingRule()) {
            canvas.setMovingRule(false);
            canvas.setPasteBeforeNode(null);
        }
        // Releases that ended a curve edit or a rule move still reach the popup check. A release
        // that ended a dragged subtree does not.
        maybeShowPopup(me);
    }

    /**
     * Called from both mousePressed and mouseReleased, because platforms differ on which of the
     * two events reports isPopupTrigger.
     */
    private void maybeShowPopup(MouseEvent me) {
        if (me.isPopupTrigger()) {
            showPopup(me);
        }
    }

    /**
     * Builds the context menu for the node under the pointer. The node is selected and may be
     * replaced by its parent, and a set of yes/no facts about it is derived. Those facts, the
     * assisted-drawing switch and the grammar mode then decide which menu items are shown and
     * enabled before the menu is placed on screen.
     */
    private void showPopup(MouseEvent me) {
        if (!me.isPopupTrigger()) return;

        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode current_position = null;

        // Without a tree no node can be hit, so the empty-canvas branch below is taken.
        if (canvas.tree != null) {
            TreeBuilder.getTreePanel().clearSelection();
            canvas.hoverNode = canvas.nodeAt(me.getX(), me.getY());
            current_position = canvas.hoverNode;
            canvas.anchorNode = current_position;
        }

        int mode = GrammarState.getMode();
        if (current_position != null)
            selectNode(current_position);

        if (current_position != null) {
            // node items are shown, the tree creation items are hidden
            canvas.toolPopup.newRootItem.setVisible(false);
            canvas.toolPopup.addSentenceItem.setVisible(false);
            canvas.toolPopup.addDaughtersItem.setVisible(true);
            canvas.toolPopup.addLeftSisterItem.setVisible(true);
            canvas.toolPopup.deleteNodeItem.setVisible(true);
            canvas.toolPopup.addMotherItem.setVisible(true);
            canvas.toolPopup.dominateLeftAdjacentItem.setVisible(true);
            canvas.toolPopup.dominateRightAdjacentItem.setVisible(true);
            canvas.toolPopup.linkLeftAdjacentItem.setVisible(true);
            canvas.toolPopup.terminateWithWordItem.setVisible(true);
            canvas.toolPopup.terminateWithPhraseItem.setVisible(true);
            canvas.toolPopup.renameItem.setVisible(true);
            canvas.toolPopup.addSubscriptItem.setVisible(true);
            canvas.toolPopup.addSuperscriptItem.setVisible(true);
            canvas.toolPopup.setUpFeaturesItem.setVisible(true);

            // A label that is not itself expandable stands for its parent, so the checks below
            // apply to the enclosing node. Insertion nodes and members of a feature list are kept
            // as they are.
            if (!current_position.isExpandable()
                    && !(current_position instanceof InsertionNode)
                    && !(current_position.parent instanceof FeatureList))
                current_position = current_position.parent;

            boolean composed = false;
            if (current_position.isCompound()) composed = true;
            // endsInTerminal is true for a rule whose tail is a single GrammarNode of phrase or
            // word kind. Such a rule gets the dominate-adjacent items disabled.
            boolean endsInTerminal = false;
            if (current_position instanceof RuleAST) {
                if (((RuleAST) current_position).tail instanceof GrammarNode) {
                    if (((GrammarNode) ((RuleAST) current_position).tail).kind == SyntaxNode.KIND_PHRASE
                            || ((GrammarNode) ((RuleAST) current_position).tail).kind == SyntaxNode.KIND_WORD)
                        endsInTerminal = true;
                }
            }

            // A neighbour counts as a sister only if it exists in the same SeqAST and is not
            // compound, so the first daughter in a sequence never has a left sister.
            boolean hasLeftSister = false;
            if (current_position.parent instanceof SeqAST) {
                SyntaxNode leftSister = ((SeqAST) current_position.parent).getLeftSibling(current_position);
                if ((leftSister != null) && !leftSister.isCompound())
                    hasLeftSister = true;
            }

            boolean hasRightSister = false;
            if (current_position.parent instanceof SeqAST) {
                SyntaxNode rightSister = ((SeqAST) current_position.parent).getRightSibling(current_position);
                if ((rightSister != null) && !rightSister.isCompound())
                    hasRightSister = true;
            }

            boolean isLeaf = false;
            if (current_position instanceof GrammarNode) {
                isLeaf = true;
            }

            // isRoot marks a node whose parent is the tree container itself. The first two
            // non-assisted branches below disable Delete for such a node.
            boolean isRoot = false;
            if (current_position.parent == canvas.tree) {
                isRoot = true;
            }

            boolean isRule = false;
            if (current_position instanceof RuleAST) {
                isRule = true;
            }

            boolean constraintFound = false;
            // A node counts as found when findTransformedRule returns a non-null result, and as
            // defined when findCategory does; the text itself is never inspected here.
            if (GrammarState.getGrammar().findTransformedRule(
                    current_position.getText()) != null) {
                constraintFound = true;
            }

            boolean constraintDefined = false;
            if (GrammarState.getGrammar().findCategory(
                    current_position.getText()) != null) {
                constraintDefined = true;
            }

            boolean expandedNodeFound = false;
            if (canvas.hasExpandedNode()) {
                expandedNodeFound = true;
            }

            boolean expanded = false;
            if (current_position.isExpanded()) {
                expanded = true;
            }

            boolean adjusted = false;
            if (current_position.isAdjusted()) {
                adjusted = true;
            }

            boolean moved = false;
            if (current_position.isMoved()) {
                moved = true;
            }

            boolean canMoveTo = false;
            if (current_position.isMoveTarget()) {
                canMoveTo = true;
            }

            boolean canMoveTransfer = false;
            if (current_position.isMoveTransfer()) {
                canMoveTransfer = true;
            }

            boolean insideFeatureList = false;
            if (current_position.parent instanceof FeatureList) {
                insideFeatureList = true;
            }

            boolean insertedFeatureList = false;
            if (current_position instanceof InsertionNode) {
                insertedFeatureList = true;
            }

            if (Parser.debug) System.out.println("******* ******* node has been clicked: " + current_position.toString());
            // Without assisted drawing there are three menus: one for a plain node, one for a
            // compound node, and one for a node in, or forming, a feature list.
            if (!GrammarState.assistedDrawOn) {
                if (!composed && !insideFeatureList && !insertedFeatureList) {
                    if (Parser.debug)
                        System.out.println("******* ******* non-final node has been clicked and no constraints");
                    canvas.toolPopup.newRootItem.setEnabled(true);
                    canvas.toolPopup.addDaughtersItem.setEnabled(true);
                    canvas.toolPopup.addMotherItem.setEnabled(true);
                    // Each dominate-adjacent item needs a non-compound sister on that side and a
                    // rule that does not end in a terminal. A node whose left neighbour is
                    // compound gets both the left dominate item and the link item disabled.
                    canvas.toolPopup.dominateLeftAdjacentItem.setEnabled(!endsInTerminal && hasLeftSister);
                    canvas.toolPopup.dominateRightAdjacentItem.setEnabled(!endsInTerminal && hasRightSister);
                    canvas.toolPopup.linkLeftAdjacentItem.setEnabled(hasLeftSister);
                    canvas.toolPopup.terminateWithWordItem.setEnabled(true);
                    canvas.toolPopup.terminateWithPhraseItem.setEnabled(true);
                    canvas.toolPopup.renameItem.setEnabled(true);
                    canvas.toolPopup.addSubscriptItem.setEnabled(true);
                    canvas.toolPopup.addSuperscriptItem.setEnabled(true);
                    canvas.toolPopup.setUpFeaturesItem.setEnabled(true);
                    canvas.toolPopup.removeAllDaughtersItem.setEnabled(isRule);
                    // A node directly under the tree container can neither gain a left sister nor
                    // be deleted from this menu.
                    canvas.toolPopup.addLeftSisterItem.setEnabled(!isRoot);
                    canvas.toolPopup.deleteNodeItem.setEnabled(!isRoot);
                } else if (!insideFeatureList && !insertedFeatureList) {
                    if (Parser.debug)
                        System.out.println("******* ******* final node has been clicked and no constraints");
                    canvas.toolPopup.newRootItem.setEnabled(true);
                    canvas.toolPopup.addDaughtersItem.setEnabled(false);
                    canvas.toolPopup.addLeftSisterItem.setEnabled(false);
                    canvas.toolPopup.deleteNodeItem.setEnabled(!isRoot);
                    canvas.toolPopup.addMotherItem.setEnabled(true);
                    canvas.toolPopup.dominateLeftAdjacentItem.setEnabled(false);
                    canvas.toolPopup.dominateRightAdjacentItem.setEnabled(false);
                    canvas.toolPopup.linkLeftAdjacentItem.setEnabled(false);
                    canvas.toolPopup.terminateWithWordItem.setEnabled(false);
                    canvas.toolPopup.terminateWithPhraseItem.setEnabled(false);
                    canvas.toolPopup.renameItem.setEnabled(true);
                    canvas.toolPopup.addSubscriptItem.setEnabled(true);
                    canvas.toolPopup.addSuperscriptItem.setEnabled(true);
                    canvas.toolPopup.setUpFeaturesItem.setEnabled(true);
                    canvas.toolPopup.removeAllDaughtersItem.setEnabled(isRule);
                } else {
                    canvas.toolPopup.newRootItem.setEnabled(true);
                    canvas.toolPopup.addDaughtersItem.setEnabled(false);
                    canvas.toolPopup.addLeftSisterItem.setEnabled(false);
                    canvas.toolPopup.deleteNodeItem.setEnabled(true);
                    canvas.toolPopup.addMotherItem.setEnabled(false);
                    canvas.toolPopup.dominateLeftAdjacentItem.setEnabled(false);
                    canvas.toolPopup.dominateRightAdjacentItem.setEnabled(false);
                    canvas.toolPopup.linkLeftAdjacentItem.setEnabled(false);
                    canvas.toolPopup.terminateWithWordItem.setEnabled(false);
                    canvas.toolPopup.terminateWithPhraseItem.setEnabled(false);
                    canvas.toolPopup.renameItem.setEnabled(true);
                    canvas.toolPopup.addSubscriptItem.setEnabled(true);
                    canvas.toolPopup.addSuperscriptItem.setEnabled(true);
                    canvas.toolPopup.setUpFeaturesItem.setEnabled(!insideFeatureList);
                    canvas.toolPopup.removeAllDaughtersItem.setEnabled(false);
                }
            } else {
                // With assisted drawing the grammar decides. A node with a transformed rule but no
                // category gets addDaughtersItem and terminateWithPhraseItem on and
                // terminateWithWordItem off. A node with neither gets only terminateWithWordItem
                // on.
                if (!composed && !insideFeatureList) {
                    if (Parser.debug)
                        System.out.println("******* ******* non-final node has been clicked and constraints");
                    canvas.toolPopup.terminateWithPhraseItem.setEnabled(constraintFound && !constraintDefined);
                    canvas.toolPopup.deleteNodeItem.setEnabled(false);
                    canvas.toolPopup.renameItem.setEnabled(false);
                    canvas.toolPopup.addDaughtersItem.setEnabled(constraintFound);
                    canvas.toolPopup.terminateWithWordItem.setEnabled(constraintDefined || !constraintFound);
                } else {
                    // A compound or feature-list node under assisted drawing can only be renamed,
                    // or deleted when it is not directly under the tree container.
                    if (Parser.debug)
                        System.out.println("******* ******* final node has been clicked and constraints");
                    canvas.toolPopup.terminateWithPhraseItem.setEnabled(false);
                    canvas.toolPopup.deleteNodeItem.setEnabled(!isRoot);
                    canvas.toolPopup.renameItem.setEnabled(true);
                    canvas.toolPopup.addDaughtersItem.setEnabled(false);
                    canvas.toolPopup.terminateWithWordItem.setEnabled(false);
                }
                // These items are the same for every node under assisted drawing: no mother,
                // adjacency or left-sister edits, while scripts, features and New Root stay
                // available.
                canvas.toolPopup.newRootItem.setEnabled(true);
                canvas.toolPopup.addMotherItem.setEnabled(false);
                canvas.toolPopup.dominateLeftAdjacentItem.setEnabled(false);
                canvas.toolPopup.dominateRightAdjacentItem.setEnabled(false);
                canvas.toolPopup.linkLeftAdjacentItem.setEnabled(false);
                canvas.toolPopup.addLeftSisterItem.setEnabled(false);
                canvas.toolPopup.addSubscriptItem.setEnabled(true);
                canvas.toolPopup.addSuperscriptItem.setEnabled(true);
                canvas.toolPopup.setUpFeaturesItem.setEnabled(true);
                canvas.toolPopup.removeAllDaughtersItem.setEnabled(isRule);
            }
        } else {
            // Over empty canvas only the tree-creation item for the current mode is shown and
            // enabled: newRootItem in tree mode, addSentenceItem in sentence mode. Every node item
            // is disabled.
            clearSelection();

            canvas.toolPopup.newRootItem.setEnabled(mode == GrammarState.MODE_TREE);
            canvas.toolPopup.newRootItem.setVisible(mode == GrammarState.MODE_TREE);
            canvas.toolPopup.addSentenceItem.setEnabled(mode == GrammarState.MODE_SENTENCE);
            canvas.toolPopup.addSentenceItem.setVisible(mode == GrammarState.MODE_SENTENCE);
            canvas.toolPopup.addDaughtersItem.setEnabled(false);
            canvas.toolPopup.addLeftSisterItem.setEnabled(false);
            canvas.toolPopup.deleteNodeItem.setEnabled(false);
            canvas.toolPopup.addMotherItem.setEnabled(false);
            canvas.toolPopup.linkLeftAdjacentItem.setEnabled(false);
            canvas.toolPopup.dominateLeftAdjacentItem.setEnabled(false);
            canvas.toolPopup.dominateRightAdjacentItem.setEnabled(false);
            canvas.toolPopup.terminateWithWordItem.setEnabled(false);
            canvas.toolPopup.terminateWithPhraseItem.setEnabled(false);
            canvas.toolPopup.addSubscriptItem.setEnabled(false);
            canvas.toolPopup.renameItem.setEnabled(false);
            canvas.toolPopup.addSuperscriptItem.setEnabled(false);
            canvas.toolPopup.setUpFeaturesItem.setEnabled(false);
            canvas.toolPopup.removeAllDaughtersItem.setEnabled(false);
        }

        if (me.isPopupTrigger()) {
            if (current_position != null)
                selectNode(current_position);
            // Opening the menu also ends any curve editing.
            removeEditMove();

            // keep the popup menu on the screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The menu is taken to be 380 pixels high (200 + 6 * 30) and 230 wide. If the
            // pointer's screen position plus that size and a 35-pixel margin passes the screen
            // edge, the menu opens above or left of the pointer instead. For example, on a
            // 1080-pixel-high screen, a click at canvas y 100 with the canvas at screen y 600
            // gives 600 + 100 + 380 + 35 = 1115, so y becomes 100 - 380 = -280.
            int layoutHeight = 200 + 6 * 30;
            int layoutWidth = 230;
            int yFromBottomOfScreen = me.getY() + (int) canvas.getLocationOnScreen().getY();
            int xFromRightSideOfScreen = me.getX() + (int) canvas.getLocationOnScreen().getX();

            int x = me.getX();
            int y = me.getY();
            if (yFromBottomOfScreen + layoutHeight + 35 > screenSize.getHeight())
                y = me.getY() - layoutHeight;
            if (xFromRightSideOfScreen + layoutWidth + 35 > screenSize.getWidth())
                x = me.getX() - layoutWidth;

            // x and y are in the coordinates of the component that received the event.
            canvas.toolPopup.show(me.getComponent(), x, y);
        }
    }

    /**
     * Runs FlagResetVisitor over the whole tree, clearing the previous selection; canvas.tree
     * must not be null.
     */
    public void clearSelectionFlags() {
        // selectNode, clearSelection, selectAll and selectSubtreeOf call this before setting their
        // own mark, so each starts from a tree with the earlier marks reset.
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        FlagResetVisitor cmv = new FlagResetVisitor();
        canvas.tree.accept(cmv);
    }

    /**
     * Selects the whole tree. It clears earlier marks, sets the satisfied flag on the root and
     * takes the root's inherited text style as the current format. It then repaints and updates
     * the menus and toolbar.
     */
    public void selectAll() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        clearSelectionFlags();
        canvas.tree.setSatisfied(true);
        TreeBuilder.fontFormat = canvas.tree.getTextStyleInherited();
        canvas.repaint();
        EditMenu.updateMenus();
        EditorToolBar.updateToolbarState();
        TreeStringVisitor tsv = new TreeStringVisitor();
        canvas.tree.accept(tsv);
    }

    /**
     * A node must be selected; a top-level selection selects the whole tree.
     */
    public void selectSubtree() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if (selectedNode.isTopLevel()) {
            selectAll();
            return;
        }
        // Other selections go to selectSubtreeOf, whose guards may leave them unchanged.
        selectSubtreeOf(selectedNode);
    }

    /**
     * Only a node that is neither a rule nor expandable, and whose parent is a RuleAST, can be
     * selected this way; the parent rule is selected.
     */
    public void selectSubtreeOf(SyntaxNode selectedNode) {
        // Each guard returns silently and leaves the current selection as it was: a null node, a
        // rule, an expandable node, or a node not directly inside a rule.
        if (selectedNode == null) return;
        if (selectedNode instanceof RuleAST) return;
        if (selectedNode.isExpandable()) return;
        if (!(selectedNode.parent instanceof RuleAST)) return;

        // The parent rule is marked with the same satisfied flag that selectAll sets on the root,
        // and its inherited style becomes the current format.
        clearSelectionFlags();
        ((RuleAST) selectedNode.parent).setSatisfied(true);
        TreeBuilder.fontFormat = selectedNode.parent.getTextStyleInherited();
        TreeBuilder.desktop.currentEditor().repaint();
        EditMenu.updateMenus();
        EditorToolBar.updateToolbarState();
    }

    /**
     * Pastes a duplicate of the clipboard tree relative to node. The duplicate goes either before
     * the canvas's paste-before node or in as a new daughter, and the change is recorded as Move
     * or Paste.
     */
    public void placeNodeAt(SyntaxNode node, int x, int y) {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        boolean endsInTerminal = false;
        // A node under a rule that ends in a phrase or word terminal cannot take the paste, and
        // neither can an expandable node. Both return before the clipboard is read.
        if (node.parent instanceof RuleAST)
            if (((RuleAST) node.parent).tail instanceof GrammarNode)
                if (((GrammarNode) ((RuleAST) node.parent).tail).kind == SyntaxNode.KIND_PHRASE
                        || ((GrammarNode) ((RuleAST) node.parent).tail).kind == SyntaxNode.KIND_WORD)
                    endsInTerminal = true;
        if (node.isExpandable() || endsInTerminal) return;
        SyntaxNode copy = TreeBuilder.desktop.getClipboardTree().duplicate((SyntaxNode) null);
        SyntaxNode dragSyntaxNode = canvas.getPasteBeforeNode();
        // With a node to paste before, the copy becomes its left sibling. Otherwise a rule head is
        // replaced by its rule, which then gets the copy as a daughter.
        if (dragSyntaxNode != null) {
            dragSyntaxNode.insertLeftSibling(copy);
            // The node that now has the pasted left sibling has its terminal flag cleared.
            dragSyntaxNode.setTerminal(false);
            // pasteIsMove decides whether the entry is recorded as "Move" or "Paste".
            if (canvas.pasteIsMove)
                canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Move");
            else
                canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Paste");
            canvas.refreshView();
        } else {
            // A rule head stands for its rule here, so the pasted subtree becomes a daughter of
            // the rule rather than of the head label.
            if (node.parent instanceof RuleAST && ((RuleAST) node.parent).head == node)
                node = node.parent;

            node.setFlagged(true);
            node.addDaughter(node, copy);

            if (canvas.pasteIsMove)
                canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Move");
            else
                canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Paste");
            canvas.refreshView();
        }
    }

    /**
     * Selects a node. It resets earlier marks, sets the node's auto-expand flag and takes the
     * node's inherited style as the current format, then repaints and updates the menus and
     * toolbar.
     */
    public void selectNode(SyntaxNode selectedNode) {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        // Every selection change goes through clearSelectionFlags first.
        clearSelectionFlags();
        selectedNode.setAutoExpand(true);
        TreeBuilder.fontFormat = selectedNode.getTextStyleInherited();
        canvas.repaint();
        // The node's bounds are scrolled into view, so a node outside the visible area is shown
        // once selected.
        canvas.scrollRectToVisible(selectedNode.bounds);
        EditMenu.updateMenus();
        EditorToolBar.updateToolbarState();
    }

    /**
     * Only repaint is needed from the editor, so it is held as a plain Component. The menus and
     * toolbar are refreshed to match the cleared selection.
     */
    public void clearSelection() {
        Component canvas = TreeBuilder.desktop.currentEditor();
        clearSelectionFlags();
        canvas.repaint();
        EditMenu.updateMenus();
        EditorToolBar.updateToolbarState();
    }

    /**
     * Adds daughters below the selected node, or below its parent when the selection is a
     * non-expandable label; a rule selection or no selection does nothing. Only the assisted path
     * expands from the grammar and records a history entry. There, an ExpandException restores the
     * snapshot, as in mouseClicked.
     */
    public void addDaughter() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        if (Parser.debug) System.out.println("******* ******* addNode");
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (Parser.debug)
            System.out.println("******* ******* selectedNode: " + selectedNode);
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        if (!GrammarState.assistedDrawOn)
            selectedNode.addDaughters();
        else {
            RuleAST savePreviousRoot = (RuleAST) canvas.tree.duplicate(canvas.tree.parent);
            try {
                selectedNode.expandDaughters();
                canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent),
                        "Add Daughter(s)");
            } catch (ExpandException e) {
                if (Parser.debug)
                    System.out.println("******* ******* CancelExpandException caught");
                canvas.tree = savePreviousRoot;
            }
        }
        canvas.refreshView();
    }

    /**
     * Gives the selected node, or its parent when the selection is not expandable, a new mother
     * through addMother. A rule selection or no selection does nothing, and no history entry is
     * pushed here.
     */
    public void addDominatingNode() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        System.out.println("******* ******* addDominatingNode");
        if (Parser.debug) System.out.println("******* ******* canvas.current_position: "
                + canvas.hoverNode.toString());
        if (Parser.debug) System.out.println("******* ******* canvas.root: "
                + canvas.tree.toString());
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        selectedNode.addMother();
        canvas.refreshView();
    }

    /**
     * Inserts a new left sister through addLeftSister. It uses the same resolution as the other
     * actions: no selection or a rule does nothing, and a non-expandable label acts through its
     * parent. No history entry is pushed here.
     */
    public void addSisterBefore() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        selectedNode.addLeftSister();
        canvas.refreshView();
    }

    /**
     * Links the resolved node to its left neighbour. The popup enables this only when a
     * non-compound left sister exists.
     */
    public void linkLeftAdjacent() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        selectedNode.linkLeftAdjacentNode();
        canvas.refreshView();
    }

    /**
     * Right-hand counterpart of linkLeftAdjacent, calling linkRightAdjacentNode on the resolved
     * node.
     */
    public void linkRightAdjacent() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        selectedNode.linkRightAdjacentNode();
        canvas.refreshView();
    }

    /**
     * Makes the resolved node dominate its left neighbour. The popup offers this only when the
     * rule does not end in a terminal and a non-compound left sister exists.
     */
    public void dominateLeftAdjacent() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        selectedNode.dominateLeftAdjacentNode();
        canvas.refreshView();
    }

    /**
     * Right-hand counterpart of dominateLeftAdjacent. In the popup it is guarded by
     * hasRightSister.
     */
    public void dominateRightAdjacent() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        selectedNode.dominateRightAdjacentNode();
        canvas.refreshView();
    }

    /**
     * Asks for a new label for the selected node. Unlike most actions it does not move to the
     * parent: the selection itself is renamed.
     */
    public void renameNode() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (Parser.debug) System.out.println("******* ******* renameNode");
        if (Parser.debug) System.out.println("******* ******* selectedNode: " + selectedNode);
        String text = ((GrammarNode) selectedNode).getText();
        // When the current text is the caret placeholder "^" of a blank node, the dialog
        // starts blank, or with the empty-set sign for kinds 4 and 5. The cast to GrammarNode
        // requires the selection to be one.
        if ((text.equals(new CaretOperator().getText()))) {
            if (selectedNode.kind == SyntaxNode.KIND_PHRASE ||
                    selectedNode.kind == SyntaxNode.KIND_WORD)
                text = "\u2205";
            else
                text = "";
        }

        SymbolInputDialog input_dialog = new SymbolInputDialog(main.frame, "Rename", "Enter the new name:");
        // TreeBuilder.dialog points at the dialog only while show() runs, and is reset to null
        // right after.
        TreeBuilder.dialog = input_dialog;
        input_dialog.setText(text);
        input_dialog.show();
        TreeBuilder.dialog = null;
        if (input_dialog.getAccepted()) {
            String label = input_dialog.getText();
            // Only an accepted dialog changes the label. The entered text passes through
            // SyntaxNode.decodeLabel before it is stored.
            selectedNode.setLabel(SyntaxNode.decodeLabel(label));
        }
        canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Rename");
        canvas.refreshView();
    }

    /**
     * Edits the feature list of a selected GrammarNode through FeatureDialog. Existing feature
     * nodes are matched by label and reused, new labels become fresh feature nodes, and labels
     * removed in the dialog drop out.
     */
    public void addFeatures() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        // Only a GrammarNode has features. Any other selection returns without a history entry.
        if (!(selectedNode instanceof GrammarNode))
            return;

        GrammarNode gNode = (GrammarNode) selectedNode;

        ArrayList features = null;
        Map map = new HashMap();
        // Without children there is no list to preload, so the dialog starts empty and keeps its
        // default layout.
        if (gNode.hasChildren()) {
            features = gNode.getFeatures();
            int chN = features.size();
            String remFeature[] = null;
            remFeature = new String[chN];

            // existing features by their label
            for (int count = 0; count < chN; count++) {
                // Each child is indexed by its text. If two children share a label, the later one
                // holds the map entry.
                GrammarNode child = (GrammarNode) features.get(count);
                remFeature[count] = child.getText();
                map.put(remFeature[count], child);
            }
        }
        ArrayList newFeatures = new ArrayList();
        FeatureDialog dialog = new FeatureDialog(main.frame);
        if (features != null) {
            dialog.setFeatures(features);
            // The dialog starts with the child group's stacked setting, and the result is passed
            // back through setChildren.
            dialog.setVerticalLayout(gNode.getChildGroup().getStacked());
        }

        dialog.show();
        if (dialog.isConfirmed()) {
            Object[] arrayOfFeatures = dialog.getFeatures();
            // Example: with existing features a and b and a confirmed result of b and c, the new
            // list holds the existing b node and a new feature node c, and a is dropped.
            for (int i = 0; i < arrayOfFeatures.length; i++) {
                GrammarNode newNode = (GrammarNode) map.get((String) arrayOfFeatures[i]);
                if (newNode == null) {
                    map.remove((String) arrayOfFeatures[i]);
                    String id = (String) arrayOfFeatures[i];
                    newFeatures.add(new GrammarNode(id, null, SyntaxNode.KIND_FEATURE));
                } else
                    newFeatures.add(newNode);
            }
            gNode.setChildren(newFeatures, dialog.isVerticalLayout());
        }
        canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Add Features");
        canvas.refreshView();
    }

    /**
     * Shorthand for addScript with SUBSCRIPT.
     */
    public void addSubscript() {
        addScript(SUBSCRIPT);
    }

    /**
     * Shorthand for addScript with SUPERSCRIPT.
     */
    public void addSuperscript() {
        addScript(SUPERSCRIPT);
    }

    /**
     * Applies color through a ColorVisitor started at the root and records a Highlight entry. It
     * then repaints without a full view refresh.
     */
    public void highlight(Color color) {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        ColorVisitor visitor = new ColorVisitor(color);
        canvas.tree.accept(visitor);
        canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Highlight");
        canvas.repaint();
        EditMenu.updateMenus();
        EditorToolBar.updateToolbarState();
    }

    /**
     * Sets the subscript or superscript of the selected node from an input dialog prefilled with
     * the current value. The label is then rebuilt as the node's text followed by both scripts,
     * each wrapped in its tag pair.
     */
    public void addScript(int type) {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (Parser.debug) System.out.println("******* ******* addSubscript");
        if (Parser.debug) System.out.println("******* ******* selectedNode: " + selectedNode);
        String newLabel = null;
        String oldScript = null;
        // The selection is read as a GrammarNode to fetch the script being edited, which becomes
        // the dialog's initial value.
        if (type == SUBSCRIPT)
            oldScript = ((GrammarNode) selectedNode).getSubscript();
        else if (type == SUPERSCRIPT)
            oldScript = ((GrammarNode) selectedNode).getSuperscript();
        if (type == SUBSCRIPT || type == SUPERSCRIPT) {
            String suffix = "Subscript";
            if (type == SUPERSCRIPT) suffix = "Superscript";
            newLabel = (String)
                    JOptionPane.showInputDialog(main.frame,
                            "Enter the " + suffix + ":",
                            "Add " + suffix,
                            JOptionPane.PLAIN_MESSAGE,
                            null,
                            null,
                            oldScript);
            // A cancelled dialog returns null and leaves the node and history untouched.
            if (newLabel == null) return;
        }

        // Both scripts are read back, so the one not being edited is kept when the label is
        // rebuilt.
        String sub = ((GrammarNode) selectedNode).getSubscript();
        String sup = ((GrammarNode) selectedNode).getSuperscript();
        String open = "";
        String close = "";
        if (type == SUBSCRIPT)
            sub = newLabel;
        if (type == SUPERSCRIPT)
            sup = newLabel;

        if (sub.equals(""))
            sub = "";
        else
            sub = "<" + open + "sub" + close + ">" + sub +
                    "<" + open + "/sub" + close + ">";

        if (sup.equals(""))
            sup = "";
        else
            sup = "<" + open + "sup" + close + ">" + sup +
                    "<" + open + "/sup" + close + ">";

        // getText supplies the base text. The wrapped subscript always comes before the wrapped
        // superscript, whichever one was edited.
        selectedNode.setLabel(selectedNode.getText() + sub + sup);
        if (type == SUBSCRIPT)
            canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Add Subscript");
        else
            canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Add Superscript");
        canvas.refreshView();
    }

    /**
     * removeNode does the removal and the refresh, and this wrapper adds the Delete history entry.
     */
    public void deleteNode() {
        removeNode();
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        // No history entry is pushed while a subtree is dragged, that is, while a cut is pending.
        if (!canvas.isDraggingSubtree())
            canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Delete");
    }

    /**
     * Unlinks the selected node in a way that depends on what it is: an insertion node, a rule, a
     * node of the final kind, a rule head, or another label. No history entry is pushed here.
     */
    public void removeNode() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if (selectedNode == null) return;
        // A node whose parent is the tree container is never removed. showPopup uses the same
        // parent test for isRoot.
        if (selectedNode.parent == canvas.tree) return;

        // An insertion node is detached by clearing the insertion slot of its parent, which must
        // be a GrammarNode.
        if (selectedNode instanceof InsertionNode) {
            ((GrammarNode) selectedNode.parent).setInsertion(null);
            canvas.refreshView();
            return;
        }

        if (selectedNode instanceof RuleAST) {
            // ClearMovesVisitor runs over the subtree before it is unlinked.
            prepareForRemoval(selectedNode);
            selectedNode.parent.replaceNode(selectedNode, null);
        } else if (selectedNode.kind == SyntaxNode.KIND_FINAL) {
            SyntaxNode rule = selectedNode.parent;
            prepareForRemoval(rule);
            rule.parent.replaceNode(rule, null);
        } else {
            if ((selectedNode.parent instanceof RuleAST) &&
                    (((RuleAST) selectedNode.parent).head == selectedNode)) {
                // removing the head keeps the daughters in place of the rule
                SyntaxNode parent_node = selectedNode.parent;
                // Move links of the rule, and of the node it was moved from, are cleared before
                // the rule disappears.
                clearMoveLinks(parent_node);
                if (parent_node.moveFrom != null) {
                    clearMoveLinks(parent_node.moveFrom);
                }
                // The rule's tail takes the rule's place in the grandparent. Deleting a head label
                // therefore removes one level of structure while its daughters stay.
                parent_node.parent.replaceNode(parent_node, ((RuleAST) parent_node).tail);
            } else {
                prepareForRemoval(selectedNode);
                selectedNode.parent.replaceNode(selectedNode, null);
            }
        }
        if (Parser.debug) System.out.println("******* ******* removeNode");
        if (Parser.debug) System.out.println("******* ******* root: " + canvas.tree.toString());
        canvas.refreshView();
    }

    /**
     * Marks the resolved node as the source of a movement. moveTo later finds it through
     * findExpandedNode.
     */
    public void moveFrom() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        clearMoveLinks(selectedNode);
        // clearMoveLinks resets the expanded flag, so setting it has to come after that call.
        selectedNode.setExpanded(true);
        if (Parser.debug) System.out.println("******* ******* addToRootList");
        canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Move From");
        if (Parser.debug) System.out.println("******* ******* repaint");
        canvas.repaint();
        EditMenu.updateMenus();
        EditorToolBar.updateToolbarState();
    }

    /**
     * Completes a movement started by moveFrom, taking the resolved selection as the target and
     * findExpandedNode's result as the pending source.
     */
    public void moveTo() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        if (Parser.debug) System.out.println("******* ******* moveTo");
        if (Parser.debug) System.out.println("******* ******* root: " + canvas.tree.toString());
        SyntaxNode moveToNode = canvas.findExpandedNode();
        // Choosing the source itself as the target cancels the pending movement by clearing its
        // expanded flag, with no history entry.
        if (moveToNode == selectedNode) {
            moveToNode.setExpanded(false);
        } else {
            // Both ends get the same index from nextChildIndex. The source points to the target
            // through setMoveTo, and the target points back through setMoveFrom.
            int moveIndex = canvas.nextChildIndex();

            moveToNode.setMoveTo(selectedNode);
            moveToNode.setMoveIndex(moveIndex);
            selectedNode.setMoveFrom(moveToNode);
            selectedNode.setMoveTargetIndex(moveIndex);
            if (Parser.debug) System.out.println("******* ******* addToRootList");
            canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Move To");
            if (Parser.debug) System.out.println("******* ******* repaint");
            canvas.refreshView();
        }
    }

    /**
     * Resolves the selection like the other actions, and refreshes the view only when that node
     * reports isMoved.
     */
    public void transferMove() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (Parser.debug) System.out.println("******* ******* moveTransfer");
        if (Parser.debug) System.out.println("******* ******* root: " + canvas.tree.toString());
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;

        if (!selectedNode.isMoved()) return;

        if (Parser.debug) System.out.println("******* ******* addToRootList");
        if (Parser.debug) System.out.println("******* ******* repaint");
        canvas.refreshView();
    }

    /**
     * Detaches node from its movement. The target it points to drops its link, and the node's move
     * state, offset and expanded flag are reset. Curve editing also ends. A null node is ignored.
     */
    public void clearMoveLinks(SyntaxNode node) {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        if (node == null) return;

        if (Parser.debug) System.out.println("******* ******* root: " + canvas.tree.toString());
        SyntaxNode moveTarget = node.getMoveTo();
        if (moveTarget != null) {
            moveTarget.removeMoveTarget();
        }

        node.clearMove();
        node.resetMoveOffset(true);
        node.setExpanded(false);

        removeEditMove();
        canvas.refreshView();
    }

    /**
     * Clears the movement on the resolved node through clearMoveLinks and records Cancel Movement.
     */
    public void cancelMove() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (Parser.debug) System.out.println("******* ******* removeMove");
        if (Parser.debug) System.out.println("******* ******* root: " + canvas.tree.toString());
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;

        clearMoveLinks(selectedNode);

        canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Cancel Movement");
        if (Parser.debug) System.out.println("******* ******* repaint");
        canvas.refreshView();
    }

    /**
     * Ends curve editing. It is called on empty clicks, double-click edits, popups and move
     * changes.
     */
    public void removeEditMove() {
        if (Parser.debug) System.out.println("removeEditMove ");
        // Only the node returned by findAdjustedNode loses its adjusted flag.
        SyntaxNode editMoveAST = TreeBuilder.desktop.currentEditor().findAdjustedNode();
        if (editMoveAST != null) {
            if (Parser.debug) System.out.println("removeEditMove: editMoveAST != null ");
            editMoveAST.setAdjusted(false);
        }
    }

    /**
     * Starts curve editing by giving the resolved node its adjusted flag. That flag makes
     * mousePressed test for a hit on the node's handle.
     */
    public void editMove() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (Parser.debug) System.out.println("******* ******* editMove");
        if (Parser.debug) System.out.println("******* ******* root: " + canvas.tree.toString());

        if (selectedNode.isExpandable())
            selectedNode.setAdjusted(true);
        else
            selectedNode.parent.setAdjusted(true);

        if (Parser.debug) System.out.println("******* ******* addToRootList");
        if (Parser.debug) System.out.println("******* ******* repaint");
        canvas.refreshView();
    }

    /**
     * Leaves curve editing without a history entry. The Edit Curve entry comes from mouseReleased
     * when a handle drag ends.
     */
    public void fixCurve() {
        removeEditMove();
    }

    /**
     * Deletes around hoverNode, the node under the last press or click, rather than the selected
     * node. A phrase or word leaf goes together with the chain of ancestors above it. A rule whose
     * tail is not a single GrammarNode is replaced by its tail.
     */
    public void deleteSelection() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        if (canvas.hoverNode == null) return;
        if (Parser.debug) System.out.println("******* ******* root: " + canvas.tree.toString());
        if (canvas.hoverNode instanceof GrammarNode) {
            if (((GrammarNode) canvas.hoverNode).kind == SyntaxNode.KIND_PHRASE ||
                    ((GrammarNode) canvas.hoverNode).kind == SyntaxNode.KIND_WORD) {
                SyntaxNode ast = canvas.hoverNode.parent;
                canvas.hoverNode.parent.replaceNode(canvas.hoverNode, null);

                // remove the ancestors up to the enclosing list or the root
                SyntaxNode ancestor = ((RuleAST) ast).head;
                // The walk starts at the head of the leaf's rule. Each pass unlinks the current
                // node and moves to the head of the parent rule, or to the parent itself when that
                // is not a rule, stopping at a ListNode or the root.
                while (!(ancestor instanceof ListNode) &&
                        ancestor != canvas.tree) {
                    SyntaxNode newAst = ancestor.parent;
                    ancestor.parent.replaceNode(ancestor, null);
                    // The root keeps its tail, so the walk ends there.
                    if (newAst instanceof RuleAST && newAst != canvas.tree)
                        ancestor = ((RuleAST) newAst).head;
                    else
                        ancestor = newAst;
                }
            }
        } else if (canvas.hoverNode instanceof RuleAST) {
            // A rule whose tail is a single GrammarNode is left alone, and nothing is recorded.
            if (((RuleAST) canvas.hoverNode).tail instanceof GrammarNode)
                return;

            // Otherwise the rule gives way to its tail, as removeNode does for a deleted head.
            canvas.hoverNode.parent.replaceNode(
                    canvas.hoverNode, ((RuleAST) canvas.hoverNode).tail);
        }
        if (Parser.debug) System.out.println("******* ******* addToRootList");
        canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent), "Delete");
        if (Parser.debug) System.out.println("******* ******* repaint");
        canvas.refreshView();
    }

    /**
     * Acts only when the selection is a non-expandable label. Its parent rule loses its tail after
     * the moves inside it are cleared, and Remove Daughter(s) is recorded. An expandable selection
     * changes nothing.
     */
    public void removeDaughters() {
        // remove daughters of the selected node
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        if (Parser.debug) System.out.println("******* ******* removeDaughters");
        if (Parser.debug) System.out.println("******* ******* root: " + canvas.tree.toString());
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable()) {
            selectedNode = selectedNode.parent;

            SyntaxNode ruleNode = selectedNode;
            prepareForRemoval(((RuleAST) ruleNode).tail);
            ((RuleAST) ruleNode).removeTail();

            if (Parser.debug) System.out.println("******* ******* addToRootList");
            canvas.pushHistory(canvas.tree.duplicate(canvas.tree.parent),
                    "Remove Daughter(s)");
            if (Parser.debug) System.out.println("******* ******* repaint");
            canvas.refreshView();
        }
    }

    /**
     * Used by removeNode and removeDaughters just before a subtree is unlinked.
     */
    public void prepareForRemoval(SyntaxNode node) {
        node.accept(new ClearMovesVisitor());
    }

    /**
     * Ends the resolved node with a phrase through terminateWithPhrase. No history entry is pushed
     * here.
     */
    public void addPhrase() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        if (Parser.debug) System.out.println("******* ******* addPhrase TO DO");
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        selectedNode.terminateWithPhrase();

        canvas.refreshView();
    }

    /**
     * Ends the resolved node with a word. addWordFrom receives the same node as both receiver and
     * argument.
     */
    public void addWord() {
        TreePanel canvas = TreeBuilder.desktop.currentEditor();
        if (Parser.debug) System.out.println("******* ******* addWord TO DO");
        SyntaxNode selectedNode = canvas.getSelectedNode();
        if ((selectedNode == null) ||
                (selectedNode instanceof RuleAST)) return;
        if (!selectedNode.isExpandable())
            selectedNode = selectedNode.parent;
        selectedNode.addWordFrom(selectedNode);

        canvas.refreshView();
    }

    /**
     * Entering the canvas selects and focuses the editor's frame, so the frame takes focus as soon
     * as the pointer is over it. Any exception from either call is ignored.
     */
    public void mouseEntered(MouseEvent me) {
        try {
            TreeBuilder.desktop.currentFrame.setSelected(true);
            TreeBuilder.desktop.currentFrame.grabFocus();
        } catch (Exception e) {
        }
    }

    /**
     * Leaving the canvas does nothing.
     */
    public void mouseExited(MouseEvent me) {
    }

}
