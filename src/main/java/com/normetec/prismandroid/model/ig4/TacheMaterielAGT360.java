/*
 * Records one material's use within a task: its time span, material code, the agent using it, and
 * two counter values held as text.
 */
package com.normetec.prismandroid.model.ig4;

public class TacheMaterielAGT360 {
	
	/**
	 * 2025-10-13 09:30:00
	 */
	public String dateDebutTacheMateriel = "2025-10-13 09:30:00";
	public String dateFinTacheMateriel = "2025-10-13 12:50:00";
	
	public String codeMateriel = "CAM54003";
	public String matriculeAgent = "ENV000108350";
	public String indexTacheMateriel = "0";
	public String positionCompteurMateriel = "0";
	

}
