/*
 * Paints a derivation tree onto a Graphics2D by walking it as a visitor. setupPaint sets the font,
 * color, antialiasing and dashed branch stroke from the start rule. paintNode then applies any
 * layout, stroke, text style and highlight state the node sets, positions the node horizontally
 * with layoutNode, and dispatches back through accept to the visit methods. visitNode, visitList
 * and paintSubtree recurse by calling paintNode on heads, tails, list children, child groups and
 * insertions. visitGroup draws each label with its decorations, the branch to its parent group
 * and, for highlighted nodes, turn markers. currentLayout, currentStroke, currentStyle,
 * inHighlight and labelOffset are shared state that is saved and restored around each subtree, and
 * setupPaint must run first because it seeds that state.
 */
package mivadex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
   SyntaxTreePainter is a visitor that draws a derivation tree: the node
   labels in their text styles, the branches connecting the nodes and the
   turn markers of highlighted nodes.

   Nodes are placed according to the branch symmetry of the current
   layout. Text styles, layouts and branch strokes set on a node apply
   to its subtree and are restored once the subtree is painted.
*/

public class SyntaxTreePainter implements ASTVisitor {

  /**
   * Casting to Graphics2D throws ClassCastException for a Graphics that is not a Graphics2D.
   * Because the graphics field is static, constructing another painter also redirects the drawing
   * of any existing one.
   */
  public SyntaxTreePainter(Graphics _graphics,
			   boolean _zooming) {
    zooming = _zooming;
    graphics = (Graphics2D)_graphics;
    drawDepth = 0;
  }

    /**
       Sets up the graphics from the style, layout and stroke of the
       start rule, then paints the tree from it.
    */

