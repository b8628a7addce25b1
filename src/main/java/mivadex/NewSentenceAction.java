/*
 * Swing action that calls addSentence on the GrammarState instance.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class NewSentenceAction extends AbstractAction {

     NewSentenceAction(String text, Icon icon){
       super(text, icon);
     }

    public void actionPerformed(ActionEvent e) {
       // Any exception from addSentence is caught and dropped here, so it does not propagate out
       // of actionPerformed.
       try {
        GrammarState.getInstance().addSentence();
       } catch(Exception ex){}
    }
}
