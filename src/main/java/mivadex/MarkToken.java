package mivadex;

/**
 * The marker M# of a moved node. The token after it is the move information "index:dx:dy".
 */
class MarkToken extends NameHolder {
	public MarkToken()
	{
		super("M#");
	}
}
