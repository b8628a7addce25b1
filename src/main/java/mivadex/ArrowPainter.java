/*
 * Draws movement arrows over a laid-out syntax tree by walking it as a visitor. Rules visit their
 * head and then their tail, and lists visit each child in order. Moved rules or groups get a
 * curved arrow with a filled head, plus rounded boxes around a source or target that has content
 * to show. All drawing goes to a canvas held in static fields, so the constructor must run before
 * any visit, and each new painter replaces the canvas for every instance. Each arrow swaps in the
 * node's own stroke and colour and then restores the old ones, but setStyle leaves its stroke on
 * the canvas.
 */
package mivadex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

public class ArrowPainter implements ASTVisitor {

  /**
   * Zoom flag passed into every control-point computation; it is static, so the latest constructor
   * call decides it for all painters.
   */
  protected static boolean zooming;

  /**
   * Style last chosen by setStyle or by a moved node; visits overwrite it and never restore it.
   */
  protected BranchStyle currentStyle;

  // canvas used to perform painting
  protected static Graphics graphics;
  
  /**
   * Same canvas as graphics, cast once in the constructor; a canvas that is not a Graphics2D fails
   * there with ClassCastException.
   */
  protected static Graphics2D graphics2D;

  // size of drawn square handle in edit mode
  public static int handleSize = 10;

  public static int gap = 2;

  // horizontal margin between a node and the box drawn around it
  public static int boxMargin = 5;

  /**
   * Stores the canvas and zoom flag in static fields that every painter shares.
   */
  public ArrowPainter(Graphics g, boolean zoomScale) {
    ArrowPainter.graphics = g;
    graphics2D = (Graphics2D)ArrowPainter.graphics;
    ArrowPainter.zooming = zoomScale;
  }

  /**
   * Uses the node's spacing, or the global branch style when the node has none, and builds a
   * dashed stroke from its on and off lengths; this stroke and colour stay on the canvas for all
   * later drawing.
   */
  public void setStyle(RuleAST node) {
    currentStyle = node.findSpacing();
    if (currentStyle == null) {
      currentStyle = TreeBuilder.getBranchStyle();
    }

    float[] dashPattern = { currentStyle.getBranchOnLength(),
        currentStyle.getBranchOffLength() };
    Stroke stroke = new BasicStroke(currentStyle.getBranchWidth(),
        BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0F, dashPattern, 0F);
    graphics2D.setStroke(stroke);
    graphics2D.setColor(currentStyle.getColor());
  }

  public void visitLeaf(GrammarAst node) {
    // nothing to do
  }

  /*
   * RuleAST: visit the head, draw the movement arrow if the rule moved, then
   * visit the tail.
   */
  public void visitNode(RuleAST node) {
    // The root rule's head is never visited, only its tail.
    if (node.kind != GrammarState.ROOT_TYPE) {
      node.head.accept(this);
    }
    if (node.moved) {
      boolean overrode = false;
      Stroke savedStroke = null;
      Color savedColor = graphics2D.getColor();
      // Outer spacing wins and the node's own spacing is the fallback; with neither, the canvas's
      // current stroke and colour are used unchanged.
      currentStyle = node.getOuterSpacing();
      if (currentStyle == null) {
        currentStyle = node.findSpacing();
      }
      if (currentStyle != null) {
        overrode = true;
        float[] dashPattern = { currentStyle.getBranchOnLength(),
            currentStyle.getBranchOffLength() };
        BasicStroke newStroke = new BasicStroke(currentStyle.getBranchWidth(),
            BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0F, dashPattern,
            0F);
        // The old stroke is saved only when overriding, which is why the restore below runs only
        // in that case.
        savedStroke = graphics2D.getStroke();
        graphics2D.setStroke(newStroke);
        graphics2D.setColor(currentStyle.getColor());
      }
      // A moved rule always gets a box around itself as well as the arrow.
      drawArrowAndBox(node, node.moveTo, ArrowPainter.zooming);
      if (overrode) {
        graphics2D.setStroke(savedStroke);
        graphics2D.setColor(savedColor);
      }
    }
    // The tail is visited whether or not the rule moved.
    node.tail.accept(this);
  }

