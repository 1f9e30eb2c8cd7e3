/*
 * Answers rights questions for the profile of the signed-in user, fetched from
 * IdentificationControleurFactory at each call. Plain action rights go through MetierCommun.canDo.
 * Checks tied to a nature, to a field or to a business module's action also go through regles,
 * which loads the profile into the shared CommonProfilUtils instance before reading it. Every
 * method that calls regles is static synchronized, so another thread cannot replace the loaded
 * profile before the read. The event overloads resolve the event's nature first, and a null nature
 * reduces a check to the bare action right.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.CommonProfilUtils;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismcentral.beans.Actions;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;

/**
 * Droits de l'utilisateur connecté sur la tablette, d'après son profil. Les actions sont les codes
 * MCE (Actions.ACTION_MCE_*) ; les paramètres d'une action (natures, modules autorisés ou refusés)
 * sont lus avec les règles de CommonProfilUtils, appliquées au profil de la tablette.
 */
public class ProfilUtils {

	private ProfilUtils() {
	}

	/**
	 * Looked up on every call, so answers always follow whichever profile is signed in at that
	 * moment.
	 */
	private static Profil getProfil() {
		return IdentificationControleurFactory.getInstance().getProfil();
	}

	/**
	 * CommonProfilUtils est un singleton qui lit le profil de son utilisateur : il est initialisé
	 * avec le profil voulu avant chaque lecture, sous le verrou de cette classe.
	 */
	private static CommonProfilUtils regles(Profil profil) {
		// The new user exists only to carry the profile into init.
		PrismCentralUser utilisateur = new PrismCentralUser();
		utilisateur.setProfil(profil);
		// The instance is shared, so the class lock must be held from init until the read ends;
		// every caller of this method in the class is static synchronized.
		CommonProfilUtils regles = CommonProfilUtils.getInstance();
		regles.init(utilisateur);
		return regles;
	}

	/**
	 * Checks the bare action right, with no nature or module parameters.
	 */
	public static boolean peutFaire(int action) {
		return MetierCommun.canDo(getProfil(), action);
	}

	public static boolean aAccesBulletinVH() {
		return peutFaire(Actions.ACTION_MCE_BULLETIN_VH);
	}

	public static boolean peutUtiliserAstreinte() {
		return peutFaire(Actions.ACTION_MCE_ASTREINTE);
	}

	public static boolean peutBasculerEnIntervention() {
		return peutFaire(Actions.ACTION_MCE_INTERVENTION);
	}

	public static boolean peutUtiliser(ModuleMetier moduleMetier) {
		return MetierCommun.instanceOf().canDoMM(getProfil(), moduleMetier);
	}

	/**
	 * Le droit de l'action, puis les listes de natures et de modules de cette action (sans nature,
	 * seul le droit compte).
	 */
	private static synchronized boolean peutFaire(Profil profil, int action, NatureOuRaccourci nature) {
		// Refusing first means the nature lists are never read for an action the profile lacks.
		if (!MetierCommun.canDo(profil, action)) {
			return false;
		}
		// With the right granted and a null nature the result is true without touching the rules;
		// with a nature, the result is the rules' answer for that nature under this action code.
		return nature == null || regles(profil).estNatureAutorisee(action, nature.getNature());
	}

	private static Nature getNature(Evenement evenement) {
		// A missing event or a missing nature value gives null, which callers then treat as
		// needing only the action right.
		if (evenement == null || evenement.getValeurNature() == null) {
			return null;
		}
		// The event's nature value is mapped by its code to the Nature known to the identification
		// controller.
		return IdentificationControleurFactory.getInstance().natureForCode(evenement.getValeurNature().getCode());
	}

	public static boolean peutCloturerEvenement(NatureOuRaccourci nature) {
		return peutFaire(getProfil(), Actions.ACTION_MCE_CLOTURE, nature);
	}

