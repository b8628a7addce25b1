/*
 * Backs an editable two-column table of word and category pairs, kept as a Vector of TextPair
 * rows. The rows are sorted by sortColumn and sortAscending through ColumnComparator whenever
 * setRows or sortRows runs. Column 0 reads and writes a pair's second, and column 1 its first.
 * Out-of-range rows read as empty strings and are ignored on write. insertRow clamps its index and
 * removeRow rejects a bad one.
 */
package mivadex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for word and category pairs. Each row is a TextPair holding the word in second and
 * the category in first.
 */
class WordTableModel extends AbstractTableModel {

  // Column specifications
  public static final ColumnSpec[] COLUMNS = {
      new ColumnSpec("Word", 140, SwingConstants.LEFT),
      new ColumnSpec("Category", 90, SwingConstants.LEFT),

  };

  public ImageIcon sortUpIcon;
  public ImageIcon sortDownIcon;
  public static final int WORD_COLUMN = 0;
  public static final int CATEGORY_COLUMN = 1;

  protected GrammarLexicon owner;

  protected Vector rows;

  /**
   * Changing sortColumn or sortAscending does not reorder rows until sortRows is called, but
   * getSortIcon reflects the change at once.
   */
  public int sortColumn = WORD_COLUMN;
  public boolean sortAscending = true;

  public WordTableModel(GrammarLexicon owner, ArrayList rows) {
    this.owner = owner;
    setRows(rows);
    sortUpIcon = new ImageIcon(TreeBuilder.desktop.getClass().getResource(
        "images/SortUp.gif"));
    sortDownIcon = new ImageIcon(getClass().getResource("images/SortDown.gif"));
  }

  public WordTableModel(GrammarLexicon owner) {
    this.owner = owner;
    this.rows = new Vector();
    sortUpIcon = new ImageIcon(getClass().getResource("images/SortUp.gif"));
    sortDownIcon = new ImageIcon(getClass().getResource("images/SortDown.gif"));

  }

  /**
   * Copies the list into a new Vector, so sorting does not reorder the caller's list. The TextPair
   * objects themselves are shared.
   */
  public void setRows(ArrayList rows) {
    this.rows = new Vector(rows);
    sortRows();
  }

  /**
   * A snapshot: adding to or removing from the returned list leaves rows unchanged, but editing
   * its pairs changes the table's pairs.
   */
  public ArrayList getRows() {
    return (new ArrayList(rows));
  }

  public int getRowCount() {
    return rows == null ? 0 : rows.size();
  }

  public int getColumnCount() {
    return COLUMNS.length;
  }

  public static int countColumns() {
    return (COLUMNS.length);
  }

  public String getColumnName(int columnIndex) {
    return COLUMNS[columnIndex].title;
  }

  /**
   * Returns the up icon for ascending and the down icon for descending, only for the sorted
   * column. Other columns get null.
   */
  public Icon getSortIcon(int columnIndex) {
    if (columnIndex == sortColumn) {
      return (sortAscending ? sortUpIcon : sortDownIcon);
    }
    else {
      return (null);
    }
  }

  public boolean isCellEditable(int nRow, int nCol) {
    return (true);
  }

  /**
   * Rows outside 0 to count − 1 and column indexes other than 0 and 1 give the empty string.
   */
  public Object getValueAt(int nRow, int nCol) {
    if (nRow < 0 || nRow >= getRowCount()) {
      return "";
    }

    TextPair row = (TextPair) rows.elementAt(nRow);
    switch (nCol) {
      case WORD_COLUMN:
        return row.second;
      case CATEGORY_COLUMN:
        return row.first;
    }

    return "";
  }

  public void sortRows() {
    Collections.sort(rows, new ColumnComparator(sortColumn, sortAscending));
  }

  /**
   * A non-null value is stored as its toString. A null value, an out-of-range row or an unknown
   * column leaves the row as it is. Edits do not re-sort the rows.
   */
  public void setValueAt(Object value, int nRow, int nCol) {
    if (nRow < 0 || nRow >= getRowCount() || value == null) {
      return;
    }
    TextPair row = (TextPair) rows.elementAt(nRow);
    String svalue = value.toString();

    switch (nCol) {
      case WORD_COLUMN:
        row.second = svalue;
        break;
      case CATEGORY_COLUMN:
        row.first = svalue;
        break;
    }
  }

  /**
   * Clamps the index into 0 to size. With 4 rows, −2 inserts at 0 and 9 appends at 4. The new row
   * is an empty TextPair.
   */
  public void insertRow(int nRow) {
    if (nRow < 0) {
      nRow = 0;
    }
    if (nRow > rows.size()) {
      nRow = rows.size();
    }
    rows.insertElementAt(new TextPair(), nRow);
  }

  /**
   * Returns false, and changes nothing, for an index outside 0 to size − 1.
   */
  public boolean removeRow(int nRow) {
    if (nRow < 0 || nRow >= rows.size()) {
      return (false);
    }
    rows.remove(nRow);
    return (true);
  }
}
