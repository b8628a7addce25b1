/*
 * A NameHolder that always takes the fixed name ~.
 */
package mivadex;

class TildeToken extends NameHolder {
	public TildeToken() {
		super("~");
	}
}
