/*
 * Swing action calling clearTree on the current editor panel of TreeBuilder.desktop.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ClearAction extends AbstractAction{

    ClearAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
      TreePanel t = TreeBuilder.desktop.currentEditor();
      // With no current panel, nothing is cleared.
      if (t != null)
       t.clearTree();
    }
}
