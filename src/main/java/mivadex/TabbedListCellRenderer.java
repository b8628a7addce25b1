/*
 * Renders each list cell as a label whose text is split on tab characters, and draws each field at
 * the next tab stop. getListCellRendererComponent sets colours, font and border for each cell.
 * paintComponent then paints the background, the border and the fields itself, placing fields at
 * positions from getTabStop.
 */
package mivadex;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * List cell renderer that draws tab-separated text aligned to tab stops.
 */
class TabbedListCellRenderer extends JLabel implements ListCellRenderer
{
    /**
     * Static, so each new renderer replaces the border shared by all instances.
     */
    protected static Border     defaultBorder;
    protected FontMetrics       metrics      = null;
    /**
     * Text starts 20 pixels in from the left edge.
     */
    protected Insets            margins      = new Insets(0, 20, 0, 0);
    protected int               defaultTabWidth = 50;
    protected int[]             tabStops     = null;

    public TabbedListCellRenderer()
    {
        super();

        defaultBorder = new EmptyBorder(1, 1, 1, 1);

        setOpaque(true);
        setBorder(defaultBorder);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // value must not be null, as toString is called on it.
        setText(value.toString());

        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setFont(list.getFont());
        setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : defaultBorder);

        return this;
    }

    public void setTabStops(int[] tabStops)
    {
        this.tabStops = tabStops;
    }

    public int getTabStop(int index)
    {
        // With no explicit stops, stop i is at 50*i: 0, 50, 100 and so on.
        if (tabStops == null) return (defaultTabWidth * index);

        // E.g. with stops {30, 100}, index 1 gives 100 and index 3 gives 100 + 50*2 = 200.
        int tabStopsLen = tabStops.length;

        if (index >= 0 && index < tabStopsLen) return tabStops[index];

        // past the explicit stops, further stops follow at the default tab width
        return (tabStops[tabStopsLen - 1] + defaultTabWidth * (index - tabStopsLen + 1));
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Color savedColor = g.getColor();

        metrics = g.getFontMetrics();

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());

        g.setColor(getForeground());
        g.setFont(getFont());

        int x = margins.left;
        int y = margins.top + metrics.getAscent();

        // Every tab advances at least one stop, so an empty field keeps the next ones in their
        // columns.
        String[] fields = getText().split("\t", -1);

        for (int f = 0; f < fields.length; f++)
        {
            String token = fields[f];

            g.drawString(token, x, y);

            int x2 = x + metrics.stringWidth(token);

            // The last field has no tab after it, so no further stop is looked up.
            if (f == fields.length - 1) break;

            int i = 0;

            // advance to the first tab stop past the drawn text
            while (x2 >= getTabStop(i)) i++;

            // E.g. for "NP\tnoun" with default stops, "NP" is drawn at 20; if it is 20 pixels wide
            // it ends at 40, stops 0 and 50 give i = 1, and "noun" starts at 50.
            x = getTabStop(i);
        }

        g.setColor(savedColor);
    }
}
