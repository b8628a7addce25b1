package mivadex;

class MoveMarker extends NameHolder {

    protected BranchStyle node;

    public MoveMarker(BranchStyle n) {
    	// The name is "MA#" followed by the node's serialized form.
    	super("MA#".concat(String.valueOf(String.valueOf(n.serialize()))));
        node = n;
    }

    public BranchStyle getNode() {
        return node;
    }

}
