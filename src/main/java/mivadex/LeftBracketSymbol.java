package mivadex;

/**
 * Key created with the fixed text "[" and no arguments.
 */
class LeftBracketSymbol extends Key
{
    public LeftBracketSymbol()
    {
        super("[");
    }
}
