/*
 * Names the distribution lists by their string keys and gathers every key in KEYS. An instance
 * pairs an integer list number with a field name, champ. The list number starts at NO_LIST until
 * setListe is called.
 */
package com.normetec.prismcentral.beans;

public class ListeDiffusion {
	
	
	public static final String LISTE_DIFFUSION_VEHICULE_DIFFICULTEE="message_alerte";
	public static final String LISTE_DIFFUSION_VH="vh";
	public static final String LISTE_DIFFUSION_BULLETIN_VH="bulletin_vh";
	public static final String LISTE_DIFFUSION_URGENCE="urgence";
	public static final String LISTE_DIFFUSION_ARRIVEE_DOMICILE="arrivee_domicile";
	public static final String LISTE_DIFFUSION_VISA_INTERVENTION="visa_intervention";
	public static final String LISTE_DIFFUSION_ALERTE="alerte";
	public static final String LISTE_DIFFUSION_DDP="ddp";
	public static final String LISTE_DIFFUSION_CANCEL_VISA_INTERVENTION="cancel_visa_intervention";
	public static final String LISTE_DIFFUSION_SYNTHESE_PATROUILLE="synthese_patrouille";
	public static final String LISTE_DIFFUSION_EVENEMENTS_DEPASSES="evenements_depasses";
	public static final String LISTE_DIFFUSION_AGT360= "AGT360";
	
	/**
	 * Holds all twelve constants in the order they are declared above. A new list key must be
	 * added here as well as declared, or code that walks KEYS will not see it.
	 */
	public static String[] KEYS = {LISTE_DIFFUSION_VEHICULE_DIFFICULTEE,LISTE_DIFFUSION_VH,LISTE_DIFFUSION_BULLETIN_VH,
		LISTE_DIFFUSION_URGENCE,LISTE_DIFFUSION_ARRIVEE_DOMICILE,LISTE_DIFFUSION_VISA_INTERVENTION,LISTE_DIFFUSION_ALERTE,
		LISTE_DIFFUSION_DDP,LISTE_DIFFUSION_CANCEL_VISA_INTERVENTION,LISTE_DIFFUSION_SYNTHESE_PATROUILLE,
		LISTE_DIFFUSION_EVENEMENTS_DEPASSES,LISTE_DIFFUSION_AGT360};
	/**
	 * Sentinel for "no list chosen", used as the starting value of liste.
	 */
	public static final int NO_LIST = -1;
	
	
	/**
	 * Starts at NO_LIST (-1). champ has no default and stays null until set.
	 */
	private int liste  = NO_LIST;
	private String champ;
	public int getListe() {
		return liste;
	}
	public void setListe(int liste) {
		this.liste = liste;
	}
	public String getChamp() {
		return champ;
	}
	public void setChamp(String champ) {
		this.champ = champ;
	}
	
	
}
