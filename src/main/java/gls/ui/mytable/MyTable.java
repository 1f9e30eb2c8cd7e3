package gls.ui.mytable;

import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

public class MyTable extends JTable
{
  private Vector myTableListener = new Vector();

  public MyTable(TableSorter sorter)
  {
    super(sorter);
  }

  public void addMyTableListener(MyTableListener mytablelistener)
  {
    myTableListener.add(mytablelistener);
  }

  //suite à la sélection d'une ligne au updateDetail
  public void valueChanged(ListSelectionEvent lse)
  {
    // Superclass handling runs first so the selection is updated before listeners are called.
    super.valueChanged(lse);
    try {
      // The size is read once, so listeners added during notification are skipped for this event.
      for (int i = 0, length = myTableListener.size(); i < length; i++)
      {
        ( (MyTableListener) myTableListener.elementAt(i)).update(lse);
  }
}
    catch (Exception ex) {}
    ;
  }

  /**
   * Left empty, so columns cannot be reordered by dragging.
   */
  public void moveColumn(int i, int i1)
  {
  }

  //méthodes non obligatoires mais sympas pour manipuler la table

  // rend invisible une colonne identifier par objet
  //ATTENTION: cet appel doit être fait après l'affectation
  //du model et avant d'affecter les données car cela permet
  //de rendre invisible toutes les données de cette colonne
  public void setColumnInvisible(Object columnIdentifier)
  {
    // All three widths are set to zero; with only the preferred width at zero, the minimum width
    // would keep the column visible.
    this.getColumn(columnIdentifier).setPreferredWidth(0);
    this.getColumn(columnIdentifier).setMinWidth(0);
    this.getColumn(columnIdentifier).setMaxWidth(0);
  }

  // permet d'ajuster la taille des colonnes en fonction de l'en-tête
  //et de la largeur de la donnnée la plus large
  //ATTENTION La largeur de l' en-tête est plus importante que celle
  //de la donnée, l'appel de cette méthode doit être faite après
  //avoir affecté toutes les données
  public void setColumnSize()
  {
    int largeur_max;
    int largeur;
    FontMetrics metrics = getFontMetrics(this.getFont());
    for (int i = 0; i < this.getColumnCount(); i++)
    {
      largeur_max = 0;
      for (int j = 0; j < this.getRowCount(); j++)
      {
        // Only String cells are measured; other cell types do not widen the column.
        if (this.getValueAt(j, i) instanceof String)
        {
          largeur = metrics.stringWidth( (String) (this.getValueAt(j, i)));
          if (largeur > largeur_max)
            largeur_max = largeur;
        }
      }
      // The header identifier is cast to String, so a non-String identifier throws
      // ClassCastException.
      largeur = metrics.stringWidth( (String) this.getColumnModel().getColumn(i).
                                     getIdentifier());
      if (largeur > largeur_max)
        largeur_max = largeur;
      TableColumn column = this.getColumnModel().getColumn(i);
      // A 5 pixel margin: a widest text of 80 px gives a preferred width of 85.
      column.setPreferredWidth(largeur_max + 5);
    }
  }

  //retourne la classe d'une colonne
  public Class getColumnClass(int columnIndex)
  {
    // Uses row 0, so an empty table throws an exception; a null first cell falls back to the model.
    Object value = getValueAt(0,columnIndex);
    return value != null ? value.getClass() : super.getColumnClass(columnIndex) ;
  }
}
