/*
 * Lays out a syntax tree top-down as a visitor, writing each node's label and box positions.
 * layoutRoot computes the root baseline and passes the root to layoutChild, which swaps in the
 * child's border style and scaled font, calls accept, and restores both afterwards. Each visit
 * method places its node with positionNode from the shared cursors originX, originY and
 * availableWidth, then moves those cursors before laying out children, so nested calls read and
 * overwrite the same fields. Vertical steps between levels add indentWidth, scaledLineHeight and a
 * font height, and trackMaxY keeps the lowest baseline in maxY.
 */
package mivadex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Lays out a syntax tree by visiting nodes and setting their bounds. graphics, graphics2D and
 * zooming are static, so constructing another painter replaces them for every instance.
 */
public class TreePainter implements ASTVisitor
{
  /**
   * Left edge of the area the next node is placed in; visit methods overwrite it for each child.
   */
  protected int originX;


  /**
   * Baseline y of the next node; it grows downward as levels are laid out.
   */
  protected int originY;

  /**
   * y passed to the constructor; used to compute the baseline of the root
   */
  protected int startY;

  /**
   * Width the next node is centered within.
   */
  protected int availableWidth;

  protected RuleAST currentNode;

  /**
   * Border style in effect for the subtree being visited; layoutChild swaps it and restores it.
   */
  protected TreeDisplaySettings currentLayout;

  protected static Graphics graphics;

  protected static Graphics2D graphics2D;

  /**
   * baseline of root node; needed by child to determine if terminated aligned
   */
  protected int baselineY;

  public static final int SPACING = 3;

  protected int depth;

  protected static boolean zooming;

  /**
   * the maximum baseline for any node in the tree
   */
  public int maxY;

  static final int PADDING = 5;

  /**
   * Resets maxY, so the same painter can lay out a tree again. baselineY is startY minus the tail
   * font's center ascent plus the tail's height minus the bottom margin, e.g. 100 - 10 + 40 - 5 =
   * 125.
   */
  public void layoutRoot(RuleAST node)
  {
    currentNode = node;
    currentLayout = currentNode.findBorderStyle();
    maxY = 0;
    Dimension dimension = node.tail.getSize();
    int maxHeight = TextMetrics.centerOffsetAscent(graphics2D, node.tail
        .getScaledFont(zooming));
    // for terminated alignments
    baselineY = startY - maxHeight + dimension.height - main.store.bottomMargin;
    layoutChild(node);
  }

  /**
   * Because the copied layout and the saved font are put back after accept, a child's border style
   * and text style apply only to its own subtree.
   */
  void layoutChild(SyntaxNode child)
  {
    Font font;
    TreeDisplaySettings oldLayout = null;
    TreeDisplaySettings ts = child.getBorderStyle();
    if (ts != null)
    {
      // Copied before currentLayout is replaced; restored after the visit.
      oldLayout = new TreeDisplaySettings(currentLayout);
      // the child's layout is in effect
      currentLayout = child.findBorderStyle();
    }
    FontMetrics old = graphics2D.getFontMetrics();
    if (child.getTextStyle() != null)
    {
      // is a compound feature; modify graphics
      font = child.getScaledFont(zooming);
      graphics2D.setFont(font);
    }
    // delegate work to child
    child.accept(this);
    // restore font
    graphics2D.setFont(old.getFont());
    if (ts != null)
    {
      currentLayout = oldLayout;
    }
  }

  public void visitLeaf(GrammarAst node)
  {
    positionNode(originX, originY, availableWidth, node);
  }

  /**
   * The root kind skips its own placement and vertical step and goes straight to its tail. Other
   * nodes place the head at the current origin, then move down. Example: gapSpan 1 for head and
   * tail gives 12 + 12, a font height of 16 with branching length 1.5 gives 24, plus height 16, a
   * step of 64.
   */
  public void visitNode(RuleAST node)
  {
    int height = 0;
    if (node.kind != GrammarState.ROOT_TYPE)
    {
      positionNode(originX, originY, availableWidth, node);
      layoutChild((SyntaxNode) node.head);
      Font font = node.tail.getScaledFont(zooming);
      height = graphics2D.getFontMetrics(font).getHeight();
      if ((node.tail instanceof GrammarNode)
          && ((GrammarNode) node.tail).isCompound())
      {
        // A value of 0 puts a compound tail on the root's baseline instead of stepping down from
        // the head.
        if (getTerminateAligned() == 0)
        {
          // terminated alignment; vertexes on baseline
          originY = baselineY;
        }
        else
        {
          if (node.tail.acceptsBorderStyle(currentLayout))
          {
            originY = (int) (originY + (indentWidth(graphics2D, node.head, zooming, currentLayout)
                + scaledLineHeight(graphics2D, node, zooming, currentLayout)
                + indentWidth(graphics2D, node.tail, zooming, currentLayout)
                + height));
          }
          else
          {
            // not at border, don't indent
            originY += height;
          }
        }
      }
      else if ((node.tail instanceof OrListNode) || (node.tail instanceof SeqAST))
      {
        originY = (int) (originY + (indentWidth(graphics2D, node.head, zooming, currentLayout)
            + scaledLineHeight(graphics2D, node, zooming, currentLayout)
            + indentWidth(graphics2D, node.tail, zooming, currentLayout)
            + height));
      }
      else
      {
        originY = (int) (originY + (indentWidth(graphics2D, node.head, zooming, currentLayout)
            + scaledLineHeight(graphics2D, node, zooming, currentLayout)
            + indentWidth(graphics2D, node.tail, zooming, currentLayout)
            + height));
      }
    }
    // The tail uses whatever originX and availableWidth the head's layout left behind.
    layoutChild(node.tail);
    trackMaxY(node, zooming);
  }

