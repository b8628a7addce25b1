/*
 * Text-only Swing action that calls TreeBuilder.toggleGrammarFrame whenever fired.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GrammarAction extends AbstractAction{

    GrammarAction(String text){
        super(text);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.toggleGrammarFrame();
    }
}
