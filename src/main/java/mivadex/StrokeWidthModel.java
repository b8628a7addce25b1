/*
 * Combo box model offering stroke widths of one to five pixels, each entry pairing a preview icon
 * with a label indexed by its width.
 */
package mivadex;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;

class StrokeWidthModel extends DefaultComboBoxModel {
  /**
   * The icons load from image resources found relative to this class.
   */
  public ImageIcon icon1px = new ImageIcon(getClass().getResource(
      "images/Stroke-1px.gif"));

  public ImageIcon icon2px = new ImageIcon(getClass().getResource(
      "images/Stroke-2px.gif"));

  public ImageIcon icon3px = new ImageIcon(getClass().getResource(
      "images/Stroke-3px.gif"));

  public ImageIcon icon4px = new ImageIcon(getClass().getResource(
      "images/Stroke-4px.gif"));

  public ImageIcon icon5px = new ImageIcon(getClass().getResource(
      "images/Stroke-5px.gif"));

  public StrokeWidthModel() {
    super();
    // Entries are added in increasing width, so list position n holds width n + 1.
    this.addElement(new ListItem(icon1px, new IndexedLabel(1, "1 px"), true));
    this.addElement(new ListItem(icon2px, new IndexedLabel(2, "2 px"), true));
    this.addElement(new ListItem(icon3px, new IndexedLabel(3, "3 px"), true));
    this.addElement(new ListItem(icon4px, new IndexedLabel(4, "4 px"), true));
    this.addElement(new ListItem(icon5px, new IndexedLabel(5, "5 px"), true));
  }
}
