package mivadex;

/**
 * A symbol holding a '+' value.
 */
class PlusSymbol extends NameHolder {
    /**
     * The name is always the literal "+", and nothing else is added.
     */
    public PlusSymbol() {
        super("+");
    }
}
