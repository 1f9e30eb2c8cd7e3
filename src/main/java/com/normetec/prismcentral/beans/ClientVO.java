/*
 * Holds the settings and run state of one client: identifier, URL, service name, file path,
 * timings, converter class name, credentials, road zone and a synchronisation date. The running
 * flag switches getTempo between the plain scrutation delay and that delay multiplied by the
 * keep-alive factor. Both constructors set the same defaults first, and the second then overwrites
 * seven of them from its arguments.
 */
package com.normetec.prismcentral.beans;

public class ClientVO {

	/**
	 * Values for etatClient: false means stopped, true means running.
	 */
	public static final boolean ETAT_ARRET = false;

	public static final boolean ETAT_MARCHE = true;

	private String identifiant;

	private String url;

	private String WSDDServiceName;

	private int tempoKeepAlive;

	/**
	 * tempoScrutation is a long and tempoKeepAlive an int; getTempo combines them.
	 */
	private long tempoScrutation;

	private int timeOutUrl;

	private boolean etatClient;

	private String cheminFichiers;

	private long period;

	private boolean init;

	private String classeConvertisseur;

	private String user;

	private String password;

	private String zoneRoutiere;

	/**
	 * Starts at -1 in both constructors, a value distinct from any real epoch timestamp after
	 * 1970.
	 */
	private long dateSynchro;

	/**
	 * Defaults: stopped state, init true, dateSynchro -1, numbers 0 and strings null.
	 */
	public ClientVO() {
		this.identifiant = null;
		this.url = null;
		this.WSDDServiceName = null;
		this.tempoKeepAlive = 0;
		this.tempoScrutation = 0L;
		this.timeOutUrl = 0;
		this.etatClient = ETAT_ARRET;
		this.cheminFichiers = null;
		this.period = 0L;
		this.init = true;
		this.classeConvertisseur = null;
		this.user = null;
		this.password = null;
		this.zoneRoutiere = null;
		this.dateSynchro = -1l;
	}

	/**
	 * After the defaults, only the seven arguments are applied; period, init, the converter, the
	 * credentials, the zone and dateSynchro keep their default values.
	 */
	public ClientVO(final String identifiant, final String url, final String WSDDServiceName, final String cheminFichiers, final int tempoKeepAlive, final long tempoScrutation, final int timeOutUrl) {
		this.identifiant = null;
		this.url = null;
		this.WSDDServiceName = null;
		this.tempoKeepAlive = 0;
		this.tempoScrutation = 0L;
		this.timeOutUrl = 0;
		this.etatClient = ETAT_ARRET;
		this.cheminFichiers = null;
		this.period = 0L;
		this.init = true;
		this.classeConvertisseur = null;
		this.user = null;
		this.password = null;
		this.zoneRoutiere = null;
		this.dateSynchro = -1l;
		this.identifiant = identifiant;
		this.url = url;
		this.WSDDServiceName = WSDDServiceName;
		this.cheminFichiers = cheminFichiers;
		this.tempoKeepAlive = tempoKeepAlive;
		this.tempoScrutation = tempoScrutation;
		this.timeOutUrl = timeOutUrl;
	}

	public String getIdentifiant() {
		return this.identifiant;
	}

	public void setIdentifiant(final String identifiant) {
		this.identifiant = identifiant;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getCheminFichiers() {
		return this.cheminFichiers;
	}

	public void setCheminFichiers(final String cheminFichiers) {
		this.cheminFichiers = cheminFichiers;
	}

	public void setEtatClient(final boolean etatClient) {
		this.etatClient = etatClient;
	}

	public boolean getEtatClient() {
		return this.etatClient;
	}

	/**
	 * setTempo writes the keep-alive factor, while setTempoRealTime writes the scrutation delay.
	 */
	public void setTempo(final int tempo) {
		this.tempoKeepAlive = tempo;
	}

	public void setTempoRealTime(final long tempo) {
		this.tempoScrutation = tempo;
	}

	/**
	 * When running, returns tempoScrutation; when stopped, returns tempoKeepAlive times
	 * tempoScrutation. The int is widened to long before multiplying, so the product is computed
	 * in long. Example: keep-alive 10 and scrutation 3000 give 3000 when running and 30000 when
	 * stopped.
	 */
	public long getTempo() {
		return this.etatClient ? this.tempoScrutation : (this.tempoKeepAlive * this.tempoScrutation);
	}

	@Override
	public String toString() {
		// Appends identifiant after a fixed label; an unset identifiant prints as "null".
		return new StringBuffer("ClientDatex2 ").append(this.identifiant).toString();
	}

	public long getPeriod() {
		return this.period;
	}

	public void setPeriod(final long period) {
		this.period = period;
	}

	public int getTimeOutUrl() {
		return this.timeOutUrl;
	}

	public void setTimeOutUrl(final int timeOutUrl) {
		this.timeOutUrl = timeOutUrl;
	}

	public void setInit(final boolean init) {
		this.init = init;
	}

	public boolean getInit() {
		return this.init;
	}

	public int getTempoKeepAlive() {
		return this.tempoKeepAlive;
	}

	public String getClasseConvertisseur() {
		return this.classeConvertisseur;
	}

	public void setClasseConvertisseur(final String classeConvertisseur) {
		this.classeConvertisseur = classeConvertisseur;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(final String user) {
		this.user = user;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getWSDDServiceName() {
		return this.WSDDServiceName;
	}

	public void setWSDDServiceName(final String wSDDServiceName) {
		this.WSDDServiceName = wSDDServiceName;
	}

	public String getZoneRoutiere() {
		return this.zoneRoutiere;
	}

	public void setZoneRoutiere(final String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public long getDateSynchro() {
		return this.dateSynchro;
	}

	public void setDateSynchro(final long dateSynchro) {
		this.dateSynchro = dateSynchro;
	}

}
