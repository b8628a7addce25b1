package mivadex;

/**
 * NameHolder created with the fixed text "[" and no arguments.
 */
class LeftBracketSymbol extends NameHolder
{
    public LeftBracketSymbol()
    {
        super("[");
    }
}
