package com.normetec.prismcentral.beans;

/**
 * Bean Commentaire Mcig
 */
public class CommentaireMCIG {

	/** Identifiant du commentaire mcig */
	private String comMcigId;

	/** Commentaire mcig */
	private String phrComMcig;

	/** Date et heure du commentaire */
	private String dateHeureCom;

	/** Identifiant de la mcig */
	private String mcigId;

	/** Libellé de la maincourante */
	private String libelleMaincourante;

	/** nom opérateur */
	private String nom;

	/** SNA PMV */
	private String sna;

	/** Date de la période */
	private String dateCom;

	/** Heure de la période */
	private String heureCom;

	/**
	 * Event identifier; it holds 0 until setIdEvenement is called.
	 */
	private long idEvenement;

	/**
	 * Post type identifier; it holds 0 until set.
	 */
	private int idTypePoste;

	/**
	 * Team member name, stored as given with no checks.
	 */
	private String equipier;

	
	
	/**
	 * Returns null unless setEquipier has been called.
	 */
	public String getEquipier() {
		return equipier;
	}

	public void setEquipier(String equipier) {
		this.equipier = equipier;
	}

	public int getIdTypePoste() {
		return idTypePoste;
	}

	public void setIdTypePoste(int idTypePoste) {
		this.idTypePoste = idTypePoste;
	}

	/**
	 * dateHeureCom is kept separately from dateCom and heureCom. Nothing here keeps the three
	 * consistent, so callers must set each one they rely on.
	 */
	public String getDateHeureCom() {
		return dateHeureCom;
	}

	public void setDateHeureCom(String dateHeureCom) {
		this.dateHeureCom = dateHeureCom;
	}

	public String getDateCom() {
		return dateCom;
	}

	public void setDateCom(String dateCom) {
		this.dateCom = dateCom;
	}

	public String getHeureCom() {
		return heureCom;
	}

	public void setHeureCom(String heureCom) {
		this.heureCom = heureCom;
	}

	/**
	 * Affecte un Commentaire mcig
	 * 
	 * @param phrComMcig
	 *            Commentaire
	 */
	public void setPhrComMcig(final String phrComMcig) {
		this.phrComMcig = phrComMcig;
	}

	/**
	 * Récupère Commentaire mcig
	 * 
	 * @return phrComMcig Commentaire
	 */
	public String getPhrComMcig() {
		return this.phrComMcig;
	}

	/**
	 * Affecte l'identifiant d'une mcig
	 * 
	 * @param mcigId
	 *            Identifiant mcig
	 */
	public void setMcigId(final String mcigId) {
		this.mcigId = mcigId;
	}

	/**
	 * Récupère Identifiant mcig
	 * 
	 * @return mcigId Identifiant mcig
	 */
	public String getMcigId() {
		return this.mcigId;
	}

	/**
	 * Affecte un identifiant de commentaire mcig
	 * 
	 * @param ComMcigId
	 *            Identifiant commentaire mcig
	 */
	public void setComMcigId(final String ComMcigId) {
		this.comMcigId = ComMcigId;
	}

	/**
	 * Récupère un identifiant de commentaire mcig
	 * 
	 * @return ComMcigId Identifiant commentaire mcig
	 */
	public String getComMcigId() {
		return this.comMcigId;
	}

	/**
	 * Affecte un Libelle de Maincourante
	 * 
	 * @param libelleMaincourante
	 *            Libelle maincourante
	 */
	public void setLibelleMaincourante(final String libelleMaincourante) {
		this.libelleMaincourante = libelleMaincourante;
	}

	/**
	 * Récupère un Libelle de Maincourante
	 * 
	 * @return libelleMaincourante Libelle maincourante
	 */
	public String getLibelleMaincourante() {
		return this.libelleMaincourante;
	}

	/**
	 * Récupère sna
	 * 
	 * @return sna SNA PMV
	 */
	public String getSna() {
		return this.sna;
	}

	/**
	 * Affecte un SNA PMV
	 * 
	 * @param sna
	 *            SNA PMV
	 */
	public void setSna(final String sna) {
		this.sna = sna;
	}

	/**
	 * Récupère un nom
	 * 
	 * @return nom nom operateur
	 */
	public String getNom() {
		return this.nom;
	}

	/**
	 * Affecte un nom
	 * 
	 * @param nom
	 *            Nom
	 */
	public void setNom(final String nom) {
		this.nom = nom;
	}

	/**
	 * @return idEvenement
	 */
	public long getIdEvenement() {
		return idEvenement;
	}

	/**
	 * @param idEvenement
	 */
	public void setIdEvenement(long idEvenement) {
		this.idEvenement = idEvenement;
	}

}
