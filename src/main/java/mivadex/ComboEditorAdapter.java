/*
 * Lets the lexicon cell editor read and write a cell value through a combo box's selected item,
 * and refuses to start editing on mouse drags.
 */
package mivadex;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComboBox;

/**
 * An editor delegate that reads and writes the
 * selection of a JComboBox.
 */
class ComboEditorAdapter extends GrammarLexicon.LexiconCellEditor.Delegate {
    private final JComboBox combo;

    ComboEditorAdapter(JComboBox combo, GrammarLexicon.LexiconCellEditor editor) {
        // This qualified superclass call binds the delegate to the given editor as its enclosing
        // instance.
        editor.super();
        this.combo = combo;
    }

    public void setValue(Object value) {
        combo.setSelectedItem(value);
    }

    public Object getValue() {
        return combo.getSelectedItem();
    }

    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            return ((MouseEvent) e).getID() != MouseEvent.MOUSE_DRAGGED;
        }
        return true;
    }
}
