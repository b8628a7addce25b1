package mivadex;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser that ignores directories and null as the selected file.
 */
public class FileChooser extends JFileChooser
{
    public FileChooser()
    {
        super();
    }

    /**
     * Null and directories are ignored, and the previous selection is kept.
     */
    public void setSelectedFile(File file)
    {
        if (file != null && !file.isDirectory()) super.setSelectedFile(file);
    }
}
