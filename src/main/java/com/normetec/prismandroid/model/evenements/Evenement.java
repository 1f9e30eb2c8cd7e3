/*
 * Holds one event's state: identifiers, timestamps, workflow flags, a validation state with an
 * optional error message, and a ValeurNature carrying field values and the location. Both
 * constructors call genereId, so each new instance gets a srid and a rid identifier built from one
 * shared hash, which getIdUnique joins. Creation and update times are read from the clock when the
 * object is built; every other property is set by callers. Being Serializable, an instance can be
 * written out only if its non-null references, such as valeurNature and mainCourante, are
 * serializable as well.
 */
package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class Evenement implements Serializable {

	private boolean evenementPrincipalHorsFiltre = false;

	/**
	 * These are the values used for etat; every new instance starts at ETAT_NON_VALIDE, and
	 * setEtat stores any int without checking it against these three.
	 */
	public static final int ETAT_NON_VALIDE = 1;

	public static final int ETAT_VALIDE = 2;

	public static final int ETAT_ERREUR = 3;

	public Evenement(ValeurNature valeurNature) {
		super();
		this.valeurNature = valeurNature;
		// Java runs the field initialisers right after super() and before this call, so
		// dateCreation and dateMaj are already stamped when the identifiers are generated.
		genereId();
	}

	public Evenement() {
		super();
		genereId();
	}

	/**
	 * Both identifiers hash the current time in milliseconds together with a random UUID, so two
	 * events created in the same millisecond still get distinct identifiers. The two identifiers
	 * share the same hash.
	 */
	public void genereId() {
		String hash = MetierCommun.md5(System.currentTimeMillis() + "-" + UUID.randomUUID());
		idSituation = "srid" + hash;
		idReference = "rid" + hash;
	}

	/**
	 * A fixed value lets objects serialized earlier still be read back after compatible field
	 * changes; changing it makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 7830539741464572491L;

	private int kEventid;

	/**
	 * dateCreation and dateMaj are epoch milliseconds read separately at construction, so they can
	 * differ by a millisecond; dateFin stays 0 until set.
	 */
	private long dateCreation = System.currentTimeMillis();

	private long dateMaj = System.currentTimeMillis();

	private long dateFin;

	private String idSituation;

	private String idReference;

	private String codeEvenement;

	private int numVersion;

	private String district;

	private String cei;

	private boolean termine;

	private MainCourante mainCourante;

	private boolean lu;

	private int etat = ETAT_NON_VALIDE;

	private int urgence;

	/**
	 * setErreur and setEtat are independent: storing a message does not switch etat to
	 * ETAT_ERREUR, and the reverse holds too.
	 */
	private String erreur = null;

	private boolean publie;

	private String codeUtilisateur;

	private boolean previsionnel;

	private boolean programme;

	private boolean annule;

	private ValeurNature valeurNature;

	private int type = 1;

	private int idCreateur;

	/**
	 * Starts as an empty Vector, whose methods are synchronized; getPhotos returns this live list,
	 * so adding to it changes the event, and setPhotos replaces the reference.
	 */
	private List<String> photos = new Vector<String>();
	
	private boolean traite;

	public ValeurNature getValeurNature() {
		return valeurNature;
	}

	public void setValeurNature(ValeurNature valeurNature) {
		this.valeurNature = valeurNature;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	public long getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(long dateCreation) {
		this.dateCreation = dateCreation;
	}

	public String getIdSituation() {
		return idSituation;
	}

	public void setIdSituation(String idSituation) {
		this.idSituation = idSituation;
	}

	public String getIdReference() {
		return idReference;
	}

	public void setIdReference(String idReference) {
		this.idReference = idReference;
	}

	/**
	 * Delegates to valeurNature, so it throws NullPointerException when the no-argument
	 * constructor was used and setValeurNature has not been called yet.
	 */
	public ValeurChampLocalisation getLocalisation() {
		return valeurNature.getLocalisation();
	}

	public int getNumVersion() {
		return numVersion;
	}

	public void setNumVersion(int numVersion) {
		this.numVersion = numVersion;
	}

	public String getErreur() {
		return erreur;
	}

	public void setErreur(String erreur) {
		this.erreur = erreur;
	}

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}

	public boolean isTermine() {
		return termine;
	}

	public void setTermine(boolean termine) {
		this.termine = termine;
	}

	/**
	 * For a hash h from genereId this gives srid followed by h, a dash, then rid followed by h.
	 * The result changes if genereId or either id setter runs again.
	 */
	public String getIdUnique() {
		return idSituation + "-" + idReference;
	}

	public String getCodeUtilisateur() {
		return codeUtilisateur;
	}

	public void setCodeUtilisateur(String codeUtilisateur) {
		this.codeUtilisateur = codeUtilisateur;
	}

	public MainCourante getMainCourante() {
		return mainCourante;
	}

	public void setMainCourante(MainCourante mainCourante) {
		this.mainCourante = mainCourante;
	}

	public boolean isLu() {
		return lu;
	}

	public void setLu(boolean lu) {
		this.lu = lu;
	}

	public int getkEventid() {
		return kEventid;
	}

	public void setkEventid(int kEventid) {
		this.kEventid = kEventid;
	}

	public long getDateMaj() {
		return dateMaj;
	}

	public void setDateMaj(long dateMaj) {
		this.dateMaj = dateMaj;
	}

	public boolean isPublie() {
		return publie;
	}

	public void setPublie(boolean publie) {
		this.publie = publie;
	}

	public boolean isPrevisionnel() {
		return previsionnel;
	}

	public void setPrevisionnel(boolean previsionnel) {
		this.previsionnel = previsionnel;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCei() {
		return cei;
	}

	public void setCei(String cei) {
		this.cei = cei;
	}

	public String getCodeEvenement() {
		return codeEvenement;
	}

	public void setCodeEvenement(String codeEvenement) {
		this.codeEvenement = codeEvenement;
	}

	public long getDateFin() {
		return dateFin;
	}

	public void setDateFin(long dateFin) {
		this.dateFin = dateFin;
	}

	public boolean isProgramme() {
		return programme;
	}

	public void setProgramme(boolean programme) {
		this.programme = programme;
	}

	public int getUrgence() {
		return urgence;
	}

	public void setUrgence(int urgence) {
		this.urgence = urgence;
	}

	public boolean isAnnule() {
		return annule;
	}

	public void setAnnule(boolean annule) {
		this.annule = annule;
	}

	@Override
	public String toString() {
		// Lists most fields, but leaves out photos, type, idCreateur, traite and
		// evenementPrincipalHorsFiltre; mainCourante and valeurNature appear through their own
		// toString.
		return "Evenement [kEventid=" + kEventid + ", dateCreation=" + dateCreation + ", dateMaj=" + dateMaj + ", dateFin=" + dateFin + ", idSituation="
				+ idSituation + ", idReference=" + idReference + ", codeEvenement=" + codeEvenement + ", numVersion=" + numVersion + ", district=" + district + ", cei="
				+ cei + ", termine=" + termine + ", mainCourante=" + mainCourante + ", lu=" + lu + ", etat=" + etat + ", urgence=" + urgence + ", erreur=" + erreur
				+ ", publie=" + publie + ", codeUtilisateur=" + codeUtilisateur + ", previsionnel=" + previsionnel + ", programme=" + programme + ", annule=" + annule
				+ ", valeurNature=" + valeurNature + "]";
	}

	/**
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            type à définir
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return idCreateur
	 */
	public int getIdCreateur() {
		return idCreateur;
	}

	/**
	 * @param idCreateur
	 *            idCreateur à définir
	 */
	public void setIdCreateur(int idCreateur) {
		this.idCreateur = idCreateur;
	}

	/**
	 * @return traite
	 */
	public boolean isTraite() {
		return traite;
	}

	/**
	 * @param traite
	 *            traite à définir
	 */
	public void setTraite(boolean traite) {
		this.traite = traite;
	}

	/**
	 * @return evenementPrincipalHorsFiltre
	 */
	public boolean isEvenementPrincipalHorsFiltre() {
		return evenementPrincipalHorsFiltre;
	}

	/**
	 * @param evenementPrincipalHorsFiltre
	 *            evenementPrincipalHorsFiltre à définir
	 */
	public void setEvenementPrincipalHorsFiltre(boolean evenementPrincipalHorsFiltre) {
		this.evenementPrincipalHorsFiltre = evenementPrincipalHorsFiltre;
	}

	

}
