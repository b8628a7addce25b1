/*
 * Combines a label, a text field and a scrolling list stacked top to bottom, and keeps the field
 * and the list in step both ways. Picking a list item copies its text into the field through
 * valueChanged. Typing in the field either completes the text on each key release (first
 * constructor) or, on Enter, selects the first item starting with the text (second constructor).
 * Matching is a case-insensitive prefix test in model order, and model items are cast to String
 * while matching. Sizes and positions are worked out by hand in doLayout and the size methods,
 * since the panel has no layout manager.
 */
package mivadex;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel consisting of a label, a text field and a scrollable list. The list's selection is updated as the value in
 * the text field is changed.
 */
class AutoCompleteListPanel extends JPanel implements ListSelectionListener, ActionListener, KeyListener
{
    protected JLabel        label;
    protected JTextField    textField;
    protected JList         list;
    /**
     * The list reaches the panel only through this scroll pane, which is the child that doLayout
     * sizes.
     */
    protected JScrollPane   scrollPane;

    /**
     * Construct a panel with given initial list, and label.
     */
    public AutoCompleteListPanel(String str[], String label)
    {
        super();
        // With no layout manager, the bounds of every child are set by doLayout below.
        setLayout(null);

        // create label
        this.label = new JLabel(label, JLabel.LEFT);
        add(this.label);

        // create text field
        textField = new JTextField();
        // In this constructor only key releases drive completion, and Enter in the field has no
        // action.
        textField.addKeyListener(this);
        add(textField);

        // create list with the initial items
        list = new JList(str);
        list.setVisibleRowCount(4); // default
        list.addListSelectionListener(this);
        // List items use the field's font so the completed text and the items look alike.
        list.setFont(textField.getFont());
        scrollPane = new JScrollPane(list);
        add(scrollPane);

    }

    public AutoCompleteListPanel(String label)
    {
        super();
        setLayout(null);

        // create label
        this.label = new JLabel(label, JLabel.LEFT);
        add(this.label);

        // create text field
        textField = new JTextField();
        // Here Enter runs the prefix search in actionPerformed, and typing does not complete the
        // text.
        textField.addActionListener(this);
        add(textField);

        // create initial empty list
        list = new JList();
        list.setVisibleRowCount(4); // default
        list.addListSelectionListener(this);
        list.setFont(textField.getFont());
        scrollPane = new JScrollPane(list);
        add(scrollPane);
    }

    public void setModel(DefaultListModel model)
    {
        list.setModel(model);
        // Selecting index 0 fires valueChanged, which copies the first item into the text field;
        // an empty model leaves both untouched.
        if (model.size() > 0) list.setSelectedIndex(0);
    }

    public void setItems(ArrayList array)
    {
        // The field is cleared and, unlike setModel, no item is selected, so the field stays
        // empty.
        textField.setText("");

        DefaultListModel model = new DefaultListModel();

        for (Iterator i = array.iterator(); i.hasNext();)
            model.addElement(i.next());

        list.setModel(model);
    }

    public void selectIndex(int pos)
    {
        // Positions at or past the model size are ignored, so asking for index 5 of a 3-item list
        // does nothing.
        if (list.getModel().getSize() > pos) list.setSelectedIndex(pos);
    }

    public void setLabelText(String text)
    {
        label.setText(text);
    }

    public void selectValue(String text)
    {
        // Selecting first scrolls the item into view and, on a match, fires valueChanged; setting
        // the text afterwards makes the field show exactly text, even where no item matches.
        list.setSelectedValue(text, true);
        textField.setText(text);
    }

    public void insertText(String text)
    {
        // Replaces the field's selected text, or inserts at the caret when nothing is selected.
        textField.replaceSelection(text);
    }

    public void setTextEditable(boolean b)
    {
        textField.setEditable(b);
    }

    public void setEnabled(boolean b)
    {
        // Only the list changes; the label and text field keep their state, and super is not
        // called, so the panel's own enabled flag stays as it was.
        list.setEnabled(b);
    }

    public void setCellRenderer(ListCellRenderer renderer)
    {
        list.setCellRenderer(renderer);
    }

    public void setVisibleRowCount(int count)
    {
        list.setVisibleRowCount(count);
    }

    public void focusText()
    {
        textField.requestFocus();
    }

    public String getText()
    {
        return textField.getText();

    }

    public Object getSelectedItem()
    {
        return list.getSelectedValue();
    };

    public void selectText(int i)
    {
        // Selects the item whose text is i in decimal, e.g. 7 becomes "7".
        selectValue(Integer.toString(i));
    }

