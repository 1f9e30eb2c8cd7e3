package com.normetec.prismcentral.data;

import com.normetec.prismcentral.beans.Partenaire;

import java.io.Serializable;
import java.util.List;

public interface IImportEvenementService extends Serializable {

	/**
	 * Keys used to look up centre and description correspondences during import.
	 */
	public static final String CLE_CORRES_CENTRE = "centre";
	public static final String CLE_CORRES_DESCRIPTION = "description";

	/**
	 * Effectue l'importation d'informations depuis le partenaire désigné vers
	 * PRISM
	 * 
	 * @param partenaire
	 * @return
	 */
	boolean importation(List<Partenaire> partenaire);
	
	/**
	 * Effectue l'importation d'informations depuis un fichier
	 * 
	 * @return
	 */
	boolean importEvenementsFichier(String cheminFichier);

	String[] getZonesRoutiere();

	/**
	 * Indique si la zone est valide
	 * 
	 * @param zone
	 * @return
	 */
	boolean estZoneValide(String zone);

}
