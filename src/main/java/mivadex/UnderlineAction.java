/*
 * Text-only Swing action; ToolbarActions builds it from the UNDERLINE label without an icon.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UnderlineAction extends AbstractAction{

    UnderlineAction(String text){
        super(text);
    }

    public void actionPerformed(ActionEvent e) {

    }
}
