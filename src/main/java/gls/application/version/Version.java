/*
 * Holds a three-part version number (version, sub-version, release) built from integers or from a
 * dot-separated string, and compares two versions field by field in that order. Parsing overwrites
 * only the parts present in the string, so parts it lacks keep their current values. The ordering
 * methods all compare the three fields, version first, and toString prints the number back in
 * dotted form.
 */
package gls.application.version;

import gls.outils.GLS;
import gls.outils.Nombre;

public class Version
{
	private int version;
	private int sousVersion;
	private int release;

	public Version(String chaine)
	{
		parse(chaine);
	}

	public Version(int version)
	{
		this(version, 0, 0);
	}

	public Version(int version, int sousVersion, int release)
	{
		this.version = version;
		this.sousVersion = sousVersion;
		this.release = release;
	}

	/**
	 * Splits on literal dots and fills the fields left to right, for example "2.5" sets version 2
	 * and sub-version 5 and leaves release unchanged; each piece goes through GLS.getInt with 0 as
	 * its fallback, and nothing changes when GLS.estVide reports the string or the split empty.
	 */
	public void parse(String chaine)
	{
		if(!GLS.estVide(chaine))
		{
			final String[] morceaux = chaine.split("\\.");
			if(!GLS.estVide(morceaux))
			{
				this.version = GLS.getInt(morceaux[0], 0);

				if(morceaux.length > 1)
				{
					this.sousVersion = GLS.getInt(morceaux[1], 0);

					if(morceaux.length > 2)
					{
						this.release = GLS.getInt(morceaux[2], 0);
					}
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Version) {
			return this.equals((Version)obj);
		}
		return false;
	}

	/**
	 * Dereferences v directly, so a null argument throws NullPointerException; the Object overload
	 * filters null through instanceof.
	 */
	public boolean equals(Version v) {
		return this.version == v.getVersion() && 
				this.sousVersion == v.getSousVersion() && 
				this.release == v.getRelease();
	}

	/**
	 * Compares in order of significance, for example 1.3.0 against 1.2.9 returns true at the
	 * sub-version; equal versions return false.
	 */
	public boolean estSuperieure(Version v)
	{
		if(this.version > v.getVersion()) {
			return true;
		}
		else if(this.version == v.getVersion()) {
			
			if(this.sousVersion > v.getSousVersion()) {
				return true;
			}
			else if(this.sousVersion == v.getSousVersion()){
				if(this.release > v.getRelease()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Mirror of estSuperieure, for example 1.2.9 against 1.3.0 returns true; equal versions return
	 * false.
	 */
	public boolean estInferieure(Version v)
	{
		if(this.version < v.getVersion()) {
			return true;
		}
		else if(this.version == v.getVersion()) {
			if(this.sousVersion < v.getSousVersion()) {
				return true;
			}
			else if(this.sousVersion == v.getSousVersion()){
				if(this.release < v.getRelease()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean estSuperieureOuEgale(Version v) {
		return this.equals(v) || estSuperieure(v);
	}
	
	public boolean estInferieureOuEgale(Version v) {
		return this.equals(v) || estInferieure(v);
	}
	
	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getSousVersion()
	{
		return sousVersion;
	}

	public void setSousVersion(int sousVersion)
	{
		this.sousVersion = sousVersion;
	}

	public int getRelease()
	{
		return release;
	}

	public void setRelease(int release)
	{
		this.release = release;
	}

	@Override
	public String toString()
	{
		final StringBuffer strb = new StringBuffer();

		strb.append(version);
		strb.append(".");
		strb.append(sousVersion);

		// A release of zero or below is left out, so 1.2.0 prints as "1.2".
		if(release > 0)
		{
			strb.append(".");
			Nombre.instanceOf();
			strb.append(Nombre.getRelease(release));
		}

		return strb.toString();
	}
}
