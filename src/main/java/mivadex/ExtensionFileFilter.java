package mivadex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * An implementation of javax.swing.filechooser.FileFilter that
 * filters for files by extension and displays an extension based description.
 */
class ExtensionFileFilter extends FileFilter {
	private String description;
	private String extension;

	/**
	 * Creates a file filter that accepts files with the specified extension.
	 */
	public ExtensionFileFilter(String extension, String description) {
		// Lowercased once, so accept matches regardless of case. The extension is a plain suffix,
		// so pass the dot. ".xml" accepts "a.XML", and the description reads "(*.xml)".
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	/**
	 * Returns true if the specified file matches the object's
	 * filtering extension, or if the file is a directory.
	 */
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}
		// Directories always pass so the chooser can still navigate.
		if (file.isDirectory()) {
			return true;
		}
		return file.getName().toLowerCase().endsWith(extension);
	}

	/**
	 * Returns a description of the file filter, which is a description
	 * of the filter's filtering extension including enough information
	 * to make it easy for the user to figure out what the extension is.
	 */
	public String getDescription() {
		return description + " (*" + extension + ")";
	}
}
