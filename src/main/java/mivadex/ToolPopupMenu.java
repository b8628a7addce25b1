/*
 * Builds a popup menu whose items are made from the actions of a fresh ToolbarActions, each with a
 * mnemonic. Every item except link-left-adjacent starts disabled. Nothing in this class enables
 * them later; the items are public fields, so that is done from outside the class.
 */
package mivadex;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * ToolPopupMenu is a popup menu with the node editing actions for the tree.
 */
public class ToolPopupMenu extends JPopupMenu {

	public JMenuItem newRootItem;
	public JMenuItem addDaughtersItem;
	public JMenuItem addLeftSisterItem;
	public JMenuItem deleteNodeItem;
	public JMenuItem terminateWithPhraseItem;
	public JMenuItem terminateWithWordItem;
	public JMenuItem addSentenceItem;
	public JMenuItem addMotherItem;
	public JMenuItem dominateLeftAdjacentItem;
	public JMenuItem dominateRightAdjacentItem;
	public JMenuItem linkLeftAdjacentItem;
	public JMenuItem removeAllDaughtersItem;
	public JMenuItem renameItem;
	public JMenuItem addSubscriptItem;
	public JMenuItem addSuperscriptItem;
	public JMenuItem setUpFeaturesItem;

	/**
	 * Constructor for ToolPopupMenu.
	 */
	public ToolPopupMenu() {

		// Each menu gets its own ToolbarActions. Because every item is made from an action, later
		// changes to that action's enabled state or name also reach the item.
		ToolbarActions tools=new ToolbarActions();

		newRootItem=this.add(tools.newRootAction);
		newRootItem.setMnemonic('r');
		newRootItem.setEnabled(false);

		addSentenceItem = this.add(tools.newSentenceAction);
		addSentenceItem.setMnemonic('s');
		addSentenceItem.setEnabled(false);

		// Rollover icon shown while the pointer is over the add-daughters item, loaded from
		// images/ beside the class.
		ImageIcon addDaughtersRolloverIcon = new ImageIcon(getClass().getResource("images/AddNodeToolRO22.gif"));
		addDaughtersItem=this.add(tools.addDaughtersAction);
		addDaughtersItem.setMnemonic('a');
		addDaughtersItem.setRolloverEnabled(true);
		addDaughtersItem.setRolloverIcon(addDaughtersRolloverIcon);
		addDaughtersItem.setEnabled(false);

		addLeftSisterItem = this.add(tools.addLeftSisterAction);
		addLeftSisterItem.setMnemonic('s');
		addLeftSisterItem.setEnabled(false);
		
		// Separators split the menu into groups: new roots, sentences and nodes; restructuring
		// around adjacent nodes; terminating; removing; renaming and scripts; features.
		this.addSeparator();

		addMotherItem=this.add(tools.addMotherAction);
		addMotherItem.setMnemonic('m');
		addMotherItem.setEnabled(false);

		dominateLeftAdjacentItem = this.add(tools.dominateLeftAdjacentAction);
		dominateLeftAdjacentItem.setMnemonic('d');
		dominateLeftAdjacentItem.setEnabled(false);

		dominateRightAdjacentItem=this.add(tools.dominateRightAdjacentAction);
		dominateRightAdjacentItem.setMnemonic('a');
		dominateRightAdjacentItem.setEnabled(false);

		linkLeftAdjacentItem = this.add(tools.linkLeftAdjacentAction);
		linkLeftAdjacentItem.setMnemonic('l');
		// This is the only item that starts enabled.
		linkLeftAdjacentItem.setEnabled(true);

		this.addSeparator();

		terminateWithWordItem=this.add(tools.terminateWithWordAction);
		terminateWithWordItem.setMnemonic('w');
		terminateWithWordItem.setEnabled(false);

		terminateWithPhraseItem = this.add(tools.terminateWithPhraseAction);
		terminateWithPhraseItem.setMnemonic('p');
		terminateWithPhraseItem.setEnabled(false);

		this.addSeparator();

		removeAllDaughtersItem=this.add(tools.removeAllDaughtersAction);
		removeAllDaughtersItem.setMnemonic('r');
		removeAllDaughtersItem.setEnabled(false);

		deleteNodeItem=this.add(tools.deleteNodeAction);
		deleteNodeItem.setMnemonic('d');
		deleteNodeItem.setEnabled(false);

		this.addSeparator();

		renameItem=this.add(tools.renameAction);
		renameItem.setMnemonic('m');
		renameItem.setEnabled(false);

		addSubscriptItem=this.add(tools.addSubscriptAction);
		addSubscriptItem.setMnemonic('b');
		addSubscriptItem.setEnabled(false);

		addSuperscriptItem=this.add(tools.addSuperscriptAction);
		addSuperscriptItem.setMnemonic('p');
		addSuperscriptItem.setEnabled(false);

		this.addSeparator();

		setUpFeaturesItem = this.add(tools.setUpFeaturesAction);
		setUpFeaturesItem.setMnemonic('f');
		setUpFeaturesItem.setEnabled(false);
	}
}
