/*
 * An action listener that calls cancel on the dialog it was built with, whatever the event.
 */
package mivadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener
    implements ActionListener
{

    PrintSelectionDialog dialog;

    RunActionListener(PrintSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.cancel();
    }
}