  public void visitOrList(OrListNode token) {
    // nothing to do
  }

  public void visitList(SeqAST sequence) {
    int size = sequence.children.size();
    // The size is read once and children are visited in list order.
    for (int i = 0; i < size; i++) {
      ((SyntaxNode) sequence.children.get(i)).accept(this);
    }
  }

  /*
   * paint movement arrow for a GrammarNode if the node moved
   */
  public void visitGroup(GrammarNode group) {
    if (group.moved) {
      boolean overrode = false;
      Stroke savedStroke = null;
      Color savedColor = graphics2D.getColor();
      // Unlike rules, groups have no findSpacing fallback, so without outer spacing the current
      // stroke is used.
      currentStyle = group.getOuterSpacing();
      if (currentStyle != null) {
        overrode = true;
        float[] dashPattern = { currentStyle.getBranchOnLength(),
            currentStyle.getBranchOffLength() };
        BasicStroke newStroke = new BasicStroke(currentStyle.getBranchWidth(),
            BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0F, dashPattern,
            0F);
        savedStroke = graphics2D.getStroke();
        graphics2D.setStroke(newStroke);
        graphics2D.setColor(currentStyle.getColor());
      }

      // A bare group with no children and no insertion gets only the arrow; a group with content
      // also gets a box around itself.
      if (!group.hasChildren() && !group.hasInsertion()) {
        drawArrow(group, group.getMoveTo(), ArrowPainter.zooming);
      } else {
        drawArrowAndBox(group, group.getMoveTo(), ArrowPainter.zooming);
      }
      if (overrode) {
        graphics2D.setStroke(savedStroke);
        graphics2D.setColor(savedColor);
      }

    }
  }

  public void drawArrow(SyntaxNode from, SyntaxNode to, boolean zoomScale) {
    // A non-expandable target whose parent is a rule is replaced by that rule, so the target box
    // covers the whole rule.
    if (to.parent instanceof RuleAST && (!to.isExpandable())) {
      to = to.parent;
    }
    if (Parser.debug) {
      System.out.println("******************* paintArrow end: "
          + to.toString() + to.hashCode());
    }
    if (Parser.debug) {
      System.out.println("******************* paintArrow start: "
          + from.toString() + from.hashCode());
    }
    // Both ends of the curve are read from the moving node, from its label centre and baseline and
    // its mother centre and baseline; the target only decides whether a target box is drawn.
    int startX = from.getLabelCenter();
    int startY = from.getLabelBaseline();
    int endX = from.getMotherCenter();
    int endY = from.getMotherBaseline();
    // A target box is drawn only for a rule, or for a group with children or an insertion.
    if (to instanceof RuleAST
        || (to instanceof GrammarNode && (((GrammarNode) to).hasChildren() || to
            .hasInsertion()))) {
      drawBox(to);
    }
    if (Parser.debug) {
      System.out.println("******************* endX: " + endX);
    }
    if (Parser.debug) {
      System.out.println("******************* endY: " + endY);
    }

    // Compute the control point.
    Point2D controlPoint = from.computeLabelPoint(startX, startY, endX, endY,
        zoomScale);
    // The control point comes from the moving node and may depend on zoom; the curve bends toward
    // it and the arrowhead is aimed from it.
    double controlX = controlPoint.getX();
    double controlY = controlPoint.getY();

    // Draw the curve.
    Shape curve = new QuadCurve2D.Double(startX, startY, controlX, controlY,
        endX, endY);
    graphics2D.draw(curve);
    
    // Draw the handle at the control point.

    if (from.adjusted) {
      if (Parser.debug) {
        System.out.println("isEditMove: ");
      }
      // handleSize / 2 is integer division, 10 / 2 = 5, so the 10-pixel square is centred on the
      // control point.
      double offsetX = controlX - handleSize / 2;
      double offsetY = controlY - handleSize / 2;
      graphics2D.fill(new Rectangle2D.Double(offsetX, offsetY, handleSize,
          handleSize));
    } else {
      if (Parser.debug) {
        System.out.println("NOT EditMove: ");
      }
    }

    // Draw the arrow head at the end point.
    drawArrowHead(endX, endY, controlX, controlY, graphics.getFont());
  }
  
