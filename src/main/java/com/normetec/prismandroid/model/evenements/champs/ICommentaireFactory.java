/*
 * Declares one createCommentaire overload per field type, each taking that field plus its value
 * before and after a change and returning a String. Java picks the overload from the static types
 * of the arguments at compile time. A caller holding only a ChampAbstrait or a ValeurChamp must
 * therefore cast to the concrete types first, or the call will not compile. Some value types serve
 * more than one field type, so the field argument is what tells those overloads apart.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampAlternat;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDate;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

public interface ICommentaireFactory {

	String createCommentaire(ChampAlternat champAlternat, ValeurChampAlternat valeurAvant,
			ValeurChampAlternat valeurApres);

	String createCommentaire(ChampDate champAlternat, ValeurChampDate valeurAvant, ValeurChampDate valeurApres);

	String createCommentaire(ChampDateHeure champAlternat, ValeurChampDateHeure valeurAvant,
			ValeurChampDateHeure valeurApres);

	/**
	 * ChampDropListe and ChampRadioBouton share the ValeurChampCollectionChoixUnique value type,
	 * so only the first argument separates these two overloads.
	 */
	String createCommentaire(ChampDropListe champDropListe, ValeurChampCollectionChoixUnique valeurAvant,
			ValeurChampCollectionChoixUnique valeurApres);

	String createCommentaire(ChampEntier champAlternat, ValeurChampEntier valeurAvant, ValeurChampEntier valeurApres);

	String createCommentaire(ChampHeure champAlternat, ValeurChampHeure valeurAvant, ValeurChampHeure valeurApres);

	/**
	 * ChampLabel and ChampTexte both use ValeurChampTexte, so here too the field type alone
	 * selects the overload.
	 */
	String createCommentaire(ChampLabel champAlternat, ValeurChampTexte valeurAvant, ValeurChampTexte valeurApres);

	String createCommentaire(ChampLocalisation champAlternat, ValeurChampLocalisation valeurAvant,
			ValeurChampLocalisation valeurApres);

	String createCommentaire(ChampMultiCheckBox champAlternat, ValeurChampMultiCheckBox valeurAvant,
			ValeurChampMultiCheckBox valeurApres);

	String createCommentaire(ChampMultiple champAlternat, ValeurChampMultiple valeurAvant,
			ValeurChampMultiple valeurApres);

	String createCommentaire(ChampPatrouilleProcedure champAlternat, ValeurChampPatrouilleProcedure valeurAvant,
			ValeurChampPatrouilleProcedure valeurApres);

	String createCommentaire(ChampRadioBouton champAlternat, ValeurChampCollectionChoixUnique valeurAvant,
			ValeurChampCollectionChoixUnique valeurApres);

	String createCommentaire(ChampTexte champAlternat, ValeurChampTexte valeurAvant, ValeurChampTexte valeurApres);

	/**
	 * Receives two ValeurChampVehiculeEnCause objects that each hold the sixteen category counts,
	 * so an implementation can compare them count by count.
	 */
	String createCommentaire(ChampVehiculeEnCause champAlternat, ValeurChampVehiculeEnCause valeurAvant,
			ValeurChampVehiculeEnCause valeurApres);

	/**
	 * Pairs a yes/no field with its boolean value before and after the change.
	 */
	String createCommentaire(ChampVraiFaux champAlternat, ValeurChampVraiFaux valeurAvant,
			ValeurChampVraiFaux valeurApres);
}
