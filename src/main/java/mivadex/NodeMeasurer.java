package mivadex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * The measuring pass that runs before TreePainter lays a tree out (main.store). It gives every
 * node the width of its subtree (getSize), the height of its label box and label text (bounds and
 * labelBounds; TreePainter sets the positions) and the width of its own column (getBaseline, read
 * by SyntaxTreePainter for left-aligned branches).
 * <p>
 * A grammar node is as wide as the widest of its label, its feature list and its insertion, plus a
 * gap of branchingSpan "X" widths; a feature is as wide as its label, since the list adds the
 * commas and brackets; a sequence is the sum of its children and a rule the wider of its head and
 * tail. Heights come from running TreePainter's vertical arithmetic with the node's baseline at 0.
 * The graphics, the zoom flag and the store flag are kept in fields, because the SizeProvider
 * methods only receive the node.
 */
public class NodeMeasurer implements SizeProvider {

  /**
   * Height of the last measured tree below its terminal row: the row that terminate-aligned words
   * share, or else its deepest baseline. TreePainter.layoutRoot takes it off the tree's height to
   * find that row.
   */
  public int bottomMargin;

  protected Graphics graphics;

  /** Passed on to getScaledFont: true scales the fonts by the zoom. */
  protected boolean zooming;

  /** True stores the sizes, heights and baselines on the nodes; false only computes them. */
  protected boolean store;

  // State of the vertical pass, all relative to the baseline of the node measured.
  private int deepest;     // deepest baseline reached
  private int bottom;      // lowest text bottom reached
  private int wordRow;     // lowest natural baseline of a terminate-aligned word, or -1
  private int alignedRow;  // the row those words are put on in the second run, or -1
  private int lastRow;     // terminal row of the last node measured

  /**
   * Measures node and its subtree and returns its size.
   */
  public Dimension measure(SyntaxNode node, Graphics g, boolean zooming, boolean store) {
    Dimension size = run(node, g, zooming, store);
    bottomMargin = bottom - lastRow;
    // TreePainter, which lays the tree out on g next, takes the current font of g as the font in
    // effect until a node with a style of its own changes it, so g is left at the node's font.
    g.setFont(node.getScaledFont(zooming));
    return size;
  }

  /**
   * Measures a feature list; unlike measure, bottomMargin is left alone, as this is called from
   * within a measuring pass (GrammarNode.widestLabel).
   */
  public Dimension measureGroup(FeatureList group, Graphics g, boolean zooming, boolean store) {
    return run(group, g, zooming, store);
  }

  /**
   * Measures a tree the way TreePainter.layoutRoot reads it, from its tail: the head of a tree
   * (kind 2) is not drawn.
   */
  public Dimension measureTree(RuleAST tree, Graphics g, boolean zooming, boolean store) {
    return measure(tree.tail, g, zooming, store);
  }

  public Dimension layoutTree(RuleAST tree, Graphics g, boolean zooming, boolean store) {
    return measureTree(tree, g, zooming, store);
  }

  /**
   * The label widths are measured by setting the font on g, so its font is put back afterwards,
   * as are the fields of an outer call.
   */
  protected Dimension run(SyntaxNode node, Graphics g, boolean zooming, boolean store) {
    Graphics oldGraphics = graphics;
    boolean oldZooming = this.zooming;
    boolean oldStore = this.store;
    Font font = g.getFont();
    graphics = g;
    this.zooming = zooming;
    this.store = store;
    Dimension size = new Dimension(node.measure(this));
    g.setFont(font);
    graphics = oldGraphics;
    this.zooming = oldZooming;
    this.store = oldStore;
    return size;
  }

  public Dimension getGrammarSize(GrammarAst tree) {
    // The widest rule label.
    int width = tree.layoutWidth(graphics, tree.getScaledFont(zooming), zooming);
    return finish(tree, width, width);
  }

  public Dimension getRuleSize(RuleAST rule) {
    int width = rule.tail.measure(this).width;
    int column = width;
    // A kind 2 rule is laid out and painted without its head.
    if (rule.kind != GrammarState.ROOT_TYPE) {
      column = rule.head.measure(this).width;
      width = Math.max(width, column);
    }
    return finish(rule, width, column);
  }

  public Dimension getOrSize(OrListNode list) {
    int width = 0;
    for (int i = 0; i < list.childCount(); i++)
      width += list.getChild(i).measure(this).width;
    return finish(list, width, width);
  }

  public Dimension getSeqSize(SeqAST seq) {
    int width = 0;
    for (int i = 0; i < seq.childCount(); i++)
      width += seq.getChild(i).measure(this).width;
    // A feature list is its items, the commas between them when in-line, and the brackets.
    if (seq instanceof FeatureList && seq.childCount() > 0)
      width = seq.totalWidth(graphics, zooming);
    return finish(seq, width, width);
  }

  public Dimension getIdSize(GrammarNode node) {
    if (store) {
      if (node.hasChildren())
        node.getChildGroup().measure(this);
      if (node.hasInsertion())
        node.getInsertion().measure(this);
    }
    // The widest of the label, the insertion and the features.
    int width = node.widestLabel(0, graphics, zooming);
    if (!(node.parent instanceof FeatureList))
      width += (int) node.measureCharWidth(graphics, node.getScaledFont(zooming),
                                           node.findBorderStyle().getBranchingSpan());
    return finish(node, width, width);
  }

  protected Dimension finish(SyntaxNode node, int width, int column) {
    Dimension size = new Dimension(width, heightOf(node));
    if (store) {
      node.setSize(size);
      node.setBaseline(column);
    }
    return size;
  }

