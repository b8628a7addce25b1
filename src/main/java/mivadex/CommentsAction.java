/*
 * Text-only Swing action that calls TreeBuilder.toggleCommentsFrame whenever fired.
 */
package mivadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommentsAction extends AbstractAction{

    CommentsAction(String text){
        super(text);
    }

    public void actionPerformed(ActionEvent e) {
        TreeBuilder.toggleCommentsFrame();
    }
}
