/*
 * Swing action calling removeTree on the panel that TreeBuilder.getTreePanel() returns, rather
 * than on the desktop's current editor.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class RemoveTreeAction extends AbstractAction {

    RemoveTreeAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.getTreePanel().removeTree();
    }
}
