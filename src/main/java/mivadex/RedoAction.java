/*
 * Swing action calling redo on the current editor panel of TreeBuilder.desktop.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class RedoAction extends AbstractAction{

    RedoAction(String text, Icon icon){
        super(text,icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreePanel t = TreeBuilder.desktop.currentEditor();
        // Ignored when no editor is current.
        if (t != null) t.redo();
    }
}
