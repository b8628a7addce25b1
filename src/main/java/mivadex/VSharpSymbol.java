package mivadex;

/**
 * The marker V#.
 */
class VSharpSymbol extends NameHolder {
	public VSharpSymbol()
	{
		// Fixed text handed to NameHolder; every instance carries the same name.
		super("V#");
	}
}