  public void setupPaint(RuleAST start) {
    // The inherited style is the outermost text style; paintNode swaps in node styles over it, and
    // visitGroup reads strike-through, underline, overbar and border from whichever style is
    // current.
    currentStyle = start.getTextStyleInherited();
    graphics.setFont(start.getScaledFont(zooming));
    // The default format's color is applied first and replaced only when the start style names a
    // color other than ColorCellRenderer.defaultColor, which throughout this class means that no
    // color is set.
    graphics.setColor(TreeBuilder.getDefaultTextFormat().getFontColor());
    if(!currentStyle.getFontColor().equals(ColorCellRenderer.defaultColor))
      graphics.setColor(currentStyle.getFontColor());
    TextMetrics defaults = currentStyle;
    inHighlight = false;
    currentNode = start;
    // The starting layout supplies the branch symmetry used by layoutNode and paintSubtree; its
    // antialiasing flag is applied once here for the whole tree, since paintNode never changes the
    // hint.
    currentLayout = currentNode.findBorderStyle();
    if(currentLayout.isAntialiasing())
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
    else
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_OFF);
    currentStroke = currentNode.findSpacing(); 
    // The dash array alternates the branch on-length and off-length, starting with a drawn segment
    // at phase 0. BasicStroke throws IllegalArgumentException if both lengths are zero or either
    // is negative.
    BasicStroke str =
      new BasicStroke(currentStroke.getBranchWidth(),
		      BasicStroke.CAP_SQUARE,
		      BasicStroke.JOIN_BEVEL,
		      0,
		      new float[] { currentStroke.getBranchOnLength(),
                                    currentStroke.getBranchOffLength() }, 0);
    graphics.setStroke(str);
    // The start rule goes through paintNode like every other node, so its own spacing, style and
    // highlight state are applied before visitNode runs.
    paintNode((SyntaxNode)currentNode);
  }

  public void visitLeaf(GrammarAst aNode) {}

  public void visitNode(RuleAST aNode) {
    // The text color might be changed by the paintNode call, so saves it.
    Color oldColor = graphics.getColor();
    // A ROOT_TYPE rule skips its head and the head's subtree entirely, so only its tail is
    // painted.
    if(aNode.kind != GrammarState.ROOT_TYPE) {
      paintNode((SyntaxNode)aNode.head);
      paintSubtree((SyntaxNode)aNode.head);    }
    // Restoring the color saved before the head was painted keeps any color the head's styles set
    // from reaching the tail.
    graphics.setColor(oldColor);
    paintNode(aNode.tail);
    // Only a GrammarNode tail has a child group or insertion to recurse into.
    if(aNode.tail instanceof GrammarNode)
      paintSubtree(aNode.tail);
  }

    /**
       There are no provisions for OR grammars.
    */

  public void visitOrList(OrListNode aList) {}

  public void visitList(SeqAST aList) {
    // Overload resolution uses the static SeqAST type, so a FeatureList reached through this
    // method must be cast explicitly to reach the overload that adds brackets and commas.
    if(aList instanceof FeatureList) {
      visitList((FeatureList)aList);
      return;
    }
    int childCount = aList.children.size();
    for( int index = 0; index < childCount; index++ ) {
      SyntaxNode asubtree = (SyntaxNode)aList.children.get(index);
      paintNode(asubtree);
      // Non-GrammarNode children are painted by paintNode alone, without recursing into a subtree.
      if(asubtree instanceof GrammarNode)
	      paintSubtree(asubtree);
    }
  }

    /**
       Draws brackets around each stacked feature, or commas between
       inline features and brackets around the whole list.
    */

  public void visitList(FeatureList aList) {
    int childCount = aList.children.size();
    // The metrics capture the font in effect on entry; every font change below is undone by
    // setting metrics.getFont() again.
    FontMetrics metrics = graphics.getFontMetrics();
    for( int index = 0; index < childCount; index++ ) {
      SyntaxNode asubtree = (SyntaxNode)aList.children.get(index);
      paintNode(asubtree);
      // Stacked features each get their own bracket pair. The "[" is right-aligned to boundsLeft +
      // MARGIN, so with a left bound of 40 and a "[" 4 pixels wide it is drawn at x 39.
      if(aList.getStacked()) {
	if(asubtree.getTextStyle() != null)
	  graphics.setFont(asubtree.getScaledFont(zooming));
        if(TreeBuilder.isAddSquareBrackets()) {
          graphics.drawString("[", asubtree.getBoundsLeft()+MARGIN
			      - SyntaxNode.stringWidth(graphics, "[", graphics.getFont()),
			      asubtree.getTextBottom());
	  graphics.drawString("]", asubtree.getBoundsRight()-MARGIN,
			      asubtree.getTextBottom());
        }
	if(asubtree.getTextStyle() != null)
	  graphics.setFont(metrics.getFont());
      }
      else {
	// In an inline list every feature except the last is followed by a comma at its right bound
	// minus MARGIN on the list's baseline, so a one-element list has no comma.
	if(index == childCount - 1)
	  break;
	if(aList.getTextStyle() != null)
	  graphics.setFont(aList.getScaledFont(zooming));
        graphics.drawString(",", asubtree.getBoundsRight()-MARGIN,
                            aList.getTextBottom());
	if(aList.getTextStyle() != null)
	  graphics.setFont(metrics.getFont());
      }
    }
    // An inline list gets one bracket pair around the whole list: "[" in the first child's font
    // and "]" in the last child's font. This needs at least one child, and those children are cast
    // to GrammarNode.
    if(!aList.getStacked()) {
	if(((SyntaxNode)aList.children.get(0)).getTextStyle() != null)
	  graphics.setFont(((SyntaxNode)aList.children.get(0)).getScaledFont(zooming));
        if(TreeBuilder.isAddSquareBrackets())
          graphics.drawString("[", ((GrammarNode)aList.children.get(0)).getBoundsLeft()
			      +MARGIN
			      - SyntaxNode.stringWidth(graphics, "[", graphics.getFont()),
			      aList.getTextBottom());
	if(((SyntaxNode)aList.children.get(childCount-1)).getTextStyle() != null)
	  graphics.setFont(((SyntaxNode)aList.children.get(childCount-1)).getScaledFont(zooming));
        if(TreeBuilder.isAddSquareBrackets())
          graphics.drawString("]", ((GrammarNode)aList.children.get(childCount-1)).getBoundsRight()
			      -MARGIN,
			      aList.getTextBottom());
      // The entry font is restored unconditionally, whichever child fonts were set for the
      // brackets.
      graphics.setFont(metrics.getFont());
    }
  }
      
  public void visitGroup(GrammarNode objectID) {
    boolean blankLabel = objectID.isBlank();
    int textLeft = objectID.getTextLeft();
    int textBottom = objectID.getTextBottom();    
    int xsize = objectID.getTextRight()-objectID.getTextLeft();
    FontMetrics metrics = graphics.getFontMetrics();
    Color currentColors = graphics.getColor();
    // Colors are applied in increasing priority, since each later setColor wins: word or phrase
    // default color, then the node's own color, then the transgression color for annotated nodes,
    // then the pending-move color for expanded nodes.
    if(objectID.kind == SyntaxNode.KIND_WORD) {
      if(Parser.debug)
	System.out.println("******* Visitor Paint set color IDAST: "+objectID.toString());
      // The word color applies only when it is not the default and the node has no text color of
      // its own.
      if(!TreeBuilder.getWordColor().equals(ColorCellRenderer.defaultColor) &&
	 (objectID.getTextStyle() == null ||
	 objectID.getTextStyle().getFontColor().equals(ColorCellRenderer.defaultColor)))
	graphics.setColor(TreeBuilder.getWordColor());
    }
    if(objectID.kind == SyntaxNode.KIND_PHRASE) {
      if(Parser.debug)
	System.out.println("******* Visitor Paint set color IDAST: "+objectID.toString());
      if(!TreeBuilder.getPhraseColor().equals(ColorCellRenderer.defaultColor) &&
	 (objectID.getTextStyle() == null ||
	 objectID.getTextStyle().getFontColor().equals(ColorCellRenderer.defaultColor)))
	graphics.setColor(TreeBuilder.getPhraseColor());
    }
    // Inside a highlight the node color is inverted here and inverted back after the background
    // fill. A node colored c therefore shows text in c on an inverted background when highlighted,
    // and inverted text on a c background otherwise.
    if(objectID.hasColor()) {
      if(inHighlight == true)
        graphics.setColor(invertColor(objectID.getColor()));
      else
        graphics.setColor(objectID.getColor());
    }
    if(objectID.hasAnnotations())
      graphics.setColor(TreeBuilder.getTransgressionColor());
    // The pending-move color also marks the head of an expanded rule, so the whole expanded rule
    // reads as one pending move.
    if(objectID.isExpanded() ||
       (objectID.parent.isExpanded() &&
        objectID.parent instanceof RuleAST &&
        objectID == ((RuleAST)objectID.parent).head))
      graphics.setColor(TreeBuilder.getPendMoveColor());
    // Fill in the background to a selected node to highlight it in the tree.
    if(inHighlight == true || (objectID.hasColor())) {
      // The fill covers the full bounds, including the MARGIN on each side, in whatever color the
      // steps above chose; text is then drawn in the inverted color so it stays readable.
      graphics.fillRect(objectID.getBoundsLeft(), objectID.getBoundsTop(),
			(objectID.getBoundsRight()-objectID.getBoundsLeft()),
			(objectID.getBoundsBottom()-objectID.getBoundsTop()));
      graphics.setColor(invertColor(graphics.getColor()));
    }
        // The name is split into tokens, each measured and drawn left to right from boundsLeft +
        // MARGIN, with xpos advanced by that token's measured width.
        TokenText tokens = new TokenText(objectID.getName());

    ArrayList partsOfName = tokens.tokenize();
    if(Parser.debug)
      System.out.println("******* Visitor Paint partsOfName: "+partsOfName);
    ArrayList widths = TokenText.measureWidths(graphics, partsOfName);
    int tot = TokenText.sumWidths(widths);
    int xpos = objectID.getBoundsLeft()+MARGIN;
    FontMetrics tmpmetrics = graphics.getFontMetrics();
    for(int index=0; index < partsOfName.size(); index++) {
      String tmpString = (String)partsOfName.get(index);
      int xwid = ((Integer)widths.get(index)).intValue();
      // A wide token is drawn through a temporary CATEGORY GrammarNode parented to this node, in
      // DEFAULT_FONT derived with the current font style and a size from fixFontSize. Other tokens
      // use the entry font, reset on each pass so a wide token's font does not carry over.
      if(TokenText.isWide(tmpString)) {
        GrammarNode morphnd =
          new GrammarNode(tmpString,
                          objectID,
                          SyntaxNode.KIND_CATEGORY);
        Font font = DEFAULT_FONT.deriveFont(currentStyle.getFontStyle(),
                                          TokenText.fixFontSize(tmpmetrics.getFont().getSize()));
        graphics.setFont(font);
        morphnd.drawAligned(graphics, xpos, textBottom, xwid, tmpString,
                            TreeBuilder.getBranchSymmetry(),
                            graphics.getFont());
      } else {
        graphics.setFont(tmpmetrics.getFont());
        objectID.drawAligned(graphics, xpos, textBottom, xwid, tmpString,
                             TreeBuilder.getBranchSymmetry(),
                             graphics.getFont());
      }
      xpos += xwid;
    }
  // Setting the entry font again here lets the line metrics and decorations below measure the
  // label's own font.
  graphics.setFont(tmpmetrics.getFont());
    FontRenderContext frc = graphics.getFontRenderContext();
    // Line metrics for the whole token text give the strikethrough and underline offsets relative
    // to the baseline, plus their thicknesses.
    LineMetrics TLM =
      graphics.getFont().getLineMetrics(tokens.toString(),
                                        0, tokens.getText().length(), frc);
    float ax;
    // Each decoration spans mainLabelWidth starting at boundsLeft + MARGIN, the same x where the
    // first token starts; blank labels get no decorations.
    int mainLabelWidth = objectID.mainLabelWidth(graphics, zooming);
    if(currentStyle.isStrikeThrough() && !blankLabel) {
    // Java's strikethrough offset is usually negative, which lifts the bar above the baseline into
    // the glyphs.
    float y = textBottom + TLM.getStrikethroughOffset();
    ax = (float)objectID.getBoundsLeft() + MARGIN;
    Rectangle2D.Float strikeRect =
      new Rectangle2D.Float (ax,y,mainLabelWidth,TLM.getStrikethroughThickness());
    graphics.fill(strikeRect);
    }
    if(currentStyle.isUnderline() && !blankLabel) {
    float y = textBottom + TLM.getUnderlineOffset();
    ax = (float)objectID.getBoundsLeft() + MARGIN;
    Rectangle2D.Float underlineRect =
      new Rectangle2D.Float(ax,y,mainLabelWidth,TLM.getUnderlineThickness());
    graphics.fill(underlineRect);
    }
    if(currentStyle.isOverbar() && !blankLabel) {
    graphics.getFont().createGlyphVector(frc, tokens.toString());
    // The overbar is drawn at the top of the bounds, below the leading.
    double y = objectID.getBoundsTop() + tmpmetrics.getLeading(); // place at top.
    // The overbar reuses the underline thickness, since line metrics give no separate overbar
    // thickness.
    ax = (float)objectID.getBoundsLeft() + MARGIN;
    Rectangle2D.Double overbarRect =
      new Rectangle2D.Double(ax,y,mainLabelWidth,TLM.getUnderlineThickness());
    graphics.fill(overbarRect);
    }
    if(currentStyle.isBorder() && !blankLabel) {
    // The border is a rounded rectangle with a 5-pixel arc around the full bounds, MARGIN
    // included.
    int arc = 5;
    graphics.drawRoundRect(
        objectID.getBoundsLeft(),objectID.getBoundsTop(),
        (objectID.getBoundsRight()-objectID.getBoundsLeft()),
				(objectID.getBoundsBottom()-objectID.getBoundsTop()),
				arc, arc);
    }
    // Superscript and subscript share a column as wide as the wider of the two, ending one pixel
    // inside the right bound. With a right bound of 100 and widths 8 and 12, both start at x 87.
    // The subscript's descent touches the bottom bound and the superscript's ascent touches the
    // top.
    if(objectID.hasSuperscript() || objectID.hasSubscript()) {
	  graphics.setFont(objectID.getScriptFont(zooming));
	  int larger = Math.max(SyntaxNode.stringWidth(graphics, objectID.getSuperscript(), graphics.getFont()),
					  SyntaxNode.stringWidth(graphics, objectID.getSubscript(), graphics.getFont()));
	  if(objectID.hasSubscript())
        graphics.drawString(objectID.getSubscript(),objectID.getBoundsRight()-1-larger,
			    objectID.getBoundsBottom()-graphics.getFontMetrics().getDescent());
	  if(objectID.hasSuperscript())
        graphics.drawString(objectID.getSuperscript(),objectID.getBoundsRight()-1-larger,
			    objectID.getBoundsTop()+graphics.getFontMetrics().getAscent());
	  graphics.setFont(metrics.getFont()); // restore the main size
	}  
    
    // The branch to the parent group is drawn only when the node accepts the current layout or is
    // an insertion; either way the entry color is restored so word, phrase and highlight colors do
    // not reach later nodes.
    if(objectID.acceptsBorderStyle(currentLayout) || (objectID instanceof InsertionNode)) {
      graphics.setColor(currentStyle.getFontColor());
      drawConnector(objectID, graphics);
      graphics.setColor(currentColors);
    }
    else graphics.setColor(currentColors);
    // Turn markers come last so they lie over the branches and labels already drawn.
    if(objectID.isHighlighted())
      paintTurnMarkers(objectID);
  }

    /**
       Paints the turn markers between the offspring of a node. Nothing is
       painted for expandable nodes or when the tail of the parent rule is
       a phrase or word node.
    */
    
    void paintTurnMarkers(GrammarNode parent) {
      boolean wordOrPhraseTail = false;
      // When the parent rule's tail is a phrase or word node, that tail has no offspring that need
      // markers.
      if(parent.parent instanceof RuleAST
         && ((RuleAST)parent.parent).tail instanceof GrammarNode &&
         (((GrammarNode)((RuleAST)parent.parent).tail).kind == SyntaxNode.KIND_PHRASE ||
          ((GrammarNode)((RuleAST)parent.parent).tail).kind == SyntaxNode.KIND_WORD))
        wordOrPhraseTail = true;
      if(parent.isExpandable() || wordOrPhraseTail != false) return;
      int ypos;
      int circlessize = 10;
      int smallcircle = 6;
      int offspringCount = parent.getOffspringCount();
      Color color = graphics.getColor();
      boolean anyTerminal = false;
      // The first marker sits circle size plus 2 pixels left of the first offspring, vertically
      // centered on it; every marker reuses this ypos. At least one offspring is needed. Terminals
      // get a 10-pixel green circle; others get a 6-pixel red dot centered in the same 10-pixel
      // cell, offset (10-6)/2 = 2.
      int xpos = parent.getOffspring(0).getBoundsLeft()-circlessize-2;
      ypos = (parent.getOffspring(0).getBoundsTop()+parent.getOffspring(0).getBoundsBottom())/2;
      ypos -= (circlessize/2);
      if(parent.getOffspring(0).isTerminal()) {
        anyTerminal = true;
        graphics.setColor(java.awt.Color.green);
        graphics.fillOval(xpos,
                          ypos,
                          circlessize,circlessize);
        graphics.setColor(java.awt.Color.black);
        graphics.drawOval(xpos,
                          ypos,
                          circlessize,circlessize);
      } else {
// ************ Paint node marker
        graphics.setColor(java.awt.Color.red);
        graphics.fillOval(xpos+(circlessize-smallcircle)/2,
                          ypos+(circlessize-smallcircle)/2,
                          smallcircle,smallcircle);
        graphics.setColor(java.awt.Color.black);
        graphics.drawOval(xpos+(circlessize-smallcircle)/2,
                          ypos+(circlessize-smallcircle)/2,
                          smallcircle,smallcircle);
      }
      int index = 1;
      for(;index < offspringCount; index++) {
        // A marker between two offspring is placed at the midpoint of their gap minus the circle
        // size; a gap from 50 to 70 gives x 60 - 10 = 50.
        xpos = (parent.getOffspring( index-1).getBoundsRight()+parent.getOffspring(index).getBoundsLeft())/2
            -circlessize;
        if(parent.getOffspring(index).isTerminal()) {
          anyTerminal = true;
          graphics.setColor(java.awt.Color.green);
          graphics.fillOval(xpos,
                            ypos,
                            circlessize,circlessize);
          graphics.setColor(java.awt.Color.black);
          graphics.drawOval(xpos,
                            ypos,
                            circlessize,circlessize);
        } else {
// ************ Paint node marker
          graphics.setColor(java.awt.Color.red);
          graphics.fillOval(xpos+(circlessize-smallcircle)/2,
                            ypos+(circlessize-smallcircle)/2,
                            smallcircle,smallcircle);
          graphics.setColor(java.awt.Color.black);
          graphics.drawOval(xpos+(circlessize-smallcircle)/2,
                            ypos+(circlessize-smallcircle)/2,
                            smallcircle,smallcircle);
        }

      }
      // After the loop, index equals offspringCount, so this marker sits 10/5 = 2 pixels right of
      // the last offspring.
      xpos = parent.getOffspring(index-1).getBoundsRight()+circlessize/5;
      // The closing marker is the reverse of the others: a red dot if any offspring is terminal, a
      // green circle if none is.
      if(anyTerminal != false) {
        graphics.setColor(java.awt.Color.red);
        graphics.fillOval(xpos+(circlessize-smallcircle)/2,
                          ypos+(circlessize-smallcircle)/2,
                          smallcircle,smallcircle);
        graphics.setColor(java.awt.Color.black);
        graphics.drawOval(xpos+(circlessize-smallcircle)/2,
                          ypos+(circlessize-smallcircle)/2,
                          smallcircle,smallcircle);
      } else {
        graphics.setColor(java.awt.Color.green);
        graphics.fillOval(xpos,
                          ypos,
                          circlessize,circlessize);
        graphics.setColor(java.awt.Color.black);
        graphics.drawOval(xpos,
                          ypos,
                          circlessize,circlessize);
      }
      // The marker colors are fixed, so the caller's color is restored here.
      graphics.setColor(color);
    }

    /** Draws the branch connecting a child to its parent group. The shape
	of the branch depends on the kind of the child node. */

  void drawConnector( GrammarNode child, Graphics2D graphics ) {
      Color saved = graphics.getColor();
      graphics.setColor(currentStroke.getColor());
      if(child == null) return;
      // The branch runs from the parent group down to this child; a node without a parent group
      // gets no branch.
      GrammarNode parent = child.getParentGroup();
      if(parent == null) return;
           // These actually determine the line placement.
      int px = parent.getMidX();
      int cx = child.getMidX();
      int parentBottom;
      // When the parent has a child group, the branch starts below that group's bottom rather than
      // the parent's own bounds.
      if(parent.hasChildren())
	parentBottom = parent.getChildGroup().getBoundsBottom();
      else
	parentBottom = parent.getBoundsBottom();
      int cy;
      cy = child.getBoundsTop();
      int ph = parent.bounds.height;
      int ch = child.bounds.height;
      // indentWidth pushes the start below the parent and pulls the end above the child, leaving a
      // gap between branch and labels.
      int py = (int)(parentBottom+
		 TreePainter.indentWidth(graphics, parent, zooming, currentLayout));
      cy = (int)(cy-
		 TreePainter.indentWidth(graphics, child, zooming, currentLayout));
      // A blank child with children, or one whose rule tail does not accept the current layout,
      // has its branch end at the child's bottom, so the line passes through the empty label.
      if(child.isBlank() && ((child.parent instanceof RuleAST &&
			     !((RuleAST)child.parent).tail.acceptsBorderStyle(currentLayout)) ||
			    child.hasChildren()))
        cy = (int)(child.getBoundsBottom()-
		   TreePainter.indentWidth(graphics, child, zooming, currentLayout));
      // A blank, childless, non-root parent starts the branch above its top, except when the child
      // is an insertion.
      if(parent.isBlank() && (parent.kind != GrammarState.ROOT_TYPE) &&
	 !parent.hasChildren() && !(child instanceof InsertionNode))
        py = parent.getBoundsTop()-(int)TreePainter.indentWidth(graphics, parent, zooming, currentLayout);
	// A parent whose midpoint and bottom are both zero is taken as not laid out yet, so no branch
	// is drawn.
	if((px == 0) && (parentBottom == 0)) return;
      // ********** 	Draw line
      {
        // Insertions are drawn as a filled arrowhead, radius two thirds of the child's height,
        // with a two-line shaft. A height of 18 gives radius 12, a head 12 wide and shaft lines at
        // cx+1 and cx-2. An optional insertion points up at the parent; otherwise the arrow points
        // down at the child.
        if(child instanceof InsertionNode) {
	 int radius = ch*2/3;
          Polygon Arrow = new Polygon();
          if(((InsertionNode)child).isOptional()) {
          Arrow.addPoint(cx, py);
          Arrow.addPoint(cx+radius/2, py+radius);
          Arrow.addPoint(cx-radius/2, py+radius);
	        graphics.drawLine(cx+radius/8, py+radius, cx+radius/8, cy);
          graphics.drawLine(cx-radius/8-1, py+radius, cx-radius/8-1, cy);
          } else {
          Arrow.addPoint(cx, cy);
          Arrow.addPoint(cx+radius/2, cy-radius);
          Arrow.addPoint(cx-radius/2, cy-radius);
	        graphics.drawLine(cx+radius/8, py, cx+radius/8, cy-radius);
          graphics.drawLine(cx-radius/8-1, py, cx-radius/8-1, cy-radius);
          }
          graphics.fillPolygon(Arrow);
	} else if((child instanceof GrammarNode) && child.kind == SyntaxNode.KIND_WORD) {
	  // A word child hangs from a single straight line.
	  graphics.drawLine(px, py, cx, cy);
	} else if((child instanceof GrammarNode) && child.kind == SyntaxNode.KIND_PHRASE) {
	  // The phrase triangle has a half-width of totalWidth/2, but never less than MARGIN.
	  int width = child.totalWidth(graphics, zooming)/2;
	  if(MARGIN > width) width = MARGIN;
	  graphics.drawLine(px, py, cx-width, cy);
	  graphics.drawLine(px, py, cx+width, cy);
	  // Two sides and this base form a triangle with its apex at the parent and its base along the
	  // child's top.
	  graphics.drawLine(cx-width, cy, cx+width, cy);
	} else {
 	  // Any other child, including a category node, hangs from a single straight line.
 	  graphics.drawLine(px, py, cx, cy);
        }
      } 
      // Restoring the entry color keeps the branch color from reaching later labels.
      graphics.setColor(saved);
  }

    /**
       Paints a node with the layout, stroke and text style it sets,
       restoring the previous ones afterwards.
    */

