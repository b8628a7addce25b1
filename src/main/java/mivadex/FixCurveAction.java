/*
 * Swing action forwarding each firing to fixCurve on the instance returned by
 * CanvasMouseListener.getInstance().
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class FixCurveAction extends AbstractAction {

    FixCurveAction(String text, Icon icon){
        super(text,icon);
    }

    public void actionPerformed(ActionEvent e) {
        CanvasMouseListener.getInstance().fixCurve();
    }
}
