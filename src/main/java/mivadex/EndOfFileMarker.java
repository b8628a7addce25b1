/*
 * A NameHolder whose text is fixed when it is constructed.
 */
package mivadex;

class EndOfFileMarker extends NameHolder
{

    public EndOfFileMarker()
    {
        super("End of file");
    }
}
