package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.beans.Partenaire;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface ISuiviActiviteService extends Serializable {

	/**
	 * Effectue l'exportation d'informations depuis PRISM vers le partenaire désigné
	 * @param partenaire
	 * @return
	 */
	boolean exportation(List<Partenaire> partenaires);
	
	/**
	 * Effectue l'importation d'informations depuis le partenaire désigné vers PRISM
	 * @param partenaire
	 * @return
	 */
	boolean importation(List<Partenaire> partenaires);

	String[] getZonesRoutiere();
	
	/**
	 * Indique si la zone est valide
	 * @param zone
	 * @return
	 */
	boolean estZoneValide(String zone);

	List<Mission> getMissions(Date debut, Date fin);

	/**
	 * Variant of exportation limited to the period from debut to fin.
	 */
	boolean exportationV2(List<Partenaire> partenaires, Date debut, Date fin);

	boolean exportationAGT360(List<Partenaire> partenaires);


}
