/*
 * Swing action that saves the current editor's tree through TreePanel.saveTree.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SaveTreeAction extends AbstractAction {

    SaveTreeAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreePanel t = TreeBuilder.desktop.currentEditor();
        // Nothing is saved when no editor is current.
        if (t != null)
            t.saveTree();
        }
}
