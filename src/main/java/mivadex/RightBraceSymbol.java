package mivadex;

/**
 * A right brace ('}') symbol.
 */
class RightBraceSymbol extends NameHolder {
    /**
     * The name is always the literal "}", and nothing else is added.
     */
    public RightBraceSymbol() {
        super("}");
    }
}
