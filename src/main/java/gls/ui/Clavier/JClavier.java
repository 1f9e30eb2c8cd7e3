/*
 * A Swing panel that works as an on-screen French keyboard, shared through one lazily created
 * instance, which edits a copy of a target text component's text. setTextComponent records the
 * target and copies its text into the internal text area. The 48 character keys and 9 special keys
 * then edit that text area at its caret, with Shift and Caps combined by exclusive-or to choose
 * which symbol table is shown and typed. "Valider" writes the text back to the target, converting
 * the decimal separator for formatted fields, while "Fermer" only hides the panel; both then
 * repaint the stored frame, if one was set.
 */
package gls.ui.Clavier;

import gls.outils.GLS;
import gls.outils.ui.GlsUI;
import gls.outils.ui.msgbox.MsgBox;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * @description : Classe qui reconstitue un clavier virtuel, utilisable dans une interface
 *              Graphique
 */

public class JClavier extends JPanel implements ActionListener {

	/**
	 * Character keys. Index i of this array is labelled and typed from index i of symbolesNormales
	 * or symbolesMajuscules.
	 */
	private JButton[] jbTouchesNormales = new JButton[48];
	/**
	 * Special keys in creation order: 0 Del, 1 Tab, 2 Suppr, 3 Caps, 4 Entrée, 5 and 6 Shift, 7
	 * Copy, 8 Espace. The special-key handler dispatches on these indices.
	 */
	private JButton[] jbTouchesSpeciales = new JButton[9];

	private JPanel jpClavier;
	private JButton jbFermer, jbValider;
	/**
	 * Editing buffer: every key press edits this area, and only "Valider" copies its content to
	 * textComponent.
	 */
	private JTextArea texte;

	/**
	 * Target field that receives the buffer on validation. It is never edited directly while keys
	 * are pressed.
	 */
	private JTextComponent textComponent;
	/**
	 * Optional window repainted by actionApresFermeture after the panel is hidden.
	 */
	private JFrame frame;

	/**
	 * Les symboles normaux
	 * (à partir de 0)
	 */
	private char[] symbolesNormales;

	/**
	 * Les majuscules
	 * (à partir de 0)
	 */
	private char[] symbolesMajuscules;

	/**
	 * Majuscule enfoncée
	 */
	private boolean majuscule = false;

	/**
	 * CapsLock enfoncé
	 */
	private boolean capsLock = false;

	/**
	 * Passe à true dès que le clavier est construit
	 */
	public static boolean ACTIVE;

	/**
	 * Le clavier virtuel est une singleton
	 */
	private static JClavier instance;

