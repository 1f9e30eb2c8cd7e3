/*
 * Extends JComboBox with a setFilter method that takes a MonFiltre.
 */
package gls.ui.aidesaisie;

import gls.utils.filtre.MonFiltre;

import javax.swing.JComboBox;

public class ComboBoxTrieeListe extends JComboBox {

  public void setFilter(MonFiltre filtre) {
  }
}
