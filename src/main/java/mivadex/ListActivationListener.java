package mivadex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;

/**
 * Ticks and unticks the items of the dialog's selection list: a click toggles the item under the
 * pointer, and Space toggles the selected items. The items do not notify the list, so it is
 * repainted by hand.
 */
class ListActivationListener
    implements MouseListener, KeyListener
{

    PrintSelectionDialog dialog;

    ListActivationListener(PrintSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e)
    {
        JList list = PrintSelectionDialog.selectionList;
        int index = list.locationToIndex(e.getPoint());
        // locationToIndex gives the nearest item, so a click below the last one is ignored.
        if (index < 0 || !list.getCellBounds(index, index).contains(e.getPoint()))
            return;
        ((SelectableItem) list.getModel().getElementAt(index)).toggle();
        list.repaint();
    }

    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() != KeyEvent.VK_SPACE)
            return;
        JList list = PrintSelectionDialog.selectionList;
        int[] selected = list.getSelectedIndices();
        for (int i = 0; i < selected.length; i++)
            ((SelectableItem) list.getModel().getElementAt(selected[i])).toggle();
        list.repaint();
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }
}
