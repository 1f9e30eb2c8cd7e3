/*
 * Turns a text field and its combo box into an incremental search: key events keep a private copy
 * of the typed text, and each change filters the combo box's elements down to entries with a word
 * starting with that text. The entries are compared through a replaceable comparator, and the
 * first match is selected. Results are cached per lower-cased search text until raz clears them.
 * Backspace is trimmed in keyPressed before keyReleased searches. Enter, Tab and focus loss notify
 * the combo box's action listeners.
 */
package gls.ui.aidesaisie.keyListener;

import gls.comparator.CollatorFactory;
import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisie;
import gls.ui.aidesaisie.combobox.MyComboBoxWithRenderer;
import gls.ui.aidesaisie.comboboxrenderer.ComboBoxAideRender;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;


public class MyKeyListenerRecherche implements KeyListener {
	/**
	 * Word separators for both the typed text and the items: space, dash and apostrophe.
	 */
	private static String TOKENS = " -'";
	private Comparator COMPARATOR;
	private ComboBoxAideRender renderer = null;
	/**
	 * Text the search runs on; it is tracked separately from the field's content and written back
	 * into the field after each search.
	 */
	private String realTextEntered = "";
	/**
	 * Comparator used for every word match; starts as the CollatorFactory default and can be
	 * replaced through setCompartor.
	 */
	private Comparator compartor = null;
	/**
	 * Cache from lower-cased search text to the Vector of matching items, so repeating a search
	 * skips the scan.
	 */
	private HashMap hashRecherche = null;

	private MyComboBoxWithRenderer myCombobox;
	private JTextField jtfTextField;

	private Comparator initComparateurDefaut() {
		return CollatorFactory.create();
	}

	public MyKeyListenerRecherche(MyComboBoxWithRenderer myCombobox, JTextField jtfTextField) {
		COMPARATOR = initComparateurDefaut();
		compartor = COMPARATOR;
		hashRecherche = new HashMap();
		this.myCombobox = myCombobox;
		this.jtfTextField = jtfTextField;
		jtfTextField.addFocusListener(new MyFocusListener());
	}

