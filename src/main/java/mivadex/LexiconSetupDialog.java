/*
 * Modal dialog wrapping a GrammarLexicon editor seeded with the current grammar's symbols, with
 * Add and Remove buttons forwarding to that editor. A caller sets the starting items with
 * setItems, shows the dialog, and once it returns checks isAccepted before reading getItems. OK
 * commits the editor's pending edits, marks the dialog accepted and disposes it; Cancel and the
 * Escape key only dispose it.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

class LexiconSetupDialog extends JDialog {

	protected GrammarLexicon lexiconPanel;

    /**
     * Set true only by the OK handler; Cancel, Escape or closing the window leave it false.
     */
    protected boolean accepted = false;
    protected JButton addButton;
    protected JButton moveDownButton;
    protected JButton removeButton;

    public LexiconSetupDialog(JFrame frame) {
        // The final true argument makes the dialog modal, so showing it blocks the caller until a
        // handler disposes it.
        super(frame, "Set up Lexicon", true);

		JPanel basePanel = new JPanel();
		
		basePanel.setBorder(new EmptyBorder(10,10,5,10));
		basePanel.setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(new EmptyBorder(10,10,5,10));
		centerPanel.setLayout(new BorderLayout());
		basePanel.add(centerPanel, BorderLayout.CENTER);
		
		Container subPanel = new JPanel(new FlowLayout());
		Container okCancelPanel = new JPanel(new GridLayout(1, 2, 10, 0));

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
            	// Edits still open in the editor are committed first so that getItems after
            	// acceptance includes them.
            	lexiconPanel.commitEdits();
	    		accepted = true;
                dispose();
            }		
        });
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		okButton.grabFocus();
		okCancelPanel.add(okButton);

		AbstractButton cancelButton = new JButton("Cancel");

 		ActionListener cancelListener = new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
				dispose();
            }		
        };
 
		cancelButton.addActionListener(cancelListener);
		// This registers the default action on the cancel button so
		// pressing ESC will select it.
		getRootPane().registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		okCancelPanel.add(cancelButton);
		subPanel.add(okCancelPanel);
		basePanel.add(subPanel,BorderLayout.SOUTH);

		JPanel propertiesPanel = new  JPanel();
		propertiesPanel.setLayout(new BorderLayout());
		propertiesPanel.setBorder(new EmptyBorder(5,5,5,5));
		
		// The editor is built from the symbols of the grammar that GrammarState holds when the
		// dialog is constructed.
		lexiconPanel = new GrammarLexicon(GrammarState.getGrammar().getSymbols()); //  Editor for Items
		lexiconPanel.setVisible(true);
		lexiconPanel.setSelectionRange(0,1);
		propertiesPanel.add(lexiconPanel,BorderLayout.CENTER);

        // The right-hand column puts Add and Remove in a three-row grid at the top and a two-row
        // grid at the bottom, with an empty panel between them taking the spare height.
        Container buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BorderLayout());
        propertiesPanel.add(buttonsPanel, BorderLayout.EAST);
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridLayout(3, 1, 5, 5));
        topPanel.setBorder(new EmptyBorder(0, 9, 5, 3));
        buttonsPanel.add(topPanel, BorderLayout.NORTH);

        buttonsPanel.add(new JPanel(), BorderLayout.CENTER);
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayout(2, 1, 5, 5));
        bottomPanel.setBorder(new EmptyBorder(5, 9, 0, 3));
        buttonsPanel.add(bottomPanel, BorderLayout.SOUTH);
        addButton = new JButton("Add");
        addButton.setMnemonic('A');
		ActionListener addAction = new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
           		addEntry();
            }
        };
        addButton.addActionListener(addAction);
        topPanel.add(addButton);
        removeButton = new JButton("Remove");
        removeButton.setMnemonic('R');
		ActionListener removeAction = new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
           		removeEntry();
            }
        };
        removeButton.addActionListener(removeAction);
        topPanel.add(removeButton);
        moveDownButton = new JButton("Move Down");
        // Move Down is created disabled and hidden, so as built here it is neither shown nor
        // usable.
        moveDownButton.setEnabled(false);
        moveDownButton.setVisible(false);
        bottomPanel.add(moveDownButton);


		centerPanel.add(propertiesPanel,BorderLayout.CENTER);
		
        getContentPane().add(basePanel, BorderLayout.CENTER);
        // Packing first gives the dialog its size so setLocationRelativeTo can center it over the
        // frame.
        this.pack();
		this.setResizable(true);
		this.setLocationRelativeTo(frame);
	}

	public boolean isAccepted() 
	{
		return accepted;
	}
	
	public void setItems(ArrayList items)
	{
		// Set the initial list of items
		lexiconPanel.setItems(items);
	}
	
	public ArrayList getItems()
	{
		return lexiconPanel.getItems();
	}
	
	public void addEntry() {
		lexiconPanel.addEntry();
    }
	
	public void removeEntry() {
		lexiconPanel.removeEntry();
    }
}