  /**
   * Left empty, so this painter neither places an OrListNode nor visits its children.
   */
  public void visitOrList(OrListNode node)
  {
    // empty
  }

  /**
   * position a sequence of child nodes side by side
   */
  public void visitList(SeqAST node)
  {
    if (node instanceof FeatureList)
    {
      layoutFeatures((FeatureList) node);
      return;
    }
    // Math.max keeps a list wider than availableWidth starting at originX: width 60 in 100 gives
    // an offset of 20, while width 120 gives 0.
    positionNode(originX, originY, availableWidth, node);
    int top = originY;
    int width = node.getSize().width;
    // center about origin
    int left = originX + Math.max((availableWidth - width) / 2, 0);
    int max = node.children.size();
    // originY is reset to top on each pass because a child's layout may move it down; left
    // advances by each child's width.
    for (int i = 0; i < max; i++)
    {
      SyntaxNode child = (SyntaxNode) node.children.get(i);
      int nodeWidth = child.getSize().width;
      availableWidth = nodeWidth;
      originX = left;
      originY = top;
      layoutChild(child);
      left += nodeWidth;
    }
  }

  /**
   * position feature items, either in a bracketed row or stacked vertically
   */
  public void layoutFeatures(FeatureList node)
  {
    // Unlike visitList, the centering here has no clamp, so a row wider than availableWidth starts
    // left of originX. Both bracket widths use the first child's font, so the list is expected to
    // have at least one child.
    positionNode(originX, originY, availableWidth, node);
    int fontHeight = TextMetrics.centerOffsetDescent(graphics2D, graphics2D
        .getFont());
    Font textFont = node.getScaledFont(zooming);
    // horizontal display
    if (!node.stacked)
    {
      int width = node.getSize().width;
      // center about origin
      int left = originX + (availableWidth - width) / 2;
      int max = node.children.size();
      int highest = 0;
      // find height of tallest node
      for (int i = 0; i < max; i++)
      {
        SyntaxNode child = (SyntaxNode) node.children.get(i);
        Font font = child.getScaledFont(zooming);
        FontMetrics fm = graphics2D.getFontMetrics(font);
        int childHeight = fm.getHeight();
        if (childHeight > highest)
        {
          highest = childHeight;
        }
      }
      // skip past the opening bracket
      left += SyntaxNode.stringWidth(graphics2D, "[", ((SyntaxNode) node.
                                                        children.get(0))
                                      .getScaledFont(zooming));
      // Every item shares one baseline, text top plus the tallest child font height, so mixed font
      // sizes line up.
      for (int i = 0; i < max; i++)
      {
        SyntaxNode child = (SyntaxNode) node.children.get(i);
        int nodeWidth = child.getSize().width;
        availableWidth = nodeWidth;
        originX = left;
        originY = node.getTextTop() + highest;
        layoutChild(child);
        left += nodeWidth;
        // Commas go only between items: three children get two.
        if (i == max - 1)
        {
          break;
        }
        left += SyntaxNode.stringWidth(graphics2D, ",", textFont);
      }
      // width of the closing bracket
      left += SyntaxNode.stringWidth(graphics2D, "]", ((SyntaxNode) node.children.get(0)).getScaledFont(zooming));
      return;
    } // display vertically
    // Each item's baseline advances by its font's center ascent before layout and its center
    // descent after, stacking items line by line.
    int max = node.children.size();
    // start at top of box
    originY = node.getTextTop() + fontHeight;
    for (int i = 0; i < max; i++)
    {
      SyntaxNode child = (SyntaxNode) node.children.get(i);
      Font font = child.getScaledFont(zooming);
      int itemAscent = TextMetrics.centerOffsetAscent(graphics2D, font);
      int nodeWidth = child.getSize().width;
      // center about origin
      int left = originX + (availableWidth - nodeWidth) / 2;
      // draw from left
      availableWidth = nodeWidth;
      // originX and availableWidth carry into the next pass, so each later item is centered
      // against the previous item's left edge and width.
      originX = left;
      originY += itemAscent;
      layoutChild(child);
      originY += TextMetrics.centerOffsetDescent(graphics2D, font);
    }
  }

