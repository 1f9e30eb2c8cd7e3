/*
 * Tree node carrying a name, an index, three free strings and two free objects, with its children
 * held in the descendance vector. From the subtree it computes its depth and the longest name, and
 * it turns that length into a label width and height. Several getters recompute their value and
 * store it back in the field, so the matching setters are overwritten on the next read.
 */
package gls.outils;

import java.util.Vector;


public class ParentEnfant {

	private String index = null;
	private String nom = null;
	private String chaine1 = null;
	private String chaine2 = null;
	private String chaine3 = null;
	private Object objet1 = null;
	private Object objet2 = null;
	private int longueurDesEtiquettes = 0;
	private int hauteurDesEtiquettes = 0;
	private Vector<ParentEnfant> descendance = null;
	private int profondeurDescendance = 0;
	private int nbEnfantsDirectes = 0;
	private int longeurNom = 0;

	
	
	

	public void setNom(final String newNom) {
		this.nom = newNom;
	}

	public String getNom() {
		return this.nom;
	}

	public void setDescendance(final Vector<ParentEnfant> newDescendance) {
		this.descendance = newDescendance;
	}

	public Vector<ParentEnfant> getDescendance() {
		return this.descendance;
	}

	public void setProfondeurDescendance(final int newProfondeurDescendance) {
		this.profondeurDescendance = newProfondeurDescendance;
	}

	public int getProfondeurDescendance() {

		return (getProfondeurDescendance(0));
	}

	/**
	 * The argument is the depth reached so far; a node with children adds one, then each child
	 * that itself has children continues from that value and the deepest branch is kept. The result is cached in
	 * profondeurDescendance.
	 */
	public int getProfondeurDescendance(int profondeur) {
		// A non-null descendance counts as a level even when empty. For example, root calls with 0
		// and its base becomes 1; a child that has children is called with 1 and returns 2; so the
		// root returns max(1, 2) = 2.
		if (getDescendance() != null) {
			final int base = ++profondeur;
			for (final ParentEnfant enfant : getDescendance())
				if (enfant.getDescendance() != null)
					profondeur = Math.max(profondeur, enfant.getProfondeurDescendance(base));
		}
		this.profondeurDescendance = profondeur;
		return (profondeur);
	
	}
	

	public int getLongeurMaxNom() {
		return (getLongeurMaxNom(getLongeurNom()));
	
	}
	
	/**
	 * A node whose name is null counts as length 0. Each child is called with the running maximum,
	 * so its result is never below that maximum; the child's subtree is walked twice when it wins.
	 */
	public int getLongeurMaxNom(int maxLong) {
		if (maxLong<getLongeurNom()) maxLong=getLongeurNom();
		
		if (getDescendance() != null) {

			for (final ParentEnfant enfant : getDescendance())
				if (enfant.getLongeurMaxNom(maxLong) > maxLong)
					maxLong = enfant.getLongeurMaxNom(maxLong);
		}
		return (maxLong);
	
	}
	
	public void setLongueurDesEtiquettes(
			final int newLongueurDesEtiquettes) {
		this.longueurDesEtiquettes = newLongueurDesEtiquettes;
	}

	public int getLongueurDesEtiquettes() {
		
		// The longest name in the subtree picks the width: under 13 characters gives 100 and 13 to
		// 25 gives 200. Every length of 26 or more gives 300, so the last two branches give the
		// same width.
		final int seuils[]={13, 26, 39, 52};
		
		if (getLongeurMaxNom()<seuils[0]) this.longueurDesEtiquettes=100;
		else if (getLongeurMaxNom()<seuils[1]) this.longueurDesEtiquettes=200;
		else if (getLongeurMaxNom()<seuils[2]) this.longueurDesEtiquettes=300;
		else this.longueurDesEtiquettes=300;
	    
	    return longueurDesEtiquettes;
	}
	
	public int getHauteurDesEtiquettes() {		
		// Lengths under 26 give a height of 40 and all longer lengths give 60.
		final int seuils[] = { 13, 26, 39, 52 };
		
		if(getLongeurMaxNom()<seuils[0]) this.hauteurDesEtiquettes = 40;
		else if (getLongeurMaxNom()<seuils[1]) this.hauteurDesEtiquettes = 40;
		else if (getLongeurMaxNom()<seuils[2]) this.hauteurDesEtiquettes = 60;
		else this.hauteurDesEtiquettes = 60;

		
		return hauteurDesEtiquettes;
	}
	
	public void setNbEnfantsDirectes(final int newNbEnfantsDirectes) {
		this.nbEnfantsDirectes = newNbEnfantsDirectes;
	}

	public int getNbEnfantsDirectes() {
		// descendance must have been set, since its size is read directly; the count is then
		// cached.
		this.nbEnfantsDirectes = getDescendance().size();
		return this.nbEnfantsDirectes;
	}

	public void setChaine1(final String newChaine1) {
		this.chaine1 = newChaine1;
	}

	public String getChaine1() {
		return this.chaine1;
	}

	public void setChaine2(final String newChaine2) {
		this.chaine2 = newChaine2;
	}

	public String getChaine2() {
		return this.chaine2;
	}

	public void setChaine3(final String newChaine3) {
		this.chaine3 = newChaine3;
	}

	public String getChaine3() {
		return this.chaine3;
	}

	public void setObjet1(final Object newObjet1) {
		this.objet1 = newObjet1;
	}

	public Object getObjet1() {
		return this.objet1;
	}

	public void setObjet2(final Object newObjet2) {
		this.objet2 = newObjet2;
	}

	public Object getObjet2() {
		return this.objet2;
	}

	public void setIndex(final String newIndex) {
		this.index = newIndex; 

	}

	public String getIndex() {
		return this.index;
	}

	public void setLongeurNom(final int newLongeurNom) {
		this.longeurNom = newLongeurNom;
	}

	public int getLongeurNom() {
		// The length always comes from nom when read, so setLongeurNom has no effect on what is
		// returned.
		if (this.nom != null)
			this.longeurNom = this.nom.length();
		else
			this.longeurNom = 0;
		return this.longeurNom;
	}

}
