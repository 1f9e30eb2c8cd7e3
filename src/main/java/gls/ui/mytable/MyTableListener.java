package gls.ui.mytable;

import javax.swing.event.ListSelectionEvent;

//interface pour une classe à l'écoute des changements d'une table
public interface MyTableListener
{
  /**
   * Called on each row selection change of MyTable, after the table has processed it.
   */
  public void update(ListSelectionEvent lse);
}
