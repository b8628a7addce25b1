package mivadex;

/**
 * The token used to separate alternative choices in the text of an OrList.
 */
class BarOperator extends NameHolder {
	public BarOperator()
	{
		// OrListNode.toString() pads this text with a space on each side to separate choices.
		super("|");
	}
}
