package mivadex;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * ToolPopupMenu is a popup menu with the node editing actions for the tree.
 */
public class ToolPopupMenu extends JPopupMenu {

	public JMenuItem firstItem;
	public JMenuItem addNodeItem;
	public JMenuItem thirdItem;
	public JMenuItem fourthItem;
	public JMenuItem fifthItem;
	public JMenuItem sixthItem;
	public JMenuItem seventhItem;
	public JMenuItem eighthItem;
	public JMenuItem ninthItem;
	public JMenuItem tenthItem;
	public JMenuItem eleventhItem;
	public JMenuItem twelfthItem;
	public JMenuItem thirteenthItem;
	public JMenuItem fourteenthItem;
	public JMenuItem fifteenthItem;
	public JMenuItem sixteenthItem;

	/**
	 * Constructor for ToolPopupMenu.
	 */
	public ToolPopupMenu() {

		// All items are bound to this one ToolbarActions instance. The order of the add calls, not
		// the field names, sets the menu order.
		ToolbarActions tools=new ToolbarActions();

		firstItem=this.add(tools.newRootAction);
		firstItem.setMnemonic('r');
		firstItem.setEnabled(false);

		seventhItem = this.add(tools.newSentenceAction);
		seventhItem.setMnemonic('s');
		seventhItem.setEnabled(false);

		// Loaded relative to this class's package; the image must exist there or construction
		// fails.
		ImageIcon add16Icon2 = new ImageIcon(getClass().getResource("images/AddNodeToolRO22.gif"));
		addNodeItem=this.add(tools.addDaughtersAction);
		addNodeItem.setMnemonic('a');
		addNodeItem.setRolloverEnabled(true);
		addNodeItem.setRolloverIcon(add16Icon2);
		addNodeItem.setEnabled(false);

		thirdItem = this.add(tools.addLeftSisterAction);
		thirdItem.setMnemonic('s');
		thirdItem.setEnabled(false);
		
		this.addSeparator();

		eighthItem=this.add(tools.addMotherAction);
		eighthItem.setMnemonic('m');
		eighthItem.setEnabled(false);

		ninthItem = this.add(tools.dominateLeftAdjacentAction);
		ninthItem.setMnemonic('d');
		ninthItem.setEnabled(false);

		tenthItem=this.add(tools.dominateRightAdjacentAction);
		tenthItem.setMnemonic('a');
		tenthItem.setEnabled(false);

		eleventhItem = this.add(tools.linkLeftAdjacentAction);
		eleventhItem.setMnemonic('l');
		// linkLeftAdjacent is the only item enabled from the start. Every other item stays
		// disabled until something enables it.
		eleventhItem.setEnabled(true);

		this.addSeparator();

		sixthItem=this.add(tools.terminateWithWordAction);
		sixthItem.setMnemonic('w');
		sixthItem.setEnabled(false);

		fifthItem = this.add(tools.terminateWithPhraseAction);
		fifthItem.setMnemonic('p');
		fifthItem.setEnabled(false);

		this.addSeparator();

		twelfthItem=this.add(tools.removeAllDaughtersAction);
		twelfthItem.setMnemonic('r');
		twelfthItem.setEnabled(false);

		fourthItem=this.add(tools.deleteNodeAction);
		fourthItem.setMnemonic('d');
		fourthItem.setEnabled(false);

		this.addSeparator();

		thirteenthItem=this.add(tools.renameAction);
		thirteenthItem.setMnemonic('m');
		thirteenthItem.setEnabled(false);

		fourteenthItem=this.add(tools.addSubscriptAction);
		fourteenthItem.setMnemonic('b');
		fourteenthItem.setEnabled(false);

		fifteenthItem=this.add(tools.addSuperscriptAction);
		fifteenthItem.setMnemonic('p');
		fifteenthItem.setEnabled(false);

		this.addSeparator();

		sixteenthItem = this.add(tools.setUpFeaturesAction);
		sixteenthItem.setMnemonic('f');
		sixteenthItem.setEnabled(false);
	}
}
