package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A road axis for "viabilité hivernale", holding primary and secondary sectors. Both lists are
 * non-null after either constructor, but the setters accept any list.
 */
public class AxeVH implements Serializable
{

	/**
	 * Keep this value unchanged while the serialized form stays compatible, or older serialized
	 * instances will fail to deserialize.
	 */
	private static final long serialVersionUID = -1835623681974429759L;

	int id;
	String nom;
	List<SecteurVH> secteurs;

	/**
	 * Cached count. It is refreshed only by addSecteur. setSecteurs and setNbSecteurs do not
	 * update it, so it can disagree with secteurs.size().
	 */
	int nbSecteurs;

	List<SecteurSecondaireVH> secteursSecondaire;

	/**
	 * Cached count. It is refreshed only by addSecteurSecondaire and is not updated by
	 * setSecteursSecondaire.
	 */
	int nbSecteursSecondaire;

	/* viabilité hivernale */
	String conditionCirculation = "";
	String etatChaussee = "";
	String intervention = "";
	/**
	 * Defaults to 0 when no value has been set.
	 */
	int precipitation = 0;
	String remarques = "";
	
	/**
	 * Defaults to 0 when no value has been set.
	 */
	int ordre;


	public AxeVH()
	{
		super();
		id=0;
		nom = "";
		secteurs = new ArrayList<SecteurVH>();
		secteursSecondaire = new ArrayList<SecteurSecondaireVH>();
	}
	
	public AxeVH(int id, String nom)
	{
		super();
		this.id=id;
		this.nom = nom;
		secteurs = new ArrayList<SecteurVH>();
		secteursSecondaire = new ArrayList<SecteurSecondaireVH>();
		
	}


	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the nom
	 */
	public String getNom() {
		return nom;
	}

	/**
	 * @param nom the nom to set
	 */
	public void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * @return the secteurs
	 */
	public List<SecteurVH> getSecteurs() {
		return secteurs;
	}

	/**
	 * @param secteurs the secteurs to set
	 */
	public void setSecteurs(List<SecteurVH> secteurs) {
		this.secteurs = secteurs;
	}

	/**
	 * Recomputes the cache from the list size after each add, so it stays correct only while adds
	 * go through this method.
	 */
	public void addSecteur(SecteurVH secteur) {
		this.secteurs.add(secteur);
		this.nbSecteurs = this.secteurs.size();
	}
	
	public int getNbSecteurs() {
		return nbSecteurs;
	}

	public void setNbSecteurs(int nbSecteurs) {
		this.nbSecteurs = nbSecteurs;
	}

	/**
	 * The index is 0-based. An index outside the list throws IndexOutOfBoundsException.
	 */
	public SecteurVH getSecteur(int ti) {
		return secteurs.get(ti);
	}

	/**
	 * @return the secteursSecondaire
	 */
	public List<SecteurSecondaireVH> getSecteursSecondaire() {
		return secteursSecondaire;
	}

	/**
	 * @param secteursSecondaire the secteursSecondaire to set
	 */
	public void setSecteursSecondaire(List<SecteurSecondaireVH> secteursSecondaire) {
		this.secteursSecondaire = secteursSecondaire;
	}
	
	/**
	 * renvoie le secteur secondaire n° tsi/ATTENTION, il commence à 0 !!
	 */
	public SecteurSecondaireVH getSecteurSecondaire(int tsi) {
		// An index outside the list throws IndexOutOfBoundsException.
		return secteursSecondaire.get(tsi);
	}


	/**
	 * Keeps nbSecteursSecondaire equal to the list size after each add.
	 */
	public void addSecteurSecondaire(SecteurSecondaireVH secteur) {
		this.secteursSecondaire.add(secteur);
		this.nbSecteursSecondaire = this.secteursSecondaire.size();
	}
	
	public int getNbSecteursSecondaire() {
		return nbSecteursSecondaire;
	}

	public void setNbSecteursSecondaire(int nbSecteursSecondaire) {
		this.nbSecteursSecondaire = nbSecteursSecondaire;
	}

	/**
	 * @return the conditionCirculation
	 */
	public String getConditionCirculation() {
		return conditionCirculation;
	}

	/**
	 * @param conditionCirculation the conditionCirculation to set
	 */
	public void setConditionCirculation(String conditionCirculation) {
		this.conditionCirculation = conditionCirculation;
	}

	/**
	 * @return the etatChaussee
	 */
	public String getEtatChaussee() {
		return etatChaussee;
	}

	/**
	 * @param etatChaussee the etatChaussee to set
	 */
	public void setEtatChaussee(String etatChaussee) {
		this.etatChaussee = etatChaussee;
	}

	/**
	 * @return the intervention
	 */
	public String getIntervention() {
		return intervention;
	}

	/**
	 * @param intervention the intervention to set
	 */
	public void setIntervention(String intervention) {
		this.intervention = intervention;
	}

	/**
	 * @return the precipitation
	 */
	public int getPrecipitation() {
		return precipitation;
	}

	/**
	 * @param precipitation the precipitation to set
	 */
	public void setPrecipitation(int precipitation) {
		this.precipitation = precipitation;
	}

	/**
	 * @return the ordre
	 */
	public int getOrdre() {
		return ordre;
	}

	/**
	 * @param ordre the ordre to set
	 */
	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	/**
	 * @return the remarques
	 */
	public String getRemarques() {
		return remarques;
	}

	/**
	 * @param remarques the remarques to set
	 */
	public void setRemarques(String remarques) {
		this.remarques = remarques;
	}
	
	
}
