package com.normetec.prismandroid.service.gps.parser;

import com.normetec.prismandroid.model.Position;

/**
 * Transforme une ligne reçue d'un gps externe en position.
 */
public interface IExternalGpsParser {

	/**
	 * @return la position lue, ou null si la ligne ne porte pas de position valide.
	 */
	Position parse(String ligne);
}
