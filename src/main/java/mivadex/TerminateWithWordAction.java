/*
 * Swing action forwarding each firing to addWord on the instance returned by
 * CanvasMouseListener.getInstance().
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class TerminateWithWordAction extends AbstractAction {

    TerminateWithWordAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        // Exceptions thrown by addWord are caught and discarded here, so none propagates out of
        // actionPerformed.
        try {
            CanvasMouseListener.getInstance().addWord();
        } catch(Exception ex) { }
     }
}
