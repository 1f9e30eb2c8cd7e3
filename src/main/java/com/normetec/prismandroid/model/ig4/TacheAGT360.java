/*
 * Describes one task as public fields with preset values, and carries lists of agent, material and
 * location entries for that task. Callers assign fields directly and fill the lists by adding
 * entries.
 */
package com.normetec.prismandroid.model.ig4;

import java.util.ArrayList;
import java.util.List;

public class TacheAGT360 {
	/**
	 *  Format date : "2025-10-13 09:30:00"
	 */
	
	public String dateDebut = "2025-10-13 09:30:00";
	public String dateFin = "2025-10-13 12:50:00";
	
    public String codeDomaine = "E";
    
	public String codeActivite = "800";

	public String codeTache = "820";
	public String codeHoraire = "10046626";
	
	public String codeCentre = "124";
	public String codeChantier = null;
	public String codeRegime = "A";
	public String commune = null;
	public String infoTache = null;
	public String cloturer = "0";
	public String commentaireTache = "ACC_CAPTIEUX_NXX_1";
	public String quantiteOeuvre = "0.0";
	/**
	 * All three lists are created empty with the object, so callers can add to them without a null
	 * check.
	 */
	public List<TacheAgentAGT360> tacheAgent = new ArrayList<TacheAgentAGT360>() ;
	public List<TacheMaterielAGT360> tacheMateriel = new ArrayList<TacheMaterielAGT360>();
	public List<TacheLocalisationAGT360> tacheLocalisation = new ArrayList<TacheLocalisationAGT360>();
	
	
	

}
