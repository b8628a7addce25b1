/*
 * Swing action delegating each firing to the static FileManager.printCurrentTree, with no local
 * state.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class PrintAction extends AbstractAction {

    PrintAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        FileManager.printCurrentTree();

    }
}
