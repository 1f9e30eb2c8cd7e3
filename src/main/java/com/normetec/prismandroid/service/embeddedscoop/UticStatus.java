/*
 * Holds one status snapshot: version strings, a protocol number and many int indicators, each with
 * a getter and setter and no checks or derived values. The version and protocol setters are
 * package-private, so only code in this package fills them. The int indicators have public setters
 * and, being package-private fields, can also be written directly by package code.
 */
package com.normetec.prismandroid.service.embeddedscoop;

public class UticStatus {
	/**
	 * Starts at 0 and changes only through the package-private setter.
	 */
	private int protocolVersion;
	/**
	 * The version strings stay null until set, so callers of their getters must handle null.
	 */
	private String v2xStackVersion;
	private String scoopUticVersion;
	private String valeoUticVersion;
	private String itsG5ComponentVersion;
	private String wifiProtocolVersion;
	private String gsmComponentVersion;
	private String gnssComponentVersion;

	public String getScoopUticVersion() {
		return scoopUticVersion;
	}

	void setScoopUticVersion(String scoopUticVersion) {
		this.scoopUticVersion = scoopUticVersion;
	}

	public String getValeoUticVersion() {
		return valeoUticVersion;
	}

	void setValeoUticVersion(String valeoUticVersion) {
		this.valeoUticVersion = valeoUticVersion;
	}

	public String getV2xStackVersion() {
		return v2xStackVersion;
	}

	void setV2xStackVersion(String v2xStackVersion) {
		this.v2xStackVersion = v2xStackVersion;
	}

	public String getItsG5ComponentVersion() {
		return itsG5ComponentVersion;
	}

	void setItsG5ComponentVersion(String itsG5ComponentVersion) {
		this.itsG5ComponentVersion = itsG5ComponentVersion;
	}

	public String getWifiProtocolVersion() {
		return wifiProtocolVersion;
	}

	void setWifiProtocolVersion(String wifiProtocolVersion) {
		this.wifiProtocolVersion = wifiProtocolVersion;
	}

	public String getGsmComponentVersion() {
		return gsmComponentVersion;
	}

	void setGsmComponentVersion(String gsmComponentVersion) {
		this.gsmComponentVersion = gsmComponentVersion;
	}

	public String getGnssComponentVersion() {
		return gnssComponentVersion;
	}

	void setGnssComponentVersion(String gnssComponentVersion) {
		this.gnssComponentVersion = gnssComponentVersion;
	}

	/**
	 * These int indicators default to 0 unless the constructor sets them to -1. For the fields
	 * left at 0, a reported 0 cannot be told apart from a value that was never set.
	 */
	int itsg5;
	int cellular;

	int gyro_orange;
	int gyro_bleu;
	int bouton_sos;
	int flr;
	int flu;
	int ak7;

	int saleuse;
	int lame;
	int can;
	int keyon;
	int keyacc;

	int cpu;
	int ram;
	int nvm;

	int scoopServer;
	int scoopPf;

	int power;

	int general_uevg;
	int general_utic;
	int general_appscoop;
	int general_utb;

	int dur_total;
	int dur_degrade;
	int dur_fail;

	int datex_buff;
	int datex_ecrase;
	int tlogs;
	int ulogs;
	int nfr_server_status;

	public int getCpu() {
		return cpu;
	}

	/**
	 * Sets cpu, ram, nvm, the three dur_ fields, the two datex_ fields, tlogs and ulogs to -1.
	 * While one of these still reads -1, either it has not been set since construction or it was
	 * explicitly set to -1.
	 */
	public UticStatus() {
		cpu = -1;
		ram = -1;
		nvm = -1;

		dur_total = -1;
		dur_degrade = -1;
		dur_fail = -1;

		datex_buff = -1;
		datex_ecrase = -1;
		tlogs = -1;
		ulogs = -1;
	}

	/**
	 * Setters store any int as given, including negatives; writing -1 makes a value look like the
	 * constructor's default again.
	 */
	public void setCpu(int cpu) {
		this.cpu = cpu;
	}

	public int getRam() {
		return ram;
	}

	public void setRam(int ram) {
		this.ram = ram;
	}

	public int getNvm() {
		return nvm;
	}

	public void setNvm(int nvm) {
		this.nvm = nvm;
	}

