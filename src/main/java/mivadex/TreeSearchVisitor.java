/*
 * Depth-first search for the first node that is expanded (primary mode) or adjusted (secondary
 * mode). The caller picks a mode with startSeekingPrimary or startSeekingSecondary, has the root
 * accept the visitor, and then reads isFound and getFoundNode. Rule and group nodes are tested,
 * but leaves never are. Sequences and or-lists stop at the first child that sets found. With no
 * mode started, nothing is tested and found stays false.
 */
package mivadex;

public class TreeSearchVisitor implements ASTVisitor {

    private boolean found;
    /**
     * Set only on a match and never cleared.
     */
    private SyntaxNode foundNode = null;
    private boolean seekingPrimary;
    private boolean seekingSecondary;

    public TreeSearchVisitor() {
        found = false;
        seekingPrimary=false;
        seekingSecondary=false;
    }

    public boolean isFound() {
        return found;
    }

    public SyntaxNode getFoundNode() {
        return foundNode;
    }

    public void startSeekingPrimary() {
        seekingPrimary=true;
        seekingSecondary=false;
    }

    public void startSeekingSecondary() {
        seekingPrimary=false;
        seekingSecondary=true;
    }

    public void visitNode(RuleAST rast) {

        // The root is not tested and its head is skipped; only its tail is searched.
        if (rast.kind != GrammarState.ROOT_TYPE) {

            if (seekingPrimary) {
                matchPrimary(rast);
            } else if (seekingSecondary) {
                matchSecondary(rast);
            }
            // A rule that matches is returned before its head is visited, so the outermost match
            // on a path wins.
            if (found) return;

            rast.head.accept(this);
            if (found) return;
        }
        rast.tail.accept(this);
    }

    public void visitList(SeqAST sast) {

        int len = sast.children.size();
        for (int i = 0; i < len; i++) {
            ((SyntaxNode)sast.children.get(i)).accept(this);

            // Stopping here matters because each test sets found back to false on a miss, so a
            // later sibling would erase the hit.
            if (found) break;
          
        }
    }

    public void visitOrList(OrListNode enast) {

        int len = enast.children.size();
        for (int i = 0; i < len; i++) {
            ((SyntaxNode)enast.children.get(i)).accept(this);

            if (found) break;

        }
    }


    public void visitLeaf(GrammarAst idast) {
        // nothing to do
    }

    public void visitGroup(GrammarNode idast) {

        if (seekingPrimary) {
            matchPrimary(idast);
        } else if (seekingSecondary) {
            matchSecondary(idast);
        }
    }

    /**
     * Writes found on every call, true or false.
     */
    public void matchPrimary(SyntaxNode node) {

        if (node.isExpanded()) {
            found=true;
            this.foundNode=node;
        } else {
            found = false;
        }
    }

    public void matchSecondary(SyntaxNode node) {

        if (node.isAdjusted()) {
            found=true;
            this.foundNode=node;
        } else {
            found = false;
        }
    }

}
