package gls.ui.mycombobox;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;

public class MyKeyListener implements KeyListener {

	/**
	 * Text the user has really typed, kept apart from the field text, which the completion may
	 * replace.
	 */
	private String realTextEntered = "";

	/**
	 * French collator at PRIMARY strength, so case and accents are ignored when comparing.
	 */
	private Comparator COMPARATOR = initComparateurDefaut();

	private Comparator compartor = COMPARATOR;

	private MyComboBox myCombobox;

	private JTextField jtfTextField;

	private int indice;

	/**
	 * Previous indices pushed at the head each search; the list only grows.
	 */
	private List indicePrecedent;

	public MyKeyListener(MyComboBox myCombobox, JTextField jtfTextField) {
		super();
		this.myCombobox = myCombobox;
		this.jtfTextField = jtfTextField;
		indice = 0;
		indicePrecedent = new ArrayList();
		indicePrecedent.add(0, new Integer(0));
	}

	/**
	 * COMPTE TENU DE VOS DIFERENTES LANGUES, UN COMPARATEUR PAR DEFAUT SE CHARGE DE LE GERER. POUR LES
	 * ACCENTS LA DETECTION PEU-ETRE PARFAIT PEUT ETRE EN EVOLUTION
	 */
	private Comparator initComparateurDefaut() {
		Collator comp = Collator.getInstance(Locale.FRENCH);
		comp.setStrength(Collator.PRIMARY);
		return comp;
	}

	public void keyPressed(KeyEvent event) {}

	public void keyReleased(KeyEvent event) {
		int touchePresse = event.getKeyCode();
		// on controle d'abord si l'utilisateur a valid la saisie
		if (touchePresse == KeyEvent.VK_ENTER || (touchePresse == KeyEvent.VK_TAB)) {
			// on previent les ActionListener de la combo de la validation
			ActionListener[] act = myCombobox.getActionListeners();
			for (int i = 0; i < act.length; i++) {
				act[i].actionPerformed(new ActionEvent(myCombobox, 0,
						"comboBoxSelection"));
			}
			realTextEntered = jtfTextField.getText();
		}
		// on traite tout sauf majuscule et entrer
		if (touchePresse != KeyEvent.VK_ENTER && touchePresse != KeyEvent.VK_SHIFT) {

			if (!myCombobox.isPopupVisible()) {
				myCombobox.setPopupVisible(true);
			}

			// Backspace drops the last typed character; on empty text substring throws and the
			// text is left empty.
			if (touchePresse == KeyEvent.VK_BACK_SPACE) {
				try {
					realTextEntered = realTextEntered.substring(0, realTextEntered.length() - 1);
				} catch (Exception e) {}
				String item = jtfTextField.getText();
				int indice = rechercherText(myCombobox, realTextEntered);
				ajusterSelection(myCombobox, indice);
				jtfTextField.setText(realTextEntered);
				return;
			}
			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				// touche suppr
				int indiceStartSelected = jtfTextField.getSelectionStart();
				int indiceEndSelected = jtfTextField.getSelectionEnd();
				// The field has already removed the selection or the character after the caret, so
				// its text is taken as the typed text.
				realTextEntered = jtfTextField.getText();
				String item = jtfTextField.getText();
				int indice = rechercherText(myCombobox, realTextEntered);
				ajusterSelection(myCombobox, indice);
				jtfTextField.setText(realTextEntered);
				return;
			}
			// Arrow keys take the selected item as the new typed text; with nothing selected the
			// typed text stays.
			if (event.getKeyCode() == KeyEvent.VK_DOWN) {
				if (myCombobox.getSelectedItem() != null)
					realTextEntered = (String) myCombobox.getSelectedItem();
				return;
			}
			if (event.getKeyCode() == KeyEvent.VK_UP) {
				if (myCombobox.getSelectedItem() != null)
					realTextEntered = (String) myCombobox.getSelectedItem();
				return;
			}
			if (event.getKeyCode() == KeyEvent.VK_RIGHT
					|| (event.getKeyCode() == KeyEvent.VK_LEFT)) {
				return;
			}

			// Any other key appends its character; keys that have no character, or a control one,
			// add nothing.
			if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(event.getKeyChar()))
				realTextEntered = realTextEntered + event.getKeyChar();

