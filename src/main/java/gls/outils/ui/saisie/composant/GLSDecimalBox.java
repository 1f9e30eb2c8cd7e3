package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;
import gls.outils.ui.saisie.composant.definition.GLSIntBoxDefinition;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class GLSDecimalBox extends ComposantSaisieGLS implements KeyListener {
	/**
	 * Type composant utilisé dans l'objet GLSHashMap
	 */
	public static final String TYPE = "GLSDecimalBox";
	/**
	 * Composant de choix
	 */
	private JFormattedTextField choixValeur;
	/**
	 * Definition des bornes de saisie
	 */
	private GLSIntBoxDefinition intBoxDefinition;
	
	/**
	 * Constructeur
	 * @param definition
	 */
	public GLSDecimalBox(GLSHashMap definition){
		super(definition);
	}
	
	/**
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param hauteur
	 */
	public GLSDecimalBox(String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(nom, libelle, definition, parametre, hauteur);
	}	
	
	/**
	 * @param style
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param hauteur
	 */
	public GLSDecimalBox(int style, String nom,String libelle,Object definition,Object parametre,int hauteur){
		super(style,nom,libelle,definition,parametre,hauteur);
	}	
	
	/**
	 * @param style TH_TITRE_FRAME_SIMPLE... GlsUI
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param image
	 * @param hauteur
	 */
	public GLSDecimalBox(int style, String nom,String libelle,Object definition,Object parametre,String image,int hauteur){
		super(style,nom,libelle,definition,parametre,image,hauteur);
	}
	
	/**
	 * @param style TH_TITRE_FRAME_SIMPLE... GlsUI
	 * @param nom
	 * @param libelle
	 * @param definition
	 * @param parametre
	 * @param image
	 * @param hauteur
	 * @param largeur
	 */
	public GLSDecimalBox(int style, String nom,String libelle,Object definition,Object parametre,String image,int hauteur,int largeur){
		super(style,nom,libelle,definition,parametre,image,hauteur,largeur);
	}
	
	public void activer(boolean activer) {
		choixValeur.setEnabled(activer);
	}

	/**
	 * Renvoie le texte saisi
	 */
	public Object getValeur() {
		// The raw text is returned, even when it was never committed as a valid number.
		return choixValeur.getText();
	}
	
	public void initialisationHandle(){
		// Without a GLSIntBoxDefinition the bounds default to 0 to 100, with a step of 1 and a
		// default of 0.
		if(definition!=null && definition instanceof GLSIntBoxDefinition){
			intBoxDefinition = (GLSIntBoxDefinition)definition;
		} else {
			intBoxDefinition = new GLSIntBoxDefinition();
			intBoxDefinition.setDefaut(0);
			intBoxDefinition.setMin(0);
			intBoxDefinition.setMax(100);
			intBoxDefinition.setStep(1);
		}
		choixValeur = new JFormattedTextField();
		// Losing focus commits the text, so a valid edit is kept without pressing Enter.
		choixValeur.setFocusLostBehavior(JFormattedTextField.COMMIT);
		// One decimal digit at most is shown, for example 12.34 is shown as 12.3.
		DecimalFormat format = new DecimalFormat("###.#");
		NumberFormatter numberFormatter = new NumberFormatter(format);
		// Invalid text may be typed; the bounds below apply only when the value is committed.
		numberFormatter.setAllowsInvalid(true);
		// The integer bounds become Double so they compare with the parsed values.
		numberFormatter.setMaximum(new Double(intBoxDefinition.getMax()));		
		numberFormatter.setMinimum(new Double(intBoxDefinition.getMin()));
		numberFormatter.setCommitsOnValidEdit(true);
		// The same formatter is used for the default, display and edit states.
		DefaultFormatterFactory factory = new DefaultFormatterFactory(numberFormatter,numberFormatter,numberFormatter);
		choixValeur.setFormatterFactory(factory);
	}
	
	public void initialisationUIHandle(){
		initialiser(UI.creerPanneauAffichage(style,libelle,GlsUI.getImageStyleDefaut(style),choixValeur,hauteur),false);
	}	
	
	public void setValeur(Object valeur){
		choixValeur.setText(GLS.getString(valeur));
	}

	public void keyPressed(KeyEvent e) {
		// Delete or backspace wipes the whole field, not just one character.
		if (e.getKeyChar() == KeyEvent.VK_DELETE || e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
			choixValeur.setText("");
       }
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

}
