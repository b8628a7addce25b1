/*
 * Swing action calling exportJpeg on the tree panel TreeBuilder.desktop reports as current.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SaveTreeAsJpegAction extends AbstractAction{

    SaveTreeAsJpegAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreePanel t = TreeBuilder.desktop.currentEditor();
        // Skipped when there is no current editor.
        if (t != null) t.exportJpeg();
      }
}
