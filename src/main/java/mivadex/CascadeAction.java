/*
 * Text-only Swing action, without an icon, that asks TreeBuilder.desktop to cascadeFrames when
 * fired.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CascadeAction extends AbstractAction {

    CascadeAction(String text) {
        super(text);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.desktop.cascadeFrames();
    }
}