			String item = jtfTextField.getText();
			int indice = rechercherText(myCombobox, realTextEntered);
			ajusterSelection(myCombobox, indice);

			// met en evidence la partie saisie dans l'element trouve
			if (indice != -1) {
				// Briefly shows the match and highlights the typed part in red, then puts the
				// typed text back.
				jtfTextField.setText((String) myCombobox.getItemAt(indice));
				int selectedStart = (((String) myCombobox.getSelectedItem()).toLowerCase())
						.indexOf((realTextEntered).toLowerCase());
				jtfTextField.setSelectedTextColor(Color.red);
				jtfTextField.setSelectionStart(selectedStart);
				jtfTextField.setSelectionEnd(selectedStart + realTextEntered.length());
				jtfTextField.setText(realTextEntered);
				return;
			}
			jtfTextField.setText(realTextEntered);

		}

	}

	/**
	 * Selectionne l'element d'indice donne dans la combo; si la combo ne peut pas afficher tous les
	 * elements, on selectionne d'abord un element plus bas pour faire defiler la liste. Rien n'est
	 * fait si l'indice vaut -1.
	 */
	private void ajusterSelection(MyComboBox jlisst, int indice) {
		// Selecting maximumRowCount rows lower first scrolls the popup so the match shows near the
		// top; for example, with 8 rows, a match at 3 and 20 items, index 11 is selected first,
		// then 3.
		int modelSize = jlisst.getItemCount();
		if (indice != -1) {
			// if combo box can't display all items
			if (jlisst.getMaximumRowCount() + indice < modelSize) {
				jlisst.setSelectedIndex(jlisst.getMaximumRowCount() + indice);
			}
			jlisst.setSelectedIndex(indice);
		}
	}

	/**
	 * Recherche dans la combo (supposee triee) l'element qui commence par le text saisi.
	 * 
	 * @return l'indice de l'element trouve, l'indice precedent si le text n'existe pas dans la liste,
	 *         ou -1 si aucun element ne suit le text
	 */
	private int rechercherText(MyComboBox myBombobox, String text) {
		// Assumes a sorted list of Strings; each item is lowercased and cut to the typed length
		// before comparing.
		int taille = myBombobox.getItemCount();

		/*
		 * On compare chaque element de la liste avec la saisie, portion par portion de la chaine :
		 * -1) portion < saisie on passe a l'element suivant
		 * 0) portion == saisie stop
		 * 1) saisie < portion alors la chaine n'existe pas, on renvoie le precedent
		 */
		for (int i = 0; i < taille; i++) {
			String stringIndice = (String) myBombobox.getItemAt(i);
			stringIndice = stringIndice.toLowerCase();
			// on compare des chaines de meme longueur
			if (stringIndice.length() < text.length()) {
				// An item shorter than the input is compared with the same-length prefix of the
				// input; if it sorts after, the item before it is returned.
				if (compartor.compare(stringIndice, text.substring(0, stringIndice.length())) > 0) {
					if (i == 0) {
						return 0;
					}
					return i - 1;
				}
			}
			else {
				String minit = stringIndice.substring(0, text.length());
				int result = compartor.compare(minit, text);
				if (result == 0) {
					indicePrecedent.add(0, new Integer(indice));
					indice = i;
					return i;
				}
				else if (result == 1) {
					// n'existe pas on affiche le precedent
					indicePrecedent.add(0, new Integer(indice));
					indice = i;
					// si premier element ...
					if (i == 0) {
						return 0;
					}
					else {
						return i - 1;
					}
				}
			}
		}
		// Nothing sorts after the input, so -1 is returned and the selection is left unchanged.
		indicePrecedent.add(0, new Integer(indice));
		indice = -1;

		return -1;
	}


	/**
	 * @return Returns the compartor.
	 */
	public Comparator getCompartor() {
		return compartor;
	}

	/**
	 * @param compartor The compartor to set.
	 */
	public void setCompartor(Comparator compartor) {
		this.compartor = compartor;
	}

	public void keyTyped(KeyEvent event) {}

}
