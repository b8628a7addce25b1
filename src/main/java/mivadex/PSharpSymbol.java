package mivadex;

/**
 * The marker P#, written before the label of a phrase node (kind 5).
 */
class PSharpSymbol extends NameHolder {
	public PSharpSymbol()
	{
		super("P#");
	}
}
