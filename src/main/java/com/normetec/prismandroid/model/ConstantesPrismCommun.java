/*
 * Shared constants: configuration key names, default lists used when the server configuration
 * lacks a key, traffic condition codes and mowing zone codes. Every field is implicitly public
 * static final, but the arrays and the list stay mutable and are shared by every reader. The two
 * enums give traffic condition codes with a strength, plus trend values. The nested classes hold
 * the fixed value lists of the advanced CCH editor.
 */
package com.normetec.prismandroid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants shared by the app: configuration keys and the defaults the configuration getters
 * fall back on when the server configuration does not give the key.
 */
public interface ConstantesPrismCommun {

	// Configuration keys
	String CONFIG_NAVIGATION_EVENEMENT = "navigationEvenement";

	String ENVOI_INFO_SALEUSE = "envoiInfoSaleuse";

	String CONFIG_VERIFICATION_EVENEMENTS_PROCHES_MM = "mce.verification.evenements.proches.mm";

	// Action types of the call menu (the ones MenuAppelActivity handles)
	String[] ACTIONS_DEFAUT = { "Début d'activité", "Fin d'activité", "Appel émis", "Appel reçu" };

	/**
	 * This and the next constant refer to the same array object as ACTIONS_DEFAUT, not to copies.
	 * Writing an element through any of the three names changes it for all of them.
	 */
	String[] ACTIONS_COMPATIBLES_COMMENTAIRE = ACTIONS_DEFAUT;

	String[] ACTIONS_COMPATIBLES_EVENEMENTS = ACTIONS_DEFAUT;

	// Call types whose sub-type is the called party (actions.soustype.appel) and whose object is a nature (actions.nature.appel)
	String[] ACTIONS_DESTINATAIRES = { "Appel émis", "Appel reçu" };

	/**
	 * Empty default array; anything iterating over it simply does nothing.
	 */
	String[] ACTION_SOUS_TYPE_ACTIVITE = {};

	// Defaults of the configuration lists (an empty one: only the server configuration gives it)
	String[] ACTIONS_INTERVENTION_DEFAUT = {};

	String[] ACTIONS_MENU_DEFAUT = {};

	String[] ACTIONS_LOGIN_DEFAUT = {};

	// Buttons of the winter-service screen (actionsVH): CCH, VH intervention, barreaux, blade and salting
	String[] ACTIONS_VH_DEFAUT = { "C1", "C2", "C3", "C4", "intervh", "barreaux", "DEN", "SAL" };

	String[] ACTIONS_LOGIN_SAVE_DEFAUT = {};

	String[] APPEL_RECU_DEFAUT = {};

	String[] OBJET_APPEL_DEFAUT = {};

	String[] OBJET_APPEL_DECLENCHEMENT_INTERVENTION = {};

	String[] SERVICE_CONTACTE_DEFAUT = {};

	String[] PROVENANCE_INFORMATION_DEFAUT = {};

	String[] COMMENTAIRE_INTERVENTION_DEFAUT = {};

	// Fields of the advanced CCH editor (mce.vh.saisie.champs); cch2 is shown only when configured
	String[] CONFIG_MCE_VH_SAISIE_AVANCEE_CHAMPS_DEFAUT = { "cch", "meteo", "temperature", "vent", "etatChaussee", "equipements",
			"traitement", "commentaireInterne", "commentaireTipi" };

	// Buttons of the salting screen (mce.esh.actions): salting and snow-clearing blade
	String[] CONFIG_MCE_ESH_ACTIONS_DEFAUT = { "SAL", "DEN" };

	String[] CONFIG_MCE_CREER_EVT_MODE_SITUATION_MM_DEFAUT = {};

	String[] CONFIG_VERIFICATION_EVENEMENTS_PROCHES_MM_DEFAUT = {};

	String[] MM_BASCULE_INTER_DEFAUT = {};

	String[] MM_CAPTURE_SAISIE_GPS_DEFAUT = {};

	// Winter road readings filled in from the last spreader / probe data (PrismUtils.getDonneeReleveVH)
	String[] DONNEES_RELEVES_VH = { "pointParticulier", "conditionCirculation", "temperatureAir",
			"temperatureSol", "temperatureRosee", "humidite" };

	// Traffic condition codes
	String[] LISTE_CCH = { "NR", "RAS", "RISK", "C1", "C2", "C3", "C4" };

	// Mowing zone types: the alert of MiseAJourLocalisationTempReelActivity passes a zone's type as
	// the state that ActiviteFauchageActivity compares with IActionPermanente.ACTION_ETAT (303 invasive
	// plants, 304 ambrosia, 305 obstacle)
	List<Integer> LIST_CODE_ZONE_SENSIBLE_FAUCHAGE = new ArrayList<Integer>(java.util.Arrays.asList(303, 304, 305));

	/**
	 * A single Voie instance shared by every user of the default; it is built once when the
	 * interface is initialised.
	 */
	Voie VOIE_DEFAUT = new Voie("Route", false, true, false, new String[0], new String[0]);

	/**
	 * Traffic condition (CCH): the value is the code, the force orders them (RAS as C1, RISK as C3).
	 */
	enum EnumVHTypeCCH {
		/**
		 * Ordering by strength must use getForce. The ordinal and compareTo follow declaration
		 * order, which puts RAS and RISK before C1, while getForce treats RAS like C1 and RISK
		 * like C3.
		 */
		NR(0), RAS(1), RISK(3), C1(1), C2(2), C3(3), C4(4);

		private final int force;

		EnumVHTypeCCH(int force) {
			this.force = force;
		}

		/**
		 * Returns the constant name, which matches the code strings in LISTE_CCH, so valueOf on
		 * such a code gives back the constant.
		 */
		public String getValue() {
			return name();
		}

		public int getForce() {
			return force;
		}
	}

	/**
	 * Trend of the traffic condition.
	 */
	enum EnumVHTendanceCC {
		/**
		 * getValue returns PLUS, MOINS or EGAL as text.
		 */
		PLUS, MOINS, EGAL;

		public String getValue() {
			return name();
		}
	}

	/**
	 * Values of the advanced CCH editor's lists (vh.liste.*): first the blank entry "" (field left as
	 * it is), then "NR", the value a barreau starts with, then the values.
	 */
	class EnumVHMeteo {
		/**
		 * In every list here, index 0 holds "" and index 1 "NR", so code that picks by position
		 * reaches the first real value at index 2.
		 */
		public static final String[] VALUES = { "", "NR", "Dégagé", "Couvert", "Pluie", "Neige", "Brouillard" };
	}

	class EnumVHVent {
		public static final String[] VALUES = { "", "NR", "Nul", "Faible", "Modéré", "Fort" };
	}

	class EnumVHEtatChaussees {
		public static final String[] VALUES = { "", "NR", "Sèche", "Humide", "Mouillée", "Neige", "Neige fondante", "Givre", "Verglas",
				"Congères" };
	}

	class EnumVHTypeEquipement {
		public static final String[] VALUES = { "", "NR", "Non requis", "Recommandés", "Obligatoires" };
	}

	class EnumVHTraitement {
		public static final String[] VALUES = { "", "NR", "Aucun", "Salage", "Déneigement", "Salage et déneigement" };
	}
}
