/*
 * Orders TextPair rows case-insensitively by one column, where column 0 compares the second field
 * and column 1 the first; descending order flips the sign.
 */
package mivadex;

import java.util.Comparator;

/**
 * Comparator used to sort rows by some column
 */
class ColumnComparator implements Comparator
{
  protected int m_column;
  protected boolean m_ascending;

  public ColumnComparator(int column, boolean ascending) 
  {
    m_column = column;
    m_ascending = ascending;
  }

  public int compare(Object o1, Object o2) 
  {
	// Any argument that is not a TextPair compares as equal, as does any column other than 0 or 1.
	if (!(o1 instanceof TextPair) || !(o2 instanceof TextPair)) return 0;
    TextPair row1 = (TextPair) o1;
    TextPair row2 = (TextPair) o2;
    int result = 0;
    switch (m_column) 
    {
      case 0:
        result = row1.second.compareToIgnoreCase(row2.second);
        break;
      case 1:
        result = row1.first.compareToIgnoreCase(row2.first);
        break;
    }
    
    
    // For a descending sort, a result of 3 becomes -3.
    if (!m_ascending) result = -result;
    return result;
  }

  public boolean equals(Object obj) 
  {
    if (obj instanceof ColumnComparator) 
    {
      ColumnComparator compObj = (ColumnComparator) obj;
      return compObj.m_column == m_column 
      && compObj.m_ascending == m_ascending;
    }
    return false;
  }
}
