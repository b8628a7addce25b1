/*
 * A NameHolder whose constructor always passes the name "I#".
 */
package mivadex;

class PhantomAST extends NameHolder {

  public PhantomAST() {
    super("I#");
  }

}
