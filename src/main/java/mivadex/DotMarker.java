/*
 * A name holder whose name is the single character period.
 */
package mivadex;

class DotMarker extends NameHolder {
    public DotMarker() { super("."); }
}
