package gls.ui.mycombobox;

import java.awt.event.MouseAdapter;

/**
 * Souris de MyComboBox : aucun traitement propre, les clics suivent le comportement standard de
 * la JComboBox.
 */
public class MyMouseListener extends MouseAdapter
{
}
