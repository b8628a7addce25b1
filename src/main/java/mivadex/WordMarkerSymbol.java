package mivadex;

class WordMarkerSymbol extends Key
{
    public WordMarkerSymbol()
    {
        super("W#");
    }
}