  /**
   * Runs TreePainter's vertical arithmetic over node with its baseline at 0 and returns the height
   * from the top of its label to the bottom of its lowest one. Terminate-aligned words all go on
   * the row of the lowest of them, so when there are any the pass runs again with that row.
   */
  protected int heightOf(SyntaxNode node) {
    Font font = node.getScaledFont(zooming);
    TreeDisplaySettings context = node.findBorderStyle();
    wordRow = -1;
    alignedRow = -1;
    deepest = 0;
    bottom = lower(font);
    descend(node, 0, font, context);
    if (wordRow >= 0) {
      alignedRow = wordRow;
      deepest = 0;
      bottom = lower(font);
      descend(node, 0, font, context);
    }
    lastRow = (alignedRow >= 0) ? alignedRow : deepest;
    return upper(font) + bottom;
  }

  /**
   * Mirrors TreePainter.layoutChild and the visit it makes: returns the originY the painter leaves
   * after visiting node at baseline y. font and context are the ones in effect, which a node with
   * its own style replaces for its subtree.
   */
  protected int descend(SyntaxNode node, int y, Font font, TreeDisplaySettings context) {
    if (node.getBorderStyle() != null)
      context = node.getBorderStyle();
    if (node.getTextStyle() != null)
      font = node.getScaledFont(zooming);
    if (node instanceof RuleAST)
      return descendRule((RuleAST) node, y, font, context);
    if (node instanceof FeatureList)
      return descendFeatures((FeatureList) node, y, font, context);
    if (node instanceof GrammarNode)
      return descendGroup((GrammarNode) node, y, font, context);
    if (node instanceof SeqAST) {
      // side by side, all on the row's baseline
      place(node, font);
      int next = y;
      for (int i = 0; i < node.childCount(); i++)
        next = descend(node.getChild(i), y, font, context);
      return next;
    }
    // an or-list is not laid out; a grammar is only positioned
    if (!(node instanceof OrListNode))
      place(node, font);
    return y;
  }

  /** TreePainter.visitNode */
  protected int descendRule(RuleAST rule, int y, Font font, TreeDisplaySettings context) {
    if (rule.kind != GrammarState.ROOT_TYPE) {
      place(rule, font);
      if (store)
        rule.labelBounds.height = lineHeight(rule.head.getScaledFont(zooming));
      y = descend(rule.head, y, font, context);
      int height = lineHeight(rule.tail.getScaledFont(zooming));
      float step = TreePainter.indentWidth(graphics, rule.head, zooming, context)
          + TreePainter.scaledLineHeight(graphics, rule, zooming, context)
          + TreePainter.indentWidth(graphics, rule.tail, zooming, context)
          + height;
      if ((rule.tail instanceof GrammarNode) && ((GrammarNode) rule.tail).isCompound()) {
        int natural = rule.tail.acceptsBorderStyle(context) ? (int) (y + step) : y + height;
        if (context.getTerminateAligned() == 0) {
          wordRow = Math.max(wordRow, natural);
          y = (alignedRow >= 0) ? alignedRow : natural;
        } else {
          y = natural;
        }
      } else {
        y = (int) (y + step);
      }
    }
    return descend(rule.tail, y, font, context);
  }

  /** TreePainter.visitGroup */
  protected int descendGroup(GrammarNode node, int y, Font font, TreeDisplaySettings context) {
    place(node, font);
    deepest = Math.max(deepest, y);
    bottom = Math.max(bottom, y + lower(font));
    if (node.hasChildren()) {
      y += lineHeight(font);
      y = descend(node.getChildGroup(), y, font, context);
    }
    if (node.hasInsertion()) {
      SyntaxNode inserted = node.getInsertion();
      int height = lineHeight(inserted.getScaledFont(zooming));
      y = (int) (y + (TreePainter.indentWidth(graphics, node, zooming, context)
          + 2 * TreePainter.scaledLineHeight(graphics, inserted, zooming, context)
          + TreePainter.indentWidth(graphics, inserted, zooming, context)
          + height));
      y = descend(inserted, y, font, context);
    }
    return y;
  }

  /** TreePainter.layoutFeatures */
  protected int descendFeatures(FeatureList list, int y, Font font, TreeDisplaySettings context) {
    place(list, font);
    // The text spans every item, so its bottom is the baseline of the last one, where
    // SyntaxTreePainter draws the commas and brackets of an in-line list.
    if (store)
      list.labelBounds.height = list.measureHeight(graphics, zooming);
    int top = y - lineHeight(font);
    int n = list.childCount();
    if (!list.getStacked()) {
      int highest = 0;
      for (int i = 0; i < n; i++)
        highest = Math.max(highest, lineHeight(list.getChild(i).getScaledFont(zooming)));
      for (int i = 0; i < n; i++)
        y = descend(list.getChild(i), top + highest, font, context);
      return y;
    }
    y = top + lower(font);
    for (int i = 0; i < n; i++) {
      Font itemFont = list.getChild(i).getScaledFont(zooming);
      y += upper(itemFont);
      y = descend(list.getChild(i), y, font, context);
      y += lower(itemFont);
    }
    return y;
  }

  /**
   * TreePainter.positionNode puts the label text one line of the font in effect above the
   * baseline, and centres the box on it; both are one line high.
   */
  protected void place(SyntaxNode node, Font font) {
    if (store) {
      node.labelBounds.height = lineHeight(font);
      node.bounds.height = lineHeight(font);
    }
  }

  protected int lineHeight(Font font) {
    return TextMetrics.lineHeight(graphics, font);
  }

  protected int upper(Font font) {
    return TextMetrics.centerOffsetAscent(graphics, font);
  }

  protected int lower(Font font) {
    return TextMetrics.centerOffsetDescent(graphics, font);
  }
}