void paintNode(SyntaxNode node) {
    TreeDisplaySettings outerLayout = null;
	TreeDisplaySettings nodeLayout = node.getBorderStyle();
    // A node's own layout replaces the current one for its subtree; the outer one is saved through
    // the TreeDisplaySettings constructor and restored after accept returns.
    if(nodeLayout != null) {
      outerLayout = new TreeDisplaySettings(currentLayout);
      currentLayout = node.getBorderStyle();
    }
	BranchStyle outerStroke = null;
    boolean hadspacing = false;
	Stroke tmpstroke = null;
    // A node's spacing replaces the branch style and the Graphics2D stroke for its subtree; both
    // are restored once the node is painted.
    if(node.getSpacing() != null) {
      hadspacing = true;
      outerStroke = new BranchStyle(currentStroke);
      currentStroke = node.getSpacing();
      BasicStroke str =
        new BasicStroke(currentStroke.getBranchWidth(),
			BasicStroke.CAP_SQUARE,
			BasicStroke.JOIN_BEVEL,
			0,
			new float[] { currentStroke.getBranchOnLength(),
			currentStroke.getBranchOffLength() }, 0);
      tmpstroke = graphics.getStroke();
      graphics.setStroke(str);
    }
    boolean hadstyle = false;
    Color savedcolor = graphics.getColor();
    Font savedfont = graphics.getFont();
    TextMetrics tmpstyle = currentStyle;
    boolean savhighlight = inHighlight;
    // Highlighting is sticky: once a rule is satisfied or a node auto-expands, every descendant
    // paints as highlighted until this call restores the saved flag.
    if(node instanceof RuleAST)
      inHighlight = inHighlight || ((RuleAST)node).isSatisfied();
    else if (node instanceof InsertionNode)
      inHighlight = inHighlight || node.isAutoExpand();
    else
      inHighlight = inHighlight || node.isAutoExpand();
    // A node's text style sets the current style, the scaled font and, unless it is the default
    // color, the text color, all restored after accept returns.
    if(node.getTextStyle() != null) {
      hadstyle = true;
      currentStyle = node.getTextStyle();
	  graphics.setFont(node.getScaledFont(zooming));
      if(!node.getTextStyle().getFontColor().equals(ColorCellRenderer.defaultColor))
          graphics.setColor(node.getTextStyle().getFontColor());
    }
	// Layout uses the node's font before accept, so the bounds are in place when visitGroup fills,
	// decorates and connects them.
	layoutNode(node, graphics.getFont());
    // accept dispatches to the matching visit method, which may call paintNode again for children,
    // so this saving and restoring nests once per tree level.
    node.accept(this);
    if(hadspacing != false) {
      graphics.setStroke(tmpstroke);
      currentStroke = outerStroke;
    }
    if(hadstyle != false) {
      graphics.setFont(savedfont);
      graphics.setColor(savedcolor); // Text color might be changed
      currentStyle = tmpstyle;
    }
    inHighlight = savhighlight;
    if(nodeLayout != null) currentLayout = outerLayout;
    return;
  }

    /**
       Sets the horizontal position and width of the node's bounding box
       according to the branch symmetry of the current layout.
    */

