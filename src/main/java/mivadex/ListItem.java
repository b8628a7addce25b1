package mivadex;

import javax.swing.Icon;

/**
 * A list entry made of an icon and a value. ListItemRenderer shows the icon with the value's text
 * and chooses the indent from the selected flag.
 */
class ListItem {
    protected Icon icon;
    protected Object value;
    protected boolean selected;

    public ListItem(Icon icon, Object value, boolean selected) {
        this.icon = icon;
        this.value = value;
        this.selected = selected;
    }

    public Icon getIcon() {
        return icon;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public String toString() {
        return value.toString();
    }
}
