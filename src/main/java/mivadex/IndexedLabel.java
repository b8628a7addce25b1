/*
 * Pairs an integer index with a label; toString yields only the label.
 */
package mivadex;

class IndexedLabel {
    protected String label;
    protected int index;
    public IndexedLabel(int i, String l) { label = l; index = i; }
    public int getIndex() { return index; }
    public String toString() { return label; }
}
