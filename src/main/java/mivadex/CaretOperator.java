package mivadex;

/**
 * The caret symbol ^.
 */
class CaretOperator extends NameHolder {
	public CaretOperator()
	{
		// Fixed text handed to NameHolder: the single caret character.
		super("^");
	}
}
