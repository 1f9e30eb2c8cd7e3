package com.normetec.prismandroid.service.audio;

/**
 * 
 * Service Audio.
 *
 */
public interface IAudioService {
	
	
	/**
	 * Joue n son d'alerte lors de la notification d'un nouvel évènement.
	 */
	void alertEvent();
	
	/**
	 * Joue un son d'alerte pour la thermosonde.
	 */
	void alertThermosonde();

	/**
	 * Joue un son d'alerte pour le fauchage.
	 * @param etat état de fauchage déterminant le son à jouer
	 */
	void alertFauchage(int etat);

}
