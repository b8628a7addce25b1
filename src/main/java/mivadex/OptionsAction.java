/*
 * Swing action that calls TreeBuilder.showAllOptions whenever a button or menu item bound to it
 * fires.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class OptionsAction extends AbstractAction{

    OptionsAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.showAllOptions();
    }
}
