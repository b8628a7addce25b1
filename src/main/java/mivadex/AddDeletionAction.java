/*
 * Swing action that calls addDeletion on whichever tree panel TreeBuilder.desktop reports as the
 * current editor.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class AddDeletionAction extends AbstractAction{

    AddDeletionAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
      TreePanel t = TreeBuilder.desktop.currentEditor();
        // With no current editor, no call is made.
        if (t != null)
          t.addDeletion();
       }
}
