/*
 * Answers permission questions for the connected user from one process-wide instance returned by
 * getInstance. init stores the user, and each check that reads it goes through
 * getUtilisateurConnecte, so those checks throw NullPointerException until init has run. Simple
 * checks ask the user's canDo for an action code. Finer checks fetch the MapDescription kept in
 * the profile's parameters under that action code and test whether a nature, MM module or option
 * appears in its allowed or refused lists. Two fixed tables, filled once by the constructor,
 * translate MCT and MCE action codes into MM action codes.
 */
package com.normetec.prismandroid;

import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Utilitaires pour faciliter la gestion des profils dans le moniteur trafic
 *
 */
public class CommonProfilUtils {

	// Map des actions MCT / MCE vers la MM (pour déleguer et utiliser la
	// fonction MM isCanDo)
	private Map<Integer, Integer> mapMctActionsMm;
	private Map<Integer, Integer> mapMceActionsMm;

	private PrismCentralUser u;

	private CommonProfilUtils() {
		initActionsMM();
	}

	/**
	 * For an action missing from the table, get returns null, and unboxing that null into the int
	 * return throws NullPointerException; getMceActionMm behaves the same.
	 */
	public int getMctActionMm(int action) {
		return mapMctActionsMm.get(action);
	}

	public int getMceActionMm(int action) {
		return mapMceActionsMm.get(action);
	}

	private void initActionsMM() {
		mapMctActionsMm = new HashMap<>();

		mapMctActionsMm.put(5, 90);
		mapMctActionsMm.put(0, 1);
		mapMctActionsMm.put(3, 30);
		mapMctActionsMm.put(7, 70);
		mapMctActionsMm.put(2, 10100);
		mapMctActionsMm.put(1, 50);
		mapMctActionsMm.put(8, 78);
		mapMctActionsMm.put(6, 80);
		mapMctActionsMm.put(1000, 2001);

		mapMceActionsMm = new HashMap<>();
		mapMceActionsMm.put(5, 36);
		mapMceActionsMm.put(0, 34);
		mapMceActionsMm.put(3, 41);
		mapMceActionsMm.put(7, 38);
		mapMceActionsMm.put(2, 48);
		mapMceActionsMm.put(4, 445);
		mapMceActionsMm.put(9, 901);
		mapMceActionsMm.put(8, 7800);
		mapMceActionsMm.put(1, 46);
		mapMceActionsMm.put(6, 37);
		mapMceActionsMm.put(1000, 2000);
	}

	public static CommonProfilUtils instance;

	public static CommonProfilUtils getInstance() {
		if (instance == null) {
			instance = new CommonProfilUtils();
		}
		return instance;
	}

	public void init(PrismCentralUser user) {
		this.u = user;
	}

	public PrismCentralUser getUtilisateurConnecte() {
		return u;
	}

	/**
	 * True only when MetierCommun.estVide finds neither a delegation nor a centre on the user.
	 */
	public boolean accesTouteDelegation() {
		return !aUneDelegation() && !aUnCentre();
	}

	public boolean isSuperAdmin() {
		return getUtilisateurConnecte().isSuperAdmin();
	}

	public String getDelegation() {
		return getUtilisateurConnecte().getDelegation();
	}

	public String getCentre() {
		return getUtilisateurConnecte().getCentre();
	}

	public boolean aUneDelegation() {
		return !MetierCommun.estVide(getUtilisateurConnecte().getDelegation());
	}

	public boolean aUnCentre() {
		return !MetierCommun.estVide(getUtilisateurConnecte().getCentre());
	}

	public boolean estAdmin() {
		return peutModifierProfil();
	}

	public boolean peutModifierProfil() {
		return peutModifierProfil(getUtilisateurConnecte());
	}

	public boolean peutModifierProfil(PrismCentralUser u) {
		return peutModifierProfil(u.getProfil());
	}

	/**
	 * A null profile yields false before canDo is asked; estAdmin and the other two overloads all
	 * end here, so being admin means the profile allows action 14.
	 */
	public boolean peutModifierProfil(Profil p) {
		return p != null && PrismCentralUser.canDo(p, 14);
	}

	public boolean canDo(int action) {
		return getUtilisateurConnecte().canDo(action);
	}

	public boolean peutModifierChamp(Champ champ) {
		Profil profil = getUtilisateurConnecte().getProfil();

		return MetierCommun.peutModifierChamp(profil, champ);
	}
	
	public boolean peutAfficherChamp(Champ champ) {
		Profil profil = getUtilisateurConnecte().getProfil();
		return MetierCommun.peutAfficherChamp(profil, champ);
	}

	public boolean peutLire() {
		return getUtilisateurConnecte().canDo(201);
	}

	public boolean peutViser() {
		return getUtilisateurConnecte().canDo(203);
	}

	/**
	 * With no nature only the action right counts; with one, the nature must also pass
	 * estNatureAutorisee for the same action code, and the publish and close checks below follow
	 * this pattern.
	 */
	public boolean peutModifierEvenement(Nature nature) {
		if (nature != null)
			return canDo(2) && estNatureAutorisee(2, nature);
		else
			return canDo(2);
	}

	public boolean peutPublierEvenement(Nature nature) {
		if (nature != null)
			return canDo(4) && estNatureAutorisee(4, nature);
		else
			return canDo(4);
	}

