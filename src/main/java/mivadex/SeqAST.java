package mivadex;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Sequence node whose children are drawn and visited in list order.
 */
class SeqAST
    extends ListNode {


  public SeqAST(SyntaxNode parent) {
    super(parent);
    if (Parser.debug) {
      System.out.println("******* Seq Constuctor");
    }
    children = new ArrayList();
    annotations = new ArrayList();
  }


  public String getLabel() {
    return "SeqAST";
  }

  public String getText() {
    return "SeqAST";
  }

  public String getName() {
    return getText();
  }

  public void setLabel(String name) {
  }

  public Dimension measure(SizeProvider sizeProvider) {
    return sizeProvider.getSeqSize(this);
  }

  public void accept(ASTVisitor aV) {
    aV.visitList(this);
  }

  public String toString() {
    // A single child prints as that child alone, without brackets, even when repeatable.
    if (childCount() == 1) {
      return getChild(0).toString();
    }
    StringBuffer sb = new StringBuffer("");
    // A repeatable sequence is wrapped in a left bracket and a close bracket followed by a plus.
    // Each child is followed by a space, so one space sits before the close bracket.
    if (repeatable) {
      sb.append(new LeftBracketSymbol().getText());
    }
    int count = childCount();
    for (int i = 0; i < count; i++) {
      sb.append(getChild(i).toString());
      sb.append(" ");
    }
    if (repeatable) {
      sb.append(new CloseBracketToken().getText() + new PlusSymbol().getText());
    }
    return sb.toString();
  }

  /**
   * An IOException from the writer is dropped, so the painted output may be partial.
   */
  public void paint(TreeWriter gc) {
    try {
      gc.writeSequence(this);
    }
    catch (IOException e) {
      // ignored
    }
  }

  /**
   * Rebuilds the whole subtree under the new sequence, copying its style and repeatable flag. The
   * copy starts with no annotations.
   */
  public SyntaxNode duplicate(SyntaxNode parent) {
    SeqAST copy = new SeqAST(parent);
    copy.setTextStyle(getTextStyle());
    int len = children.size();
    for (int i = 0; i < len; i++) {
      copy.children.add( ( (SyntaxNode) children.get(i)).duplicate(copy));
    }
    copy.repeatable = this.repeatable;
    return copy;
  }

  /**
   * Same rebuild as duplicate, but each child is copied with duplicateWithoutMoves.
   */
  public SyntaxNode duplicateWithoutMoves(SyntaxNode parent) {
    SeqAST copy = new SeqAST(parent);
    copy.setTextStyle(getTextStyle());
    int len = children.size();
    for (int i = 0; i < len; i++) {
      copy.children.add( ( (SyntaxNode) children.get(i)).duplicateWithoutMoves(copy));
    }
    copy.repeatable = this.repeatable;
    return copy;
  }

  /**
   * The sequence keeps no annotation of its own. Each child gets its own copy with the same kind
   * and message, tied to that child. An empty sequence drops the annotation.
   */
  public void addAnnotation(ParseError annotation) {
    SyntaxNode node;
    ParseError copy;
    int len = this.children.size();
    for (int i = 0; i < len; i++) {
      node = (SyntaxNode) this.children.get(i);
      copy = new ParseError(node,
                            annotation.getKind(),
                            annotation.getMessage());
      ( (SyntaxNode) this.children.get(i)).addAnnotation(copy);
    }

  }

}
