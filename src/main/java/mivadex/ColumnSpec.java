package mivadex;

/**
 * Title, preferred width and horizontal alignment (a SwingConstants value) of one table column.
 */
class ColumnSpec {

  public String title;
  public int width;
  public int alignment;

  public ColumnSpec(String title, int width, int alignment) {
    this.title = title;
    this.width = width;
    this.alignment = alignment;
  }
}
