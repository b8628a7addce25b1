/*
 * NameHolder created with the fixed text "W#" and no arguments.
 */
package mivadex;

class WordMarkerSymbol extends NameHolder
{
    public WordMarkerSymbol()
    {
        super("W#");
    }
}
