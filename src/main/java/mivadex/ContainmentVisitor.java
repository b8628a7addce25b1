/*
 * Walks a syntax tree to report whether one given GrammarNode occurs in it, matched by identity,
 * not equality. It goes through rule heads (except on root rules), rule tails, sequences and
 * alternatives, and stops each loop or step once the flag is set, so a later miss cannot clear it.
 */
package mivadex;

public class ContainmentVisitor
    implements ASTVisitor
{

    private GrammarNode target;
    private boolean found;

    public ContainmentVisitor(GrammarNode target)
    {
        this.target = target;
        found = false;
    }

    public boolean isFound()
    {
        return found;
    }

    public void visitNode(RuleAST node)
    {
        if(node.kind != GrammarState.ROOT_TYPE)
        {
            node.head.accept(this);
            if(found)
                return;
        }
        node.tail.accept(this);
    }

    public void visitList(SeqAST list)
    {
        int count = list.children.size();
        for(int i = 0; i < count; i++)
        {
            ((SyntaxNode)list.children.get(i)).accept(this);
            if(found)
                break;
        }

    }

    public void visitGroup(GrammarNode group)
    {
        // This assigns rather than ORs, which is why the early exits elsewhere matter; a group's
        // own children are not searched.
        found = group == target;
    }

    public void visitLeaf(GrammarAst leaf)
    {
    }

    public void visitOrList(OrListNode orList)
    {
        int count = orList.children.size();
        for(int i = 0; i < count; i++)
        {
            ((SyntaxNode)orList.children.get(i)).accept(this);
            if(found)
                break;
        }

    }
}
