package symelin.util.fichier;

import java.util.Vector;

/**
 * Fichier de configuration compose de lignes champ=valeur ; les lignes
 * commencant par '-' ou '#' sont ignorees.
 */
public class FichierCONFIG extends MonFichier {

    public static final int CHAMP_INEXISTANT = -1;
    protected Vector Vvaleur = new Vector();
    protected Vector Vchamp = new Vector();

    public FichierCONFIG() {
	super();
    }

    /**
     * Opens for reading and loads at once; a missing file leaves the object empty.
     */
    public FichierCONFIG(String file) {
	super(file, MonFichier.LECTURE);
	charger();
    }

    public void ouvrirEtCharger(String file) {
	this.ouvrir(file, MonFichier.LECTURE);
	this.charger();
    }

    public void charger() {
	if (this.isOpen()) {
	    String ligne = "";
	    try {
		// Read failures are swallowed and the last line read is handed on again.
		while (this.isReady()) {
		    try {
			ligne = this.lire();
		    }
		    catch (Exception e) {}
		    ajouterValeur(ligne);
		}
	    }
	    catch (Exception e) {}
	    // The file is always closed after loading, so get works only on the values in memory.
	    try {
		this.fermer();
	    }
	    catch (Exception e) {}
	}
    }

    public boolean estVide() {
	return Vchamp.size() == 0;
    }

    /**
     * Linear search; returns CHAMP_INEXISTANT (-1) when the field is absent.
     */
    protected int getIndiceChamp(String champ) {
	for (int i = 0; i < Vchamp.size(); i++) {
	    if (((String) Vchamp.get(i)).equals(champ)) return i;
	}
	return CHAMP_INEXISTANT;
    }

    /**
     * Analyse une ligne champ=valeur et ajoute ou remplace la valeur du champ.
     * @param ligne la ligne lue
     */
    public void ajouterValeur(String ligne) {
	// Splits at the first '=', so the value may contain more '=' signs, e.g. "a=b=c" gives field
	// "a" and value "b=c".
	int indiceNum = ligne.indexOf('=');

	// Needs a non-empty field; a line with nothing after '=' is kept with an empty value. A null
	// line throws.
	if (indiceNum > 0 && indiceNum != ligne.length()) {
	    if (ligne.charAt(0) != '-' && ligne.charAt(0) != '#') {
		String champ = ligne.substring(0, indiceNum);
		String valeur = ligne.substring(indiceNum + 1);
		int indiceChamp = getIndiceChamp(champ);
		// A repeated field keeps its first position and only its value is replaced, so the last
		// value wins.
		if (indiceChamp == CHAMP_INEXISTANT) { // nouvelle clé
		    ajouterNouvelleValeur(champ, valeur);
		}
		else {
		    modifierValeur(indiceChamp, valeur);
		}
	    }
	}
    }

    /**
     * <code>ajouterNouvelleValeur</code> permet d'ajouter champ, valeur
     * @param champ le champ de la valeur
     * @param valeur la valeur associée au champ
     */
    public void ajouterNouvelleValeur(String champ, String valeur) {
	// Vchamp and Vvaleur stay parallel: index i of each forms one pair, so both must always grow
	// together.
	Vchamp.add(champ);
	Vvaleur.add(valeur);
    }

    public void modifierValeur(int indice, String valeur) {
	Vvaleur.setElementAt(valeur, indice);
    }

    public void modifierValeur(String champ, String valeur) {
	int indiceChamp = getIndiceChamp(champ);
	if (indiceChamp == CHAMP_INEXISTANT) {
	    Vchamp.add(champ);
	    Vvaleur.add(valeur);
	}
	else {
	    modifierValeur(indiceChamp, valeur);
	}
    }

    /**
     * <code>get</code> la valeur associée au champ
     * @param champ le nom du champ de cette valeur
     * @return l'objet associé au champ, null si le champ ne possède pas de valeur
     * associée
     */
    public Object get(String champ) {
	for (int i = 0; i < Vchamp.size(); i++) {
	    if (((String) Vchamp.get(i)).equals(champ)) return Vvaleur.get(i);
	}
	return null;
    }

    /**
     * Returns "" instead of null for a missing field.
     */
    public String rechercherValeur(String cle) {
	String temp = ((String) get(cle));
	return (temp == null ? "" : temp);
    }


}
