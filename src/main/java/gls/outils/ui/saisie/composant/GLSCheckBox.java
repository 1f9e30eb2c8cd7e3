package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Menu selection case a cocher
 *
 */
public class GLSCheckBox extends ComposantSaisieGLS{
	public static final String TYPE="GLSCheckBox";
	/**
	 * Composant de selection
	 */
	private JCheckBox check;
	public GLSCheckBox(int style, String nom, String libelle,Object definition, Object defaut,String restriction, int hauteur) {
		super(style,nom, libelle,definition, defaut,restriction, hauteur,416);
	}
	public GLSCheckBox(int style, String nom, String libelle,Object definition, Object defaut, int hauteur) {
		super(style,nom, libelle,definition, defaut, hauteur);
	}
	public GLSCheckBox(String nom, String libelle,Object definition, Object defaut, int hauteur) {
		super(nom, libelle,definition, defaut, hauteur);
	}
	public GLSCheckBox(GLSHashMap keys){
		super(keys);
	}
	/**
	 * Donne la valeur selectionnee ou non
	 * @return la valeur de selection sous forme de chaine
	 */
	public Object getValeur() {
		// The value is the string form of the selection, so the inherited getBoolean would parse
		// it back; this class reads the checkbox directly instead.
		return GLS.getString(this.check.isSelected());
	}

	/**
	 * Donne la valeur booleene 
	 */
	public boolean getBoolean(){
		return this.check.isSelected();
	}
	
	public void initialisationHandle() {
		if(this.definition!=null){
			// The definition, when present, becomes the text shown next to the box.
			this.check=new JCheckBox(GLS.getString(this.definition));
		}else this.check=new JCheckBox();
		this.check.setBackground(UI.COULEUR_FOND_CHECKBOX);
		this.check.setFont(UI.FONT_CHECKBOX);
		
	}
	/**
	 * Methode pour donner une phrase
	 */
	public String getPhrase(){
		return getPhrase(this.check.isSelected());
	}
	/**
	 * Methode pour contruire une phrase via son libelle
	 */
	public String getPhrase(String val){
		// A value that cannot be read as a boolean counts as not selected.
		return getPhrase(GLS.getBoolean(val,false));
	}
	/**
	 * Methode pour creer une phrase en fonction de l'etat 
	 * Selectionne ou non
	 * @param selectionne
	 * @return la phrase libelle : oui/non
	 */
	public String getPhrase(boolean selectionne){
		String libellea;
		// le texte de la case est prefere au libelle s'il est renseigne
		if(!GLS.estVide(GLS.getString(definition))){
			libellea=GLS.getString(definition);
		}else{
			libellea=libelle;
		}
		if(selectionne){
			return getPhrase(libellea, "oui");
		}else{
			return getPhrase(libellea, "non");
		}
	}

	public void initialisationUIHandle() {
		
		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(this.style), this.check,hauteur),false);
	}
	public void setValeur(Object obj) {
		// The object goes through its string form, so a Boolean and a "true" string behave the
		// same; clearing with "" leaves the box unchecked as long as an empty string is read as
		// false.
		this.check.setSelected(GLS.getBoolean(GLS.getString(obj)));
		
	}
	public void addActionListener(ActionListener actionListener){
		this.check.addActionListener(actionListener);
		// The command is set to the component name so a shared listener can tell which box fired.
		this.check.setActionCommand(this.nom);
	}
	public void activer(boolean actif) {
		this.check.setEnabled(actif);
		
	}
	
	
}
