/*
 * Pairs two strings, shown as first, then an arrow, then second. It can also be turned into a
 * two-child rule node of lexicon kind. The two-argument constructor takes second before first.
 */
package mivadex;

public class TextPair
{

    public String second;
    public String first;

    public TextPair()
    {
        second = "";
        first = "";
    }

    public TextPair(String newSecond, String newFirst)
    {
        second = newSecond;
        first = newFirst;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer("");
        result.append(first);
        result.append((new ArrowSymbol()).getText());
        result.append(second);
        return result.toString();
    }

    /**
     * Both children get their parent link set here, and the RuleAST is built with null as its
     * third argument.
     */
    public RuleAST toBinaryPhrase()
    {
        GrammarNode head = new GrammarNode(first, null, SyntaxNode.KIND_LEXICON);
        SyntaxNode tail = new GrammarNode(second, null, SyntaxNode.KIND_LEXICON);
        RuleAST result = new RuleAST(head, tail, null);
        result.kind = SyntaxNode.KIND_LEXICON;
        head.parent = result;
        tail.parent = result;
        return result;
    }

    /**
     * Strings are immutable, so sharing them still gives an independent pair.
     */
    public TextPair copy()
    {
        return new TextPair(second, first);
    }
}
