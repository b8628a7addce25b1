/*
 * Walks a tree and runs each node's own rule check, writing trace lines only when Parser.debug is
 * on. A rule node that is not the root has its head visited first, then its checkRules run, and
 * then its tail visited. Sequences pass the walk on to each child in order. A group node runs
 * checkRules unless it is a phrase or a word. Or-lists and leaves stop the walk.
 */
package mivadex;

//used for checking trees - for calling a Visitor
public class CheckTreeVisitor
    implements ASTVisitor {

  public CheckTreeVisitor() {

  }

  public void visitNode(RuleAST rast) {

    if (Parser.debug) {
      System.out.println(
          "******* ******* VisitorCheckTree.VisitRuleAST rast: " +
          String.valueOf(String.valueOf(rast.toString())));
    }

    // The root node is not checked itself and its head is not visited; only its tail is walked.
    if (rast.kind != GrammarState.ROOT_TYPE) {
      rast.head.accept(this);
      // Runs after the head is visited, so any checks the head makes come before this rule's own
      // check.
      rast.checkRules();
    }
    rast.tail.accept(this);
  }

  public void visitList(SeqAST sast) {

    if (Parser.debug) {
      System.out.println(
          "******* ******* VisitorCheckTree.VisitSeqAST sast: " +
          String.valueOf(String.valueOf(sast.toString())));
    }
    int len = sast.children.size();
    for (int i = 0; i < len; i++) {
      if (Parser.debug) {
        System.out.println(
            "******* ******* VisitorCheckTree.VisitSeqAST i: " +
            String.valueOf(String.valueOf(i)));
      }
      ( (SyntaxNode) sast.children.get(i)).accept(this);
    }
  }

  /**
   * Children of an or-list are not visited, so no node beneath one gets checked.
   */
  public void visitOrList(OrListNode enast) {
    // nothing to do here ...special case
  }

  public void visitLeaf(GrammarAst idast) {
    // nothing to do
  }

  public void visitGroup(GrammarNode idast) {

    if (Parser.debug) {
      System.out.println(
          "******* ******* VisitorCheckTree.VisitIDAST idast: " +
          String.valueOf(String.valueOf(idast.toString())));
    }

    // Phrase and word groups only produce debug output; every other group kind runs its own
    // checkRules.
    if (idast.kind == SyntaxNode.KIND_PHRASE
        || idast.kind == SyntaxNode.KIND_WORD) {
      if (Parser.debug) {
        System.out.println(
            "******* ******* VisitorCheckTree.VisitIDAST idast: (idast.type == idast.TP_PHRASE || idast.type == idast.TP_WORD )");
      }
    }
    else {
      if (Parser.debug) {
        System.out.println(
            "******* ******* VisitorCheckTree.VisitIDAST call  idast.checkRules()");
      }
      idast.checkRules();
    }

  }
}
