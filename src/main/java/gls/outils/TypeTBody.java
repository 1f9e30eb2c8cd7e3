package gls.outils;

import java.util.Vector;

/**
 * One body row of a Tableau, made of a title cell and a list of content cells; both are null until
 * set.
 */
public class TypeTBody {
	private String celluleTitre = null;
	private Vector<String> cellulesContenus = null;

	public void setCelluleTitre(final String cree) {
		this.celluleTitre = cree;
	}

	public String getCelluleTitre() {
		return this.celluleTitre;
	}

	public void setCellulesContenus(final Vector<String> cree) {
		this.cellulesContenus = cree;
	}

	public Vector<String> getCellulesContenus() {
		return this.cellulesContenus;
	}

}
