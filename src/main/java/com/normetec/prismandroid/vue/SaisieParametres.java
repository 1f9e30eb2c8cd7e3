/*
 * Builds and shows a parameter-entry dialog on top of AlertDialog.Builder, used for service start
 * and end, module launch, agent fields, mail recipients, new interventions and point-of-passage
 * validation. Static entry points choose a list of ParametrePatrouille and an ACTION_* code and
 * construct an instance. The constructor binds LocalisationService, turns each parameter into one
 * or more ComposantManager views, and shows either those fields or a free comment box. On
 * validate, valider turns visible fields into a name-to-value map and a text summary, stores and
 * saves them when the service is bound, and sends the summary as a comment or a point-of-passage
 * validation. Then fermer unbinds and executerAction runs the follow-up for the action code; the
 * static mapSaisie keeps validated values across dialogs until clear().
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.onedrive.OneDriveUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.evenements.ComposantOneDriveItemAdapter;
import com.normetec.prismandroid.vue.evenements.manager.ComposantDateHeureManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantDropListeManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantMultiCheckBoxManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantOneDriveFolderSelectFileManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantTextManager;
import com.normetec.prismandroid.vue.map.PrismMapsActivity;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.MultiSpinner;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFile;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFolder;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveItem;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ajout commentaire
 */
public class SaisieParametres extends AlertDialog.Builder implements MultiSpinner.MultiSpinnerListener {
	/**
	 * Shared by every instance. valider fills it with each validated field name and value, but
	 * only while the service is bound. createTexte and createNumerique read its "kmd" entry to
	 * annotate a "kmf" field. clear() resets it to null.
	 */
	private static Map<String, String> mapSaisie;
	private static String LOGCAT_TAG = "AjoutCommentaire";
	private List<ParametrePatrouille> parametres;
	/**
	 * Managers in display order, which valider walks to collect values. It stays null when the
	 * dialog has no parameters, because ajoutParametres never runs then.
	 */
	private List<ComposantManager> vuesParametres;
	private Context activity;
	private LinearLayout listeChamps;
	private EditText commentaire;
	/**
	 * One of the ACTION_* codes. createDateTime uses it to detect service start or end, and
	 * executerAction uses it to pick the follow-up once the dialog closes.
	 */
	private int action;
	/**
	 * Set while ajoutParametres runs in the constructor, before the cancel button is decided. When
	 * any added field is mandatory, no cancel button is added, and with setCancelable(false) the
	 * only way out is validating.
	 */
	private boolean aUnParametreObligatoire = false;

	public static final int ACTION_AUCUNE = 0;
	public static final int ACTION_QUITTER = 1;
	public static final int ACTION_DECONNECTER = 2;
	public static final int ACTION_REFRESH = 4;
	public static final int ACTION_INIT = 10;
	public static final int ACTION_DEBUT_TRANSFERT = 11;
	public static final int ACTION_VALIDATION_POINT_PASSAGE = 12;
	public static final int ACTION_OUVRIR_CLIENT_MAIL = 300;
	public static final int ACTION_FIN_MISSION = 18;

	public static final int ACTION_LOCALISATION_NOUVELLE_INTERVENTION = 609;
	public static final int ACTION_NOUVELLE_INTERVENTION = 501;
	public static final int ACTION_NOUVELLE_REPRISE_PATROUILLE = 502;
	public static final int ACTION_NOUVELLE_REPRISE_ASTREINTE = 503;

	/**
	 * When true, valider also pushes each visible field's text value to
	 * PrismUtils.miseAJourParametresInterventionAgents.
	 */
	private boolean majAgents;

	/**
	 * Only an instance of MiseAJourLocalisationTempReelActivity changes behaviour: valider then
	 * routes the summary to point-of-passage validation. Other objects passed in (a recipient
	 * list, an astreinte activity) are kept but not read.
	 */
	private Object objetAssocie;

	public static final String NOM_COMPOSANT_LISTE_DESTINATAIRE = "listeDestinataires";
	public static final String NOM_COMPOSANT_LISTE_FICHIERS = "listeFichiers";

	/**
	 * Binder assigned asynchronously by conn.onServiceConnected. It is null until binding
	 * completes, after a disconnect, and after fermer. valider stores and saves values only when
	 * it is non-null.
	 */
	private LocalisationService.LocalisationBinder service;
	/**
	 * Key is an agent parameter name plus "-nom", value is the list of managers built from that
	 * agent's sub-parameters. activeSaisieAgent looks a group up by the agent name drop list's own
	 * field name, so that name must equal the key.
	 */
	private Map<String, List<ComposantManager>> mapAgents;
	/**
	 * Root of the OneDrive folder tree searched by OneDriveUtils.rechercheFolder to find a
	 * folder's parent entry.
	 */
	private PrismOneDriveFolder root;

	/**
	 * Comment-only dialog: with no parameters, only the free text box is shown.
	 */
	private SaisieParametres(Context activity) {
		this(activity, null, ACTION_AUCUNE, false, null);
	}

	private SaisieParametres(Context activity, List<ParametrePatrouille> parametres, int action, boolean majAgents) {
		this(activity, parametres, action, majAgents, null);
	}

