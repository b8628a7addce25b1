/*
 * Collects into a list the labels of the groups it reaches through rule tails, sequences and
 * alternatives, in traversal order. Rule heads and a group's own children are never visited, and
 * duplicate labels are kept.
 */
package mivadex;

import java.util.ArrayList;

public class TokenCollector
    implements ASTVisitor
{

    protected ArrayList items;

    public TokenCollector()
    {
        items = new ArrayList();
        items.clear();
    }

    /**
     * Returns the live list, so callers see any later additions.
     */
    public ArrayList getItems()
    {
        return items;
    }

    /**
     * Only the tail is walked, whatever kind the node is.
     */
    public void visitNode(RuleAST node)
    {
        node.tail.accept(this);
    }

    public void visitList(SeqAST list)
    {
        int count = list.children.size();
        for(int i = 0; i < count; i++)
            ((SyntaxNode)list.children.get(i)).accept(this);

    }

    public void visitGroup(GrammarNode group)
    {
        items.add(group.getLabel());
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
