/*
 * Swing action that calls addRoot on the GrammarState instance each time it fires.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class NewRootAction extends AbstractAction {

     NewRootAction(String text, Icon icon){
       super(text,icon);
     }

    public void actionPerformed(ActionEvent e) {
      GrammarState.getInstance().addRoot();
    }
}
