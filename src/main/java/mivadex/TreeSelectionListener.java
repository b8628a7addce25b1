package mivadex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selecting a name in the Trees list brings that tree's frame forward, or opens the tree.
 */
class TreeSelectionListener
    implements ListSelectionListener
{

    TreeSelectionList list;

    TreeSelectionListener(TreeSelectionList list)
    {
        this.list = list;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Only the final event of a selection change counts; a cleared selection opens nothing.
        if (e.getValueIsAdjusting() || list.getSelectedValue() == null)
            return;
        TreeBuilder.desktop.selectFrame((String) list.getSelectedValue());
    }
}
