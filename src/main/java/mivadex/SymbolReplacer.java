package mivadex;

/**
 * Rewrites group labels across a tree, replacing every occurrence of one node's label with
 * another's.
 */
public class SymbolReplacer implements ASTVisitor {
  private String fromSymbol;
  private String toSymbol;

  /**
   * Construct a SymbolReplacer that replaces the label of one node with the label of another.
   * @param from -- the node defining the symbol to look for in the replacement.
   * @param to -- the node defining the replacement symbol.
   */
  public SymbolReplacer (SyntaxNode from, SyntaxNode to) {
    // Labels are copied now, so later changes to from or to do not affect the replacement.
    fromSymbol = from.getLabel();
    toSymbol = to.getLabel();
  }

  public void visitNode(RuleAST n) {
      // Nodes of kind 2 have only their tail visited.
      if (n.kind != GrammarState.ROOT_TYPE)
          n.head.accept(this);
    n.tail.accept(this);
  }

  public void visitList(SeqAST a) {
    int size = a.children.size();
    for (int i = 0; i < size; i++) {
      ((SyntaxNode)a.children.get(i)).accept(this);
    }
  }

  public void visitGroup(GrammarNode g) {
    String groupLabel = g.getLabel();
    if (groupLabel.indexOf(fromSymbol)==0 && groupLabel.length()==1) g.setLabel(toSymbol);
    else {
      // search resumes after each inserted replacement
      int searchFrom = 0;
      while (g.getLabel().indexOf(fromSymbol, searchFrom)>-1) {
        String prefix = "";
        String postfix = "";
        int i = g.getLabel().indexOf(fromSymbol, searchFrom);
        if (i>0) {
          prefix = g.getLabel().substring(0, i);
        }
        if (i+fromSymbol.length() < g.getLabel().length()){
          postfix = g.getLabel().substring(i+fromSymbol.length());
        }
        g.setLabel(prefix + toSymbol + postfix);
        // Resume after the inserted text so a replacement that contains fromSymbol is not matched
        // again. For example, from "N" and to "NP" turn "N'" into "NP'", then the search resumes
        // at index 2 and stops.
        searchFrom = i + toSymbol.length();
      }
    }  
  }

  public void visitLeaf(GrammarAst e) {
  }

    public void visitOrList(OrListNode o) {
        int size = o.children.size();
        for (int j = 0; j < size; j++) {
            ((SyntaxNode) o.children.get(j)).accept(this);
        }

    }
}
