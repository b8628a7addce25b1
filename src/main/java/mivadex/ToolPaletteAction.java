/*
 * Text-only Swing action built from the label that ToolbarActions passes, without an icon.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolPaletteAction extends AbstractAction {

    ToolPaletteAction(String text){
        super(text);
    }

    public void actionPerformed(ActionEvent e) {

    }
}
