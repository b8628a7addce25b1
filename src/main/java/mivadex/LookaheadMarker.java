package mivadex;

class LookaheadMarker extends NameHolder
{

    protected TreeDisplaySettings category;

    public LookaheadMarker(TreeDisplaySettings category)
    {
        // Text is "LA#" followed by the category's serialized form, so category must not be null.
        super((new StringBuilder("LA#")).append(category.serialize()).toString());
        this.category = category;
    }

    public TreeDisplaySettings getCategory()
    {
        return category;
    }
}
