package mivadex;

/**
 * Grammar node that stands for the empty alternative of an optional node.
 */

class NullNode extends GrammarNode {
    private final DerivationVisitor owner;

    public NullNode(DerivationVisitor owner, String label, SyntaxNode parent,
                    int nodeKind) {
        super(label, parent, nodeKind);
        this.owner = owner;
    }

    /**
     * Returns a new NullNode with this label, kind and owner, parented to ast.
     */
    public SyntaxNode duplicate(SyntaxNode ast) {

        return new NullNode(owner, getLabel(), ast, kind);
    }
}
