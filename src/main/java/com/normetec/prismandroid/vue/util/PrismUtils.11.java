package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.ParametrePatrouille.TypeChamp;
import com.normetec.prismandroid.model.ParametrePatrouille.TypeSaisie;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.EvtsActivity;
import com.tallevio.prismandroid.R;
import gls.outils.GLS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quelques fonctions et variables utilitaires
 */
public class PrismUtils implements ConstantesPrismCommun {

	public static int COULEUR_LIGNE_PAIRE = Color.rgb(232, 232, 232);
	public static int COULEUR_LIGNE_IMPAIRE = Color.rgb(200, 200, 200);

	/**
	 * Supprime les positions GPS capturées utilisées dans les formulaires
	 */
	public static void supprimerCapturesPositionGPS() {
		IdentificationControleurFactory.getInstance().getCapturesGPS().clear();
		Toast.makeText(PrismApplication.getContext(), R.string.clearpositions, Toast.LENGTH_LONG).show();
	}

	/**
	 * Indique s'il y a un accompagnateur dans la patrouille
	 */
	public final static boolean aUnAccompagnateur() {
		return !(GLS.estVide(IdentificationControleurFactory.getInstance().getAccompagnateur()));
	}

	/**
	 * Indique s'il y a un autre véhicule en patrouille possible à la saisie
	 */
	public final static boolean aAutreVehicule() {
		return !(GLS.estVide(IdentificationControleurFactory.getInstance().getAutresVehicules()));
	}

	/**
	 * Indique si des positions capturées sont disponibles
	 */
	public static boolean aPositionsGPSCapturees() {
		return (IdentificationControleurFactory.getInstance().getCapturesGPS() != null)
				&& IdentificationControleurFactory.getInstance().getCapturesGPS().size() > 0;
	}

	public static int getNbPositionsGPSCapturees() {
		if (IdentificationControleurFactory.getInstance().getCapturesGPS() == null)
			return 0;
		else
			return IdentificationControleurFactory.getInstance().getCapturesGPS().size();
	}

