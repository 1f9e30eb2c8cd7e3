/*
 * Holds one patrol summary row in public fields. toCSV renders the row as a line whose columns
 * follow the header built by titleCSV. The duration, in milliseconds, is formatted as hh:mm. The
 * distance, in metres, is rounded to whole kilometres.
 */
package com.normetec.prismcentral.beans;

public class SynthesePatrouillesVHBean
{
	public String cerd;  //	CERD (centre d'entretien routier)
	public String arrondissement;
	public String datePatrouille;  // date patrouille
	public String patrouilleur;
	public String equipier; // nom equipier
	public String vehiculeUtilise;
	public int declenchementESH;	 // nb eshs declenches pendant la patrouille
	/**
	 * In the CSV, any value above 0 prints "oui" and anything else prints "non".
	 */
	public int sobo; 			// > 0 : patrouille avec sobo
	public String heureDebutPatrouille;
	public String heureFinPatrouille;
	/**
	 * In milliseconds; 0 prints as an empty cell.
	 */
	public long dureePatrouille;
	public long distancePatrouille;
        
        
        
	public SynthesePatrouillesVHBean(String cerd, String arrondissement, String datePatrouille, String patrouilleur,
        String equipier, String vehiculeUtilise, int declenchementESH, int sobo, String heureDebutPatrouille, String heureFinPatrouille,
        long dureePatrouille,long distancePatrouille ) 
        {
		this.cerd = cerd;
		this.arrondissement = arrondissement;
		this.datePatrouille = datePatrouille;
		this.patrouilleur = patrouilleur;
		this.equipier = equipier;
		this.vehiculeUtilise = vehiculeUtilise;
		this.declenchementESH = declenchementESH;
		this.sobo = sobo;
		this.heureDebutPatrouille = heureDebutPatrouille;
		this.heureFinPatrouille = heureFinPatrouille;
		this.dureePatrouille = dureePatrouille;
		this.distancePatrouille = distancePatrouille;
	}

	/**
	 * Unlike toCSV, a null separateur is not replaced by ";". It is concatenated as the text
	 * "null".
	 */
	public static String  titleCSV(String separateur)
	{
		String CR = "\n";
		// Arrondissement comes before CERD, the reverse of the field order; toCSV follows the same
		// order.
		return "Arrondissement"+separateur+"CERD"+separateur+"Date de la patrouille"+separateur+"Patrouilleur"+separateur+
				"Equipier"+separateur+"Véhicule utilisé"+separateur+"Déclenchement ESH"+separateur+"SOBO"+
				separateur+"Heure Début patrouille"+separateur+"Heure Fin patrouille"+separateur+"Durée Patrouille"+separateur+"Distance patrouille"+CR;

	}
	public String toCSV(String separateur)
	{
		String sep = ";";
		if (separateur!=null)
			sep = separateur;
		
		// For distance, 12 499 m gives 12.499, which rounds to "12 km". 12 500 m gives "13 km".
		return arrondissement + sep +
			    cerd + sep + 
			 datePatrouille+ sep +
			 patrouilleur+ sep +
			 equipier + sep +
			 vehiculeUtilise + sep +
			 declenchementESH + sep +
			 (sobo > 0 ? "oui" :"non") + sep +
			 heureDebutPatrouille + sep +
			 heureFinPatrouille + sep +
			 dureePatrouilletoTime() + sep +
			 Math.round(distancePatrouille/1000.0) + " km"+
		    "\n";
	}

	/**
	 * Strings stay null here, so toCSV prints them as "null".
	 */
	public SynthesePatrouillesVHBean() {
	
	}

	 // durée au format hh:mm, vide si nulle
	 private  String dureePatrouilletoTime()
	 {
		 long duree = dureePatrouille;
		 if (duree == 0)
			 return "";
		 // For example, 5 430 000 ms is 5430 s, giving heures 1 and minutes (5430-3600)/60 = 30,
		 // so "01:30". Leftover seconds are dropped, so 30 000 ms gives "00:00".
		 int heures = (int) Math.floorDiv(duree/1000, 60*60);

		 int minutes = (int) Math.floorDiv((duree/1000)- (60*60*heures), 60);

		 // Pads only below 10, so 125 hours prints "125:".
		 String h = (heures < 10) ? "0"+heures+":" : heures+":";
		 String m = (minutes < 10) ? "0"+minutes : ""+minutes;
		 return h+m;

	 }

}
