package mivadex;

/**
 * The marker MT# of a move target. The token after it is the move-target index.
 */
class MTMarkToken extends NameHolder {
	public MTMarkToken()
	{
		super("MT#");
	}
}
