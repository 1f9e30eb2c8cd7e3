package com.normetec.prismcentral.data;

import com.normetec.prismcentral.beans.Partenaire;

import java.io.Serializable;
import java.util.List;

public interface IExportEvenementService extends Serializable{

	/**
	 * Effectue l'exportation d'informations depuis PRISM vers le partenaire désigné
	 * @param partenaire
	 * @return
	 */
	boolean exportation(List<Partenaire> partenaires);
	
	
	String[] getZonesRoutiere();
	
	/**
	 * Indique si la zone est valide
	 * @param zone
	 * @return
	 */
	boolean estZoneValide(String zone);
	
}
