/*
 * Holds a three-part version number, builds it from integers or a dotted string, compares versions
 * part by part and prints them. A null or empty string gives the null version -1.-1.-1, which
 * estNulle detects.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Version implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = -3251147184850759749L;

	private int version;
	private int sousVersion;
	private int release;

	public Version(String version) {
		parse(version);
	}

	public Version(int version) {
		this(version, 0, 0);
	}

	public Version(int version, int sousVersion, int release) {
		this.version = version;
		this.sousVersion = sousVersion;
		this.release = release;
	}

	/**
	 * Splits on dots and reads up to three parts; a part that does not parse becomes 0, and parts
	 * absent from the string keep their current values. Example: "2.5.12" gives 2, 5, 12; "3" on a
	 * new instance gives 3.0.0; "2.x" gives 2.0.0.
	 */
	public void parse(String version) {
		if (version != null && !version.isEmpty()) {
			String[] strings = version.split("\\.");
			if (strings != null && strings.length > 0) {
				this.version = getInt(strings[0], 0);

				if (strings.length > 1) {
					this.sousVersion = getInt(strings[1], 0);

					if (strings.length > 2) {
						this.release = getInt(strings[2], 0);
					}
				}
			}
		} else {
			// Version absente ou vide : version nulle
			this.version = -1;
			this.sousVersion = -1;
			this.release = -1;
		}
	}

	public boolean estNulle() {
		return version == -1;
	}

	private int getInt(String valeur, int valeurDefaut) {
		try {
			return Integer.parseInt(valeur);
		} catch (Exception e) {
			return valeurDefaut;
		}
	}

	public boolean equals(Object obj) {
		if (obj instanceof Version) {
			return equals((Version) obj);
		} else {
			return false;
		}
	}

	/**
	 * Equal only when major, minor and release all match; equals(Object) routes Version arguments
	 * here.
	 */
	public boolean equals(Version version) {
		return this.version == version.getVersion()
				&& this.sousVersion == version.getSousVersion()
				&& this.release == version.getRelease();
	}

	/**
	 * Compares major, then minor, then release, stopping at the first difference. Example: 2.6.0
	 * is above 2.5.12 because the minor part decides before the release is read.
	 */
	public boolean estSuperieure(Version version) {
		if (this.version > version.getVersion()) {
			return true;
		} else if (this.version == version.getVersion()) {
			if (this.sousVersion > version.getSousVersion()) {
				return true;
			} else if (this.sousVersion == version.getSousVersion()) {
				return this.release > version.getRelease();
			}
		}
		return false;
	}

	public boolean estInferieure(Version version) {
		if (this.version < version.getVersion()) {
			return true;
		} else if (this.version == version.getVersion()) {
			if (this.sousVersion < version.getSousVersion()) {
				return true;
			} else if (this.sousVersion == version.getSousVersion()) {
				return this.release < version.getRelease();
			}
		}
		return false;
	}

	public boolean estSuperieureOuEgale(Version version) {
		return equals(version) || estSuperieure(version);
	}

	public boolean estInferieureOuEgale(Version version) {
		return equals(version) || estInferieure(version);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSousVersion() {
		return sousVersion;
	}

	public void setSousVersion(int sousVersion) {
		this.sousVersion = sousVersion;
	}

	public int getRelease() {
		return release;
	}

	public void setRelease(int release) {
		this.release = release;
	}

	/**
	 * Prints major and minor, then the release padded to three digits only when it is positive:
	 * 2.5.7 gives "2.5.007" and 2.5.0 gives "2.5".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(version);
		buffer.append(".");
		buffer.append(sousVersion);

		if (release > 0) {
			buffer.append(".");
			buffer.append(getRelease(release));
		}

		return buffer.toString();
	}

	private String getRelease(int release2) {

		DecimalFormat df = new DecimalFormat();
		df.setMinimumIntegerDigits(3);
		df.setMaximumIntegerDigits(3);
		df.setMaximumFractionDigits(0);
		df.setMinimumFractionDigits(0);

		return df.format(release2);
	}
}
