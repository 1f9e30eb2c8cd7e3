package symelin;

/**
 * 
 * <pre>
 * <b>Description : </b> Class Theme
 * Cette classe definit un ensemble de liens raccrochant une couche
 * a ses sous-couches.
 * 
 *
 * </pre>
 * 
 */
public class Theme {
	/**
	 * nom du theme
	 */
	private String nom;
	/**
	 * nombres de liens associes a ce Theme
	 */
	private int nbliens;
	/**
	 * Tableau des liens associes a ce Theme
	 */
	private LiensCD[] tabliens;
	/**
	 * Constructeur
	 * 
	 * @param nom
	 *            nom de la couche
	 * @param nbliens
	 *            nombre de liens
	 */
	public Theme(String nom, int nbliens) {
		this.nom = nom;
		this.nbliens = nbliens;
		// Creates nbliens empty slots. Each must be filled through setLien before getLien returns
		// a non-null link.
		this.tabliens = new LiensCD[nbliens];
	}
	
	/**
	 * Retourne le nom du Theme
	 * 
	 * @return nom
	 */
	public final String getNom() {
		return nom;
	}
	
	/**
	 * Retourne le nombre de liens de ce Theme
	 * 
	 * @return nbliens
	 */
	public final int getNbLiens() {
		return this.nbliens;
	}
	
	/**
	 * Retourne un lien de ce Theme
	 * 
	 * @param i
	 *            indice du lien dans le tableau
	 * @return i-ieme lien
	 */
	public final LiensCD getLien(int i) {
		return tabliens[i];
	}
		
	/**
	 * Rajoute un lien au theme
	 * 
	 * @param donnees
	 * @param cont
	 * @param index
	 */
	public final void ajoutLien(IFichierDon donnees, FichierCont cont, IFichierCont index){
		// Grows the array by one and copies the old links, so indices already given stay valid.
		// nbliens is kept equal to the array length as long as the constructor count matched.
		nbliens++;
		LiensCD[] newlien = new LiensCD[tabliens.length+1];
		for (int i = 0; i < tabliens.length; i++) {
			newlien[i] = tabliens[i];
		}
		newlien[tabliens.length] = new LiensCD(donnees,cont,index);
		tabliens = newlien;
	}
	/**
	 * Definit le lien correspondant a un indice 
	 * @param i
	 * @param donnees
	 * @param cont
	 * @param index
	 */
	public final void setLien(int i,IFichierDon donnees, FichierCont cont, IFichierCont index) {
		// i must be within 0 to the current array length minus one. Any earlier link at that index
		// is replaced.
		tabliens[i] = new LiensCD(donnees, cont, index);
	}
}
