/*
 * A NameHolder with constant text set by the superclass constructor.
 */
package mivadex;

class LMarker extends NameHolder
{

    public LMarker()
    {
        super("L#");
    }
}
