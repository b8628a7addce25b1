package mivadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Word and category table of the lexicon, used by the Lexicon tab of the main window and by the
 * Set up Lexicon dialog. Rows are TextPairs (category in first, word in second) held by a
 * WordTableModel. Clicking a column header sorts by that column, and a second click on the same
 * header reverses the order.
 */
public class GrammarLexicon extends JPanel {

    protected WordTableModel model;
    protected JTable table;
    /**
     * Rows from selectionStart up to, but not including, selectionEnd are selected whenever new
     * items are loaded.
     */
    protected int selectionStart = -1;
    protected int selectionEnd = -1;

    /**
     * @param symbols the category names offered by the Category column's combo box
     */
    public GrammarLexicon(ArrayList symbols) {
        setLayout(new BorderLayout());
        model = new WordTableModel(this);
        table = new JTable(model);
        table.getTableHeader().setReorderingAllowed(false);

        int width = 0;
        for (int i = 0; i < WordTableModel.countColumns(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(WordTableModel.COLUMNS[i].width);
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(WordTableModel.COLUMNS[i].alignment);
            column.setCellRenderer(renderer);
            width += WordTableModel.COLUMNS[i].width;
        }
        table.getColumnModel().getColumn(WordTableModel.WORD_COLUMN).setCellEditor(
            new EditorPanel(new JTextField()));
        table.getColumnModel().getColumn(WordTableModel.CATEGORY_COLUMN).setCellEditor(
            new LexiconCellEditor(new JComboBox(symbols.toArray())));
        table.setPreferredScrollableViewportSize(new Dimension(width, 12 * table.getRowHeight()));

        // The header shows the sort icon of the sorted column; clicking a header sorts by it.
        final JTableHeader header = table.getTableHeader();
        final TableCellRenderer headerRenderer = header.getDefaultRenderer();
        header.setDefaultRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = headerRenderer.getTableCellRendererComponent(t, value, isSelected,
                    hasFocus, row, column);
                if (c instanceof JLabel) {
                    ((JLabel) c).setIcon(model.getSortIcon(column));
                    ((JLabel) c).setHorizontalTextPosition(SwingConstants.LEFT);
                }
                return c;
            }
        });
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int column = header.columnAtPoint(e.getPoint());
                if (column == -1) return;
                commitEdits();
                if (column == model.sortColumn)
                    model.sortAscending = !model.sortAscending;
                else {
                    model.sortColumn = column;
                    model.sortAscending = true;
                }
                model.sortRows();
                model.fireTableDataChanged();
                header.repaint();
            }
        });

        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Also enables or disables the table, so a disabled lexicon cannot be edited.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    /**
     * Stores the value of a cell that is still being edited.
     */
    public void commitEdits() {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }

    /**
     * Selects the rows from 'from' up to, but not including, 'to', now and whenever new items are
     * loaded. Rows that do not exist are left out.
     */
    public void setSelectionRange(int from, int to) {
        selectionStart = from;
        selectionEnd = to;
        applySelection();
    }

    protected void applySelection() {
        int last = Math.min(selectionEnd, model.getRowCount()) - 1;
        if (selectionStart >= 0 && selectionStart <= last)
            table.setRowSelectionInterval(selectionStart, last);
    }

    /**
     * Shows the given TextPairs, sorted by the current sort column. The list is copied, but the
     * pairs themselves are edited in place.
     */
    public void setItems(ArrayList items) {
        if (table.isEditing())
            table.getCellEditor().cancelCellEditing();
        model.setRows(items);
        model.fireTableDataChanged();
        applySelection();
    }

    public ArrayList getItems() {
        return model.getRows();
    }

    public void setWords(ArrayList words) {
        setItems(words);
    }

    public void clear() {
        setItems(new ArrayList());
    }

    /**
     * Appends an empty row and starts editing its word.
     */
    public void addEntry() {
        commitEdits();
        int row = model.getRowCount();
        model.insertRow(row);
        model.fireTableRowsInserted(row, row);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, WordTableModel.WORD_COLUMN, true));
        if (table.editCellAt(row, WordTableModel.WORD_COLUMN))
            table.getEditorComponent().requestFocus();
    }

    /**
     * Removes the selected rows and selects the row that follows them.
     */
    public void removeEntry() {
        if (table.isEditing())
            table.getCellEditor().cancelCellEditing();
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) return;
        for (int i = rows.length - 1; i >= 0; i--) {
            model.removeRow(rows[i]);
            model.fireTableRowsDeleted(rows[i], rows[i]);
        }
        int next = Math.min(rows[0], model.getRowCount() - 1);
        if (next >= 0)
            table.setRowSelectionInterval(next, next);
    }

    /**
     * Cell editor of the Word column. Its editing component is a text field, read and written
     * through an Editor.
     */
    class EditorPanel extends AbstractCellEditor implements TableCellEditor {

        protected JTextField textField;
        protected Editor editor;

        /**
         * Reads and writes the value shown by the editing component.
         */
        abstract class Editor {
            abstract void setValue(Object value);
            abstract Object getValue();
        }

        EditorPanel(JTextField textField) {
            this.textField = textField;
            textField.setBorder(new LineBorder(Color.black));
            editor = new TextFieldEditor(textField, this);
            // Enter stores the word.
            textField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
        }

        public Object getCellEditorValue() {
            return editor.getValue();
        }

        /**
         * A mouse starts editing only with a double click. Typing starts it at once.
         */
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent)
                return ((MouseEvent) e).getClickCount() >= 2;
            return true;
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            editor.setValue(value);
            return textField;
        }
    }

    /**
     * Cell editor of the Category column. Its editing component is a combo box of categories,
     * read and written through a Delegate.
     */
    class LexiconCellEditor extends AbstractCellEditor implements TableCellEditor {

        protected JComboBox comboBox;
        protected Delegate delegate;

        /**
         * Reads and writes the value shown by the editing component, and decides which events
         * start editing.
         */
        abstract class Delegate {
            abstract void setValue(Object value);
            abstract Object getValue();

            boolean isCellEditable(EventObject e) {
                return true;
            }
        }

        LexiconCellEditor(JComboBox comboBox) {
            this.comboBox = comboBox;
            comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
            delegate = new ComboEditorAdapter(comboBox, this);
            // Choosing a category stores it.
            comboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
        }

        public Object getCellEditorValue() {
            return delegate.getValue();
        }

        public boolean isCellEditable(EventObject e) {
            return delegate.isCellEditable(e);
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // A category missing from the list (such as the empty one of a new row) shows no
            // selection instead of the previous row's category.
            comboBox.setSelectedIndex(-1);
            delegate.setValue(value);
            return comboBox;
        }
    }
}
