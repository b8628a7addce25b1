/*
 * Builds a popup menu whose items are each bound to an action from a new ToolbarActions object, in
 * four groups divided by separators: new sentence; mother and dominance items; link items; then
 * delete, rename and subscript. Each JMenuItem is kept in a public field so other code can enable
 * or disable it after construction.
 */
package mivadex;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * EditPopupMenu is a popup menu built from the toolbar actions.
 */
public class EditPopupMenu extends JPopupMenu {

    public JMenuItem deleteItem;
    public JMenuItem renameItem;
    public JMenuItem addSubscriptItem;
    public JMenuItem newSentenceItem;
    public JMenuItem addMotherItem;
    public JMenuItem linkLeftAdjacentItem;
    public JMenuItem linkRightAdjacentItem;
    public JMenuItem dominateLeftAdjacentItem;
    public JMenuItem dominateRightAdjacentItem;

    /**
     * Construct a new EditPopupMenu.
     */
    public EditPopupMenu() {
        ToolbarActions actions = new ToolbarActions();
        // JPopupMenu.add(Action) creates the menu item from the action and returns it, which is
        // why the result is stored here and then given its mnemonic.
        newSentenceItem = add(actions.newSentenceAction);
        newSentenceItem.setMnemonic('s');
        newSentenceItem.setEnabled(true);
        addSeparator();

        addMotherItem = add(actions.addMotherAction);
        addMotherItem.setMnemonic('o');
        addMotherItem.setEnabled(true);

        dominateLeftAdjacentItem = add(actions.dominateLeftAdjacentAction);
        dominateLeftAdjacentItem.setMnemonic('d');
        dominateLeftAdjacentItem.setEnabled(true);

        dominateRightAdjacentItem = add(actions.dominateRightAdjacentAction);
        dominateRightAdjacentItem.setMnemonic('a');
        dominateRightAdjacentItem.setEnabled(true);

        addSeparator();
        linkLeftAdjacentItem = add( actions.linkLeftAdjacentAction );
        linkLeftAdjacentItem.setMnemonic('l');
        linkLeftAdjacentItem.setEnabled(true);

        linkRightAdjacentItem = add( actions.linkRightAdjacentAction );
        linkRightAdjacentItem.setMnemonic('r');
        linkRightAdjacentItem.setEnabled(true);

        addSeparator();
        // Delete, rename and subscript start disabled while every item above starts enabled, so
        // these three become usable only when other code enables them through their public fields.
        deleteItem = add(actions.deleteSelectionAction);
        deleteItem.setMnemonic('d');
        deleteItem.setEnabled(false);

        addSeparator();
        renameItem = add(actions.renameAction);
        renameItem.setMnemonic('m');
        renameItem.setEnabled(false);

        addSubscriptItem = add(actions.addSubscriptAction);
        addSubscriptItem.setMnemonic('s');
        addSubscriptItem.setEnabled(false);
    }
}
