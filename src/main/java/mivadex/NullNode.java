package mivadex;

/**
 * Grammar node that stands for the empty alternative of an optional node.
 */

class NullNode extends GrammarNode {
    private final DerivationVisitor owner;

    public NullNode(DerivationVisitor owner, String text2, SyntaxNode parent,
                    int crit) {
        super(text2, parent, crit);
        this.owner = owner;
    }

    /**
     * Returns a new NullNode with this label, kind and owner, parented to ast.
     */
    public SyntaxNode replaceWith(SyntaxNode ast) {

        NullNode newnast = new NullNode(owner, getLabel(), ast, kind);
        return newnast;
    }
}
