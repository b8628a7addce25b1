/*
 * Starts the application by resetting the grammar state, setting the look and feel and table
 * colours, and building the main frame behind a splash window. It then sets up the shared file
 * chooser, reopens the last grammar file or starts a new one, and runs the grammar checker. Other
 * classes read the static frame as the parent of their dialogs.
 */
package mivadex;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;

/**
 * Startup class.
 * <p>
 * Invoke the Tree Builder interface for creating syntax tree diagrams, then
 * open the last grammar file if there is one.
 */
public class main {
  public static NodeMeasurer store = new NodeMeasurer();
  public static TreeBuilder frame;
  public static FileChooser fileChooser;

  public static void main(String[] args) throws IOException {
  	
    GrammarState.reset();
  	
    UIManager.put("ToolTip.background", new Color(255, 255, 225));
    try
	{
      // If the system look and feel fails to load, the error is ignored and the default stays in
      // use.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	} catch (ClassNotFoundException e)
	{
		//do nothing
	} catch (Exception e)
	{
	}
	// The table focus colours are copied from the menu selection colours of whichever look and
	// feel is active, so this step must follow setLookAndFeel.
	UIManager.put(
                  "Table.focusCellHighlightBorder",
                  new BorderUIResource.LineBorderUIResource(
                                                             (Color) UIManager.get("MenuItem.selectionBackground")));
          UIManager.put("Table.focusCellBackground", UIManager.get("MenuItem.selectionBackground"));
          UIManager.put("Table.focusCellForeground", UIManager.get("MenuItem.selectionForeground"));
	UIManager.put("Table.selectionBackground", Color.white);
	UIManager.put("Table.selectionForeground", Color.black);

    frame = new TreeBuilder();

    SplashWindow splash = new SplashWindow(frame);
    splash.setVisible(true);

    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    fileChooser = new FileChooser();
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    fileChooser.setCurrentDirectory(new File("."));

    // The splash window stays up for about three seconds before the frame is shown and the splash
    // is disposed.
    try { Thread.sleep(3000);}catch(Exception f){}
    frame.show();
    splash.dispose();
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    // Any exception while reopening the last grammar falls through to FileManager.promptSave().
    try{
	  	String s = TreeBuilder.getLastGrammarFile();
	  	// A name ending in .lgram is opened only if the file exists; otherwise a new grammar is
	  	// started.
	  	if (s.endsWith(".lgram")){
	  		File f = new File(TreeBuilder.getLastGrammarFile());
	  		fileChooser.setCurrentDirectory(f);
	            if (f.exists()){
	            	if (Parser.debug) System.out.println("opening "+TreeBuilder.getLastGrammarFile());
	                FileManager.openFile(new File(TreeBuilder.getLastGrammarFile()));
	            }
	            else{
	            	if (Parser.debug) System.out.println("can't open "+TreeBuilder.getLastGrammarFile());
	            	FileManager.newGrammar();
	            }
	  	}
	  	else{
			if (Parser.debug) System.out.println("wrong ending on "+TreeBuilder.getLastGrammarFile());
	  		FileManager.newGrammar();
	  	}
	   }catch(Exception f){FileManager.promptSave();}
	   
	   //run the grammar checker
	   new TrialChecker().run();
  }
}
