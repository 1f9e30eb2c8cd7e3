/*
 * A road position made of an axis, a PR number, an abscissa and an optional department. All fields
 * are mutable through setters.
 */
package com.normetec.prismcentral.beans;

public class LocalisationPr {

	private String axe;
	private int pr;
	private int abscisse;
	private String departement;

	
	public LocalisationPr() {
		super();
	}

	/**
	 * Leaves departement null. Use the four-argument constructor to set it.
	 */
	public LocalisationPr(String axe, int pr, int abscisse) {
		this(axe, pr, abscisse, null);
	}
	
	public LocalisationPr(String axe, int pr, int abscisse, String departement) {
		super();
		this.axe = axe;
		this.pr = pr;
		this.abscisse = abscisse;
		this.departement = departement;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public int getPr() {
		return pr;
	}

	public void setPr(int pr) {
		this.pr = pr;
	}

	public int getAbscisse() {
		return abscisse;
	}

	public void setAbscisse(int abscisse) {
		this.abscisse = abscisse;
	}

	@Override
	public String toString() {
		return "LocalisationPr [axe=" + axe + ", pr=" + pr + ", abscisse=" + abscisse + "]";
	}

  public String getDepartement()
  {
    return this.departement;
  }

  public void setDepartement(String departement)
  {
    this.departement = departement;
  }
}
