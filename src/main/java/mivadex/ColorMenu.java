package mivadex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The Format > Highlight submenu. Each item shows a colour swatch; picking one stores its colour
 * and then fires the action given to the constructor, which reads the colour back with getColor.
 * "None" stores null, which removes the highlight; white is the colour that stands for it.
 */
class ColorMenu extends JMenu {
    protected static final String[] names = { "None", "Yellow", "Light Yellow", "Gold", "Tan",
        "Light Coral", "Rose", "Plum", "Thistle", "Pale Blue", "Light Turquoise", "Light Green",
        "Pale Green", "25%-Gray" };
    protected static final Color[] colors = { null, new Color(255, 255, 0),
        new Color(255, 255, 128), new Color(255, 192, 0), new Color(255, 192, 128),
        new Color(255, 128, 128), new Color(255, 128, 192), new Color(255, 192, 255),
        new Color(192, 192, 255), new Color(128, 192, 255), new Color(192, 255, 255),
        new Color(192, 255, 192), new Color(128, 255, 128), new Color(192, 192, 192) };

    protected Action action;
    protected Color color;
    protected ButtonGroup group = new ButtonGroup();
    protected JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[colors.length];

    public ColorMenu(Action highlight) {
        super("Highlight");
        action = highlight;
        for (int i = 0; i < colors.length; i++) {
            final Color c = colors[i];
            items[i] = new JRadioButtonMenuItem(names[i], swatch(c == null ? Color.white : c));
            items[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    color = c;
                    action.actionPerformed(new ActionEvent(ColorMenu.this,
                        ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
                }
            });
            group.add(items[i]);
            add(items[i]);
            // "None" stands apart from the colours.
            if (i == 0) addSeparator();
        }
    }

    /**
     * Shows the given colour as the current choice, as EditMenu does for the selected node. White
     * means no highlight; a colour not in the menu leaves no item ticked.
     */
    public void setColor(Color c) {
        color = Color.white.equals(c) ? null : c;
        group.clearSelection();
        for (int i = 0; i < colors.length; i++) {
            if (color == null ? colors[i] == null : color.equals(colors[i])) {
                items[i].setSelected(true);
            }
        }
    }

    public Color getColor() {
        return color;
    }

    /**
     * A 16 x 12 swatch with a black frame.
     */
    protected static ImageIcon swatch(Color c) {
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 16, 12);
        g.setColor(Color.black);
        g.drawRect(0, 0, 15, 11);
        g.dispose();
        return new ImageIcon(image);
    }
}
