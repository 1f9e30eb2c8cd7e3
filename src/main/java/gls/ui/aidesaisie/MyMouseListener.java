package gls.ui.aidesaisie;

import java.awt.event.MouseAdapter;

/**
 * Souris des combobox d'aide a la saisie : aucun traitement propre, les clics suivent le
 * comportement standard de la JComboBox.
 */
public class MyMouseListener extends MouseAdapter {
}
