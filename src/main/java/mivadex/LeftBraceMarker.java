/*
 * A NameHolder whose only state is its fixed text.
 */
package mivadex;

class LeftBraceMarker extends NameHolder
{

    public LeftBraceMarker()
    {
        super("{");
    }
}
