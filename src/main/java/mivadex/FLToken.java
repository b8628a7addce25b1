/*
 * A NameHolder that always takes the fixed name FL#.
 */
package mivadex;

class FLToken extends NameHolder {
	public FLToken() {
		super("FL#");
	}
}