	/**
	 * The four general_ accessors are plain pass-throughs; no combined value is computed from
	 * them.
	 */
	public int getGeneral_uevg() {
		return general_uevg;
	}

	public void setGeneral_uevg(int general_uevg) {
		this.general_uevg = general_uevg;
	}

	public int getGeneral_utic() {
		return general_utic;
	}

	public void setGeneral_utic(int general_utic) {
		this.general_utic = general_utic;
	}

	public int getGeneral_appscoop() {
		return general_appscoop;
	}

	public void setGeneral_appscoop(int general_appscoop) {
		this.general_appscoop = general_appscoop;
	}

	public int getGeneral_utb() {
		return general_utb;
	}

	public void setGeneral_utb(int general_utb) {
		this.general_utb = general_utb;
	}

	public int getDur_total() {
		return dur_total;
	}

	public void setDur_total(int dur_total) {
		this.dur_total = dur_total;
	}

	public int getDur_degrade() {
		return dur_degrade;
	}

	public void setDur_degrade(int dur_degrade) {
		this.dur_degrade = dur_degrade;
	}

	public int getDur_fail() {
		return dur_fail;
	}

	public void setDur_fail(int dur_fail) {
		this.dur_fail = dur_fail;
	}

	public int getDatex_buff() {
		return datex_buff;
	}

	public void setDatex_buff(int datex_buff) {
		this.datex_buff = datex_buff;
	}

	public int getDatex_ecrase() {
		return datex_ecrase;
	}

	public void setDatex_ecrase(int datex_ecrase) {
		this.datex_ecrase = datex_ecrase;
	}

	public int getTlogs() {
		return tlogs;
	}

	public void setTlogs(int tlogs) {
		this.tlogs = tlogs;
	}

	public int getUlogs() {
		return ulogs;
	}

	public void setUlogs(int ulogs) {
		this.ulogs = ulogs;
	}

	/**
	 * These indicators get no constructor default, so they read 0 until a setter or package code
	 * writes them.
	 */
	public int getItsg5() {
		return itsg5;
	}

	public void setItsg5(int itsg5) {
		this.itsg5 = itsg5;
	}

	public int getCellular() {
		return cellular;
	}

	public void setCellular(int cellular) {
		this.cellular = cellular;
	}

	public int getGyro_orange() {
		return gyro_orange;
	}

	public void setGyro_orange(int gyro_orange) {
		this.gyro_orange = gyro_orange;
	}

	public int getGyro_bleu() {
		return gyro_bleu;
	}

	public void setGyro_bleu(int gyro_bleu) {
		this.gyro_bleu = gyro_bleu;
	}

	public int getBouton_sos() {
		return bouton_sos;
	}

	public void setBouton_sos(int bouton_sos) {
		this.bouton_sos = bouton_sos;
	}

	public int getFlr() {
		return flr;
	}

	public void setFlr(int flr) {
		this.flr = flr;
	}

	public int getFlu() {
		return flu;
	}

	public void setFlu(int flu) {
		this.flu = flu;
	}

	public int getAk7() {
		return ak7;
	}

	public void setAk7(int ak7) {
		this.ak7 = ak7;
	}

	public int getSaleuse() {
		return saleuse;
	}

	public void setSaleuse(int saleuse) {
		this.saleuse = saleuse;
	}

	public int getLame() {
		return lame;
	}

	public void setLame(int lame) {
		this.lame = lame;
	}

	public int getCan() {
		return can;
	}

	public void setCan(int can) {
		this.can = can;
	}

	public int getKeyon() {
		return keyon;
	}

	public void setKeyon(int keyon) {
		this.keyon = keyon;
	}

	public int getKeyacc() {
		return keyacc;
	}

	public void setKeyacc(int keyacc) {
		this.keyacc = keyacc;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getScoopServer() {
		return scoopServer;
	}

	public void setScoopServer(int scoopServer) {
		this.scoopServer = scoopServer;
	}

	public int getScoopPf() {
		return scoopPf;
	}

	public void setScoopPf(int scoopPf) {
		this.scoopPf = scoopPf;
	}

	/**
	 * Like the indicators above, it starts at 0, not -1.
	 */
	public int getNfr_server_status() {
		return nfr_server_status;
	}

	public void setNfr_server_status(int nfr_server_status) {
		this.nfr_server_status = nfr_server_status;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Package-private like the version setters, so code outside this package can read the protocol
	 * version but not change it.
	 */
	void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
}
