package mivadex;

/**
 * The branch style of a node: "R#" followed by the style's serialized form.
 */
class RefToken extends NameHolder {

    protected BranchStyle value;

    public RefToken(BranchStyle b) {
        super(new RHashSymbol().getText() + b.serialize());
        value = b;
    }

    public BranchStyle getValue() {
        return value;
    }

}
