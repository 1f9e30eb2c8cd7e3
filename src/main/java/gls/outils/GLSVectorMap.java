/*
 * An insertion-ordered map built from two parallel Vectors, where the key at index i owns the
 * value at index i. Lookups scan the keys through GLS.getIndiceObjetListe, so their cost grows
 * with size. Each mutator here changes both vectors together to keep them the same length.
 */
package gls.outils;

import java.io.Serializable;
import java.util.Vector;

public class GLSVectorMap implements Serializable {

	protected Vector cles = new Vector();
	protected Vector donnees = new Vector();

	/**
	 * Returns the live vector; changing it without the same change to donnees breaks the index
	 * pairing.
	 */
	public Vector getCles() {
		return cles;
	}

	public Vector getDonnees() {
		return donnees;
	}

	public int size() {
		return cles.size();
	}

	public void supprimerTout() {
		cles.removeAllElements();
		donnees.removeAllElements();
	}

	public void remove(final String cle) {
		this.supprimer(cle);
	}

	public void supprimer(final String cle) {
		final int indice = this.getIndice(cle);

		if (indice > -1) {
			cles.remove(indice);
			donnees.remove(indice);
		}
	}

	public void put(final String cle, final Object donnee) {
		this.ajouter(cle, donnee);
	}

	/**
	 * An existing key keeps its position and gets the new value, while a new key is appended at
	 * the end; put and modifier behave the same way.
	 */
	public void ajouter(final String cle, final Object donnee) {
		final int indice = this.getIndice(cle);

		if (indice == -1) {
			cles.add(cle);
			donnees.add(donnee);
		} else
			donnees.setElementAt(donnee, indice);
	}

	public void modifier(final String cle, final Object donnee) {
		final int indice = this.getIndice(cle);

		if (indice == -1) {
			cles.add(cle);
			donnees.add(donnee);
		} else
			donnees.setElementAt(donnee, indice);
	}

	public int getIndice(final String cle) {
		return GLS.getIndiceObjetListe(cles, cle);
	}

	public Object get(final String cle) {
		return get(cle, null);
	}

	public Object get(final String cle, final Object nulle) {
		final int indice = this.getIndice(cle);

		if (indice > -1)
			return donnees.get(indice);
		else
			return nulle;
	}

	public String getString(final String cle) {
		return getString(cle, "");
	}

	public String getString(final String cle, final String nulle) {
		final int indice = this.getIndice(cle);

		if (indice > -1)
			return GLS.getString(donnees.get(indice), nulle);
		else
			return nulle;
	}

	/**
	 * The value is read as an int first, so an absent key reaches GLS.getBoolean as -1.
	 */
	public boolean getBoolean(final String cle) {
		return GLS.getBoolean(getInt(cle), false);
	}

	public int getInt(final String cle) {
		return this.getInt(cle, -1);
	}

	public int getInt(final String cle, final int nulle) {
		final int indice = this.getIndice(cle);

		if (indice > -1)
			return GLS.getInt(getString(cle), nulle);
		else
			return nulle;
	}

	public Vector getVector(final String cle) {
		return getVector(cle, null);
	}

	public Vector getVector(final String cle, final Vector nulle) {
		final int indice = this.getIndice(cle);

		if (indice > -1)
			return GLS.getVector(get(cle), nulle);
		else
			return nulle;
	}
}
