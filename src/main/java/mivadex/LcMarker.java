/*
 * A name holder whose name is the fixed string LC#.
 */
package mivadex;

class LcMarker extends NameHolder {
    public LcMarker() { super("LC#"); };
}
