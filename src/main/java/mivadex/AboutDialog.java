/*
 * Builds a modal, non-resizable About dialog. It shows the application icon on the left, the name
 * and rights text with a bordered trial notice in the centre, and an OK button at the bottom. The
 * OK button, the default-button Enter key and a window-wide Enter binding all run one listener,
 * which disposes the dialog. A FocusButtonListener moves focus to OK when the window opens. The
 * dialog is packed before it is centred on the parent frame.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

class AboutDialog extends JDialog {

  public AboutDialog( Frame parentFrame ) {
    // Passing true makes the dialog modal, so the parent frame takes no input until dispose runs.
    super(parentFrame, "About Tree Builder", true);

    JComponent iconLabel = new JLabel(TreeBuilder.icon);
    JPanel iconPanel = new JPanel();
    BevelBorder border1 = new BevelBorder(BevelBorder.LOWERED);
    EmptyBorder border2 = new EmptyBorder(5, 5, 5, 5);
    iconLabel.setBorder(new CompoundBorder(border1, border2));
    iconPanel.add(iconLabel);
    this.getContentPane().add(iconPanel, "West");

    JTextArea textArea = new JTextArea("Tree Builder version 1.2.2 - beta"+
        		"\n\nCopyright \u00a9 2008 Jane Doe, John Roe\n"+
						"All rights reserved\n");
    textArea.setBorder(new EmptyBorder(5, 10, 5, 10));
    textArea.setFont( new Font("Helvetica", Font.BOLD, 12) );
    textArea.setEditable(false);
    // Using the dialog's background colour makes the read-only text area look like a label rather
    // than an input field.
    textArea.setBackground(this.getBackground());

    JPanel textPanel = new JPanel();
    textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));	

    textPanel.add(textArea);
    
    JTextArea textArea2 = new JTextArea("Free Trial Version\nFor Evaluation Purpose Only");
    textArea2.setSize(220,30);
    BevelBorder border3 = new BevelBorder(BevelBorder.LOWERED);
    EmptyBorder border4 = new EmptyBorder(5, 10, 5, 10);
    textArea2.setBorder(new CompoundBorder(border3, border4));
    textArea2.setFont( new Font("Arial", Font.PLAIN, 12) );
    textArea2.setEditable(false);
    textArea2.setLineWrap(true);
    textArea2.setWrapStyleWord(true);
    textArea2.setBackground(this.getBackground());
    
    JPanel textPanel2 = new JPanel();
    textPanel2.setLayout(new BorderLayout());
    // In the West slot of a BorderLayout the notice keeps its preferred width and is not stretched
    // across the panel.
    textPanel2.add(textArea2,"West");
    
    textPanel.add(textPanel2);    
    
    this.getContentPane().add(textPanel, "Center");

    JButton okButton = new JButton("OK");
    ActionListener closeAction = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        dispose();
      }
    };
    okButton.addActionListener(closeAction);
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);

    // Enter is bound twice: as the root pane's default button, and through a registered action
    // that fires while focus is anywhere in the window.
    getRootPane().setDefaultButton(okButton);
    getRootPane().registerKeyboardAction( closeAction,
                                        KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),
                                        JComponent.WHEN_IN_FOCUSED_WINDOW );

    this.getContentPane().add(buttonPanel, "South");
    
    addWindowListener( new FocusButtonListener( okButton ) );
    
    // pack runs before setLocationRelativeTo so that centring uses the final dialog size.
    pack();
    setResizable(false);
    setLocationRelativeTo(parentFrame);
  }
}
