package mivadex;

/**
 * A dash pattern offered in the branch dialog: the on and off lengths of a BranchStyle, with the
 * label shown beside its icon.
 */
class ArrowStyle {
    protected int onLength;
    protected int offLength;
    protected String label;

    public ArrowStyle(int onLength, int offLength, String label) {
        this.onLength = onLength;
        this.offLength = offLength;
        this.label = label;
    }

    public int getOnLength() {
        return onLength;
    }

    public int getOffLength() {
        return offLength;
    }

    public String toString() {
        return label;
    }
}
