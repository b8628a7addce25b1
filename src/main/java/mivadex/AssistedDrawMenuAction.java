/*
 * Swing action calling the static GrammarState.toggleConstraints on every firing, unlike
 * AssistedDrawAction, which calls syncConstraints.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class AssistedDrawMenuAction extends AbstractAction {

    AssistedDrawMenuAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        GrammarState.toggleConstraints();
    }
}
