package mivadex;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * ToolPopupMenu is a popup menu with the node editing actions for the tree.
 */
public class ToolPopupMenu extends JPopupMenu {

	public JMenuItem addTreeItem;
	public JMenuItem terminateItem;
	public JMenuItem addDaughtersItem;
	public JMenuItem addSisterItem;
	public JMenuItem deleteItem;
	public JMenuItem moveItem;
	public JMenuItem addSentenceItem;
	public JMenuItem addMotherItem;
	public JMenuItem addParentItem;
	public JMenuItem addAncestorItem;
	public JMenuItem addLeftSisterItem;
	public JMenuItem highlightItem;
	public JMenuItem renameItem;
	public JMenuItem addFeaturesItem;
	public JMenuItem subscriptItem;
	public JMenuItem superscriptItem;

	/**
	 * Constructor for ToolPopupMenu.
	 */
	public ToolPopupMenu() {

		// All items are bound to this one ToolbarActions instance. The order of the add calls, not
		// the field names, sets the menu order.
		ToolbarActions tools=new ToolbarActions();

		addTreeItem=this.add(tools.newRootAction);
		addTreeItem.setMnemonic('r');
		addTreeItem.setEnabled(false);

		addSentenceItem = this.add(tools.newSentenceAction);
		addSentenceItem.setMnemonic('s');
		addSentenceItem.setEnabled(false);

		// Loaded relative to this class's package; the image must exist there or construction
		// fails.
		ImageIcon addDaughtersRolloverIcon = new ImageIcon(getClass().getResource("images/AddNodeToolRO22.gif"));
		terminateItem=this.add(tools.addDaughtersAction);
		terminateItem.setMnemonic('a');
		terminateItem.setRolloverEnabled(true);
		terminateItem.setRolloverIcon(addDaughtersRolloverIcon);
		terminateItem.setEnabled(false);

		addDaughtersItem = this.add(tools.addLeftSisterAction);
		addDaughtersItem.setMnemonic('s');
		addDaughtersItem.setEnabled(false);
		
		this.addSeparator();

		addMotherItem=this.add(tools.addMotherAction);
		addMotherItem.setMnemonic('m');
		addMotherItem.setEnabled(false);

		addParentItem = this.add(tools.dominateLeftAdjacentAction);
		addParentItem.setMnemonic('d');
		addParentItem.setEnabled(false);

		addAncestorItem=this.add(tools.dominateRightAdjacentAction);
		addAncestorItem.setMnemonic('a');
		addAncestorItem.setEnabled(false);

		addLeftSisterItem = this.add(tools.linkLeftAdjacentAction);
		addLeftSisterItem.setMnemonic('l');
		// linkLeftAdjacent is the only item enabled from the start. Every other item stays
		// disabled until something enables it.
		addLeftSisterItem.setEnabled(true);

		this.addSeparator();

		moveItem=this.add(tools.terminateWithWordAction);
		moveItem.setMnemonic('w');
		moveItem.setEnabled(false);

		deleteItem = this.add(tools.terminateWithPhraseAction);
		deleteItem.setMnemonic('p');
		deleteItem.setEnabled(false);

		this.addSeparator();

		highlightItem=this.add(tools.removeAllDaughtersAction);
		highlightItem.setMnemonic('r');
		highlightItem.setEnabled(false);

		addSisterItem=this.add(tools.deleteNodeAction);
		addSisterItem.setMnemonic('d');
		addSisterItem.setEnabled(false);

		this.addSeparator();

		renameItem=this.add(tools.renameAction);
		renameItem.setMnemonic('m');
		renameItem.setEnabled(false);

		addFeaturesItem=this.add(tools.addSubscriptAction);
		addFeaturesItem.setMnemonic('b');
		addFeaturesItem.setEnabled(false);

		subscriptItem=this.add(tools.addSuperscriptAction);
		subscriptItem.setMnemonic('p');
		subscriptItem.setEnabled(false);

		this.addSeparator();

		superscriptItem = this.add(tools.setUpFeaturesAction);
		superscriptItem.setMnemonic('f');
		superscriptItem.setEnabled(false);
	}
}
