/*
 * A NameHolder that always takes the fixed name H#.
 */
package mivadex;

class HToken extends NameHolder {
	public HToken() {
		super("H#");
	}
}
