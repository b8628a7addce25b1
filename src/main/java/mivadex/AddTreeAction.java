/*
 * Swing action that calls addNewTree on the GrammarState instance each time it fires.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class AddTreeAction extends AbstractAction{

    AddTreeAction(String text, Icon icon){
        super(text ,icon);
    }

    public void actionPerformed(ActionEvent e) {
        GrammarState.getInstance().addNewTree();
    }
}
