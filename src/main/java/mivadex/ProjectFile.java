package mivadex;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ProjectFile extends PgramFile {
  public final static String PROJECT_EXTENSION = ".lgram";

  public ProjectFile(File file) {
    super(file);
  }
  
  public ProjectFile() {
  }
  
  // If the project has been modified, give option to save changes.
  // Then prompt the user to pick from existing files.
  public File chooseOpenFile() {

    // With a loaded project, Cancel or closing the dialog aborts the open, Yes saves first (a
    // cancelled Save As aborts the open too), and No continues without saving.
    if (modified) {
      String name = getName();
      if (name.equals("")) {
        name = FileManager.grammarName;
      }

      // prompt to save
      int option =
        JOptionPane.showConfirmDialog(main.frame,
          "Do you want to save the changes you made to " + name + "?",
                  "Tree Builder",
                  JOptionPane.YES_NO_CANCEL_OPTION,
                  JOptionPane.WARNING_MESSAGE);

      if ((option == JOptionPane.CANCEL_OPTION) ||
                  (option == JOptionPane.CLOSED_OPTION)) {
        return null;
      }
      if (option == JOptionPane.YES_OPTION) {
        // prompt for filename
        if (getName() == "") {
          saveAs();
        }
        else { // if the file is already named, just save it
          save();
        }
        // A cancelled Save As leaves the changes unsaved, so the open is aborted.
        if (FileManager.grammar.modified) {
          return null;
        }
      }
    }

    ExtensionFileFilter projectFilter =
      new ExtensionFileFilter(PROJECT_EXTENSION, "Tree Builder Project");
    FileChooser fc = main.fileChooser;

    fc.resetChoosableFileFilters();

    // add the project file filter
    fc.addChoosableFileFilter(projectFilter);

    // set which filter is the one shown by default
    fc.setFileFilter(projectFilter);
    // Only project files can be chosen; the all-files filter is removed.
    fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());

    // set a default filename
    fc.setSelectedFile(new ProjectFile());

    fc.setDialogType(JFileChooser.OPEN_DIALOG);
    fc.setDialogTitle("Open Project");

    if (fc.showDialog(main.frame, "Open") !=
        JFileChooser.APPROVE_OPTION) {
      return null;
    }
    // The directory is only remembered when a file was approved.
    lastDirectory = fc.getCurrentDirectory();

    // get the file name
    File f = fc.getSelectedFile();
    if (f == null) {
      return null;
    }
    // The file must exist and be both readable and writable, since the project is saved back to
    // it.
    if (!f.exists()) {
      JOptionPane.showMessageDialog(main.frame,
                                    f.getName() + " does not exist");
      return null;
    }
    else if (!f.canRead()) {
      JOptionPane.showMessageDialog(main.frame,
                                    f.getName() + " is not readable");
      return null;
    }
    else if (!f.canWrite()) {
      JOptionPane.showMessageDialog(main.frame,
                                    f.getName() + " is not writable");
      return null;
    }

    return f;
  }

  // open a specified file
  public File openFile(String filepath) {

    if (modified) {
      String name = getName();
      if (name.equals("")) {
        name = FileManager.grammarName;
      }

      // prompt to save
      int option =
        JOptionPane.showConfirmDialog(main.frame,
          "Do you want to save the changes you made to " + name + "?",
                  "Tree Builder",
                  JOptionPane.YES_NO_CANCEL_OPTION,
                  JOptionPane.WARNING_MESSAGE);

      if ((option == JOptionPane.CANCEL_OPTION) ||
                  (option == JOptionPane.CLOSED_OPTION)) {
        return null;
      }
      if (option == JOptionPane.YES_OPTION) {
        // prompt for filename
        if (getName() == "") {
          saveAs();
        }
        else { // if the file is already named, just save it
          save();
        }
        // A cancelled Save As leaves the changes unsaved, so the open is aborted.
        if (FileManager.grammar.modified) {
          return null;
        }
      }
    }

    File f = new File(filepath);

    // get the file name
    if (f == null) {
      return null;
    }
    // The same checks as chooseOpenFile, but on a given path without the chooser.
    if (!f.exists()) {
      JOptionPane.showMessageDialog(main.frame,
                                    f.getName() + " does not exist");
      return null;
    }
    else if (!f.canRead()) {
      JOptionPane.showMessageDialog(main.frame,
                                    f.getName() + " is not readable");
      return null;
    }
    else if (!f.canWrite()) {
      JOptionPane.showMessageDialog(main.frame,
                                    f.getName() + " is not writable");
      return null;
    }

    return f;
  }


  public void save() {
    // A project without a file name goes through Save As instead.
    if (toString().equals("")) {
      saveAs();
      return;
    }

    JOptionPane.showMessageDialog(main.frame, "saving " + getName());

    FileManager.saveToFile(this,
                            true, true, false);
    // Clearing modified stops the next open from asking to save.
    modified = false;
  }

  public void saveAs() {

    File f = chooseSaveFile("Save Project As", PROJECT_EXTENSION,
                            "Tree Builder Project",
                            GrammarState.getGrammar().getName());
    if (f == null) {
      return;
    }

    FileManager.saveToFile(f, true, true, false);

    // Once saved, the new file becomes the current project, names the grammar root, goes into the
    // recent files and sets the window title.
    FileManager.grammar = new ProjectFile(f);
    GrammarState.getGrammar().setLabel(f.getName());

    TreeBuilder.addRecentFile(f.getAbsolutePath());

    main.frame.setTitle("Tree Builder - " + f.getAbsolutePath());
  }
}