	/**
	 * Choix position GPS
	 *
	 * @param evts      - activité évènements
	 * @param textField Lien champ GUI
	 */
	public static void afficherChoixCaptureGPS(final EvtsActivity evts, View textField) {

		AlertDialog.Builder builder = new AlertDialog.Builder(evts).setTitle(R.string.choixcapturegps)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// One extra slot is reserved at index 0 for the "current position" label; the captured
		// keys follow in the map's iteration order, which is also how a chosen index is mapped
		// back to its key.
		String[] localisations = new String[IdentificationControleurFactory.getInstance().getCapturesGPS().size() + 1];
		localisations[0] = evts.getString(R.string.positionactuelle);
		int i = 1;
		for (String k : IdentificationControleurFactory.getInstance().getCapturesGPS().keySet()) {
			localisations[i] = k;
			i++;
		}

		builder.setSingleChoiceItems(
				new ArrayAdapter<String>(evts, android.R.layout.simple_list_item_1, localisations) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView v = (TextView) super.getView(position, convertView, parent);

						v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
						// Row height scales with screen density, e.g. 140 at a density of 2.0
						// gives 280 pixels.
						v.setHeight((int) (ConfigurationUI.instanceOf().getDensity() * 140.0));
						v.setWidth(parent.getWidth());
						v.setGravity(Gravity.CENTER);

						// Alternating background colours by row parity; text stays black in both
						// cases so it remains readable on either grey.
						if (position % 2 == 1) {
							v.setBackgroundColor(COULEUR_LIGNE_IMPAIRE);
							v.setTextColor(Color.parseColor("#000000"));
						} else {
							v.setBackgroundColor(COULEUR_LIGNE_PAIRE);
							v.setTextColor(Color.parseColor("#000000"));
						}

						return v;
					}
				}, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialogInterface, final int p) {

						// Index 0 is the "current position" entry, so p > 0 maps to a captured key
						// and p == 0 yields null, which the activity treats as the live position.
						final Position position = p > 0 ? IdentificationControleurFactory.getInstance().getCapturesGPS()
								.get(localisations[p]) : null;

						evts.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (position != null)
									evts.action(-1, position);
								else
									evts.action(-1, null);
								// Dismissal failures are ignored so the action already sent to the
								// activity is not undone by a closed or detached dialog.
								try {
									dialogInterface.dismiss();
								} catch (Exception e) {
								}
							}
						});

					}
				});

		// The dialog can only be left through a choice or the cancel button.
		builder.setCancelable(false);
		afficherDialog(evts, builder.create(), 200, 35);
	}

	public static String toString(HttpCommunication.RetourLocalisationPr localisation) {

		StringBuffer s = new StringBuffer();
		if (localisation != null) {
			if (!GLS.estVide(localisation.axe)) {
				s.append(s.length() > 0 ? " - " : "");
				s.append(localisation.axe);
			}
			// A PR of "-1" means no PR is known, so neither the PR nor its abscissa is printed;
			// e.g. axis "A1", PR "12", abscissa 300 gives "A1 - 12+300".
			if (!(GLS.estVide(localisation.pr)) && !localisation.pr.equals("-1")) {
				s.append(s.length() > 0 ? " - " : "").append(localisation.pr)
						.append("+").append(localisation.abscissepr);
			}
			// The commune is appended without a separator and with surrounding spaces, so the
			// result may end with a space.
			if (!(GLS.estVide(localisation.commune)))
				s.append(" (" + localisation.commune + ") ");
		}

		return s.toString();
	}

	/**
	 * Shows the prohibition dialog as a side effect when entry while moving is refused.
	 */
	public static boolean dialogPeutCreerDesEvenementsEnRoulant() {
		if (!peutCreerDesEvenementsEnRoulant()) {
			afficherDialogInterdictionSaisieEnRoulant();
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the nearby-events choice dialog was shown, meaning the caller should
	 * not go on creating the event directly.
	 */
	public static boolean dialogVerificationEvenementsProches(Activity activity, NatureOuRaccourci natureOuRaccourci) {
		if (PrismUtils.verificationEvenementMemeNature(natureOuRaccourci)) {
			List<EvenementAvecDistance> evts = PrismUtils.getEvenementsMemeNatureProches(natureOuRaccourci);
			if (!(GLS.estVide(evts))) {
				PrismUtils.afficherChoixEvenementsProches(activity, evts, natureOuRaccourci);
				return true;
			}
		}
		return false;

	}

	public static boolean peutCreerDesEvenementsEnRoulant() {
		// Entry while moving is allowed when it is permitted in motion, or when the vehicle is not
		// moving.
		return peutSaisirEnRoulant() || !estEnTrainDeRouler();
	}

	public static boolean isSQLBarreauVHEnable() {
		return ConfigurationControleurFactory.getInstance().isSQLiteBarreauVHEnabled();
	}

	public static String getSQLBarreauVersion() {
		PrismApplication.getContext();

		String sqlVersion = "";
		try {

			// The version is the first line of the ".ver" file for the current road zone; an empty
			// string is returned when the file is missing or cannot be read.
			String apkSQLPath = PrismUtils.getCheminStockageSystem() + File.separator + "carto" + File.separator
					+ "prism_barreau_vh_"
					+ ConfigurationControleurFactory.getInstance().getZoneRoutiere() + ".ver";
			if (new File(apkSQLPath).exists()) {
				BufferedReader br = new BufferedReader(new FileReader(apkSQLPath));
				try {
					sqlVersion = br.readLine();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					br.close();
				}
			}

		} catch (Exception e) {
		}

		return sqlVersion;
	}

	public static String getSQLBarreauVersion(Context context) {
		PrismApplication.getContext();

		String dirPath = context.getFilesDir().getPath();
		// The databases folder is a sibling of the app's files folder, found by cutting the files
		// path at its last "/".
		String packageName = dirPath.substring(0, dirPath.lastIndexOf("/")) + "/databases/";

		String sqlVersion = "";
		try {
			String apkSQLPath = packageName + "BarreauVH_"
					+ ConfigurationControleurFactory.getInstance().getZoneRoutiere() + ".ver";

			if (new File(apkSQLPath).exists()) {
				BufferedReader br = new BufferedReader(new FileReader(apkSQLPath));
				try {
					sqlVersion = br.readLine();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					br.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sqlVersion;
	}

	public static String getVersionSQLBarreauMin() {
		return (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.minVersionSQLBarreauVH");

	}

	public static boolean isBarreauxVHTestCCHMax() {
		// A missing configuration entry makes this default to true, as for the forced date update
		// below; the referential and road-schema forced updates default to false.
		return getBoolean((String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.cch.max"), true);

	}

	public static boolean isBarreauxVHForceMiseAJourDate() {
		return getBoolean((String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.cch.forceupdate"), true);
	}

	public static boolean isBarreauxVHForceMiseAJourReferentiel() {
		return getBoolean((String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.SQLBarreauVH.forceupdate"),false);

	}

	public static boolean isSchemaRoutierForceMiseAJourReferentiel() {
		return getBoolean((String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("schemaRoutier.SQLSR.forceupdate"), false);

	}

	public static boolean isAffichageBarreauVHCarto() {
		String barreaux = (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.affiche");
		return getBoolean(barreaux, false);
	}

	public static boolean quitterAutoApresFinIntervention() {
		return getBooleanConfig("mce.intervention.autoexit", true);
	}
	
	public static boolean peutAfficherBarreauxVHCarto() {
		// The bars are only drawn in VH mode, with bars enabled and their map display switched on.
		return (estEnVH() && ConfigurationControleurFactory.getInstance().isBarreauxEnable() && isAffichageBarreauVHCarto());
	}

	public static boolean isSQLBassinOrageEnable() {
		return ConfigurationControleurFactory.getInstance().isSQLiteBassinOrageEnabled();
	}

	public static String getSQLBassinOrageVersion() {
		PrismApplication.getContext();

		String sqlVersion = "";
		try {

			String apkSQLPath = PrismUtils.getCheminStockageSystem() + File.separator + "carto" + File.separator
					+ "bassin_orage_"
					+ ConfigurationControleurFactory.getInstance().getZoneRoutiere() + ".ver";
			if (new File(apkSQLPath).exists()) {
				BufferedReader br = new BufferedReader(new FileReader(apkSQLPath));
				try {
					sqlVersion = br.readLine();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					br.close();
				}
			}

		} catch (Exception e) {
		}

		return sqlVersion;
	}

	public static String getVersionSQLBassinOrageMin() {
		return (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("bassinorage.minVersion");

	}
	
	static public List<VehiculeChoix> getVehiculesPourSaisie() {
		List<Vehicule> vehs = IdentificationControleurFactory.getInstance().getVehicules();
		List<VehiculeChoix> result = new ArrayList<>(vehs.size());
		for (Vehicule v : vehs) {
			result.add(new VehiculeChoix(v));
		}
		return result;
	}

	static public List<CircuitChoix> getCircuitsPourSaisie() {
		List<Circuit> vehs = IdentificationControleurFactory.getInstance().getCircuits();
		List<CircuitChoix> result = new ArrayList<>(vehs.size());
		for (Circuit v : vehs) {
			result.add(new CircuitChoix(v));
		}
		return result;
	}
	
	
	public static List<Tunnel> getTunnelsPourListe() {
		// Works on a deep copy so that inserting the "None" entries never changes the shared
		// business data.
		List<Tunnel> result = DeepCopy.copy(getTunnels());
		for (Tunnel tun : result) {
			// Tubes and tunnels get a leading "None" entry only when their list is not empty; the
			// tunnel list itself always gets one at index 0.
			if (!GLS.estVide(tun.getTubes())) {
				for (Tube tub :tun.getTubes()) {
					if (!GLS.estVide(tub.getPp())) {
						// Champ "Aucun"
						tub.getPp().add(0,AucunPointParticulier.getInstance());
					}
				}
				// Champ "Aucun"
				tun.getTubes().add(0, AucunTube.getInstance());
				
			}
		}
		// Champ "Aucun"
		result.add(0, AucunTunnel.getInstance());
		return result;
	}
	
	
	public static List<Tube> getTubesPourListe(List<Tube> liste) {
		List<Tube> result = DeepCopy.copy(liste);
		// Champ "Aucun"
		result.add(0, AucunTube.getInstance());
		return result;
	}
	
	public static List<PointParticulier> getPointsParticulierPourListe(List<PointParticulier> liste) {
		List<PointParticulier> result = DeepCopy.copy(liste);
		// Champ "Aucun"
		result.add(0, AucunPointParticulier.getInstance());
		return result;
	}
	
	
	
	@SuppressWarnings("unchecked")
	public static List<Tunnel> getTunnels() {
		List<Tunnel> tunnels = null;
		try {
			Map<String, Object> map = IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (map != null && map.containsKey("tunnels"))
				tunnels = (List<Tunnel>) map.get("tunnels");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS TUNNELS", e);
		}
		// A missing key, missing map or read error all give an empty list, so callers can iterate
		// without a null check.
		return tunnels == null ? new ArrayList<Tunnel>() : tunnels;
	}
	
	
	
	
	/**
	 * Retourne tous les paramètres de patrouilles depuis l'identification
	 */
	@SuppressWarnings("unchecked")
	public static List<ParametrePatrouille> getParametresPatrouille() {
		List<ParametrePatrouille> parametresPatrouilles = null;
		try {
			Map<String, Object> map = IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (map != null && map.containsKey("mce.parametrePatrouille"))
				parametresPatrouilles = (List<ParametrePatrouille>) map.get("mce.parametrePatrouille");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS PARAMETRES PATROUILLES", e);
		}
		return parametresPatrouilles == null ? new ArrayList<ParametrePatrouille>() : parametresPatrouilles;
	}

	/**
	 * Retourne les paramètres de patrouilles en fonction d'un filtrage sur le type de saisie
	 */
	public static List<ParametrePatrouille> getParametresPatrouilleFinService() {
		//Uniquement s'il y a un module metier
		if(IdentificationControleurFactory.getInstance().getModuleMetier() != null) {
			// End-of-activity parameters come first, followed by the end-of-service ones.
			List<ParametrePatrouille> lstResult = getParametresPatrouilleFinActivite();
			lstResult.addAll(getParametresPatrouille(IdentificationControleurFactory.getInstance().getModuleMetier()
					.getCode(), TypeSaisie.FIN_SERVICE));
			return lstResult;
		}
		else return new ArrayList<ParametrePatrouille>();
	}

	/**
	 * Retourne les paramètres de patrouilles en fonction d'un filtrage sur le type de saisie
	 */
	public static List<ParametrePatrouille> getParametresPatrouillePriseService() {
		//Uniquement s'il y a un module metier
		return IdentificationControleurFactory.getInstance().getModuleMetier() != null ? 
				getParametresPatrouille(IdentificationControleurFactory.getInstance().getModuleMetier()
						.getCode(), TypeSaisie.PRISE_SERVICE)
				: new ArrayList<ParametrePatrouille>();
	}

	public static List<ParametrePatrouille> getParametresPatrouilleDebutActivite() {
		return IdentificationControleurFactory.getInstance().getModuleMetier() != null ? 
				getParametresPatrouille(IdentificationControleurFactory.getInstance().getModuleMetier()
						.getCode(), TypeSaisie.DEBUT_ACTIVITE) 
						: new ArrayList<ParametrePatrouille>();
	}
	
	public static List<ParametrePatrouille> getParametresPatrouilleFinActivite() {
		return IdentificationControleurFactory.getInstance().getModuleMetier() != null ? 
				getParametresPatrouille(IdentificationControleurFactory.getInstance()
						.getModuleMetier().getCode(), TypeSaisie.FIN_ACTIVITE) 
						: new ArrayList<ParametrePatrouille>();
	}
	
	/**
	 * Retourne la liste qui doit servir à saisir les paramètres lors d'un lancement de module et un changement d'état
	 */
	public static List<ParametrePatrouille> getParametresPatrouilleLancementModuleEtPriseService() {
		// The returned list is the one built by getParametresPatrouilleDebutActivite, extended in
		// place with the take-service parameters.
		List<ParametrePatrouille> lstResult = getParametresPatrouilleDebutActivite();
		//Cette liste ne contient pas de paramètres optionnels.
		lstResult.addAll(getParametresPatrouillePriseService());
		return lstResult;
	}
	
	
	/**
	 * Retourne la liste qui doit servir à saisir les paramètres lors d'un lancement de module. Prends en compte le fait de saisir les paramètres de prises de services.
	 */
	public static List<ParametrePatrouille> getParametresPatrouilleLancementModule() {
		
		List<ParametrePatrouille> lstResult = new ArrayList<>();
		
		List<ParametrePatrouille> lstParametresPat = getParametresPatrouilleDebutActivite();
				
		//Si la liste est vide et que la saisie des paramètres de prise de service n'est pas indiquée, on y ajoute ces derniers
		boolean saisieParamDebutService = MetierCommun.estVide(lstParametresPat);
		// Take-service parameters are added only when there are no start-of-activity parameters
		// and take-service entry is not already flagged as done.
		if (saisieParamDebutService)
			saisieParamDebutService = !IdentificationControleurFactory.getInstance().isSaisieParametresPatrouillePriseService();
		
		if(saisieParamDebutService ) 
			lstParametresPat.addAll(getParametresPatrouillePriseService());
		
		//On écarte les paramètres de la liste qui sont des champs d'action
		for(ParametrePatrouille patrouille : lstParametresPat) {
			// Parameters whose name is an intervention action field are left out of the launch
			// list.
			if(!getParametresActionInterventions().containsKey(patrouille.getNom()))
				lstResult.add(patrouille); 
		}
		
		return lstResult;
	}
	
	

	/**
	 * Retourne uniquement les paramètres optionnels d'un module (pas les paramètres debut et fin service)
	 */
	public static List<ParametrePatrouille> getParametresPatrouilleOptionnels() {
		// Requires a business module to be set; unlike the start and end variants, there is no
		// null check here.
		return getParametresPatrouille(IdentificationControleurFactory.getInstance().getModuleMetier().getCode(), 
				TypeSaisie.OPTION_MODULE);
	}
	
	/**
	 * Retourne le paramètre optionnel de transfert en début de module s'il existe et qu'il est de type action
	 */
	public static ParametrePatrouille getParametresPatrouilleOptionnelsTransfertDebut() {
		List<ParametrePatrouille> parPatByNom = getParametresPatrouille(IdentificationControleurFactory.getInstance().getModuleMetier().getCode(), 
				TypeSaisie.OPTION_MODULE, "transfert-debut");
		if(!GLS.estVide(parPatByNom)) {
			ParametrePatrouille parPatTmp = parPatByNom.get(0);
			// Only an ACTION-type parameter is returned; the first match by name is the one
			// checked.
			if(parPatTmp.getTypeChamp().getCode() == TypeChamp.ACTION.getCode()) {
				return parPatTmp;
			}
		}
		return null;
	}
	
	/**
	 * Retourne le paramètre optionnel de transfert en fin de module s'il existe et qu'il est de type action
	 */
	public static ParametrePatrouille getParametresPatrouilleOptionnelsTransfertFin() {
		List<ParametrePatrouille> parPatByNom = getParametresPatrouille(IdentificationControleurFactory.getInstance().getModuleMetier().getCode(), 
				TypeSaisie.OPTION_MODULE,"transfert-fin");
		if(!GLS.estVide(parPatByNom)) {
			ParametrePatrouille parPatTmp = parPatByNom.get(0);
			if(parPatTmp.getTypeChamp().getCode() == TypeChamp.ACTION.getCode()) {
				return parPatTmp;
			}
		}
		return null;
	}
	
	/**
	 * Retourne un paramètre de patrouille dynamique (nom du premier paramètre + "-" + nom du paramètre trouvé dans la liste)
	 */
	public static ParametrePatrouille getParametrePatrouilleDynamique(ParametrePatrouille parPatConstanteConfig, String parPatConstanteListe) {
		ParametrePatrouille parPatTmp = null;
		List<ParametrePatrouille> parPatByNom = getParametresPatrouille(IdentificationControleurFactory.getInstance().getModuleMetier().getCode(), 
				null,parPatConstanteListe);
		if(!GLS.estVide(parPatByNom))
			parPatTmp = parPatByNom.get(0);
		return getParametrePatrouilleDynamique(parPatConstanteConfig, parPatTmp);
	}
	
	public static ParametrePatrouille getParametrePatrouilleDynamique(ParametrePatrouille parPatConstanteConfig, ParametrePatrouille parPatTmp) {
		if(parPatConstanteConfig != null && parPatTmp != null) {
			// The copy is renamed as "<config name>-<found name>", so the source parameter keeps
			// its own name.
			ParametrePatrouille parPat = (ParametrePatrouille)DeepCopy.copy(parPatTmp);
			parPat.setNom(parPatConstanteConfig.getNom().concat("-").concat(parPatTmp.getNom()));
			return parPat;
		} else {
			return null;
		}
	}
	
	/**
	 * Retourne vrai si un paramètre de patrouille HEURE_DEPART_BASE_INTERVENTION existe et qu'il soit saisissable en prise de service
	 */
	public static boolean aParametrePatrouilleSaisieHeureDepartBaseInterventionPriseService() {
		// Looks up module 5 only, in take-service entry, by the parameter name used for the event
		// trigger date.
		return !GLS.estVide(getParametresPatrouille(5, TypeSaisie.PRISE_SERVICE, "dateDeclenchementEvenement")); 
	}
	
	/**
	 * Retourne uniquement la liste des paramètres de patrouilles liés à un module (pas de dynamiques)
	 * pour une saisie spécifique définie par le champ type de saisie
	 */
	public static List<ParametrePatrouille> getParametresPatrouille(int module, TypeSaisie typeSaisie) {
		return getParametresPatrouille(module, typeSaisie, null);
	}
	
	public static List<ParametrePatrouille> getParametresPatrouille(int module, TypeSaisie typeSaisie, String nom) {
		// A partir de la liste générale on filtre les données par la saisie et le module
		List<ParametrePatrouille> parametresList = new ArrayList<>();
		try {
			List<ParametrePatrouille> parametresPatrouilles = getParametresPatrouille();
			for (ParametrePatrouille parPat : parametresPatrouilles) {
				// filtrage par module
				if (parPat.getModule() != -1 && parPat.getModule() != module)
					continue;
				// filtre par saisie
				if ((nom != null && (nom == null || !nom.equals(parPat.getNom())))
						|| (typeSaisie != null && (typeSaisie == null || !typeSaisie.equals(parPat.getTypeSaisie())))
						|| (GLS.egal(parPat.getNom(), "ras")
								&& (!GLS.egal(parPat.getNom(), "ras")
										|| IdentificationControleurFactory.getInstance().aModifieUnEvenement())))
					continue;
				// si tout est bon on ajoute le paramètre
				parametresList.add(parPat);
			}
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS PARAMETRES PATROUILLES FILTRES", e);
		}
		// Filtering errors are logged, and the parameters matched so far are still returned.
		return parametresList;
	}
	
	
	
	@SuppressWarnings("unchecked")
	public static Map<String, List<Direction>> getDirections() {
		Map<String, List<Direction>> directionByAxe = null;
		try {
			Map<String, Object> map = IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (map != null && map.containsKey("gestionDirections"))
				directionByAxe = (Map<String, List<Direction>>) map.get("gestionDirections");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS ASTREINTES", e);
		}
		// An empty map is returned instead of null, so lookups by axis just yield null.
		return directionByAxe == null ? new HashMap<String, List<Direction>>() : directionByAxe;
	}

	
	public static Direction getDirection(ValeurChampLocalisation val) {
		String axe = val.getAxe();
		int pr = val.getPrDebut();
		int abs = val.getAbsPrDebut();
		return getDirection(axe, pr, abs);
	}

	public static Direction getDirection(String axe, int pr, int abs) {
		if (!GLS.estVide(axe)) {
			List<Direction> directions = getDirections().get(axe);
			if (!GLS.estVide(directions)) {
				// With no PR and no abscissa (both -1) the first direction of the axis is
				// returned; otherwise the range-based search below runs.
				if (pr != -1 || abs != -1) {
					Direction d = null;
					Direction dsuppl = null;
					for (Direction dir : directions) {
						// Only directions with a defined start PR and abscissa are tested for
						// containment; the last one matching wins. A direction without a start is
						// kept as the fallback when no range matches.
						if (dir.getPrDebut() != -1 && dir.getAbscissePrDebut() != -1) {
							if (contient(dir, pr, abs))
								d = dir;
						} else {
							dsuppl = dir;
						}
					}
					if (d != null)
						return d;
					else if (dsuppl != null)
						return dsuppl;
					else if (!GLS.egal(axe, "*"))
						return getDirection("*", -1, -1);
				} else if (!MetierCommun.aPlusDunElement(directions))
					return directions.get(0);
				else
					return directions.get(0);
			} else if (!GLS.egal(axe, "*"))
				return getDirection("*", -1, -1);
		}
		return null;
	}

	public static void remplirCaracteristiques(ValeurChampLocalisation l) {
		remplirCaracteristiques(getCaracteristiquesRoutes(), l);
	}

}
