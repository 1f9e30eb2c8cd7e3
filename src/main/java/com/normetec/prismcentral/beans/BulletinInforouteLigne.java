/*
 * Holds one bulletin line. The full constructor turns numeric and letter codes into French labels:
 * a precipitation code becomes precipitation, a pavement code becomes etatChaussee, and an
 * intervention code becomes intervention. toCC builds a display label from cc and the pavement
 * code. equals matches by id against an Integer, a BarreauVH or any other object.
 */
package com.normetec.prismcentral.beans;

public class BulletinInforouteLigne {

	private int id_groupe;
	private int id_ligne;
	private int id;
	private String cc;
	private String commentaire;
	private int etatPrecipitation;
	private String precipitation;
	private String codeEtatChaussee;
	private String etatChaussee;
	private String codeIntervention;
	private String intervention;
	private Boolean interdiction;

	public BulletinInforouteLigne() {
	}

	/**
	 * Only this constructor derives the labels. The no-argument constructor leaves them null, and
	 * the code setters below do not recompute them.
	 */
	public BulletinInforouteLigne(int id_groupe, int id_ligne, int id, String cc, String commentaire,
			int etatPrecipitation, String codeIntervention, String codeEtatChaussee, Boolean interdiction) {
		super();
		this.id_groupe = id_groupe;
		this.id_ligne=id_ligne;
		this.id = id;
		this.cc = cc;
		this.commentaire = commentaire; 
		this.etatPrecipitation = etatPrecipitation;
		// Only codes 1, 2 and 4 get a named label, and every other value, including 3 and 0,
		// becomes "NR".
		switch (etatPrecipitation) {
		case 1:
			precipitation="Neige";
			break;
		case 2:
			precipitation="Pluie vergla\u00e7ante";
			break;
		case 4:
			precipitation="Pluie";
			break;
		default:
			precipitation="NR";
		}
		this.codeEtatChaussee = codeEtatChaussee;
		// An unmatched or null pavement code becomes "NR"; the "NR" check on precipitation above
		// works the same way.
		if ("S".equals(codeEtatChaussee)){
			etatChaussee ="S\u00e8che";
		} else if ("H".equals(codeEtatChaussee)){
			etatChaussee = "Humide";
		} else if ("V".equals(codeEtatChaussee)){
			etatChaussee = "Vergla\u00e7\u00e9e";
		} else if ("E".equals(codeEtatChaussee)){
			etatChaussee = "Enneig\u00e9e";
		} else if ("G".equals(codeEtatChaussee)){
			etatChaussee = "Givre";
		} else if ("N".equals(codeEtatChaussee)){
			etatChaussee = "Neige r\u00e9siduelle";
		} else if ("L".equals(codeEtatChaussee)){
			etatChaussee = "Verglas localis\u00e9";
		} else {
			etatChaussee = "NR";
		}
		this.codeIntervention=codeIntervention;
		// Codes other than E and T, including null, leave intervention null rather than "NR".
		if ("E".equals(codeIntervention)){
			intervention="En cours";
		} else if ("T".equals(codeIntervention)){
			intervention="Termin\u00e9";
		}
		this.interdiction = interdiction;
	}

	public int getId_groupe() {
		return id_groupe;
	}

	public void setId_groupe(int id_groupe) {
		this.id_groupe = id_groupe;
	}

	public int getId_ligne() {
		return id_ligne;
	}

	public void setId_ligne(int id_ligne) {
		this.id_ligne = id_ligne;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(String precipitation) {
		this.precipitation = precipitation;
	}

	public String getIntervention() {
		return intervention;
	}

	public void setIntervention(String intervention) {
		this.intervention = intervention;
	}

	public String getEtatChaussee() {
		return etatChaussee;
	}

	public void setEtatChaussee(String etatChaussee) {
		this.etatChaussee = etatChaussee;
	}

	public Boolean getInterdiction() {
		return interdiction;
	}

	public void setInterdiction(Boolean interdiction) {
		this.interdiction = interdiction;
	}

	/**
	 * Appends a pavement word only for C2, C3 and C4. For example, cc "C2" with code "V" gives "C2
	 * verglas", while cc "C3" with code "L" stays "C3". Each pavement code matches at most one
	 * test, so at most one word is appended.
	 */
	public String toCC() {
		// Libellé calculé sans modifier le code CC de la ligne
		String resultat = cc;
		
		if ("C2".equals(cc)){
	
			if ("V".equals(codeEtatChaussee)){
				resultat = resultat + " verglas";
			}
			if ("E".equals(codeEtatChaussee)){
				resultat = resultat + " neige";
			}
			if ("L".equals(codeEtatChaussee)){
				resultat = resultat + " verglas localis\u00e9";
			}
			if ("N".equals(codeEtatChaussee)){
				resultat = resultat + " neige r\u00e9siduelle";
			}
	
		} else if ("C3".equals(cc) || "C4".equals(cc)){
				
			if ("V".equals(codeEtatChaussee)){
				resultat = resultat + " verglas";
			}
			if ("E".equals(codeEtatChaussee)){
				resultat = resultat + " neige";
			}
		
		} else if (cc == null || cc.equals("")){
			resultat="NC";
		}
		
		return resultat;
	}
	
	@Override
	public String toString() {
		return "BulletinInforouteLigne [id=" + id + ", cc=" + cc
				+ ", commentaire=" + commentaire + ", precipitation="
				+ precipitation + ", intervention=" + intervention
				+ ", etatChaussee=" + etatChaussee + ", codeEtatChaussee="
				+ codeEtatChaussee + ", interdiction=" + interdiction + "]";
	}

	public boolean isEvt() {
		// A line is an event only when id_groupe equals 3.
		return id_groupe == 3;
	}

	public int getEtatPrecipitation() {
		return etatPrecipitation;
	}

	public void setEtatPrecipitation(int etatPrecipitation) {
		this.etatPrecipitation = etatPrecipitation;
	}

	public String getCodeEtatChaussee() {
		return codeEtatChaussee;
	}

	public void setCodeEtatChaussee(String codeEtatChaussee) {
		this.codeEtatChaussee = codeEtatChaussee;
	}

	public String getCodeIntervention() {
		return codeIntervention;
	}

	public void setCodeIntervention(String codeIntervention) {
		this.codeIntervention = codeIntervention;
	}

	/**
	 * An Integer is compared by value. A BarreauVH matches when its getId() equals the id as text,
	 * so id 42 matches "42". For any other type, the comparison is delegated to obj.equals with
	 * the boxed id.
	 */
	@Override
	public boolean equals(Object obj){
		if (obj == null) {
	        return false;
	    }
		if (obj instanceof Integer){
			int autre = Integer.parseInt(String.valueOf(obj));
			return (autre == this.id);
		} else if (obj instanceof BarreauVH){
			BarreauVH autre = (BarreauVH)obj;
			return String.valueOf(this.id).equals(autre.getId());
		} else {
			return obj.equals(this.id);
		}
	}
}