    // if not valid integer, return -1;
    public int getIntValue()
    {
        try
        {
            // Text that doesn't parse, including an empty field, gives -1, so a typed "-1" can't
            // be told apart from invalid text.
            return Integer.parseInt(getText());
        }
        catch (NumberFormatException ex)
        {
            return -1;
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        Object selectedValue = list.getSelectedValue();

        // A cleared selection gives null and leaves the field as it is; keyReleased relies on this
        // when it clears the selection first.
        if (selectedValue != null) textField.setText(selectedValue.toString());
    }

    // select the first item starting with the entered text
    public void actionPerformed(ActionEvent e)
    {
        ListModel model = list.getModel();
        // The text is lower-cased once and each item per test, so "np" matches "NP"; an empty
        // field matches the first item of a non-empty list.
        String text = textField.getText().toLowerCase();

        for (int i = 0; i < model.getSize(); i++)
        {
            // The cast requires every model element to be a String.
            String item = (String) model.getElementAt(i);

            if (item.toLowerCase().startsWith(text))
            {
                list.setSelectedValue(item, true);
                return;
            }
        }
    }

    // complete the typed prefix with the first matching item, leaving the completed part selected
    public void keyReleased(KeyEvent e)
    {
        ListModel model = list.getModel();
        // Clearing first means a key with no match leaves nothing selected; the null selection
        // this fires does not touch the field.
        list.clearSelection();

        char ch = e.getKeyChar();

        // Keys with no character and control keys such as Backspace don't trigger completion, so
        // deleting text isn't undone by completing it again.
        if ((ch == KeyEvent.CHAR_UNDEFINED) || Character.isISOControl(ch)) return;

        // pos marks where the user's own typing ends, read before the field text is replaced.
        int pos = textField.getCaretPosition();
        String text = textField.getText().toLowerCase();

        if (text.length() == 0) return;
        for (int i = 0; i < model.getSize(); i++)
        {
            String item = (String) model.getElementAt(i);

            if (item.toLowerCase().startsWith(text))
            {
                list.setSelectedValue(item, true);
                // Example: with items "Noun" and "NP", typing "n" with the caret at 1 finds
                // "Noun", sets the field to "Noun", puts the caret at 4 and moves it back to 1, so
                // "oun" is selected and the next typed key replaces it.
                textField.setText(item);
                textField.setCaretPosition(item.length());
                textField.moveCaretPosition(pos);
                break;
            }
        }
    }

    public void keyPressed(KeyEvent e)
    {}

    public void keyTyped(KeyEvent e)
    {}

    public void addSelectionListener(ListSelectionListener listener)
    {
        list.addListSelectionListener(listener);
    }

    public Dimension getPreferredSize()
    {
        Insets insets = getInsets();
        Dimension label = this.label.getPreferredSize();
        Dimension field = textField.getPreferredSize();
        Dimension pane = scrollPane.getPreferredSize();

        // Width is that of the widest child and heights add up, matching the vertical stack
        // doLayout builds; e.g. label 40x15, field 100x20 and pane 80x70 give 100x105 before
        // insets.
        int w = Math.max(Math.max(label.width, field.width), pane.width);
        int h = label.height + field.height + pane.height;

        return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
    }

    public Dimension getMaximumSize()
    {
        Insets insets = getInsets();
        Dimension label = this.label.getMaximumSize();
        Dimension field = textField.getMaximumSize();
        Dimension pane = scrollPane.getMaximumSize();

        // Same stacking rule as getPreferredSize, applied to the maximum sizes.
        int w = Math.max(Math.max(label.width, field.width), pane.width);
        int h = label.height + field.height + pane.height;

        return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
    }

    public Dimension getMinimumSize()
    {
        Insets insets = getInsets();
        Dimension label = this.label.getMinimumSize();
        Dimension field = textField.getMinimumSize();
        Dimension pane = scrollPane.getMinimumSize();

        // Same stacking rule again, applied to the minimum sizes.
        int w = Math.max(Math.max(label.width, field.width), pane.width);
        int h = label.height + field.height + pane.height;

        return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
    }

    public void doLayout()
    {
        Insets insets = getInsets();
        Dimension dim = getSize();

        int x = insets.left;
        int y = insets.top;
        // w and h are the space left inside the insets.
        int w = dim.width - insets.left - insets.right;
        int h = dim.height - insets.top - insets.bottom;

        Dimension d1 = label.getPreferredSize();
        // The label and the field get their preferred heights and the full inner width.
        label.setBounds(x, y, w, d1.height);
        y += d1.height;

        Dimension d2 = textField.getPreferredSize();
        textField.setBounds(x, y, w, d2.height);
        y += d2.height;

        // The scroll pane takes whatever height remains below the field.
        scrollPane.setBounds(x, y, w, h - (y - insets.top));
    }
}