  /**
   * originX and availableWidth are saved around the child group because its layout overwrites
   * them; originY is kept, so an insertion goes below the group.
   */
  public void visitGroup(GrammarNode node)
  {
    positionNode(originX, originY, availableWidth, node);
    if (node.hasChildren())
    {
      int left = originX;
      int width = availableWidth;
      originY += lineHeight();
      layoutChild(node.getChildGroup());
      originX = left;
      availableWidth = width;
    }
    if (node.hasInsertion())
    {
      SyntaxNode inserted = node.getInsertion();
      Font font = inserted.getScaledFont(zooming);
      FontMetrics fm = graphics2D.getFontMetrics(font);
      int height = fm.getHeight();
      // The insertion step counts the line height twice, once more than the step visitNode uses.
      originY = (int) (originY + (indentWidth(graphics2D, node, zooming, currentLayout)
          + 2 * scaledLineHeight(graphics2D, inserted, zooming, currentLayout)
          + indentWidth(graphics2D, inserted, zooming, currentLayout)
          + height));
      layoutChild(inserted);
    }
    trackMaxY(node, zooming);
  }

  /**
   * set bounds based on origin and availableWidth; x is left, y is baseline
   */
  protected void positionNode(int x, int y, int width, SyntaxNode node)
  {
    // Metrics come from the current graphics font, i.e. the one layoutChild last set. The label
    // top is baseline minus font height, or minus the label's own height for a rule whose head has
    // a text style.
    FontMetrics fm = graphics2D.getFontMetrics();
    // Centers the box on the text: text bottom 100, descent 4, ascent 12, height 30 gives 100 + 4
    // + 7 - 30 = 81.
    int height = node.bounds.height;
    int ascent = fm.getAscent();
    int descent = fm.getDescent();
    node.labelBounds.x = x;
    node.labelBounds.width = width;
    // top of bounds is above baseline
    node.labelBounds.y = y - fm.getHeight();
    if ((node instanceof RuleAST) && ((RuleAST) node).head.getTextStyle() != null)
    {
      node.labelBounds.y = y - node.labelBounds.height;
    }
    // centered over baseline
    node.bounds.y = node.getTextBottom() + descent + (height - descent - ascent) / 2 - height;
  }

  /**
   * The product is truncated to int before the float return: 16 * 1.3 = 20.8 becomes 20.
   */
  public static float scaledLineHeight(Graphics graphics, SyntaxNode node,
				       boolean zooming, TreeDisplaySettings context)
  {
    Font font = node.getScaledFont(zooming);
    FontMetrics fm = graphics.getFontMetrics(font);
    return (int)(((float)fm.getHeight()) * branchingLength(context));
  }

  /**
   * Only the node's own border style counts; graphics, zooming and context are unused. A gap span
   * of 0.5 gives 6.
   */
  public static float indentWidth(Graphics graphics, SyntaxNode node,
				  boolean zooming, TreeDisplaySettings context)
  {
    return 12 * gapSpan(node.findBorderStyle());
  }

  public static float gapSpan(TreeDisplaySettings context)
  {
    return (float)context.getGapSpan();
  }

  public static float branchingLength(TreeDisplaySettings context)
  {
    return (float)context.getBranchingLength();
  }

  static int lineHeight()
  {
    // Reads the current font, so the result depends on what layoutChild last set.
    FontMetrics fm = graphics2D.getFontMetrics();
    return fm.getHeight();
  }

  /**
   * set maxY appropriately
   */
  void trackMaxY(SyntaxNode node, boolean zooming)
  {
    // An unmoved node counts at its label baseline. A moved one averages its label point y with
    // the midpoint of its label and mother baselines: 100 and 60 give 80, and a point y of 90
    // gives 85.
    int bottom, bottom2;
    bottom = node.getLabelBaseline();
    if (!node.isMoved())
    {
      if (bottom > maxY)
      {
        maxY = bottom;
      }
      return;
    }
    bottom2 = node.getMotherBaseline();
    int midBaseline = (bottom + bottom2) / 2;
    int average = (int) (node.getLabelPoint(zooming).getY() + midBaseline);
    average /= 2;
    if (average > maxY)
    {
      maxY = average;
    }
  }

  /**
   * The static graphics and zoom flag set here apply to every painter; g must be a Graphics2D or
   * the cast fails.
   */
  public TreePainter(int x, int y, int availableWidth, Graphics g, boolean zoomScale)
  {
    zooming = zoomScale;
    originX = x;
    originY = y;
    startY = y;
    this.availableWidth = availableWidth;
    graphics2D = (Graphics2D)g;
    graphics = g;
    depth = 0;
  }

  /**
   * Reads the innermost border style currently swapped in, not the root's.
   */
  protected int getTerminateAligned()
  {
    return currentLayout.getTerminateAligned();
  }
}
