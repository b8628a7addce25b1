/*
 * Holds a text style (font family, size, colour, bold and italic, plus strike-through, border,
 * overbar and underline flags) together with a cached AWT Font built from it. It converts that
 * style to and from Properties, a quoted colon-separated string and Swing attribute sets. Setters
 * change only the fields; the cached font is rebuilt by the constructors, setFromAttributes,
 * deserialize and updateFont. Static helpers turn a Graphics' font metrics into vertical offsets
 * for centring text.
 */
package mivadex;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class TextMetrics {

    /**
     * Used by the no-argument constructor, and by the name and size getters as fallbacks for an
     * empty name or a zero size.
     */
    public static final String DEFAULT_FONT_NAME = "sansserif";
    public static final int DEFAULT_FONT_SIZE = 14;
    public static final Color DEFAULT_FONT_COLOR = Color.black;

    public TextMetrics() {
        fontName = DEFAULT_FONT_NAME;
        fontSize = DEFAULT_FONT_SIZE;
        fontColor = DEFAULT_FONT_COLOR;
        bold = false;
        italic = false;

        strikeThrough = false;
        border = false;
        overbar = false;
        underline = false;

        font = new Font(fontName, Font.PLAIN, fontSize);
    }

    /**
     * Reads the keys fontName, fontSize, fontColor and fontStyle; a missing numeric key makes
     * parseInt throw. fontColor is a packed RGB int, and fontStyle is a Font.BOLD (1) and
     * Font.ITALIC (2) mask, so 3 turns on both. The decoration flags are not read and start false.
     */
    public TextMetrics(Properties properties) {
        fontName = properties.getProperty("fontName");
        fontSize = Integer.parseInt(properties.getProperty("fontSize"));
        fontColor = new Color(Integer.parseInt(properties.getProperty("fontColor")));
        bold = (Integer.parseInt(properties.getProperty("fontStyle")) & Font.BOLD) != 0;
        italic = (Integer.parseInt(properties.getProperty("fontStyle")) & Font.ITALIC) != 0;

        strikeThrough = false;
        border = false;
        overbar = false;
        underline = false;

        font = new Font(fontName, getFontStyle(), fontSize);
    }

    public TextMetrics(TextMetrics copy) {
        // deep copy of the other metrics
        this.fontName = new String(copy.fontName);
        this.fontSize = copy.fontSize;
        // Rebuilding the colour from red, green and blue alone gives the copy full opacity,
        // whatever alpha the source had.
        this.fontColor = new Color(copy.fontColor.getRed(), copy.fontColor.getGreen(), copy.fontColor.getBlue());
        this.bold = copy.bold;
        this.italic = copy.italic;

        this.strikeThrough = copy.strikeThrough;
        this.border = copy.border;
        this.overbar = copy.overbar;
        this.underline = copy.underline;
        this.font = new Font(fontName, getFontStyle(), fontSize);
    }
    
    /**
     * Goes through the getters, so defaults replace an empty name or zero size; black at size 14
     * gives "sansserif:14:-16777216:false:false:false:false:false:false:" inside quotes, with a
     * trailing colon.
     */
    public String serialize(){
        return (new StringBuffer("\"").append(getFontName()).append(":").
                append(getFontSize()).append(":").append(getFontColor().getRGB()).
                append(":").append(isBold()).append(":").append(isItalic()).append(":").
                append(isStrikeThrough()).append(":").append(isBorder()).append(":").
                append(isOverbar()).append(":").append(isUnderline()).append(":").append("\"")).toString();
    }
    
    /**
     * Reads the format written by serialize. The first character is dropped unchecked as the
     * opening quote, and end of input before the closing quote throws EOFException.
     */
    public void deserialize(Reader r) throws IOException{
        r.read(); //the quote mark
        StringBuffer data = new StringBuffer("");
        int c;
        while( (c=r.read()) != '"') {
            if(c == -1) throw new EOFException("missing closing quote");
            data.append((char)c);
        }
        // StringTokenizer skips empty tokens, so the trailing colon adds no token; fewer than nine
        // tokens makes nextToken throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(data.toString(),":");
        if(!st.hasMoreElements()) throw new IOException();
        this.setFontName(st.nextToken());
        this.setFontSize(Integer.parseInt(st.nextToken()));
        // Color.decode accepts the signed decimal that serialize writes, such as -16777216 for
        // black.
        this.setFontColor(Color.decode(st.nextToken()));
        // Any value other than "true", in any case, reads as false.
        this.setBold( st.nextToken().equalsIgnoreCase("true") ? true : false);
        this.setItalic( st.nextToken().equalsIgnoreCase("true") ? true : false );
        this.setStrikeThrough( st.nextToken().equalsIgnoreCase("true") ? true : false);
        this.setBorder( st.nextToken().equalsIgnoreCase("true") ? true : false);
        this.setOverbar( st.nextToken().equalsIgnoreCase("true") ? true : false);
        this.setUnderline( st.nextToken().equalsIgnoreCase("true") ? true : false);
        // Needed because the setters above leave the cached font as it was.
        this.updateFont();
    }
    
    /**
     * With height 17, ascent 13 and descent 3 this gives (17+3-13)/2 = 3, and centerOffsetAscent
     * gives (17+13-3)/2 = 13. Integer division can make the pair sum to one less than the height.
     */
    public static int centerOffsetDescent(Graphics g, Font font) {
        FontMetrics fontMetrics = g.getFontMetrics(font);
        int height = fontMetrics.getHeight();
        int ascent = fontMetrics.getAscent();
        int descent = fontMetrics.getDescent();
        return (height + descent - ascent) / 2;
    }

    public static int centerOffsetAscent(Graphics g, Font font) {
        FontMetrics fontMetrics = g.getFontMetrics(font);
        int height = fontMetrics.getHeight();
        int ascent = fontMetrics.getAscent();
        int descent = fontMetrics.getDescent();
        return (height + ascent - descent) / 2;
    }

    public static int lineHeight(Graphics g, Font font) {
        return g.getFontMetrics(font).getHeight();
    }

    /**
     * Border and overbar go through TextBarAttributes next to the standard StyleConstants keys,
     * and setFromAttributes reads them back the same way.
     */
    public AttributeSet toAttributeSet() {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, getFontName());
        StyleConstants.setFontSize(attributes, getFontSize());
        StyleConstants.setBold(attributes, isBold());
        StyleConstants.setItalic(attributes, isItalic());
        StyleConstants.setForeground(attributes, getFontColor());
        StyleConstants.setUnderline(attributes, isUnderline());
        StyleConstants.setStrikeThrough(attributes, isStrikeThrough());
        TextBarAttributes.setBorder(attributes, isBorder());
        TextBarAttributes.setOverbar(attributes, isOverbar());
        return attributes;
    }

    /**
     * Absent keys take StyleConstants' own defaults rather than this class's defaults. The font is
     * rebuilt at the end so it matches the new fields.
     */
    public void setFromAttributes(AttributeSet attributes) {
        fontName = StyleConstants.getFontFamily(attributes);
        fontSize = StyleConstants.getFontSize(attributes);
        bold = StyleConstants.isBold(attributes);
        italic = StyleConstants.isItalic(attributes);
        fontColor = StyleConstants.getForeground(attributes);
        strikeThrough = StyleConstants.isStrikeThrough(attributes);
        underline = StyleConstants.isUnderline(attributes);

        overbar = TextBarAttributes.isOverbar(attributes);
        border = TextBarAttributes.isBorder(attributes);

        font = new Font(fontName, getFontStyle(), fontSize);
    }

    /**
     * Bold and italic together give Font.BOLD | Font.ITALIC, which is 3.
     */
    public int getFontStyle() {
        int style = Font.PLAIN;
        if (isBold()) {
            style = Font.BOLD;
            if (isItalic()) {
                style |= Font.ITALIC;
            }
        } else if (isItalic()) {
            style = Font.ITALIC;
        }
        return style;
    }

    // font scaled by the current zoom percentage
    public Font getScaledFont() {
        // Casting to float before dividing keeps fractions: zoom 75 at size 14 gives 10.5 instead
        // of 10. Family and style come from the cached font, so they stay as of the last rebuild.
        return font.deriveFont((float) TreeBuilder.getZoomPercent() * getFontSize() / 100);
    }

    public Font getFont() {
        return font;
    }

    public String getFontName() {
        // Only the empty string is replaced; null is returned as it is.
        return !"".equals(fontName) ? fontName : DEFAULT_FONT_NAME;
    }

    public int getFontSize() {
        // Only zero is replaced; negative sizes are returned as they are.
        return fontSize != 0 ? fontSize : DEFAULT_FONT_SIZE;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public boolean isBorder() {
        return border;
    }

    public boolean isOverbar() {
        return overbar;
    }

    public boolean isUnderline() {
        return underline;
    }

    /**
     * Uses the raw fields, not the getters, so an empty name or zero size reaches the Font
     * unchanged; call it after the setters for getFont to reflect them.
     */
    public void updateFont() {
        font = new Font(fontName, getFontStyle(), fontSize);
    }

    /**
     * Like every setter here, this changes only the field and leaves the cached font stale until
     * updateFont runs.
     */
    public void setFontName(String arg) {
        fontName = arg;
    }

    public void setFontSize(int arg) {
        fontSize = arg;
    }

    public void setFontColor(Color arg) {
        fontColor = arg;
    }

    public void setBold(boolean arg) {
        bold = arg;
    }

    public void setItalic(boolean arg) {
        italic = arg;
    }

    public void setStrikeThrough(boolean arg) {
        strikeThrough = arg;
    }

    public void setBorder(boolean arg) {
        border = arg;
    }

    public void setOverbar(boolean arg) {
        overbar = arg;
    }

    public void setUnderline(boolean arg) {
        underline = arg;
    }
    protected String fontName;
    protected int fontSize;
    protected Color fontColor;
    protected boolean bold;
    protected boolean italic;
    protected boolean strikeThrough;
    protected boolean border;
    protected boolean overbar;
    protected boolean underline;
    /**
     * Derived from the fields above and rebuilt only where the overview says, so it can lag behind
     * them after setter calls.
     */
    protected Font font;
}
