/*
 * Swing action that reads EditorToolBar.isBoldSelected() at firing time and passes that flag to
 * TreeBuilder.applyBold.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class BoldAction extends AbstractAction {

    BoldAction(String text, Icon icon){
        super(text,icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.applyBold(EditorToolBar.isBoldSelected());
    }
}
