package mivadex;

// writes a tree in bracketed notation
public class TreeStringVisitor
    implements ASTVisitor {
  private StringBuffer buffer = new StringBuffer("");

  public TreeStringVisitor() {

  }

  /**
   * Rules of kind 2 write only their tail, with no brackets. Other rules open with the head, and
   * the matching "]" is added after the tail.
   */
  public void visitNode(RuleAST rast) {

    if (rast.kind != GrammarState.ROOT_TYPE) {
      rast.head.accept(this);
    }
    rast.tail.accept(this);
    if (rast.kind != GrammarState.ROOT_TYPE) {
      buffer.append("]");
    }
  }

  public void visitList(SeqAST sast) {
    int len = sast.children.size();
    for (int i = 0; i < len; i++) {
      ( (SyntaxNode) sast.children.get(i)).accept(this);
    }
  }

  public void visitOrList(OrListNode idast) {
    // nothing to do ... special case
  }

  public void visitLeaf(GrammarAst idast) {
    // nothing to do
  }

  public void visitGroup(GrammarNode idast) {

    // Kinds 4 and 5 are written as bare text, with no brackets.
    if (idast.kind != SyntaxNode.KIND_WORD &&
        idast.kind != SyntaxNode.KIND_PHRASE) {
      buffer.append("[");
    }

    buffer.append(idast.getText());

    // a rule's head stays open; visitNode closes it after the tail
    if (idast.parent instanceof RuleAST) {
      if ( ( (RuleAST) idast.parent).head == idast) {
        return;
      }
    }
    if (idast.kind != SyntaxNode.KIND_WORD &&
        idast.kind != SyntaxNode.KIND_PHRASE) {
      buffer.append("]");
    }
  }

}
