/*
 * Swing action built from a label and an icon; ToolbarActions creates it with the Help22 image.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class HelpTopicsAction extends AbstractAction{

    HelpTopicsAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
