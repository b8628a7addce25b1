/*
 * A single-selection list of strings over a DefaultListModel, whose item methods act on a cached
 * reference to that model.
 */
package mivadex;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class StringList extends JList
{
    /**
     * Set by refreshModel; it must be refreshed after any setModel call, and the cast there
     * requires a DefaultListModel.
     */
    protected DefaultListModel model;

    public StringList()
    {
        super();

        // set up the list and its model
        setModel(new DefaultListModel());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        refreshModel();
    }

    public void refreshModel()
    {
        // update the local model reference
        model = (DefaultListModel) getModel();
    }

    public int getItemCount()
    {
        return model.size();
    }

    public String getItem(int i)
    {
        return (String) model.getElementAt(i);
    }

    public void clearItems()
    {
        model.clear();
    }

    public void insertItem(int where, String text)
    {
        model.add(where, text);
    }

    public void addItem(String text)
    {
        model.addElement(text);
    }

    /**
     * Add a collection of new items to the end of the list
     */
    public void addItems(ArrayList array)
    {
        // Each element is stored as its toString text and appended in iteration order.
        for (Iterator i = array.iterator(); i.hasNext();)
            addItem(i.next().toString());
    }

    public Object[] toArray()
    {
        return model.toArray();
    }

    public void removeItem(int i)
    {
        model.removeElementAt(i);
    }

    public int compareItem(String str, int i)
    {
        // The sign follows String.compareTo, so zero means equal text.
        return str.compareTo(getItem(i));
    }

    public boolean removeMatching(String str)
    {
        int n = getItemCount();

        // These traces print only when Parser.debug is set.
        if (Parser.debug) System.out.println("********************RemoveFromList size: " + n);
        if (Parser.debug) System.out.println("********************RemoveFromList str: " + str);
        for (int i = 0; i < n; i++)
        {
            if (Parser.debug) System.out.println("********************RemoveFromList i: " + i);
            if (Parser.debug) System.out.println("********************RemoveFromList ( getElementAt( i ) ): " + getItem(i));
            // Only the first exact match is removed, and the method returns at once, so the fixed
            // bound n is never used after the list shrinks; with no match it returns false.
            if (compareItem(str, i) == 0)
            {
                removeItem(i);
                return true;
            }
        }

        return false;
    }
}