protected void layoutNode(SyntaxNode node, Font font) {
	  graphics.getFontMetrics(font);
	int leadingdrift = 0;
    int mlox;
    // With symmetry 1, textLeft 10, textRight 50 and a totalWidth of 20 give mlox 30, bounds.x
    // 30-10-3 = 17 and width 20+6 = 26. Symmetries 0 and 2 add a drift that mostly comes from
    // labelOffset.
    if(currentLayout.getBranchSymmetrical() == 0) {
      // Symmetry 0 centers on the node's center X, shifted by the labelOffset that paintSubtree
      // set for the enclosing group.
      mlox = node.getCenterX();
      leadingdrift = labelOffset;
    }
    else if(currentLayout.getBranchSymmetrical() == 1)
	    mlox = (node.getTextLeft()+node.getTextRight())/2;
    else {
	  // Symmetry 2 centers half a baseline from the text left; only features get a drift,
	  // labelOffset minus half the difference between baseline and total width.
	  mlox=node.getTextLeft()+node.getBaseline()/2;
	  if(node.kind == SyntaxNode.KIND_FEATURE)
		leadingdrift = labelOffset-(node.getBaseline()-node.totalWidth(graphics, zooming))/2;
	}
      mlox += leadingdrift;
      int xsiz = node.totalWidth(graphics, zooming);
      // Only x and width are set, centering a box of totalWidth plus MARGIN on each side on mlox;
      // vertical bounds are left as they are.
      node.bounds.x = mlox-xsiz/2-MARGIN;
      node.bounds.width = xsiz+MARGIN*2;
  }