	/**
	 * Trims on press so that the keyReleased backspace branch searches on the already shortened
	 * text.
	 */
	public void keyPressed(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (realTextEntered.length() > 0)
				realTextEntered = realTextEntered.substring(0, realTextEntered.length() - 1);
		}
	}

	public void keyReleased(KeyEvent ke) {
		int rechercheIdx;
		int currentKeyCode = ke.getKeyCode();
		// Wait cursor for the duration of the search, restored at the end of the method.
		this.jtfTextField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Enter and Tab notify every combo box action listener, then take the field's text as the
		// new search text.
		if (currentKeyCode == KeyEvent.VK_ENTER || currentKeyCode == KeyEvent.VK_TAB) {
			ActionListener al[] = myCombobox.getActionListeners();
			for (int i = 0; i < al.length; i++) {
				al[i].actionPerformed(new ActionEvent(myCombobox, 0, "comboBoxSelection"));
			}
			this.realTextEntered = this.jtfTextField.getText();
		}
		// Tab continues past this test and reaches the final else branch: its key char is an ISO
		// control character, so nothing is appended and the search reruns on the field text.
		if (currentKeyCode != KeyEvent.VK_ENTER && currentKeyCode != KeyEvent.VK_SHIFT) {
			if (myCombobox.isPopupVisible() == false) {

				myCombobox.setPopupVisible(true);
			}
			if (currentKeyCode == KeyEvent.VK_BACK_SPACE) {
				jtfTextField.getText();
				rechercheIdx = rechercherText(myCombobox, realTextEntered);
				if (renderer != null)
					renderer.setTexteRecherche(realTextEntered);
				myCombobox.setSelectedIndex(rechercheIdx);

				this.jtfTextField.setText(realTextEntered);
			}
			else if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
				int startText = this.jtfTextField.getSelectionStart();
				int endText = this.jtfTextField.getSelectionEnd();

				// Delete has already removed characters from the field, so the field text is taken
				// as the search text.
				realTextEntered = this.jtfTextField.getText();
				jtfTextField.getText();
				rechercheIdx = rechercherText(myCombobox, realTextEntered);
				if (renderer != null)
					renderer.setTexteRecherche(realTextEntered);
				myCombobox.setSelectedIndex(rechercheIdx);

				this.jtfTextField.setText(realTextEntered);
			}
			else if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
				// Arrow navigation makes the selected item the new search text without filtering
				// again.
				if (myCombobox.getSelectedItem() != null)
					realTextEntered = (String) myCombobox.getSelectedItem();
			}
			else if (ke.getKeyCode() == KeyEvent.VK_UP) {
				if (myCombobox.getSelectedItem() != null)
					realTextEntered = (String) myCombobox.getSelectedItem();
			}
			else if (ke.getKeyCode() == KeyEvent.VK_LEFT || ke.getKeyCode() == KeyEvent.VK_RIGHT) {
			}
			else {
				// Only printable characters are appended; for example, typing 'x' after "sain"
				// searches "sainx".
				if (ke.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(ke.getKeyChar()))
					realTextEntered += ke.getKeyChar();
				jtfTextField.getText();
				rechercheIdx = rechercherText(myCombobox, realTextEntered);
				if (renderer != null)
					renderer.setTexteRecherche(realTextEntered);
				myCombobox.setSelectedIndex(rechercheIdx);

				// Overwrites the field with the tracked text after the selection is set.
				this.jtfTextField.setText(realTextEntered);
			}
		}
		this.jtfTextField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void keyTyped(KeyEvent keyEvent) {
	}

	private int rechercherText_1(MyComboBoxAideSaisie ms, String charTyped) {
		String str;
		StringTokenizer st;
		Vector v = new Vector();
		if (hashRecherche.containsKey(charTyped) == true) {
			v = (Vector) hashRecherche.get(charTyped);
		}
		else {
			int max = ms.getItemCount();
			for (int i = 0; i < max; i++) {
				str = (String) ms.getItemAt(i);
				str = str.toLowerCase();
				st = new StringTokenizer(str, TOKENS);
				while (st.hasMoreTokens() == true) {
					str = st.nextToken();
					if (str.startsWith(charTyped) == true) {
						v.add(ms.getItemAt(i));
						break;
					}
				}
			}
			hashRecherche.put(charTyped, v);
		}
		ms.removeAllItems(false);
		int nb = v.size();
		for (int i = 0; i < nb; i++)
			ms.addItem(v.get(i));
		if (nb > 0)
			return 0;
		return -1;
	}

	/**
	 * Returns the index to select: 0 when at least one item matches, -1 otherwise. In both cases
	 * the combo box is refilled with the matches. A search text containing a space or a dash uses
	 * the multi-word rule; any other search text uses the prefix rule. An empty text not seeded
	 * through initialisation yields no tokens, so it matches nothing.
	 */
	private int rechercherText(MyComboBoxWithRenderer ms, String charTyped) {
		String str;
		Vector v = new Vector();
		charTyped = charTyped.toLowerCase();
		if (hashRecherche.containsKey(charTyped.toLowerCase()) == true) {
			v = (Vector) hashRecherche.get(charTyped.toLowerCase());
		}
		else {
			// The scan runs over getElements() rather than the combo box's current items, so a
			// shorter search can widen the list again.
			int max = ms.getElements().size();
			Vector vecData = ms.getElements();
			for (int i = 0; i < max; i++) {
				str = vecData.get(i).toString();
				str.toLowerCase();
				if (((charTyped.indexOf(" ") != -1)
						|| (charTyped.indexOf("-") != -1))) {
					rechercheMultiple(v, charTyped, str);
				}
				else {
					rechercheSimple(v, charTyped, str);
				}
			}
			hashRecherche.put(charTyped.toLowerCase(), v);
		}
		ms.removeAllItems(false);
		for (int i = 0; i < v.size(); i++) {
			ms.addItem(v.get(i));
		}
		if (v.size() > 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Adds str when each typed word except the last equals a word of str that is not its final
	 * word, and the last typed word is a prefix of any word. For example, "sainte-cro" against
	 * "Sainte-Croix": "sainte" equals "sainte" with "croix" still ahead, then "cro" prefixes
	 * "croix", so the item is added.
	 */
	private void rechercheMultiple(Vector v, String charTyped, String str) {
		StringTokenizer stm = new StringTokenizer(charTyped, TOKENS);
		while (stm.hasMoreTokens()) {
			String token1 = stm.nextToken();
			int lg = token1.length();
			StringTokenizer st = new StringTokenizer(str.toLowerCase(), TOKENS);
			while (st.hasMoreTokens() == true) {
				String token2 = st.nextToken();
				if (stm.hasMoreTokens() == true) {
					if (compartor.compare(token2.toLowerCase(), token1) == 0) {
						break;
					}
				}
				else {
					if (token2.length() >= lg) {
						if (compartor.compare(token2.substring(0, lg), token1) == 0) {
							v.add(str);
							break;
						}
					}
				}
			}
			// Stops when a non-final typed word exhausted the item's words, which happens on no
			// match or a match on the item's final word.
			if ((stm.hasMoreTokens() == true) && (st.hasMoreTokens() == false)) {
				break;
			}
		}
	}

	/**
	 * Adds str once for each typed token that is a prefix of some word of str.
	 */
	private void rechercheSimple(Vector v, String charTyped, String str) {
		StringTokenizer stm = new StringTokenizer(charTyped, TOKENS);
		while (stm.hasMoreTokens()) {
			String token1 = stm.nextToken();
			int lg = token1.length();
			StringTokenizer st = new StringTokenizer(str.toLowerCase(), TOKENS);
			while (st.hasMoreTokens() == true) {
				String token2 = st.nextToken();
				if (token2.length() >= lg) {
					if (compartor.compare(token2.substring(0, lg), token1) == 0) {
						v.add(str);
						break;
					}
				}
			}
		}
	}

	/**
	 * Before anything is typed after focus returns, the old text is selected in red and the
	 * tracked text is reset, so the next keystroke starts a new search.
	 */
	private class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent e) {
			try {
				if (myCombobox.getSelectedIndex() != -1) {
					jtfTextField.setSelectedTextColor(Color.red);
					jtfTextField.setSelectionStart(0);
					jtfTextField.setSelectionEnd(realTextEntered.length());
					realTextEntered = "";
					if (renderer != null) {
						renderer.setTexteRecherche(realTextEntered);
					}
				}
			}
			catch (Exception ex) {
				// Any exception still resets the tracked text.
				realTextEntered = "";
			}
		}

		/**
		 * Notifies listeners with command "comboBoxSelectionTab" and makes the selected item the
		 * tracked text.
		 */
		public void focusLost(FocusEvent e) {
			int i;
			if (myCombobox.getSelectedIndex() != -1) {
				ActionListener al[] = myCombobox.getActionListeners();
				for (i = 0; i < al.length; i++) {
					al[i].actionPerformed(new ActionEvent(myCombobox, 0, "comboBoxSelectionTab"));
				}
				realTextEntered = myCombobox.getSelectedItem().toString();
			}
		}
	}

	public Comparator getCompartor() {
		return compartor;
	}

	public void setCompartor(Comparator c) {
		this.compartor = c;
	}

	/**
	 * Clears the cache as well, since cached Vectors hold matches from the earlier element list.
	 */
	public void raz() {
		realTextEntered = "";
		hashRecherche.clear();
	}

	/**
	 * Seeds the result for the empty search, so backspacing to nothing shows v without scanning.
	 */
	public void initialisation(Vector v) {
		hashRecherche.put("", v);
	}

	public void setRenderer(ComboBoxAideRender r) {
		renderer = r;
	}

	/**
	 * Runs the trace above through the console variant, which prints "OK 1" and then "Trouve".
	 */
	public static void main(String[] args) {
		Vector v = new Vector();
		rechercheMultipleMain(v, "sainte-cro", "sainte-croix");
	}

	/**
	 * Same rule as rechercheMultiple, but it uses String.compareTo and startsWith instead of the
	 * comparator and prints each step.
	 */
	private static void rechercheMultipleMain(Vector v, String charTyped, String str) {
		StringTokenizer stm = new StringTokenizer(charTyped, TOKENS);
		while (stm.hasMoreTokens()) {
			String token1 = stm.nextToken();
			StringTokenizer st = new StringTokenizer(str.toLowerCase(), TOKENS);
			while (st.hasMoreTokens() == true) {
				String token2 = st.nextToken();
				if (stm.hasMoreTokens() == true) {
					if (token2.toLowerCase().compareTo(token1) == 0) {
						System.out.println("OK 1");
						break;
					}
				}
				else {
					if (token2.startsWith(token1)) {
						System.out.println("Trouve");
						v.add(str);
						break;
					}

				}
			}
			if ((stm.hasMoreTokens() == true) && (st.hasMoreTokens() == false)) {
				break;
			}
		}
	}

}
