/*
 * Text-only Swing action that calls closeAllFrames on TreeBuilder.desktop each time it fires.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAllAction extends AbstractAction{

    CloseAllAction(String text){
        super(text);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.desktop.closeAllFrames();
    }
}
