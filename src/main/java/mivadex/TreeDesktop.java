/*
 * Multi-document desktop holding one GrammarFrame per open tree, found by its title, which is the
 * tree name. openTree builds a frame through createFrame, which activates it and so sets
 * currentFrame, then loads the tree into its view. Closing a frame runs a listener that removes
 * its Window menu item and calls onEditorClosed, which updates the count, disables editing once
 * none remain and otherwise activates another frame.
 */
package mivadex;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ToolTipManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class TreeDesktop extends JDesktopPane
{
    static final int DESKTOP_WIDTH = 700;		// Preferred width of the desktop
    static final int DESKTOP_HEIGHT = 600;	// Preferred height of the desktop
    static final int FRAME_WIDTH = 400;		// Width of each grammar frame
    static final int FRAME_HEIGHT = 400;		// Height of each grammar frame

    public ImageIcon blankIcon;

    /**
     * Raised in createFrame and lowered in onEditorClosed; the editing menu and tools are disabled
     * when it falls below one.
     */
    protected int frameCount = 0;
    /**
     * Cycles 0 to 9, moving each new frame 30 pixels across and 20 down per step before wrapping
     * to the corner.
     */
    protected int cascadeIndex = 0;
    protected ButtonGroup menuGroup; // Used to control selected menu items
    protected GrammarFrame currentFrame;
    protected SyntaxNode clipboardTree = null;
    /**
     * Cleared at the end of createFrame, so only the first frame created is maximized.
     */
    protected boolean maximizeNewFrames = true;

    public TreeDesktop()
    {
        setVisible(true);
        setPreferredSize(new Dimension(DESKTOP_WIDTH, DESKTOP_HEIGHT));
        menuGroup = new ButtonGroup();
        blankIcon = new ImageIcon(getClass().getResource("images/SmallBlank.gif"));
    }

    public void selectFrame(String frameName)
    {
        if (GrammarState.savingAsName.equals(frameName)) return;
        
        JInternalFrame[] frames = getAllFrames();

        // The first GrammarFrame whose title matches is restored from an icon and selected; a
        // vetoed change is ignored and the search still ends.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof GrammarFrame) {
                GrammarFrame frame = (GrammarFrame) frames[i];
                if (frame.getTitle().equals(frameName)) {
                    try {
                        if (frame.isIcon())
                            frame.setIcon(false);
                        frame.setSelected(true);
                    } catch (Exception e) {
                    }
                    return;
                }
            }
        }

        // Didn't find the frame so open the tree view
        openTree(frameName);
    }

    /**
     * Closing fires the listener installed by createFrame, so the menu item is removed and
     * onEditorClosed runs; only the first matching frame is closed.
     */
    public void closeFrame(String frameName)
    {
        JInternalFrame[] frames = getAllFrames();

        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof GrammarFrame) {
                GrammarFrame frame = (GrammarFrame) frames[i];
                if (frame.getTitle().equals(frameName)) {
                    try {
                        frame.setClosed(true);
                    } catch (Exception e) {
                    }
                    return;
                }
            }
        }
    }

	public GrammarFrame findFrame(String frameName)
	{
        JInternalFrame[] frames = getAllFrames();

        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof GrammarFrame) {
                GrammarFrame frame = (GrammarFrame) frames[i];
                if (frame.getTitle().equals(frameName)) {
					return frame;
				}
            }
        }
		return null;
	}


	// Open a view of the given tree
	public void openTree( String treeName)
	{	
		// Create the tree view frame
		createFrame(treeName);
		// createFrame ends by activating the new frame, so currentFrame here is the frame just
		// made.
		TreePanel tp = currentFrame.treeView;

		// Build the tree view and open it with the root node expanded
		tp.tree = (RuleAST)(GrammarState.getGrammar().getTree(treeName)).duplicate(GrammarState.getGrammar());
		// The hover node starts at the root, and a root not of root kind is expanded; an
		// ExpandException is ignored.
		tp.hoverNode = tp.tree;
		if(tp.tree.kind != GrammarState.ROOT_TYPE)
			try
			{
				tp.hoverNode.expand();
			}
			catch(ExpandException ex)
			{
			}
		// The style buttons are set here because the tree is assigned only after createFrame has
		// already activated the frame.
		EditorToolBar.updateStyleButtons(tp.tree.getTextStyleInherited());
			
		// Refresh the display
		tp.refreshView();
		
		// Make the frame current
		try {
			currentFrame.setSelected(true);
		} catch (Exception e) {}
		
		// Push this tree as the history base
		SyntaxNode treeClone = tp.tree.duplicate(tp.tree.parent);
		// The modified flag is saved and restored around pushHistory, so recording the
		// history base leaves it unchanged.
		boolean wasModified = FileManager.grammar.modified;
		tp.pushHistory(treeClone,"Add Tree");
		FileManager.grammar.modified = wasModified;
	}
	
    /* Create a new frame and its controlled components */
    public void createFrame(String treeName)
    {
		// Create the actual frame
		final GrammarFrame frame = new GrammarFrame(treeName);
	
        frameCount++;
		// For example cascadeIndex 3 places the frame at 90, 60; after index 9 at 270, 180 it
		// wraps back to 0, 0.
		int xpos = cascadeIndex * 30;
		int ypos = cascadeIndex * 20;
		frame.setBounds(xpos, ypos, FRAME_WIDTH, FRAME_HEIGHT);
		cascadeIndex = (cascadeIndex + 1) % 10;
		
		// Add the window to the menu and group the menu items
    	final JRadioButtonMenuItem item = frame.windowItem;
		EditMenu.windowMenu.add(item);
    	menuGroup.add(item);
    	item.setSelected(true);

        // Add the frame to the desktop pane
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Frames go into the default layer, the layer cascadeFrames and onEditorClosed look in.
        add(frame, JLayeredPane.DEFAULT_LAYER);
        frame.show();
		try
		{
			frame.setSelected(true);
		}
		catch (Exception e)
		{
		}
		if (maximizeNewFrames)
		{
			try
			{
				frame.setMaximum(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
		// Activation sets currentFrame, which openTree relies on right after this returns.
		activateFrame(frame);

		// Add the canvas mouse listeners (for mouse actions on the tree item display)
        frame.treeView.addMouseListener(CanvasMouseListener.getInstance());
        frame.treeView.addMouseMotionListener(new TreeMouseListener());

        // onEditorClosed runs before the current-frame check and may activate another frame; then
        // currentFrame no longer equals the closed frame and is kept.
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent e) {
                EditMenu.windowMenu.remove(frame.windowItem);
                menuGroup.remove(frame.windowItem);
				TreeBuilder.desktop.onEditorClosed();
				if(TreeBuilder.desktop.currentFrame == frame)
				{
					TreeBuilder.desktop.currentFrame = null;
				}
            }
            // Each activation, including a click on a frame, goes through activateFrame so menus
            // and toolbar follow the active tree.
            public void internalFrameActivated(InternalFrameEvent e) {
				TreeBuilder.desktop.activateFrame(frame);
            }
        });

		//Add the canvas tool tip to the manager so the tool tip system
		// knows to activate for this canvas
		ToolTipManager.sharedInstance().registerComponent(frame.treeView);
		
		// Enable the tree menu and the editing tools
        EditMenu.setTreeItemsEnabled(true);
        EditorToolBar.setEditingEnabled(true);
		maximizeNewFrames = false;
	
    }

	/**
	 * Menus, toolbar and style buttons are updated only once the frame holds a tree; the undo and
	 * redo menus, list selection and focus are updated in every case.
	 */
	public void activateFrame(GrammarFrame frame)
	{
		currentFrame = frame;
		
        try {
        	if (frame.isIcon())
        		frame.setIcon(false);
        } 
        catch (Exception e) 
        {
        }
		frame.windowItem.setSelected(true);
		
		currentFrame.treeView.updateUndoRedoMenus();
		if(currentFrame.treeView.tree != null)
		{
			EditMenu.updateMenus();
			EditorToolBar.updateToolbarState();
		}

		if(currentFrame.treeView.tree != null)
		{
			EditorToolBar.updateStyleButtons(currentFrame.treeView.tree.getTextStyleInherited());
		}
		
		// Select the tree in the tree list
		TreeBuilder.getTreePanel().setSelectedValue(frame.getTitle(),true);
		currentFrame.treeView.grabFocus();

	}
	
	/**
	 * Returns null while no frame is current, such as after the current one closes without another
	 * taking over.
	 */
	public TreePanel currentEditor() 
	{ 
		if(currentFrame == null)
			return null;
		
		return currentFrame.treeView;
	}

    /**
     * Each close fires that frame's closed listener, so onEditorClosed runs once per frame and may
     * activate frames about to close.
     */
    public void closeAllFrames() {
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof GrammarFrame) {
                GrammarFrame frame = (GrammarFrame) frames[i];
                try {
                    frame.setClosed(true);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Frames are placed in reverse array order, each 20 pixels further right and down; with three
     * frames index 2 sits at 0, 0 and index 0 at 40, 40. The selection is restored afterwards, and
     * an exception stops the loop.
     */
    public void cascadeFrames() {
        try {
            JInternalFrame current = getSelectedFrame();
            final JInternalFrame[] frames = getAllFramesInLayer(JLayeredPane.DEFAULT_LAYER);
            int x = 0;
            int y = 0;
            for (int i = frames.length - 1; i >= 0; i--) {
                frames[i].setMaximum(false);
                frames[i].setIcon(false);
                frames[i].setBounds(x, y, FRAME_WIDTH, FRAME_HEIGHT);
                x += 20;
                y += 20;
            }
            if (current != null)
                setSelectedFrame(current);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tiles every frame regardless of layer over the desktop's current size; with no frames it
     * returns at once.
     */
    public void tileFrames() {
        JInternalFrame[] frames = getAllFrames();
        if (frames.length == 0)
            return;
        layoutTiles(frames, getBounds());
    }

    /**
     * Lays frames out row by row in a grid whose column count is the integer square root of the
     * frame count, with a short last row spread across the full width. For 5 frames: sqrt 2, rows
     * 3, height a third of the desktop; frame 4 fills the bottom row alone and frames 0 to 3 form
     * a 2 by 2 grid above.
     */
    private static void layoutTiles(JInternalFrame frames[], Rectangle bounds) {
        int sqrt = (int) Math.sqrt(frames.length);
        // Number of rows and columns
        int rows, cols;
        // Cell height and width
        int width, height;
        rows = (int) Math.ceil((double) frames.length / sqrt);
        // Frames left for the last row, between 1 and sqrt; for 7 frames, 7 minus 2 times 3 gives
        // 1.
        int dr = frames.length - sqrt * (rows - 1);
        if (dr == 0) {
            rows--;
            height = bounds.height / rows;
        } else {
            height = bounds.height / rows;
            // A short last row is laid out here and taken off rows so the full-grid loop below
            // skips it.
            if (dr < sqrt) {
                rows--;
                width = bounds.width / dr;
                for (int i = 0; i < dr; i++) {
                    int index = sqrt * rows + i;
                    try {
                        if (frames.length == 1)
                            frames[index].setMaximum(true);
                        else
                            frames[index].setMaximum(false);
                        frames[index].setIcon(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    frames[index].setBounds(i * width, rows * height,
                            width, height);
                }
            }
        }
        cols = sqrt;
        width = bounds.width / cols;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                int index = j + i * cols;
                try {
                // A lone frame is maximized; otherwise each tile is restored from maximized and
                // iconified states.
                if (frames.length == 1)
                    frames[index].setMaximum(true);
                else
                    frames[index].setMaximum(false);
                    frames[index].setIcon(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                frames[index].setBounds(j * width, i * height, width, height);
            }
        }
    }

	/* Ask each editor to refresh its view */
    public void refreshEditors() {
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof GrammarFrame) {
                GrammarFrame frame = (GrammarFrame) frames[i];
                frame.treeView.refreshView();
            }
        }
    }

    /**
     * With frames left, a selected frame in the default layer is kept; otherwise the default-layer
     * frame at position 0, the front-most within that layer, is selected and activated.
     */
    public void onEditorClosed()
    {
		if (Parser.debug)
			System.out.println("******* ******* ******* ClosingTreeEditor: ");
		
		frameCount--;
		TreeBuilder.getTreePanel().clearSelection();
		if (frameCount < 1)
		{
	        EditMenu.setTreeItemsEnabled(false);
	        EditorToolBar.setEditingEnabled(false);
		}
		else
		{
			try {
				JInternalFrame current = getSelectedFrame();
				if(current != null && current.getLayer() == JLayeredPane.DEFAULT_LAYER.intValue())
				{
					if (Parser.debug)
						System.out.println("******* ******* ******* ClosingTreeEditor - selected frame exists: " + current.getTitle());
					return;
				}

				final JInternalFrame[] frames = getAllFramesInLayer(JLayeredPane.DEFAULT_LAYER);
				for (int i = frames.length - 1; i >= 0; i--) 
				{
					if (Parser.debug)
						System.out.println("******* ******* ******* ClosingTreeEditor: " + frames[i].getTitle() + " - position: " + getPosition(frames[i]));

					if(getPosition(frames[i]) == 0)
					{
						setSelectedFrame(frames[i]);
						activateFrame((GrammarFrame)frames[i]);
						return;
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * The current tree panel, as currentEditor.
	 */
	public TreePanel getCurrentTree() 
	{
		return currentEditor();
	}
	
	/**
	 * The subtree held by cut and copy, which paste and dragging read back.
	 */
	public SyntaxNode getClipboardTree() 
	{
		return clipboardTree;
	}
	
	public void  setClipboardTree(SyntaxNode t)
	{
		// Stores the given node as is; null empties the clipboard.
		clipboardTree = t;
	}

	/**
	 * Closes every tree frame and empties the clipboard, for a new, opened or closed project.
	 */
	public void clear()
	{
		// Closing each frame runs onEditorClosed, which disables the editing tools once the last
		// closes; maximizeNewFrames is not reset, so later frames open unmaximized.
		closeAllFrames();
		clipboardTree = null;
	}
    
	}
