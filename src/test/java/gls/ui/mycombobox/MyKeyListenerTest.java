/*
 * Sends keyboard input to the text field of a MyComboBox shown in a real frame, then checks the
 * text and the selected item. ouvrir builds a combo of three towns and shows it. touche dispatches
 * pressed, typed and released events in that order on the event thread. fermer disposes the frame
 * after each test. Every test must call ouvrir first, because the fields stay null until it runs.
 */
package gls.ui.mycombobox;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** La saisie au clavier dans une MyComboBox, qui sélectionne l'élément commençant par le texte tapé. */
public class MyKeyListenerTest {

	private JFrame fenetre;
	private MyComboBox combo;
	private JTextField champ;

	private void ouvrir() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			combo = new MyComboBox(new Object[] {"Evreux", "Gravigny", "Vernon"});
			champ = (JTextField) combo.getTextComponent();
			fenetre = new JFrame();
			fenetre.add(combo);
			fenetre.pack();
			fenetre.setVisible(true);
		});
	}

	private void touche(int code, char c) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// KEY_TYPED is sent only for keys that carry a character, so Delete, Up and End reach
			// the field as pressed and released events only.
			champ.dispatchEvent(new KeyEvent(champ, KeyEvent.KEY_PRESSED, 0, 0, code, c));
			if (c != KeyEvent.CHAR_UNDEFINED)
				champ.dispatchEvent(new KeyEvent(champ, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			champ.dispatchEvent(new KeyEvent(champ, KeyEvent.KEY_RELEASED, 0, 0, code, c));
		});
	}

	@After
	public void fermer() throws Exception {
		SwingUtilities.invokeAndWait(() -> fenetre.dispose());
	}

	@Test
	public void supprEnDebutDeSaisieOteLaLettreSuivante() throws Exception {
		ouvrir();
		touche(KeyEvent.VK_G, 'g');
		touche(KeyEvent.VK_E, 'e');
		// With the caret before the typed "ge", Delete is expected to remove the letter after it
		// and leave "e".
		SwingUtilities.invokeAndWait(() -> champ.setCaretPosition(0));
		touche(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		assertEquals("e", champ.getText());
	}

	@Test
	public void flecheHautSansSelectionGardeLaSaisie() throws Exception {
		ouvrir();
		// Up comes while nothing is selected. Typing 'v' afterwards must still leave "v" as the
		// text and select "Vernon", the item that starts with it.
		touche(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		touche(KeyEvent.VK_V, 'v');
		assertEquals("v", champ.getText());
		assertEquals("Vernon", combo.getSelectedItem());
	}

	@Test
	public void toucheFinNAjouteRienALaSaisie() throws Exception {
		ouvrir();
		touche(KeyEvent.VK_V, 'v');
		touche(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
		assertEquals("v", champ.getText());
	}
}