public Color invertColor(Color arg) {
		// Each RGB channel is complemented and alpha is dropped, so (255, 200, 0) becomes (0, 55,
		// 255); inverting twice gives back the original RGB, which visitGroup relies on.
		int red = arg.getRed();
		int green = arg.getGreen();
		int blue = arg.getBlue();
		return new java.awt.Color(255-red, 255-green, 255-blue);
	}

/**
   Paints the child group of a grammar node (or of the head of a rule),
   aligned by the label offset, and then its insertion if it has one.
  */

protected void paintSubtree(SyntaxNode node) {
	GrammarNode group;
    // A rule is handled through its head; any other node type has no subtree here.
    if(node instanceof GrammarNode) group = (GrammarNode)node;
    else if(node instanceof RuleAST) group = ((RuleAST)node).head;
    else return;
  if(group.hasChildren()) {
    int savedOffset = labelOffset;
    // labelOffset shifts the child group to match how the parent label is placed: symmetry 0 uses
    // the center minus the text midpoint, symmetry 2 uses (textLeft - textRight + baseline)/2, and
    // symmetry 1 uses 0. Text 10 to 50 with baseline 60 gives (10 - 50 + 60)/2 = 10 under symmetry
    // 2.
    if(currentLayout.getBranchSymmetrical() == 0)
      labelOffset = group.getCenterX() -
	((group.getTextLeft()+group.getTextRight())/2);
    else if(currentLayout.getBranchSymmetrical() == 2)
      labelOffset = 
	(group.getTextLeft()-
	 group.getTextRight()+group.getBaseline())/2;
    else labelOffset = 0;
	paintNode((SyntaxNode)group.getChildGroup());
	// This restores the enclosing group's offset (0 outside any group), so nodes painted after
	// this child group are not shifted by it.
	labelOffset = savedOffset;
  }
// *** Creates connecting insertable lines
    if(group.hasInsertion()) {
	// The insertion is painted after labelOffset is restored, so it aligns with the group rather
	// than its children, and paintSubtree then follows any child group or insertion it has.
	paintNode((SyntaxNode)group.getInsertion());
   	paintSubtree((SyntaxNode)group.getInsertion());
   }
  }

    /** The graphics the tree is drawn on. */

    protected static Graphics2D graphics;

    /** Name of the default font. */

    public static final String DEFAULT_FONT_NAME = "sansserif";

    /** The default label font. */

    public static final java.awt.Font DEFAULT_FONT =
       new java.awt.Font(DEFAULT_FONT_NAME, Font.PLAIN, 12);

    /** Space left around label text. */

    public static final int MARGIN = 3;

   /** The rule the painting started from. */
   protected RuleAST currentNode;
   /**
    * Layout in effect for the node being painted; it supplies branch symmetry and
    * acceptsBorderStyle and is replaced by a node's own layout within its subtree.
    */
   protected TreeDisplaySettings currentLayout;
   /**
    * Branch style in effect; its color draws the branches and its lengths form the stroke's dash
    * pattern.
    */
   protected BranchStyle currentStroke;
   /**
    * Text style in effect; visitGroup reads its decorations and font style and drawConnector's
    * caller its font color.
    */
   protected TextMetrics currentStyle;
   /**
    * True while painting inside a satisfied rule or an auto-expanding node; it selects inverted
    * fills in visitGroup.
    */
   protected boolean inHighlight;

   public static final int INDENT = 3;

    protected int drawDepth;

   /** Passed on to getScaledFont: true scales the fonts by the zoom. */

    protected boolean zooming;

    /**
       An offset used to align a node relative to the centerline of its
       parent node.
    */

    protected int labelOffset;
}
