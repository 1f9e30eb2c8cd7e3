/*
 * One agent's entry in a task, as public fields with preset values that callers overwrite
 * directly.
 */
package com.normetec.prismandroid.model.ig4;

public class TacheAgentAGT360 {
	/*
	 * Format date : 2025-10-14 13:37:00
	 */
	public String dateDebutAgent = "2025-10-13 09:30:00";
	public String dateFinAgent = "2025-10-13 12:50:00";
	
	public String matriculeAgent = "ENV000108350";
	
	
	public String modalite = "10046626";

	

}
