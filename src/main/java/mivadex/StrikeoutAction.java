/*
 * Swing action that reads EditorToolBar.isStrikeoutSelected() when fired and passes that flag to
 * TreeBuilder.applyStrikeout.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class StrikeoutAction extends AbstractAction{

    StrikeoutAction(String text, Icon icon){
        super(text,icon);
    }

    public void actionPerformed(ActionEvent e) {
         TreeBuilder.applyStrikeout(EditorToolBar.isStrikeoutSelected());
    }
}
