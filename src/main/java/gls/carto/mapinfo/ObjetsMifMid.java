package gls.carto.mapinfo;

import java.util.Vector;

/**
 * Classe qui permet de gerer des fichier MIF / MID <br>
 */

public class ObjetsMifMid extends Vector<ObjetMifMid> {

	/*
	 * attribut
	 */
	private String nomFichier;

	private String dossierSource;

	/**
	 * Only records the folder and file name; nothing is read here.
	 */
	public ObjetsMifMid(String dossier, String nomFichierAtraiter) {
		nomFichier = nomFichierAtraiter;
		dossierSource = dossier;
	}

	/**
	 * initialisation des champs mid mif
	 */
	public void initialiser() {

	}

}
