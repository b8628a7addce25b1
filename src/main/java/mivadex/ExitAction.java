/*
 * Swing action that calls quit on the GrammarState instance when fired.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ExitAction extends AbstractAction {

  ExitAction(String text, Icon icon){
    super(text,icon);
  }

  public void actionPerformed(ActionEvent e) {
    GrammarState.getInstance().quit();
  }
}
