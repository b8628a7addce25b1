/*
 * Swing action delegating each firing to the static FileManager.saveAs, holding nothing but its
 * label and icon.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SaveProjectAsAction extends AbstractAction {

    SaveProjectAsAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
      FileManager.saveAs();
    }
}
