/*
 * Table model backed by an array of rows and an array of column names. Rows are appended one at a
 * time by addLine. Columns from positionSelection onward are editable. Each edit is stored and
 * reported to the table, with console dumps while DEBUG is true.
 */
package gls.ui.mytable;

import javax.swing.table.AbstractTableModel;

public class MyTableModel extends AbstractTableModel
{
  private String[] columnNames = new String[0];
  private Object[][] data = new Object[0][0];
  /**
   * Index of the first editable column; the default 2 leaves columns 0 and 1 read-only.
   */
  private int positionSelection;

  public MyTableModel()
  {
    positionSelection = 2;
  }

  public void setColumn(String[] colonne)
  {
    columnNames = colonne;
  }

  //addLine ajoute une ligne à une instance déjà construite
  public void addLine(Object[] ligne)
  {
    // Copies every old row into an array one longer. For example, with 2 rows the new array has
    // length 3 and the line goes at index 2. Row lengths are not checked against the column count,
    // and no model event is fired.
    Object[][] data2 = data;
    int position = data2.length;
    data = new Object[data2.length + 1][];
    if (data2.length > 0)
      for (int i = 0; i < data2.length; i++)
      {
        data[i] = new Object[data2[i].length];
        for (int j = 0; j < data2[i].length; j++)
        {
          data[i][j] = data2[i][j];
        }
      }
    data[position] = new Object[ligne.length];
    for (int i = 0; i < ligne.length; i++)
    {
      data[position][i] = ligne[i];
    }
  }

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public int getRowCount()
  {
    return data.length;
  }

  public String getColumnName(int col)
  {
    return columnNames[col];
  }

  public Object getValueAt(int row, int col)
  {
    return data[row][col];
  }

  public Class getColumnClass(int columnIndex)
  {
    // Assumes at least one row; a null first cell gives Object.
    Object value = getValueAt(0, columnIndex);
    return value != null ? value.getClass() : Object.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    if (col >= positionSelection)
      return true;
    else
      return false;
  }

  /**
   * With DEBUG on, the value and its class (or null) are printed before the cell is stored.
   */
  public void setValueAt(Object value, int row, int col)
  {
    if (DEBUG)
    {
      System.out.println("Setting value at " + row + "," + col
                         + " to " + value + " (an instance of "
                         + (value == null ? null : value.getClass()) + ")");
    }

    // The cell is stored before fireTableCellUpdated, so listeners read the new value when
    // notified.
    data[row][col] = value;
    fireTableCellUpdated(row, col);

    if (DEBUG)
    {
      System.out.println("New value of data:");
      printDebugData();
    }
  }

  private void printDebugData()
  {
    int numRows = getRowCount();
    int numCols = getColumnCount();

    for (int i = 0; i < numRows; i++)
    {
      System.out.print("    row " + i + ":");
      for (int j = 0; j < numCols; j++)
      {
        System.out.print("  " + data[i][j]);
      }
      System.out.println();
    }
    System.out.println("--------------------------");
  }

  public int getPositionSelection()
  {
    return positionSelection;
  }

  public void setPositionSelection(int positionSelection)
  {
    this.positionSelection = positionSelection;
  }

  /**
   * Static, so it is shared by all instances; it starts true, so every setValueAt prints.
   */
  public static boolean DEBUG = true;
}
