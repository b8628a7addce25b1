/*
 * Name holder whose text is the opening parenthesis symbol.
 */
package mivadex;

class OpenParen extends NameHolder
{
	public OpenParen()
	{
		super("(");
	}
}
