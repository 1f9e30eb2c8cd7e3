/*
 * Implemented by any type that exposes a list of Champ fields.
 */
package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.model.evenements.champs.Champ;

import java.util.List;

public interface ConteneurDeChamp {
	List<Champ> getChamps();
}
