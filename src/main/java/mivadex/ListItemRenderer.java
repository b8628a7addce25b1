package mivadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * <code>ListItemRenderer</code> is a custom renderer for list cells.
 * A <code>ListItem</code> value is shown with its icon, with a small
 * indent when it is selected and a large indent otherwise.
 */
class ListItemRenderer extends JLabel implements ListCellRenderer 
{
  /** Constants **/
  public final static int SMALL_INDENT = 8;
  /**
   * Left insets of the two borders: selected ListItems get SMALL_INDENT and unselected ones
   * LARGE_INDENT.
   */
  public final static int LARGE_INDENT = 28;

  /** Text color when selected. */
  protected Color m_selectedTextColor = Color.white;

  /** Default text color. */
  protected Color m_textColor = Color.black;
  
  /** Background color when selected. */
  protected Color m_selectedColor = new Color(0, 0, 128);

  /** Default background color. */
  protected Color m_background = Color.white;
  
  /** Color of the border drawn around focused or selected rows. */
  protected Color m_focusColor = new Color(0, 0, 128);
  
  /** Current text color. */
  protected Color m_currentTextColor = m_textColor;
  
  /** Current background color. */
  protected Color m_currentColor = m_background;

  /** Current focus flag. */
  protected boolean m_focused;
  
  /** Current selected flag. */
  protected boolean m_selected;
    
  /** Indent border instance. */
  protected Border m_indentBorder = new EmptyBorder(4, LARGE_INDENT, 4, 0);
  
  /** Plain border instance. */
  protected Border m_plainBorder = new EmptyBorder(2, SMALL_INDENT, 2, 0);

  /**
   * Constructs a new <code>ListItemRenderer</code> instance.
   */
  public ListItemRenderer() 
  {
    super();
    // paint() fills its own background, so the label itself does not paint one.
    setOpaque(false);
    setHorizontalTextPosition(LEFT);
  }
  
  /**
   * Gets the cell component that renders the cell value passed in.
   * @param list the <code>JList</code> requesting the renderer component
   * @param value the object to render
   * @param index item index
   * @param isSelected true if the item is currently selected (highlighted)
   * @param cellHasFocus true if the item has focus.
   * @return a reference to this object
   */
  public Component getListCellRendererComponent(JList list,
   Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // One renderer serves every cell, so a null value keeps the text, icon and border of the cell
    // drawn before it.
    if (value == null)
      return this;
    setText(value.toString());
    if (value instanceof ListItem) 
    {
      ListItem item = (ListItem) value;
      setIcon(item.getIcon());
      // Uses the ListItem's own selected flag, not the list selection, to choose the indent.
      setBorder(item.isSelected() ? m_plainBorder : m_indentBorder);
    } 
    else 
    {
      // Only the icon is cleared; the border stays as the previous cell left it.
      setIcon(null);
    }
    setFont(list.getFont());

    // Kept in fields because paint() runs after this method returns.
    m_currentTextColor = (isSelected ? m_selectedTextColor : m_textColor);
    m_currentColor = (isSelected ? m_selectedColor : m_background);
    setForeground(m_currentTextColor);
    m_focused = cellHasFocus;
    m_selected = isSelected;
    
    return this;
  }
  
    
  /**
   * Draws the component elements on screen.
   * @param g a <code>Graphics</code> instance to render with
   */
  public void paint(Graphics g) 
  {
    Icon icon = getIcon();
    Border border = getBorder();
    g.setColor(m_background);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(m_currentColor);

    int i = 0;
    if (icon != null && getText() != null) 
    {
      Insets insets = getInsets();
      // The text part is filled, the icon keeps the plain background.
      i = insets.left + icon.getIconWidth() + getIconTextGap();
    }
    g.fillRect(i, 0, getWidth() - i, getHeight());

    if (m_focused || m_selected) 
    {
      g.setColor(m_focusColor);
      // Three nested one-pixel rectangles make a three-pixel frame; at width 100 they are 99, 97
      // and 95 wide at offsets 0, 1 and 2, so each stays inside the cell.
      g.drawRect(0, 0, getWidth()-1, getHeight()-1);
      g.drawRect(1, 1, getWidth()-3, getHeight()-3);
      g.drawRect(2, 2, getWidth()-5, getHeight()-5);
    }

    // Draws icon and text last, over the background and frame.
    super.paint(g);
  }
}
