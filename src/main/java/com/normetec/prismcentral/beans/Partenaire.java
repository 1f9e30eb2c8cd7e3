/*
 * Holds the settings of one exchange partner: the remote server and its login, proxy settings,
 * local directories for archive, previous state and reception, file patterns, the exchange format
 * and the way data is sent. Beyond plain accessors, a few methods derive answers from these
 * values. The is... predicates read typeEmission and formatEchange, aExtenstionTemp reads the
 * normalised temporary extension, and getRepArchivageImport builds a path from the archive
 * directory. Nothing here connects or transfers; callers read the values and act on them.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

public class Partenaire {
	public static final String TYPE_WS_AXIONE = "WS_AXIONE";
	public static final String TYPE_WS_CD19 = "WS_CD19";

	private String repArchivage;
	private String cheminServeur;
	private String libelle;
	private String patternFichier;
	private String modeTransfert;
	private String formatEchange;
	private String repSituationPrecedente;
	private String id = null;
	/**
	 * This class attaches no meaning to the values of partenaireActif and useProxy: they are plain
	 * ints stored as given, so any test of them lives with the caller.
	 */
	private int partenaireActif;
	private int portServeur;
	private int nbConnexions;
	private int nbTentative;
	private int useProxy;
	private String modeConnexion;
	private int delaiTraitement;
	private String description;
	private String nomServeur;
	private String login;
	private String password;
	private String modeProxy;
	private String adresseProxy;
	private String utilisateurProxy;
	private String passwordProxy;
	private String portProxy;
	private String repDepotFtp;
	private Date dernierTransfert;
	/**
	 * Defaults to MAIL, so isMail() is true and isFTP() false on a new instance until
	 * setTypeEmission is called.
	 */
	private EnumTypeEmission typeEmission = EnumTypeEmission.MAIL;

	/**
	 * Extension temporaire des fichiers sur le ftp, toujours préfixée d'un point.
	 */
	private String ftpExtensionTemporaire;

	private String repertoireReception;

	private String pattenFichierReception;

	private String eMail;
	
	private String parametres;

	public static  enum EnumTypeEmission {
		FTP, MAIL, WEBSERVICE, NON
	};

	public String getId() {
		return id;
	}

	public void setId(String pId) {
		id = pId;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String pLibelle) {
		libelle = pLibelle;
	}

	public String getCheminServeur() {
		return cheminServeur;
	}

	public void setCheminServeur(String pCheminServeur) {
		cheminServeur = pCheminServeur;
	}

	public String getPatternFichier() {
		return patternFichier;
	}

	public void setPatternFichier(String pPatternFichier) {
		patternFichier = pPatternFichier;
	}

	public String getRepSituationPrecedente() {
		return repSituationPrecedente;
	}

	public void setRepSituationPrecedente(String pRepSituationPrecedente) {
		repSituationPrecedente = pRepSituationPrecedente;
	}

	public String getRepArchivage() {
		return repArchivage;
	}

	public void setRepArchivage(String pRepArchivage) {
		repArchivage = pRepArchivage;
	}

	public String getModeTransfert() {
		return modeTransfert;
	}

	public void setModeTransfert(String pModeTransfert) {
		modeTransfert = pModeTransfert;
	}

	public String getFormatEchange() {
		return formatEchange;
	}

	public void setFormatEchange(String pFormatEchange) {
		formatEchange = pFormatEchange;
	}

	public int getPartenaireActif() {
		return partenaireActif;
	}

	public void setPartenaireActif(int pPartenaireActif) {
		partenaireActif = pPartenaireActif;
	}

	public int getPortServeur() {
		return portServeur;
	}

	public void setPortServeur(int pPortServeur) {
		portServeur = pPortServeur;
	}

	public int getNbConnexions() {
		return nbConnexions;
	}

	public void setNbConnexions(int pNbConnexions) {
		nbConnexions = pNbConnexions;
	}

	public int getNbTentative() {
		return nbTentative;
	}

	public void setNbTentative(int pNbTentative) {
		nbTentative = pNbTentative;
	}

	public int getUseProxy() {
		return useProxy;
	}

	public void setUseProxy(int pUseProxy) {
		useProxy = pUseProxy;
	}

	public String getModeConnexion() {
		return modeConnexion;
	}

	public void setModeConnexion(String pModeConnexion) {
		modeConnexion = pModeConnexion;
	}

	public int getDelaiTraitement() {
		return delaiTraitement;
	}

	public void setDelaiTraitement(int pDelaiTraitement) {
		delaiTraitement = pDelaiTraitement;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String pDescription) {
		description = pDescription;
	}

	public String getNomServeur() {
		return nomServeur;
	}

	public void setNomServeur(String pNomServeur) {
		nomServeur = pNomServeur;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String pLogin) {
		login = pLogin;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String pPassword) {
		password = pPassword;
	}

	public String getModeProxy() {
		return modeProxy;
	}

	public void setModeProxy(String pModeProxy) {
		modeProxy = pModeProxy;
	}

	public String getAdresseProxy() {
		return adresseProxy;
	}

	public void setAdresseProxy(String pAdresseProxy) {
		adresseProxy = pAdresseProxy;
	}

	public String getPortProxy() {
		return portProxy;
	}

	public void setPortProxy(String pPortProxy) {
		portProxy = pPortProxy;
	}

	public String getRepDepotFtp() {
		return repDepotFtp;
	}

	public void setRepDepotFtp(String pRepDepotFtp) {
		repDepotFtp = pRepDepotFtp;
	}

	public String getUtilisateurProxy() {
		return utilisateurProxy;
	}

	public void setUtilisateurProxy(String pUtilisateurProxy) {
		utilisateurProxy = pUtilisateurProxy;
	}

	public String getPasswordProxy() {
		return passwordProxy;
	}

	public void setPasswordProxy(String pPasswordProxy) {
		passwordProxy = pPasswordProxy;
	}

	public void setDernierTransfert(Date pDernierTransfert) {
		dernierTransfert = pDernierTransfert;
	}

	public Date getDernierTransfert() {
		return dernierTransfert;
	}

	public String getFtpExtensionTemporaire() {
		return ftpExtensionTemporaire;
	}

	public void setFtpExtensionTemporaire(String extension) {
		// Normalises the value so it always starts with a dot: "tmp" becomes ".tmp", ".tmp" stays
		// ".tmp", and null or "" become "". Until this setter runs the field is null, which is why
		// aExtenstionTemp also checks for null.
		if (extension == null || extension.equals(""))
			this.ftpExtensionTemporaire = "";
		else {
			String point = extension.startsWith(".") ? "" : ".";
			this.ftpExtensionTemporaire = point + extension;
		}
	}
	
	/**
	 * True only when an extension is set: null, "" and the two-quote string "''" all count as
	 * none.
	 */
	public boolean aExtenstionTemp() {
		return ftpExtensionTemporaire != null && !ftpExtensionTemporaire.equals("") && !ftpExtensionTemporaire.equals("''");
	}

	public String getRepertoireReception() {
		return repertoireReception;
	}

	public void setRepertoireReception(String repertoireReception) {
		this.repertoireReception = repertoireReception;
	}

	public String getPattenFichierReception() {
		return pattenFichierReception;
	}

	public void setPattenFichierReception(String pattenFichierReception) {
		this.pattenFichierReception = pattenFichierReception;
	}

	/**
	 * Appends "/import/" to the archive directory, e.g. "/data/arch" gives "/data/arch/import/".
	 * The result always ends with a slash, and a trailing slash already on repArchivage is kept,
	 * giving a double slash.
	 */
	public String getRepArchivageImport() {
		return repArchivage + "/import/";
	}

	public EnumTypeEmission getTypeEmission() {
		return typeEmission;
	}

	public void setTypeEmission(EnumTypeEmission typeEmission) {
		this.typeEmission = typeEmission;
	}
	
	/**
	 * isFTP and isMail compare typeEmission only and ignore formatEchange.
	 */
	public boolean isFTP(){
		return typeEmission.equals(EnumTypeEmission.FTP);
	}
	public boolean isMail(){
		return typeEmission.equals(EnumTypeEmission.MAIL);
	}
	
	/**
	 * Needs both conditions: emission by WEBSERVICE and formatEchange exactly "XML_SERPEVH". A
	 * web-service partner with another format gives false. The format test runs only once the
	 * emission test has passed, because && stops at the first false.
	 */
	public boolean isWSTipi(){
		return typeEmission.equals(EnumTypeEmission.WEBSERVICE) && this.formatEchange.equals("XML_SERPEVH");
	}

	/**
	 * Case-sensitive match on the format: "CSV" or "XML" give true, while "csv" or a null format
	 * give false.
	 */
	public boolean isTypeEchangeFichier(){
		return formatEchange!=null && (formatEchange.equals("CSV") || formatEchange.equals("XML"));
	}
	
	/**
	 * Same null-tolerant, case-sensitive test as isTypeEchangeFichier, for the single value "BDD".
	 * A partner can pass at most one of the two.
	 */
	public boolean isTypeEchangeBDD(){
		return formatEchange!=null && formatEchange.equals("BDD");
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public String getParametres() {
		return parametres;
	}

	public void setParametres(String parametres) {
		this.parametres = parametres;
	}
	


}
