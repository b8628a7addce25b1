package mivadex;

/**
 * Characters from MIN_CHAR up are wide: TokenText.tokenize splits them off one by one, the same
 * threshold TokenText.isWide uses.
 */
class CharacterTablePanel {
	public static final char MIN_CHAR = '\u0100';
}
