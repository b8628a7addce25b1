package mivadex;

/**
 * The marker D#.
 */
class DSharpSymbol extends NameHolder {
	public DSharpSymbol()
	{
		// Fixed text handed to NameHolder; every instance carries the same name.
		super("D#");
	}
}
