/*
 * Text-only Swing action that calls tileFrames on TreeBuilder.desktop when fired.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TileAction extends AbstractAction {

    TileAction(String text){
        super(text);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.desktop.tileFrames();
    }
}
