/*
 * Swing action calling the static GrammarState.editGrammar each time it fires, keeping only its
 * label and icon.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SetUpRulesAction extends AbstractAction {

    SetUpRulesAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        GrammarState.editGrammar();
    }
}
