/*
 * Fires the popup events directly, with the adjusted mode on and then off, and checks the font
 * size and the renderer.
 */
package gls.outils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** La combo dont la liste s'agrandit à l'ouverture, en mode ajusté. */
public class JComboBoxAjustableTest {

	@Test
	public void leModeAjusteSeMetEtSeRetireApresLaConstruction() {
		JComboBoxAjustable combo = new JComboBoxAjustable(new Object[] {"Evreux", "Vernon"});
		int taille = combo.getFont().getSize();
		combo.setAjusteAffichage(true);
		// Firing this event stands in for opening the list.
		combo.firePopupMenuWillBecomeVisible();
		// With a font of size 12, for example, the open list uses 24.
		assertEquals(2 * taille, combo.getFont().getSize());
		assertTrue(combo.getRenderer() instanceof ComboAjustableListCellRenderer);
		combo.firePopupMenuWillBecomeInvisible();
		assertEquals(taille, combo.getFont().getSize());
		// With the mode off, opening the list leaves the font and the renderer as they were built.
		combo.setAjusteAffichage(false);
		combo.firePopupMenuWillBecomeVisible();
		assertEquals(taille, combo.getFont().getSize());
		assertFalse(combo.getRenderer() instanceof ComboAjustableListCellRenderer);
	}
}
