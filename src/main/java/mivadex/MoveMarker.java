package mivadex;

class MoveMarker extends NameHolder {

    protected BranchStyle outerSpacing;

    public MoveMarker(BranchStyle n) {
    	// The name is "MA#" followed by the spacing's serialized form.
    	super("MA#".concat(String.valueOf(String.valueOf(n.serialize()))));
        outerSpacing = n;
    }

    public BranchStyle getOuterSpacing() {
        return outerSpacing;
    }

}
