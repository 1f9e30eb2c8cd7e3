/*
 * Holds the parts of a table as plain fields: a caption, header and footer cell lists, and body
 * rows of TypeTBody. Each field starts null, and the setters store the given vectors as they are.
 */
package gls.outils;

import java.util.Vector;

public class Tableau {
	private String caption = null;
	private Vector<String> thead = null;
	private Vector<String> tfoot = null;
	private Vector<TypeTBody> tbody = null;

	public String getCaption() {
		return this.caption;
	}

	public void setCaption(final String cree) {
		this.caption = cree;
	}

	public Vector<String> getThead() {
		return this.thead;
	}

	public void setThead(final Vector<String> cree) {
		this.thead = cree;
	}

	public Vector<String> getTfoot() {
		return this.tfoot;
	}

	public void setTfoot(final Vector<String> cree) {
		this.tfoot = cree;
	}

	public void setTbody(final Vector<TypeTBody> cree) {
		this.tbody = cree;
	}

	public Vector<TypeTBody> getTbody() {
		return this.tbody;
	}

}
