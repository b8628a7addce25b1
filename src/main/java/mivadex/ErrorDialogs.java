package mivadex;

import javax.swing.JOptionPane;

/**
 * Error messages shown over the main window.
 */
public class ErrorDialogs {

	public static void show(String message) {
		JOptionPane.showMessageDialog(main.frame, message, "Tree Builder",
				JOptionPane.ERROR_MESSAGE);
	}
}
