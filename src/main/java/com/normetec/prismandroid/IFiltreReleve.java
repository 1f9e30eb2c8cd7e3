package com.normetec.prismandroid;

import com.normetec.prismandroid.model.Releve;

import java.awt.Image;
import java.util.Date;
import java.util.List;

/**
 * 
 * Interface qui pourra être implémentée pour demander à la carte d'afficher
 * des objets spéciaux sur la carte
 *
 */
public interface IFiltreReleve {

	/**
	 * Survey records to draw, with their period, icon, label and path.
	 */
	List<Releve> getTroncons();

	Date getDebut();

	Date getFin();

	Image getImage();
	
	String getLibelle();

	String getChemin();

}
