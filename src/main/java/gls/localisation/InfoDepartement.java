/*
 * Wraps one department record, keeping its name and number taken from the record's first and
 * second values. If no record is given, or its values cannot be read, all three fields stay null
 * and estValide reports false. Two departments are equal when their numbers match, and a String is
 * equal when it matches either the name or the number.
 */
package gls.localisation;

import symelin.Enregistrement;

import gls.outils.GLS;

public class InfoDepartement
{
	private Enregistrement	departement;
	private String					nom;
	private String					numero;

	public InfoDepartement()
	{
		initialisation();
	}

	public InfoDepartement(Enregistrement departement)
	{
		this.initialisation(departement);
	}

	private void initialisation()
	{
		initialisation(null, null, null);
	}
	
	private void initialisation(Enregistrement departement)
	{
		if (departement != null)
		{
			try
			{
				// Value 0 is the name and value 1 the number; any exception while reading them
				// also drops the record reference.
				initialisation(departement, departement.getValeur(0), departement.getValeur(1));
			}
			catch (Exception e) {initialisation();}
		}
		else initialisation();
	}

	private void initialisation(Enregistrement departement, String nom, String numero)
	{
		this.nom = nom;
		this.numero = numero;
		this.departement = departement;
	}

	public boolean estValide()
	{
		return this.departement != null && !GLS.estVide(this.nom) && !GLS.estVide(this.numero);
	}

	public String getNom()
	{
		return this.nom;
	}

	public String getNumero()
	{
		return numero;
	}

	public String toString()
	{
		return this.nom+" ("+this.numero+")";
	}
	
	public boolean equals(Object departement)
	{
		if (departement != null)
		{
			if (departement instanceof InfoDepartement) return this.equals((InfoDepartement)departement);
			else if (departement instanceof String) return GLS.egal(this.nom, departement) || GLS.egal(departement, this.numero);
		}
		return false;
	}
	
	/**
	 * Compares numbers only, so two instances with different names but the same number are equal.
	 */
	public boolean equals(InfoDepartement departement)
	{
		if (departement != null)
			return this.numero.equals(departement.getNumero());
		return false;
	}

	public Enregistrement getDepartement()
	{
		return departement;
	}
	
	public void setDepartement(Enregistrement departement)
	{
		this.departement = departement;
	}
}
