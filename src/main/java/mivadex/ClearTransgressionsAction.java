/*
 * Swing action that clears the annotations of the current editor panel and then repaints it.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ClearTransgressionsAction extends AbstractAction {

    ClearTransgressionsAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreePanel t = TreeBuilder.desktop.currentEditor();
        if (t != null) {
            t.clearAnnotations();
            // Requests a redraw after clearAnnotations, so the display reflects the cleared state.
            t.repaint();
        }
    }
}
