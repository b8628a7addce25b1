/*
 * Swing action calling the static GrammarState.editLexicon each time it fires, keeping only its
 * label and icon.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SetUpLexiconAction extends AbstractAction {

    SetUpLexiconAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        GrammarState.editLexicon();
    }
}
