/*
 * Describes how one kind of road is located: a label, lists of primary and secondary layer names,
 * and flags for address, ALERT-C and PR. The constructor replaces null layer arrays with empty
 * ones; the setters store whatever they are given. estVide is true when both layer lists are empty
 * according to GLS.estVide. toString writes colon-separated key=value pairs in this order: v, pr,
 * adresse, couchesPrincipales and couchesSecondaires. The two layer lists are passed through
 * GLS.getString with a comma, and the alertc flag is not written.
 */
package gls.localisation;

import gls.outils.GLS;

public class InfoVoieLocalisation
{
	/**
	 * Key names written by toString, each followed by "=" and its value.
	 */
	@SuppressWarnings("unused")
	private final static String
		ADRESSE = "adresse",
		COUCHE_P = "couchesPrincipales",
		COUCHE_S = "couchesSecondaires",
		PR = "pr",
		VOIE = "v";
	
	private boolean
		adresse,
		alertc,
		pr;

	private String
		libelle;
	
	private String[]
		couchesPrincipales,
		couchesSecondaires;
	
	public InfoVoieLocalisation(String libelle, String[] principales, String[] secondaires, boolean adresse, boolean alertc, boolean pr)
	{
		this.libelle = libelle;
		// Replacing null with an empty array means the getters return null only if a setter stored
		// null.
		this.couchesPrincipales = principales == null ? new String[0] : principales;
		this.couchesSecondaires = secondaires == null ? new String[0] : secondaires;
		this.adresse = adresse;
		this.alertc = alertc;
		this.pr = pr;
	}

	public String getLibelle() {return libelle;}
	public void setLibelle(String libelle){this.libelle = libelle;}

	public String[] getCouchesPrincipales() {return couchesPrincipales;}
	public void setCouchesPrincipales(String[] couchesPrincipales) {this.couchesPrincipales = couchesPrincipales;}
	
	public String[] getCouchesSecondaires() {return couchesSecondaires;}
	public void setCouchesSecondaires(String[] couchesSecondaires) {this.couchesSecondaires = couchesSecondaires;}
	
	public boolean estVide() {	return GLS.estVide(couchesPrincipales) && GLS.estVide(couchesSecondaires);}

	public boolean isAlertc() {return alertc;}
	public void setAlertc(boolean alertc) {this.alertc = alertc;}

	public boolean isPr() {return pr;}
	public void setPr(boolean pr) {this.pr = pr;}

	public boolean isAdresse() {return adresse;}
	public void setAdresse(boolean adresse) {this.adresse = adresse;}

	public String toString() 
	{
		return new StringBuffer(VOIE).append("=").append(this.libelle)
			.append(":").append(PR).append("=").append(this.pr)
			.append(":").append(ADRESSE).append("=").append(this.adresse)
			.append(":").append(COUCHE_P).append("=").append(GLS.getString(this.couchesPrincipales, ","))
			.append(":").append(COUCHE_S).append("=").append(GLS.getString(this.couchesSecondaires, ","))
			.toString()
		;
	}
}
