package mivadex;

class LookaheadMarker extends NameHolder
{

    protected TreeDisplaySettings layout;

    public LookaheadMarker(TreeDisplaySettings layout)
    {
        // Text is "LA#" followed by the layout's serialized form, so layout must not be null.
        super((new StringBuilder("LA#")).append(layout.serialize()).toString());
        this.layout = layout;
    }

    public TreeDisplaySettings getLayout()
    {
        return layout;
    }
}
