/*
 * Extends JComboBox, keeping the MonFiltre from each setFilter call in a private field.
 */
package gls.ui.mycombobox;

import gls.utils.filtre.MonFiltre;

import javax.swing.JComboBox;

/**
 * TODO Une liste TRIEE
 */
public class ComboBoxTrieeListe extends JComboBox {

	private MonFiltre filtre;

	public void setFilter(MonFiltre f) {
		this.filtre = f;
	}

	public void addItem(Object o) {

	}

}
