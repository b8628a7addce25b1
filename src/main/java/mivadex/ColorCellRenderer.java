/*
 * Draws each list entry as a panel filled with the entry's Color. The fill sits inside a black
 * line and a 2-by-10 pixel margin, and that margin takes the list selection colour when the row is
 * selected or focused. One panel is reused for every row, so the colour is stored before painting.
 * A row whose colour equals defaultColor also gets a white "Default" label.
 */
package mivadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

class ColorCellRenderer extends JPanel implements ListCellRenderer
{
	public static Color defaultColor=new Color(1,1,1);
	protected Color currentColor = Color.black;
	protected Color selectionColor = (Color)UIManager.get("List.selectionBackground");
	protected Color backgroundColor = Color.white;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) 
	{
		if (hasFocus || isSelected)
			setBorder(new CompoundBorder(
				new MatteBorder(2, 10, 2, 10, selectionColor), new LineBorder(Color.black)));
    	else
			setBorder(new CompoundBorder(
				new MatteBorder(2, 10, 2, 10, backgroundColor), new LineBorder(Color.black)));

		// A value that is not a Color keeps the colour of the last row rendered.
		if (value instanceof Color)
			currentColor = (Color)value;

		return this;
	}
	
	public void paintComponent(Graphics g) 
	{
		setBackground(currentColor);
		super.paintComponent(g);
		if (currentColor.equals(defaultColor)) {
			setForeground(Color.white);
			g.setColor(Color.white);
			g.drawString("Default",85,12);
		}
	}
}
