/*
 * Swing action delegating each firing to FileManager.showPrintSelection; it keeps only its label
 * and icon.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class PrintSelectionAction extends AbstractAction {

    PrintSelectionAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        FileManager.showPrintSelection();
    }
}
