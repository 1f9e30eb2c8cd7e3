package gls.ui.aidesaisie.comboboxrenderer;

import static org.junit.Assert.assertEquals;

import javax.swing.JList;

import org.junit.Test;

/** Le rendu des lignes des listes d'aide à la saisie, dont le composant sert à chaque ligne. */
public class ComboBoxAideRenderTest {

	@Test
	public void uneValeurVideEffaceLaLignePrecedente() {
		JList liste = new JList();
		ComboBoxAideRender2 rendu2 = new ComboBoxAideRender2();
		rendu2.getListCellRendererComponent(liste, "Evreux", 0, false, false);
		rendu2.getListCellRendererComponent(liste, null, -1, false, false);
		assertEquals("", rendu2.getText());
		ComboBoxAideRender3 rendu3 = new ComboBoxAideRender3();
		rendu3.getListCellRendererComponent(liste, "Evreux", 0, false, false);
		rendu3.getListCellRendererComponent(liste, null, -1, false, false);
		assertEquals(0, rendu3.getDocument().getLength());
	}
}
