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
        showItem = add(actions.newSentence);
        showItem.setMnemonic('s');
        showItem.setEnabled(true);
        addSeparator();

        openItem = add(actions.addMother);
        openItem.setMnemonic('o');
        openItem.setEnabled(true);

        duplicateItem = add(actions.dominateLeftAdjacent);
        duplicateItem.setMnemonic('d');
        duplicateItem.setEnabled(true);

        addItem = add(actions.dominateRightAdjacent);
        addItem.setMnemonic('a');
        addItem.setEnabled(true);

        addSeparator();
        lockItem = add( actions.linkLeftAdjacent );
        lockItem.setMnemonic('l');
        lockItem.setEnabled(true);

        renameItem = add( actions.linkRightAdjacent );
        renameItem.setMnemonic('r');
        renameItem.setEnabled(true);

        addSeparator();
        deleteItem = add(actions.deleteSelection);
        deleteItem.setMnemonic('d');
        deleteItem.setEnabled(false);

        addSeparator();
        moveItem = add(actions.rename);
        moveItem.setMnemonic('m');
        moveItem.setEnabled(false);

        saveItem = add(actions.addSubscript);
        saveItem.setMnemonic('s');
        saveItem.setEnabled(false);
    }
}
