package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class HighlightAction extends AbstractAction{

    HighlightAction(String text, Icon icon){
        super(text,icon);
    }

    /**
     * The colour is read from EditMenu.colorMenu when the action fires, so the latest choice
     * applies.
     */
    public void actionPerformed(ActionEvent e) {
        CanvasMouseListener.getInstance().highlight(EditMenu.colorMenu.getColor());
    }
}