	/**
	 * Starts binding first, because binding is asynchronous and the service should be connected by
	 * the time the user validates.
	 */
	private SaisieParametres(Context activity, List<ParametrePatrouille> parametres, int action, boolean majAgents, Object objetAssocie) {
		super(activity);
		this.action = action;
		this.activity = activity;
		this.parametres = parametres;
		this.majAgents = majAgents;
		this.objetAssocie = objetAssocie;
		connectLocalisationService();

		final View viewAjoutCommentaire = View.inflate(activity, R.layout.dialog_ajouter_commentaire, null);
		listeChamps = (LinearLayout) viewAjoutCommentaire.findViewById(R.id.liste);
		// This must run before the cancel-button check below, since it is what sets
		// aUnParametreObligatoire.
		if (!GLS.estVide(parametres)) {
			ajoutParametres(listeChamps, parametres);
			listeChamps.setVisibility(View.VISIBLE);
		} else {
			listeChamps.setVisibility(View.GONE);
		}

		commentaire = (EditText) viewAjoutCommentaire.findViewById(R.id.commentaireIntervention);
		commentaire.setHint(R.string.hintCommentaire);

		// The comment box is shown only when there are no parameters. In that case valider sends
		// its text alone as the summary.
		if (GLS.estVide(parametres)) {
			commentaire.setVisibility(View.VISIBLE);
		} else {
			commentaire.setVisibility(View.GONE);
		}

		// Validate sits in the negative-button slot and cancel in the positive one. fermer (unbind
		// plus follow-up action) and dismiss run only when valider returns true.
		setNegativeButton(R.string.valider, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (valider()) {
					fermer(false);
					dialog.dismiss();
				}
			}
		});

		if (!aUnParametreObligatoire) {
			setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					fermer(true);
					dialog.dismiss();
				}
			});
		}
		// The back key cannot dismiss the dialog, so closing always goes through one of the two
		// buttons and their follow-up.
		setCancelable(false);
		setView(viewAjoutCommentaire);
	}

	/**
	 * Service-end dialogs are the quit and disconnect flows. createDateTime matches them against
	 * parameters typed FIN_SERVICE.
	 */
	private boolean estSaisieParametresFinService() {
		return action == ACTION_QUITTER || action == ACTION_DECONNECTER;
	}

	/**
	 * Service-start dialogs are init and refresh. They are matched against parameters typed
	 * PRISE_SERVICE.
	 */
	private boolean estSaisieParametresPriseService() {
		return action == ACTION_INIT || action == ACTION_REFRESH;
	}

	/**
	 * Parameters are sorted by MetierCommun.trier, and one parameter may yield several managers
	 * (dynamic or agent types). Null managers and managers without a view are skipped. A divider
	 * is added after every parameter, even one that produced no view.
	 */
	private void ajoutParametres(LinearLayout liste, List<ParametrePatrouille> parametres) {
		vuesParametres = new ArrayList<ComposantManager>();

		if (!GLS.estVide(parametres)) {
			for (ParametrePatrouille param : MetierCommun.trier(parametres)) {
				for (ComposantManager manager : getComposantsManager(param)) {
					if (manager != null && manager.getView() != null) {
						vuesParametres.add(manager);
						liste.addView(manager.getView());
						if (!aUnParametreObligatoire && manager.getChamp().estObligatoire())
							aUnParametreObligatoire = true;
					}
				}
				// Ajout d'un divider
				View divider = View.inflate(activity, R.layout.divider, null);
				liste.addView(divider);
			}
		}
	}

	/**
	 * Dispatches on the field type. DYNAMIQUE and AGENT recurse over the codes listed in the
	 * definition, each resolved to a sub-parameter by PrismUtils.getParametrePatrouilleDynamique;
	 * null results are skipped. An unknown type yields an empty list.
	 */
	private List<ComposantManager> getComposantsManager(ParametrePatrouille param) {
		List<ComposantManager> result = new ArrayList<ComposantManager>();
		if (param.getTypeChamp().equals(ParametrePatrouille.TypeChamp.DATE_ET_HEURE)) {
			result.add(createDateTime(param));
		} else if (param.getTypeChamp().equals(ParametrePatrouille.TypeChamp.TEXTE)) {
			result.add(createTexte(param));
		} else if (param.getTypeChamp().equals(ParametrePatrouille.TypeChamp.MULTICHECKBOX)) {
			result.add(createMultiCheckBox(param));
		} else if (param.getTypeChamp().equals(ParametrePatrouille.TypeChamp.COMBO)) {
			result.add(createDropListe(param));
		} else if (param.getTypeChamp().equals(ParametrePatrouille.TypeChamp.ENTIER)) {
			result.add(createNumerique(param));
		} else if (param.getTypeChamp().equals(ParametrePatrouille.TypeChamp.DYNAMIQUE)) {
			for (String code : MetierCommun.getListe(param.getDefinition())) {
				ParametrePatrouille parametrePatrouilleDynamique = PrismUtils.getParametrePatrouilleDynamique(param, code);
				if (parametrePatrouilleDynamique != null) {
					result.addAll(getComposantsManager(parametrePatrouilleDynamique));
				}
			}
		} else if (param.getTypeChamp().equals(ParametrePatrouille.TypeChamp.ONEDRIVE)) {
			result.add(createOneDrive(param));
		} else if (param.getTypeChamp().equals(ParametrePatrouille.TypeChamp.AGENT)) {
			// For an agent named "agent1", every listed code becomes its own sub-field, and all of
			// them land in the same result list.
			for (String code : MetierCommun.getListe(param.getDefinition())) {
				ParametrePatrouille parametrePatrouilleDynamique = PrismUtils.getParametrePatrouilleDynamique(param, code);
				if (parametrePatrouilleDynamique != null) {
					result.addAll(getComposantsManager(parametrePatrouilleDynamique));
				}
			}

			if (mapAgents == null)
				mapAgents = new HashMap<String, List<ComposantManager>>();
			// The same list object that is returned is stored here, so activeSaisieAgent later
			// sees exactly the managers that were added to the layout.
			mapAgents.put(getChampNomAgent(param), result);
		}
		return result;
	}

	private String getChampNomAgent(ParametrePatrouille param) {
		// For example, "agent1" gives "agent1-nom".
		return param.getNom().concat("-").concat("nom");
	}

	private String getChampParent(ParametrePatrouille param) {
		// Returns the text before the first "-", so "agent1-nom" gives "agent1". A name with no
		// "-" makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		return param.getNom().substring(0, param.getNom().indexOf("-"));
	}

	private boolean estChampNomAgent(ParametrePatrouille param) {
		// Matches names such as "agent1-nom". Those drop lists get a manager whose selection shows
		// or hides the rest of the agent's fields.
		return param.getNom() != null && param.getNom().startsWith("agent")
				&& param.getNom().endsWith("nom");
	}

	/**
	 * Value priority is: a saved value from the shared parameter map, otherwise now plus "delta"
	 * minutes, otherwise now when style 2 was chosen below.
	 */
	private ComposantManager createDateTime(ParametrePatrouille parametre) {
		final ChampDateHeure camp = new ChampDateHeure(parametre.getNom());
		final MapDescription description = MapDescription.parse(parametre.getDescription());
		camp.setLibelle(parametre.getLibelle());
		// True when a value for this field name already sits in
		// PrismUtils.getParametresActionInterventions, which was filled by an earlier validation.
		boolean hasParam = miseAJourValeurChampParametre(camp);

		// "obligatoire" defaults to true. A mandatory field whose typeSaisie matches the current
		// service start or end dialog is checked, loses its checkbox and gets style 2, which later
		// triggers the default to now. In every other case the field is checked with no checkbox
		// unless the description sets afficheCheckBox to true.
		if (description.getBoolean("obligatoire", true)) {
			if ((parametre.getTypeSaisie() == ParametrePatrouille.TypeSaisie.FIN_SERVICE && estSaisieParametresFinService())
					|| (parametre.getTypeSaisie() == ParametrePatrouille.TypeSaisie.PRISE_SERVICE && estSaisieParametresPriseService())) {
				camp.getValeurChamp().setChecked(true);
				camp.setAfficheCheckBox(false);
				camp.setStyle(2);
			} else if (!description.getBoolean("afficheCheckBox", false)) {
				camp.getValeurChamp().setChecked(true);
				camp.setAfficheCheckBox(false);
			}
		} else if (!description.getBoolean("afficheCheckBox", false)) {
			camp.getValeurChamp().setChecked(true);
			camp.setAfficheCheckBox(false);
		}

		if (!hasParam) {
			// Delta is in minutes. For delta=30, 30*60*1000 = 1,800,000 ms is added to the current
			// time. The product is computed in int before widening, so deltas beyond about 35,791
			// minutes overflow.
			int delta = description.getInt("delta", 0);
			if (delta != 0) {
				long ts = System.currentTimeMillis() + delta * 60 * 1000;
				GLS.getDate();
				GLS.getDate();
				camp.setValeurChamp(camp.parseValeur(GLSDate.toDate(GLSDate.toDate(ts))));
				// A prefilled optional date is left unchecked, so it stays optional until the user
				// ticks it.
				if (!camp.estObligatoire()) {
					camp.getValeurChamp().setChecked(false);
				}
			} else if (camp.getStyle() == 2) {
				GLS.getDate();
				GLS.getDate();
				camp.setValeurChamp(camp.parseValeur(GLSDate.toDate(GLSDate.maintenant())));
			}
		}

		// Once a date is already filled (saved value or delta), the widget is initialised from the
		// field's own year to minute parts. A failure there is logged with those parts, and with
		// no date the default initialisation runs.
		ComposantManager manager = new ComposantDateHeureManager(camp, activity, false, null) {
			@Override
			protected void initDateIfNotChecked() {
				if (aUneDateRemplie()) {
					try {
						initDateWithChamp();
					} catch (Exception e) {
						PrismLogs.log("ERREUR INIT DATE - " + camp.getNom() + " -- " + camp.getAnnee() + "-" + camp.getMois()
								+ "-" + camp.getJour() + " " + camp.getHeure() + ":" + camp.getMinute(), e);
					}
				} else {
					super.initDateIfNotChecked();
				}
			}
		};
		return manager;
	}

	private static boolean miseAJourValeurChampParametre(Champ camp) {
		// Shared by every create method, so values validated earlier are shown again. The return
		// value tells callers whether to skip their own defaults.
		boolean hasParam = false;
		if (PrismUtils.getParametresActionInterventions().containsKey(camp.getNom())) {
			camp.setValeurChamp(camp.parseValeur(PrismUtils.getParametresActionInterventions().get(camp.getNom())));
			hasParam = true;
		}
		return hasParam;
	}

	/**
	 * Builds the two fixed fields of a new-intervention trigger. The first is a combo of
	 * information provenances from the configuration, joined with ";". The second is a trigger
	 * date. Both use module -1.
	 */
	private static List<ParametrePatrouille> getParametreDeclenchementNouvelleIntervention() {
		List<ParametrePatrouille> result = new ArrayList<ParametrePatrouille>();
		ParametrePatrouille provenance = new ParametrePatrouille();
		provenance.setDefinition(GLS.getString(ConfigurationControleurFactory.getInstance().getProvenanceInformation(), ";"));
		provenance.setLibelle(PrismUtils.getString(R.string.libelleDeclenchement));
		provenance.setTypeSaisie(ParametrePatrouille.TypeSaisie.OPTION_MODULE);
		provenance.setTypeChamp(ParametrePatrouille.TypeChamp.COMBO);
		provenance.setNom("declenchementIntervention");
		provenance.setModule(-1);
		result.add(provenance);

		// SAISIE DIRECTE A RENSEIGNER POUR DATE DE DECLENCHEMENT
		ParametrePatrouille dateDeclenchement = new ParametrePatrouille();
		// With afficheCheckBox=false, createDateTime checks the date and hides its checkbox.
		// OPTION_MODULE matches neither service case, so no style 2 is set.
		dateDeclenchement.setDescription("afficheCheckBox=false");
		dateDeclenchement.setLibelle(PrismUtils.getString(R.string.libelleDateDeclenchement));
		dateDeclenchement.setTypeSaisie(ParametrePatrouille.TypeSaisie.OPTION_MODULE);
		dateDeclenchement.setTypeChamp(ParametrePatrouille.TypeChamp.DATE_ET_HEURE);
		dateDeclenchement.setNom("dateDeclenchementEvenement");
		dateDeclenchement.setModule(-1);
		result.add(dateDeclenchement);
		return result;
	}

	/**
	 * One multi-checkbox listing the recipients joined with ";". Its name is
	 * NOM_COMPOSANT_LISTE_DESTINATAIRE so that envoieMail can read the chosen value back under
	 * that key.
	 */
	private static List<ParametrePatrouille> getParametrePatrouilleListeMails(ListeDestinataireMail listeDestinataires) {
		List<ParametrePatrouille> result = new ArrayList<ParametrePatrouille>();
		ParametrePatrouille paramListeEnvoi = new ParametrePatrouille();
		paramListeEnvoi.setDefinition(GLS.getString(listeDestinataires.getDestinataires(), ";"));
		paramListeEnvoi.setDescription("Choix des destinataires");
		paramListeEnvoi.setLibelle("Liste des destinataires");
		paramListeEnvoi.setTypeSaisie(ParametrePatrouille.TypeSaisie.OPTION_MODULE);
		paramListeEnvoi.setTypeChamp(ParametrePatrouille.TypeChamp.MULTICHECKBOX);
		paramListeEnvoi.setNom(NOM_COMPOSANT_LISTE_DESTINATAIRE);
		paramListeEnvoi.setModule(-1);
		result.add(paramListeEnvoi);
		return result;
	}

	/**
	 * Only files directly in the folder's files map are listed; subfolders are not. The field name
	 * NOM_COMPOSANT_LISTE_FICHIERS is the key envoieMail reads.
	 */
	private static List<ParametrePatrouille> getParametrePatrouilleListeFichiersOneDrive(PrismOneDriveFolder folder) {
		List<ParametrePatrouille> result = new ArrayList<ParametrePatrouille>();
		ParametrePatrouille paramListeEnvoi = new ParametrePatrouille();
		List<String> listeFichiers = new ArrayList<String>();
		for (PrismOneDriveFile file : folder.getFilesMap().values()) {
			listeFichiers.add(file.getFileName());
		}
		paramListeEnvoi.setDefinition(GLS.getString(listeFichiers, ";"));
		paramListeEnvoi.setDescription("Choix des fichiers");
		paramListeEnvoi.setLibelle("Liste des fichiers");
		paramListeEnvoi.setTypeSaisie(ParametrePatrouille.TypeSaisie.OPTION_MODULE);
		paramListeEnvoi.setTypeChamp(ParametrePatrouille.TypeChamp.ONEDRIVE);
		paramListeEnvoi.setNom(NOM_COMPOSANT_LISTE_FICHIERS);
		paramListeEnvoi.setModule(-1);
		result.add(paramListeEnvoi);
		return result;
	}

	/**
	 * The choices come from the "valeurs" key of the definition parsed as a MapDescription, or
	 * else from the whole definition. When a description exists, it becomes a placeholder at index
	 * 0.
	 */
	private ComposantManager createDropListe(ParametrePatrouille parametre) {
		ChampDropListe champTemp = null;
		if (!GLS.estVide(parametre.getDescription())) {
			champTemp = new ChampDropListe(parametre.getNom()) {
				@Override
				public List<String[]> valueOf(ValeurChamp valeur) {
					List<String[]> valeurChamps = new ArrayList<String[]>();
					ValeurChampCollectionChoixUnique val = (ValeurChampCollectionChoixUnique) valeur;
					if (val.getIndexSelectionnee() > 0) {
						valeurChamps.add(valueOf(nom, valeurs.get(val.getIndexSelectionnee())));
					}
					return valeurChamps;
				}
			};

			MapDescription description = MapDescription.parse(parametre.getDefinition());
			if (description.containsKey("style")) {
				champTemp.setStyle(description.getInt("style", 0));
			}
			if (description.containsKey("valeurs")) {
				champTemp.setValeurs(PrismUtils.getValeurs(description.getString("valeurs", ""), MetierCommun.getListe(description.getString(
						"valeurs", "")), true));
			} else {
				champTemp.setValeurs(PrismUtils.getValeurs(parametre.getDefinition(), MetierCommun.getListe(parametre.getDefinition()), true));

			}

			champTemp.setLibelle(parametre.getLibelle());
			// Inserting after setValeurs pushes the real choices to index 1 and above, which is
			// what the index > 0 test relies on.
			champTemp.getValeurs().add(0, parametre.getDescription());
		} else {
			champTemp = new ChampDropListe(parametre.getNom());

			champTemp.setLibelle(parametre.getLibelle());
			MapDescription description = MapDescription.parse(parametre.getDefinition());
			if (description.containsKey("style")) {
				champTemp.setStyle(description.getInt("style", 0));
			}
			if (description.containsKey("valeurs")) {
				champTemp.setValeurs(PrismUtils.getValeurs(description.getString("valeurs", ""), MetierCommun.getListe(description.getString(
						"valeurs", "")), true));
			} else {
				champTemp.setValeurs(PrismUtils.getValeurs(parametre.getDefinition(), MetierCommun.getListe(parametre.getDefinition()), true));

			}

		}
		// Applied after the value list is final (placeholder included), so the saved value is
		// parsed against the list as displayed.
		miseAJourValeurChampParametre(champTemp);

		ComposantManager manager = null;
		// Agent name drop lists count as filled only past the placeholder. Each refilter shows or
		// hides the other fields of that agent.
		if (estChampNomAgent(parametre)) {
			manager = new ComposantDropListeManager(champTemp, activity, false, null) {

				@Override
				public boolean estRenseigne() {
					return champ.getIndexSelectionnee() > 0;
				}

				@Override
				public void refilter() {
					activeSaisieAgent(this);
				}
			};
		} else {
			manager = new ComposantDropListeManager(champTemp, activity, false, null);
		}

		return manager;
	}

	private ComposantManager createMultiCheckBox(ParametrePatrouille parametre) {
		ChampMultiCheckBox camp = new ChampMultiCheckBox(parametre.getNom());
		camp.setLibelle(parametre.getLibelle());

		// Same definition parsing as the drop list, except getValeurs receives false instead of
		// true.
		MapDescription description = MapDescription.parse(parametre.getDefinition());
		if (description.containsKey("style")) {
			camp.setStyle(description.getInt("style", 0));
		}
		if (description.containsKey("valeurs")) {
			camp.setValeurs(PrismUtils.getValeurs(description.getString("valeurs", ""), MetierCommun.getListe(description.getString("valeurs",
					"")), false));
		} else {
			camp.setValeurs(PrismUtils.getValeurs(parametre.getDefinition(), MetierCommun.getListe(parametre.getDefinition()), false));

		}

		miseAJourValeurChampParametre(camp);
		return new ComposantMultiCheckBoxManager(camp, activity, false, null);
	}

	/**
	 * Requires the drop list's name to be a key in mapAgents. Every other manager in the group
	 * becomes visible only once an agent name is chosen. Hidden fields are skipped by valider, so
	 * their values are not stored.
	 */
	private void activeSaisieAgent(ComposantDropListeManager composantDropListeManager) {
		for (ComposantManager manager : mapAgents.get(composantDropListeManager.getChamp().getNom())) {
			if (!GLS.egal(manager.getChamp().getNom(), composantDropListeManager.getChamp().getNom())) {
				manager.getView().setVisibility(composantDropListeManager.estRenseigne() ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Saved value first, otherwise the non-empty "defaut" entry from the definition.
	 */
	private ComposantManager createTexte(ParametrePatrouille parametre) {
		ChampTexte camp = new ChampTexte(parametre.getNom());
		camp.setLibelle(parametre.getLibelle());

		MapDescription description = MapDescription.parse(parametre.getDefinition());
		if (description.containsKey("style")) {
			camp.setStyle(description.getInt("style", 0));
		}

		boolean hasParam = miseAJourValeurChampParametre(camp);
		if (!hasParam) {
			if (!GLS.estVide(description.getString("defaut", ""))) {
				camp.setValeurChamp(camp.parseValeur(description.getString("defaut", "")));
			}
		}
		ComposantManager manager = new ComposantTextManager(camp, activity, false, null);

		// After an earlier validation with a non-empty "kmd", a "kmf" field shows a hint such as
		// the libelleKmd label followed by " : 12500".
		if (mapSaisie != null && mapSaisie.containsKey("kmd") && GLS.egal(parametre.getNom(), "kmf") && !GLS.estVide(mapSaisie.get("kmd"))) {
			String indication = getContext().getString(R.string.libelleKmd).concat(" : ").concat(mapSaisie.get("kmd"));
			((ComposantTextManager) manager).setIndication(indication);
		}
		return manager;
	}

	/**
	 * A numeric entry reuses ChampTexte with type "decimal". Unlike createTexte, it applies no
	 * "defaut" value.
	 */
	private ComposantManager createNumerique(ParametrePatrouille parametre) {
		ChampTexte camp = new ChampTexte(parametre.getNom());
		camp.setType("decimal");
		camp.setLibelle(parametre.getLibelle());

		MapDescription description = MapDescription.parse(parametre.getDefinition());
		if (description.containsKey("style")) {
			camp.setStyle(description.getInt("style", 0));
		}

		miseAJourValeurChampParametre(camp);
		ComposantManager manager = new ComposantTextManager(camp, activity, false, null);

		if (mapSaisie != null && mapSaisie.containsKey("kmd") && GLS.egal(parametre.getNom(), "kmf") && !GLS.estVide(mapSaisie.get("kmd"))) {
			String indication = getContext().getString(R.string.libelleKmd).concat(" : ").concat(mapSaisie.get("kmd"));
			((ComposantTextManager) manager).setIndication(indication);
		}
		return manager;
	}

	private ComposantManager createOneDrive(ParametrePatrouille parametre) {
		ChampOneDrive camp = new ChampOneDrive(parametre.getNom());
		camp.setLibelle(parametre.getLibelle());

		miseAJourValeurChampParametre(camp);

		// The OneDrive field is prefilled from saved values like the other types.
		return new ComposantOneDriveFolderSelectFileManager(camp, activity, false, null, true);
	}

	/**
	 * Mise à jour du titre du paramètre
	 */
	private void miseAJourTitreParametre(View viewParametre, ParametrePatrouille parametre) {
		// The title falls back from libelle to description to nom, using the first one that is
		// non-null.
		TextView titre = (TextView) viewParametre.findViewById(R.id.titre);
		if (titre != null) {
			if (parametre.getLibelle() != null) {
				titre.setText(parametre.getLibelle());
			} else if (parametre.getDescription() != null) {
				titre.setText(parametre.getDescription());
			} else {
				titre.setText(parametre.getNom());
			}
		}
	}

	/**
	 * Ferme la saisie de commentaire et libere les ressources
	 */
	private void fermer(final boolean annuler) {
		// Unbinds only when a binder was received. An exception is logged so the follow-up action
		// still runs, and service is cleared so later valider calls skip storage.
		if (service != null) {
			try {
				activity.getApplicationContext().unbindService(conn);
			} catch (Exception e) {
				Log.e(LOGCAT_TAG, "err unbind serv ajoutcomm close", e);
			}
			service = null;
		}

		// Runs for both validate and cancel; only ACTION_OUVRIR_CLIENT_MAIL looks at annuler.
		executerAction(annuler);
	}

	private void executerAction(final boolean annuler) {
		// Codes with no case, such as ACTION_AUCUNE, close the dialog without any follow-up.
		switch (action) {
		case ACTION_DEBUT_TRANSFERT:
			if (PrismUtils.aParametrePatrouilleTransfertDebut()) {
				PrismUtils.afficherTransfertDebut();
			}
			break;
		case ACTION_VALIDATION_POINT_PASSAGE:
			break;
		case ACTION_FIN_MISSION:
			if (PrismAndroidActivity.getInstance() != null) {
				PrismAndroidActivity.getInstance().confirmFinMission();
			}
			break;
		case ACTION_QUITTER:
			quitter();
			break;
		case ACTION_NOUVELLE_INTERVENTION:
			// This action only works when the dialog was built on an ActionInterventionActivity,
			// as saisieParametresFinModuleIntervention does.
			if (activity != null && activity instanceof ActionInterventionActivity) {
				((ActionInterventionActivity) activity).nouvelleIntervention(true);
			}
			break;
		case ACTION_NOUVELLE_REPRISE_PATROUILLE:
			// The intervention is ended before resuming the patrol, and the same order is used for
			// the astreinte case below.
			if (activity != null && activity instanceof ActionInterventionActivity) {
				((ActionInterventionActivity) activity).finIntervention(null, false);
				((ActionInterventionActivity) activity).reprisePatrouille(null);
			}
			break;
		case ACTION_NOUVELLE_REPRISE_ASTREINTE:
			if (activity != null && activity instanceof ActionInterventionActivity) {
				((ActionInterventionActivity) activity).finIntervention(null, false);
				((ActionInterventionActivity) activity).repriseAstreinte();
			}
			break;
		case ACTION_OUVRIR_CLIENT_MAIL:
			// Sending the mail needs the recipient and file values that valider stored, so it is
			// skipped on cancel.
			if (!annuler) {
				envoieMail();
			}
			break;
		case ACTION_LOCALISATION_NOUVELLE_INTERVENTION:
			// A failure to switch tabs is only logged; the map activity is still looked up
			// afterwards and put into astreinte mode if it is a PrismMapsActivity.
			try {
				PrismAndroidActivity.getInstance().getTabHost().setCurrentTabByTag("map");
			} catch (Exception e) {
				Log.e(LOGCAT_TAG, "err changement onglet map ", e);
			}
			Activity mapActivity = PrismAndroidActivity.getInstance().getLocalActivityManager().getActivity("map");
			if (mapActivity != null && mapActivity instanceof PrismMapsActivity) {
				((PrismMapsActivity) mapActivity).activerAstreinteMode();
			}
			break;
		case ACTION_DECONNECTER:
			deconnexion();
			break;
		case ACTION_INIT:
			// After the refresh, the start-transfer display runs when configured, and the
			// identification controller records that service-start and module-change parameters
			// were entered.
			refresh();
			if (estSaisieParametresPriseService()) {
				if (PrismUtils.aParametrePatrouilleTransfertDebut()) {
					PrismUtils.afficherTransfertDebut();
				}
				IdentificationControleurFactory.getInstance().setSaisieParametresPatrouillePriseService(true);
				IdentificationControleurFactory.getInstance().setSaisieParametresPatrouilleChangementModule(true);
			}
			break;
		case ACTION_REFRESH:
			refresh();
			break;
		default:
			break;
		}

	}

	private void envoieMail () {
		// Reads back the recipients and files stored under the component names. They are present
		// only if valider stored them, which requires a bound service.
		String listeDestinataires = PrismUtils.getParametresActionInterventions().get(NOM_COMPOSANT_LISTE_DESTINATAIRE);
		String listeFichiers = PrismUtils.getParametresActionInterventions().get(NOM_COMPOSANT_LISTE_FICHIERS);
		String[] listeDest = GLS.getTableauString(listeDestinataires);
		String[] listefich = GLS.getTableauString(listeFichiers);
		PrismUtils.envoiMail(getContext(), listeDest, listefich);
	}

	/**
	 * Quitting goes through the main activity. When that activity is missing, the action is only
	 * logged.
	 */
	private static void quitter() {
		if (PrismAndroidActivity.getInstance() != null) {
			PrismAndroidActivity.getInstance().prepareExit();
		} else {
			Log.e(LOGCAT_TAG, "ACT NULL SAISIE PARAM QUIT");
		}
	}

	private static void refresh() {
		if (PrismAndroidActivity.getInstance() != null) {
			PrismAndroidActivity.getInstance().refresh();
		} else {
			Log.e(LOGCAT_TAG, "ACT NULL SAISIE PARAM REFRESH");
		}
	}

	private void validationPointPassage(String commentaire) {
		// objetAssocie must be a MiseAJourLocalisationTempReelActivity here. The z of its nearest
		// passage point and its validation button are passed along with the summary text.
		MiseAJourLocalisationTempReelActivity mapPassageActivite = (MiseAJourLocalisationTempReelActivity) objetAssocie;
		ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), mapPassageActivite, mapPassageActivite.getPointPassageProche().z,
				mapPassageActivite.getBoutonValidationPointPassage(), commentaire);
	}

	private static void deconnexion() {
		if (PrismAndroidActivity.getInstance() != null) {
			// The activity finishes first, then the disconnect is prepared on the same instance.
			PrismAndroidActivity.getInstance().finish();
			PrismAndroidActivity.getInstance().prepareDeconnexion();
		} else {
			Log.e(LOGCAT_TAG, "ACT NULL SAISIE PARAM DECO");
		}
	}

	public void afficher() {
		afficher(false);
	}

	public void afficher(boolean modale) {
		// create() builds the AlertDialog from this builder's settings. It is shown on the
		// activity that PrismApplication resolves from the context.
		PrismUtils.afficherDialog(PrismApplication.getActivity(activity), create(), 250, 30);
	}

	/**
	 * Mise à jour de la map des paramètres de lancement de missions
	 */
	private void miseAJourMapParametres(Map<String, String> parametresActions, Champ champ, StringBuffer sb) {
		// Only the first pair from valueOf is used, and only when it has a key and a value. For
		// example ["kmf","12500"] appends "libelle : 12500 _ " and maps kmf to 12500. A field
		// named "ras" with no value is recorded as "RAS".
		List<String[]> liste = champ.valueOf();
		if (!GLS.estVide(liste) && liste.size() > 0) {
			String[] clefValeur = liste.get(0);
			if (clefValeur != null && clefValeur.length > 1) {
				sb.append(champ.getLibelle() + " : " + GLS.getString(clefValeur[1], "") + " _ ");
				parametresActions.put(clefValeur[0], clefValeur[1]);
			}
		}
		// Gestion du ras obligatoire
		else {
			if (champ.getNom().equals("ras")) {
				sb.append(champ.getLibelle() + " : RAS _ ");
				parametresActions.put(champ.getNom(), "RAS");
			}
		}

	}

	/**
	 * Returns false only outside the point-of-passage case, when the summary is non-empty and no
	 * service is bound. That keeps the dialog's close steps from running. In every other case it
	 * returns true.
	 */
	private boolean valider() {
		StringBuffer sb = new StringBuffer();

		if (vuesParametres != null && !vuesParametres.isEmpty()) {
			Map<String, String> parametres = new HashMap<String, String>();
			for (ComposantManager vueParameter : vuesParametres) {
				// Fields hidden by activeSaisieAgent are skipped entirely: no map entry, no
				// summary text, no agent update.
				if (vueParameter.getView().getVisibility() == View.VISIBLE) {
					miseAJourMapParametres(parametres, vueParameter.getChamp(), sb);

					if (majAgents) {
						PrismUtils.miseAJourParametresInterventionAgents(vueParameter.getChamp().getNom(),
								PrismUtils.getValeurChampTexte(vueParameter.getChamp()));
					}
				}
			}

			// Storage and saving need the binder, because sauvegarderParametresPatrouille takes
			// it. Without one, the values exist only in the local map and the summary.
			if (service != null) {
				PrismUtils.getParametresActionInterventions().putAll(parametres);
				if (mapSaisie == null) {
					mapSaisie = new HashMap<String, String>();
				}
				mapSaisie.putAll(parametres);

				// MAJ des paramètres du module d'astreinte
				if (PrismUtils.estEnAstreinte()) {
					// While in astreinte, the same values are also copied into the identification
					// controller's intervention actions.
					IdentificationControleurFactory.getInstance().getActionsInterventions().putAll(parametres);
				}
				PrismUtils.sauvegarderParametresPatrouille(service);
			}

		}
		// The comment box is visible only in parameter-less dialogs, so its text is the whole
		// summary there.
		if (commentaire.getVisibility() == View.VISIBLE) {
			sb.append(commentaire.getText().toString());
		}

		// In the point-of-passage case with no bound service, nothing is sent and the method still
		// returns true.
		if (objetAssocie != null && objetAssocie instanceof MiseAJourLocalisationTempReelActivity) {
			if (service != null) {
				validationPointPassage(sb.toString());
				return true;
			}
		} else if (sb.length() > 0 && service != null) {
			service.ajoutCommentaire(sb.toString());
			return true;
		} else if (sb.length() > 0) {
			return false;
		}
		return true;
	}

	public static void clear() {
		// Resets the shared saved values, so the "kmd" hint disappears until the next validation.
		mapSaisie = null;
	}

	private void connectLocalisationService() {
		// Binds through the application context, the same context that fermer uses to unbind. A
		// false return from bindService is only logged, and service stays null.
		Intent service = new Intent(activity.getApplicationContext(), LocalisationService.class);
		if (!activity.getApplicationContext().bindService(service, conn, Context.BIND_AUTO_CREATE))
			Log.e(LOGCAT_TAG, "Impossible de bind le service.");
	}

	/**
	 * Android calls these on the main thread. They only set or clear service, which valider and
	 * fermer read.
	 */
	final ServiceConnection conn = new ServiceConnection() {
		// Quand la connexion au service est rompue
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant d\u00e9connect\u00e9");
			service = null;
		}

		// Quand la connexion au service est établie
		public void onServiceConnected(ComponentName className, IBinder binderService) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connect\u00e9 !");
			service = (LocalisationService.LocalisationBinder) binderService;
		}
	};

	/**
	 * Ajout d'un commentaire
	 */
	public static void ajout() {
		// Parameter-less dialog whose summary is just the typed comment.
		new SaisieParametres(PrismUtils.getPrismContext()).afficher();
	}

	public static void saisieParametresFinDeServiceEtQuitter() {
		// Each entry point below follows the same pattern: an empty list skips the dialog and acts
		// at once, otherwise the action runs when the dialog closes.
		saisieParametresEtQuitter(PrismUtils.getParametresPatrouilleFinService());
	}

	public static void saisieParametresEtQuitter(List<ParametrePatrouille> parametres) {

		if (!GLS.estVide(parametres)) {
			saisieParametres(parametres, ACTION_QUITTER, true);
		} else {
			quitter();
		}
	}

	public static void saisieParametresEtSeDeconnecter(List<ParametrePatrouille> parametres) {
		if (!GLS.estVide(parametres)) {
			saisieParametres(parametres, ACTION_DECONNECTER, true);
		} else {
			deconnexion();
		}
	}

	// PRISE DE SERVICE + LANCEMENT MODULE
	public static boolean saisieParametresPriseServiceEtLancementModule() {
		// True means a dialog is shown and the follow-up runs on close. False means there was
		// nothing to enter, and the parameters are saved immediately.
		if (!GLS.estVide(PrismUtils.getParametresPatrouilleLancementModuleEtPriseService())) {
			saisieParametres(PrismUtils.getParametresPatrouilleLancementModuleEtPriseService(), ACTION_INIT, true);
			return true;
		} else {
			PrismUtils.sauvegarderParametresPatrouille();
		}
		return false;

	}

	public static boolean saisieParametresPriseService() {
		if (!GLS.estVide(PrismUtils.getParametresPatrouillePriseService())) {
			saisieParametres(PrismUtils.getParametresPatrouillePriseService(), ACTION_INIT, true);
			return true;
		} else {
			PrismUtils.sauvegarderParametresPatrouille();
		}

		return false;
	}

	public static boolean saisieParametresLancementModule() {
		return saisieParametresLancementModule(PrismUtils.getParametresPatrouilleLancementModule());
	}

	/**
	 * True when a dialog was shown; the transfer-start follow-up then runs after closing.
	 */
	public static boolean saisieParametresLancementModule(List<ParametrePatrouille> parametres) {
		PrismUtils.getParametresPatrouilleOptionnelsTransfertDebut();
		if (!GLS.estVide(parametres)) {
			saisieParametres(parametres, ACTION_DEBUT_TRANSFERT, true);
			return true;
		} else {
			PrismUtils.sauvegarderParametresPatrouille();
		}
		return false;
	}

	public static void saisieParametresOptionsModule() {
		// Optional parameters: no follow-up action and no agent update.
		saisieParametres(PrismUtils.getParametresPatrouilleOptionnels(), ACTION_AUCUNE, false);
	}

	public static void saisieParametres(List<ParametrePatrouille> parametres, boolean majAgents) {
		saisieParametres(parametres, ACTION_AUCUNE, majAgents);
	}

	/**
	 * Builds on the given activity so that executerAction can cast it for the ACTION_NOUVELLE_*
	 * codes. An empty list shows nothing and runs no action.
	 */
	public static void saisieParametresFinModuleIntervention(ActionInterventionActivity activity, List<ParametrePatrouille> parametres, int action) {
		if (!GLS.estVide(parametres)) {
			new SaisieParametres(activity, parametres, action, true).afficher();
		}
	}

	public static void saisieParametres(List<ParametrePatrouille> parametres, int action, boolean majAgents) {
		// An empty or null list shows nothing.
		if (!GLS.estVide(parametres)) {
			new SaisieParametres(PrismUtils.getPrismContext(), parametres, action, majAgents).afficher();
		}
	}

	public static void afficher(SaisieParametres saisieParametres, boolean modale) {
		saisieParametres.afficher(modale);
	}

	public static void saisieValidationPointPassage(MiseAJourLocalisationTempReelActivity mapPassageActivite) {
		// With no parameters, only the comment box is shown, and valider sends its text as the
		// point-of-passage validation.
		if (mapPassageActivite != null) {
			new SaisieParametres(PrismUtils.getPrismContext(), null, ACTION_AUCUNE, false, mapPassageActivite).afficher();
		}
	}

	public static void saisieListeDestinataireMailAvantEnvoi(ListeDestinataireMail listeDestinataire, PrismOneDriveFolder folder) {
		// Nothing is shown without recipients. The file field is added only when a folder is
		// given.
		if (listeDestinataire != null && !GLS.estVide(listeDestinataire.getDestinataires())) {
			List<ParametrePatrouille> parametres = getParametrePatrouilleListeMails(listeDestinataire);
			if (folder != null) {
				parametres.addAll(getParametrePatrouilleListeFichiersOneDrive(folder));
			}
			new SaisieParametres(PrismUtils.getPrismContext(), parametres, ACTION_OUVRIR_CLIENT_MAIL, false, listeDestinataire).afficher();
		}
	}

	public static void saisieDeclenchementNouvelleIntervention(AstreinteActivity astreinteActivity) {
		// The trigger fields are always shown. Closing then switches to the map tab and enables
		// astreinte mode.
		List<ParametrePatrouille> parametres = getParametreDeclenchementNouvelleIntervention();
		new SaisieParametres(PrismUtils.getPrismContext(), parametres, ACTION_LOCALISATION_NOUVELLE_INTERVENTION, false, astreinteActivity).afficher();
	}

	 private void updateListeFichier(LinearLayout layoutListeFichiers, PrismOneDriveFolder item )   {
		 // When expire is 0, the folder is fetched again and keeps its known parent id. If
		 // fetching fails, the trace is printed and the old item is used.
		 if (item.getExpire()==0) {
			 try {
				 PrismOneDriveFolder itemUpdate=OneDriveUtils.getInstance().getFolder(item.getDriveId(),item.getFolderId(),1,false);
				 itemUpdate.setParentId(item.getParentId());
				 item=itemUpdate;
				 }
			 catch (Exception e) {
				 e.printStackTrace();
			 }

		 }

		 // Insertion order is kept, so the parent comes first and then the files. Only entries
		 // typed TYPE_FILE get a TextView below.
		 final Map<String, PrismOneDriveItem> mapItems = new LinkedHashMap<String, PrismOneDriveItem>();

		 // The parent is searched from root by id. When it is not found, the list simply starts
		 // without a parent entry.
		 PrismOneDriveItem parent = OneDriveUtils.rechercheFolder(root, item.getParentId());
		 if (parent == null) {
			 Log.d(LOGCAT_TAG, "PARENT NULL : " + item.getDriveId() + " " + item.getFolderId() + " " + item.getFolderName());
		 } else {
			 parent.setType(item.TYPE_PARENT);
			 mapItems.put(item.getParentId(), parent);
		 }

		 for (PrismOneDriveFolder itemFolder : item.getFoldersMap().values()) {
			 itemFolder.setType(item.TYPE_FOLDER);
		 }


		 mapItems.putAll(item.getFilesMap());

		 for (PrismOneDriveItem itemTemp:mapItems.values()) {
			 if (itemTemp.getType()==itemTemp.TYPE_FILE) {
				 TextView textView = new TextView(activity);
				 textView.setText(((PrismOneDriveFile)itemTemp).getFileName());
				 textView.setTextColor(ScoopUtils.getColorText());
				 textView.setBackgroundColor(R.color.C3);
				 layoutListeFichiers.addView(textView);
				 Log.d(LOGCAT_TAG, "DEBUG TN 1809 : addLayout " + ((PrismOneDriveFile)itemTemp).getFileName());
			 }
		 }
		 return;
	 }
	 private void addFolder(GridView liste, PrismOneDriveFolder item) {
		 // Same refresh rule as updateListeFichier: a folder with expire 0 is reloaded, keeping
		 // its parent id.
		 if (item.getExpire()==0) {
			 try {
				 PrismOneDriveFolder itemUpdate=OneDriveUtils.getInstance().getFolder(item.getDriveId(),item.getFolderId(),1,false);
				 itemUpdate.setParentId(item.getParentId());
				 item=itemUpdate;
			 }
			 catch (Exception e) {
				 e.printStackTrace();
			 }

		 }

		// Grid order is the parent, then subfolders, then files. Keys are ids, so a file sharing
		// an id with a folder would replace it.
		final LinkedHashMap<String, PrismOneDriveItem> mapItems = new LinkedHashMap<String, PrismOneDriveItem>();

		PrismOneDriveItem parent = OneDriveUtils.rechercheFolder(root, item.getParentId());
		if (parent == null) {
			Log.d(LOGCAT_TAG, "PARENT NULL : " + item.getDriveId() + " " + item.getFolderId() + " " + item.getFolderName());
		} else {
			parent.setType(item.TYPE_PARENT);
			mapItems.put(item.getParentId(), parent);
		}

		for (PrismOneDriveFolder itemFolder : item.getFoldersMap().values()) {
			itemFolder.setType(item.TYPE_FOLDER);
		}


		mapItems.putAll(item.getFoldersMap());
		mapItems.putAll(item.getFilesMap());

		ComposantOneDriveItemAdapter adapter = new ComposantOneDriveItemAdapter(this.activity, mapItems);
		liste.setAdapter(adapter);
		ViewGroup.LayoutParams params = liste.getLayoutParams();
		// Rows round up over three columns: 6 items give 2 rows, and 7 give 7/3+1 = 3 rows. The
		// row count is then multiplied by 190, so 3 rows give a height of 570.
		if (mapItems.size() % 3 == 0) {
			int mapItemsSize = mapItems.size();
			params.height = mapItemsSize / 3;
		} else {
			int mapItemsSize = mapItems.size();
			params.height = mapItemsSize / 3 + 1;
		}

		View view = adapter.getView(0, null, liste);
		view.measure(0, 0);
		params.height *= 190;
		liste.setLayoutParams(params);
		liste.setBackgroundColor(R.color.C1);
		// A parent or folder entry navigates by calling addFolder again with that folder, which
		// replaces the adapter and recomputes the grid height.
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position,long arg3) {
				PrismOneDriveItem itemChoisi=(PrismOneDriveItem)liste.getItemAtPosition(position);
				if (itemChoisi.getType() ==itemChoisi.TYPE_PARENT) {
					PrismOneDriveFolder folder=(PrismOneDriveFolder)itemChoisi;
					folder.setType(folder.TYPE_PARENT);
					addFolder(liste, folder);

				}
				else {
					if (itemChoisi.getType() ==itemChoisi.TYPE_FOLDER) {
						PrismOneDriveFolder folder=(PrismOneDriveFolder)itemChoisi;
						addFolder(liste, folder);
					}
					else {
						final PrismOneDriveFile file=(PrismOneDriveFile)itemChoisi;
						new Thread(new Runnable() {
							@Override
							public void run() {
							}
						}).start();
					}
				}
			}
		});

	}

	/**
	 * Required by MultiSpinner.MultiSpinnerListener. It does nothing, so selections are read only
	 * when valider runs.
	 */
	@Override
	public void onItemsSelected(boolean[] selected) {

	}
}
