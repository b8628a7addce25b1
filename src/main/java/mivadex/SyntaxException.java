/*
 * Checked exception carrying only a message, constructed within this package.
 */
package mivadex;

public class SyntaxException extends Exception
{
    SyntaxException(String msg)
    {
        super(msg);
    }
}