  /**
   * Does the same steps as drawArrow but first draws a box around the moving node.
   */
  public void drawArrowAndBox(SyntaxNode from, SyntaxNode to, boolean zoomScale) {
    if (to.parent instanceof RuleAST && (!to.isExpandable())) {
      to = to.parent;
    }
    drawBox(from);
    if (Parser.debug) {
      System.out.println("******************* paintArrowAndBox end: "
          + to.toString() + to.hashCode());
    }
    if (Parser.debug) {
      System.out.println("******************* paintArrowAndBox start: "
          + from.toString() + from.hashCode());
    }
    int startX = from.getLabelCenter();
    int startY = from.getLabelBaseline();
    int endX = from.getMotherCenter();
    int endY = from.getMotherBaseline();
    if (to instanceof RuleAST
        || (to instanceof GrammarNode && (((GrammarNode) to).hasChildren() || to
            .hasInsertion()))) {
      drawBox(to);
    }
    if (Parser.debug) {
      System.out.println("******************* endX: " + endX);
    }
    if (Parser.debug) {
      System.out.println("******************* endY: " + endY);
    }

    // Compute the control point.
    Point2D controlPoint = from.computeLabelPoint(startX, startY, endX, endY,
        zoomScale);
    double controlX = controlPoint.getX();
    double controlY = controlPoint.getY();

    // Draw the curve.
    Shape curve = new QuadCurve2D.Double(startX, startY, controlX, controlY,
        endX, endY);
    graphics2D.draw(curve);
    
    // Draw the handle at the control point.

    if (from.adjusted) {
      if (Parser.debug) {
        System.out.println("isEditMove: ");
      }
      double offsetX = controlX - handleSize / 2;
      double offsetY = controlY - handleSize / 2;
      graphics2D.fill(new Rectangle2D.Double(offsetX, offsetY, handleSize,
          handleSize));
    } else {
      if (Parser.debug) {
        System.out.println("NOT EditMove: ");
      }
    }

    // Draw the arrow head at the end point.
    drawArrowHead(endX, endY, controlX, controlY, graphics.getFont());

    }


  /*
   * Paint a filled arrowhead at (xPlus, yPlus), its sides pointing back
   * towards (xMinus, yMinus).
   */
  public void drawArrowHead(int xPlus, int yPlus, double xMinus, double yMinus,
      Font font) {
    // Length follows the font: a line height of 15 gives 15 * 2 / 3 = 10, and 16 also gives 32 / 3
    // = 10 by integer division.
    int arrowHeadLength = getArrowHeadLength();
    
    // Vector from the control point to the tip; when xDelta is zero, atan of an infinite ratio
    // gives π/2 and a vertical head, and when both deltas are zero the angle is NaN.
    double xDelta = xPlus - xMinus;
    double yDelta = yPlus - yMinus;

    // The sign factors turn the first-quadrant angle back toward the control point: a positive
    // delta means the tip lies right of or below it, so the corners go on the negative side.
    int horizontal = 1;
    int vertical = 1;
    if (xDelta > 0) {
      horizontal = -1;
    }
    if (yDelta > 0) {
      vertical = -1;
    }

    // Compute arrow head points.
    double angle = Math.abs(Math.atan(yDelta / xDelta));
    if (Parser.debug) {
      System.out.println("******************* angle: " + angle);
    }

    // Tip of the arrow head.
    Point2D.Double X = new Point2D.Double(xPlus, yPlus);
    // The corners sit 30 degrees either side of the shaft. Example: tip (100,50) and control
    // (40,50) give horizontal -1, vertical 1 and angle 0, so the corners fall at (100-0.87L,
    // 50-0.5L) and (100-0.87L, 50+0.5L), a wedge with its tip on the right.
    double deltaAngle = -Math.PI / 6; // -30 degrees
    double newAngle = angle + deltaAngle;
    double cornerX = xPlus + horizontal * arrowHeadLength * Math.cos(newAngle);
    double cornerY = yPlus + vertical * arrowHeadLength * Math.sin(newAngle);
    Point2D.Double Y = new Point2D.Double(cornerX, cornerY);
    deltaAngle = Math.PI / 6; // 30 degrees
    newAngle = angle + deltaAngle;
    cornerX = xPlus + horizontal * arrowHeadLength * Math.cos(newAngle);
    cornerY = yPlus + vertical * arrowHeadLength * Math.sin(newAngle);
    Point2D.Double Z = new Point2D.Double(cornerX, cornerY);

    // Draw the arrow head
    Shape arrowHeadShape = ArrowPainter.createTriangle(new Point2D[] { X, Y, Z });
    graphics2D.fill(arrowHeadShape);
    return;
  }

