/*
 * Name holder whose name is supplied by the caller at construction.
 */
package mivadex;

class NamedSymbol extends NameHolder {
  public NamedSymbol(String aName) {
    super(aName);
  }
}
