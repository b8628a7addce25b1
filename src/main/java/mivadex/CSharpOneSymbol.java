package mivadex;

/**
 * The marker C#1.
 */
class CSharpOneSymbol extends NameHolder {
	public CSharpOneSymbol()
	{
		// Fixed text handed to NameHolder; every instance carries the same name.
		super("C#1");
	}
}
