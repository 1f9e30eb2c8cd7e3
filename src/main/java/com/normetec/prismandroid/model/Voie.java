/*
 * Describes a kind of road with a label, three flags and lists of primary and secondary layer
 * names. The label drives display, equality and the tunnel test.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Voie implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = -4319015995681438205L;
	/**
	 * Label used to recognise tunnels; isTunnel compares against it ignoring case, so "TUNNEL" and
	 * "tunnel" both match.
	 */
	public static final String VOIE_TUNNEL="Tunnel";
	private String libelle;
	private boolean alertc;
	private boolean pr;
	private boolean adresse;
	private String[] couchesPrimaires;
	private String[] couchesSecondaires;

	/**
	 * Stores the arrays as given without copying, so later changes by the caller show through the
	 * getters.
	 */
	public Voie(String libelle, boolean alertc, boolean pr, boolean adresse, String[] couchesPrimaires,
			String[] couchesSecondaires) {
		super();
		this.libelle = libelle;
		this.alertc = alertc;
		this.pr = pr;
		this.adresse = adresse;
		this.couchesPrimaires = couchesPrimaires;
		this.couchesSecondaires = couchesSecondaires;
	}

	/**
	 * @return the couchesPrimaires
	 */
	public String[] getCouchesPrimaires() {
		return couchesPrimaires;
	}

	/**
	 * @param couchesPrimaires
	 *            the couchesPrimaires to set
	 */
	public void setCouchesPrimaires(String[] couchesPrimaires) {
		this.couchesPrimaires = couchesPrimaires;
	}

	/**
	 * @return the couchesSecondaires
	 */
	public String[] getCouchesSecondaires() {
		return couchesSecondaires;
	}

	/**
	 * @param couchesSecondaires
	 *            the couchesSecondaires to set
	 */
	public void setCouchesSecondaires(String[] couchesSecondaires) {
		this.couchesSecondaires = couchesSecondaires;
	}

	public Voie() {
		super();
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public boolean isAlertc() {
		return alertc;
	}

	public void setAlertc(boolean alertc) {
		this.alertc = alertc;
	}

	public boolean isPr() {
		return pr;
	}
	
	public boolean isTunnel() {
		return isTunnel(libelle);
	}
	/**
	 * Static form so a bare label can be tested without a Voie; a null label returns false.
	 */
	public static boolean isTunnel(String voie) {
		return voie!=null && voie.equalsIgnoreCase(VOIE_TUNNEL);
	}

	
	public void setPr(boolean pr) {
		this.pr = pr;
	}

	public boolean isAdresse() {
		return adresse;
	}

	public void setAdresse(boolean adresse) {
		this.adresse = adresse;
	}

	public String toString() {
		return libelle;
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof String) {
				return ((String) obj).equals(libelle);
			} else if (obj instanceof Voie) {
				return ((Voie) obj).getLibelle().equals(libelle);
			} else {
				return obj.equals(libelle);
			}
		} else {
			return false;
		}
	}

}
