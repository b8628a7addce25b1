package mivadex;

/**
 * An R# symbol.
 */
class RHashSymbol extends NameHolder {
    /**
     * The name is always the literal "R#", and nothing else is added.
     */
    public RHashSymbol() {
        super("R#");
    }
}
