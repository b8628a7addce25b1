package mivadex;

/**
 * NameHolder created with the fixed text "]", the partner of LeftBracketSymbol.
 */
class CloseBracketToken extends NameHolder
{
    public CloseBracketToken()
    {
        super("]");
    }
}
