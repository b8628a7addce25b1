/*
 * Window listener that gives keyboard focus to the given button as soon as its window first opens.
 */
package mivadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

class FocusButtonListener extends WindowAdapter {
    private final JButton button;
	
    FocusButtonListener(JButton button) {
        this.button = button;
    }
	
    public void windowOpened(WindowEvent event) {
        button.requestFocus();
    }
}