	protected JClavier() {
		super();
		ACTIVE = true;
		setLayout(new BorderLayout());

		this.jpClavier = new JPanel();
		jbFermer = new JButton("Fermer");
		jbFermer.addActionListener(this);
		jbValider = new JButton("Valider");
		jbValider.addActionListener(this);
		texte = new JTextArea();
		texte.setFont(new Font("Arial", Font.PLAIN, 18));
		texte.setBorder(BorderFactory.createLineBorder(Color.black));
		texte.setLineWrap(true);

		// The symbol tables must be filled before setButtonsSymboles reads them, and init must
		// create every button before setButtonsSymboles and the listener loops below dereference
		// the arrays.
		this.initialisationClassique();

		init();

		setButtonsSymboles();

		// All 48 character keys share one handler that finds the key from its label. All 9 special
		// keys share another that finds the key by identity.
		for (int indexNormale = 0; indexNormale < 48; indexNormale++) {
			jbTouchesNormales[indexNormale].addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					jbTouchesNormalesActionPerformed(event);
				}
			});
		}
		for (int indexSpeciale = 0; indexSpeciale < 9; indexSpeciale++) {
			jbTouchesSpeciales[indexSpeciale].addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					jbTouchesSpecialesActionPerformed(event);
				}
			});
		}

		JPanel jpLabelBouttons = new JPanel(new BorderLayout());
		JPanel jpBouttons = new JPanel(new GridLayout(1, 2));
		jpBouttons.add(jbFermer);
		jpBouttons.add(jbValider);

		// The text area sits in a scroll pane sized to the screen width minus 300 pixels by 50
		// pixels, with the Fermer/Valider pair to its east.
		jpLabelBouttons.add(GlsUI.getScollPane(texte, GlsUI.TAILLE_ECRAN.width - 300, 50), BorderLayout.CENTER);
		jpLabelBouttons.add(jpBouttons, BorderLayout.EAST);

		add(jpLabelBouttons, BorderLayout.NORTH);
		add(jpClavier, BorderLayout.CENTER);
	}

	public JFrame getFrame() {
		return frame;
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Forgets the target field but leaves the buffer text as it is.
	 */
	public void initialisation() {
		this.textComponent = null;

	}

	/**
	 * Builds the panel on the first call only. Every later caller gets the same panel, so buffer
	 * text, Shift/Caps state and target are shared.
	 */
	public static JClavier instanceOf() {
		if (instance == null) {
			instance = new JClavier();
		}
		return instance;
	}

	/**
	 * Initialise le clavier des symboles normaux et celui des symboles en majuscule
	 * avec le schéma de clavier classique (Français).
	 */
	public void initialisationClassique() {
		// Indices follow the keyboard rows built in init: 0-11 first row, 12-23 second, 24-34
		// third, 35-44 fourth, 45-47 last row.
		symbolesNormales = new char[48];
		symbolesNormales[0] = '1';
		symbolesNormales[1] = '2';
		symbolesNormales[2] = '3';
		symbolesNormales[3] = '4';
		symbolesNormales[4] = '5';
		symbolesNormales[5] = '6';
		symbolesNormales[6] = '7';
		symbolesNormales[7] = '8';
		symbolesNormales[8] = '9';
		symbolesNormales[9] = '0';
		symbolesNormales[10] = '°';
		symbolesNormales[11] = '+';
		symbolesNormales[12] = 'a';
		symbolesNormales[13] = 'z';
		symbolesNormales[14] = 'e';
		symbolesNormales[15] = 'r';
		symbolesNormales[16] = 't';
		symbolesNormales[17] = 'y';
		symbolesNormales[18] = 'u';
		symbolesNormales[19] = 'i';
		symbolesNormales[20] = 'o';
		symbolesNormales[21] = 'p';
		symbolesNormales[22] = '^';
		symbolesNormales[23] = '$';
		symbolesNormales[24] = 'q';
		symbolesNormales[25] = 's';
		symbolesNormales[26] = 'd';
		symbolesNormales[27] = 'f';
		symbolesNormales[28] = 'g';
		symbolesNormales[29] = 'h';
		symbolesNormales[30] = 'j';
		symbolesNormales[31] = 'k';
		symbolesNormales[32] = 'l';
		symbolesNormales[33] = 'm';
		symbolesNormales[34] = 'ù';
		symbolesNormales[35] = 'w';
		symbolesNormales[36] = 'x';
		symbolesNormales[37] = 'c';
		symbolesNormales[38] = 'v';
		symbolesNormales[39] = 'b';
		symbolesNormales[40] = 'n';
		symbolesNormales[41] = ',';
		symbolesNormales[42] = ';';
		symbolesNormales[43] = ':';
		symbolesNormales[44] = '!';
		symbolesNormales[45] = '<';
		symbolesNormales[46] = 'µ';
		symbolesNormales[47] = '²';

		// Same indices as symbolesNormales, holding the symbol typed when Shift or Caps is active,
		// e.g. index 0 is '1' normally and '&' shifted.
		symbolesMajuscules = new char[48];
		symbolesMajuscules[0] = '&';
		symbolesMajuscules[1] = 'é';
		symbolesMajuscules[2] = '»';
		symbolesMajuscules[3] = '\'';
		symbolesMajuscules[4] = '(';
		symbolesMajuscules[5] = '-';
		symbolesMajuscules[6] = 'è';
		symbolesMajuscules[7] = '_';
		symbolesMajuscules[8] = 'ç';
		symbolesMajuscules[9] = 'à';
		symbolesMajuscules[10] = ')';
		symbolesMajuscules[11] = '=';
		symbolesMajuscules[12] = 'A';
		symbolesMajuscules[13] = 'Z';
		symbolesMajuscules[14] = 'E';
		symbolesMajuscules[15] = 'R';
		symbolesMajuscules[16] = 'T';
		symbolesMajuscules[17] = 'Y';
		symbolesMajuscules[18] = 'U';
		symbolesMajuscules[19] = 'I';
		symbolesMajuscules[20] = 'O';
		symbolesMajuscules[21] = 'P';
		symbolesMajuscules[22] = '¨';
		symbolesMajuscules[23] = '£';
		symbolesMajuscules[24] = 'Q';
		symbolesMajuscules[25] = 'S';
		symbolesMajuscules[26] = 'D';
		symbolesMajuscules[27] = 'F';
		symbolesMajuscules[28] = 'G';
		symbolesMajuscules[29] = 'H';
		symbolesMajuscules[30] = 'J';
		symbolesMajuscules[31] = 'K';
		symbolesMajuscules[32] = 'L';
		symbolesMajuscules[33] = 'M';
		symbolesMajuscules[34] = '%';
		symbolesMajuscules[35] = 'W';
		symbolesMajuscules[36] = 'X';
		symbolesMajuscules[37] = 'C';
		symbolesMajuscules[38] = 'V';
		symbolesMajuscules[39] = 'B';
		symbolesMajuscules[40] = 'N';
		symbolesMajuscules[41] = '?';
		symbolesMajuscules[42] = '.';
		symbolesMajuscules[43] = '/';
		symbolesMajuscules[44] = '§';
		symbolesMajuscules[45] = '>';
		symbolesMajuscules[46] = '*';
		symbolesMajuscules[47] = '"';
	}

	/**
	 * Prend en compte les majuscule et minuscule activé grâce à Shift ou Caps
	 */
	private void setButtonsSymboles() {
		// Exclusive-or of the two flags. Shift alone or Caps alone shows the shifted table, while
		// both together cancel out and show the normal one.
		if ((!this.capsLock && this.majuscule) || (this.capsLock && !this.majuscule)) {
			for (int indexSpeciale = 0; indexSpeciale < 48; indexSpeciale++) {
				jbTouchesNormales[indexSpeciale].setText("" + symbolesMajuscules[indexSpeciale]);
			}
		} else {
			for (int indexSpeciale = 0; indexSpeciale < 48; indexSpeciale++) {
				jbTouchesNormales[indexSpeciale].setText("" + symbolesNormales[indexSpeciale]);
			}
		}
	}

	/**
	 * Simule les retours à la ligne sur les boutons
	 *
	 * @param font
	 */
	public void majUIClavier(Font font) {
		// Applies fixed Arial fonts (22 bold for characters, 12 bold for special keys) and white
		// backgrounds, whatever font is passed.
		for (int indexNormale = 0; indexNormale < 48; indexNormale++) {
			jbTouchesNormales[indexNormale].setFont(new Font("Arial", Font.BOLD, 22));
			jbTouchesNormales[indexNormale].setBackground(Color.white);
		}
		for (int indexSpeciale = 0; indexSpeciale < 9; indexSpeciale++) {
			jbTouchesSpeciales[indexSpeciale].setFont(new Font("Arial", Font.BOLD, 12));
			// Each special key's current label is replaced by the multi-line form returned by
			// GLS.getLibelleComposantPlusieursLigne.
			jbTouchesSpeciales[indexSpeciale]
					.setText(GLS.getLibelleComposantPlusieursLigne(jbTouchesSpeciales[indexSpeciale].getText()));
			jbTouchesSpeciales[indexSpeciale].setBackground(Color.white);
		}
	}

	/**
	 * Doc :
	 * Ajoute un bouttons de symbole (a,s,b,4,45...) au clavier virtuelle
	 *
	 * @param rang
	 *            position dans le rang d'un bouton, par rapport ¨à tout les autres
	 *            du mëme rang
	 * @param layout
	 */
	private void erstellSymbBtn(int rang, GridBagLayout layout, GridBagConstraints gbc) {
		// The placeholder label " " is replaced by setButtonsSymboles once all buttons exist.
		jbTouchesNormales[rang] = new JButton(" ");
		jbTouchesNormales[rang].setMinimumSize(new Dimension(56, 56));
		jbTouchesNormales[rang].setPreferredSize(new Dimension(56, 56));
		// GridBagLayout stores a copy of the constraints, so init can keep changing the shared gbc
		// for later buttons without moving this one.
		layout.setConstraints(jbTouchesNormales[rang], gbc);
		jpClavier.add(jbTouchesNormales[rang]);
	}

	private void erstellAnderBtn(int rang, String name, GridBagLayout layout, GridBagConstraints gbc,
			Dimension axes) {
		jbTouchesSpeciales[rang] = new JButton(name);
		jbTouchesSpeciales[rang].setMinimumSize(new Dimension(56, 56));
		// Preferred size comes from the caller, e.g. 112x56 for Entrée, while the minimum stays
		// 56x56.
		jbTouchesSpeciales[rang].setPreferredSize(axes);
		layout.setConstraints(jbTouchesSpeciales[rang], gbc);
		jpClavier.add(jbTouchesSpeciales[rang]);
	}

	/**
	 * Action du boutton
	 *
	 * @param event
	 */
	private void jbTouchesNormalesActionPerformed(ActionEvent event) {
		// Finds the key whose normal or shifted symbol equals the clicked button's label. The two
		// tables share no character, so at most one index matches.
		int indexNormale = 0;
		while (indexNormale < 48) {
			boolean estToucheNormale = this.getToucheNormal(indexNormale).equals(event.getActionCommand());
			boolean estToucheMajuscule = this.getToucheMajuscule(indexNormale).equals(event.getActionCommand());
			if (estToucheNormale | estToucheMajuscule) {
				this.addSymbolInComponent(indexNormale);
				// Shift is one-shot: after a character is typed it is released, unless Caps is
				// also on, in which case it stays pressed.
				if (this.majuscule && !this.capsLock) {
					this.shiftDruecken();
				}
				return;
			}
			indexNormale++;
		}
	}

	/**
	 * Doc :
	 * construtction du clavier virtuelle
	 */
	private void init() {
		// Gridbaglayout avec des Konstruktionen für Den CONSTRAINTS
		GridBagLayout grid = new GridBagLayout();
		// A single constraints object is mutated between button creations, so the order of
		// gridwidth assignments below decides where each row ends and how wide each key is.
		GridBagConstraints gbc = new GridBagConstraints();
		// das JPanel in Das Gridbaglayout setzen
		this.jpClavier.setLayout(grid);

		// ERSTELLEN DER SYMBOL BUTTONs
		for (int touches = 0; touches < 12; touches++) {
			this.erstellSymbBtn(touches, grid, gbc);
		}

		// REMAINDER makes Del the last cell of the first row, so the next button starts a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER; // Ligne suivante
		this.erstellAnderBtn(0, "Del", grid, gbc, new Dimension(60, 56));
		gbc.gridwidth = 1;
		this.erstellAnderBtn(1, "Tab", grid, gbc, new Dimension(60, 56));

		for (int touches = 12; touches < 24; touches++) {
			this.erstellSymbBtn(touches, grid, gbc);
		}

		gbc.gridwidth = GridBagConstraints.REMAINDER; // Ligne suivante
		this.erstellAnderBtn(2, "Suppr", grid, gbc, new Dimension(56, 56));
		gbc.gridwidth = 1;
		this.erstellAnderBtn(3, "Caps", grid, gbc, new Dimension(60, 56));

		// Third row has 11 character keys after Caps, ending with index 34 before Entrée closes
		// the row.
		for (int touches = 24; touches < 35; touches++) {
			this.erstellSymbBtn(touches, grid, gbc);
		}

		gbc.gridwidth = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		this.erstellAnderBtn(4, "Entrée", grid, gbc, new Dimension(112, 56));
		gbc.gridwidth = 2;
		// The left Shift spans two columns, and gridwidth is reset to 1 for the ten character keys
		// that follow.
		this.erstellAnderBtn(5, "Shift", grid, gbc, new Dimension(60, 56));
		gbc.gridwidth = 1;

		for (int touches = 35; touches < 45; touches++) {
			this.erstellSymbBtn(touches, grid, gbc);
		}

		gbc.gridwidth = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		this.erstellAnderBtn(6, "Shift", grid, gbc, new Dimension(60, 56));
		gbc.gridwidth = 2;
		// Last row: Copy spans 2 columns, key 45, Espace spans 8, then keys 46 and 47.
		this.erstellAnderBtn(7, "Copy", grid, gbc, new Dimension(56, 56));
		gbc.gridwidth = 1;
		this.erstellSymbBtn(45, grid, gbc);
		gbc.gridwidth = 8;
		this.erstellAnderBtn(8, "Espace", grid, gbc, new Dimension(150, 56));
		gbc.gridwidth = 1;

		for (int touches = 46; touches < 48; touches++) {
			this.erstellSymbBtn(touches, grid, gbc);
		}

	}

	/**
	 * Insère le symbole de la touche dans la zone de saisie du clavier
	 *
	 * @param indexNormale
	 */
	private void addSymbolInComponent(int indexNormale) {
		this.addSymbolInComponent(indexNormale, this.getTextComponent());
	}

	private void addSymbolInComponent(int indexNormale, JTextComponent aComponent) {
		// Same choice as setButtonsSymboles, so the typed symbol matches the label the user
		// clicked. For example, Shift on and Caps off on index 12 inserts "A".
		if (majuscule ^ capsLock) {
			this.addText(this.getToucheMajuscule(indexNormale));
		} else {
			this.addText(this.getToucheNormal(indexNormale));
		}
	}

	private void addText(String text) {
		// Inserts at the buffer's caret, so typing after moving the caret goes into the middle of
		// the text.
		this.texte.insert(text, this.texte.getCaretPosition());
		// Returns focus to the buffer so its caret stays visible for the next key.
		this.texte.requestFocus();
	}

	private void setText(String text) {
		this.texte.setText(text);
	}

	/**
	 * Symbole normal de la touche
	 *
	 * @param indexNormale
	 */
	private String getToucheNormal(int indexNormale) {
		return "" + symbolesNormales[indexNormale];
	}

	/**
	 * Symbole majuscule de la touche
	 *
	 * @param indexNormale
	 */
	private String getToucheMajuscule(int indexNormale) {
		return "" + symbolesMajuscules[indexNormale];
	}

	/**
	 * @param evt
	 */
	private void jbTouchesSpecialesActionPerformed(ActionEvent evt) {
		this.jbTouchesSpecialesActionPerformed(evt, this.getTextComponent());
	}

	/**
	 * @param evt
	 * @param aComponent
	 */
	private void jbTouchesSpecialesActionPerformed(ActionEvent evt, JTextComponent aComponent) {
		evt.getSource();

		// Compares the event source by identity against the special-key array; see the index order
		// documented on jbTouchesSpeciales.
		if (evt.getSource() == this.jbTouchesSpeciales[0]) {
			this.mnuBearbeitenLoeschen();
		} else if (evt.getSource() == this.jbTouchesSpeciales[1]) {
			// Tab, Enter and Space insert their character at the caret, like the character keys.
			this.addText("\t");
		} else if (evt.getSource() == this.jbTouchesSpeciales[2]) {
			this.mnuBearbeitenEntfernen();
		} else if (evt.getSource() == this.jbTouchesSpeciales[3]) {
			this.capsDruecken();
		} else if (evt.getSource() == this.jbTouchesSpeciales[4]) {
			this.addText("\n");
		} else if (evt.getSource() == this.jbTouchesSpeciales[5]) {
			this.shiftDruecken();
		} else if (evt.getSource() == this.jbTouchesSpeciales[6]) {
			this.shiftDruecken();
		} else if (evt.getSource() == this.jbTouchesSpeciales[7]) {
			this.mnuBearbeitenKopieren();
		} else if (evt.getSource() == this.jbTouchesSpeciales[8]) {
			this.addText(" ");
		}
		// Clicking a button takes focus, so focus is handed back to the buffer after every special
		// key.
		this.texte.requestFocus();
	}

	private void mnuBearbeitenKopieren() {
	}

	private void mnuBearbeitenLoeschen() {
		this.mnuBearbeitenLoeschen(this.getTextComponent());
	}

	/**
	 * löscht eventuell einen ausgewählten Text oder das letzte Zeichen vor dem
	 * Cursor
	 */
	private void mnuBearbeitenLoeschen(JTextComponent aComponent) {
		// Backspace behaviour: with a selection, only the selection is removed; without one, the
		// character just before the caret is selected and removed.
		if ((aComponent.getSelectedText() == null) || (aComponent.getSelectedText().equals(""))) {
			// At caret 0 this asks for (-1, 0); JTextComponent.select resets the start to 0, so
			// the selection is empty and nothing is removed.
			aComponent.select(aComponent.getCaretPosition() - 1, aComponent.getCaretPosition());
		}

		aComponent.replaceSelection("");
	}

	private void mnuBearbeitenEntfernen() {
		this.mnuBearbeitenEntfernen(this.getTextComponent());
	}

	/**
	 * löscht das Zeichen nach dem Cursor.
	 *
	 * @param aComponent
	 *            ArbeitsComponente
	 */
	private void mnuBearbeitenEntfernen(JTextComponent aComponent) {
		if (aComponent.getSelectedText() == null) {
			// Selects the character after the caret. At the end of the text, select clamps the end
			// to the length, so nothing is deleted.
			aComponent.select(aComponent.getCaretPosition(), aComponent.getCaretPosition() + 1);
		}

		aComponent.replaceSelection("");
	}

	/**
	 * CapsLock-Taste auf dem Keyboard
	 */
	private void capsDruecken() {
		if (!this.capsLock) {
			this.capsLock = true;
			// Darker gray (165) marks Caps as pressed, and the default gray (204) marks it
			// released. Labels are then refreshed.
			jbTouchesSpeciales[3].setBackground(new Color(165, 165, 165));
		} else {
			this.capsLock = false;
			jbTouchesSpeciales[3].setBackground(new Color(204, 204, 204));
		}
		this.setButtonsSymboles();
	}

	/**
	 * Shift Tasten auf dem Keyboard
	 */
	private void shiftDruecken() {
		// Toggles Shift and colours both Shift buttons alike, since either one drives the same
		// flag.
		if (!this.majuscule) {
			this.majuscule = true;

			jbTouchesSpeciales[5].setBackground(new Color(165, 165, 165));
			jbTouchesSpeciales[6].setBackground(new Color(165, 165, 165));
		} else {
			this.majuscule = false;

			jbTouchesSpeciales[5].setBackground(new Color(204, 204, 204));
			jbTouchesSpeciales[6].setBackground(new Color(204, 204, 204));
		}
		this.setButtonsSymboles();
	}

	/**
	 * Stand-alone demo: a text field above the keyboard, used as the validation target.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		JTextField field = new JTextField();
		frame.getContentPane().add(field, BorderLayout.NORTH);
		frame.getContentPane().add(JClavier.instanceOf(), BorderLayout.CENTER);
		JClavier.instanceOf().setTextComponent(field);
		JClavier.instanceOf().setVisible(true);
		frame.pack();
		frame.setVisible(true);
	}

	public void fermer() {
		// Acts only when visible, so repeated calls repaint the frame once.
		if (isVisible()) {
			setVisible(false);
			actionApresFermeture();
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == jbFermer) {
			// Annulation ne modifie pas la valeur
			fermer();
		} else if (event.getSource() == jbValider) {
			// Validation modifie la valeur
			if (this.textComponent instanceof JFormattedTextField) {
				JFormattedTextField textField = (JFormattedTextField) this.textComponent;
				// Separator of the default locale, used to normalise what was typed before
				// parsing.
				char separateur = DecimalFormatSymbols.getInstance().getDecimalSeparator();
				// Remplace le pointeur par le bon séparateur
				String nouvelleValeur = texte.getText();
				// Example: in a locale using ',' the text "3.5" becomes "3,5", and in a locale
				// using '.' the text "3,5" becomes "3.5".
				if (separateur == '.') {
					nouvelleValeur = nouvelleValeur.replace(',', separateur);
				} else if (separateur == ',') {
					nouvelleValeur = nouvelleValeur.replace('.', separateur);
				}
				try {
					// The field's own formatter parses the text, so the stored value has the type
					// that formatter produces.
					textField.setValue(textField.getFormatter().stringToValue(nouvelleValeur));
				} catch (Exception e) {
					// On a parse failure the field keeps its old value and an error box is shown,
					// but the panel still closes below.
					e.printStackTrace();
					MsgBox.afficherErreur("La valeur n'est pas valide");
				}
			} else {
				this.textComponent.setText(texte.getText());
			}
			// Reached after both success and failure of the formatted path, and after the plain
			// setText path.
			setVisible(false);
			actionApresFermeture();
		}
	}

	public void simulateEnter(Component component) {
		Robot robot = null;
		try {
			// Robot creation can fail, for instance without display access; then no key is sent.
			robot = new Robot();
		} catch (AWTException exception) {
			// Ne peut pas se créer
		}

		if (robot != null) {
			// Focus is requested on the given component before the Enter press and release events
			// are generated.
			component.requestFocus();
			robot.keyPress(KeyEvent.VK_ENTER); // Simuler Entrée
			robot.keyRelease(KeyEvent.VK_ENTER);
		}
	}

	public void actionApresFermeture() {
		// Nothing is repainted when no frame was set.
		if (this.frame != null) {
			this.frame.repaint();
		}
	}

	public JTextComponent getTextComponent() {
		// Returns the internal buffer, not the target field, so Del, Suppr and character insertion
		// all edit the buffer.
		return texte;
	}

	public void setTextComponent(JTextComponent textComponent) {
		this.textComponent = textComponent;
		// The buffer starts from the target's current text, so validation without any key press
		// writes the same text back.
		this.texte.setText(textComponent.getText());
	}

}
