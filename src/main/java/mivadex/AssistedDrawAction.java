/*
 * Swing action calling the static GrammarState.syncConstraints on every firing; ToolbarActions
 * gives it the same label as AssistedDrawMenuAction.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class AssistedDrawAction extends AbstractAction {

    AssistedDrawAction(String text, Icon icon) {
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        GrammarState.syncConstraints();
    }
}
