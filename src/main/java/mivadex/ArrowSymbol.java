/*
 * Name holder fixed to the arrow text "->".
 */
package mivadex;

class ArrowSymbol extends NameHolder {
  public ArrowSymbol() {
    super("->");
  }
}
