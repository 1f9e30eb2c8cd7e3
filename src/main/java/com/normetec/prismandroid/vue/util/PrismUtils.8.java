package com.normetec.prismandroid.vue.util;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrismUtils implements ConstantesPrismCommun {

	/**
	 * Renvoi une liste de valeurs pour champ multi checkbox, y compris les
	 * valeurs système.
	 */
	public static List<String> getValeurs(ChampMultiCheckBox champMultiCheckBox) {
		return getValeurs(champMultiCheckBox.getValeursSystemes(), champMultiCheckBox.getValeurs(), false);
	}

	/**
	 * Renvoi une valeur pour un champ donné. Les valeurs système sont
	 * interprétées et remplacées par leur valeur réel.
	 */
	public static String getValeur(String nomChamps, String valeur) {
		// Only system field names are substituted. Any other name returns the value unchanged. For
		// "<ppproche>", the value is kept when there is no nearby passage point or it has no
		// description.
		if (MetierCommun.estValeurSysteme(nomChamps)) {
			if (nomChamps.equals("<accompagnateurs>")) {
				valeur = MetierCommun.getString(IdentificationControleurFactory.getInstance().getAccompagnateur(), ", ");
			} else if (nomChamps.equals("<circuit>")) {
				valeur = IdentificationControleurFactory.getInstance().getCircuit().getNom();
			} else if (nomChamps.equals("<ppproche>")) {
				ZoneSensibleAvecDistance zsad = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getPointPassageProche();
				if (zsad != null && zsad.z != null && !GLS.estVide(zsad.z.getDescription())) {
					valeur = zsad.z.getDescription();
				}
			}
		}
		return valeur;
	}

	/**
	 * Renvoi une liste de valeurs pour un champs donné. Si le champ n'est pas
	 * une valeur système, alors la liste donnée en paramètre est simplement
	 * renvoyée par la méthode.
	 */
	public static List<String> getValeurs(String nomChamps, List<String> valeurs, boolean ajoutVideEnDebutListe) {
		// A null or unrecognised field name leaves donnees null, which makes the method fall back
		// to the given list.
		List<String> donnees = null;
		if (nomChamps != null) {
			if (nomChamps.equals("<vehicule>")) {
				donnees = filtrerVehicules(-1);
			} else if (nomChamps.equals("<vehiculeesh>")) {
				donnees = filtrerVehicules(1000);
			} else if (nomChamps.equals("<vehiculevh>")) {
				donnees = filtrerVehicules(1);
			} else if (nomChamps.equals("<circuit>")) {
				donnees = filtrerCircuits();
			} else if (nomChamps.equals("<circuitvh>")) {
				donnees = filtrerCircuitsVh();
			} else if (nomChamps.equals("<circuitesh>")) {
				donnees = filtrerCircuitsEsh();
			} else if (nomChamps.equals("<circuiteshautre>")) {
				donnees = filtrerCircuitsEshAutre();
			} else if (nomChamps.equals("<circuiteshtous>")) {
				donnees = filtrerCircuitsEshTous();
			} else if (nomChamps.equals("<utilisateur>")) {
				donnees = filtrerUtilisateurs(true);
			} else if (nomChamps.equals("<utilisateur_tous>")) {
				donnees = filtrerUtilisateurs("", "", true);
			} else if (nomChamps.equals("<utilisateur_cei>")) {
				Centre centre = IdentificationControleurFactory.getInstance().getCentre();
				Delegation delegation = IdentificationControleurFactory.getInstance().getDelegation();
				// If the agent has no centre or no delegation, this returns an empty list instead
				// of falling back to the given values.
				if (centre != null && delegation != null) {
					donnees = filtrerUtilisateurs(centre.getNom(), delegation.getNom(), false);
				} else {
					donnees = new ArrayList<String>();
				}
			} else if (nomChamps.equals("<utilisateur_delegation>")) {
				donnees = filtrerUtilisateurs("", getDelegation(), false);
			} else if (nomChamps.equals("<modalite_ig4>")) {
				donnees = IG4Utils.instanceOf().getModalitesPourSaisie();
			} else if (nomChamps.equals("<rythme_ig4>")) {
				donnees = IG4Utils.instanceOf().getRythmesPourSaisie();
			} else if (nomChamps.equals("<declenchement_intervention>")) {
				donnees = MetierCommun.getListe(ConfigurationControleurFactory.getInstance().getProvenanceInformation());
			} else if (nomChamps.equals("<liste_destinataire>")) {
				donnees = getListeDestinataireMailString();
			} else if (nomChamps.equals("<ppcircuit>")) {
				donnees = getPointsPassageTourneeString();
			} else if (nomChamps.equals("<delegation>")) {
				donnees = getDelegationsString();
			} else if (nomChamps.equals("<centre>")) {
				donnees = getCentresString();
			} else if (nomChamps.equals("<centre-delegation>")) {
				donnees = getCentresDelegationString();
			} else if (nomChamps.equals("<delegation_auto>")) {
				donnees = getDelegationsString();
			} else if (nomChamps.startsWith("<referentiel-")) {
				donnees = getReferentielCentreValeursSysteme(nomChamps);
			} 
		}
		// The empty entry goes only in front of a computed list. When the field is not a system
		// value, the caller's list is returned as it is, with no empty entry added and nothing
		// copied.
		if (donnees != null) {
			if (ajoutVideEnDebutListe) {
				donnees.add(0, "");
			}
		} else {
			donnees = valeurs;
		}
		return donnees;
	}

	/**
	 * Renvoi la liste des noms de délégation.
	 */
	public static List<String> getDelegationsString() {
		List<Delegation> delegations = IdentificationControleurFactory.getInstance().getDelegations();
		List<String> delegationsString = new ArrayList<String>(delegations.size());
		for (Delegation delegation : delegations) {
			delegationsString.add(delegation.getNom());
		}
		// Sorted by MetierCommun.trier. Duplicate names across delegations are kept as they are.
		return MetierCommun.trier(delegationsString);
	}

	/**
	 * Renvoi la liste des noms de centre.
	 */
	public static List<String> getCentresString() {
		List<Delegation> delegations = IdentificationControleurFactory.getInstance().getDelegations();
		List<String> centresString = new ArrayList<String>(delegations.size());
		for (Delegation delegation : delegations) {
			List<Centre> centres = delegation.getCentres();
			for (Centre centre : centres) {
				centresString.add(centre.getNom());
			}
		}
		return MetierCommun.trier(centresString);
	}

	/**
	 * Renvoi les noms de centres de la délégation de l'agent.
	 */
	public static List<String> getCentresDelegationString() {
		Delegation delegation = IdentificationControleurFactory.getInstance().getDelegation();
		List<String> centresString = new ArrayList<String>();
		if (delegation != null) {
			List<Centre> centres = delegation.getCentres();
			for (Centre centre : centres) {
				centresString.add(centre.getNom());
			}
			// When the agent has no delegation, this falls back to the centres of every
			// delegation.
			return MetierCommun.trier(centresString);
		} else {
			return getCentresString();
		}
	}

	public static String getVersionMin() {
		try {
			// Any failure reading the configuration map gives null. The other getters below let it
			// propagate.
			return (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("minVersionEmbarque");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renvoi la version minimum pour autoriser l'initialisation de
	 * l'application.
	 */
	public static String getVersionMinInitialisation() {
		return (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("minVersionEmbarqueInitialisation");
	}

	public static String getLibelleDelegation() {
		return (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("libelle_delegation");
	}

	public static String getLibelleCentre() {
		return (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("libelle_centre");
	}

	/**
	 * Renvoi la liste des véhicule correspondant au type désiré.
	 */
	public static List<String> filtrerVehicules(int typeDemande) {
		List<String> donnees = new ArrayList<String>();
		if (!MetierCommun.estDelegationVide(getDelegation())) {
			for (Vehicule vehicule : IdentificationControleurFactory.getInstance().getVehicules()) {
				boolean centreOk = true;
				boolean delegationOk = true;
				boolean typeOk = true;
				// A vehicle with an empty centre or delegation counts as shared and passes that
				// test. Only a non-empty value that differs from the agent's own removes the
				// vehicle.
				if (!MetierCommun.estCentreVide(vehicule.getCentre()) && !vehicule.getCentre().equals(getCentre())) {
					centreOk = false;
				}
				if (!MetierCommun.estDelegationVide(vehicule.getDelegation()) && !vehicule.getDelegation().equals(getDelegation())) {
					delegationOk = false;
				}
				// A type of -1 means any type. The callers pass -1 for all vehicles, 1000 for
				// "<vehiculeesh>" and 1 for "<vehiculevh>".
				if (typeDemande != -1 && typeDemande != vehicule.getType()) {
					typeOk = false;
				}
				if (delegationOk && centreOk && typeOk) {
					donnees.add(vehicule.toString());
				}
			}
		} else {
			for (Vehicule vehicule : IdentificationControleurFactory.getInstance().getVehicules()) {
				boolean typeOk = true;
				if (typeDemande != -1 && typeDemande != vehicule.getType()) {
					typeOk = false;
				}
				if (typeOk) {
					donnees.add(vehicule.toString());
				}
			}
		}
		return donnees;
	}

	/**
	 * Renvoi la liste des circuits ceux qui ont peu se rattaché au centre
	 * courant.
	 */
	public static List<String> filtrerCircuits() {
		List<String> donnees = new ArrayList<String>();
		if (!MetierCommun.estDelegationVide(getDelegation())) {
			for (Circuit circuit : IdentificationControleurFactory.getInstance().getCircuits()) {
				boolean centreOk = true;
				boolean delegationOk = true;
				if (!MetierCommun.estCentreVide(circuit.getCentre()) && !circuit.getCentre().equals(getCentre())) {
					centreOk = false;
				}
				if (!MetierCommun.estDelegationVide(circuit.getDelegation()) && !circuit.getDelegation().equals(getDelegation())) {
					delegationOk = false;
				}
				if (centreOk && delegationOk) {
					donnees.add(circuit.toString());
				}
			}
		} else {
			for (Circuit circuit : IdentificationControleurFactory.getInstance().getCircuits()) {
				donnees.add(circuit.toString());
			}
		}
		return donnees;
	}

	/**
	 * Renvoi la liste des circuits VH
	 */
	public static List<String> filtrerCircuitsVh() {
		List<String> donnees = new ArrayList<String>();
		ModuleMetier moduleMetier = MetierCommun.getModuleMetierVh(IdentificationControleurFactory.getInstance().getModulesMetier());
		// Without a VH business module, this falls back to filtrerCircuits, which filters the
		// general circuit list instead.
		if (moduleMetier != null) {
			if (!MetierCommun.estDelegationVide(getDelegation())) {
				for (Circuit circuit : moduleMetier.getCircuits()) {
					boolean centreOk = true;
					boolean delegationOk = true;
					if (!MetierCommun.estCentreVide(circuit.getCentre()) && !circuit.getCentre().equals(getCentre())) {
						centreOk = false;
					}
					if (!MetierCommun.estDelegationVide(circuit.getDelegation()) && !circuit.getDelegation().equals(getDelegation())) {
						delegationOk = false;
					}
					if (centreOk && delegationOk) {
						donnees.add(circuit.toString());
					}
				}
			} else {
				for (Circuit circuit : moduleMetier.getCircuits()) {
					donnees.add(circuit.toString());
				}
			}
		} else {
			// Unlike the ESH variants, this result is returned in module order, without sorting.
			return filtrerCircuits();
		}
		return donnees;
	}

	/**
	 * Renvoi la liste des circuits hiver du centre de l'utilisateur.
	 */
	public static List<String> filtrerCircuitsEsh() {
		List<String> donnees = new ArrayList<String>();
		ModuleMetier moduleMetier = MetierCommun.getModuleMetierEsh(IdentificationControleurFactory.getInstance().getModulesMetier());
		// Without an ESH module, this falls back to filtrerCircuits, whose result is not sorted,
		// unlike the list built here.
		if (moduleMetier != null) {
			if (!MetierCommun.estDelegationVide(getDelegation())) {
				for (Circuit circuit : moduleMetier.getCircuits()) {
					boolean centreOk = true;
					boolean delegationOk = true;
					if (!MetierCommun.estCentreVide(circuit.getCentre()) && !circuit.getCentre().equals(getCentre())) {
						centreOk = false;
					}
					if (!MetierCommun.estDelegationVide(circuit.getDelegation()) && !circuit.getDelegation().equals(getDelegation())) {
						delegationOk = false;
					}
					if (centreOk && delegationOk) {
						donnees.add(circuit.toString());
					}
				}
			} else {
				for (Circuit circuit : moduleMetier.getCircuits()) {
					donnees.add(circuit.toString());
				}
			}
		} else {
			return filtrerCircuits();
		}
		return MetierCommun.trier(donnees);
	}

	public static List<String> filtrerCircuitsEshAutre() {
		List<String> donnees = new ArrayList<String>();
		ModuleMetier moduleMetier = MetierCommun.getModuleMetierEsh(IdentificationControleurFactory.getInstance().getModulesMetier());
		if (moduleMetier != null) {
			if (!MetierCommun.estDelegationVide(getDelegation())) {
				for (Circuit circuit : moduleMetier.getCircuits()) {
					boolean centreOk = true;
					boolean delegationOk = true;
					if (!MetierCommun.estCentreVide(circuit.getCentre()) && !circuit.getCentre().equals(getCentre())) {
						centreOk = false;
					}
					if (!MetierCommun.estDelegationVide(circuit.getDelegation()) && !circuit.getDelegation().equals(getDelegation())) {
						delegationOk = false;
					}
					// This is the inverse of filtrerCircuitsEsh: it keeps only the hiver circuits
					// attached to another centre or delegation. When the agent has no delegation,
					// it returns all of them.
					if (!centreOk || !delegationOk) {						
						donnees.add(circuit.toString());
					}
				}
			} else {
				for (Circuit circuit : moduleMetier.getCircuits()) {
					donnees.add(circuit.toString());
				}
			}
		} else {
			return filtrerCircuits();
		}
		return MetierCommun.trier(donnees);
	}

	public static List<String> filtrerCircuitsEshTous() {
		List<String> donnees = new ArrayList<String>();
		ModuleMetier moduleMetier = MetierCommun.getModuleMetierEsh(IdentificationControleurFactory.getInstance().getModulesMetier());
		if (moduleMetier != null) {
			for (Circuit circuit : moduleMetier.getCircuits()) {
				donnees.add(circuit.toString());
			}
		} else {
			return filtrerCircuits();
		}
		return MetierCommun.trier(donnees);
	}

	/**
	 * Renvoi la liste des utilisateur correspondant au centre de l'utilisateur
	 * courant.
	 */
	public static List<String> filtrerUtilisateurs(boolean videPourNull) {
		return filtrerUtilisateurs(getCentre(), getDelegation(), videPourNull);
	}

	public static List<String> filtrerUtilisateurs(String centre, String delegation, boolean videPourNull) {
		List<String> donnees = new ArrayList<String>();
		// The empty check is on the current agent's delegation, not on the delegation parameter.
		// When the agent has none, every user is returned and both filter arguments are ignored.
		if (!MetierCommun.estDelegationVide(getDelegation())) {
			for (Utilisateur utilisateur : IdentificationControleurFactory.getInstance().getUtilisateurs()) {
				// With videPourNull, a user with no centre or delegation also matches. Without it,
				// the user's value has to equal the given one exactly, so an empty filter value
				// only matches users whose own value equals it.
				boolean centreOk = (MetierCommun.estCentreVide(utilisateur.getCentre()) && videPourNull) || (utilisateur.getCentre() != null && utilisateur.getCentre().equals(centre));
				boolean delegationOk = (MetierCommun.estDelegationVide(utilisateur.getDelegation()) && videPourNull) || (utilisateur.getDelegation() != null && utilisateur.getDelegation().equals(delegation));
				if (centreOk && delegationOk) {
					donnees.add(MetierCommun.getLibelleUnique(utilisateur));
				}
			}
		} else {
			for (Utilisateur utilisateur : IdentificationControleurFactory.getInstance().getUtilisateurs()) {
				donnees.add(MetierCommun.getLibelleUnique(utilisateur));
			}
		}
		return donnees;
	}

	/**
	 * Extrait le numéro de version de la carto
	 */
	public static String getCartoVersion() {
		PrismApplication.getContext();
		String version = "";
		try {
			// The file name depends on the road zone. Only the first line of the file is read as
			// the version. Any error, or a missing file, gives the empty string.
			String chemin = PrismUtils.getCheminStockageSystem() + File.separator + "carto" + File.separator + "prism_carto_" + ConfigurationControleurFactory.getInstance().getZoneRoutiere() + ".ver";
			if (new File(chemin).exists()) {
				BufferedReader br = new BufferedReader(new FileReader(chemin));
				try {
					version = br.readLine();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return version;
	}

	public static String getVersionCartoMin() {
		return (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("minVersionCartoEmbarque");
	}

	/**
	 * Permet de savoir si l'ecran de configuration doit etre fermé
	 * automatiquement lors du premier démarrage
	 */
	public static boolean fermetureAutoConfigurationPremierDemarrage() {

		// The screen closes automatically only when the first-start preference display is disabled
		// and the "configurationInitialisee" flag has not yet been set. That flag defaults to
		// false when it is absent.
		return !ConfigurationControleurFactory.getInstance().getAffichagePreferencePremierDemarrage() && !PreferenceManager.getDefaultSharedPreferences(PrismApplication.getContext()).getBoolean("configurationInitialisee", false);
	}

	/**
	 * Permet de savoir si l'onglet Carte est accessible
	 */
	public static boolean isCartoEnable() {

		return ConfigurationControleurFactory.getInstance().isDisplayMapTab();
	}

	/**
	 * Renvoi l'url de mise à jour de la carto.
	 */
	public static String getUrlMajCarto() {
		// Maps and documents share the same update URL.
		return getUrlMaj();
	}

	/**
	 * Renvoi l'url de mise à jour des documents.
	 */
	public static String getUrlMajDocument() {
		return getUrlMaj();
	}

	/**
	 * Renvoi vrai si un circuit est choisi, si l'onglet carte et la
	 * localisation temps réel sont activés et si une carto est installée.
	 */
	public static boolean peutAfficherLocalisationTempsReel() {
		boolean peutAfficherLocalisationTempsReel = false;
		// Any error, including a missing controller or missing configuration, is treated as
		// "cannot display" rather than propagated.
		try {
			if (IdentificationControleurFactory.getInstance().getCircuit() != null && 
				ConfigurationControleurFactory.getInstance()
					.isDisplayMapTab() && ConfigurationControleurFactory.getInstance().isAfficheLocalisationTempsReel() && aCartoInstallee()) {
				peutAfficherLocalisationTempsReel = true;
			}
		} catch (Throwable t) {
		}
		return peutAfficherLocalisationTempsReel;
	}

	/**
	 * Renvoi la locale courante, ou null à partir d'Android N.
	 */
	public static Locale getCurrentLocale(Context context) {

		Locale locale = null;
		// From Android N on, this deliberately returns null, so callers have to handle a null
		// locale.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			locale = context.getResources().getConfiguration().locale;
		}
		return locale;
	}

	/**
	 * Permet d'obtenir le numéro de version de la carto vectorielle
	 */
	public static String getCartoVectorielleVersion() {
		PrismApplication.getContext();
		String version = "";
		try {
			// The vectorielle file is the one aCartoInstallee relies on to decide whether a map is
			// installed.
			String chemin = getCheminStockageSystem() + File.separator + "carto" + File.separator + "prism_carto_vectorielle_" + ConfigurationControleurFactory.getInstance().getZoneRoutiere() + ".ver";
			if (new File(chemin).exists()) {
				BufferedReader br = new BufferedReader(new FileReader(chemin));
				try {
					version = br.readLine();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Renvoi vrai si une carto vecteur est installée sur le terminal.
	 */
	public static boolean aCartoInstallee() {

		String cartoVersion = getCartoVectorielleVersion();
		// Installed means the version's first line is non-null and non-empty. An empty file, a
		// missing file or a read failure all count as not installed.
		if (cartoVersion != null && !cartoVersion.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Renvoi le numéro de version de la carto de fond.
	 */
	public static String getCartoFondVersion() {
		PrismApplication.getContext();
		String version = "";
		try {
			String chemin = getCheminStockageSystem() + File.separator + "carto" + File.separator + "prism_carto_fond_" + ConfigurationControleurFactory.getInstance().getZoneRoutiere() + ".ver";
			if (new File(chemin).exists()) {
				BufferedReader br = new BufferedReader(new FileReader(chemin));
				try {
					version = br.readLine();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Renvoi les zones d'ombre proches d'une position, d'un axe, d'un sens
	 * donné.
	 * 
	 * @param zoneSensibleFLU
	 *            null pour toutes les zones, vrai pour les zones rouges, faux
	 *            pour les zones orange
	 */
	public static ZoneSensibleAProximite getZonesOmbreProche(Position position, LocalisantPr pr, int sens, int distanceCritique, Boolean zoneSensibleFLU) {

		// données initiales
		ZoneSensibleAProximite zsap = new ZoneSensibleAProximite();
		String axe;
		if (pr != null && !GLS.estVide(pr.getRoute())) {
			axe = pr.getRoute();
		} else {
			axe = null;
		}
		Log.d("PRISM_UTILS", "getZonesOmbreProche -- axe:" + axe + ", sens:" + sens);
		Log.d("PRISM_UTILS", "getZonesOmbreProche -- zoneSensibleflu:" + zoneSensibleFLU);
		// sélection des zones d'ombres proches
		if (axe != null) {
			List<ZoneSensible> zsahaxesens = getZonesOmbre(axe, sens);
			Log.d("PRISM_UTILS", "getZonesOmbreProche -- ZoneSensible sur l'axe et sens:" + zsahaxesens.size());
			for (ZoneSensible zone : zsahaxesens) {
				// Filters by colour: null keeps every zone, true keeps only "Rouge" zones, false
				// keeps only "Orange" zones. The parentheses group each colour test with its flag,
				// so a null flag never reaches the unboxing in the second branch.
				if (zoneSensibleFLU == null || ((zoneSensibleFLU && GLS.egal(zone.getCouleur(), "Rouge") || (!zoneSensibleFLU && GLS.egal(zone.getCouleur(), "Orange"))))) {
					Log.d("PRISM_UTILS", "getZonesOmbreProche -- estProche " + position + " , " + zone + " , " + pr + " , " + sens);
					ZoneSensibleAvecDistance zsad = PrismUtils.estProche(position, zone, pr, sens, distanceCritique, false);
					if (zsad != null) {
						// Keeps one zone per lane with a fixed priority: a zone the position is
						// inside beats one it is not inside, and among equals the smaller
						// distanceDebut wins. For example, an outside zone at 300 replaces an
						// outside zone at 500, but an outside zone at 100 never replaces an inside
						// zone at 400.
						if (GLS.egal(zsad.z.getVoie(), "Droite")) {
							if (zsap.vd == null) {
								zsap.vd = zsad;
							} else if (!zsap.vd.estDedans) {
								if (zsap.vd.distanceDebut > zsad.distanceDebut || zsad.estDedans) {
									zsap.vd = zsad;
								}
							} else if (zsap.vd.distanceDebut > zsad.distanceDebut && zsad.estDedans) {
								zsap.vd = zsad;
							}
						} else if (GLS.egal(zsad.z.getVoie(), "Gauche")) {
							if (zsap.vg == null) {
								zsap.vg = zsad;
							} else if (!zsap.vg.estDedans) {
								if (zsap.vg.distanceDebut > zsad.distanceDebut || zsad.estDedans) {
									zsap.vg = zsad;
								}
							} else if (zsap.vg.distanceDebut > zsad.distanceDebut && zsad.estDedans) {
								zsap.vg = zsad;
							}
						} else if (GLS.egal(zsad.z.getVoie(), "Toutes")) {
							if (zsap.vg == null) {
								zsap.vg = zsad;
							} else if (!zsap.vg.estDedans) {
								if (zsap.vg.distanceDebut > zsad.distanceDebut || zsad.estDedans) {
									zsap.vg = zsad;
								}
							} else if (zsap.vg.distanceDebut > zsad.distanceDebut && zsad.estDedans) {
								zsap.vg = zsad;
							}
							if (zsap.vd == null) {
								zsap.vd = zsad;
							} else if (!zsap.vd.estDedans) {
								if (zsap.vd.distanceDebut > zsad.distanceDebut || zsad.estDedans) {
									zsap.vd = zsad;
								}
							} else if (zsap.vd.distanceDebut > zsad.distanceDebut && zsad.estDedans) {
								zsap.vd = zsad;
							}
						}
					}
				}
			}
		}

		return zsap;
	}

}
