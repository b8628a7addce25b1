package mivadex;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * EditPopupMenu is a popup menu built from the toolbar actions.
 */
public class EditPopupMenu extends JPopupMenu {

    public JMenuItem deleteItem;
    public JMenuItem moveItem;
    public JMenuItem saveItem;
    public JMenuItem showItem;
    public JMenuItem openItem;
    public JMenuItem lockItem;
    public JMenuItem renameItem;
    public JMenuItem duplicateItem;
    public JMenuItem addItem;

    /**
     * Construct a new EditPopupMenu.
     */
    public EditPopupMenu() {
        ToolbarActions actions = new ToolbarActions();
        showItem = add(actions.newSentenceAction);
        showItem.setMnemonic('s');
        showItem.setEnabled(true);
        addSeparator();

        openItem = add(actions.addMotherAction);
        openItem.setMnemonic('o');
        openItem.setEnabled(true);

        duplicateItem = add(actions.dominateLeftAdjacentAction);
        duplicateItem.setMnemonic('d');
        duplicateItem.setEnabled(true);

        addItem = add(actions.dominateRightAdjacentAction);
        addItem.setMnemonic('a');
        addItem.setEnabled(true);

        addSeparator();
        lockItem = add( actions.linkLeftAdjacentAction );
        lockItem.setMnemonic('l');
        lockItem.setEnabled(true);

        renameItem = add( actions.linkRightAdjacentAction );
        renameItem.setMnemonic('r');
        renameItem.setEnabled(true);

        addSeparator();
        deleteItem = add(actions.deleteSelectionAction);
        deleteItem.setMnemonic('d');
        deleteItem.setEnabled(false);

        addSeparator();
        moveItem = add(actions.renameAction);
        moveItem.setMnemonic('m');
        moveItem.setEnabled(false);

        saveItem = add(actions.addSubscriptAction);
        saveItem.setMnemonic('s');
        saveItem.setEnabled(false);
    }
}
