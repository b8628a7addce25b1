/*
 * Name holder carrying the given nonterminal name unchanged.
 */
package mivadex;

class LabelSymbol extends NameHolder {
  public LabelSymbol(String nonterminal) {
    super(nonterminal);
  }
}
