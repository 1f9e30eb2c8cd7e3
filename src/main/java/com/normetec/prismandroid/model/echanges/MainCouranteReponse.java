/*
 * Serializable reply holding a list of entries, each a long date paired with a string value.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;
import java.util.List;

public class MainCouranteReponse implements PrismReponse {
	private static final long serialVersionUID = 256891325977749909L;

	/**
	 * Non-static inner class: creating one needs an enclosing reply, and serializing an entry also
	 * writes that reply.
	 */
	public class EntreeDeMainCourante implements Serializable {
		private static final long serialVersionUID = -1296812512736115714L;
		public long date;
		public String valeur;
	}

	private List<EntreeDeMainCourante> valeurs;

	public List<EntreeDeMainCourante> getValeurs() {
		return valeurs;
	}

	public void setValeurs(List<EntreeDeMainCourante> valeurs) {
		this.valeurs = valeurs;
	}
}
