/*
 * Adapts a JTextField as an editor for the outer EditorPanel, showing a value's string form and
 * returning the field's text.
 */
package mivadex;

import javax.swing.JTextField;

class TextFieldEditor extends GrammarLexicon.EditorPanel.Editor 
{
	private final JTextField field;
	
	TextFieldEditor(JTextField f, GrammarLexicon.EditorPanel outer)
	{
		outer.super();
		this.field = f;
	}
	
	public void setValue(Object val) 
	{
		field.setText((val != null ? val.toString() : ""));
	}
	public Object getValue() 
	{
		return field.getText();
	}
}
