/*
 * Represents one road section (it extends Troncon) with a current condition code, a previous code
 * and a set of weather and pavement fields that start at "NR". The current code lives in the
 * status field and is reached through getCode, getStatus and getCch, while the previous code is
 * cch2. calculerTendance ranks these two codes to set tendanceCC. updateBarreauVH merges a newer
 * instance into this one and raises the misAJour flag on any change. estDateValide decides whether
 * majDate has expired, using either the per-record duree in hours or a caller-supplied delay.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.IDonneeVH;

import java.util.Date;
import java.util.Vector;

public class BarreauVH extends com.normetec.prismandroid.model.Troncon implements IDonneeVH
{
	// Constantes
	private static final long	serialVersionUID	= 4282508631910711021L;

	// Attributs
	
	//status
	public static final String STATUS_C1="C1";
	//status
	public static final String STATUS_C2="C2";
	//status
	public static final String STATUS_C3="C3";
	//status
	public static final String STATUS_C4="C4";

	//status
	public static final String STATUS_NR="NR";
	
	/**
	 * This is the default value of sens, so a new instance is not one-way. estSensUnique treats
	 * every other value as one-way, including the positive and negative constants below.
	 */
	private static String SENS_DOUBLE = "les 2 sens";

	private static String SENS_POSITIF = "positif";

	private static String SENS_NEGATIF = "negatif";
	
	
	/**
	 * Identifier used by getTronconID, toString and toStringArray. It is separate from the
	 * inherited getId, which BarreauVHHisto.equals and BulletinInforouteLigne.equals compare
	 * against.
	 */
	private String tronconID;
	// Code
	private String status;
	
	// Mise à jour
	private Date majDate;

	// Pour traitement
	private String idGroupe;
	
	/*
	 * Id du groupe vh dans le fichier de la DIR
	 */
	private String mcig;
	
	// Catégorie
	private String libelle;
	
	// Pour paramétrage
	private String croisement1;
	
	// Pour paramétrage
	private String croisement2;
	
	// centre
	private String centre;

	// Id du patrouilleur
	private String idPatrouilleur;
	
	// Caractérise la tendance du CC
	private String tendanceCC="NR";
	
	// Mise à jour
	private Date majDateServeur;

	// Mise à jour
	private int majIdPartenaire = -1;

	// Etat traitement
	private String traitement = "NR";

	// Etat météo
	private String meteo = "NR";

	// Commentaire
	private String commentaire;

	// Etat equipements
	private String equipements = "NR";

	// Etat chaussée
	private String etatChaussee = "NR";

	// Etat temperature
	private String temperature = "NR";

	// Etat vent
	private String vent = "NR";

	// Commentaire interne
	private String commentaireInterne;
	
	// Code CCH2 qui est une impression du message précédent
	private String cch2;

	// Sens de circulation
	private String sens = SENS_DOUBLE;
	
	// Durée de validité de la donnée
	private int duree=2;

	private String delegation;

	
	private boolean publie=false;

	// Vrai si la valeur vient d'être mise à jour
	private boolean misAJour=false;
	
	private static final String TAG_LOGCAT = "BarreauVH";
	
	public BarreauVH()
	{
		super();
	}

	public boolean isPublie()
	{
		return publie;
	}

	public void setPublie(boolean publie)
	{
		this.publie = publie;
	}

	/**
	 * getIdParent and getIdGroupe read the same idGroupe field, and both setters overwrite it, so
	 * the two names always agree.
	 */
	public String getIdParent()
	{
		return idGroupe;
	}

	public void setIdParent(String idParent)
	{
		this.idGroupe = idParent;
	}

	public String getLibelle()
	{
		return libelle;
	}

	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
	}

	/**
	 * getCode, getStatus and getCch all return the single status field, and their setters all
	 * overwrite it. calculerTendance and updateBarreauVH reach it through the cch name.
	 */
	public String getCode()
	{
		return status;
	}

	public void setCode(String code)
	{
		this.status = code;
	}
	
	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public Date getMajDate()
	{
		return majDate;
	}

	public void setMajDate(Date majDate)
	{
		this.majDate = majDate;
	}

	public String getIdGroupe()
	{
		return idGroupe;
	}

	public void setIdGroupe(String idGroupe)
	{
		this.idGroupe = idGroupe;
	}

	public String getCroisement1()
	{
		return croisement1;
	}

	public void setCroisement1(String croisement1)
	{
		this.croisement1 = croisement1;
	}

	public String getCroisement2()
	{
		return croisement2;
	}

	public void setCroisement2(String croisement2)
	{
		this.croisement2 = croisement2;
	}

	public String getCentre()
	{
		return centre;
	}

	public void setCentre(String centre)
	{
		this.centre = centre;
	}

	public String getIdPatrouilleur()
	{
		return idPatrouilleur;
	}

	public void setIdPatrouilleur(String idPatrouilleur)
	{
		this.idPatrouilleur = idPatrouilleur;
	}
	
	@Override
	public String getCch2()
	{
		return cch2;
	}

	@Override
	public void setCch2(String cch2)
	{
		this.cch2 = cch2;
	}
	
	@Override
	public String getCch()
	{
		return status;
	}

	@Override
	public void setCch(String cch)
	{
		this.status = cch;
	}

	public boolean estMisAJour()
	{
		return misAJour;
	}

	public Date getMajDateServeur()
	{
		return majDateServeur;
	}

	public void setMajDateServeur(Date majDateServeur)
	{
		this.majDateServeur = majDateServeur;
	}

	/**
	 * Creates the inherited xs vector on the first call and then appends one coordinate array per
	 * call. ys grows separately through addGeomY, and nothing here keeps the two vectors the same
	 * length.
	 */
	public void addGeomX(double[] geomX)
	{
		if (this.xs == null)
			this.xs = new Vector<double[]>();
		this.xs.add(geomX);
	}

	public void addGeomY(double[] geomY)
	{
		if (this.ys == null)
			this.ys = new Vector<double[]>();
		this.ys.add(geomY);
	}

	public int getMajIdPartenaire()
	{
		return majIdPartenaire;
	}

	public void setMajIdPartenaire(int majIdPartenaire)
	{
		this.majIdPartenaire = majIdPartenaire;
	}

	@Override
	public String toString()
	{
		// Reads the inherited x and y fields, not the xs and ys vectors filled by addGeomX and
		// addGeomY.
		return "Troncon: "+this.tronconID+"\n\tStatus: "+this.status+"\n\tMaj: "+this.majDate+"\n\t"+this.x+" / "+y;
	}

	@Override
	public String getTronconID() {
		return tronconID;
	}

	@Override
	public void setTronconID(String tronconID) {
		this.tronconID = tronconID;
	}

	@Override
	public String getTendanceCC() {
		return tendanceCC;
	}

	@Override
	public void setTendanceCC(String tendanceCC) {
		this.tendanceCC = tendanceCC;
	}

	@Override
	public String getTraitement() {
		return traitement;
	}

	@Override
	public void setTraitement(String traitement) {
		this.traitement = traitement;
	}

	@Override
	public String getMeteo() {
		return meteo;
	}

	@Override
	public void setMeteo(String meteo) {
		this.meteo = meteo;
	}

	@Override
	public String getCommentaire() {
		return commentaire;
	}

	@Override
	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	@Override
	public String getEquipements() {
		return equipements;
	}

	@Override
	public void setEquipements(String equipements) {
		this.equipements = equipements;
	}

	@Override
	public String getEtatChaussee() {
		return etatChaussee;
	}

	@Override
	public void setEtatChaussee(String etatChaussee) {
		this.etatChaussee = etatChaussee;
	}

	@Override
	public String getTemperature() {
		return temperature;
	}

	@Override
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	@Override
	public String getVent() {
		return vent;
	}

	@Override
	public void setVent(String vent) {
		this.vent = vent;
	}

	@Override
	public String getCommentaireInterne() {
		return commentaireInterne;
	}

	@Override
	public void setCommentaireInterne(String commentaireInterne) {
		this.commentaireInterne = commentaireInterne;
	}

	@Override
	public String getSens()
	{
		return sens;
	}

	@Override
	public void setSens(String sens)
	{
		this.sens=sens;
	}

	@Override
	public int getDuree()
	{
		return duree;
	}

	@Override
	public void setDuree(int duree)
	{
		this.duree=duree;
	}

	public String getDelegation()
	{
		return delegation;
	}

	public void setDelegation(String delegation)
	{
		this.delegation=delegation;
	}
	
	/**
	 * Ranks codes in the order NR, C1, C2, C3, with any other value ranking highest. It sets EGAL
	 * when cch equals cch2, PLUS when cch ranks above cch2, and MOINS otherwise. For example, cch
	 * C2 and cch2 C1 gives PLUS, and cch C1 and cch2 C3 gives MOINS. cch must be non-null because
	 * equals is called on it first.
	 */
	public void calculerTendance() {
		if (this.getCch().equals(this.getCch2())) {
			this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
		} else {
			// A current NR ranks lowest, so once the equal case is excluded, any different
			// previous code makes the trend MOINS.
			if (ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue().equals(this.getCch())) {
				this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.MOINS.getValue());
			} else if (ConstantesPrismCommun.EnumVHTypeCCH.C1.getValue().equals(this.getCch())) {
				if (ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue().equals(this.getCch2())){
					this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.PLUS.getValue());
				} else {
					this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.MOINS.getValue());
				}
			} else if (ConstantesPrismCommun.EnumVHTypeCCH.C2.getValue().equals(this.getCch())) {
				if (ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue().equals(this.getCch2()) || ConstantesPrismCommun.EnumVHTypeCCH.C1.getValue().equals(this.getCch2())){
					this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.PLUS.getValue());
				} else {
					this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.MOINS.getValue());
				}
			} else if (ConstantesPrismCommun.EnumVHTypeCCH.C3.getValue().equals(this.getCch())) {
				if (ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue().equals(this.getCch2()) || ConstantesPrismCommun.EnumVHTypeCCH.C1.getValue().equals(this.getCch2()) || ConstantesPrismCommun.EnumVHTypeCCH.C2.getValue().equals(this.getCch2())){
					this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.PLUS.getValue());
				} else {
					this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.MOINS.getValue());
				}
			} else {
				this.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.PLUS.getValue());
			}
		}
	}
	
	/**
	 * Returns a two-element array in the order troncon id, status.
	 */
	public String[] toStringArray() {
		return new String[]{tronconID, status};
	}
	
	/**
	 * @param misAJour the misAJour to set
	 */
	public void setMisAJour(boolean misAJour) {
		this.misAJour = misAJour;
	}
	
	public boolean estSensUnique() {
		return !this.sens.equals(SENS_DOUBLE);
	}
	
	/**
	 * Indique si la date de la donnée est valide (non expirée)
	 * @param utiliserDuree  si vrai, utilise la durée de la donnée (en heures) pour la validité
	 * @param delaiMax délai max en millisecondes, utilisé si utiliserDuree est faux
	 * @return true si la donnée n'a pas expirée
	 */
	public boolean estDateValide(boolean utiliserDuree, long delaiMax) {
		// A null majDate is never treated as expired, so the method returns true.
		Date majDate = this.getMajDate();
		if (majDate != null) {
			Date dateReference = new Date();
			if (utiliserDuree) {
				int nbHeures = this.getDuree();
				// With the default duree of 2, the limit is 2*60*60*1000 = 7,200,000 ms. An update
				// made 3 hours ago is 10,800,000 ms old and returns false. The comparison is
				// strict, so an age exactly equal to the limit is still valid.
				if (dateReference.getTime()-majDate.getTime() > nbHeures*60*60*1000) {
					 return false;
				}
			} else if (dateReference.getTime()-majDate.getTime() > delaiMax)
				return false;
		}
		return true;
	}

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}
	
	/**
	 * Copies the codes, weather, pavement, equipment, treatment and comment fields from the given
	 * instance where they differ. It sets misAJour to true on any change but never clears it, so
	 * the caller must reset it with setMisAJour(false). tendanceCC, the dates and the identifiers
	 * are left untouched.
	 */
	public void updateBarreauVH(BarreauVH barreauVH){
		// equals is called on this instance's status and cch2 but on the incoming meteo,
		// temperature, vent, etatChaussee, equipements and traitement, so those particular values
		// must be non-null on the matching side.
		if(!this.status.equals(barreauVH.status)){
			this.setCch( barreauVH.status);
			this.setMisAJour(true);
		}

		if(!this.cch2.equals(barreauVH.cch2)){
			this.setCch2( barreauVH.cch2);
			this.setMisAJour(true);
		}
		
		// Copied only when the incoming value differs from the current one.
		if(!barreauVH.meteo.equals(this.meteo)){
			this.setMeteo( barreauVH.meteo);
			this.setMisAJour(true);
		}
		
		if(!barreauVH.temperature.equals(this.temperature)){
			this.setTemperature( barreauVH.temperature);
			this.setMisAJour(true);
		}
		
		if(!barreauVH.vent.equals(this.vent)){
			this.setVent( barreauVH.vent);
			this.setMisAJour(true);
		}
		
		if(!barreauVH.etatChaussee.equals(this.etatChaussee)){
			this.setEtatChaussee( barreauVH.etatChaussee);
			this.setMisAJour(true);
		}
		
		if(!barreauVH.equipements.equals(this.equipements)){
			this.setEquipements( barreauVH.equipements);
			this.setMisAJour(true);
		}
		
		if(!barreauVH.traitement.equals(this.traitement)){
			this.setTraitement( barreauVH.traitement);
			this.setMisAJour(true);
		}
		// Comments are only copied when the incoming value is non-null and differs, so a null
		// never overwrites.
		if(barreauVH.commentaireInterne != null &&!barreauVH.commentaireInterne.equals(this.commentaireInterne)){
			this.setCommentaireInterne( barreauVH.commentaireInterne);
			this.setMisAJour(true);
		}
		if(barreauVH.commentaire != null &&!barreauVH.commentaire.equals(this.commentaire)){
			this.setCommentaire( barreauVH.commentaire);
			this.setMisAJour(true);
		}
	}

}
