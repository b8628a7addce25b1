/*
 * Swing action that hands new-project handling to FileManager.promptSave.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class NewProjectAction extends AbstractAction{

    NewProjectAction(String text, Icon icon){
        super(text, icon);
    }

    public void actionPerformed(ActionEvent e) {
        // Logs the menu use to standard output only while Parser.debug is set.
        if(Parser.debug)System.out.println("New Project, menu");
      FileManager.promptSave();
    }
}