  /**
   * createTriangle - builds a closed path through the given points.
   */
  
  public static GeneralPath createTriangle(Point2D[] points) {
    // Joins the points in array order and closes back to the first, so any count works; an empty
    // array fails on points[0], and coordinates are narrowed to float.
    GeneralPath polygon = new GeneralPath();
    polygon.moveTo((float) points[0].getX(), (float) points[0].getY());
    for (int i = 1; i < points.length; i++) {
      polygon.lineTo((float) points[i].getX(), (float) points[i].getY());
    }
    polygon.closePath();
    return polygon;
  }

  protected void drawBox(SyntaxNode node) {
    double labelScaleFactor = 0;
    if (node.findBorderStyle().getBranchSymmetrical() == 2) {
      labelScaleFactor = 0;
    } else {
      labelScaleFactor = 0;
    }
    // The bottom of the box always comes from the node itself; the code below only searches for
    // its top.
    int lowerEdge = node.getLowerEdge();
    SyntaxNode scalableChild = node;
    // A head node starts from its rule.
    if (node instanceof GrammarNode
        && node.parent instanceof RuleAST
        && node == ((RuleAST) node.parent).head) {
      // A group that is its rule's head starts the search from that rule.
      scalableChild = node.parent;
    }

    // Skip along the tails while the head is blank and has no children.
    while (scalableChild instanceof RuleAST
        && !((RuleAST) scalableChild).head.hasChildren()
        && ((RuleAST) scalableChild).head.isBlank()) {
      // A blank, childless head shows no text, so the search moves down the tail chain until it
      // reaches a rule with a usable head or a node that is not a rule.
      scalableChild = ((RuleAST) scalableChild).tail;
    }

    // At the endpoint of the chain, the child group of a blank head
    // becomes the node to use.
    if (scalableChild instanceof RuleAST
        && ((RuleAST) scalableChild).head.hasChildren()
        && ((RuleAST) scalableChild).head.isBlank()) {
      // A blank head that has children lends its child group to give the top edge.
      scalableChild = ((RuleAST) scalableChild).head.getChildGroup();
    }

    // Verify if the node is usable to highlight the box content.
    if (scalableChild instanceof GrammarNode) {
      // A blank group falls back to its child group and then to its insertion; a group with
      // nothing to show, blank or not, gets no box at all.
      if (((GrammarNode) scalableChild).isBlank()) {
        if (((GrammarNode) scalableChild).hasChildren()) {
          scalableChild = ((GrammarNode) scalableChild).getChildGroup();
        } else if (((GrammarNode) scalableChild).hasInsertion()) {
          scalableChild = ((GrammarNode) scalableChild).getInsertion();
        } else {
          return;
        }
      } else if (!((GrammarNode) scalableChild).hasChildren()
          && !((GrammarNode) scalableChild).hasInsertion()) {
        return;
      }
    }
    int boxTop = scalableChild.getTextTop();
    // Example: left 40 and right 90 give x 35 and width 60; the height is the node's lower edge
    // minus the text top of the resolved node.
    int boxX = node.getLeft() - boxMargin;
    int boxX1 = node.getRight() + boxMargin;
    // Box Height
    int boxHeight = lowerEdge - boxTop;

    // Draw the rectangle.
    graphics.drawRoundRect(boxX, boxTop, boxX1 - boxX, boxHeight, 25, 25);
  }

  public static int getArrowHeadLength() {
    return getLineHeight() * 2 / 3; 
  }

  static int getLineHeight() {
    // These are the metrics of the canvas's current font, so arrowheads grow and shrink with it.
    FontMetrics metrics = graphics.getFontMetrics();
    return metrics.getHeight();
  }
}
