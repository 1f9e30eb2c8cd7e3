/*
 * Table model that shows another model's rows through an index array: indexes[row] is the
 * underlying row number, and every read, write and editability check is translated through it. It
 * registers itself as a listener on the wrapped model, so any change there rebuilds the identity
 * order and is refired to this model's own listeners.
 */
package gls.ui.mytable;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Modele de MyTable : presente les lignes d'un autre modele dans l'ordre d'une colonne
 * (sortByColumn), sans toucher au modele d'origine.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
  private TableModel model;
  /**
   * Starts empty and is replaced in the constructor; its length is this model's row count.
   */
  private Integer[] indexes = new Integer[0];

  public TableSorter(TableModel model)
  {
    this.model = model;
    model.addTableModelListener(this);
    reallouerIndexes();
  }

  private void reallouerIndexes()
  {
    indexes = new Integer[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = new Integer(i);
  }

  public void tableChanged(TableModelEvent e)
  {
    // Any change in the wrapped model discards the current sort, because row numbers may have
    // shifted; the order returns only when sortByColumn is called again.
    reallouerIndexes();
    fireTableChanged(e);
  }

  /**
   * Trie les lignes sur une colonne ; les valeurs Comparable se comparent entre elles, les autres
   * par leur texte, les null en premier.
   */
  public void sortByColumn(final int column, final boolean ascending)
  {
    // Sorting reorders only the index array; the wrapped model's rows never move.
    Arrays.sort(indexes, new Comparator<Integer>() {
      public int compare(Integer i1, Integer i2)
      {
        Object o1 = model.getValueAt(i1.intValue(), column);
        Object o2 = model.getValueAt(i2.intValue(), column);
        int result;
        // With nulls, (0 or 1) minus (0 or 1) gives -1 when only o1 is null, so nulls come first
        // ascending and last descending. Values of the same Comparable class compare naturally,
        // and mixed classes fall back to their toString text.
        if (o1 == null || o2 == null)
          result = (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        else if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
          result = ((Comparable) o1).compareTo(o2);
        else
          result = o1.toString().compareTo(o2.toString());
        return ascending ? result : -result;
      }
    });
    fireTableDataChanged();
  }

  public int getRowCount()
  {
    return indexes.length;
  }

  public int getColumnCount()
  {
    return model.getColumnCount();
  }

  public String getColumnName(int column)
  {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column)
  {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column)
  {
    return model.isCellEditable(indexes[row].intValue(), column);
  }

  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(indexes[row].intValue(), column);
  }

  public void setValueAt(Object value, int row, int column)
  {
    model.setValueAt(value, indexes[row].intValue(), column);
  }
}
