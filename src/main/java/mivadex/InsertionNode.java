package mivadex;

import java.util.StringTokenizer;

public class InsertionNode extends GrammarNode {
    /**
     * The x coordinate of this insertion's center
     * point.  If not set, defaults to defaultCenterX.
     */
    protected double centerX;

    /**
     * The y coordinate of this insertion's top
     * bound.  If not set, defaults to defaultTopY.
     */
    protected double topY;

    /**
     * These defaults are static and mutable. A change affects only insertions built later with the
     * one-argument constructor.
     */
    public static int defaultCenterX = 0;
    public static int defaultTopY = 50;
    protected boolean optional;

    /**
     * Constructs a new grammar tree insertion with
     * an empty name, the default coordinates and
     * the given optionality.
     */
    public InsertionNode(boolean optional) {
        // Every constructor passes the same 4 to the superclass.
        super("", null, 4);
        centerX = defaultCenterX;
        topY = defaultTopY;
        this.optional = optional;
    }

    /**
     * Constructs a new grammar tree insertion with
     * the given name, coordinates, parent and
     * optionality.
     */
    public InsertionNode(String code, double centerX, double topY, SyntaxNode parent, boolean optional) {
        super(code, parent, 4);
        this.centerX = centerX;
        this.topY = topY;
        this.optional = optional;
    }

    /**
     * Constructs a deep copy of another insertion
     * node.
     */
    public InsertionNode(InsertionNode another) {
        // The copy shares the original's parent reference; the parent itself is not copied.
        super(another.getLabel(), another.parent, 4);
        centerX = another.centerX;
        topY = another.topY;
        optional = another.optional;

        setTextStyle(another.getTextStyle());
        setSpacing(another.getSpacing());
        setAutoExpand(another.isAutoExpand());
        setColor(another.getColor());

        // Children are rebuilt last, as a copy of the original's child group under the new node.
        // The style, spacing and color set above are already in place when that runs.
        children = (FeatureList) another.getChildGroup().duplicate(this);
    }

    /**
     * Returns the text style of this node.  If it is
     * not set explicitly, returns the grandparent's.
     */
    TextMetrics getTextStyleInherited() {
        if (textStyle == null) {
            // This skips the direct parent. With no style set, both parent and grandparent must be
            // non-null, or a NullPointerException follows.
            return parent.parent.getTextStyleInherited();
        }
        return textStyle;
    }

    /**
     * Returns the decoded name of the insertion.
     * The name is everything before the colon.
     */
    public static String parseInsertionName(String label) {
        if (Parser.debug) System.out.println("InsertionAST - parseInsertionName: " + label);
        // Only the first token before a colon is decoded. For example, "NP:2" decodes "NP", and
        // ":NP" also gives "NP" because leading colons are skipped. An empty label, or one made
        // only of colons, throws NoSuchElementException.
        return SyntaxNode.decodeLabel(new StringTokenizer(label, ":").nextToken());
    }

    /**
     * Sets the horizontal position of the center of
     * this insertion.
     */
    public void setCenterX(double x) {
        centerX = x;
    }

    /**
     * Sets the vertical position of the top of this
     * insertion.
     */
    public void setTopY(double y) {
        topY = y;
    }

    /**
     * Returns the optional boolean.
     */
    public boolean isOptional() {
        return optional;
    }
}
