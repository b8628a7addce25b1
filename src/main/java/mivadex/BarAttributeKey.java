package mivadex;

/**
 * The constructor is private, so the two constants here are the only keys of this type.
 */
public class BarAttributeKey extends TextBarAttributes {

	/** A symbolic key for the attribute.
	 */
	public static final Object
		OVERBAR = new BarAttributeKey("overbar");

	public static final Object
		BORDER = new BarAttributeKey("border");


	private BarAttributeKey(String string) {
		super(string);
	}

}