	public boolean peutCloturerEvenement(Nature nature) {
		if (nature != null)
			return canDo(3) && estNatureAutorisee(3, nature);
		else
			return canDo(3);
	}

	/**
	 * Passing false as the default means the option must be listed under options-autorisees for
	 * action 2; if that list is absent, the option is denied.
	 */
	public boolean peutModifierEvenementCloture() {
		return estOptionAutorisee(2, "evenements-clotures", false);
	}

	/**
	 * No null branch is needed here because estNatureAutorisee returns true for a null nature,
	 * which leaves only the action right.
	 */
	public boolean peutAssocierEvenement(Nature nature) {
		return canDo(5) && estNatureAutorisee(5, nature);
	}

	public boolean peutCreerEvenement(Nature nature) {
		return canDo(6) && estNatureAutorisee(6, nature);
	}

	public boolean estNatureAutorisee(int action, Nature nature) {
		// Passes if either the nature code is allowed or the MM module code is allowed, unless the
		// nature code or the MM module code is in its refused list.
		if (nature == null)
			return true;
		// The MM code is turned into text so it can be matched against the string entries of the
		// module lists.
		String module = String.valueOf(nature.getCodeMM());
		boolean refusee = (nature.getCode() != null
				&& estParametreActionDansListe(action, "natures-refusees", nature.getCode(), false))
				|| estParametreActionDansListe(action, "modules-refuses", module, false);
		// Example: with natures-autorisees=A and modules-autorises=12, a nature coded C with MM
		// code 12 fails the nature test but passes the module test, so it is accepted unless C or
		// 12 is refused. A nature with a null code passes the code test outright, so only the
		// refused-module list can block it.
		return !refusee && (estNatureAutorisee(action, nature.getCode()) || estModuleAutorise(action, module));
	}

	/**
	 * Unlike the two-argument overload, this one also checks options-refusees and lets the caller
	 * choose the result when options-autorisees is absent.
	 */
	public boolean estOptionAutorisee(int action, String option, boolean defaut) {
		if (option != null) {
			boolean autorisee = estParametreActionDansListe(action, "options-autorisees", option, defaut);
			boolean refusee = estParametreActionDansListe(action, "options-refusees", option, false);
			return autorisee && !refusee;
		}
		return true;
	}

	public boolean estNatureAutorisee(int action, String nature) {
		if (nature != null) {
			boolean autorisee = estParametreActionDansListe(action, "natures-autorisees", nature, true);
			boolean refusee = estParametreActionDansListe(action, "natures-refusees", nature, false);
			return autorisee && !refusee;
		}
		return true;
	}

	public boolean peutAfficherVehicules() {
		return canDo(7);
	}

	public boolean peutAfficherVehiculesEnCours() {
		return peutAfficherVehicules() && !estParametreActionDansListe(7, "options-refusees", "vehicules-en-cours", false);
	}

	public boolean estOptionRefusee(int action, String option) {
		return estParametreActionDansListe(action, "options-refusees", option, false);
	}

	/**
	 * Only the allowed list is read here, and if it is absent the option counts as not allowed.
	 */
	public boolean estOptionAutorisee(int action, String option) {
		return estParametreActionDansListe(action, "options-autorisees", option, false);
	}

	public boolean estModuleAutorise(int action, String module) {
		if (module != null) {
			boolean autorisee = estParametreActionDansListe(action, "modules-autorises", module, true);
			boolean refusee = estParametreActionDansListe(action, "modules-refuses", module, false);
			return autorisee && !refusee;
		}
		return true;
	}

	/**
	 * Gives a new list of the natures refused for action 6, or null when the profile sets no such
	 * parameter for that action.
	 */
	public List<String> getRestrictionsNatureCreation() {
		MapDescription parametresActions = getParametresActions(6);

		if (parametresActions != null && parametresActions.containsKey("natures-refusees")) {
			return parametresActions.getList("natures-refusees");
		}

		return null;
	}

	/**
	 * The default applies only when the profile has no parameters for the action or lacks this
	 * parameter; once the list exists, its content alone decides. Allowed lists are queried with
	 * true and refused lists with false, so a missing list neither restricts nor refuses.
	 */
	public boolean estParametreActionDansListe(int action, String parametre, String filtre, boolean autorise) {
		MapDescription parametresActions = getParametresActions(action);

		if (parametresActions != null && parametresActions.containsKey(parametre)) {
			return MetierCommun.estDedans(parametresActions.getList(parametre), filtre);
		}

		return autorise;
	}

	/**
	 * 
	 * If the parameter is found : 1 if the filter is in its list, 0 otherwise;
	 * -1 if the parameter is not found
	 * 
	 * @param parametresActions
	 * @param parametre
	 * @param filtre
	 * @return
	 */
	public int estParametreActionDansListe(MapDescription parametresActions, String parametre, String filtre) {
		if (parametresActions != null && parametresActions.containsKey(parametre)) {
			return MetierCommun.estDedans(parametresActions.getList(parametre), filtre) ? 1 : 0;
		}

		return -1;
	}

	/**
	 * The profile's parameters are keyed by action code, boxed to Integer for the lookup; null
	 * means the profile holds nothing for that action.
	 */
	public MapDescription getParametresActions(int action) {
		if (getUtilisateurConnecte().getProfil().getParametres() != null
				&& getUtilisateurConnecte().getProfil().getParametres().containsKey(action)) {
			return getUtilisateurConnecte().getProfil().getParametres().get(action);
		}

		return null;
	}
}
