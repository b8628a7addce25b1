/*
 * Swing action that calls TreeBuilder.showFontDialog each time a bound button or menu item fires
 * it.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class FontDialogAction extends AbstractAction{

    FontDialogAction(String text, Icon icon){
        super(text,icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.showFontDialog();
    }
}
