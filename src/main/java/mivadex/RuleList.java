package mivadex;

public class RuleList extends StringList {

  // facilitates adding a rule AST to the list model
  public void addRule(RuleAST r) {
    // The rule is stored in the grammar before its text is added to the list, so every listed
    // entry has a stored rule.
    GrammarState.getGrammar().addRule(r);
    model.addElement(r.toString());
  }
}
