/*
 * Carries the criteria for one dashboard query in public mutable fields. They are filled by the
 * full constructor or left empty by the no-arg one.
 */
package com.normetec.prismcentral.beans;

import java.util.Calendar;

public class TableauBordFiltre {
	public String emetteur;
	public String emetteurName;
	public String mse;
	public String delegation; 
	public String centre;
	public int profil;
	public String profilName;
	public Calendar dateDebut; 
	public Calendar dateFin;
	public int niveau;
	public String axe;
	public String snm;
	public String erf;
	public String mcig_id;
	public boolean filtreQueSurDate;
	/**
	 * The argument order differs from the field order: the dates follow mse, and mcig_id comes
	 * before snm and erf. Several String arguments sit side by side and are easy to swap.
	 */
	public TableauBordFiltre(String emetteur, String emetteurName, String mse, Calendar dateDebut, Calendar dateFin,
			String delegation, String centre, 
			String axe,
			int profil, String profilName, int niveau,  
			String mcig_id, String snm, String erf) {
		this.emetteur = emetteur;
		this.emetteurName = emetteurName;
		this.mse = mse;
		this.delegation = delegation;
		this.centre = centre;
		this.profil = profil;
		this.profilName = profilName;
		this.dateDebut = dateDebut;
		this.dateFin = dateFin;

		this.niveau = niveau;
		this.axe = axe;
		this.snm = snm;
		this.erf = erf;
		
		this.mcig_id = mcig_id;
		
		// Both constructors set this flag to false; only a direct assignment to the field makes it
		// true.
		this.filtreQueSurDate = false;
		
	}
	public TableauBordFiltre() {
		this.emetteur = null;
		this.emetteurName = null;
		this.mse = null;
		this.delegation = null;
		this.centre = null;
		// -1 marks "no profil". niveau defaults to 0 instead.
		this.profil = -1;
		this.profilName = null;
		this.dateDebut = null;
		this.dateFin = null;

		this.niveau = 0;
		this.axe= null;
		this.snm= null;
		this.erf = null;
		this.mcig_id = null;
		this.filtreQueSurDate = false;
	}
		

}
