/*
 * Name holder whose name is always the fixed string "T#".
 */
package mivadex;

class TypeSymbol extends NameHolder {
  public TypeSymbol() {
    super("T#");
  }
}
