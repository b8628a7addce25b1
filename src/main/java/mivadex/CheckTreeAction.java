/*
 * Swing action that runs runCheckTree on the tree panel TreeBuilder.desktop reports as the current
 * editor.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class CheckTreeAction extends AbstractAction {

    CheckTreeAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreePanel t = TreeBuilder.desktop.currentEditor();
        // Ignored when no editor is current.
        if (t != null)
            t.runCheckTree();
    }
}
