/*
 * Builds an internal window that shows a TreePanel inside a scroll pane, and pairs it with a radio
 * menu item that brings the window forward. The menu item's text follows the frame title because
 * setTitle updates both.
 */
package mivadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class GrammarFrame extends JInternalFrame{
    public TreePanel treeView;
    /**
     * Radio item for this frame; it is protected so package code and subclasses can add it to a
     * menu.
     */
    protected JRadioButtonMenuItem windowItem;
    public GrammarFrame(String title){
        // The four flags make the frame resizable, closable, maximizable and iconifiable, in that
        // order.
        super(title, true, true, true, true);
        treeView = new TreePanel();
        JComponent component = new JScrollPane(treeView);
        getContentPane().add(component);
        KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        // Mapping the arrows to "none" in the ancestor input map stops
        // the scroll pane from acting on them while a child has focus.
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(up, "none");
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(down, "none");
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(left, "none");
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(right, "none");
        // TreeBuilder.desktop must already exist when a frame is built, because its blankIcon is
        // read here.
        setFrameIcon(TreeBuilder.desktop.blankIcon);
        setVisible(true);
        windowItem = new JRadioButtonMenuItem(getTitle());
        windowItem.addActionListener(new ActionListener(){
           
           // Does nothing if the frame is already selected. Otherwise a minimized frame is
           // restored first and then selected, and a veto of either change is swallowed, so the
           // frame stays in whatever state it reached.
           public void actionPerformed(ActionEvent event){
               if(isSelected())
                   return;
               try
               {
                   if(isIcon())
                       setIcon(false);
                   setSelected(true);
               }
               catch(PropertyVetoException pve) { }
           }
        });
    }
    
    /**
     * Keeps the menu item's label equal to the frame title.
     */
    public void setTitle(String title){
        super.setTitle(title);
        windowItem.setText(title);
    }
}
