/*
 * Assembles everything one patrol summary report needs: the header bean, three row lists, a map of
 * section lengths and display settings. The constructor also derives two counters on the header
 * bean from the list sizes, so that bean is shared and changed rather than copied. Display labels
 * for section codes come from listeLibelleCode, which has no constructor argument and must be set
 * through its setter before getListeLongueurTroncon is called. Later setter calls only replace
 * references; nothing recomputes the counters.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SynthesePatrouilleBirt {

	private SynthesePatrouilleBean synthesePatrouille;

	private List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList;

	private List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList;

	private List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList;

	private String titreDocument;

	/**
	 * Maps a section code to a length that getListeLongueurTroncon divides by 1000 to print
	 * kilometres; each key is looked up in listeLibelleCode for its label.
	 */
	private HashMap<String, Integer> synthesePatrouilleLongueurTroncons;

	private String libelleCerd;

	private String libelleCircuit;

	private String titreLongueurTroncon;

	private Boolean afficherCircuit;

	private Boolean afficherAutreVehicule;

	private Boolean afficherSobo;

	private Boolean afficherCommentairePatrouille;

	private Boolean afficherCommentairesEvenements;

	/**
	 * Maps a section code to the label printed by getListeLongueurTroncon; stays null unless
	 * setListeLibelleCode is called.
	 */
	private HashMap<String, String> listeLibelleCode;

	/**
	 * The header bean and all three row lists are dereferenced here, so a null for any of them
	 * throws NullPointerException; titreDocument and the lengths map are only stored.
	 */
	public SynthesePatrouilleBirt(SynthesePatrouilleBean synthesePatrouille,
			List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList,
			List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList,
			List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList,
			HashMap<String, Integer> synthesePatrouilleLongueurTroncons, String titreDocument) {
		super();
		this.synthesePatrouille = synthesePatrouille;
		this.synthesePatrouilleReseauList = synthesePatrouilleReseauList;
		this.synthesePatrouilleInterventionVHList = synthesePatrouilleInterventionVHList;
		this.synthesePatrouilleEvenementList = synthesePatrouilleEvenementList;
		this.titreDocument = titreDocument;
		// The intervention count is taken from the list as it is now; entries added to the list
		// later do not update it.
		this.synthesePatrouille.setDeclenchementIntervention(synthesePatrouilleInterventionVHList.size());
		int taille = synthesePatrouilleReseauList.size();
		// nbReleve uses the SynthesePatrouilleReseauBean list unless it is empty, then the event
		// list: with 3 and 5 entries it becomes 3, with 0 and 5 it becomes 5.
		if (taille > 0) {
			this.synthesePatrouille.setNbReleve(synthesePatrouilleReseauList.size());
		} else {
			this.synthesePatrouille.setNbReleve(synthesePatrouilleEvenementList.size());
		}
		this.synthesePatrouilleLongueurTroncons = synthesePatrouilleLongueurTroncons;
		// Only these three flags get a default; afficherCommentairePatrouille,
		// afficherCommentairesEvenements and all label fields stay null until set.
		this.afficherCircuit = true;
		this.afficherAutreVehicule = true;
		this.afficherSobo = true;
	}

	public SynthesePatrouilleBean getSynthesePatrouille() {
		return synthesePatrouille;
	}

	public void setSynthesePatrouille(SynthesePatrouilleBean synthesePatrouille) {
		this.synthesePatrouille = synthesePatrouille;
	}

	public List<SynthesePatrouilleReseauBean> getSynthesePatrouilleReseauList() {
		return synthesePatrouilleReseauList;
	}

	public void setSynthesePatrouilleReseauList(List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList) {
		this.synthesePatrouilleReseauList = synthesePatrouilleReseauList;
	}

	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVHList() {
		return synthesePatrouilleInterventionVHList;
	}

	public void setSynthesePatrouilleInterventionVHList(
			List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList) {
		this.synthesePatrouilleInterventionVHList = synthesePatrouilleInterventionVHList;
	}

	public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenementList() {
		return synthesePatrouilleEvenementList;
	}

	public void setSynthesePatrouilleEvenementList(List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList) {
		this.synthesePatrouilleEvenementList = synthesePatrouilleEvenementList;
	}

	public String getTitreDocument() {
		return titreDocument;
	}

	public void setTitreDocument(String titreDocument) {
		this.titreDocument = titreDocument;
	}

	public String getLibelleCerd() {
		return libelleCerd;
	}

	public void setLibelleCerd(String libelleCerd) {
		this.libelleCerd = libelleCerd;
	}

	public String getLibelleCircuit() {
		return libelleCircuit;
	}

	public void setLibelleCircuit(String libelleCircuit) {
		this.libelleCircuit = libelleCircuit;
	}

	public Boolean getAfficherCircuit() {
		return afficherCircuit;
	}

	public void setAfficherCircuit(Boolean afficherCircuit) {
		this.afficherCircuit = afficherCircuit;
	}

	public Boolean getAfficherAutreVehicule() {
		return afficherAutreVehicule;
	}

	public void setAfficherAutreVehicule(Boolean afficherAutreVehicule) {
		this.afficherAutreVehicule = afficherAutreVehicule;
	}

	public Boolean getAfficherSobo() {
		return afficherSobo;
	}

	public void setAfficherSobo(Boolean afficherSobo) {
		this.afficherSobo = afficherSobo;
	}

	public HashMap<String, Integer> getSynthesePatrouilleLongueurTroncons() {
		return synthesePatrouilleLongueurTroncons;
	}

	public void setSynthesePatrouilleLongueurTroncons(HashMap<String, Integer> synthesePatrouilleLongueurTroncons) {
		this.synthesePatrouilleLongueurTroncons = synthesePatrouilleLongueurTroncons;
	}

	public void setListeLibelleCode(HashMap<String, String> listeLibelleCode) {
		this.listeLibelleCode = listeLibelleCode;
	}

	public HashMap<String, String> getListeLibelleCode() {
		return listeLibelleCode;
	}

	/**
	 * Builds one line per map entry in HashMap iteration order, which is unspecified, so the lines
	 * come out in no fixed order; an empty map gives an empty list, a null lengths map throws, and
	 * a null label map throws once there is an entry. An entry of 12500 prints as its label
	 * followed by 13 km, since 12.5 is rounded up by Math.round.
	 */
	public List<String> getListeLongueurTroncon() {
		List<String> tableauTronconLongueur = new ArrayList<String>();
		for (String tron : synthesePatrouilleLongueurTroncons.keySet()) {
			// A code missing from listeLibelleCode prints as "null". The length is divided as a
			// double before Math.round, so 2999 becomes 3 km; a null length value
			// throws on unboxing.
			String longueur = listeLibelleCode.get(tron) + " : "
					+ Math.round(synthesePatrouilleLongueurTroncons.get(tron) / 1000.0) + " km";
			tableauTronconLongueur.add(longueur);
		}
		return tableauTronconLongueur;
	}

	public String getTitreLongueurTroncon() {
		return titreLongueurTroncon;
	}

	public void setTitreLongueurTroncon(String titreLongueurTroncon) {
		this.titreLongueurTroncon = titreLongueurTroncon;
	}

	public Boolean getAfficherCommentairesEvenements() {
		return afficherCommentairesEvenements;
	}

	public void setAfficherCommentairesEvenements(Boolean afficherCommentairesEvenements) {
		this.afficherCommentairesEvenements = afficherCommentairesEvenements;
	}

	public Boolean getAfficherCommentairePatrouille() {
		return afficherCommentairePatrouille;
	}

	public void setAfficherCommentairePatrouille(Boolean afficherCommentairePatrouille) {
		this.afficherCommentairePatrouille = afficherCommentairePatrouille;
	}

	/**
	 * Prints the title, header bean and row lists only; flags, labels and lengths are left out,
	 * and each list prints through its elements' toString, so an event whose photos were never set
	 * makes this throw.
	 */
	@Override
	public String toString() {
		return "SynthesePatrouilleBirt [titreDocument=" + titreDocument + ", synthesePatrouille=" + synthesePatrouille
				+ ", synthesePatrouilleReseauList=" + synthesePatrouilleReseauList
				+ ", synthesePatrouilleInterventionVHList=" + synthesePatrouilleInterventionVHList
				+ ", synthesePatrouilleEvenementList=" + synthesePatrouilleEvenementList + "]";
	}

}
