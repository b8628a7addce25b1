/*
 * Swing action forwarding each firing to dominateRightAdjacent on the instance returned by
 * CanvasMouseListener.getInstance(), mirroring DominateLeftAdjacentAction.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class DominateRightAdjacentAction extends AbstractAction{

    DominateRightAdjacentAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        CanvasMouseListener.getInstance().dominateRightAdjacent();
    }
}
