/*
 * Modal dialog that edits one text value through an AutoCompleteListPanel, with a button and
 * Ctrl+Alt shortcuts that insert special symbols into the text. The constructor lays out the list
 * and symbol button in one row above OK and Cancel. It then packs the dialog, centres it on the
 * parent, binds the shortcuts, and moves focus to the text once the window opens. Callers show the
 * dialog, then read isConfirmed and getSymbol. OK sets confirmed before disposing; Cancel, Escape
 * and closing the window leave it false.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

class SymbolInsertDialog extends JDialog {

	protected boolean confirmed=false;
	protected AutoCompleteListPanel symbolPanel;
	protected JButton symbolButton;

	/**
	 * values feed the autocomplete list, columnName becomes the title and initialValue the
	 * starting text. The third super argument makes the dialog modal, so showing it blocks until
	 * dispose.
	 */
	public SymbolInsertDialog(JFrame parent, String[] values, String columnName, String initialValue) {
		super(parent, columnName, true);
		// This size does not last, because pack further down resizes the dialog to the preferred
		// sizes of its panels.
		setSize(200,50);
		JPanel dialogPanel = new JPanel();
		dialogPanel.setBorder(new EmptyBorder(5,5,5,5));
		dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));

		JPanel innerPanel = new JPanel(new GridLayout(1,1,10,2));
		innerPanel.setBorder(new EmptyBorder(5,5,5,0));

		symbolPanel = new AutoCompleteListPanel(values, initialValue);
		symbolPanel.setVisible(true);

        	symbolButton = new JButton("Symbol...");
        	symbolButton.setPreferredSize(new Dimension(60, 24));

        	symbolButton.setMargin(new Insets(1,1,1,1));
		// The button opens the symbol chooser and inserts the pick into the panel's text.
		ActionListener insertListener = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				insertSymbol();
			}
		};
		symbolButton.addActionListener(insertListener);

                // Row holding the list panel and the button column, with 10 and 5 pixel struts as
                // gaps.
                Container rowPanel=new JPanel();
                rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
                //Lay out the buttons from left to right.
                rowPanel.add(Box.createHorizontalStrut(10));

                JPanel listPanel = new JPanel(new GridLayout(1,1,10,2));
                listPanel.setBorder(new EmptyBorder(1,1,1,1));
                listPanel.add(symbolPanel);
                listPanel.setPreferredSize(new Dimension(220, 110));

		rowPanel.add(listPanel);

		rowPanel.add(Box.createHorizontalStrut(5));

                JPanel buttonColumn = new JPanel();

                buttonColumn.setLayout(new BoxLayout(buttonColumn,BoxLayout.Y_AXIS));
                buttonColumn.setBorder(new EmptyBorder(0,0,0,0));
                // The strut sets how far the button sits below the top of the row; the glue below
                // it takes up the rest of the column's height.
                buttonColumn.add(Box.createVerticalStrut(17));
                buttonColumn.add(symbolButton);
                buttonColumn.add(Box.createGlue());
                rowPanel.add(buttonColumn);

                innerPanel.add(rowPanel);

		dialogPanel.add(innerPanel);

		Container buttonPanel = new JPanel(new FlowLayout());

		Container bottomPanel = new JPanel(new GridLayout(1,2,10,0));

		JButton btOk = new JButton("OK");
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				confirmed=true;
				dispose();
			}
		});
		// Enter presses OK through the root pane's default button, so it confirms the dialog too.
		getRootPane().setDefaultButton(btOk);
		btOk.setPreferredSize(new Dimension(63, 27));
		bottomPanel.add(btOk);

		JButton btCancel = new JButton("Cancel");
		ActionListener cancel = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				dispose();
			}
		};
		btCancel.addActionListener(cancel);
		// Escape runs the same listener as Cancel wherever focus is inside the window.
		getRootPane().registerKeyboardAction(cancel, KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		btCancel.setPreferredSize(new Dimension(63, 27));
		btCancel.setMargin(new Insets(1,1,1,1));

		bottomPanel.add(btCancel);
		buttonPanel.add(bottomPanel);
		dialogPanel.add(buttonPanel);
		getContentPane().add(dialogPanel, BorderLayout.CENTER);
		// pack runs after every panel has been added, and centring comes after pack so it uses the
		// packed size.
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);

		// The bindings need symbolPanel to exist, so this call has to follow its creation.
		bindKeyStrokes();

		// Focus is set each time the window opens, after it is shown, rather than during
		// construction.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent we) {
				resetPanel();
			}
		});
	}

	public void resetPanel() {
		symbolPanel.focusText();
	}

	/**
	 * Returns whatever text the panel holds at call time, whether or not OK was pressed.
	 */
	public String getSymbol() {
		return symbolPanel.getText();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

    /**
     * Switches both text editing and the symbol button; the Ctrl+Alt bindings are not changed
     * here.
     */
    public void setControlsEnabled(boolean enabled) {
        symbolPanel.setTextEditable(enabled);
        symbolButton.setEnabled(enabled);
    }

	/**
	 * Sets the list's visible row count, then re-packs so the dialog grows or shrinks to match.
	 */
	public void setVisibleRows(int rows) {
		symbolPanel.setVisibleRowCount(rows);
		pack();
    }

    /**
     * chooseSymbol returns null when nothing was picked, and then the text is left unchanged.
     */
    public void insertSymbol() {
        String chosen=chooseSymbol();
        if (chosen==null)
            return;
        else
            if (chosen != null)
                symbolPanel.insertText(chosen);
    }

    /**
     * Static, so the chooser is owned by main.frame and not by this dialog. A symbol is returned
     * only if isChosen reports a pick once show has returned; otherwise the result is null.
     */
    static String chooseSymbol() {
        String out=null;
        SymbolChooser chooser=new SymbolChooser(main.frame);
        chooser.setSymbols(buildSymbolList());
        chooser.show();
        if (chooser.isChosen())
            out=chooser.getSymbol();
        return out;
    }

	/**
	 * Each entry is one character, a tab, its name, a tab and the shortcut text. The seven entries
	 * must stay in step with bindKeyStrokes, which binds those same shortcuts to insert those same
	 * characters.
	 */
	public static ArrayList buildSymbolList() {
			ArrayList list=new ArrayList();
			list.add((new StringBuffer()).append((char)0x2205).append("\tNull\tAlt+Ctrl+N").toString());
			list.add((new StringBuffer()).append((char)0x2200).append("\tFor All\tAlt+Ctrl+F").toString());
			list.add((new StringBuffer()).append((char)0x2203).append("\tThere Exists\tAlt+Ctrl+E").toString());
			list.add((new StringBuffer()).append((char)0x3B1).append("\tAlpha\tAlt+Ctrl+A").toString());
			list.add((new StringBuffer()).append((char)0x3B2).append("\tBeta\tAlt+Ctrl+B").toString());
			list.add((new StringBuffer()).append((char)0x399).append("\tIota\tAlt+Ctrl+I").toString());
			list.add((new StringBuffer()).append((char)0x3A0).append("\tPi\tAlt+Ctrl+P").toString());
			return list;
	}

    /**
     * Each action goes into symbolPanel's action map under its NAME, and each keystroke is mapped
     * to that name in the panel's default input map.
     */
    public void bindKeyStrokes() {

        KeyStroke nulls=KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
        KeyStroke forall=KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
        KeyStroke thereexists=KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
        KeyStroke iota=KeyStroke.getKeyStroke(KeyEvent.VK_I,KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
        KeyStroke pi=KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
        KeyStroke alpha=KeyStroke.getKeyStroke(KeyEvent.VK_A,KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
        KeyStroke beta=KeyStroke.getKeyStroke(KeyEvent.VK_B,KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);

        Action insertNull=new AbstractAction("InsertNull") {
            public void actionPerformed(ActionEvent e) {
                symbolPanel.insertText("\u2205");
            }
        };
        Action insertForall=new AbstractAction("InsertForAll") {
            public void actionPerformed(ActionEvent e) {
                symbolPanel.insertText("\u2200");
            }
        };
        Action insertThereExists=new AbstractAction("InsertThereExists") {
            public void actionPerformed(ActionEvent e) {
                symbolPanel.insertText("\u2203");
            }
        };
        Action insertIota=new AbstractAction("InsertIota") {
            public void actionPerformed(ActionEvent e) {
                symbolPanel.insertText("\u0399");
            }
        };
        Action insertPi=new AbstractAction("InsertPi") {
            public void actionPerformed(ActionEvent e) {
                symbolPanel.insertText("\u03A0");
            }
        };
        Action insertAlpha=new AbstractAction("InsertAlpha") {
            public void actionPerformed(ActionEvent e) {
                symbolPanel.insertText("\u03b1");
            }
        };
        Action insertBeta=new AbstractAction("InsertBeta") {
            public void actionPerformed(ActionEvent e) {
                symbolPanel.insertText("\u03b2");
            }
        };

		// The action's NAME is both the action-map key and the input-map value, and that shared
		// name is what ties each keystroke to its action.
		symbolPanel.getActionMap().put(insertNull.getValue(Action.NAME), insertNull);
		symbolPanel.getInputMap().put(nulls, insertNull.getValue(Action.NAME));

		symbolPanel.getActionMap().put(insertForall.getValue(Action.NAME), insertForall);
		symbolPanel.getInputMap().put(forall, insertForall.getValue(Action.NAME));

		symbolPanel.getActionMap().put(insertThereExists.getValue(Action.NAME), insertThereExists);
		symbolPanel.getInputMap().put(thereexists, insertThereExists.getValue(Action.NAME));

		symbolPanel.getActionMap().put(insertIota.getValue(Action.NAME), insertIota);
		symbolPanel.getInputMap().put(iota, insertIota.getValue(Action.NAME));

		symbolPanel.getActionMap().put(insertPi.getValue(Action.NAME), insertPi);
		symbolPanel.getInputMap().put(pi, insertPi.getValue(Action.NAME));

		symbolPanel.getActionMap().put(insertAlpha.getValue(Action.NAME), insertAlpha);
		symbolPanel.getInputMap().put(alpha, insertAlpha.getValue(Action.NAME));

		symbolPanel.getActionMap().put(insertBeta.getValue(Action.NAME), insertBeta);
		symbolPanel.getInputMap().put(beta, insertBeta.getValue(Action.NAME));

    }
}
