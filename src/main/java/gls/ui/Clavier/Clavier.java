/*
 * Builds a Swing on-screen keyboard panel made of a central block of character rows over a bottom
 * row, flanked by vertical columns of special keys on the left and right. The constructor calls
 * the four initialisation methods, each of which creates one sub-panel and its buttons, and then
 * assembles those panels. The character keys are labelled from LETTRES_MINISCULES, one button per
 * character.
 */
package gls.ui.Clavier;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Clavier extends JPanel implements ActionListener {
    private static int NOMBRE_COLONNES = 10;
    private static int NOMBRE_LIGNES = 5;
    static final long serialVersionUID = 1L;
    private JPanel jpNormal, jpGauche, jpDroite, jpBas;
    /**
     * This is a jagged array with one inner array per string of LETTRES_MINISCULES, each sized to
     * that string, so the rows hold 12, 12, 12 and 10 keys.
     */
    private JButton touches[][];
    private JButton touchesSpecialesGauche[];
    private JButton touchesSpecialesDroites[];
    private JButton touchesSpecialesBas[];
    private String LETTRES_MINISCULES[] = {"1234567890°+", "azertyuiop^£", "qsdfghjklmù*", "wxcvbn,;:!"};
    private String LETTRES_MAJUSCULES[] = {"&é\"'(-è_çà')=", "AZERTYUIOP¨$", "QSDFGHJKLM%µ", "WXCVBN?./§"};
    private String LETTRES_SPECIALES[] = {"#{[|`\\^@]}", "", "", ""};

    public Clavier() {
	super();
	// The initialisation calls must run before the assembly below, because each one creates the
	// panel that is then added.
	this.initialisationClassique();

	this.initialisationBas();
	this.initialisationGauche();
	this.initialisationDroite();

	JPanel containerCentral = new JPanel();
	// This stacks the character rows above the bottom row, so the space bar sits under the
	// letters.
	containerCentral.setLayout(new BoxLayout(containerCentral, BoxLayout.Y_AXIS));
	containerCentral.add(this.jpNormal);
	containerCentral.add(this.jpBas);

	// The outer panel keeps JPanel's default flow layout, so the left column, centre and right
	// column are placed side by side.
	this.add(this.jpGauche);
	this.add(containerCentral);
	this.add(this.jpDroite);
    }

    public void initialisationClassique() {
	this.jpNormal = new JPanel();
	this.jpNormal.setLayout(new BoxLayout(this.jpNormal, BoxLayout.Y_AXIS));
	int longeurColonne = 0;

	this.touches = new JButton[this.LETTRES_MINISCULES.length][];
	// Despite the name, each panel lays its keys along X_AXIS and so forms a horizontal row, and
	// jpNormal then stacks these rows vertically.
	JPanel colonnes[] = new JPanel[this.LETTRES_MINISCULES.length];
	for (int i = 0; i < this.LETTRES_MINISCULES.length; i++) {
	    colonnes[i] = new JPanel();
	    colonnes[i].setLayout(new BoxLayout(colonnes[i], BoxLayout.X_AXIS));
	    longeurColonne = this.LETTRES_MINISCULES[i].length();
	    this.touches[i] = new JButton[longeurColonne];
	    for (int j = 0; j < longeurColonne; j++) {
		// Appending the empty string turns the single char into a label, e.g. row 1, index 0 gives
		// "a".
		this.touches[i][j] = new JButton(this.LETTRES_MINISCULES[i].charAt(j) + "");
		this.touches[i][j].setFont(new Font("Arial", Font.PLAIN, 24));
		colonnes[i].add(this.touches[i][j]);
	    }
	    this.jpNormal.add(colonnes[i]);
	}
    }

    public void initialisationBas() {
	// Ctrl and Alt are mirrored on both sides of the space bar, and the padding spaces widen that
	// button.
	this.touchesSpecialesBas = new JButton[5];
	this.touchesSpecialesBas[0] = new JButton("Ctrl");
	this.touchesSpecialesBas[1] = new JButton("Alt");
	this.touchesSpecialesBas[2] = new JButton("     Espace     ");
	this.touchesSpecialesBas[3] = new JButton("Alt");
	this.touchesSpecialesBas[4] = new JButton("Ctrl");

	// With no BoxLayout set, this panel uses the default flow layout, so the bottom keys run
	// horizontally, unlike the side columns.
	this.jpBas = new JPanel();

	for (int i = 0; i < this.touchesSpecialesBas.length; i++) {
	    this.touchesSpecialesBas[i].setFont(new Font("Arial", Font.PLAIN, 24));
	    this.jpBas.add(this.touchesSpecialesBas[i]);
	}
    }

    public void initialisationGauche() {
	this.touchesSpecialesGauche = new JButton[4];
	this.touchesSpecialesGauche[0] = new JButton("Tab");
	this.touchesSpecialesGauche[1] = new JButton("Maj");
	this.touchesSpecialesGauche[2] = new JButton("Shift");
	this.touchesSpecialesGauche[3] = new JButton("123");

	this.jpGauche = new JPanel();
	// The Y_AXIS layout stacks the left keys vertically in array order.
	this.jpGauche.setLayout(new BoxLayout(this.jpGauche, BoxLayout.Y_AXIS));
	for (int i = 0; i < this.touchesSpecialesGauche.length; i++) {
	    this.touchesSpecialesGauche[i].setFont(new Font("Arial", Font.PLAIN, 24));
	    this.jpGauche.add(this.touchesSpecialesGauche[i]);
	}
    }

    public void initialisationDroite() {
	this.touchesSpecialesDroites = new JButton[4];
	this.touchesSpecialesDroites[0] = new JButton("...");
	this.touchesSpecialesDroites[1] = new JButton("<-");
	this.touchesSpecialesDroites[2] = new JButton("Entrée");
	this.touchesSpecialesDroites[3] = new JButton("Shift");

	this.jpDroite = new JPanel();
	// The right column is also stacked vertically in array order.
	this.jpDroite.setLayout(new BoxLayout(this.jpDroite, BoxLayout.Y_AXIS));
	for (int i = 0; i < this.touchesSpecialesDroites.length; i++) {
	    this.touchesSpecialesDroites[i].setFont(new Font("Arial", Font.PLAIN, 24));
	    this.jpDroite.add(this.touchesSpecialesDroites[i]);
	}
    }

    public static void main(String[] args) {
	// This shows the keyboard alone in a frame, and pack sizes the frame to the panel's preferred
	// size.
	JFrame jf = new JFrame();
	Clavier panel = new Clavier();
	jf.getContentPane().add(panel);
	jf.pack();
	jf.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
