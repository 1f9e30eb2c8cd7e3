package com.normetec.prismandroid;

import com.normetec.prismandroid.model.TronconFauchage;

import java.awt.Image;
import java.util.Date;
import java.util.List;

/**
 * 
 * Interface qui pourra être implémentée pour demander à la carte d'afficher
 * des objets spéciaux sur la carte
 *
 */
public interface IFiltreFauchage {

	/**
	 * Mowing sections to draw, with the period, icon and label to show for them.
	 */
	List<TronconFauchage> getTroncons();

	Date getDebut();

	Date getFin();

	Image getImage();
	
	String getLibelle();
	
	/**
	 * Delegation and centre narrow the display to one organisational unit.
	 */
	String getDelegation();
	
	String getCentre();

}
