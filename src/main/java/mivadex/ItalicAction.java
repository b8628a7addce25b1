/*
 * Swing action that reads EditorToolBar.isItalicSelected() when fired and passes that flag to
 * TreeBuilder.applyItalic.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ItalicAction extends AbstractAction {

    ItalicAction(String text, Icon icon){
        super(text,icon);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.applyItalic(EditorToolBar.isItalicSelected());
    }
}
