package mivadex;

/**
 * A text style that carries a change to some attributes only, as the toolbar makes it: each apply
 * flag marks an attribute to change. SyntaxNode.setTextStyle merges it into the node's own style
 * through applyTo instead of copying it, so the attributes not flagged keep their values (a plain
 * copy would also take the blank name and the size 0 placeholders).
 */
public class StyleApplier extends TextMetrics {

    public StyleApplier(String name, int size, boolean bold, boolean italic, boolean strikeout) {
        fontName = name;
        fontSize = size;
        this.bold = bold;
        this.italic = italic;
        strikeThrough = strikeout;
    }

    /**
     * Copies the flagged attributes onto target and rebuilds its font.
     */
    public void applyTo(TextMetrics target) {
        if (applyName)
            target.setFontName(fontName);
        if (applySize)
            target.setFontSize(fontSize);
        if (applyBold)
            target.setBold(bold);
        if (applyItalic)
            target.setItalic(italic);
        if (applyStrikeout)
            target.setStrikeThrough(strikeThrough);
        target.updateFont();
    }

    public void setApplyName(boolean arg) {
        applyName = arg;
    }

    public void setApplySize(boolean arg) {
        applySize = arg;
    }

    public void setApplyBold(boolean arg) {
        applyBold = arg;
    }

    public void setApplyItalic(boolean arg) {
        applyItalic = arg;
    }

    /**
     * Flags the strikeout, the fifth constructor argument; the toolbar's Strikeout button sets it.
     */
    public void setApplyStrikeout(boolean arg) {
        applyStrikeout = arg;
    }

    protected boolean applyName;
    protected boolean applySize;
    protected boolean applyBold;
    protected boolean applyItalic;
    protected boolean applyStrikeout;
}
