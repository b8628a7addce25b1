package mivadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Options button by opening TreeBuilder.showOptions with flags false, false, true.
 */
class OptionsListener implements ActionListener {
    public void actionPerformed(ActionEvent ignored) {
        TreeBuilder.showOptions(false, false, true);
    }
}
