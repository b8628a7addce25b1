/*
 * A NameHolder that always carries the same fixed text.
 */
package mivadex;

class FMarker extends NameHolder
{

    public FMarker()
    {
        super("F#");
    }
}
