/*
 * Holds a file path together with a modified flag and a shared last-used directory, and offers a
 * helper that runs a save dialog. Each constructor updates the static lastDirectory, and
 * chooseSaveFile updates it again after an approved dialog, so all instances and later dialogs see
 * the same value. chooseSaveFile sets up the shared chooser, asks the user, and reopens the dialog
 * until it gets a usable file or the user cancels.
 */
package mivadex;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public abstract class PgramFile extends File
{
    public static final String EMPTY = "";
    public final static String EXTENSION = ".pgram";
    /**
     * Shared by all instances; holds the directory of the most recently constructed or chosen
     * file.
     */
    protected static File      lastDirectory;
    protected boolean          modified = false;
    protected JFrame           parentFrame = main.frame;

    public PgramFile(File file)
    {
        super(file.getAbsolutePath());
        modified = false;
        try
        {
            // If canonicalization fails, or the path is a root, lastDirectory keeps its previous
            // value. The absolute path gives a bare file name its directory.
            if (getParentFile() != null) lastDirectory = getParentFile().getCanonicalFile();
        }
        catch (IOException e)
        {}
    }

    public PgramFile()
    {
        super(EMPTY);
        modified = false;
        try
        {
            // With no path given, the working directory becomes the last directory.
            lastDirectory = new File(".").getCanonicalFile();
        }
        catch (IOException e)
        {}
    }

    public static File chooseSaveFile(String title, String extension, String description, String defaultName)
    {
        File file = null;

        ExtensionFileFilter filter = new ExtensionFileFilter(extension, description);
        FileChooser fileChooser = main.fileChooser;

        fileChooser.resetChoosableFileFilters();
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setFileFilter(filter);
        // Only files matching the given extension are offered, because the accept-all filter is
        // removed.
        fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setDialogTitle(title);
        // The default name is proposed inside the chooser's current directory.
        fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), defaultName));
        fileChooser.cancelSelection();
        // Cancelling or closing the dialog gives null.
        if (fileChooser.showDialog(main.frame, "Save") != JFileChooser.APPROVE_OPTION) return null;

        lastDirectory = fileChooser.getCurrentDirectory();
        file = fileChooser.getSelectedFile();
        if (file == null) return null;

        // A name without the extension gets it appended and is placed in the chosen directory;
        // e.g. "tree" with ".pgram" becomes "tree.pgram" there.
        if (!file.getName().endsWith(extension)) file = new File(lastDirectory, file.getName() + extension);
        if (file.exists())
        {
            if (!file.canWrite())
            {
                JOptionPane.showMessageDialog(main.frame, "cannot write to " + file.getName());
                // Each refusal reopens the dialog by recursion and returns whatever that later
                // call returns.
                return chooseSaveFile(title, extension, description, defaultName);
            }

            int i = JOptionPane.showConfirmDialog(main.frame, file.getName() + " already exists. Do you want to replace it?",
                    "Tree Builder", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            if (i != JOptionPane.YES_OPTION)
            {
                JOptionPane.showMessageDialog(main.frame, file.getName() + " was not overwritten");
                return chooseSaveFile(title, extension, description, defaultName);
            }
        }
        else
        {
            String parentPath = file.getParent();

            // A file with no parent path is checked against the working directory.
            if (parentPath == null) parentPath = System.getProperty("user.dir");

            File parentDir = new File(parentPath);

            if (!parentDir.exists() || parentDir.isFile() || !parentDir.canWrite())
            {
                JOptionPane.showMessageDialog(main.frame, parentPath + " is an invalid diretory");
                return chooseSaveFile(title, extension, description, defaultName);
            }
        }

        return file;
    }
}
