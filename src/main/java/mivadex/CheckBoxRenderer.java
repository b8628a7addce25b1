/*
 * A single check box is reused to paint every row of a list, drawing each SelectableItem's text
 * and checked state in the list's colours and font.
 */
package mivadex;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class CheckBoxRenderer extends JCheckBox implements ListCellRenderer
{
   public CheckBoxRenderer()
   {
      setOpaque(true);
      setBorder(emptyBorder);
   }

   public Component getListCellRendererComponent(JList list, Object value, //ListCellRenderer interface
         int index, boolean isSelected, boolean cellHasFocus)
   {
      setText(value.toString());

      setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
      setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
      // Every list value must be a SelectableItem, or this cast throws ClassCastException.
      setSelected(((SelectableItem)value).isSelected());
      setFont(list.getFont());

      // The one-pixel empty border matches the focus border's space, so rows keep the same size
      // when focus moves.
      setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : emptyBorder);

      return this;
   }

   protected static Border emptyBorder = new EmptyBorder(1,1,1,1);
} //class CheckBoxRenderer
