package com.normetec.prismandroid.vue.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import symelin.localisation.LocalisationTempsReel;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.EnregBulletinReponse;
import com.normetec.prismandroid.model.echanges.EnregBulletinRequete;
import com.normetec.prismandroid.model.echanges.GetBulletinReponse;
import com.normetec.prismandroid.model.echanges.GetBulletinRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.vue.PermissionsActivity;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantMultipleManager;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.BulletinVH;
import com.tallevio.prismandroid.R;
import gls.outils.GLS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrismUtils implements ConstantesPrismCommun {

    public static boolean estChampInterventionASauvegarder(Champ champ, String nom, ValeurChamp valeur) {
        return estChampInterventionASauvegarder(champ, nom, MetierCommun.getValeurDateLong(valeur));
    }

    /**
     * Returns true when the new date should replace the current value of the field. An empty
     * field, read as -1, always accepts the new date. Start dates accept only an earlier value,
     * end dates only a later one, and any other name never accepts.
     */
    public static boolean estChampInterventionASauvegarder(Champ champ, String nom, long valeurNouvelleDate) {
        long valeurChampActuelle = MetierCommun.getValeurDateLong(champ.getValeurChamp());
        if (valeurChampActuelle == -1) {
            return true;
        }

        if (nom.equals("dateArriveeSite") || nom.equals("dateDebutIntervention")
                || nom.equals("dateDeclenchementIntervention")) {
            if (valeurNouvelleDate < valeurChampActuelle) {
                return true;
            }
        } else if (nom.equals("dateDepartSite") || nom.equals("dateFinIntervention")) {
            if (valeurNouvelleDate > valeurChampActuelle) {
                return true;
            }
        }
        return false;
	}

	/**
	 * <b>modifier le champ de sauvegarde de l'intervention</b>
	 * <ul>
	 * <li>Modifie le champ de sauvegarde intervention</li>
	 * <li>Sauvegarde l'evenement si modification</li>
	 * </ul>
	 * 
	 * @param nomChampSauvegarde
	 *            : le nom du champ de sauvegarde
	 * @param newValueDate
	 *            : la valeur de completion
	 */
	public static void modifierEvenementInterventionEnCours(String nomChampSauvegarde, long newValueDate,
			String declenchementIntervention, boolean evenementTermine) {

		Evenement evenement = getInterventionEnCours();
		if (evenement != null) {
			Nature nature = getNature(evenement);
			Map<String, Champ> champs = MetierCommun.getChamps(nature);
			boolean sauvegardeNecessaire = false;
			if (champs.containsKey(nomChampSauvegarde)) {
				Champ champ = champs.get(nomChampSauvegarde);
				// A current value of -1 means the date field is still empty, and any new date is
				// then written.
				long currentValue = MetierCommun.getValeurDateLong(champ.getValeurChamp());
				if (currentValue == -1) {
					sauvegardeNecessaire = true;
				} else if ((nomChampSauvegarde.equals("dateArriveeSite")
						|| nomChampSauvegarde.equals("dateDebutIntervention")
						|| nomChampSauvegarde.equals("dateDeclenchementIntervention")) && newValueDate < currentValue) {
					sauvegardeNecessaire = true;
				} else if ((nomChampSauvegarde.equals("dateDepartSite") || nomChampSauvegarde.equals("dateFinIntervention"))
						&& newValueDate > currentValue) {
					sauvegardeNecessaire = true;
				}
				if (sauvegardeNecessaire) {
					String newValue = String.valueOf(newValueDate);
					champ.setValeurChamp(champ.parseValeur(newValue));
				}
			}
			// modification du champ declenchement si necessaire
			if (declenchementIntervention != null && !declenchementIntervention.isEmpty() && sauvegardeNecessaire) {
				if (champs.containsKey("declenchementIntervention")) {
					Champ champDeclenchement = champs.get("declenchementIntervention");
					champDeclenchement.setValeurChamp(champDeclenchement.parseValeur(declenchementIntervention));
				}
			}
			// The nature's values are copied back into the event before saving. Without this step
			// the changes made to the Champ objects would not reach the saved event.
			if (sauvegardeNecessaire) {
				evenement.setValeurNature(nature.extraireValeurs());
				sauvegardeEvenementInterventions(evenement, evenementTermine);
			}
		}
	}

	/**
	 * <b>modifier la valeur d'un champ</b>
	 * <ul>
	 * <li>Modifie le champ d'un evenement</li>
	 * </ul>
	 * 
	 * @param evenement
	 *            : l'evenement a modifier
	 * @param codeChamp
	 *            : le code champ
	 * @param valeur
	 *            : la valeur
	 */
	public static void modifierChampEvenement(Evenement evenement, String codeChamp, String valeur) {
		if (evenement != null) {
			Nature nature = getNature(evenement);
			Map<String, Champ> champs = MetierCommun.getChamps(nature);
			if (champs.containsKey(codeChamp)) {
				Champ champ = champs.get(codeChamp);
				champ.setValeurChamp(champ.parseValeur(valeur));
			}
		}
	}

	public static String getChampEvenement(Evenement evenement, String codeChamp) throws Exception {
		if (evenement == null) {
			throw new Exception("EVENEMENT NULL");
		}
		Nature nature = getNature(evenement);
		Map<String, Champ> champs = MetierCommun.getChamps(nature);
		if (!champs.containsKey(codeChamp)) {
			throw new Exception("CHAMP " + codeChamp + " INEXISTANT");
		}
		Champ champ = champs.get(codeChamp);
		if (champ instanceof ChampDropListe) {
			return ((ChampDropListe) champ).getValeur();
		}
		if (champ instanceof ChampTexte) {
			return ((ChampTexte) champ).getValeur();
		}
		if (champ instanceof ChampEntier) {
			return String.valueOf(((ChampEntier) champ).getValeur());
		}
		if (champ instanceof ChampDecimal) {
			return String.valueOf(((ChampDecimal) champ).getValeur());
		}

		// Field types other than list, text, integer and decimal are rejected. The overload that
		// takes a Nature also accepts multi-checkbox fields.
		throw new Exception("CHAMP " + codeChamp + " " + champs.get(codeChamp).getClass().toString() + " NON GERE");
	}

	public static String getChampEvenement(Nature nature, Evenement evenement, String codeChamp) throws Exception {
		if (evenement == null) {
			throw new Exception("EVENEMENT NULL");
		}
		Map<String, Champ> champs = MetierCommun.getChamps(nature);
		if (!champs.containsKey(codeChamp)) {
			throw new Exception("CHAMP " + codeChamp + " INEXISTANT");
		}
		Champ champ = champs.get(codeChamp);
		if (champ instanceof ChampDropListe) {
			return ((ChampDropListe) champ).getValeur();
		}
		if (champ instanceof ChampTexte) {
			return ((ChampTexte) champ).getValeur();
		}
		if (champ instanceof ChampEntier) {
			return String.valueOf(((ChampEntier) champ).getValeur());
		}
		if (champ instanceof ChampDecimal) {
			return String.valueOf(((ChampDecimal) champ).getValeur());
		}
		if (champ instanceof ChampMultiCheckBox) {
			// The selected values are joined with ";".
			return MetierCommun.getString(((ChampMultiCheckBox) champ).getValeursSelectionnee(), ";");
		}
		throw new Exception("CHAMP " + codeChamp + " " + champs.get(codeChamp).getClass().toString() + " NON GERE");
	}

	public static Champ getChamp(Evenement evenement, String codeChamp) {
		if (evenement != null) {
			Nature nature = getNature(evenement);
			Map<String, Champ> champs = MetierCommun.getChamps(nature);
			if (champs.containsKey(codeChamp)) {
				return champs.get(codeChamp);
			}
		}
		return null;
	}

	/**
	 * Both save methods are synchronized on the class, so two saves never run at the same time and
	 * version numbers are not raised concurrently.
	 */
	private synchronized static void sauvegardeEvenementInterventions(Evenement evenement, boolean evenementTermine) {
        if (evenementTermine) {
            if (ProfilUtils.peutCloturerEvenement(evenement)) {
                evenement.setTermine(true);
            }
        }

		sauvegardeEvenement(evenement, evenementTermine);
	}

	public synchronized static void sauvegardeEvenement(Evenement evenement, boolean terminer) {
		// Every save raises the version by one and stamps the update time, user and main courante,
		// so each save is a new version of the event.
		evenement.setNumVersion(evenement.getNumVersion() + 1);
		evenement.setDateMaj(System.currentTimeMillis());
		evenement.setMainCourante(IdentificationControleurFactory.getInstance().getMainCourrante());
		evenement.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
		int etatEvenement;
		// The state is 1 when the map tab is hidden and 2 when it is shown.
		if (! ConfigurationControleurFactory.getInstance().isDisplayMapTab()) {
			etatEvenement = 1;
		}else{
			etatEvenement = 2;
		}
		evenement.setEtat(etatEvenement);
		// The end date is set whenever terminer is true. The event is marked finished only if the
		// profile allows it to be closed.
		if (terminer) {
			evenement.setDateFin(System.currentTimeMillis());
            if (ProfilUtils.peutCloturerEvenement(evenement)) {
                evenement.setTermine(true);
            }
		}
		// While ScoopService has an instance, snapping of the event's location is turned off
		// before the save.
		if (ScoopService.getInstance() != null) {
			// on desactive l'accrochage
			evenement.getLocalisation().setAccrochage(false);
		}
		EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);
	}

	/**
	 * The waits are 30 without a connection, 1800 when working offline, and 60 otherwise. The
	 * connection check comes first, so being disconnected gives 30 even when offline mode is set.
	 */
	public static int getTempsMaxAttenteFermeture() {
		if (!AndroidUtils.estConnecte()) {
			return 30;
		}
		boolean horsConnexion = ConfigurationControleurFactory.getInstance().isHorsConnexion();
		if (horsConnexion) {
			return 1800;
		}
		return 60;
	}

	/**
	 * <b>indique le mode horsConnexion</b>
	 * 
	 * @return boolean
	 */
	public static boolean estHorsConnexion() {
		return ConfigurationControleurFactory.getInstance().isHorsConnexion();
	}

	public static String getLibelleOnglet(String codeMetier, String codeOnglet, String defaultValue) {
		String codeProperties = new StringBuilder("mce".concat(".onglets").concat(".").concat(codeMetier).concat(".")
				.concat(codeOnglet)).toString();
		return getString(codeProperties, defaultValue);
	}

	public static int getIconeOnglet(String codeOnglet, int defaultValue) {

		if (codeOnglet == null || codeOnglet.isEmpty()) {
			return defaultValue;
		}

		// Only the first letter, in lower case, picks the icon; for example "Bouchage" gives
		// ic_letter_b. Letters without an icon return defaultValue.
		codeOnglet = codeOnglet.toLowerCase().charAt(0) + "";

		if (codeOnglet.equals("a")) {
			return R.drawable.ic_letter_a;
		} else if (codeOnglet.equals("b")) {
			return R.drawable.ic_letter_b;
		} else if (codeOnglet.equals("c")) {
			return R.drawable.ic_letter_c;
		} else if (codeOnglet.equals("d")) {
			return R.drawable.ic_letter_d;
		} else if (codeOnglet.equals("g")) {
			return R.drawable.ic_letter_g;
        } else if (codeOnglet.equals("u")) {
            return R.drawable.ic_letter_u;
        }

		return defaultValue;
	}

	public static List<ComposantManager> getManagers(ComposantManager composantManager) {
		List<ComposantManager> managers = new ArrayList<>();
		managers.add(composantManager);
		return getManagers(managers);
	}

	/**
	 * Each manager is listed before the managers it contains, found recursively, so the result is
	 * in pre-order.
	 */
	public static List<ComposantManager> getManagers(List<ComposantManager> managers) {
		List<ComposantManager> allManagers = new ArrayList<>();
		for (ComposantManager manager : managers) {
			allManagers.add(manager);
			if (manager instanceof ComposantMultipleManager) {

				allManagers.addAll(getManagers(((ComposantMultipleManager) manager).getManagers()));
			}
		}
		return allManagers;
	}

	/**
	 * If the field is absent or null, -1 is returned and defaultvalue is not used.
	 */
	public static long getValeurChampDate(Map<String, Champ> champs, String nomValeurTerminaison, long defaultvalue) {
		if (champs.containsKey(nomValeurTerminaison)) {
			Champ champTerminaison = champs.get(nomValeurTerminaison);
			if (champTerminaison != null) {
				return MetierCommun.getValeurDateLong(champTerminaison.getValeurChamp());
			}
		}
		return -1;
	}

	/**
	 * The map is flattened depth-first through every ChampMultiple. If two fields share a name,
	 * the one put later replaces the earlier one.
	 */
	public static Map<String, Champ> getChamps(List<Champ> champs) {
		Map<String, Champ> champsEnfants = new HashMap<>();
		for (Champ champ : champs) {
			champsEnfants.put(champ.getNom(), champ);
			if (champ instanceof ChampMultiple) {
				champsEnfants.putAll(getChamps(((ChampMultiple) champ).getChamps()));
			}
		}
		return champsEnfants;
	}

	public static String getLibelleModuleMetier() {
		return IdentificationControleurFactory.getInstance().getModuleMetier().getLibelle();
	}

	public static boolean estDansZoneOmbre() {
		if (estGestionZoneOmbre()) {
			if (PrismAndroidActivity.getInstance() != null) {
				ZoneSensibleAProximite zoneSensible = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel()
						.getZoneSensibleAProximite();
				// A shadow zone counts only when the last known speed is below 5 and the position
				// is inside a sensitive zone on either side, vd or vg.
				if (getDernierePosition() != null && getDernierePosition().getVitesse() < 5.0F
                        && zoneSensible != null
						&& (zoneSensible.vd != null && zoneSensible.vd.estDedans || zoneSensible.vg != null
								&& zoneSensible.vg.estDedans)) {
					return true;
				}
			}
		}
		return false;
	}

	public static Position getDernierePosition() {
		Position position = null;
		try {
			// Any exception while reaching the location service gives null instead of failing.
			if (PrismAndroidActivity.getInstance() != null) {
				position = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getDernierePosition();
			}
		} catch (Exception e) {
		}
		return position;
	}

	public static boolean estNatureIntervention(Nature nature) {
		return nature.getCodeMM() == 5;
	}

    public static boolean estEvenementTravauxNeuf(Nature nature) {
        return nature.getCodeMM() == 8 && GLS.egal(nature.getCode(), "travauxNeufs");
    }


    public static boolean estEvenementTravauxNeufsReleves(Nature nature) {
		return nature.getCodeMM() == 8 && GLS.egal(nature.getCode(), "ano");
	}

	public static boolean estNatureIntervention(NatureOuRaccourci nature) {
		return nature.getCodeMM() == 5;
	}

	public static boolean estNaturePatrouillage(Nature nature) {
		return nature.getCodeMM() == 0;
	}


    public static boolean estNatureReleveTemperature(Nature nature) {
        return nature != null && GLS.egal(nature.getCode(), "etatvh");
    }

	public static boolean estEnIntervention() {
		return estEnMM(5);
	}

	public static boolean estEnArretVolontaire() {
		try {
			return PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getServiceLocalisation().getArretVolontaire();
		} catch (Exception e) {
			return false;
		}
	}

    public static boolean estEnAstreinte() {
        return estEnMM(9);
    }

	public static boolean signalementEvenementPatrouillageSiCreationAutorisee() {
		// By default the setting follows observation mode. It also needs the user not to be
		// patrolling already and patrol creation to be allowed.
		return getBooleanConfig("mce.affichevenementpatrouillagehorsmodule", estEnObservation()) && !estEnPatrouillage()
				&& peutCreerEvenementPatrouillage();
	}

	public static boolean estAlerteThermosondeActivee() {
		return getBooleanConfig("mce.thermosonde.alerte", false);
	}

	public static boolean estEtatEvenementTraiteActive() {
		return getBooleanConfig("evenement.traite", false);
	}

	public static boolean estGestionDateButoirActive() {
		return getBooleanConfig("gestionDateButoir", false);
	}

	public static boolean estChoixUniqueAuto() {
		return getBooleanConfig("mce.choixunique.auto", true);
	}

	public static boolean peutCreerEvenementPatrouillage() {
		return aUnModuleMetierSelectionne() && IdentificationControleurFactory.getInstance().getModuleMetier().isCreationEvenementPatrouille();
	}

	public static boolean estEnObservation() {
		return estEnMM(4);
	}

	public static boolean estEnEntretien() {
		return estEnMM(2);
	}

	/**
	 * True when the selected business module has this code or inherits from it. The call order
	 * guarantees that a module is selected first.
	 */
	public static boolean estEnMM(int mm) {
		return (aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == mm || IdentificationControleurFactory
				.getInstance().getModuleMetier().getModuleHerite() == mm));
	}

	public static String getTypeAlerte() {

		return getString("mce.alerte.type", "smsAstreinte");
	}

	/**
	 * The configured alert type chooses the channel. An unknown type triggers nothing and returns
	 * false.
	 */
	public static boolean declenchementAlerteImmediate() {
		if (GLS.egal(PrismUtils.getTypeAlerte(), "smsAstreinte")) {
			return declenchementAlerteImmediateSMSAstreinte();
		} else if (GLS.egal(PrismUtils.getTypeAlerte(), "appelAstreinte")) {
			return declenchementAlerteImmediateAppelAstreinte();
		} else if (GLS.egal(PrismUtils.getTypeAlerte(), "mailServlet")) {
			return declenchementAlerteImmediateMailServlet();
		}

		return false;
	}

	public static boolean estSmsAutorise() {
		return PermissionsActivity.canAccessRestrictedPerm(PrismApplication.getContext())
				&& PermissionsActivity.isGranted(PrismApplication.getContext(), Manifest.permission.SEND_SMS);
	}

	/**
	 * <b>recuperer le numero de telephone du systeme</b>
	 * 
	 * @return String
	 */
	public static String getPhoneNumber() {
		String phoneNumber = null;
		TelephonyManager tm = (TelephonyManager) getPrismContext().getSystemService(Context.TELEPHONY_SERVICE);

		try {
			if (ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				phoneNumber = tm.getLine1Number();
			}
		} catch (Throwable e) {
			Log.e("PRISM_UTILS", "err_tel", e);
		}

		if (phoneNumber == null) {
			// Only reached when the line number was not obtained above. From TIRAMISU the number
			// is read through SubscriptionManager.getPhoneNumber; on older releases the first
			// active subscription's number is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				try {
					SubscriptionManager subscriptionManager = (SubscriptionManager) getPrismContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
					if (ActivityCompat.checkSelfPermission(getPrismContext(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
						return "N/A";
					}
					// Without READ_PHONE_NUMBERS the method has already returned "N/A", so this
					// call only runs with the permission granted. A "+33" prefix is rewritten to a
					// leading "0", so "+33612345678" becomes "0612345678".
					phoneNumber = subscriptionManager.getPhoneNumber(Integer.MAX_VALUE).replace("+33", "0");
				} catch (Throwable e) {
					Log.e("PRISM_UTILS", "err_tel ", e);
				}
			} else {

				try {
					List<SubscriptionInfo> subscriptionsList = SubscriptionManager.from(PrismApplication.getContext()).getActiveSubscriptionInfoList();
					if (!GLS.estVide(subscriptionsList)) {
						phoneNumber = subscriptionsList.get(0).getNumber();
					}
				} catch (Throwable e) {
					Log.e("PRISM_UTILS", "err_tel2", e);
				}
			}
		}

		// Callers always get a non-null string; "N/A" stands for "no number available", whatever
		// the reason.
		return (phoneNumber != null ? phoneNumber : "N/A");
	}

	/**
	 * <b>sauvegarder le bulletin</b>
	 * 
	 * @param bulletinVH
	 * @return
	 */
	public static boolean sauvegardeBulletinVH(BulletinVH bulletinVH) throws Exception {

		EnregBulletinRequete bulletinRequete = new EnregBulletinRequete();
		bulletinRequete.setMc(IdentificationControleurFactory.getInstance().getMainCourrante());
		bulletinRequete.setUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur());
		bulletinRequete.setBulletin(bulletinVH);
		EnregBulletinReponse enregBulletinReponse = null;
		HttpCommunication communication = new HttpCommunication();
		try {
			enregBulletinReponse = communication.sauvegardeBulletinVH(bulletinRequete);
		} catch (Throwable e) {
			Log.e("PRISM_UTILS", "ERR ENREG BULLETIN SERVEUR", e);
			AfficheMessage.affiche(PrismAndroidActivity.getInstance(), null, getString(R.string.err_enreg_bulletin));
		}
		// The user has already seen a message for a network error, and then also sees the response
		// error message, because the response stays null.
		if (enregBulletinReponse == null || !enregBulletinReponse.isOk()) {
			AfficheMessage.affiche(PrismAndroidActivity.getInstance(), null, getString(R.string.err_enreg_bulletin_rep));
			return false;
		}
		return true;
	}

	/**
	 * <b>récupérer le bulletin</b>
	 * 
	 * @return
	 * @throws Exception
	 */
	public static BulletinVH getBulletinVH(String centre) throws Exception {
		GetBulletinRequete bulletinRequete = new GetBulletinRequete();
		bulletinRequete.setMc(IdentificationControleurFactory.getInstance().getMainCourrante());
		bulletinRequete.setUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur());
		bulletinRequete.setCentre(centre);
		GetBulletinReponse reponse = null;
		HttpCommunication communication = new HttpCommunication();
		try {
			reponse = communication.getBulletinVH(bulletinRequete);
		} catch (Throwable e) {
			Log.e("PRISM_UTILS", "ERR GET BULLETIN SERVEUR", e);
		}
		// Only a missing response makes this throw. The bulletin in a valid response may still be
		// null.
		if (reponse == null) {
			AfficheMessage.affiche(PrismAndroidActivity.getInstance(), null, getString(R.string.err_get_bulletin));
			throw new Exception(getString(R.string.err_get_bulletin));
		}
		return reponse.getBulletin();
	}

	/**
	 * <b>declenchement alerte immediate</b>
	 * 
	 * @return {@link boolean}
	 */
	public static boolean declenchementAlerteImmediateMailServlet() {
		AlerteRequete alerte = new AlerteRequete();
		alerte.setType("mailServlet");
		alerte.setAxe(LocalisationTempsReel.getInstance().getAxe());
		alerte.setCommune(LocalisationTempsReel.getInstance().getCommune());
		alerte.setPr(LocalisationTempsReel.getInstance().getInfoPr());
		alerte.setDate(System.currentTimeMillis());
		alerte.setMaincourante(IdentificationControleurFactory.getInstance().getMainCourrante());
		alerte.setVehicule(IdentificationControleurFactory.getInstance().getVehicule());
		alerte.setUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur());
		alerte.setPosition(LocalisationTempsReel.getInstance().getDernierePosition());
		HttpCommunication communication = new HttpCommunication();
		AlerteReponse reponse = null;
		try {
			reponse = communication.alerte(alerte);
		} catch (Throwable e) {
			Log.e("PRISM_UTILS", "ERR ALERTE SERVEUR", e);
		}
		// A response that is missing or not OK counts as failed, and the user is told in both
		// cases.
		boolean alerteOK = reponse != null ? reponse.isOk() : false;
		if (alerteOK) {
			AfficheMessage.affiche(PrismAndroidActivity.getInstance(), null, getString(R.string.messageAlerteOk));
		} else {
			AfficheMessage.affiche(PrismAndroidActivity.getInstance(), null, getString(R.string.messageAlerteErreur));
		}
		return alerteOK;
	}

	/**
	 * <b>déclenchement d'un appel téléphonique pour une alerte système</b>
	 * 
	 * @return {@link boolean}
	 */
	public static boolean declenchementAlerteImmediateAppelAstreinte() {
		try {
			List<Astreinte> astreintes = getAstreintes();
			// The first on-call person with a telephone is called and the search stops there.
			// Without such a person, or on any error, the method returns false.
			for (Astreinte astreinte : astreintes) {
				if (!GLS.estVide(astreinte.getUser().getTelephone())) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + astreinte.getUser().getTelephone()));
					PrismAndroidActivity.getInstance().startActivity(intent);
					return true;
				}
			}

		} catch (Exception e) {
			Log.e("PRISM_UTILS", "ERR ENVOI APPEL ALERTE", e);
		}
		// Also reached when the list holds no one to call.
		return false;
	}
}
