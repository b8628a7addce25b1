/*
 * Holds one error report: the node it concerns, a numeric kind and a message text. The MSG
 * constants and the static builders supply message texts. The builders put a category label into a
 * fixed sentence; for example, label NP gives "Category NP can not have a word as a daughter".
 * withNode reuses the same kind and message for a different node.
 */
package mivadex;

public class ParseError
{

    private int kind;
    private String message;
    private SyntaxNode node;
    /**
     * The kind codes run from 0 to 8, and the constructor does not check that a given kind is one
     * of them.
     */
    public static final int KIND_CATEGORY_NOT_IN_RULES = 0;
    public static final int KIND_WORD_AS_DAUGHTER = 1;
    public static final int KIND_PHRASE_AS_DAUGHTER = 2;
    public static final int KIND_DAUGHTER_CONFLICT = 3;
    public static final int KIND_CATEGORY_AS_DAUGHTER = 4;
    public static final int KIND_WORD_NOT_IN_LEXICON_WITH_CATEGORY = 5;
    public static final int KIND_WORD_NOT_IN_LEXICON = 6;
    public static final int KIND_WORD_CAPITALIZATION = 7;
    public static final int KIND_CATEGORY_CAPITALIZATION = 8;
    public static final String MSG_CATEGORY_NOT_IN_RULES = "Category does not exist in rules";
    public static final String MSG_DOMINATING_WORD = "Dominating category can not be terminated with a word";
    public static final String MSG_DOMINATING_PHRASE = "Dominating category can not be terminated with a phrase";
    /**
     * This text ends with a space, as does MSG_WORD_NOT_IN_LEXICON_WITH_CATEGORY, so a category
     * label can be appended straight after it.
     */
    public static final String MSG_DAUGHTER_CONFLICT = "Daughter(s) conflict with rule for category ";
    public static final String MSG_NON_TERMINATING_DAUGHTERS = "Category can not have non-terminating daughters";
    public static final String MSG_WORD_NOT_IN_LEXICON_WITH_CATEGORY = "Word does not exist in Lexicon with category ";
    public static final String MSG_WORD_NOT_IN_LEXICON = "Word does not exist in Lexicon";
    public static final String MSG_WORD_CAPITALIZATION = "Word does not exist in Lexicon (capitalization?)";
    public static final String MSG_CATEGORY_CAPITALIZATION = "Category does not exist in rules (capitalization?)";

    /**
     * Node and message are stored as given, so either may be null.
     */
    public ParseError(SyntaxNode node, int kind, String message)
    {
        this.node = node;
        this.kind = kind;
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getKind()
    {
        return kind;
    }

    public SyntaxNode getNode()
    {
        return node;
    }

    public void setNode(SyntaxNode node)
    {
        this.node = node;
    }

    static String categoryAsDaughterMessage(String label)
    {
        StringBuffer result = new StringBuffer();
        result.append("Category ");
        result.append(label);
        result.append(" can not have a category as a daughter");
        return result.toString();
    }

    static String wordAsDaughterMessage(String label)
    {
        StringBuffer result = new StringBuffer();
        result.append("Category ");
        result.append(label);
        result.append(" can not have a word as a daughter");
        return result.toString();
    }

    static String phraseAsDaughterMessage(String label)
    {
        StringBuffer result = new StringBuffer();
        result.append("Category ");
        result.append(label);
        result.append(" can not have a phrase as a daughter");
        return result.toString();
    }

    /**
     * This returns a new error and leaves this one tied to its original node; the two share the
     * same message string.
     */
    public ParseError withNode(SyntaxNode n)
    {
        return new ParseError(n, getKind(), getMessage());
    }
}
