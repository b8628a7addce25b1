package mivadex;

/**
 * Item with a string label and a boolean flag representing either
 * unselected or selected.  By default, a new item is unselected. 
 */
class SelectableItem {

	protected String label;
	protected boolean selected;
	
	/**
	 * Construct a selectable item with the given label.  The item is
	 * unselected by default
	 */
	public SelectableItem(String s) {
		label= s;
		// New items always start unselected.
		selected= false;
	}
	/**
	 * Get the label, the item's name
	 * @return The label of the SelectableItem
	 */
	public String getLabel(){ return label; }
	/**
	 * Set the selected field.
	 */
	public void setSelected(boolean f)
	{
		selected = f;
	}
	/**
	 * Toggle the value of the selected field.
	 */
	public void toggle(){
		// Flips between selected and unselected.
		selected = !selected;
	}
	/**
	 * Return whether the item is selected.
	 */
	public boolean isSelected()
	{
		return selected;
	}
	public String toString()
	{
		// Returns the label so lists and combo boxes display it.
		return label;
	}
}
