/*
 * Lists six entries, each pairing a stroke image with an ArrowStyle built from two numbers and an
 * empty string, and each flagged false. Every icon loads from images/ beside the class when the
 * model is built. The two ArrowStyle numbers match the numbers in that entry's image file name.
 * Entries keep the order in which they are added, so index 0 is the 6,0 stroke and index 5 is the
 * 6,12 stroke.
 */
package mivadex;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

class StrokeListModel extends DefaultListModel
{
	public ImageIcon stroke60Icon = new ImageIcon(getClass().getResource("images/Stroke-6-0.gif"));
	public ImageIcon stroke33Icon = new ImageIcon(getClass().getResource("images/Stroke-3-3.gif"));
	public ImageIcon stroke36Icon = new ImageIcon(getClass().getResource("images/Stroke-3-6.gif"));
	public ImageIcon stroke63Icon = new ImageIcon(getClass().getResource("images/Stroke-6-3.gif"));
	public ImageIcon stroke66Icon = new ImageIcon(getClass().getResource("images/Stroke-6-6.gif"));
	public ImageIcon stroke612Icon = new ImageIcon(getClass().getResource("images/Stroke-6-12.gif"));

	public StrokeListModel() {
		addElement(new ListItem(stroke60Icon, new ArrowStyle(6,0,""), false));
		addElement(new ListItem(stroke33Icon, new ArrowStyle(3,3,""), false));
		addElement(new ListItem(stroke36Icon, new ArrowStyle(3,6,""), false));
		addElement(new ListItem(stroke63Icon, new ArrowStyle(6,3,""), false));
		addElement(new ListItem(stroke66Icon, new ArrowStyle(6,6,""), false));
		addElement(new ListItem(stroke612Icon, new ArrowStyle(6,12,""), false));
	}
}
