/*
 * Walks a syntax tree to clear per-pass state: each rule node's satisfied flag and each group's
 * auto-expand flag. Unlike the search visitors, it goes into a group's child feature list and
 * insertion, so flags nested there are reset too. Root rules skip their head, and leaves hold no
 * flags.
 */
package mivadex;

public class FlagResetVisitor
    implements ASTVisitor
{

    public FlagResetVisitor()
    {
    }

    public void visitNode(RuleAST node)
    {
        node.setSatisfied(false);
        if(node.kind != GrammarState.ROOT_TYPE)
            node.head.accept(this);
        node.tail.accept(this);
    }

    public void visitList(SeqAST list)
    {
        int count = list.children.size();
        for(int i = 0; i < count; i++)
            ((SyntaxNode)list.children.get(i)).accept(this);

    }

    public void visitFeatureList(FeatureList group)
    {
        int count = group.children.size();
        for(int i = 0; i < count; i++)
            ((SyntaxNode)group.children.get(i)).accept(this);

    }

    public void visitGroup(GrammarNode group)
    {
        group.setAutoExpand(false);
        // Children and insertion are optional, so each is visited only when present.
        if(group.hasChildren())
            visitFeatureList(group.getChildGroup());
        if(group.hasInsertion())
            group.getInsertion().accept(this);
    }

    public void visitLeaf(GrammarAst leaf)
    {
    }

    public void visitOrList(OrListNode orList)
    {
        int count = orList.children.size();
        for(int i = 0; i < count; i++)
            ((SyntaxNode)orList.children.get(i)).accept(this);

    }
}
