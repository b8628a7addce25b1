/*
 * Shows a modal dialog with one labelled text field, a Symbol... button and OK/Cancel buttons, and
 * lets the user type or insert logic and Greek symbols into the field. The constructor builds the
 * layout and then calls installSymbolKeys, which binds Alt+Ctrl key strokes on the field. The
 * Symbol... button calls insertSymbol, which asks chooseSymbol to show a SymbolChooser filled from
 * symbolEntries and puts the result at the caret. Callers set the initial text, show the dialog,
 * and after it closes read getAccepted and getText.
 */
package mivadex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

class SymbolInputDialog extends JDialog
{
  /**
   * Set only by the OK action; Cancel, Escape or closing the window leave it false, so callers can
   * tell a confirmed edit from an abandoned one.
   */
  protected boolean accepted = false;
  protected JTextField textField;

  public SymbolInputDialog( JFrame parent, String title, String label )
  {
    // The true argument makes the dialog modal, so showing it blocks the caller until a button
    // disposes it.
    super( parent, title, true );
    // pack() below resizes the dialog to its components' preferred sizes, so this size does not
    // decide the final one.
    setSize( 200, 50 );
    JPanel p = new JPanel();
    p.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
    p.setLayout( new BoxLayout( p, BoxLayout.Y_AXIS ) );

    JPanel fieldsPanel = new JPanel( new GridLayout( 2, 1, 10, 2 ) );
    fieldsPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
    // The GridLayout given here is replaced by the BoxLayout on the next line, so the label row
    // lays out horizontally after a 10-pixel indent that matches the text row.
    Container labelRow = new JPanel( new GridLayout( 2, 1, 10, 2 ) );
    labelRow.setLayout( new BoxLayout( labelRow, BoxLayout.X_AXIS ) );
    labelRow.add( Box.createHorizontalStrut( 10 ) );
    labelRow.add( new JLabel( label ) );
    fieldsPanel.add( labelRow );

    textField = new JTextField();
    // This calls the overriding setFont below, which styles the text field rather than the dialog,
    // so it must come after textField is assigned on the line above.
    setFont( SyntaxTreePainter.DEFAULT_FONT.deriveFont( Font.PLAIN, 12.0F ) );
    textField.setPreferredSize( new Dimension( 220, 22 ) );

    JButton symbolButton = new JButton("Symbol...");
    symbolButton.setPreferredSize( new Dimension( 60, 24 ) );
    symbolButton.setMargin( new Insets( 1, 1, 1, 1 ) );
    symbolButton.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent e )
          {
            insertSymbol();
          }
        } );

    Container textP = new JPanel();
    textP.setLayout( new BoxLayout( textP, BoxLayout.X_AXIS ) );
    textP.add( Box.createHorizontalStrut( 10 ) );
    textP.add( textField );
    textP.add( Box.createHorizontalStrut( 5 ) );
    textP.add( symbolButton );

    fieldsPanel.add( textP );
    p.add( fieldsPanel );

    Container buttonPanel = new JPanel( new FlowLayout() );
    Container buttonGrid = new JPanel( new GridLayout( 1, 2, 10, 0 ) );
    JButton okB = new JButton( "OK" );
    okB.addActionListener( new ActionListener(){
        public void actionPerformed( ActionEvent ae )
        {
          // Set before dispose so the value is in place when the modal show returns to the caller.
          accepted = true;
          dispose();
        }
      } );
    // Enter in the dialog triggers OK, accepting the text without a mouse click.
    getRootPane().setDefaultButton( okB );
    okB.setPreferredSize( new Dimension( 63, 27 ) );
    buttonGrid.add( okB );
    JButton cancelB = new JButton( "Cancel" );
    ActionListener cancelAL = new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          dispose();
        }
      };
    cancelB.addActionListener( cancelAL );
    // Escape runs the same cancel listener whenever the dialog window has focus, including while
    // the text field holds it.
    getRootPane().registerKeyboardAction( cancelAL, 
                                          KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
                                          JComponent.WHEN_IN_FOCUSED_WINDOW );
    cancelB.setPreferredSize( new Dimension( 63, 27 ) );
    cancelB.setMargin( new Insets( 1, 1, 1, 1 ) );
    buttonGrid.add( cancelB );
    buttonPanel.add( buttonGrid );
    p.add( buttonPanel );

    getContentPane().add( p, BorderLayout.CENTER );

    pack();
    setResizable( false );
    setLocationRelativeTo( parent );

    // Needs textField to exist, since it binds into the field's own input and action maps.
    installSymbolKeys();
  }

  public void setText( String text )
  {
    textField.setText( text );
  }

  public String getText()
  {
    return textField.getText();
  }

  public boolean getAccepted() { return accepted; }


  /**
   * Replaces the field's current selection with the chosen symbol, or inserts it at the caret when
   * nothing is selected; a null from chooseSymbol leaves the text unchanged.
   */
  public void insertSymbol()
  {
    String chosenSymbol = chooseSymbol();
    if ( chosenSymbol == null ) return; // canceled or no selection.
    if ( chosenSymbol != null )
    {
      textField.replaceSelection( chosenSymbol );
    }
  }


  /**
   * Returns null unless the chooser reports a choice after show returns; the chooser is parented
   * on main.frame rather than on this dialog.
   */
  static String chooseSymbol()
  {
    String result = null;
    SymbolChooser chooser = new SymbolChooser( main.frame );
    chooser.setSymbols( symbolEntries() );
    chooser.show();
    if ( chooser.isChosen() )
    {
      result = chooser.getSymbol();
    }
    return result;
  }


  /**
   * Each entry is the symbol, its name and its key-stroke hint separated by tabs, e.g. the first
   * holds U+2205, "Null" and "Alt+Ctrl+N"; the hints must stay in step with the bindings made in
   * installSymbolKeys.
   */
  public static ArrayList symbolEntries()
  {
    ArrayList entries = new ArrayList();
    entries.add( String.valueOf( '\u2205' ) + "\tNull\tAlt+Ctrl+N" );
    entries.add( String.valueOf( '\u2200' ) + "\tFor All\tAlt+Ctrl+F" );
    entries.add( String.valueOf( '\u2203' ) + "\tThere Exists\tAlt+Ctrl+E" );
    entries.add( String.valueOf( '\u03b1' ) + "\tAlpha\tAlt+Ctrl+A" );
    entries.add( String.valueOf( '\u03b2' ) + "\tBeta\tAlt+Ctrl+B" );
    entries.add( String.valueOf( '\u0399' ) + "\tIota\tAlt+Ctrl+I" );
    entries.add( String.valueOf( '\u03a0' ) + "\tPi\tAlt+Ctrl+P" );
    return entries;
  }


  /**
   * Installs Alt+Ctrl key strokes on the text field that insert
   * the logic and Greek symbols.
   */
  public void installSymbolKeys()
  {
    // Each stroke requires Alt and Ctrl together, matching the hints listed in symbolEntries.
    KeyStroke nullKS = KeyStroke.getKeyStroke( KeyEvent.VK_N, ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK );
    KeyStroke forAllKS = KeyStroke.getKeyStroke( KeyEvent.VK_F, ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK );
    KeyStroke thereExistsKS = KeyStroke.getKeyStroke( KeyEvent.VK_E, ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK );
    KeyStroke iotaKS = KeyStroke.getKeyStroke( KeyEvent.VK_I, ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK );
    KeyStroke piKS = KeyStroke.getKeyStroke( KeyEvent.VK_P, ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK ); 
    KeyStroke alphaKS = KeyStroke.getKeyStroke( KeyEvent.VK_A, ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK ); 
    KeyStroke betaKS = KeyStroke.getKeyStroke( KeyEvent.VK_B, ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK ); 

    Action nullA = new AbstractAction( "InsertNull" )
      {
        public void actionPerformed( ActionEvent e )
        {
          textField.replaceSelection( "\u2205" );
        }
      };
    Action forAllA = new AbstractAction( "InsertForAll" )
      {
        public void actionPerformed( ActionEvent e )
        {
          textField.replaceSelection( "\u2200" );
        }
      };
    Action thereExistsA = new AbstractAction( "InsertThereExists" )
      {
        public void actionPerformed( ActionEvent e )
        {
          textField.replaceSelection( "\u2203" );
        }
      };
    Action iotaA = new AbstractAction( "InsertIota" )
      {
        public void actionPerformed( ActionEvent e )
        {
          textField.replaceSelection( "\u0399" );
        }
      };
    Action piA = new AbstractAction( "InsertPi" )
      {
        public void actionPerformed( ActionEvent e )
        {
          textField.replaceSelection( "\u03a0" );
        }
      };
    Action alphaA = new AbstractAction( "InsertAlpha" )
      {
        public void actionPerformed( ActionEvent e )
        {
          textField.replaceSelection( "\u03b1" );
        }
      };
    Action betaA = new AbstractAction( "InsertBeta" )
      {
        public void actionPerformed( ActionEvent e )
        {
          textField.replaceSelection( "\u03b2" );
        }
      };

    // Each pair links a key stroke in the input map to an action by name, so the string given to
    // the input map must equal the action's NAME or the stroke finds no action. getInputMap()
    // returns the map used while the field has focus, so these keys work only when typing in the
    // field.
    textField.getActionMap().put( nullA.getValue( Action.NAME ), nullA );
    textField.getInputMap().put( nullKS, "InsertNull" );
    textField.getActionMap().put( forAllA.getValue( Action.NAME ), forAllA );
    textField.getInputMap().put( forAllKS, "InsertForAll" );
    textField.getActionMap().put( thereExistsA.getValue( Action.NAME ), thereExistsA );
    textField.getInputMap().put( thereExistsKS, "InsertThereExists" );
    textField.getActionMap().put( iotaA.getValue( Action.NAME ), iotaA );
    textField.getInputMap().put( iotaKS, "InsertIota" );
    textField.getActionMap().put( piA.getValue( Action.NAME ), piA );
    textField.getInputMap().put( piKS, "InsertPi" );
    textField.getActionMap().put( alphaA.getValue( Action.NAME ), alphaA );
    textField.getInputMap().put( alphaKS, "InsertAlpha" );
    textField.getActionMap().put( betaA.getValue( Action.NAME ), betaA );
    textField.getInputMap().put( betaKS, "InsertBeta" );
  }


  /**
   * Overrides the dialog's setFont so the font goes to the text field only, leaving the dialog's
   * own font unchanged.
   */
  public void setFont( Font f )
  {
    textField.setFont( f );
  }


}
