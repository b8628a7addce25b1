/*
 * Swing action delegating each firing to the static FileManager.promptAndClose; it holds only its
 * label and icon.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class CloseProjectAction extends AbstractAction {

    CloseProjectAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        FileManager.promptAndClose();
    }
}
