package mivadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action from its source prints the selection of the dialog it was given.
 */
class ButtonActionListener
    implements ActionListener
{

    PrintSelectionDialog dialog;

    ButtonActionListener(PrintSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.confirmPrint();
    }
}
