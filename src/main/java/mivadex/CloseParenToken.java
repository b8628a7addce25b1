package mivadex;

/**
 * NameHolder created with the fixed text ")", the partner of OpenParen.
 */
class CloseParenToken extends NameHolder
{
	public CloseParenToken()
	{
		super(")");
	}
}
