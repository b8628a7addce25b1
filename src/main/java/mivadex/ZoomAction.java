/*
 * Text-only Swing action that calls TreeBuilder.showZoomDialog whenever fired.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomAction extends AbstractAction{

    ZoomAction(String text){
        super(text);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.showZoomDialog();
    }
}
