package mivadex;

/**
 * Supplies the label of a new, not yet named node: the blank caret label.
 */
class NameGenerator {
	public String generate() {
		return new CaretOperator().getText();
	}
}