	public static boolean peutCloturerEvenement(Evenement evenement) {
		return peutCloturerEvenement(getNature(evenement));
	}

	public static boolean peutModifierEvenement(NatureOuRaccourci nature) {
		return peutFaire(getProfil(), Actions.ACTION_MCE_MODIFICATION, nature);
	}

	public static boolean peutCreerEvenement(NatureOuRaccourci nature) {
		return peutCreerEvenement(getProfil(), nature);
	}

	public static boolean peutCreerEvenement(Profil profil, NatureOuRaccourci nature) {
		return peutFaire(profil, Actions.ACTION_MCE_CREATION, nature);
	}

	public static boolean peutAssocierEvenement(NatureOuRaccourci nature) {
		return peutFaire(getProfil(), Actions.ACTION_MCE_ASSOCIATION, nature);
	}

	public static boolean peutAssocierEvenement(Evenement evenement) {
		return peutAssocierEvenement(getNature(evenement));
	}

	/**
	 * Adding another event is checked as the association right for this nature.
	 */
	public static boolean peutAjouterUnAutreEvenement(Nature nature) {
		return peutAssocierEvenement(nature);
	}

	/**
	 * Un dégât (DDP) est un évènement d'une nature du module métier 5 : il faut pouvoir en créer
	 * au moins une.
	 */
	public static boolean peutAjouterDDP(Nature nature) {
		// Scans every nature known to the controller and stops at the first one with module code 5
		// that the user may create. Null entries and a null list are skipped, so with no natures
		// the result is false.
		java.util.List<NatureOuRaccourci> natures = IdentificationControleurFactory.getInstance().getNatures();
		if (natures != null) {
			for (NatureOuRaccourci n : natures) {
				if (n != null && n.getCodeMM() == 5 && peutCreerEvenement(n)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Code de l'action du module métier (MetierCommun.actionsMM), null s'il n'en a pas.
	 */
	private static Integer getActionModuleMetier(ModuleMetier moduleMetier) {
		if (moduleMetier == null) {
			return null;
		}
		// actionsMM is keyed by the module's code from getCodeMM, so a module without an entry
		// gives null.
		return MetierCommun.instanceOf().actionsMM.get(MetierCommun.instanceOf().getCodeMM(moduleMetier));
	}

	public static boolean estNatureAutorisee(ModuleMetier moduleMetier, NatureOuRaccourci nature) {
		// A null nature counts as allowed.
		return nature == null || estNatureAutorisee(moduleMetier, nature.getCode());
	}

	public static synchronized boolean estNatureAutorisee(ModuleMetier moduleMetier, String code) {
		Integer action = getActionModuleMetier(moduleMetier);
		Profil profil = getProfil();
		// With no mapped action or a null profile there is no nature restriction, so the result is
		// true.
		if (action == null || profil == null) {
			return true;
		}
		// Unlike the nature-bound peutFaire, this does not check the action right itself, only the
		// nature rules of the module's action.
		return regles(profil).estNatureAutorisee(action, code);
	}

	public static synchronized boolean moduleMetierAParametreNaturesAutorisees(ModuleMetier moduleMetier) {
		Integer action = getActionModuleMetier(moduleMetier);
		Profil profil = getProfil();
		// The same missing cases give false here, because without an action or a profile there is
		// no parameter.
		if (action == null || profil == null) {
			return false;
		}
		MapDescription parametres = regles(profil).getParametresActions(action);
		// Only the presence of the key counts, whatever value it holds.
		return parametres != null && parametres.containsKey("natures-autorisees");
	}

	public static synchronized boolean peutAfficherChamp(Champ champ) {
		// The current profile is passed as is, and the field decision is left to
		// CommonProfilUtils.
		return regles(getProfil()).peutAfficherChamp(champ);
	}

	public static synchronized boolean peutModifierChamp(Champ champ) {
		return regles(getProfil()).peutModifierChamp(champ);
	}
}
