package mivadex;

/**
 * The marker C#0.
 */
class CSharpZeroSymbol extends NameHolder {
	public CSharpZeroSymbol()
	{
		// Fixed text handed to NameHolder; every instance carries the same name.
		super("C#0");
	}
}
