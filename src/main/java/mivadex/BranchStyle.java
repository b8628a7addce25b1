/*
 * Holds one branch drawing style: a color plus three integers, each with a getter and a setter. A
 * style can be built with fixed defaults, from a Properties table, or as a copy of another style.
 * It round-trips through a quoted, colon-separated text form that serialize writes and deserialize
 * reads back.
 */
package mivadex;

import java.awt.Color;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.StringTokenizer;

public class BranchStyle {
    protected Color color;
    protected int branchOnLength, branchOffLength;
    protected int branchWidth;

    /**
     * The defaults are black, an on length of 6, an off length of 0 and a width of 1.
     */
    public BranchStyle() {
        color = Color.black;
        branchOnLength = 6;
        branchOffLength = 0;
        branchWidth = 1;
    }

    public BranchStyle(Properties properties) {
        // Every key must be present and numeric, since a missing key passes null to the parse
        // call, which throws NumberFormatException; branchColor is read as a decimal RGB integer.
        color = new Color(Integer.parseInt(properties.getProperty("branchColor")));
        branchOnLength = Integer.valueOf(properties.getProperty("branchOnLength"));
        branchOffLength = Integer.valueOf(properties.getProperty("branchOffLength"));
        branchWidth = Integer.valueOf(properties.getProperty("branchWidth"));
    }

    public BranchStyle(BranchStyle bs) {
        // Color is immutable, so sharing the reference with the source style is enough.
        color = bs.color;
        branchOnLength = bs.branchOnLength;
        branchOffLength = bs.branchOffLength;
        branchWidth = bs.branchWidth;
    }

    /**
     * Writes the form deserialize expects; for example, the default style gives "-16777216:6:0:1"
     * inside quotes, because getRGB packs the opaque alpha into the sign bit.
     */
    public String serialize() {
        StringBuffer str = new StringBuffer("\"");
        str.append(getColor().getRGB());
        str.append(":");
        str.append(getBranchOnLength());
        str.append(":");
        str.append(getBranchOffLength());
        str.append(":");
        str.append(getBranchWidth());
        str.append("\"");
        return str.toString();
    }

    /**
     * The first character is discarded unchecked as the opening quote, then characters are
     * collected up to the closing quote; reaching end of stream first throws EOFException. Tokens
     * must come in serialize's order, and fewer than four makes nextToken throw. Color.decode
     * accepts the signed decimal that serialize writes.
     */
    public void deserialize(Reader inReader) throws IOException {
        inReader.read();  // read first "
        int c;
        StringBuffer sb = new StringBuffer("");
        while ((c = inReader.read()) != '\"') {
            if (c == -1)
                throw new EOFException("missing closing quote");
            sb.append((char)c);
        }
        StringTokenizer st = new StringTokenizer(sb.toString(), ":");
        setColor(Color.decode(st.nextToken()));
        setBranchOnLength(Integer.parseInt(st.nextToken()));
        setBranchOffLength(Integer.parseInt(st.nextToken()));
        setBranchWidth(Integer.parseInt(st.nextToken()));
    }

    public Color getColor() {
        return color;
    }

    public int getBranchOnLength() {
        return branchOnLength;
    }

    public int getBranchOffLength() {
        return branchOffLength;
    }

    public int getBranchWidth() {
        return branchWidth;
    }

    public void setColor(Color c) {
        color = c;
    }

    public void setBranchOnLength(int b) {
        branchOnLength = b;
    }

    public void setBranchOffLength(int b) {
        branchOffLength = b;
    }

    public void setBranchWidth(int b) {
        branchWidth = b;
    }
}
