/*
 * Static helpers shared by the screens and services of the Android client. Most methods read
 * either the configuration map or the business-data map held by the
 * IdentificationControleurFactory singleton and fall back to a default when a key is missing, so
 * callers never handle absent settings themselves. The current intervention lives in the shared
 * actionsInterventions map: the "evenements" key holds the event, "parametres" holds the agent and
 * patrol parameters, and date keys hold trigger times, so methods such as passageEnIntervention,
 * miseAJourEvenementInterventionEnCours and razIntervention must be called in a consistent order.
 * Event queries go through EvenementManagerFactory, dialogs are posted on the UI thread through
 * the afficherDialog overloads, and GPS captures are kept in the controller's sorted capturesGPS
 * map. Two static fields cache the result of the one-time probe of the vector map database.
 */
package com.normetec.prismandroid.vue.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Version;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.ActionInterventionActivity;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.visu.DialogEvenementListAdapter;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;
import gls.outils.GLS;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Stack;
import android.os.PowerManager;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TypeArret;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.SaisieParametres;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import android.content.Intent;
import android.net.Uri;
import symelin.localisation.LayerUtil;
import symelin.localisation.MetierLocalisation;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.InfoVoieLocalisation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import gls.outils.GLSDate;
import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.evenement.EvenementManager;
import com.normetec.prismandroid.service.evenement.EvenementManagerFacade;
import com.normetec.prismandroid.vue.AstreinteActivity;
import java.util.Set;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import androidx.core.app.ActivityCompat;
import symelin.localisation.LocalisationTempsReel;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.EnregBulletinReponse;
import com.normetec.prismandroid.model.echanges.EnregBulletinRequete;
import com.normetec.prismandroid.model.echanges.GetBulletinReponse;
import com.normetec.prismandroid.model.echanges.GetBulletinRequete;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.vue.PermissionsActivity;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.evenements.manager.ComposantMultipleManager;
import com.normetec.prismcentral.beans.BulletinVH;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.telephony.SmsManager;
import android.widget.Button;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.evenements.CreerSituationActivity;
import com.normetec.prismandroid.vue.evenements.NatureAdapter;
import com.normetec.prismandroid.vue.map.PrismMapsActivity;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.normetec.prismandroid.vue.ArretVolontaireActivity;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import com.normetec.prismandroid.model.Circuit;
import gls.localisation.pr.LocalisantPr;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import symelin.localisation.Positionnement;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.vue.ZoneSensibleView;
import gls.geometry.Geometry;
import gls.localisation.pr.EntitePr;
import android.graphics.Insets;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.ValeurSens;
import android.util.TypedValue;
import android.view.Gravity;
import com.normetec.prismandroid.model.ParametrePatrouille.TypeChamp;
import com.normetec.prismandroid.model.ParametrePatrouille.TypeSaisie;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.EvtsActivity;
import android.app.PendingIntent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.core.content.ContextCompat;
import symelin.android.CartoInfo;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.vue.menu.EvenementContextMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import java.util.Objects;

/**
 * Implementing ConstantesPrismCommun lets the methods use its defaults, such as
 * CONFIG_MCE_ESH_ACTIONS_DEFAUT and ACTIONS_LOGIN_SAVE_DEFAUT, without qualifying them. Every
 * member is static, so the class is used without instances, apart from the single instance method
 * localiserEvenement.
 */
public class PrismUtils implements ConstantesPrismCommun{
	private static final String TAG = PrismUtils.class.getSimpleName();
	/**
	 * Authority passed to FileProvider.getUriForFile in envoiMail and installApk; FileProvider
	 * only resolves it when it matches a provider authority declared in the manifest, so changing
	 * this value requires the manifest to change with it.
	 */
	public static final String PROVIDER = "com.normetec.prismandroid.cd27.recette".concat(".provider");
	public static final String PACKAGE_PRISM = "com.normetec.prismandroid";

	private static final String LOGCAT_TAG = "PRISM_UTILS";

	/**
	 * Background colours for alternating rows in afficherChoixCaptureGPS: even positions use the
	 * lighter grey, odd positions the darker one. These fields are not final, so any class can
	 * replace them at run time.
	 */
	public static int COULEUR_LIGNE_PAIRE = Color.rgb(232, 232, 232);
	public static int COULEUR_LIGNE_IMPAIRE = Color.rgb(200, 200,200);


	public static final String[] ALL_PERMISSIONS  = new String[]{
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.READ_PHONE_STATE
	};

	public static final String[] PERMISSIONS_GPS  = new String[]{
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION
	};

	private static final int TEMPS_MAX_ATTENTE_DECONNECTE = 30;
	private static final int TEMPS_MAX_ATTENTE_CONNECTE = 60;
	/**
	 * Waiting times in seconds returned by getTempsMaximumAttenteConnexion; the description
	 * builder turns 600 into " ... 10 minutes" and keeps 30 as " ... 30 secondes".
	 */
	private static final int MAX_ATTENTE_RESEAU_HORS_CONNEXION = 600;
	private static final int TEMPS_MAX_ATTENTE_HORSCONNEXION = 1800;
	private static final int MAX_ATTENTE_RESEAU_CONNEXION = 30;

	/**
	 * Lazy cache for estAncienneCarto: null means the vector map database has not been probed
	 * successfully yet, TRUE means the new table layout was found. The flag below becomes true
	 * only after a probe query has completed, and neither value is ever reset.
	 */
	static Boolean estNouvelleCarto = null;
	static boolean nouvelleCartoInitialisee = false;

	/**
	 * The long wait applies only when both conditions hold: offline mode is configured and the
	 * device currently has no network. Offline mode with network, or online mode without network,
	 * both get the short wait.
	 */
	public static int getTempsMaximumAttenteConnexion() {

		if (ConfigurationControleurFactory.getInstance().isHorsConnexion() && !AndroidUtils.estConnecte()) {
			return MAX_ATTENTE_RESEAU_HORS_CONNEXION;
		}

		return MAX_ATTENTE_RESEAU_CONNEXION;
	}

	/**
	 * Reads orientation through getPrismContext, which returns either the application context or
	 * the main activity depending on whether the Scoop service is running.
	 */
	public static boolean estEnPaysage() {
		return getPrismContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Loads the nature's bitmap and, when largeurMax is not -1, scales it by the smaller of the
	 * two ratios so the result fits inside the box without distortion. For a 200x100 image in a
	 * 100x100 box: ratioW 0.5, ratioH 1.0, ratio 0.5, giving 100x50. A smaller image is enlarged
	 * the same way, since the ratio can exceed 1.
	 */
	public static Drawable getNatureImage(Evenement evt, int largeurMax, int hauteurMax) {
		final Nature nat = IdentificationControleurFactory.getInstance().natureForCode(
			evt.getValeurNature().getCode());


		Bitmap bitmap = RessourcesControleurFactory.getInstance().getNatureImage(nat);
		if (largeurMax > -1) {
			double ratioW = (double)(largeurMax) / bitmap.getWidth();
			double ratioH = (double)(hauteurMax) / bitmap.getHeight();
			double ratio = Math.min(ratioW, ratioH);
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * ratio), (int)(bitmap.getHeight() * ratio), true);
		}

		// The drawable always uses the main activity's resources, whatever context the caller
		// holds.
		return new BitmapDrawable(PrismAndroidActivity.getInstance().getResources(), bitmap);
	}

	/**
	 * Shows or hides the soft keyboard for one field. Showing first gives the field focus, because
	 * the toggle call takes the window token of the activity's currently focused view. Any
	 * Throwable, for example from a null current focus, is logged and ignored.
	 */
	public static void afficherClavier(Activity act, EditText _edt, boolean afficher) {
		final InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			if (afficher) {
				_edt.requestFocus();
				imm.toggleSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			} else {
				// Hiding uses the field's own window token and then clears focus, so the field no
				// longer attracts the keyboard.
				imm.hideSoftInputFromWindow(_edt.getWindowToken(), 0);
				_edt.clearFocus();
			}
		} catch (Throwable ex) {
			Log.e(LOGCAT_TAG, "err effiche clavier", ex);
		}
	}


	/**
	 * Same label with the nature description as a prefix.
	 */
	public static String getLibelleLocalisation(Evenement evenement) {
		return getLibelleLocalisation(evenement, true);
	}

	/**
	 * An axis counts as filled only when it is non-empty and differs from the localized "no axis"
	 * string, so the placeholder chosen in lists is treated as absent.
	 */
	public static boolean estAxeRenseigne(String axe) {
		return !MetierCommun.estVide(axe) && !MetierCommun.estEgal(axe, getString(R.string.aucunaxe)); 
	}

	/**
	 * Finds the nature's voie whose label equals the event's voie and returns true when one of its
	 * primary layers is a slip-road layer according to MetierCommun.estCoucheBretelle. getNature
	 * deep-copies the nature definition, so this check costs a copy on each call.
	 */
	public static boolean estSurBretelle(Evenement evt) {
		final Nature nat = getNature(evt);
		if (!GLS.estVide(nat.getLocalisation().getVoies())) {
			for (final Voie voie : nat.getLocalisation().getVoies()) {
				if (GLS.egal(voie.getLibelle(), evt.getLocalisation().getVoie()) && !GLS.estVide(voie.getCouchesPrimaires())) {
					for (final String couchePrimaire : voie.getCouchesPrimaires()) {
						final String nomCouche = couchePrimaire;
						if (MetierCommun.estCoucheBretelle(nomCouche)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds "[description ]axis / commune (PRn+abs)". For axis "D12", commune "X", PR 5 and
	 * abscissa 300 the result is "D12 / X (PR5+300)". The PR part is hidden when no axis is known
	 * or when a slip-road complement replaces the axis.
	 */
	public static String getLibelleLocalisation(Evenement evenement, boolean avecNature) {
		final ValeurChampLocalisation localisation = evenement.getLocalisation();
		StringBuffer libelle = new StringBuffer();


		if (avecNature) {
			libelle.append(evenement.getValeurNature()
				.getDescription().getValeur() + " ");
		}

		// Vrai si un libellé précède la commune (séparateur " / ")
		boolean separateur = false;
		boolean affichePr = true;

		// On a slip road with a GIS route name and a complement, the complement is shown instead
		// of the axis and the PR is dropped; otherwise a filled axis is shown as usual.
		if (estSurBretelle(evenement)) {
			if (MetierCommun.estNomRouteSIG(localisation.getAxe()) && !MetierCommun.estVide(localisation.getComplementLocalisation())) {
				libelle.append(localisation.getComplementLocalisation());
				affichePr = false;
				separateur = true;
			} else if (estAxeRenseigne(localisation.getAxe())) {
				libelle.append(localisation.getAxe());
				separateur = true;
			}
		} else if (!estAxeRenseigne(localisation.getAxe())) {
			affichePr = false;
		} else {
			libelle.append(localisation.getAxe());
			separateur = true;
		}

		if (!GLS.estVide(localisation.getCommune())) {
			if (separateur) {
				libelle.append(" / ").append(localisation.getCommune());
			} else {
				libelle.append(localisation.getCommune());
			}

		}
		// A start PR of -1 means no PR was found, so the PR part is left out.
		if (affichePr && localisation.getPrDebut() != -1) {
			libelle.append(" (PR").append(localisation.getPrDebut()).append("+").append(localisation.getAbsPrDebut() + ")");
		}

		return libelle.toString();
	}

	/**
	 * Label for new-works events: the "nomOperation" text field wins over the nature description
	 * when it is filled. Any lookup or cast failure leaves nomOperation null and falls back to the
	 * description.
	 */
	public static String getLibelleTravauxNeuf(Evenement evenement) {

		final ValeurChampLocalisation localisation = evenement.getLocalisation();
		StringBuffer libelle = new StringBuffer();
		ValeurChampTexte nomOperation = null;
		try {
			nomOperation = (ValeurChampTexte)MetierCommun.getValeurChamp(evenement, "nomOperation");
		} catch (Exception e) {
		}
		if (nomOperation != null && !MetierCommun.estVide(nomOperation.getValeur())) {
			libelle.append(nomOperation.getValeur() + " ");
		} else {
			libelle.append(evenement.getValeurNature().getDescription().getValeur() + " ");
		}

		if (!GLS.estVide(localisation.getAxe())) {
			libelle.append(localisation.getAxe());
		}
		if (!GLS.estVide(localisation.getCommune())) {
			// The buffer already holds the prefix here, so the commune is joined with " / ".
			if (!GLS.estVide(libelle.toString())) {
				libelle.append(" / ").append(localisation.getCommune());
			} else {
				libelle.append(localisation.getCommune());
			}

		}

		// Unlike getLibelleLocalisation, the PR is appended without parentheses and without a test
		// on the axis.
		if (localisation.getPrDebut() != -1) {
			libelle.append(" PR").append(localisation.getPrDebut()).append("+").append(localisation.getAbsPrDebut());
		}

		return libelle.toString();
	}

	/**
	 * Returns the live location label maintained by the main activity's real-time location
	 * updater, or "" when the activity is gone or the lookup throws.
	 */
	public static String getLibelleLocalisationEnCours() {
		try {
			if (PrismAndroidActivity.getInstance() != null) {
				return PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getLibelleLocalisation();
			}

		} catch (Exception ex) {
			Log.e(LOGCAT_TAG, "ERR libelle loc", ex);
		}
		return "";

	}

	public static boolean aAuMoinsUneInterventionRecente() {
		return aAuMoinsUneInterventionRecente(false);
	}

	/**
	 * Passes true as "recentes" and the argument as "proches", so false queries recent
	 * interventions only and true queries recent interventions near the last position.
	 */
	public static boolean aAuMoinsUneInterventionRecente(boolean aavecHistorique) {

		final List<EvenementAvecDistance> evenementsRecents = getInterventionsEnCours(true, aavecHistorique);

		return evenementsRecents != null && evenementsRecents.size() > 0;
	}

	/**
	 * Installs a touch listener that hides the keyboard on any touch of the layout. Returning
	 * false leaves the event unconsumed, so the layout's children still receive it.
	 */
	public static void ajouterClavierFermetureTouchListener(final Activity act, final View layout) {

		try {
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager imm = (InputMethodManager) act.getSystemService(
						Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
					return false;
				}

			});
		} catch(Exception ex) {
			Log.e("Clavier ",  "", ex);
		}
	}


	/**
	 * Label "barreaux : modification <label> (<troncon id>)", or just the troncon id when the bar
	 * has no label.
	 */
	public static String getLibelleBarreau(final BarreauVH barreauVh) {
		StringBuffer libelle = new StringBuffer();

		libelle.append(getString(R.string.barreaux) + " : " + getString(R.string.modificationBarreau) + " ");

		if (GLS.estVide(barreauVh.getLibelle())) {
			libelle.append(barreauVh.getTronconID());
		} else {
			libelle.append(barreauVh.getLibelle() + " (" + barreauVh.getTronconID() + ")");
		}

		return libelle.toString();
	}


	/**
	 * Unpublishes an event: clears the published flag, stamps the update and end times with the
	 * current time, records the current user and main courante, then saves. Nothing is saved when
	 * no user is logged in.
	 */
	public static void depublieEvenement(Evenement evenement) {
		if (IdentificationControleurFactory.getInstance().getUtilisateur() != null) {

			evenement.setPublie(false);
			evenement.setDateMaj(System.currentTimeMillis());
			evenement.setDateFin(System.currentTimeMillis());
			evenement.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
			evenement.setMainCourante(IdentificationControleurFactory.getInstance().getMainCourrante());
			EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);


		} else {
			Log.e(TAG, "Impossible de TerminerEvenement Utilisateur null");
		}
	}

	public static boolean estUtilisateurLdap(Utilisateur utilisateur) {

		if (utilisateur != null) {
			// Hash marqueur des utilisateurs authentifiés par LDAP
			return GLS.egal(utilisateur.getPasswordHash(), "0aa5231d5dd38c8b8c327a74cb86916fd7546b82");
		}
		return false;

	}

	/**
	 * Id of the current main courante, or null when none is open.
	 */
	public static String getIdMaincourante() {
		if (IdentificationControleurFactory.getInstance().getMainCourrante() != null) {
			return IdentificationControleurFactory.getInstance().getMainCourrante().getId();
		}

		return null;

	}

	/**
	 * Looks the user up by code in the controller's user list; a negative index from
	 * getIndiceObjetListe means no user has that code and null is returned.
	 */
	public static Utilisateur getUtilisateur(String code) {
		int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getUtilisateurs(), code);

		if (indice > -1) {
			return IdentificationControleurFactory.getInstance().getUtilisateurs().get(indice);
		}

		return null;
	}

	/**
	 * Operation name of the current intervention, or "" when there is no intervention, the field
	 * is missing, is not a text field or is empty.
	 */
	public static String getNomOperationEnCours() {
		ValeurChampTexte nomOperation = null;
		try {
			nomOperation = (ValeurChampTexte)MetierCommun.getValeurChamp(PrismUtils.getInterventionEnCours(), "nomOperation");
		} catch (Exception e) {
		}

		if (nomOperation != null && !MetierCommun.estVide(nomOperation.getValeur())) {
			return nomOperation.getValeur();
		} else {
			return "";
		}

	}

	/**
	 * Closes an event: it is marked finished only when the current profile may close it, but is
	 * always marked as handled, stamped with the current time as update and end date, and saved.
	 * When the Scoop service runs, its business events for this reference are also removed from
	 * the connection.
	 */
	public static void terminerEvenement(Evenement evenement) {
		if (IdentificationControleurFactory.getInstance().getUtilisateur() != null) {

			if (ProfilUtils.peutCloturerEvenement(evenement)) {
				evenement.setTermine(true);
			} else {
				evenement.setTermine(false);
			}
			evenement.setTraite(true);
			evenement.setDateMaj(System.currentTimeMillis());
			evenement.setDateFin(System.currentTimeMillis());
			evenement.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
			evenement.setMainCourante(IdentificationControleurFactory.getInstance().getMainCourrante());
			EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);

			if (ScoopService.getInstance() != null) {
				ScoopService.getInstance().getScoopConnection().removeMetierEvents(evenement.getIdReference());
			}


		} else {
			Log.e(TAG, "Impossible de TerminerEvenement Utilisateur null");
		}
	}

	/**
	 * Same stamping and save as terminerEvenement but only sets the handled flag, never the
	 * finished flag, and leaves the Scoop connection alone.
	 */
	public static void traiterEvenement(Evenement evenement) {
		if (IdentificationControleurFactory.getInstance().getUtilisateur() != null) {
			evenement.setTraite(true);
			evenement.setDateMaj(System.currentTimeMillis());
			evenement.setDateFin(System.currentTimeMillis());
			evenement.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
			evenement.setMainCourante(IdentificationControleurFactory.getInstance().getMainCourrante());
			EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);
		} else {
			Log.e(TAG, "Impossible de traiter Utilisateur null");
		}
	}

	/**
	 * Offers the matching interventions in a dialog and returns true if the dialog was shown.
	 * afficherToutPossible is passed as "recentes" and avecHistoriqueInterventionResent as
	 * "proches" to getInterventionsEnCours. The dialog cannot be dismissed by tapping outside, so
	 * the user must pick an intervention or press the button.
	 */
	public static boolean afficherChoixInterventions(final ActionInterventionActivity context, final boolean guider, boolean avecHistoriqueInterventionResent, boolean afficherToutPossible) {
		final List<EvenementAvecDistance> evenementsRecents = getInterventionsEnCours(afficherToutPossible, avecHistoriqueInterventionResent);
		if (!GLS.estVide(evenementsRecents)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getPrismContext());
			builder.setTitle(R.string.choixintervention);

			ArrayAdapter<EvenementAvecDistance> adapter = new ArrayAdapter<EvenementAvecDistance>(
				context,
				android.R.layout.select_dialog_item,
				android.R.id.text1,
				evenementsRecents)
			{
				@Override
				public View getView(int position, View vueConvertie, ViewGroup parent) {
					// Récupération du titulaire
					View view = super.getView(position, vueConvertie, parent);
					// Each row shows the creation time, " > ", then the location label with the
					// nature description, and the nature image scaled to fit 100x100 on its left.
					final TextView titulaire = (TextView) view.findViewById(android.R.id.text1); 

					Evenement evt = evenementsRecents.get(position).e;
					final Calendar cal = GregorianCalendar.getInstance();
					cal.setTimeInMillis(evt.getDateCreation());
					titulaire.setText(getHeure(cal) + " > " + getLibelleLocalisation(evt));

					// Place l'image sur la vue
					titulaire.setCompoundDrawablesWithIntrinsicBounds(getNatureImage(evt, 100, 100), 
																													  null, null, null);
					// Ajout d'une marge entre l'image et le texte
					titulaire.setCompoundDrawablePadding(
						(int)(context.getResources().getDisplayMetrics().density * 5.0f + 0.5f));

					return view;
				}  
			};

			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The choice is first recorded as the current intervention in the shared
						// map, then the activity is told about it; the activity therefore sees the
						// stored state.
						miseAJourEvenementInterventionEnCours(evenementsRecents.get(which).e);
						context.miseAjourInterventionEnCours(evenementsRecents.get(which).e, guider, true);

						dialog.dismiss();
					}
				});
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When automatic trigger entry is among the configured intervention
						// actions, cancelling opens the source-of-information choice instead of
						// just closing.
						if (aActionIntervention("saisieDeclenchementAutomatique")) {
							context.choixProvenance(false, false);
						}
						dialog.dismiss();

					}
				});

			// Buttons 250 px high with text size 30.
			afficherDialog(context, builder, 250);

			return true;
		}

		return false;
	}

	/**
	 * Warns that events of the same nature are nearby and returns true when the dialog was shown.
	 * The negative button creates the new event anyway, tapping a row opens that existing event
	 * for editing, and the other button only closes. A failure building the dialog returns false.
	 */
	public static boolean afficherChoixEvenementsProches(final Activity context, final List<EvenementAvecDistance> evts, final NatureOuRaccourci nature) {
		if (!GLS.estVide(evts)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getPrismContext());
			builder.setTitle(R.string.alerteEvenementsMemeTypeProche);
			builder.setCancelable(false);
			builder.setNegativeButton(R.string.creerQuandMeme, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActionUtils.creationEvenement(context, nature.getCode());
						dialog.dismiss();

					}
				});
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

			final DialogEvenementListAdapter adapter = new DialogEvenementListAdapter(context, evts);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ActionUtils.modificationEvenement(context, evts.get(which).e);
						dialog.dismiss();
					}
				});

			AlertDialog am = null;

			try {
				am = builder.create();
			} catch(Throwable t) {
			}

			if (am != null) {

				// The adapter receives the created dialog so its rows can close it themselves.
				adapter.setMainDialog(am);

				try {
					afficherDialog(context, am, 350, 20, 20, 20);
				} catch(Throwable t) {
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * True when the installed map is the old layout and the application version is at least 5.5.0.
	 * Any failure, such as an unparsable version name, yields false.
	 */
	public static boolean estErreurCartoSpatialLite() {
		boolean erreurCarto = false;
		try {
			final Version actuelle = new Version(getApplicationVersion());
			Version maxVersion = new Version(5, 5, 0);

			if (estAncienneCarto() && actuelle.estSuperieureOuEgale(maxVersion)) {
				erreurCarto = true;
			}
		} catch(Exception ex) {
		}
		return erreurCarto;
	}

	/**
	 * Description built from the current maximum connection wait.
	 */
	public static String getTempsMaximumAttenteConnexionDescription() {
		return getTempsMaximumAttenteConnexionDescription(getTempsMaximumAttenteConnexion());
	}

	/**
	 * Deletes, under a directory and all its subdirectories, the files whose last modification is
	 * older than nombreJours days. With 7, a file last changed eight days ago is deleted and one
	 * changed yesterday is kept. A path that is not a directory does nothing; each failure is
	 * logged and the walk continues.
	 */
	public static void deleteOldFiles(String chemin, int nombreJours) {
		if (chemin != null) {

			try {
				File fichier = new File(chemin);

				if (fichier.isDirectory()) {
					final ArrayList<File> files = getAllFilesInDir(fichier);
					if (files != null) {

						for (File file : files) {
							if (file.exists()) {

								// The cutoff is recomputed for each file from the current time
								// minus the number of days.
								final Calendar jours = Calendar.getInstance();
								jours.add(Calendar.DAY_OF_YEAR, nombreJours * -1);

								Date lastModDate = new Date(file.lastModified());
								if (lastModDate.before(jours.getTime())) {

									try {
										file.delete();

									} catch (Exception ex) {
										Log.e("UTILS", "ERR SUPPR " + file.getAbsolutePath(), ex);
									}
								}

							}
						}
					}
				}

			} catch (Throwable t) {
				Log.e("UTILS", "", t);
			}
		}
	}

	/**
	 * Depth-first walk with an explicit stack instead of recursion, so deep trees cannot overflow
	 * the call stack. Only regular files are collected; directories are pushed and explored but
	 * not returned. A null directory returns null.
	 */
	public static ArrayList<File> getAllFilesInDir(File dir)
	{
		if (dir == null) {
			return null;
		}

		ArrayList<File> files = new ArrayList<File>();
		Stack<File> stack = new Stack<File>();
		stack.clear();
		stack.push(dir);
		while(!stack.isEmpty())
		{
			File child = stack.pop();
			final File[] childrenSet = child.listFiles();
			for (File file : childrenSet)
			{
				if (file.isDirectory())
				{
					stack.push(file);
				}
				else
				{
					files.add(file);
				}
			}
		}
		return files;
	}

	/**
	 * True when the action name appears in the configured intervention actions array.
	 */
	public static boolean aActionIntervention(String action) {
		return MetierCommun.getIndiceObjetListe(ConfigurationControleurFactory.getInstance().getActionsIntervention(), action) > -1;
	}

	public static boolean aActionInterventionChampsImportants() {
		return aActionIntervention("champsImportants");
	}

	/**
	 * Default important fields, read from key "actionsIntervention.champsImportants"; empty when
	 * the key is missing.
	 */
	public static List<String> getChampsImportantsInterventionDefaut() {
		return getListeConfig("actionsIntervention".concat(".").concat("champsImportants"), Collections.EMPTY_LIST);
	}

	/**
	 * Reads "actionsIntervention.champsImportants.<nature code>" and falls back to the default
	 * list, so a nature can override the general list. A null nature uses the default directly.
	 */
	public static List<String> getChampsImportantsIntervention(Nature nature) {
		if (nature != null) {
			return getListeConfig("actionsIntervention".concat(".").concat("champsImportants").concat(".").concat(nature.getCode()), getChampsImportantsInterventionDefaut());
		}

		return getChampsImportantsInterventionDefaut();
	}

	/**
	 * True for no actions at all or for an array holding one blank entry, which is what splitting
	 * an empty configured value produces.
	 */
	public static boolean aAucuneActionIntervention() {
		final String[] actions = ConfigurationControleurFactory.getInstance().getActionsIntervention();
		return GLS.estVide(actions) || (actions.length == 1 && GLS.estVide(actions[0])); 
	}

	/**
	 * Intervention state stored in the shared actions map under "etatIntervention", or -1 when it
	 * is missing or not a number; estInterventionTerminee treats any value above 4 as finished.
	 */
	public static int getEtatIntervention() {
		return GLS.getInt(IdentificationControleurFactory.getInstance().getActionsInterventions().get("etatIntervention"), -1);
	}

	public static boolean estInterventionTerminee() {
		return getEtatIntervention() > 4;
	}

	public static boolean aActionMenu(String action) {
		return MetierCommun.getIndiceObjetListe(ConfigurationControleurFactory.getInstance().getActionsMenuPrism(), action) > -1;
	}

	/**
	 * Reads the semicolon-separated "mce.esh.actions" list. When configuration is not loaded
	 * getString returns null, getTableauString fails on it and the default list is used, so "SAL"
	 * and "DEN" are tested against the defaults.
	 */
	public static boolean aActionSalage() {
		return MetierCommun.getIndiceObjetListe(getTableauString(getString("mce.esh.actions", null), CONFIG_MCE_ESH_ACTIONS_DEFAUT), "SAL") > -1;
	}

	public static boolean aActionDeneigement() {
		return MetierCommun.getIndiceObjetListe(getTableauString(getString("mce.esh.actions", null), CONFIG_MCE_ESH_ACTIONS_DEFAUT), "DEN") > -1;
	}

	/**
	 * Semicolon list from "mce.parametrePatrouille", or null when the key is missing because
	 * getTableauString falls back to its null default.
	 */
	public static String[] getParametragePatrouille() {
		return getTableauString(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.parametrePatrouille"), null);
	}





	public static void afficherDialogAlerte()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(PrismAndroidActivity.getInstance());
		builder.setTitle(R.string.titreAlerte);
		builder.setMessage(R.string.messageAlerte);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog=builder.create();
		afficherDialog(PrismAndroidActivity.getInstance(), dialog,250,25);
	}
	
	/**
	 * Starts an intervention with no event, no trigger date and no manager-entered date.
	 */
	public static void departSurIntervention()
	{
		departSurIntervention(null, false);
	}

	/**
	 * Switches to the intervention module through passageEnIntervention, then either opens the
	 * entry screen for the module's launch parameters and stops, or refreshes the main activity
	 * when there are none to enter.
	 */
	public static void departSurIntervention(Evenement ev, boolean cmd) {
		LocalisationService.LocalisationBinder service = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation();
		passageEnIntervention(service, null, null, cmd, ev);
		List<ParametrePatrouille> parametres=getParametresPatrouilleLancementModule();
		if (!GLS.estVide(parametres))
		{
			SaisieParametres.saisieParametresLancementModule(parametres);
			return;
		}
		PrismAndroidActivity.getInstance().refresh();
		
	}
	
	
    public static boolean isLdap(){
		return getBooleanConfig("mce.ldap",false);
	}
	
    public static boolean isAlerteSonore()
    {
    	return ConfigurationControleurFactory.getInstance().isAlertSonoreEvenementProcheActive();
    }
    
    /**
     * Per-module key "mce.alerte.evenement.mm.<idMetier>", falling back to the general near-event
     * sound setting.
     */
    public static boolean isAlerteSonoreMm(String idMetier)
    {
    	return getBooleanConfig("mce.alerte.evenement.mm".concat(".").concat(idMetier),isAlerteSonore());
    }
    
    /**
     * Long-press duration for alerts, default 3.
     */
    public static int getDureeClicLongAlerte ()
    {
    	return getInt("mce.alerte.dureeClicLong", 3);
    }

	/**
	 * Login type from "mce.login.type", default "local"; the two tests below compare it with
	 * "local" and "servlet".
	 */
	public static String getTypeLogin(){
		return getString("mce.login.type", "local");
	}
	
	public static boolean isTypeLoginLocal(){
		return GLS.egal(getTypeLogin(),"local");
	}
	
	public static boolean isTypeLdapServlet(){
		return GLS.egal(getTypeLogin(),"servlet");
	}

	public static boolean aParametragePatrouille(String param)
	{
		return MetierCommun.getIndiceObjetListe(getParametragePatrouille(),param)>-1;
	}

	/**
	 * A relief is pending when the shared actions map contains the "releve" key, whatever its
	 * value.
	 */
	public static boolean releveEnCours() {
		return IdentificationControleurFactory.getInstance().getActionsInterventions()!=null && IdentificationControleurFactory.getInstance().getActionsInterventions().containsKey("releve");
	}
	
	/**
	 * A relief can be taken only when configuration is loaded, an intervention module exists among
	 * the user's modules and a relief is pending.
	 */
	public static boolean peutPrendreReleve()
	{
		if (!configEstChargee())
			return false;
		if (MetierCommun.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier())==null)
			return false;
		return releveEnCours();
	}
	
	public static void effacerReleveEnCours()
	{
		if (IdentificationControleurFactory.getInstance().getActionsInterventions()!=null)
			IdentificationControleurFactory.getInstance().getActionsInterventions().remove("releve");
	}
	
	/**
	 * True when the nature code is in the semicolon list "prisePhotoObligatoire"; a missing key
	 * gives an empty list.
	 */
	public static boolean estPrisePhotoObligatoire(
			String nature) {
		return MetierCommun.getIndiceObjetListe(getNaturesPrisePhotoObligatoire(), nature)>-1;
	}

	public static String[] getNaturesPrisePhotoObligatoire() {
		return getTableauString(IdentificationControleurFactory.getInstance().getConfigurationMap().get("prisePhotoObligatoire"), new String[]{});
	}
	
	public static boolean aParametragePatrouille()
	{
		return getParametragePatrouille()!=null;
	}

	/**
	 * The "ras" parameter is entered only when parameters exist, one of them is named "ras" and
	 * the user has modified an event.
	 */
	public static boolean saisieRasPatrouille(List<ParametrePatrouille>params) {
		return !GLS.estVide(params) && MetierCommun.estDedans(params, "ras") && IdentificationControleurFactory.getInstance().aModifieUnEvenement();
	}

	public static boolean  aActionLogin(String action) {
		return MetierCommun.getIndiceObjetListe(ConfigurationControleurFactory.getInstance().getActionsLogin(), action)>-1;
	}

	/**
	 * Login without password when "mce.password" is explicitly false; it defaults to true, so
	 * passwords are required otherwise.
	 */
	public static boolean loginSansMotDepasse() {
		return !getBooleanConfig("mce.password", true);
	}

	/**
	 * Splits on ";". A null parameter throws inside the try and returns the default, which several
	 * callers rely on to handle missing keys. "a;b" gives ["a","b"] and "" gives [""].
	 */
	public static String[] getTableauString(String param, String []defaut) {
		try {
			return param.split(";");
		} catch (Exception e) {
			return defaut;
		}
	}
	
	/**
	 * Splits on ";" and converts each part, non-numeric parts becoming -1: "3;x;7" gives [3,-1,7].
	 * ";" alone splits to an empty array and returns the default, as does a null parameter.
	 */
	public static int[] getTableauInt(String param, int []defaut) {
		try {
			String[] mots=param.split(";");
			if (mots==null || mots.length==0)
				return defaut;
			int []res=new int[mots.length];
			for (int i=0; i<mots.length;i++) 
				res[i]=GLS.getInt(mots[i], -1);
			return res;
		} catch (Exception e) {
			return defaut;
		}
	}
	
	/**
	 * Activity-to-centre map stored under "activites" in the business data. The cast is unchecked;
	 * a missing entry gives a new empty map on each call, so writes to that map are not kept.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Activite, List<Centre>> getCentreParActivite()
	{
		Map<Activite,List<Centre>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new HashMap<Activite, List<Centre>>();
			if (donneesMetiers.containsKey("activites"))
				res=(Map<Activite, List<Centre>>) donneesMetiers.get("activites");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS ACTIVITE", e);
		}
		if (res==null)
			res=new HashMap<Activite, List<Centre>>();
		return res;
	}
	
	/**
	 * When troncon assignment is enabled, restricts the axes to the troncons assigned at
	 * delegation or centre level. An empty input list returns every assigned troncon; otherwise
	 * the result keeps the order of the assigned list, not of the input. Any other level gives an
	 * empty list. With assignment disabled the input is returned as is.
	 */
	public static List<String> getAxesFiltres(List<String> axes)
	{
		if (getBooleanConfig("gestionAffectationTroncon", false))
		{
			List<String> filtres;
			if (estNiveauAffectationDelegation())
				filtres=getTronconsDistrict(getDelegation());
			else if (estNiveauAffectationCentre())
				filtres=getTronconsCentre(getDelegation(), getCentre());
			else
				filtres=new ArrayList<String>();
			if (filtres==null)
				filtres=new ArrayList<String>();
			
			if (GLS.estVide(axes))
				return filtres;
			List<String> resultat=new ArrayList<String>();
			for (String f:filtres)
				if (MetierCommun.estDedans(axes, f))
					resultat.add(f);
			return resultat;
		} else
			return axes;

	}
	

	public static boolean estNiveauAffectationDelegation()
	{
		return GLS.egal(getNiveauTronconsAffectation(), "delegation");
	}
	
	public static boolean estNiveauAffectationCentre()
	{
		return GLS.egal(getNiveauTronconsAffectation(), "centre");
	}
	
	/**
	 * Assignment level from "gestionAffectationTroncon.niveau", default "delegation".
	 */
	public static String getNiveauTronconsAffectation()
	{
		return getString("gestionAffectationTroncon.niveau","delegation");
	}
	
	/**
	 * Union of the troncons of every centre of the delegation; an unknown delegation gives an
	 * empty list.
	 */
	public static List<String> getTronconsDistrict(String delegation)
	{
		List<String> res=new ArrayList<String>();
		if (getTronconsAffectation()!=null && getTronconsAffectation().containsKey(delegation))
		{
			for (String centre:getTronconsAffectation().get(delegation).keySet())
				res.addAll(getTronconsAffectation().get(delegation).get(centre));
		}
		return res;
		
	}
	
	/**
	 * Troncons of one centre of one delegation; a missing delegation throws inside the try and
	 * returns null, as does a missing centre.
	 */
	public static List<String> getTronconsCentre(String delegation,String centre)
	{
		try {
			return getTronconsAffectation().get(delegation).get(centre);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Delegation to centre to troncon-list map from "gestionAffectationTroncon"; a missing entry
	 * gives a new empty sorted map.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Map<String,List<String>>> getTronconsAffectation()
	{
		Map<String,Map<String,List<String>>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new TreeMap<String,Map<String,List<String>>>();
			if (donneesMetiers.containsKey("gestionAffectationTroncon"))
				res=(Map<String,Map<String, List<String>>>) donneesMetiers.get("gestionAffectationTroncon");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS AFFECTATION TRONCONS", e);
		}
		if (res==null)
			res=new TreeMap<String,Map<String,List<String>>>();
		return res;
	}
	
	/**
	 * Parameter to centre to value-list map from "gestionReferentielCentre", with the same
	 * empty-map fallback.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Map<String,List<String>>> getReferentielCentre()
	{
		Map<String,Map<String,List<String>>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new TreeMap<String,Map<String,List<String>>>();
			if (donneesMetiers.containsKey("gestionReferentielCentre"))
				res=(Map<String,Map<String, List<String>>>) donneesMetiers.get("gestionReferentielCentre");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS AFFECTATION TRONCONS", e);
		}
		if (res==null)
			res=new TreeMap<String,Map<String,List<String>>>();
		return res;
	}
	
	/**
	 * Strips the placeholder markup: "<referentiel-depanneur>" gives "depanneur". A null argument
	 * returns "[ERR]", which matches no referential.
	 */
	public static String parseParametreReferentielCentre(String p)
	{
		try {
			return p.replace("<referentiel-", "").replace(">","");
		} catch (Exception e) {
			return "[ERR]";
		}
		
	}
	
	public static List<String> getReferentielCentreValeursSysteme(String parametre)
	{
		return getReferentielCentre(parseParametreReferentielCentre(parametre), getCentre());
	}
	
	/**
	 * Returns the values for the given centre, or the "*" wildcard entry when the centre has none;
	 * that wildcard lookup itself returns null when "*" is absent. An unknown parameter gives a
	 * new empty list and an info log.
	 */
	public static List<String> getReferentielCentre(String parametre,String centre)
	{ 
		try {
			if (getReferentielCentre().containsKey(parametre))
			{
				if (getReferentielCentre().get(parametre).containsKey(centre))
					return getReferentielCentre().get(parametre).get(centre);
				else
					return getReferentielCentre().get(parametre).get("*");
			}
		} catch (Exception e) {
			Log.e("PrismUtils", "err ref centre "+parametre+" - "+centre, e);
		}
		Log.i("PrismUtils", "err ref centre vide "+parametre+" - "+centre);
		return new ArrayList<String>();
		
	}
	
	public static List<String> getReferentielDepanneurCentre(String sys)
	{
		return getReferentielCentre("depanneur",sys);
	}
	
	public static List<String> getReferentielDepanneurCentre()
	{
		return getReferentielCentre("depanneur",getCentre());
	}
	
	/**
	 * On-call list from "astreintes"; an empty list when missing or unreadable.
	 */
	@SuppressWarnings("unchecked")
	public static List<Astreinte> getAstreintes()
	{
		List<Astreinte> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new ArrayList<Astreinte>();
			if (donneesMetiers.containsKey("astreintes"))
				res=(List<Astreinte>) donneesMetiers.get("astreintes");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS ASTREINTES", e);
		}
		if (res==null)
			res=new ArrayList<Astreinte>();
		return res;
	}
	
	/**
	 * Mail distribution lists from "mails", with the same empty fallback.
	 */
	@SuppressWarnings("unchecked")
	public static List<ListeDestinataireMail> getListeDestinataireMails()
	{
		List<ListeDestinataireMail> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new ArrayList<ListeDestinataireMail>();
			if (donneesMetiers.containsKey("mails"))
        res=(List<ListeDestinataireMail>) donneesMetiers.get("mails");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS LISTE DESTINATIRE MAIL", e);
		}
		if (res==null)
			res=new ArrayList<ListeDestinataireMail>();
		return res;
	}
	// Retourne la liste des noms de listes de destinataires mails
	public static List<String> getListeDestinataireMailString()
	{
		List<ListeDestinataireMail> destinataires = getListeDestinataireMails();
		List<String> res=new ArrayList<String>();
		if (destinataires!=null)
			for (ListeDestinataireMail t:destinataires)
				res.add(t.getNom());
		return res;
	}
	
	/**
	 * Generic reader for any list in the business data; a failed cast is logged and yields an
	 * empty list.
	 */
	public static List<?> getListeDonneesMetier(String nomDonnee){
		List<?> res = null;
		try {
			Map<String, Object> donneesMetiers = IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers != null && donneesMetiers.containsKey(nomDonnee)){
				res = (List<?>) donneesMetiers.get(nomDonnee);
			}
		} catch (Exception e){
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS " + nomDonnee, e);
		}
    if (res == null){
      res = new ArrayList<Object>();
    }
    
    return res;
  }

	/**
	 * Actions by group from "gestionPrismAction", read by getListePrismActionOnChange.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Map<String,List<PrismAction>>> getListePrismActions()
	{
		Map<String,Map<String,List<PrismAction>>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new HashMap<String,Map<String,List<PrismAction>>>();
			if (donneesMetiers.containsKey("gestionPrismAction"))
				res=(Map<String,Map<String,List<PrismAction>>>) donneesMetiers.get("gestionPrismAction");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS PRISM ACTION", e);
		}
		if (res==null)
			res=new HashMap<String,Map<String,List<PrismAction>>>();
		return res;
	}

  /**
   * Road characteristics map from "caracteristiques"; the outer keys read by
   * remplirCaracteristiques are "categorie" and "trafic", the inner keys are axes.
   */
  @SuppressWarnings("unchecked")
  public static Map<String,Map<String,List<Troncon>>> getCaracteristiquesRoutes()
	{
		Map<String,Map<String,List<Troncon>>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new HashMap<String,Map<String,List<Troncon>>>();
			if (donneesMetiers.containsKey("caracteristiques"))
				res=(Map<String,Map<String,List<Troncon>>>) donneesMetiers.get("caracteristiques");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS ASTREINTES", e);
		}
		if (res==null)
			res=new HashMap<String,Map<String,List<Troncon>>>();
		return res;
	}
	
	/**
	 * Zones of type 0 on a troncon that have a length and match the PR direction. A prSens of -1
	 * accepts every direction; an empty troncon or a troncon with no entry gives an empty list.
	 */
	public static List<ZoneSensible> getZonesOmbre(String troncon, int prSens)
	{
		List<ZoneSensible> res=new ArrayList<ZoneSensible>();
		Map<String,List<ZoneSensible>> zones=getZonesSensibles();
		if (!GLS.estVide(troncon) && zones!=null && zones.containsKey(troncon))
		{
			List<ZoneSensible> zs=zones.get(troncon);
			if (zs!=null)
				for (ZoneSensible z:zs)
					if (z.getLongueur()>-1 && z.getType()==0 && (prSens==-1 || z.getSensPr()==prSens))
						res.add(z);
		}
		return res;
	}
	
	/**
	 * Same filter with a set of accepted zone types instead of type 0 only.
	 */
	public static List<ZoneSensible> getZonesOmbre(String troncon, int prSens, List<Integer> types)
	{
		List<ZoneSensible> res=new ArrayList<ZoneSensible>();
		Map<String,List<ZoneSensible>> zones=getZonesSensibles();
		if (!GLS.estVide(troncon) && zones!=null && zones.containsKey(troncon))
		{
			List<ZoneSensible> zs=zones.get(troncon);
			if (zs!=null)
				for (ZoneSensible z:zs)
					if (z.getLongueur()>-1 && types.contains(z.getType()) && (prSens==-1 || z.getSensPr()==prSens))
						res.add(z);
		}
		return res;
	}
	
	/**
	 * Adds a circuit filter: right-lane zones, zones without circuit and zones of the given
	 * circuit pass. The direction test also accepts zones with sensPr 2, so such zones match
	 * either travel direction.
	 */
	public static List<ZoneSensible> getZonesOmbre(String troncon, int prSens, List<Integer> types, String circuit)
	{
		List<ZoneSensible> res=new ArrayList<ZoneSensible>();
		Map<String,List<ZoneSensible>> zones=getZonesSensibles();
		if (!GLS.estVide(troncon) && zones!=null && zones.containsKey(troncon))
		{
			List<ZoneSensible> zs=zones.get(troncon);
			if (zs!=null)
				for (ZoneSensible z:zs)
					if (z.getLongueur()>-1 && types.contains(z.getType()) && (z.getVoie().toLowerCase().equals("Droite".toLowerCase()) || z.getCircuit()==null || z.getCircuit().equals(String.valueOf(circuit)))&& (prSens==-1 || z.getSensPr()==prSens || z.getSensPr()==2))
						res.add(z);
		}
		return res;
	}
	
	/**
	 * In debug mode values come from getDonneeReleveVHDebug; otherwise from the last salt-spreader
	 * data held by the main activity's status bar updater.
	 */
	public static String getDonneeReleveVH(Champ ch,String id)
	{
		if (isDebugMode())
			return getDonneeReleveVHDebug(ch, id);
		return getDonneeReleveVH(ch, id, PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getDerniereDonneesSaleuse());
	}
	
	/**
	 * Debug values: random integers 0 to 9 for the three temperatures and 0 to 99 for humidity.
	 * For traffic condition the location service's code is matched against the list field's
	 * values; an empty code or "NR" gives null, as does a list field with no resembling value.
	 */
	public static String getDonneeReleveVHDebug(Champ ch,String id)
	{
		Random r=new Random();
		
		if (GLS.egal(id,"conditionCirculation"))
		{
			String cch=null;
			try {
				cch = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getCch();
			} catch (Exception e) {
			}
			if (GLS.estVide(cch) || GLS.egal(cch,"NR"))
				return null;
			if (ch instanceof ChampDropListe)
			{
				ChampDropListe ch1=(ChampDropListe)ch;
				int indice=MetierCommun.getIndiceObjetRessemblantListe(ch1.getValeurs(), cch);
				if (indice!=-1)
					return ch1.getValeurs().get(indice);
			}
			else if (ch instanceof ChampMultiCheckBox)
			{
				ChampMultiCheckBox ch1=(ChampMultiCheckBox)ch;
				int indice=MetierCommun.getIndiceObjetRessemblantListe(ch1.getValeurs(), cch);
				if (indice!=-1)
					return ch1.getValeurs().get(indice);
			}
			else
				return cch;
		}
		else if (GLS.egal(id,"temperatureAir"))
			return String.valueOf(r.nextInt(10));
		else if (GLS.egal(id,"temperatureSol"))
			return String.valueOf(r.nextInt(10));
		else if (GLS.egal(id,"temperatureRosee"))
			return String.valueOf(r.nextInt(10));
		else if (GLS.egal(id,"humidite"))
			return String.valueOf(r.nextInt(100));
		return null;
	}

	/**
	 * Stops the location service automatically when the phone's power-save mode is cutting GPS,
	 * unless a stop is already in place. Being static synchronized, it locks the class and so
	 * cannot run at the same time as testGpsReactive or the synchronized save methods.
	 */
	public synchronized static void testGpsDesactive(LocalisationService.LocalisationBinder locService)
	{
		boolean gpsDesactive=isLocationPowerSaveModeInactive();
		Log.v("PRISM_UTILS", "GPS-DESACTIVE-"+gpsDesactive+" - "+ locService);
		if (gpsDesactive)
		{
			if (locService!=null && !locService.getArretVolontaire())
			{
				Log.d("PRISM_UTILS", "GPS DESACTIVE ERREUR "+gpsDesactive);
				arretAutomatique(locService);
			}
		}
	}

	public static void arretAutomatique(LocalisationService.LocalisationBinder locService) {
		// The stop type is set before the stop flag so that any reader of the flag already sees
		// the automatic type.
		locService.setTypeArretVolontaire(TypeArret.arretAutomatique);
		locService.setArretVolontaire(true);
	}

	/**
	 * Keeps the automatic type but clears the stop flag.
	 */
	public static void repriseAutomatique(LocalisationService.LocalisationBinder locService) {
		locService.setTypeArretVolontaire(TypeArret.arretAutomatique);
		locService.setArretVolontaire(false);
	}
	
	/**
	 * Resumes only when the current stop is of the automatic type, so a stop requested by the user
	 * is not lifted when GPS comes back.
	 */
	public synchronized static void testGpsReactive(LocalisationService.LocalisationBinder locService)
	{
		boolean gpsDesactive=isLocationPowerSaveModeInactive();
		Log.d("PRISM_UTILS", "GPS-DESACTIVE-"+gpsDesactive+" - "+ locService);
		if (!gpsDesactive)
		{
			if (locService!=null && locService.getArretVolontaire() && locService.getTypeArretVolontaire() != null && locService.getTypeArretVolontaire().equals(TypeArret.arretAutomatique))
			{
				Log.d("PRISM_UTILS", "GPS DESACTIVE ERREUR - REPRISE AUTO - ");
				repriseAutomatique(locService);
			}
		}
	}

	/**
	 * True when GPS is being cut: on Android 9 and later, the screen is off and the power-save
	 * location mode disables GPS or all location with the screen off. Earlier versions always
	 * return false.
	 */
	public static boolean isLocationPowerSaveModeInactive() {
		// Si on a une version postérieur à Pie, on vérifie si le gps etait forcé par le telephone
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			PowerManager pm = (PowerManager) PrismApplication.getContext().getSystemService(Context.POWER_SERVICE);
			int locationMode = pm.getLocationPowerSaveMode();
			return !pm.isInteractive() && (locationMode == PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF || locationMode == PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF);
		} else
			return false;

	}

	/**
	 * Resource string resolved through getPrismContext.
	 */
	public static String getString(int idRessource)
	{
		return getPrismContext().getString(idRessource);
	}

    /**
     * Real reading for a field key. "pointParticulier" takes the description of the nearest
     * passage point; "conditionCirculation" matches the location service's code against list
     * values. Temperatures and humidity come from the thermal probe only when it is in use and
     * data exists, a value of -1000 being treated as missing and leaving null.
     */
    public static String getDonneeReleveVH( Champ champ, String cle, DonneesSaleuse donneesSaleuses)
    {
        String resultat = null;

        if(GLS.egal(cle, "pointParticulier") )
        {
            ZoneSensibleAvecDistance pps = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getPointPassageProche();
            resultat = pps != null ? pps.z.getDescription() : null;
        }
        else if(GLS.egal(cle, "conditionCirculation") )
        {
            String cch = null;
            try
            {
                cch = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getCch();
            }
            catch(Exception e){}

            if( GLS.estVide( cch ) || GLS.egal( cch, "NR"))
                return null;

            if( champ instanceof ChampDropListe)
            {
                ChampDropListe cdl = ((ChampDropListe)champ);
                int index = MetierCommun.getIndiceObjetRessemblantListe( cdl.getValeurs(), cch );
                if( index != -1 )
                    resultat = cdl.getValeurs().get( index );
            }
            else if( champ instanceof ChampMultiCheckBox)
            {
                ChampMultiCheckBox cmcb = ((ChampMultiCheckBox)champ);
                int index = MetierCommun.getIndiceObjetRessemblantListe( cmcb.getValeurs(), cch );
                if( index != -1 )
                    resultat = cmcb.getValeurs().get( index );
            }
            else
                resultat = cch;
        }
        else
        {
            if( estThermosondeUtilisee() && donneesSaleuses != null )
            {
                if( GLS.egal(cle, "temperatureAir" ) )
                {
                    if( donneesSaleuses.getTemperatureAir() != -1000f )
                        resultat = String.valueOf(donneesSaleuses.getTemperatureAir() );
                }
                else if( GLS.egal(cle, "temperatureSol") )
                {
                    if( donneesSaleuses.getTemperatureSol() != -1000f )
                        resultat = String.valueOf( donneesSaleuses.getTemperatureSol() );
                }
                else  if( GLS.egal(cle, "temperatureRosee") )
                {
                    if( donneesSaleuses.getTemperaturePointRose() != -1000f )
                        resultat = String.valueOf( donneesSaleuses.getTemperaturePointRose() );
                }
                else if( GLS.egal(cle, "humidite"))
                {
                    if( donneesSaleuses.getTauxHumidite() != -1000f )
                    resultat = String.valueOf( donneesSaleuses.getTauxHumidite() );
                }

            }
        }

        return resultat;
    }	
	
	/**
	 * Keeps the on-call entries whose delegation and centre match the user's, using
	 * MetierCommun.filtreDelegationCentre; null or empty input gives an empty list.
	 */
	public static List<Astreinte> filtrerAstreintesParDelegationCentre( List<Astreinte> astreintes )
	{
	    List<Astreinte> astreintesFiltrees = new ArrayList<Astreinte>();
	    
	    if( astreintes == null || astreintes.isEmpty() )
	        return astreintesFiltrees;
	    
	    for( Astreinte astreinte : astreintes )
	    {
	        if( estAstreinteDelegationCentre( astreinte ) )
	            astreintesFiltrees.add( astreinte );
	    }
	   
	    return astreintesFiltrees;
	}
	
    /**
     * Event creation mode from "mce.creerevt.mode", default "classique"; "situation" selects the
     * situation screen.
     */
    public static String getModeCreationEvenement()
    {
        return PrismUtils.getString( "mce.creerevt.mode", "classique" );
    }

    public static boolean estModeCreationEvenementSituation()
    {
        return GLS.egal( PrismUtils.getModeCreationEvenement(), "situation");
    }
    
    public static List<String> getModulesMetiersCreationEvenementSituation()
    {
        return getListeConfig( "mce.creerevt.mode.situation.mm", CONFIG_MCE_CREER_EVT_MODE_SITUATION_MM_DEFAUT );
    }
    
    public static boolean estModeCreationEvenementSituationModuleMetier()
    {
        return estModeCreationEvenementSituationModuleMetier( IdentificationControleurFactory.getInstance().getModuleMetier() );
    }

	/**
	 * Situation mode applies to a module when it is the configured mode and either the Scoop
	 * service is not running and the back/save/close buttons are enabled, or the module's name is
	 * in the configured list.
	 */
	public static boolean estModeCreationEvenementSituationModuleMetier( ModuleMetier module)
    {
        if( !estModeCreationEvenementSituation() )
            return false;
        
        return ( ( ScoopService.getInstance() == null && utiliserBoutonsRetourEnregistrerCloturer() ) || MetierCommun.estDedans( getModulesMetiersCreationEvenementSituation(), module.getNom() ));
    }

	/**
	 * Keeps entries whose period strictly contains the current time; an entry ending exactly now
	 * is dropped.
	 */
	public static List<Astreinte> filtrerAstreintesParDate( List<Astreinte> astreintes )
	{
	    List<Astreinte> astreintesFiltrees = new ArrayList<Astreinte>();
	    
	    if( astreintes == null || astreintes.isEmpty() )
	        return astreintesFiltrees;
	    
	    for( Astreinte astreinte : astreintes )
	    {
	        if( estAstreinteValide( astreinte ) )
	            astreintesFiltrees.add( astreinte );
	    }
	   
	    return astreintesFiltrees;
	}

    public static boolean estAstreinteDelegationCentre( Astreinte astreinte)
    {
        return MetierCommun.filtreDelegationCentre( getDelegation(), getCentre(), astreinte.getDelegation(), astreinte.getCentre());
    }
	
	public static boolean estAstreinteValide( Astreinte astreinte )
	{
	    long now = System.currentTimeMillis();
	    return ( now > astreinte.getTimestampStart() && now < astreinte.getTimestampEnd() );
	}

    /**
     * Name of the user's delegation, or null when none is selected.
     */
    public static String getDelegation()
    {
        Delegation delegation =  IdentificationControleurFactory.getInstance().getDelegation();

        if( delegation != null )
            return delegation.getNom();
        else
            return null;
    }
    
    /**
     * True when the selected module's parameters parse to at least one maintenance activity; any
     * failure, including no selected module, gives false.
     */
    public static boolean aActvites()
    {
        boolean resultat = false;
        try
        {
            List<ActiviteEntretien> listeActivites = MetierCommun.parseActivites( PrismUtils.getModuleMetierSelectionne().getParametres());
            if(listeActivites != null && !listeActivites.isEmpty() )
                resultat = true;
        }
        catch( Exception e){};

        return resultat;
    }
    
    /**
     * Activities of the selected module when in maintenance. With more than one, a blank entry
     * with null code is put first so no activity is preselected: three activities give four
     * entries. Outside maintenance the list is empty.
     */
    public static List<ActiviteEntretien> parseActivites()
    {
        List<ActiviteEntretien> resultat = null;

        if( estEnEntretien() )
        {
            resultat = MetierCommun.parseActivites( PrismUtils.getModuleMetierSelectionne().getParametres());
            
            if( resultat.size() > 1 )
            {
                ActiviteEntretien activiteNull = new ActiviteEntretien();
                activiteNull.setCode(null);
                activiteNull.setLibelle("");
                resultat.add( 0, activiteNull);
            }
        }
        else
            resultat = new ArrayList<ActiviteEntretien>();
        
        return resultat;
    }

    public static String getCentre()
    {
        Centre centre = IdentificationControleurFactory.getInstance().getCentre();

        if( centre != null )
            return centre.getNom();
        else
            return null;
    }

    /**
     * Linear search comparing each user's name with the activity label; -1 when not found or when
     * the list is null or empty.
     */
    public static int getIndiceUtilisateurActivite(List<Utilisateur> liste, Activite activite)
    {
        int resultat = -1;
        boolean trouve = false;
        boolean termine = false;

        if(liste == null || liste.isEmpty() )
            termine = true;

        while( !trouve && !termine  )
        {
            resultat ++;

            if( liste.get(resultat).getNom().equals( activite.getLibelle()) )
                trouve = true;

            if( resultat == liste.size()-1)
                termine = true;
        }

        if( trouve )
            return resultat;
        else
            return -1;
    }	
	
    /**
     * True when the VH actions consist of exactly one entry and it is "etatvh".
     */
    public static boolean naQueActionReleveVH()
    {
        String[] actionsVH = ConfigurationControleurFactory.getInstance().getActionsVH();
        return MetierCommun.getIndiceObjetListe( actionsVH, "etatvh") > -1 && actionsVH.length == 1;
    }	
	
    /**
     * True when the module offers exactly one nature and the "etatvh" nature exists.
     */
    public static boolean naQueNatureReleveVH()
    {
        return !GLS.estVide( getNaturesModulesMetier() ) && getNaturesModulesMetier().size() == 1 && getNature( "etatvh" ) != null;
    }

    public static boolean aActionVH( String action )
    {
        return MetierCommun.getIndiceObjetListe( ConfigurationControleurFactory.getInstance().getActionsVH(), action) > -1;
    }

    /**
	 * Construit le message indiquant la durée maximale d'attente de connexion.
	 * 
	 * @param dureeSec durée en secondes
	 * @return message de la durée estimée
	 */
    public static String getTempsMaximumAttenteConnexionDescription( int dureeSec)
    {
        // Durations above 60 seconds are shown in whole minutes by integer division: 600 gives "10
        // minutes" and 90 gives "1 minutes". 60 and below stay in seconds.
        if( dureeSec > 60  )
            return " Cette op\u00e9ration peut prendre jusqu'\u00e0 " + String.valueOf( dureeSec / 60 ).concat(" minutes");
        else
            return " Cette op\u00e9ration peut prendre jusqu'\u00e0 " + String.valueOf( (dureeSec )).concat(" secondes");
    }
    
    /**
     * Lane information for a profile, read from the "v-" prefixed configuration key and parsed by
     * InfoVoieLocalisation.
     */
    public static InfoVoieLocalisation getVoiesLocalisation(String cleProfil)
    {
        String valeurProfil = IdentificationControleurFactory.getInstance().getConfigurationMap().get("v-" + cleProfil);
        
        return InfoVoieLocalisation.parse(valeurProfil);
    }    

    public static boolean aInterventionEnCours()
    {
        return getInterventionEnCours() != null;
    }

    /**
     * Guidance app from "mce.guidage.app", default "gmaps".
     */
    public static boolean estGuidageGmaps()
    {
        String guidageApp = PrismUtils.getString("mce.guidage.app", "gmaps");

        return GLS.egal(guidageApp, "gmaps");
    }

    public static boolean estOuvertureInterventionAuto()
    {
        return PrismUtils.getBooleanConfig("mce.intervention.ouvertureFicheAuto", true);
    }
	
    public static void repositionnementInterventionEnCoursDernierePositionGps()
    {
    	repositionnementEvenementDernierePositionGps( getInterventionEnCours( ));
    }
    
    /**
     * Moves an event to the last GPS position: marks the location as GPS-based, finds the event's
     * voie among the nature's voies and looks up the PR at that position within the maximum search
     * distance. When a result exists the field is refilled, its values written back into the event
     * and the event saved with a new version; otherwise nothing is saved.
     */
    public static void repositionnementEvenementDernierePositionGps( Evenement evenement )
    {
    	Nature nature = getNature( evenement );
    	    	
    	ChampLocalisation champLocalisation = nature.getLocalisation();
    	champLocalisation.setLocalisationParGps( true );
    	
        // Recherche de l'indice
    	int index = MetierCommun.getIndiceObjetListe( champLocalisation.getVoies(), champLocalisation.getVoie() );

    	HttpCommunication.RetourLocalisationPr retourLocalisationPr = null;
    	
        if(index != -1)
        {
            retourLocalisationPr = MetierLocalisation.getPrAtClic( getDernierePosition( ), champLocalisation.getVoies().get( index ), MetierLocalisation.getDistanceMaxRecherche( champLocalisation ) );
        }
        
        if( retourLocalisationPr != null )
        {
        	remplirChampLocalisation( champLocalisation, retourLocalisationPr );
        	
            evenement.setValeurNature( nature.extraireValeurs( ) );
            sauvegardeEvenementInterventions( evenement, false );
        }
    }
    
    /**
     * Copies a PR lookup result into a location field. A result holding the "no PR" marker resets
     * start PR and abscissa to -1. The department is kept only when the field offers more than one
     * department.
     */
    public static void remplirChampLocalisation( ChampLocalisation champLocalisation, HttpCommunication.RetourLocalisationPr retourLocalisationPr )
    {
        // ponctuel
        boolean ponctuel =  MetierCommun.estPonctuel( champLocalisation.getValeurChamp() );

        if( !retourLocalisationPr.pr.equals( LayerUtil.getAucunPr() ) )
        {
            champLocalisation.setPrDebut( Integer.parseInt( retourLocalisationPr.pr ) );
            champLocalisation.setAbsPrDebut( Integer.parseInt( retourLocalisationPr.abscissepr ) );

            if( MetierCommun.aPlusDunElement( champLocalisation.getDepartements() ) )
                champLocalisation.setDeptDebut( retourLocalisationPr.departementpr );
            else
            	champLocalisation.setDeptDebut( null );
        }
        else
        {
            champLocalisation.setPrDebut( -1 );
            champLocalisation.setAbsPrDebut( -1 );
            champLocalisation.setDeptDebut( null );
        }

        champLocalisation.setCommune( retourLocalisationPr.commune );

        // Si ponctuel ou si l'axe a changé, on enleve la fin
        if( ponctuel || !GLS.egal(champLocalisation.getAxe(), retourLocalisationPr.axe) )
        {
        	champLocalisation.setPrFin( -1 );
        	champLocalisation.setAbsPrFin( -1 );
        	champLocalisation.setDeptFin( null );
        }

        champLocalisation.setAxe( retourLocalisationPr.axe );
        champLocalisation.setComplementLocalisation( retourLocalisationPr.complement );

        // caractéristiques
        if( !GLS.estVide( champLocalisation.getCaracteristiques() ) )
        {
            remplirCaracteristiques(champLocalisation.getValeurChamp());
        }
        else
        {
            champLocalisation.getValeurChamp().setTrafic( "" );
            champLocalisation.getValeurChamp().setCategorie( "" );
        }

        if( !GLS.estVide( retourLocalisationPr.x ) )
        {
            Position position = null;
            if( champLocalisation.getPositionDebut() != null )
            {
                // The existing start position is deep-copied so its other attributes are kept
                // while X and Y are replaced without touching the old object.
                position = DeepCopy.copy( champLocalisation.getPositionDebut() );
            }
            else
            {
                position = new Position();
            }
            position.setX( (float) GLS.getDouble( retourLocalisationPr.x ) );
            position.setY( (float) GLS.getDouble( retourLocalisationPr.y ) );

            champLocalisation.setPositionDebut( position );
            // Coordinates become single-point arrays and the end position is cleared, turning the
            // location into a point.
            float xDebut[] = { champLocalisation.getPositionDebut().getX() };
            float yDebut[] = { champLocalisation.getPositionDebut().getY() };
            champLocalisation.setX( xDebut );
            champLocalisation.setY( yDebut );
            champLocalisation.setPositionFin(null);
        }
    }
    
    public static boolean estGuidageWaze()
    {
        String guidageApp = PrismUtils.getString("mce.guidage.app", "gmaps");

        return GLS.egal(guidageApp, "waze");
    }

    /**
     * Opens the configured guidance app on the event's first coordinate. The application context
     * is not an activity, so the new-task flag is required to start the activity from it.
     */
    public static void guiderVers( Evenement evenement)
    {
        String uri = "";
        if( estGuidageWaze() )
        {
            uri = getUriWaze(evenement);
        }
        else
        {
            uri = getUriGmaps(evenement);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PrismApplication.getContext().startActivity(intent);
    }

    public static String getUriGmaps(Evenement evenement)
    {
        String uri = "";

        if( evenement.getLocalisation() != null && evenement.getLocalisation().getX() != null && evenement.getLocalisation().getX().length > 0 )
        {
            // Y is written before X in the destination parameter; an event without coordinates
            // gives "".
            uri = "http://maps.google.com/maps?saddr=&daddr="+evenement.getLocalisation().getY()[0]+","+evenement.getLocalisation().getX()[0];
        }

        return uri;
    }

    public static String getUriWaze(Evenement evenement)
    {
        String uri = "";

        if( evenement.getLocalisation() != null && evenement.getLocalisation().getX() != null && evenement.getLocalisation().getX().length > 0 )
        {
            uri = "https://www.waze.com/ul?ll="+evenement.getLocalisation().getY()[0]+"%2C"+evenement.getLocalisation().getX()[0]+"&navigate=yes&zoom=17";
        }

        return uri;
    }

    /**
     * The first entry of the field's valueOf list is a String array whose index 1 holds the value;
     * an empty list gives "".
     */
    public static String getValeurChampTexte( Champ champ)
    {
    	String resultat = "";
 		List listeValeurs;

 		listeValeurs = champ.valueOf();
 		
 		if( !GLS.estVide( listeValeurs ) && listeValeurs.size() > 0 )
 		{
 			resultat = ( (String[]) listeValeurs.get( 0 ) )[ 1 ];
 		}
    	
    	return resultat;
    }

    /**
     * Raw event stored under "evenements" in the shared actions map, without reloading it from
     * storage.
     */
    public static Evenement getInterventionEnCoursEnMemoire()
    {
        return (Evenement)IdentificationControleurFactory.getInstance().getActionsInterventions().get( "evenements" );
    }

    /**
     * True when the received event has the same reference as the current intervention and a higher
     * version number; sauvegardeEvenement increments that number on each save.
     */
    public static boolean estInterventionEnCoursMiseAjour( Evenement evenementRecu )
    {
        boolean resultat = false;
        Evenement interventionEnCours = getInterventionEnCours();

        if(  interventionEnCours != null && evenementRecu != null && interventionEnCours.getIdReference().equals( evenementRecu.getIdReference() ) &&
            interventionEnCours.getNumVersion() < evenementRecu.getNumVersion() )
        {
            resultat = true;
        }
        return resultat;
    }

    public static void verificationInterventionEnCoursMiseAJour( Evenement evenement )
    {
        if( estInterventionEnCoursMiseAjour( evenement ) )
        {
            // on affiche alors un message indiquant que l'intervention en cours a été mise à jour
            AfficheMessage.affiche(getPrismContext(), null, getString( R.string.alerteInterventionEnCoursMiseAjour) );
        }
    }

    /**
     * Reloads the stored intervention by reference so callers see fresh data, falling back to the
     * in-memory copy when the store has no match. Each call queries the store.
     */
    public static Evenement getInterventionEnCours()
    {
        Evenement interventionEnCours = getInterventionEnCoursEnMemoire();
        Evenement interventionRechargee;

        if( interventionEnCours != null )
        {
            // Rechargement de l'événement pour rafraichir les données
            interventionRechargee = getEvenement( interventionEnCours.getIdReference() );

            if( interventionRechargee != null )
                return interventionRechargee;
        }

        return interventionEnCours;
    }

    public static void effacerEvenementInterventionEnCours()
    {
        // Keeps the key with a null value instead of removing it, so other entries of the map
        // survive.
        IdentificationControleurFactory.getInstance().getActionsInterventions().put(  "evenements", null );
    }

    /**
     * Creates the "parametres" map inside the shared actions map on first use and returns the live
     * map, so callers' puts are seen by every other reader.
     */
    public static Map<String,String> getParametresActionInterventions()
    {
        if( !IdentificationControleurFactory.getInstance().getActionsInterventions().containsKey( "parametres" ) )
            IdentificationControleurFactory.getInstance().getActionsInterventions().put( "parametres", new HashMap<String,String>() );

        return (Map<String,String>)IdentificationControleurFactory.getInstance().getActionsInterventions().get( "parametres" );
    }

    /**
     * Uses the main courante's start date, formatted, as the trigger date for every agent.
     */
    public static void initialisationParametresInterventionAgents()
    {
        GLS.getDate();
        GLS.getDate();
        initialisationParametresInterventionAgents( GLSDate.toDate( GLSDate.toDate( IdentificationControleurFactory.getInstance().getMainCourrante().getDateDebut() ) ) );
    }

    /**
     * Writes the agent entries: agent 1 is the logged-in user, companions follow from index 2,
     * each with a "nom" and a trigger-date key. With two companions the keys go up to
     * "agent3-nom". Other vehicles use "agentN-autre-vehicule" keys, also numbered from 2. Nothing
     * is written without a logged-in user.
     */
    public static void initialisationParametresInterventionAgents( String dateDeclenchementIntervention)
    {
        if( IdentificationControleurFactory.getInstance().getUtilisateur() != null )
        {
            // Agent 1 = l'utilisateur qui a déclenché l'intervention.
            String cleChampNomAgent1 = getChampAgentIntervention(1, "nom");
            String cleChampHeureDeclenchementAgent1 = getChampAgentIntervention(1, "dateDeclenchementIntervention");

            getParametresActionInterventions().put( cleChampNomAgent1 , MetierCommun.getLibelleUnique( IdentificationControleurFactory.getInstance().getUtilisateur()));
            getParametresActionInterventions().put( cleChampHeureDeclenchementAgent1, dateDeclenchementIntervention );

            // Ajout des accompagnateurs
            if( aUnAccompagnateur() )
            {
                // Commence à l'indice 2, l'agent 1 étant l'utilisateur qui a déclenché l'intervention
                int indiceAgent = 2;
                for( Utilisateur accompagnateur : IdentificationControleurFactory.getInstance().getAccompagnateur() )
                {
                    String cleChampNomAccompagnateur = getChampAgentIntervention(indiceAgent, "nom");
                    String cleChampHeureDeclenchementAccompagnateur = getChampAgentIntervention(indiceAgent, "dateDeclenchementIntervention");

                    getParametresActionInterventions().put( cleChampNomAccompagnateur, MetierCommun.getLibelleUnique( accompagnateur ) );
                    getParametresActionInterventions().put( cleChampHeureDeclenchementAccompagnateur, dateDeclenchementIntervention );

                    indiceAgent++;
                }
            }

            // Ajout des autres véhicules (pas les agents dans les véhicules)
            if( aAutreVehicule() )
            {
                // Commence à l'indice 2 dans le même esprit que pour le ajout des accompagnateurs
                int indiceAutreVehicule = 2;
                for( Vehicule vehicule : IdentificationControleurFactory.getInstance().getAutresVehicules() )
                {
                    String cleChampVehicule = getChampAgentIntervention(indiceAutreVehicule, "autre-vehicule");
                    getParametresActionInterventions().put( cleChampVehicule, MetierCommun.getLibelleUnique( vehicule )  );
                    indiceAutreVehicule++;
                }
            }
        }
    }

    /**
     * Cette méthode sert à récupérer que les véhicules, pas les agents associés aux véhicules.
     * @return libellés des autres véhicules, par clé "autre-vehicule-n"
     */
    public static Map<String,String> ajoutParametreAutresVehicules()
    {
        Map<String,String> parametresCarteJson = new HashMap<String, String>();

        // Ajout des autres véhicules (pas les agents dans les véhicules)
        if( aAutreVehicule() )
        {
            // Commence à l'indice 2
            int indiceAutreVehicule = 2;
            for( Vehicule vehicule : IdentificationControleurFactory.getInstance().getAutresVehicules() )
            {
                String cleChampVehicule = "autre-vehicule".concat("-").concat( String.valueOf( indiceAutreVehicule ) );
                parametresCarteJson.put( cleChampVehicule, MetierCommun.getLibelleUnique( vehicule )  );
                indiceAutreVehicule++;
            }
        }

        return parametresCarteJson;
    }

    /**
     * Walks agent1, agent2 and onward while an "agentN-nom" entry exists, setting "agentN-<cle>"
     * for each, then also sets the plain key and pushes all parameters to the location services.
     * With agents 1 and 2 the loop sets agent1 and agent2 and stops at agent3.
     */
    public static void miseAJourParametresInterventionAgents( String cle, String valeur )
    {
        boolean termine = false;
        int indiceAgent = 1;
        String cleChamp;
        String cleAgent;

        while( !termine )
        {
            cleChamp = getChampAgentIntervention(indiceAgent, cle);
            cleAgent = getChampAgentIntervention(indiceAgent, "nom");

            if( !getParametresActionInterventions().containsKey( cleAgent ) )
                termine = true;
            else
                getParametresActionInterventions().put( cleChamp, valeur );

            indiceAgent++;
        }

        getParametresActionInterventions().put( cle, valeur );
        PrismUtils.sauvegarderParametresPatrouille( );
    }

    /**
     * For example index 2 and "nom" give "agent2-nom".
     */
    public static String getChampAgentIntervention(int indice, String cle)
    {
        return "agent".concat( String.valueOf( indice ) ).concat("-").concat( cle );
    }

    /**
     * Recognises agent keys: "agent2-nom" starts with "agent" and its first "-" is at index 6,
     * beyond 4, so it matches.
     */
    public static boolean estChampAgentIntervention(String cle)
    {
        return !GLS.estVide( cle ) && cle.startsWith( "agent" ) && cle.indexOf( "-" ) > 4;
    }

    /**
     * Resets the location binder, then clears the intervention state unless a relief can be taken,
     * so a pending relief keeps its data.
     */
    public static void raz(LocalisationService.LocalisationBinder binder)
    {
        if( binder != null )
            binder.raz();

        if( !peutPrendreReleve() )
            razIntervention();
    }

    /**
     * Clears every intervention entry, including "evenements" and "parametres", and resets the
     * source-of-information flag.
     */
    public static void razIntervention()
    {
        IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee( false );
        IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
    }
    /**
     * Removes every key not named in nomsConserves, collecting the keys first so the map is not
     * modified while being iterated; with no names it clears the whole map.
     */
    public static void razIntervention(String... nomsConserves)
    {
        Log.d("PRISM_UTILS","razIntervention: " + nomsConserves);

        IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee( false );

        if( !GLS.estVide( nomsConserves ) )
        {
            Map<String, Object> actionsInterventions = IdentificationControleurFactory.getInstance().getActionsInterventions();
            List<String> aSupprimer = new ArrayList<String>();

            for (String cle : actionsInterventions.keySet())
            {
                if( !MetierCommun.estDedans( nomsConserves, cle ) )
                    aSupprimer.add( cle );
            }
            Log.d( "PRISM_UTILS", "A supprimer: " + aSupprimer );
            for( String cle : aSupprimer )
                actionsInterventions.remove( cle );
        }
        else
        {
            Log.d("PRISM_UTILS","razIntervention clear");
            IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
        }

        Log.d("PRISM_UTILS", "Size Map ActionsInterventions: " + IdentificationControleurFactory.getInstance().getActionsInterventions().size());
    }

	/**
	 * Mise à jour declenchement.
	 * 
	 * @param evenement
	 *            the evenement
	 */
	public static void miseAJourDeclenchementEvenementAgent(
			Evenement evenement) {
		if (evenement != null) {
			Champ champDateDeclenchementInitial = getChamp(evenement,
					"dateDeclenchementEvenement");
			Champ champDatePremiereArrivee = getChamp(evenement,
					"dateArriveeSite");

			Log.d("PRISM_UTILS", "champDateDeclenchementInitial: "
					+ champDateDeclenchementInitial);
			Log.d("PRISM_UTILS", "champDatePremiereArrivee: " + champDatePremiereArrivee);

			if (champDateDeclenchementInitial != null) {
				long dateDeclenchementInitial = MetierCommun
						.getValeurDateLong(champDateDeclenchementInitial
								.getValeurChamp());
				Log.d("PRISM_UTILS", "dateDeclenchementInitial: "
						+ dateDeclenchementInitial);
				if (dateDeclenchementInitial > -1) {
					boolean majDeclenchementAgents = 
							champDatePremiereArrivee != null?
								MetierCommun.getValeurDateLong(champDatePremiereArrivee
										.getValeurChamp()) == -1
										|| peutEtreRaccrocheDeclenchementInterventionInitial(dateDeclenchementInitial)
								: peutEtreRaccrocheDeclenchementInterventionInitial(dateDeclenchementInitial);

					Log.d("PRISM_UTILS", "majDeclenchementAgents: "
							+ majDeclenchementAgents);

					if (majDeclenchementAgents) {
						miseAJourParametresInterventionAgents(
								"dateDeclenchementIntervention",
								getValeurChampTexte(champDateDeclenchementInitial));
						IdentificationControleurFactory
								.getInstance()
								.getActionsInterventions()
								.put("dateDeclenchementIntervention",
										dateDeclenchementInitial);
					} else if (!aParametrePatrouilleSaisieHeureDepartBaseInterventionPriseService()) {
						// With the default 15-minute reinforcement delay, a call at 10:00 gives
						// 09:45.
						long valeur = System.currentTimeMillis()
								- (getDeltaDeclenchementInterventionRenfort() * 60000);
						GLS.getDate();
						GLS.getDate();
						miseAJourParametresInterventionAgents(
								"dateDeclenchementIntervention",
								GLSDate.toDate(GLSDate.toDate(valeur)));
						IdentificationControleurFactory
								.getInstance()
								.getActionsInterventions()
								.put("dateDeclenchementIntervention",
										valeur);
					}
				}
			}
		}
	}

	/**
	 * Peut etre raccroche declenchement intervention initial.
	 * 
	 * @param dateDeclenchementInitial
	 *            the date declenchement initial
	 * @return true if the initial date is set and still within the delay
	 */
	public static boolean peutEtreRaccrocheDeclenchementInterventionInitial(
			long dateDeclenchementInitial) {
		return dateDeclenchementInitial != -1
				&& (dateDeclenchementInitial
						+ (getDeltaDeclenchementIntervention() * 60000) > System
							.currentTimeMillis());
	}

	/**
	 * Est intervention en cours.
	 * 
	 * @param evenement
	 *            the evenement
	 * @return true if the evenement is the intervention en cours
	 */
	public static boolean estInterventionEnCours(Evenement evenement) {
		Evenement evenementEnCours = getInterventionEnCours();

		return evenementEnCours != null
				&& GLS.egal(evenementEnCours.getIdReference(),
						evenement.getIdReference());
	}

	/**
	 * Filtre d'astreinte "aucun filtre".
	 * 
	 * @return true if this filter is selected
	 */
	public static boolean estFiltreAstreinteDirOk() {
		return MetierCommun.estEgal(AstreinteActivity.FILTRE_ASTREINTE, getString(R.string.aucunfiltre));
	}

	/**
	 * Filtre d'astreinte delegation.
	 * 
	 * @return true if this filter is selected
	 */
	public static boolean estFiltreAstreinteDistrictOk() {
		return MetierCommun.estEgal(AstreinteActivity.FILTRE_ASTREINTE, getString(R.string.delegation));
	}

	/**
	 * Filtre d'astreinte centre.
	 * 
	 * @return true if this filter is selected
	 */
	public static boolean estFiltreAstreinteCeiOk() {
		return MetierCommun.estEgal(AstreinteActivity.FILTRE_ASTREINTE, getString(R.string.centre));
	}
	
	/**
	 * Astreintes en cours, filtrees selon le filtre d'astreinte.
	 * 
	 * @return the mes astreintes en cours
	 */
	public static List<AstreinteEnCours> getMesAstreintesEnCours() {
		List<AstreinteEnCours> mesAstreinteEnCours = new ArrayList<AstreinteEnCours>();

		List<EvenementAvecDistance> mesInterventionsprises = new ArrayList<EvenementAvecDistance>();
		List<EvenementAvecDistance> mesRelevesProches = new ArrayList<EvenementAvecDistance>();
		List<EvenementAvecDistance> mesRelevesPris = new ArrayList<EvenementAvecDistance>();

		boolean activerFiltreAucun = PrismUtils.estFiltreAstreinteDirOk();
		boolean activerFiltreDelegation = activerFiltreAucun
				|| PrismUtils.estFiltreAstreinteDistrictOk();
		boolean activerFiltreCei = activerFiltreAucun
				|| activerFiltreDelegation
				|| PrismUtils.estFiltreAstreinteCeiOk();

		try {
			mesInterventionsprises = getInterventionsEnCoursNonCloture();
			for (EvenementAvecDistance ev : mesInterventionsprises) {
				AstreinteEnCours astreinteEnCours = new AstreinteEnCours(
						ev.e);
				// With no filter, an intervention is kept when either the user or the intervention
				// has no delegation; otherwise it must belong to the user's delegation.
				if (activerFiltreAucun
						&& (MetierCommun.estVide(getDelegation())
								|| MetierCommun.estVide(ev.e
										.getDistrict()))) {
					mesAstreinteEnCours.add(astreinteEnCours);
				} else {
					if (MetierCommun.estEgal(getDelegation(),
							ev.e.getDistrict())) {
						// In the same delegation, it is kept when the centre filter is on and
						// either centre is blank or they match, or when the delegation filter is
						// on whatever the centre.
						if (activerFiltreCei
								&& (MetierCommun.estVide(getCentre())
										|| MetierCommun.estVide(ev.e
												.getCei()) || MetierCommun
											.estEgal(getCentre(),
													ev.e.getCei()))) {
							mesAstreinteEnCours.add(astreinteEnCours);
						} else if ((activerFiltreDelegation)) {
							mesAstreinteEnCours.add(astreinteEnCours);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("PRISM_UTILS", "ERR MES ASTR EC", e);
		}
		return mesAstreinteEnCours;
	}

	/**
	 * Releves en cours de l'intervention en cours.
	 * 
	 * @return the mes releves en cours
	 */
	public static List<EvenementAvecDistance> getMesRelevesEnCours() {
		Evenement interventionEnCours = getInterventionEnCours();

		if (interventionEnCours != null) {
			return getMesRelevesEnCours(interventionEnCours);
		} else {
			return new ArrayList<EvenementAvecDistance>(0);
		}
	}

	public static void miseAJourAstreinteEnCours(Evenement evenement) {
		miseAJourAstreinteEnCours(
				IdentificationControleurFactory.getInstance()
						.getAstreintesEnCours(),
				evenement);
	}

	/**
	 * Mise a jour astreinte en cours.
	 * 
	 * @param astreintesEnCours
	 *            the astreintes en cours
	 * @param evenement
	 *            the evenement
	 */
	public static void miseAJourAstreinteEnCours(
			List<AstreinteEnCours> astreintesEnCours, Evenement evenement) {
		if (astreintesEnCours == null) {
			IdentificationControleurFactory.getInstance()
					.setAstreintesEnCours(new ArrayList<AstreinteEnCours>());
		}

		int index = MetierCommun.getIndiceObjetListe(astreintesEnCours,
				evenement);

		if (!evenement.isTermine()) {
			if (index == -1) {
				IdentificationControleurFactory
						.getInstance()
						.getAstreintesEnCours()
						.add(new AstreinteEnCours(
								evenement));
			} else {
				IdentificationControleurFactory.getInstance()
						.getAstreintesEnCours().get(index).e = evenement;
			}
		} else if (index > -1) {
			IdentificationControleurFactory.getInstance()
			.getAstreintesEnCours().remove(index);
		}
	}

	/**
	 * Mise a jour saisie champs importants.
	 * 
	 * @return the string
	 */
	public static String miseAJourSaisieChampsImportants() {
		List<String> champsImportants = PrismUtils
				.getChampsImportantsIntervention(null);

		if (!MetierCommun.estVide(champsImportants)) {
			String champImportantsCourant = PrismUtils
					.getParametresActionInterventions().get("champsImportants");

			if (!GLS.estVide(champImportantsCourant)) {
				int indice = MetierCommun.getIndiceObjetListe(champsImportants,
						champImportantsCourant) + 1;
				if (indice < champsImportants.size()) {
					champImportantsCourant = champsImportants.get(indice);
					PrismUtils.getParametresActionInterventions().put(
							"champsImportants",
							champImportantsCourant);
				} else {
					PrismUtils.getParametresActionInterventions().put(
							"champsImportants",
							null);
				}
			} else {
				champImportantsCourant = champsImportants.get(0);
			}

			return champImportantsCourant;
		}

		return null;
	}
	
	/**
	 * With no current intervention there is nothing to check, so true.
	 */
	public static boolean verifierSaisieChampsImportants() {
		if (aInterventionEnCours()) {
			return verifierSaisieChampsImportants(getInterventionEnCours(), getNature(getInterventionEnCours()));
		}
		
		return true;
	}

	/**
	 * Verifie la saisie des champs importants de l'evenement.
	 * 
	 * @param nature
	 *            the nature
	 * @return true if every important field is filled in
	 */
	public static boolean verifierSaisieChampsImportants(Evenement evenement, Nature nature) {
		List<String> champsImportants = PrismUtils
				.getChampsImportantsIntervention(nature);
		Map<String, String> champs = MetierCommun.getMapChamps(nature, evenement);
		

		for (String champImportant : champsImportants) {
			if (GLS.egal(champImportant, "ddp") && !verifierSaisieChampsImportantsDdp(evenement, nature)) {
				return false;
			} else if (GLS.egal(champImportant, "photos") && !verifierSaisieChampsImportantsPhotos(evenement)) {
				return false;
			} else if (!verifierSaisieChampsImportantsEvenements(champs, champImportant)) {
				return false;
			}
		}

		return true;
	}
	
	public static boolean verifierSaisieChampsImportantsEvenementsInterventionEnCours() {
		return verifierSaisieChampsImportantsEvenements(getInterventionEnCours(), getNature(getInterventionEnCours()));
	}

	/**
	 * Verifie la saisie des champs importants de la nature.
	 * 
	 * @param nature
	 *            the nature
	 * @return true if every important field is filled in
	 */
	public static boolean verifierSaisieChampsImportantsEvenements(Evenement evenement, Nature nature) {
		List<String> champsImportants = PrismUtils
				.getChampsImportantsIntervention(nature);
		Map<String, String> champs = MetierCommun.getMapChamps(nature);

		for (String champImportant : champsImportants) {
			if (!verifierSaisieChampsImportantsEvenements(champs, champImportant)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Verifier saisie champs importants.
	 * 
	 * @param champs
	 *            the champs
	 * @param champImportant
	 *            the champ important
	 * @return false if the field exists and is empty
	 */
	public static boolean verifierSaisieChampsImportantsEvenements(
			Map<String, String> champs, String champImportant) {
		if (champs.containsKey(champImportant)) {
			if (GLS.estVide(champs.get(champImportant))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Ddp, si ce champ fait partie des champs importants.
	 * 
	 * @return true if the ddp check passes
	 */
	public static boolean verifierSaisieChampsImportantsDdp(Evenement evenement, Nature nature, List<String> champsImportants) {
		Map<String, String> champs = MetierCommun.getMapChamps(nature);

		for (String champImportant : champsImportants) {
			if (GLS.egal(champImportant, "ddp")) {
				return verifierSaisieChampsImportantsDdp(evenement, nature);
			}
		}

		return true;
	}

	/**
	 * Ddp.
	 * 
	 * @return true if the ddp check passes
	 */
	public static boolean verifierSaisieChampsImportantsDdp(Evenement evenement, Nature nature) {
		Map<String, String> champs = MetierCommun.getMapChamps(nature);
		
		boolean possedeEvenementsAssocies = !MetierCommun.estVide(PrismUtils.getEvenementsAssocies(evenement));

		if (champs.containsKey("ddp")) {
			String identifantDDP = champs.get("ddp");
			
			if (GLS.estVide(identifantDDP)) {
				return false;
			}
			return !getBoolean(identifantDDP, false) || possedeEvenementsAssocies;
		} 
		
		return possedeEvenementsAssocies;
	}

	/**
	 * Photo, si ce champ fait partie des champs importants.
	 * 
	 * @return false if photos are required and missing
	 */
	public static boolean verifierSaisieChampsImportantsPhotos(
			Evenement evenement, List<String> champsImportants) {
		for (String champImportant : champsImportants) {
			if (GLS.egal(champImportant, "photos")) {
				if (MetierCommun
						.estVide(evenement.getPhotos())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Photo.
	 * 
	 * @return true if the evenement has photos
	 */
	public static boolean verifierSaisieChampsImportantsPhotos(
			Evenement evenement) {
		return !MetierCommun.estVide(evenement.getPhotos());
	}

	/**
	 * Other events of the same situation, excluding this one; -1 as first argument is passed as
	 * the limit.
	 */
	public static List<EvenementAvecDistance> getEvenementsAssocies(Evenement evenement) {
		String champsEvenements[] = new String[] {
				"id_situation", "id_reference"};
		String valeursEvenements[] = new String[] {
				evenement.getIdSituation(), evenement.getIdReference()};
		String operateursEvenements[] = new String[] { "=", "<>" };

		return EvenementManagerFactory.getInstance(getPrismContext()).listerEvenements(
				-1,
				champsEvenements, valeursEvenements, operateursEvenements);
	}
	
	/**
	 * Important-field cursor written by miseAJourSaisieChampsImportants.
	 */
	public static String getChampImportantCourant() {
		return PrismUtils
				.getParametresActionInterventions().get("champsImportants");
	}

	/**
	 * Mise a jour evenement intervention en cours.
	 * 
	 * @param evenement
	 *            the evenement
	 */
	public static void miseAJourEvenementInterventionEnCours(Evenement evenement) {
		Log.d("PRISM_UTILS", "miseAJourEvenementInterventionEnCours");
		
		Evenement enCours = getInterventionEnCours();
		
		Log.d("PRISM_UTILS", "enCours:" + enCours);
		
		if (enCours != null) {
			if (!GLS.egal(enCours.getIdReference(), evenement.getIdReference())) {
				evenement = enCours;
			}
		} else {
			miseAJourDeclenchementEvenementAgent(evenement);
			
			getParametresActionInterventions().put("codeEvenement", evenement.getIdReference());
			
			Log.d("PRISM_UTILS", "miseAJourEvenementInterventionEnCours - ACTION_INTERVENTION_CODE_EVENEMENT: " + evenement.getIdReference());
			
			sauvegarderParametresPatrouille();
		}

		IdentificationControleurFactory.getInstance().getActionsInterventions()
				.put("evenements", evenement);
	}

	/**
	 * Pushes the parameters to the Scoop location service when connected and also to the main
	 * activity's location service when it exists, so both receive them.
	 */
	public static void sauvegarderParametresPatrouille() {
		Log.d("PRISM_UTILS", "sauvegarderParametresPatrouille");
		
		if (ScoopUtils.estConnecte()) {
			Log.d("PRISM_UTILS", "sauvegarderParametresPatrouille - SCOOP");
			
			sauvegarderParametresPatrouille(ScoopService.getInstance()
					.getLocalisationService());
		}

		if (PrismAndroidActivity.getInstance() != null) {
			sauvegarderParametresPatrouille(PrismAndroidActivity.getInstance()
					.getMiseAJourBarreEtat().getServiceLocalisation());
		}
	}

	/**
	 * A parametres action intervention.
	 * 
	 * @return true if there are action parameters
	 */
	public static boolean aParametresActionIntervention() {
		return getParametresActionInterventions() != null
				&& !getParametresActionInterventions().isEmpty();
	}

	/**
	 * Nothing is pushed when the binder is null or the parameters are empty.
	 */
	public static void sauvegarderParametresPatrouille(
			LocalisationService.LocalisationBinder localisationService) {
		if (localisationService != null && aParametresActionIntervention()) {
			localisationService
					.ajoutParametres(getParametresActionInterventions());
		}
	}

	/**
	 * Nature.
	 * 
	 * @param evenement
	 *            the evenement
	 * @return the nature
	 */
	public static Nature getNature(Evenement evenement) {
		ValeurNature valezurNature = evenement.getValeurNature();
		Nature nature = DeepCopy.copy(IdentificationControleurFactory
				.getInstance().natureForCode(valezurNature.getCode()));
		nature.chargerValeurs(valezurNature);

		return nature;
	}

	/**
	 * Nature.
	 * 
	 * @param code
	 *            the code
	 * @return the nature
	 */
	public static NatureOuRaccourci getNature(String code) {
		// Deep copy of the definition for the code, without any event values.
		return DeepCopy.copy(IdentificationControleurFactory
				.getInstance().natureForCode(code));
	}
	
	/**
	 * Gets the evenement.
	 *
	 * @param idReference the id reference
	 * @return the evenement
	 */
	public static Evenement getEvenement(String idReference) {
		List<EvenementAvecDistance> listerEvenements = EvenementManagerFactory
				.getInstance(PrismApplication.getContext()).listerEvenements(1,
						new String[] { "id_reference" }, new String[] { idReference },
						new String[] { "=" });
		if(!GLS.estVide(listerEvenements)) {
			return listerEvenements.get(0).e;
		}else {
			Log.d("PRISM_UTILS", "[getEvenement]idreference: "+idReference+" non trouv\u00e9");
			EvenementManagerFacade evenementManagerFacade = (EvenementManagerFacade) EvenementManagerFactory
					.getInstance(PrismApplication.getContext());
			Evenement evenement = evenementManagerFacade.getEvenementEnCours();
			if(evenement!=null && evenement.getIdReference().equals(idReference)) {
				return evenement;
			}else{
				return null;
			}
		}
	}

	/**
	 * Gets the date min intervention récente.
	 *
	 * @return the date min intervention récente
	 */
	private static long getDateMinInterventionRecente() {
		return System.currentTimeMillis() - (getInt("mce.intervention.recherche.temps", 180) * 60000);
	}

	/**
	 * Interventions recentes proches.
	 *
	 * @param recentes the recentes
	 * @param proches the proches
	 * @return the interventions en cours proches recentes
	 */
	public static List<EvenementAvecDistance> getInterventionsEnCours(boolean recentes, boolean proches) {
		if (proches && recentes) {
			return getInterventionsProchesRecentes();			
		} else if (proches) {
			return getInterventionsProches();
		} else if (recentes) {
			return getInterventionsRecentes();
		} else {
			return getInterventionsEnCours();
		}
	}

	/**
	 * On recupere les travaux neufs recents
	 **/
	public static List<EvenementAvecDistance> getTravauxNeufsRecents() {
		
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "code_mm",
									"date_creation" },
							new String[] { String
									.valueOf(8),
									GLS.getString(getDateMinInterventionRecente()) },
							new String[] { "=", ">" });
			
	}
	
	/**
	 * On recupere les travaux neufs en cours
	 **/
	public static List<EvenementAvecDistance> getTravauxNeufsEnCours() {
		return EvenementManagerFactory.getInstance(PrismApplication.getContext())
				.listerEvenements(
						0,
						new String[] { "code_mm" },
					new String[] { String
							.valueOf(8)},
					new String[] { "="},	new String[] { "travauxNeufs" });
	}

	/**
	 * On recupere les interventions recentes
	 **/
	public static List<EvenementAvecDistance> getInterventionsRecentes() {
		
			// Events with module code 5 created after the cutoff, handled or not.
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "code_mm",
									"date_creation" },
							new String[] { String
									.valueOf(5),
									GLS.getString(getDateMinInterventionRecente()) },
							new String[] { "=", ">" });
			
	}
	
	/**
	 * On recupere les interventions recentes creees par l'utilisateur
	 **/
	public static List<EvenementAvecDistance> getMesInterventionsRecentes() {

			// Same query restricted to events created by the logged-in user.
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "id_createur", "code_mm",
									"date_creation" },
							new String[] { String.valueOf(IdentificationControleurFactory
									.getInstance().getUtilisateur().getId()), String
									.valueOf(5),
									GLS.getString(getDateMinInterventionRecente()) },
							new String[] { "=", "=", ">" });
			
	}


	/**
	 * Releves de la situation de l'intervention.
	 *
	 * @param interventionEnCours the intervention en cours
	 * @return the releves en cours pris
	 */
	public static List<EvenementAvecDistance> getMesRelevesEnCours(
			Evenement interventionEnCours) {
		
			// Events of nature "ano" in the intervention's situation.
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "id_situation" },
							new String[] { interventionEnCours.getIdSituation() },
							new String[] { "=" },
							new String[] { "ano" });
			
	}

	/**
	 * Interventions en cours non traitees.
	 *
	 * @return the interventions en cours
	 */
	public static List<EvenementAvecDistance> getInterventionsEnCours() {
		
			// Events with module code 5 whose handled flag is "0".
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "code_mm", "traite" },
							new String[] { String
									.valueOf(5), "0" },
							new String[] { "=", "=" });
			
	}

	/**
	 * Toutes les interventions.
	 *
	 * @return the interventions en cours non cloturees
	 */
	public static List<EvenementAvecDistance> getInterventionsEnCoursNonCloture() {
		
			// Every event with module code 5, whatever its state.
			return EvenementManagerFactory.getInstance(PrismApplication.getContext())
					.listerEvenements(
							0,
							new String[] { "code_mm" },
							new String[] { String
									.valueOf(5) },
							new String[] { "=" });
			
	}

	/**
	 * Remplir champs intervention.
	 *
	 * @param evenement the evenement
	 * @param nature the nature
	 */
	public static void remplirChampsIntervention(Evenement evenement, Nature nature) {
		// Fills intervention fields including the two date fields from the trigger date.
		remplirChampsIntervention(evenement, nature, 1);
	}
	
	/**
	 * Clears axis, positions, departments and PRs, leaving commune and voie as they are.
	 */
	public static void effacerLocalisation(ValeurChampLocalisation localisation) {
		localisation.setAxe("");
		localisation.setPositionDebut(null);
		localisation.setDeptDebut(null);
		localisation.setDeptFin(null);
		localisation.setPositionFin(null);
		localisation.setPrDebut(-1);
		localisation.setAbsPrDebut(-1);
		localisation.setAbsPrFin(-1);
		localisation.setPrFin(-1);
	}

	/**
	 * Remplir champs intervention.
	 *
	 * @param evenement the evenement
	 * @param nature the nature
	 * @param fromScreen 1 to also fill the date fields from the declenchement date
	 */
	public static void remplirChampsIntervention(Evenement evenement, Nature nature, int fromScreen) {
		if (estNatureIntervention(nature)
				&& (!aInterventionEnCours() || estInterventionEnCours(evenement))) {
			Map actions = IdentificationControleurFactory
					.getInstance().getActionsInterventions();
			Map<String, Champ> champs = MetierCommun.getChamps(nature);

			for (String cle : (Set<String>) actions.keySet()) {
				if (champs.containsKey(cle)) {
					Champ champ = champs.get(cle);
					ValeurChamp valeurChamp = champ.parseValeur(actions.get(
							cle).toString());
					
					if (estChampInterventionASauvegarder(champ, cle, valeurChamp)) {
						
						champ.setValeurChamp(valeurChamp);
					}
				}
			}
			
			// With fromScreen 1, the trigger date also overwrites "dateDeclenchementEvenement" and
			// "dateAppel" without the earlier/later rule.
			if (fromScreen == 1 && actions.containsKey("dateDeclenchementIntervention")) {
				List<String> champsDate = new ArrayList<String>(2);
				champsDate.add("dateDeclenchementEvenement");
				champsDate.add("dateAppel");

				for (String champDate : champsDate) {
					if (champs.containsKey(champDate)) {
						Champ champ = champs.get(champDate);

						ValeurChamp valeurChamp = champ.parseValeur(actions
								.get("dateDeclenchementIntervention").toString());

						champ.setValeurChamp(valeurChamp);
					}
				}
			}
		}
	}

	/**
	 * Interventions recentes non traitees proches de la derniere position.
	 *
	 * @return the interventions recentes proches
	 */
	public static List<EvenementAvecDistance> getInterventionsProchesRecentes() {

		List<EvenementAvecDistance> recentes = EvenementManagerFactory
				.getInstance(PrismApplication.getContext()).listerEvenements(
						0,
						new String[] { "code_mm",
								"date_creation", "traite" },
						new String[] {
								String.valueOf(5),
								GLS.getString(getDateMinInterventionRecente()),
								"0" }, new String[] { "=", ">", "=" });
		List<EvenementAvecDistance> res = new ArrayList<EvenementAvecDistance>();
		Position derniere = getDernierePosition();
		if (!GLS.estVide(recentes) && derniere != null) {
			int distance = getInt("mce.intervention.recherche.distance", 500);
			
			for (EvenementAvecDistance recente : recentes) {
				if (EvenementManager.distance(derniere, recente.e)[0] < distance) {
					res.add(recente);
				}
			}
		}

		return res;
	}

	/**
	 * Interventions proches.
	 *
	 * @return the interventions proches
	 */
	public static List<EvenementAvecDistance> getInterventionsProches() {
		return EvenementManagerFactory.getInstance(PrismApplication.getContext()).listerEvenements(
				getDernierePosition(),
				getInt("mce.intervention.recherche.distance", 500),
				new Integer[] { Integer.valueOf(5)});
	}

	/**
	 * On recupere les travaux neufs proches
	 *
	 * @return the travaux neufs proches, null on error
	 */
	public static List<EvenementAvecDistance> getTravauxNeufsProches() {
			try{
				return EvenementManagerFactory
						.getInstance(PrismApplication.getContext())
						.listerEvenements(
								getDernierePosition(),
								getInt("mce.intervention.recherche.distance",
										5000),
								10,
								new String[] { "code_mm" },
								new String[] { String
										.valueOf(8) },
								new String[] { "=" },
								new String[] { "travauxNeufs" });
			}catch(Exception e){
				return null;
			}
	}
	
	/**
	 * On recupere les evenements proches ayant la même nature
	 *
	 * @param nature evenement a filtrer
	 * @return la liste des evenements, null en cas d'erreur
	 */
	public static List<EvenementAvecDistance> getEvenementsMemeNatureProches(NatureOuRaccourci nature) {
		try {
			return EvenementManagerFactory
					.getInstance(PrismApplication.getContext())
					.listerEvenements(
							getDernierePosition(),
							getInt(
									getCleRechercheEvenementProcheMemeNatureDistance(nature),
									500), 
							10,
							new String[] { "code_mm" },
							new String[] { String.valueOf(nature.getCodeMM()) },
							new String[] { "=" },
							new String[] { nature.getCode() });
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Cle recherche evenement proche meme nature distance.
	 *
	 * @param nature the nature
	 * @return the cle recherche evenement proche meme nature distance
	 */
	public static String getCleRechercheEvenementProcheMemeNatureDistance(
			NatureOuRaccourci nature) {
		return nature != null ? "mce.evenement".concat(".")
				.concat(nature.getCode()).concat(".")
				.concat("recherche.distance") : "mce.evenement".concat(".")
				.concat("recherche.distance");
	}

    public static boolean estChampInterventionASauvegarder(Champ champ, String nom, ValeurChamp valeur) {
        return estChampInterventionASauvegarder(champ, nom, MetierCommun.getValeurDateLong(valeur));
    }

    /**
     * An empty field always accepts the value. Start-type dates accept only an earlier value and
     * end-type dates only a later one, so the widest interval is kept: an arrival of 10:05 is
     * replaced by 10:00 but not by 10:10. Any other field that already has a value is left alone.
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

	/**
	 * Reads a field value as text for list, text, integer and decimal fields; a null event, a
	 * missing field or another field type throws.
	 */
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

		throw new Exception("CHAMP " + codeChamp + " " + champs.get(codeChamp).getClass().toString() + " NON GERE");
	}

	/**
	 * Same reading on a nature supplied by the caller, which also handles multi-checkbox fields by
	 * joining the selected values with ";".
	 */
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
			return MetierCommun.getString(((ChampMultiCheckBox) champ).getValeursSelectionnee(), ";");
		}
		throw new Exception("CHAMP " + codeChamp + " " + champs.get(codeChamp).getClass().toString() + " NON GERE");
	}

	/**
	 * Field with the event's values loaded, or null for a null event or unknown field.
	 */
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
	 * Marks the event finished when asked and allowed, then saves; synchronized on the class like
	 * the other save helpers.
	 */
	private synchronized static void sauvegardeEvenementInterventions(Evenement evenement, boolean evenementTermine) {
        if (evenementTermine) {
            if (ProfilUtils.peutCloturerEvenement(evenement)) {
                evenement.setTermine(true);
            }
        }

		sauvegardeEvenement(evenement, evenementTermine);
	}

	/**
	 * Saves with a new version number, which estInterventionEnCoursMiseAjour compares. It stamps
	 * the update time, main courante and user, so a logged-in user is required; the state is valid
	 * only when the map tab is enabled.
	 */
	public synchronized static void sauvegardeEvenement(Evenement evenement, boolean terminer) {
		evenement.setNumVersion(evenement.getNumVersion() + 1);
		evenement.setDateMaj(System.currentTimeMillis());
		evenement.setMainCourante(IdentificationControleurFactory.getInstance().getMainCourrante());
		evenement.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
		int etatEvenement;
		if (! ConfigurationControleurFactory.getInstance().isDisplayMapTab()) {
			etatEvenement = Evenement.ETAT_NON_VALIDE;
		}else{
			etatEvenement = Evenement.ETAT_VALIDE;
		}
		evenement.setEtat(etatEvenement);
		// Finishing sets the end date to now but sets the finished flag only when the profile
		// allows closing.
		if (terminer) {
			evenement.setDateFin(System.currentTimeMillis());
            if (ProfilUtils.peutCloturerEvenement(evenement)) {
                evenement.setTermine(true);
            }
		}
		// While the Scoop service runs, snapping of the location is disabled before saving.
		if (ScoopService.getInstance() != null) {
			// on desactive l'accrochage
			evenement.getLocalisation().setAccrochage(false);
		}
		EvenementManagerFactory.getInstance(PrismApplication.getContext()).sauvegarderEvenement(evenement, false);
	}

	/**
	 * No network gives 30, offline mode with network 1800, otherwise 60.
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

	/**
	 * Tab label from "mce.onglets.<metier>.<onglet>", with the caller's default.
	 */
	public static String getLibelleOnglet(String codeMetier, String codeOnglet, String defaultValue) {
		String codeProperties = new StringBuilder("mce".concat(".onglets").concat(".").concat(codeMetier).concat(".")
				.concat(codeOnglet)).toString();
		return getString(codeProperties, defaultValue);
	}

	/**
	 * Picks a letter icon from the first character of the code, lowercased: "Carte" gives the "c"
	 * icon. Letters without an icon and empty codes give the default.
	 */
	public static int getIconeOnglet(String codeOnglet, int defaultValue) {

		if (codeOnglet == null || codeOnglet.isEmpty()) {
			return defaultValue;
		}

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

	/**
	 * Flattens a manager tree in pre-order: A holding B and C gives [A, B, C].
	 */
	public static List<ComposantManager> getManagers(ComposantManager composantManager) {
		List<ComposantManager> managers = new ArrayList<>();
		managers.add(composantManager);
		return getManagers(managers);
	}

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
	 * Date of the named field in milliseconds; a missing or null field gives -1.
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
	 * Maps field names to fields, descending into multiple fields; a later field with the same
	 * name replaces an earlier one.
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

	/**
	 * In a shadow zone when shadow-zone handling is on, the vehicle moves slower than 5 and the
	 * live location places it inside the right-lane or left-lane zone.
	 */
	public static boolean estDansZoneOmbre() {
		if (estGestionZoneOmbre()) {
			if (PrismAndroidActivity.getInstance() != null) {
				ZoneSensibleAProximite zoneSensible = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel()
						.getZoneSensibleAProximite();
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

	/**
	 * Last position known to the location service, or null when the activity is gone or the lookup
	 * throws.
	 */
	public static Position getDernierePosition() {
		Position position = null;
		try {
			if (PrismAndroidActivity.getInstance() != null) {
				position = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getDernierePosition();
			}
		} catch (Exception e) {
		}
		return position;
	}

	/**
	 * Module codes tested here match those of the estEn... methods, for example 5 for intervention
	 * and 8 for new works.
	 */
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

	/**
	 * Patrol events can be offered outside the patrol module when the setting allows it, which
	 * defaults to being in observation, and the selected module permits creating patrol events.
	 */
	public static boolean signalementEvenementPatrouillageSiCreationAutorisee() {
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
	 * True when the selected module has the code or inherits from the module with that code.
	 */
	public static boolean estEnMM(int mm) {
		return (aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == mm || IdentificationControleurFactory
				.getInstance().getModuleMetier().getModuleHerite() == mm));
	}

	public static String getTypeAlerte() {

		return getString("mce.alerte.type", "smsAstreinte");
	}

	/**
	 * Dispatches on "mce.alerte.type", default "smsAstreinte"; an unknown type triggers nothing
	 * and returns false.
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

	/**
	 * SMS can be sent only when restricted permissions are accessible and SEND_SMS is granted.
	 */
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
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				try {
					SubscriptionManager subscriptionManager = (SubscriptionManager) getPrismContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
					if (ActivityCompat.checkSelfPermission(getPrismContext(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
						return "N/A";
					}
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
		return false;
	}

    /**
     * Texts every on-call person of the user's delegation and centre who has a phone number; true
     * when at least one message was sent.
     */
    public static boolean declenchementAlerteImmediateSMSAstreinte() {
        if (estSmsAutorise()) {
            SmsManager smsManager = SmsManager.getDefault();
            try {

                boolean smssEnvoyes = false;
                List<Astreinte> listeAstreinte = filtrerAstreintesParDelegationCentre(getAstreintes());
                for (Astreinte astreinte : listeAstreinte) {
                    if (!GLS.estVide(astreinte.getUser().getTelephone())) {
                        smsManager.sendTextMessage(astreinte.getUser().getTelephone(), null,
                                getMessageAlerte(), null, null);
                        smssEnvoyes = true;
                    }
                }
                return smssEnvoyes;
            } catch (Exception e) {
                Log.e("PRISM_UTILS", "ERR ENVOI SMS ALERTE", e);
            }
        }

        return false;
    }


    /**
     * Only an empty current voie with assignment enabled gets a default, looked up by centre name,
     * profile name or module name depending on the assignment type; any other type gives "".
     */
    public static final String getAffectationVoieDefaut(String voieCourrante) {
        if (GLS.estVide(voieCourrante) && estAffectationVoie()) {

            if (estAffectationVoieCentre()) {
                return getAffectationVoieDefinition().getString(getCentre(), "");
            }
            if (estAffectationVoieProfil()) {
                return getAffectationVoieDefinition().getString(IdentificationControleurFactory.getInstance().getProfil().getName(), "");
            }
            if (estAffectationVoieModuleMetier()) {
                return getAffectationVoieDefinition().getString(IdentificationControleurFactory.getInstance().getModuleMetier().getNom(), "");
            }
            return "";

        }

        return voieCourrante;
    }


    public static final boolean estAffectationVoie() {
        return getBooleanConfig("voie.affectation", false);
    }

    public static final boolean estFondCartoNiveauGris() {
        return getBooleanConfig("mce.carto.filtre.niveaugris", false);
    }

    public static final boolean estScrollBarCreationEvenementActive() {
        return getBooleanConfig("mce.creerevt.scrollbar", false);
    }


    public static final boolean estAffectationVoieCentre() {
        return GLS.egal(getTypeAffectationVoie(),
                "centre");
    }

    public static final boolean estAffectationVoieProfil() {
        return GLS.egal(getTypeAffectationVoie(),
                "profil");
    }

    public static final boolean estAffectationVoieModuleMetier() {
        return GLS.egal(getTypeAffectationVoie(),
                "moduleMetier");
    }

    /**
     * Assignment type from "voie.affectation.type", default "centre".
     */
    public static String getTypeAffectationVoie() {
        return getString("voie.affectation.type",
                "centre");
    }


    /**
     * Parses "voie.affectation.definition" into a key/value description read by
     * getAffectationVoieDefaut.
     */
    public static MapDescription getAffectationVoieDefinition() {
        return MapDescription.parse(getString("voie.affectation.definition", ""));
    }

    /**
     * SMS text: header, user name, vehicle and live location label, separated by spaces.
     */
    private static String getMessageAlerte() {
        StringBuffer msg = new StringBuffer();
        msg.append(getString(R.string.enteteSmsAlerte));
        msg.append(" " + IdentificationControleurFactory.getInstance().getUtilisateur().getNom());
        msg.append(" " + IdentificationControleurFactory.getInstance().getVehicule());
        msg.append(" " + PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getLibelleLocalisation());

        return msg.toString();
    }


    public static boolean estEnPatrouillage() {
        return aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 0 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 0);
    }

    public static boolean aSelectionneCircuit() {
        return IdentificationControleurFactory.getInstance().getCircuit() == null;
    }

    public static boolean aUneActiviteDeSuivi() {
        return IdentificationControleurFactory.getInstance().getModuleMetier().getActiviteDeSuivi() != null;
    }


    public static void ajouterEvenement(Activity activity, Evenement evenementAnterieur,  NatureAdapter adapter, boolean nouveau) {
        ajouterEvenement(activity, evenementAnterieur, null,adapter, nouveau);
    }

    /**
     * Adds a patrol parameter whose value is the date formatted with MetierCommun.formatDate; a
     * blank name adds nothing.
     */
    public static void ajouterParametrePatrouille(LocalisationService.LocalisationBinder serviceLocalisation, String nomParametre, long valeurPrismDate) {
        if (!GLS.estVide(nomParametre)) {
            ajouterParametrePatrouille(serviceLocalisation, nomParametre, MetierCommun.formatDate.format(GLSDate.toDate(valeurPrismDate).getTime()));
        }
    }

    public static final boolean estTypeIconeDepartInterventionGyro() {
        return getBooleanConfig("mce.intervention.icone.gyro", false);
    }

    public static boolean estClicLong() {
        return getBooleanConfig("mce.cliclong", false);
    }

    public static boolean estClicLong(String key){
        return getBooleanConfig(key, estClicLong());
    }

    /**
     * Same as above, the parameter named after the stop type.
     */
    public static void ajouterParametrePatrouille(LocalisationService.LocalisationBinder serviceLocalisation, TypeArret ta, long valeurPrismDate) {
        if (ta != null) {
            ajouterParametrePatrouille(serviceLocalisation, ta.name(), MetierCommun.formatDate.format(GLSDate.toDate(valeurPrismDate).getTime()));
        }
    }


    /**
     * Wraps one name and value in a map; a null binder does nothing.
     */
    public static void ajouterParametrePatrouille(LocalisationService.LocalisationBinder serviceLocalisation, String nomParametre, String valeurParametre) {
        if (serviceLocalisation != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(nomParametre, valeurParametre);
            ajouterParametrePatrouille(serviceLocalisation, params);
        }
    }

    public static void ajouterParametrePatrouille(LocalisationService.LocalisationBinder serviceLocalisation, Map<String, String> params) {
        if (serviceLocalisation != null && params != null && !params.isEmpty()) {
            serviceLocalisation.ajoutParametres(params);
        }
    }


    public static boolean heriteDuModule(int module) {
        return IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == module;
    }

    public static boolean estEnFauchage() {
        return aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 3 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 3);
    }


    public static boolean estEnReleveDebroussaillage() {
        return aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 10 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 10);

    }

    /**
     * Builder overloads: height -1 means buttons keep their size, and the text size defaults to
     * 30.
     */
    public static void afficherDialog(AlertDialog.Builder builder) {
        afficherDialog(getPrismActivity(), builder);
    }

    public static void afficherDialog(Activity activity, AlertDialog.Builder builder) {
        afficherDialog(activity, builder, -1);
    }


    public static void afficherDialog(Activity activity, AlertDialog.Builder builder, int height) {
        afficherDialog(activity, builder, height, 30);
    }

    public static void afficherDialog(Activity activity, AlertDialog.Builder builder, int height, int scalabilityFactor) {

        afficherDialog(activity, builder, height, scalabilityFactor, scalabilityFactor, scalabilityFactor);
    }

    /**
     * Builds and shows the dialog on the UI thread, skipping activities that are finishing; errors
     * while showing are swallowed so a closing screen cannot crash the app.
     */
    public static void afficherDialog(final Activity activity, final AlertDialog.Builder builder, final int height, final int scalabilityFactorPositive, final int scalabilityFactorNegative, final int scalabilityFactorNeutral) {
        try {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!activity.isFinishing()) {
                            try {
                                showDialog(builder.create(), height, scalabilityFactorPositive, scalabilityFactorNegative, scalabilityFactorNeutral);
                            } catch (Throwable e) {
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("PRISM_UTILS", "ERR_AFFICHAGE_CHOIX_LOC - " + e.getMessage(), e);
        }
    }

    public static void afficherDialog(ProgressDialog dialog) {
        afficherDialog(getPrismActivity(), dialog);
    }

    /**
     * Shows a progress dialog on the UI thread unless the activity is finishing.
     */
    public static void afficherDialog(final Activity activity, final ProgressDialog dialog) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {
                        try {
                            dialog.show();
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        }
    }


    /**
     * Shows a dialog fragment on the UI thread; the isAdded check prevents showing the same
     * fragment twice.
     */
    public static void afficherDialog(final Activity activity, final DialogFragment dialog, final FragmentManager fragmentManager) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!dialog.isAdded() && !activity.isFinishing()) {
                        try {
                            dialog.show(fragmentManager, "TAG");
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Key "mce.onglet.demarrage.<module name>" when a module is selected, else the general key.
     */
    public static String getCleOngletDemarrage() {
        if (getModuleMetierSelectionne() != null) {
            return "mce.onglet.demarrage".concat(".").concat(getModuleMetierSelectionne().getNom());
        } else {
            return "mce.onglet.demarrage";
        }
    }

    /**
     * The per-module starting tab falls back to the general setting, whose default is "premier".
     */
    public static String getOngletDemarrage() {
        return getString(getCleOngletDemarrage(), getOngletDemarrageDefaut());
    }

        public static String getOngletDemarrageDefaut() {
            return getString("mce.onglet.demarrage", "premier");
        }


    /**
     * Connected here means a circuit is selected.
     */
    public static boolean estConnecte() {
        return IdentificationControleurFactory.getInstance().getCircuit() != null;

    }


    /**
     * Blocking state from the location service, or the activity's own flag when that lookup
     * throws; false without an activity.
     */
    public static boolean estBloque() {

        if (PrismAndroidActivity.getInstance() != null) {
            try {
                return PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getBlocagePrismActive();
            } catch (Exception e) {
                return PrismAndroidActivity.getInstance().estBloque();
            }
        } else {
            Log.e("PRISM_UTILS", "ACT NULL EST BLOQUE");
        }
        return false;
    }


    /**
     * Codes of the users, in order; null or empty input gives an empty list.
     */
    public static List<String> convertirListeUtilisateur(List<Utilisateur> listeUtilisateursAPrevenir) {
        List<String> listeCodeUtilisateurAPrevenir = new ArrayList<String>();
        if (!MetierCommun.estVide(listeUtilisateursAPrevenir)) {

            for (Utilisateur utilisateur : listeUtilisateursAPrevenir) {
                listeCodeUtilisateurAPrevenir.add(utilisateur.getCode());
            }
        }
        return listeCodeUtilisateurAPrevenir;
    }


    public static List<String> convertirListeVehicule(List<Vehicule> listeVehiculesAPrevenir) {
        List<String> listeCodeVehiculePrevenir = new ArrayList<String>();
        if (!MetierCommun.estVide(listeVehiculesAPrevenir)) {

            for (Vehicule vehicule : listeVehiculesAPrevenir) {
                listeCodeVehiculePrevenir.add(vehicule.getCode());
            }
        }
        return listeCodeVehiculePrevenir;
    }

    /**
     * Already identified when a main courante with a circuit id exists.
     */
    public static boolean estDejaIdentifie() {
        return IdentificationControleurFactory.getInstance().getMainCourrante() != null && IdentificationControleurFactory.getInstance().getMainCourrante().getIdCircuit() != null;
    }


    public static boolean estDejaIdentifiePourNouvelleMission() {
        return IdentificationControleurFactory.getInstance().getUtilisateur() != null
                && IdentificationControleurFactory.getInstance().getMainCourrante() != null;
    }

    public static void afficherDialog(Activity activity, AlertDialog dialog) {

        afficherDialog(activity, dialog, -1);
    }

    public static void afficherDialog(Activity activity, AlertDialog dialog, int taille) {
        afficherDialog(activity, dialog, taille, 30);
    }

    public static void afficherDialog(Activity activity, AlertDialog dialog, int taille, int taillePolice) {
        afficherDialog(activity, dialog, taille, taillePolice, taillePolice, taillePolice);
    }

    /**
     * Shows the dialog, then resizes the positive, neutral and negative buttons when taille is not
     * -1. Each button is handled in its own try because a dialog may lack some buttons. The show
     * listener requests a new layout of the button bar so the resized buttons fit.
     */
    private static  void showDialog(AlertDialog dialog, int taille,  int taillePolicePositive, int taillePoliceNegative, int taillePoliceNeutral){
        try {
            // Relance la mise en page de la barre de boutons une fois le dialogue affiché
            dialog.setOnShowListener(dialog1 ->{
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent().requestFitSystemWindows();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent().requestLayout();
            });
            dialog.show();
        } catch (Throwable e) {
        }

        if(taille>-1){
            try {
                Button btnPositif = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositif.setTextSize(taillePolicePositive);
                btnPositif.setHeight(taille);
            }  catch (Exception e) {
            }
            try {
                Button btnNeutre = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);btnNeutre.setTextSize(taillePoliceNeutral);
                btnNeutre.setHeight(taille);
            } catch (Exception e) {
            }
            try {
                Button btnnegatif = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnnegatif.setTextSize(taillePoliceNegative);
                btnnegatif.setHeight(taille);
            }  catch (Exception e) {
            }
        }

    }



    /**
     * Same showing as the builder overload but for a dialog already created.
     */
    public static void afficherDialog(final Activity activity, final AlertDialog dialog, final int taille, final int taillePolicePositive, final int taillePoliceNegative, final int taillePoliceNeutral) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {

                        showDialog(dialog, taille, taillePolicePositive, taillePoliceNegative, taillePoliceNeutral);


                    }
                }
            });
        }
    }

    /**
     * In VH when the module's code or inherited module is 1, excluding module code 1000.
     */
    public static boolean estEnVH() {


        return aUnModuleMetierSelectionne() && IdentificationControleurFactory.getInstance().getModuleMetier().getCode() != 1000 && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 1 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 1);

    }


    /**
     * Opens the situation screen only for a non-new event, from outside the situation screen, when
     * situation mode applies to the module; otherwise the classic creation screen.
     */
    public static Intent getIntentCreationEvenement(Context context, boolean nouveau) {


        boolean estCreationMode =  !nouveau && !(context instanceof CreerSituationActivity) && estModeCreationEvenementSituationModuleMetier();


        return estCreationMode ? new Intent(context, CreerSituationActivity.class) : new Intent(context, CreerEvenementActivity.class);
    }

    public static boolean estEnTravauxNeufs() {
        return estEnMM(8);
    }



    public static boolean estEnESH() {
        return aUnModuleMetierSelectionne() && (IdentificationControleurFactory.getInstance().getModuleMetier().getCode() == 1000 || IdentificationControleurFactory.getInstance().getModuleMetier().getModuleHerite() == 1000);

    }


    public static boolean aDelegationFixe() {
        return ConfigurationControleurFactory.getInstance().getDelegation() != null && !ConfigurationControleurFactory.getInstance().getDelegation().isEmpty();
    }


    public static boolean aCentreFixe() {
        return ConfigurationControleurFactory.getInstance().getCentre() != null && !ConfigurationControleurFactory.getInstance().getCentre().isEmpty();
    }


    public static boolean estModeEquipementDeFonctionActive() {
        return estEquipementDeFonctionLocal() || estModeEquipementDeFonctionGlobal();
    }


    /**
     * Global shared-device mode when the saved login fields include user, password, delegation and
     * centre.
     */
    public static boolean estModeEquipementDeFonctionGlobal() {
        final List<String> listeSave = getListeConfig("mce.login.save.actions", ACTIONS_LOGIN_SAVE_DEFAUT);
        return MetierCommun.estDedans(listeSave, "utilisateur") && MetierCommun.estDedans(listeSave, "password")
                && MetierCommun.estDedans(listeSave, "delegation") && MetierCommun.estDedans(listeSave, "centre");
    }


    public static boolean estEquipementDeFonctionLocal() {
        return ConfigurationControleurFactory.getInstance().estEquipementDeFonction();
    }


    public static boolean aUnModuleMetierSelectionne() {
        return IdentificationControleurFactory.getInstance().getModuleMetier() != null;
    }

    public static ModuleMetier getModuleMetierSelectionne() {
        return IdentificationControleurFactory.getInstance().getModuleMetier();
    }

    public static String getActiviteSuivi() {
        return getModuleMetierSelectionne().getActiviteDeSuivi();
    }


    public static void ajouterEvenement(Activity activity, Evenement evenementAnterieur, Nature nature, NatureAdapter adapter, boolean nouveau) {

        ajouterEvenement(activity, evenementAnterieur, nature, adapter, nouveau, false);

    }


    public static final boolean estActiviteMapModeCreationAstreinte(Context activity) {
        return activity instanceof PrismMapsActivity && ((PrismMapsActivity) activity).isCreationInterventionAstreinte();
    }

    /**
     * Per-module "afficherVoirPlus.<module>" setting with the global value as default; without a
     * module the lookup throws and the global value is used.
     */
    public static boolean afficherVoirPlus(){
        try {
            return getBooleanConfig("afficherVoirPlus"
                                    .concat(".")
                                    .concat(getModuleMetierSelectionne().getNom())
                    , ConfigurationControleurFactory.getInstance().isAfficheVoirPlus());
        } catch (Exception e) {
            return ConfigurationControleurFactory.getInstance().isAfficheVoirPlus();
        }
    }

    /**
     * Offers the nature list and opens creation for the chosen one. A supplied adapter is reused;
     * otherwise a map click lists module code 5 natures in on-call contexts or the current
     * module's natures, and outside the map the intervention module gets the whole list.
     */
    public static void ajouterEvenement(final Activity activity, final Evenement evenementAnterieur, Nature nature, NatureAdapter adapter, final boolean nouveau, boolean clicCarte) {

        NatureAdapter adapterFinal;
        if (adapter != null) {
            adapterFinal = adapter;
        } else {


            if (clicCarte) {
                if (estEnAstreinte() || estActiviteMapModeCreationAstreinte(activity)) {
                    adapterFinal = new NatureAdapter(activity, IdentificationControleurFactory.getInstance().getNatures(), 5, afficherVoirPlus());
                } else {
                    adapterFinal = new NatureAdapter(activity, IdentificationControleurFactory.getInstance().getNatures(), IdentificationControleurFactory.getInstance().getModuleMetier().getCode(), afficherVoirPlus());
                }
            } else {
                if (estEnIntervention()) {
                    adapterFinal = new NatureAdapter(activity, IdentificationControleurFactory.getInstance().getNatures(),afficherVoirPlus(), true);
                } else {
                    adapterFinal = new NatureAdapter(activity, IdentificationControleurFactory.getInstance().getNatures(), IdentificationControleurFactory.getInstance().getModuleMetier().getCode(), afficherVoirPlus());
                }
            }

        }


        final NatureAdapter adapter1 = adapterFinal;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        adapter1.afficherTout();
        builder.setAdapter(adapter1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen item is deep-copied so filling it does not alter the
                        // adapter's shared natures.
                        NatureOuRaccourci raccourci = (NatureOuRaccourci) DeepCopy.copy(adapter1.getItem(which));

                        // Values used as a template come from the earlier event, copied, or else
                        // from the supplied nature.
                        ValeurNature evenementAnterieurValeurNature = null;
                        if (evenementAnterieur != null && evenementAnterieur.getValeurNature() != null) {
                            evenementAnterieurValeurNature = DeepCopy.copy(evenementAnterieur.getValeurNature());
                        } else if (nature != null) {
                            evenementAnterieurValeurNature = nature.extraireValeurs();
                        }


                        if (raccourci == null) {

                            // Entrée "voir plus" : bascule l'affichage et rouvre la liste
                            if (adapter1.isVoirTout()) {
                                adapter1.masquerAutres();
                            } else {
                                adapter1.afficherTout();
                            }
                            ajouterEvenement(activity, evenementAnterieur, adapter1, nouveau);

                        } else {


                            Nature natureFinale = null;
                            if (raccourci instanceof Nature) {
                                natureFinale = (Nature) raccourci;
                            } else if (raccourci instanceof RaccourciNature) {
                                natureFinale = ((RaccourciNature) raccourci).getNature();
                            }

                            Intent intent = getIntentCreationEvenement(activity, nouveau);
                            intent.putExtra("evenementAssocie", true);
                            intent.putExtra("peutAjouterUnAutreEvenement", false);
                            // A new event in the same situation inherits the situation id and the
                            // fields it shares with the earlier event.
                            if (nouveau && evenementAnterieur != null) {
                                intent.putExtra("idSituation", evenementAnterieur.getIdSituation());
                                if (evenementAnterieurValeurNature != null) {
                                    copierChampsCommuns(evenementAnterieurValeurNature, natureFinale);
                                }
                            } else {
                                // Otherwise only the location is reused, and only when it has an
                                // axis or a start position; the voie is then reselected among the
                                // new nature's voies.
                                if (evenementAnterieurValeurNature != null && (!GLS.estVide(evenementAnterieurValeurNature.getLocalisation().getAxe()) || evenementAnterieurValeurNature.getLocalisation().getPositionDebut() != null)) {

                                    natureFinale.getLocalisation().setValeurChamp(evenementAnterieurValeurNature.getLocalisation());
                                    selectionnerVoieCreation(natureFinale.getLocalisation());

                                }
                            }
                            intent.putExtra("positionnementDeporte", clicCarte);

                            if (raccourci instanceof Nature) {
                                intent.putExtra("nature", natureFinale);
                            } else if (raccourci instanceof RaccourciNature) {
                                intent.putExtra("nature", natureFinale);
                                intent.putExtra("indexDescription", ((RaccourciNature) raccourci).getIndexDescription());
                            }


                            // Inside the situation screen the nature becomes a new tab instead of
                            // a new screen.
                            if (activity instanceof CreerSituationActivity) {
                                ((CreerSituationActivity) activity).ajouterTabNewDDP(natureFinale, intent.getExtras());
                            } else {
                                activity.startActivity(intent);
                                if (activity instanceof PrismMapsActivity) {
                                    ((PrismMapsActivity) activity).resetSearchLocalisation(null);
                                }
                            }

                        }
                    }
                });
        afficherDialog(activity, builder.create(), 200);
    }




    /**
     * Defaults to the first voie, then picks the last voie whose label or primary or secondary
     * layers match the field's voie, and writes that voie's label back.
     */
    public static void selectionnerVoieCreation(ChampLocalisation localisation) {
        Voie voieSelectionnee = localisation.getVoies().get(0);
        for (Voie voie : localisation.getVoies()) {
            if (GLS.egal(localisation.getVoie(), voie.getLibelle()) || MetierCommun.estDedans(voie.getCouchesPrimaires(), localisation.getVoie()) || MetierCommun.estDedans(voie.getCouchesSecondaires(), localisation.getVoie())) {
                voieSelectionnee = voie;
            }
        }
        if (voieSelectionnee != null) {
            localisation.setVoie(voieSelectionnee.getLibelle());
        }

    }


    public static View buildTabView(Context context, String titre) {
        return buildTabView(context, titre, null);
    }



    /**
     * Inflates a tab with or without an image. Touches on the image and the label are forwarded to
     * the whole tab and give the label focus; returning false leaves the event unconsumed.
     */
    public static View buildTabView(Context context, String text, Bitmap image) {
        int idLayout = R.layout.tab;
        if (image != null) {
            idLayout = R.layout.imagetab;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(idLayout, null);
        final TextView label = (TextView) layout.findViewById(R.id.tab_tv);

        if (image != null) {
            ImageView imageTab = (ImageView) layout.findViewById(R.id.tab_image);
            imageTab.setImageBitmap(image);
            imageTab.setVisibility(View.VISIBLE);
            imageTab.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    layout.onTouchEvent(event);
                    label.requestFocus();
                    return false;
                }
            });
        }

        label.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                layout.onTouchEvent(event);
                label.requestFocus();
                return false;
            }
        });

        label.setText(text);

        return layout;
    }

    /**
     * Copies each value except the description into the nature field of the same name when both
     * values have the same class name, so a text value never lands in a date field. The value
     * object is shared, not copied.
     */
    public static void copierChampsCommuns(final ValeurNature valeurNature, Nature nature) {
        Map<String, Champ> champs = MetierCommun.getChamps(nature);

        for (ValeurChamp valeurChamp : valeurNature.getValeurs()) {
            if (!valeurChamp.getChamp().equals("description")) {
                if (champs.containsKey(valeurChamp.getChamp())) {
                    if (champs.get(valeurChamp.getChamp()).getValeurChamp().getClass().getSimpleName().equals(valeurChamp.getClass().getSimpleName())) {
                        champs.get(valeurChamp.getChamp()).setValeurChamp(valeurChamp);
                    }
                }
            }
        }
    }


    /**
     * The intervention counts as finished when the shared actions map is missing or empty.
     */
    public static boolean interventionTerminee() {
        return IdentificationControleurFactory.getInstance().getActionsInterventions() == null || IdentificationControleurFactory.getInstance().getActionsInterventions().isEmpty();
    }

    public static void afficherActivitePause() {
        afficherActivitePause(PrismApplication.getActivity(), TypeArret.arretVolontaire, null);
    }

    public static void afficherActivitePause(TypeArret typeArretPause) {
        afficherActivitePause(PrismApplication.getActivity(), typeArretPause, null);
    }

    /**
     * Opens the start-transfer pause unless parameters were already entered for this module change
     * or the module launch entry screen was shown.
     */
    public static void afficherParametresChangementModule() {
        if (!IdentificationControleurFactory.getInstance().isSaisieParametresPatrouilleChangementModule() && !SaisieParametres.saisieParametresLancementModule()) {
            PrismUtils.afficherTransfertDebut();
        }
    }

    public static boolean aParametrePatrouilleTransfertDebut() {
        return null != getParametresPatrouilleOptionnelsTransfertDebut();
    }

    public static void afficherTransfertDebut() {
        final ParametrePatrouille parametrePatrouilleTransfertDebut = getParametresPatrouilleOptionnelsTransfertDebut();
        if (parametrePatrouilleTransfertDebut != null) {
            afficherActivitePause(PrismApplication.getActivity(), TypeArret.transfertDebut, parametrePatrouilleTransfertDebut);
        }
    }

    public static boolean aParametrePatrouilleTransfertFin() {
        return null != getParametresPatrouilleOptionnelsTransfertFin();
    }

    public static void afficherTransfertFin() {
        final ParametrePatrouille parametrePatrouilleTransfertFin = getParametresPatrouilleOptionnelsTransfertFin();
        if (parametrePatrouilleTransfertFin != null) {
            afficherActivitePause(PrismApplication.getActivity(), TypeArret.transfertFin, parametrePatrouilleTransfertFin);
        }
    }


    public static void afficherActivitePause(final Activity activity, TypeArret typeArret, ParametrePatrouille param) {
        if (param != null) {
            afficherActivitePause(activity, typeArret, param.getLibelle(), param.getDescription());
        } else {
            afficherActivitePause(activity, typeArret, null, null);
        }
    }

    /**
     * Opens the pause screen with request code 5, adding the type code, label and action extras
     * only when they are present.
     */
    public static void afficherActivitePause(final Activity activity, TypeArret typeArret, String libelleTypeArret, String actionTypeArret) {
        int code = 5;
        Intent myIntent = new Intent().setClass(activity, ArretVolontaireActivity.class);

        if (typeArret != null) {
            myIntent.putExtra("typeArret", typeArret.getCode());
        }

        if (libelleTypeArret != null) {
            myIntent.putExtra("libelleTypeArret", libelleTypeArret);
        }

        if (actionTypeArret != null) {
            myIntent.putExtra("actionTypeArret", actionTypeArret);
        }

        activity.startActivityForResult(myIntent, code);
        System.gc();
    }


    /**
     * Switches to the intervention module. The old parameters map is captured before the shared
     * map is cleared, so agent and start-of-service values can be copied into the new parameters
     * afterwards. The event is recorded after the clear, so it becomes the current intervention.
     * Returns false when the user has no intervention module.
     */
    public static boolean passageEnIntervention(LocalisationService.LocalisationBinder localisationBinder, Calendar dateHeureDeclenchement, String declenchementIntervention, boolean dateTypeSaisieResponsable, final Evenement evt) {
        boolean ret = false;

        ModuleMetier module = MetierCommun.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier());

        if (module != null) {

            Map<String, String> paramsInterventionAgent = getParametresActionInterventions();
            IdentificationControleurFactory.getInstance().getActionsInterventions().clear();
            IdentificationControleurFactory.getInstance().setProvenanceInformationSelectionnee(dateTypeSaisieResponsable);

            if (evt != null) {
                miseAJourEvenementInterventionEnCours(evt);
            }

            // Trigger date and source are stored only when entered by a manager.
            if (dateTypeSaisieResponsable) {
                if (dateHeureDeclenchement != null) {
                    IdentificationControleurFactory.getInstance().getActionsInterventions().put("dateDeclenchementIntervention", dateHeureDeclenchement.getTimeInMillis());
                }

                if (declenchementIntervention != null && !declenchementIntervention.isEmpty()) {
                    IdentificationControleurFactory.getInstance().getActionsInterventions().put("declenchementIntervention", declenchementIntervention);
                }
            }


            long dateActive = System.currentTimeMillis();

            // The trigger date is excluded from the copy so it is replaced by the current time
            // below.
            List<String> overridedParamPatrouilles = new ArrayList<String>(1);
            overridedParamPatrouilles.add("dateDeclenchementIntervention");

            copieParametrePatrouilles(paramsInterventionAgent, overridedParamPatrouilles);

            // Date de déclenchement des agents : l'heure courante
            String valDateActive = GLS.getDate().toDate(GLS.getDate().toDate(dateActive));

            miseAJourParametresInterventionAgents("dateDeclenchementIntervention", valDateActive);

            IdentificationControleurFactory.getInstance().setSaisieParametresPatrouilleChangementModule(true);


            IdentificationControleurFactory.getInstance().departIntervention(module);
            ret = true;
        }

        return (ret);
    }


    public static boolean estActionMMFauchageActive() {
        return getBooleanConfig("mce.action.mm.fauchage", getBooleanConfig("mce.fauchage.zone", false));
    }


    /**
     * Copies agent keys and start-of-service parameters from the old map, except the names listed
     * as overridden.
     */
    public static final void copieParametrePatrouilles(Map<String, String> paramsInterventionAgent, List<String> overridedParamPatrouilles) {
        List<ParametrePatrouille> parametresPatrouilles = getParametresPatrouillePriseService();

        for (String paramKey : paramsInterventionAgent.keySet()) {
            if (estChampAgentIntervention(paramKey)
                    || (MetierCommun.estDedans(parametresPatrouilles, paramKey) && !MetierCommun.estDedans(overridedParamPatrouilles, paramKey))) {
                getParametresActionInterventions().put(paramKey, paramsInterventionAgent.get(paramKey));
            }
        }
    }


    public static boolean estGestionZoneFauchage() {
        return ConfigurationControleurFactory.getInstance().isGestionZoneFauchage();
    }

    public static int getDistanceMaxAlerteObstacleFauchage() {
        return getInt("mce.fauchage.alerte.obstacle.max", 100);
    }

    public static int getDistanceMinAlerteObstacleFauchage() {
        return getInt("mce.fauchage.alerte.obstacle.min", 100);
    }

    /**
     * Tentative d'obtenir la localisation à partir des coordonnées.
     */
    private HttpCommunication.RetourLocalisationPr localiserEvenement(Position coords) throws Exception {
        HttpCommunication.RetourLocalisationPr retour;

        if (!ConfigurationControleurFactory.getInstance().isDisplayMapTab()) {
            HttpCommunication communication = new HttpCommunication();
            retour = communication.localisationPr(coords.getX(), coords.getY(), "");
        } else {
            retour = MetierLocalisation.getPrAtClic(coords);
        }

        return retour;
    }

    /**
     * Shows a 24-hour date and time picker; the set button builds a GregorianCalendar from the
     * pickers, closes the dialog and stores the calendar as the view's tag, which this method then
     * reads.
     */
    public static Calendar getDateHeure(Context context) {
        final View dialogView = View.inflate(context, R.layout.dialogdatetime, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        TimePicker tp = (TimePicker) dialogView.findViewById(R.id.time_picker);
        tp.setIs24HourView(true);

        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                GregorianCalendar gc = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                alertDialog.dismiss();
                dialogView.setTag(gc);
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.show();

        if (dialogView.getTag() != null && dialogView.getTag() instanceof Calendar) {
            return (Calendar) dialogView.getTag();
        } else {
            return null;
        }
    }

    /**
     * Two-digit day, month, hour and minute, the month shifted by one because Calendar months
     * start at 0: day 5, month index 2, 9:07 gives " le 05/03/<year> à 09:07".
     */
    public static String toString(Calendar cal) {
        int annee = cal.get(Calendar.YEAR);
        int mois = cal.get(Calendar.MONTH) + 1;
        int jour = cal.get(Calendar.DAY_OF_MONTH);
        int heure = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);

        return " le " + nf.format(jour) + "/" + nf.format(mois) + "/" + annee + " à " + nf.format(heure) + ":" + nf.format(minute);

    }

    /**
     * Same format without the leading " le ", replacing the date with the localized "today" label
     * when the calendar falls on the current day.
     */
    public static String getDateHeure(Calendar cal) {
        int annee = cal.get(Calendar.YEAR);
        int mois = cal.get(Calendar.MONTH) + 1;
        int jour = cal.get(Calendar.DAY_OF_MONTH);
        int heure = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);

        if (GLS.getDate().memeJour(cal, GregorianCalendar.getInstance())) {
            return getString(R.string.aujourdhui) + " à " + nf.format(heure) + ":" + nf.format(minute);
        } else {
            return nf.format(jour) + "/" + nf.format(mois) + "/" + annee + " à " + nf.format(heure) + ":" + nf.format(minute);
        }
    }

    /**
     * For example 9 hours 7 minutes gives "09:07".
     */
    public static String getHeure(Calendar cal) {
        int heure = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);

        return nf.format(heure) + ":" + nf.format(minute);
    }

    /**
     * Installed version name, or "" when it cannot be read; estErreurCartoSpatialLite parses it.
     */
    public static String getApplicationVersion() {

        Context appContext = PrismApplication.getContext();

        String versionStr = "";
        try {
            versionStr = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // noop
        }
        return versionStr;
    }

    /**
     * Header plus the zone description; outside automatic mode it adds " --> " and the remark, or
     * "RAS" when the remark is empty.
     */
    public static String getCommentairePointPassage(ZoneSensible sensible, String remarque) {

        StringBuffer commentaire = new StringBuffer();

        commentaire.append(getString(R.string.enteteCommentairePointPassage));
        commentaire.append(sensible.getDescription());
        if (!estModePointPassageAutomatique()) {
            commentaire.append(" --> ");
            if (!GLS.estVide(remarque)) {
                commentaire.append(remarque);
            } else {
                commentaire.append("RAS");
            }

        }
        return (commentaire.toString());
    }


    public static float getDistanceInterventionEnCours() {
        return (PrismUtils.getDistanceEvenement(getInterventionEnCours()));
    }

    public static int getDistanceMinRepositionnement() {
        return (PrismUtils.getInt("mce.intervention.repositionnement.distance", 100));
    }

    public static int getDistanceMaxRepositionnement() {
        return (PrismUtils.getInt("mce.intervention.repositionnement.distanceMax", 5000));
    }


    /**
     * Distance from the last position to the event's start, or -1 when either is missing.
     */
    public static float getDistanceEvenement(Evenement evenement) {
        float ecart = -1;

        Position positionPatrouille = PrismUtils.getDernierePosition();
        if (evenement != null && evenement.getLocalisation() != null && evenement.getLocalisation().getPositionDebut() != null && positionPatrouille != null) {
            ecart = EvenementManager.distance(positionPatrouille, evenement)[0];
        }

        return (ecart);
    }

    /**
     * Repositioning is offered when the action is configured and the vehicle is farther than the
     * minimum distance, default 100, from the intervention's start.
     */
    public static boolean estInterventionRepositionnable() {
        boolean ret = false;
        try {
            if (aActionIntervention("repositionnement")) {
                Evenement interventionEnCours = getInterventionEnCours();
                Position positionPatrouille = PrismUtils.getDernierePosition();
                if (interventionEnCours != null && interventionEnCours.getLocalisation() != null && interventionEnCours.getLocalisation().getPositionDebut() != null && positionPatrouille != null) {
                    int distanceMin = PrismUtils.getInt("mce.intervention.repositionnement.distance", 100);
                    float ecart = EvenementManager.distance(positionPatrouille, interventionEnCours)[0];
                    if (ecart > (float) distanceMin) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PRISM_UTILS", "ERREUR TEST INTERVENTION REPOSIONNABLE", e);
        }
        return (ret);
    }


    /**
     * Update URL from "urlMaj", or a built-in default when missing or empty.
     */
    public static String getUrlMaj() {
        String urlMajRet = null;

        try {
            String urlMajCom = IdentificationControleurFactory.getInstance().getConfigurationMap().get("urlMaj");
            urlMajRet = urlMajCom;
        } catch (Exception e) {
            Log.e("PRISMUTILS", "URLMAJ", e);
        }

        if (urlMajRet == null || urlMajRet.isEmpty()) {
            urlMajRet = "https://maj.editeur.example/";
        }
        return (urlMajRet);
    }


    public static boolean isDebugMode() {
        return ConfigurationControleurFactory.getInstance().getDebug();
    }


    public static String getTheme() {
        return ConfigurationControleurFactory.getInstance().getTheme();
    }

    public static boolean estThemeDefaut() {
        return GLS.egal(getTheme(), getString(R.string.affichagedefaut));
    }

    public static boolean estThemeNuit() {
        return GLS.egal(getTheme(), getString(R.string.affichagenuit));
    }

    public static boolean estThemeAuto() {
        return GLS.egal(getTheme(), getString(R.string.affichageauto));
    }

    /**
     * Resets the "serveur" preference to the resource default; commit writes synchronously.
     */
    public static void miseAJourUrlServeurVersDefaut(Context context) {
        String url = context.getResources().getString(R.string.serveurDefaultValue);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("serveur", url).commit();
    }

    public static boolean aInterventionAssociee(Evenement evenement) {
        return aInterventionAssociee(PrismAndroidActivity.getInstance(), evenement);
    }

    public static boolean aInterventionAssociee(Context context, Evenement evenement) {
        return !MetierCommun.estVide(getEvenementsInterventionLies(context, evenement));
    }

    /**
     * Other intervention events, module code 5, in the same situation.
     */
    public static List<EvenementAvecDistance> getEvenementsInterventionLies(Context context, Evenement evenement) {
        return EvenementManagerFactory.getInstance(context).listerEvenements(-1, new String[]{"id_situation", "id_reference", "code_mm"}, new String[]{evenement.getIdSituation(), evenement.getIdReference(), String.valueOf(5)}, new String[]{"=", "<>", "="});
    }


    /**
     * True when the activity's code is in the "mce.entretien.activites.auto" list.
     */
    public static boolean estActiviteEntretienAuto(ActiviteEntretien activiteEntretien) {
        boolean estModeAuto = false;

        if (activiteEntretien != null) {
            List<String> activitesAuto = PrismUtils.getListeConfig("mce.entretien.activites.auto", new ArrayList());
            estModeAuto = MetierCommun.estDedans(activitesAuto, activiteEntretien.getCode());
        }

        return (estModeAuto);
    }

    public static boolean serveurUrlDefautDifferente(Context context) {
        return (!GLS.egal(ConfigurationControleurFactory.getInstance().getServeurUrl(), context.getResources().getString(R.string.serveurDefaultValue)));
    }

    public static boolean peutMettreAJourAppli() {
        return getBooleanConfig("mce.login.install", true);
    }


    /**
     * Outside debug mode and once natures are loaded, aligns the saved server URL scheme with the
     * "ssl" setting: "1" turns http into https, "0" the reverse, and other values change nothing.
     */
    public static void verificationServeurUrlSSL(Context context) {
        if (!PrismUtils.isDebugMode()) {
            if (IdentificationControleurFactory.getInstance().getNatures() != null) {
                String serveurUrlActif = ConfigurationControleurFactory.getInstance().getServeurUrl();
                String sslStr = IdentificationControleurFactory.getInstance().getConfigurationMap().get("ssl");
                if (sslStr != null) {
                    if (sslStr.equals("1")) {
                        if (serveurUrlActif.startsWith("http:")) {
                            serveurUrlActif = serveurUrlActif.replaceAll("http:", "https:");
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            prefs.edit().putString("serveur", serveurUrlActif).commit();
                        }
                    } else if (sslStr.equals("0")) {
                        if (serveurUrlActif.startsWith("https:")) {
                            serveurUrlActif = serveurUrlActif.replaceAll("https:", "http:");
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            prefs.edit().putString("serveur", serveurUrlActif).commit();
                        }
                    }
                }
            }
        }
    }

    /**
     * System-valued list fields get a blank first entry so no value is preselected.
     */
    public static List<String> getValeurs(ChampDropListe champDropListe) {
        return PrismUtils.getValeurs(champDropListe.getValeursSystemes(), champDropListe.getValeurs(), true);
    }

    public static String getValeur(ChampTexte champTexte) {
        return PrismUtils.getValeur(champTexte.getType(), champTexte.getValeur());
    }

    public static ListeDestinataireMail getListeDiffusionTravauxNeufs() {
        return getListeDiffusionTravauxNeufs(getInterventionEnCours());
    }

    /**
     * Prepares an email with subject and body, downloads each "name|url" attachment to the
     * download folder and attaches it through the FileProvider. A failed attachment is logged and
     * skipped. A missing mail app shows a toast.
     */
    public static void envoiMail(Context context, String[] destinataires, String[] pieceJointes) {

        //Creating the instance of the email
        Intent intentEmail = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        //Fill the email content
        intentEmail.setType("text/html");
        intentEmail.putExtra(android.content.Intent.EXTRA_EMAIL, destinataires);
        intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.objetMailTravauxNeufs));
        intentEmail.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.messageMailTravauxNeufs));

        if (pieceJointes != null && pieceJointes.length > 0) {
            //une liste avec les Uri de chaque fichier à joindre
            ArrayList<Uri> uris = new ArrayList<Uri>();
            //chaque pièce jointe est de la forme "nom|url" : téléchargement puis ajout
            for (String pieceJointeStr : pieceJointes) {
                String[] pieceJointe = pieceJointeStr.split("\\|");
                try {
                    File dossierDownload = new File(Environment.getExternalStorageDirectory() + "/download/");
                    File fichierPieceJointe = new File(dossierDownload, pieceJointe[0]);
                    // The canonical-path test rejects a name that resolves outside the download
                    // folder, for example one containing "../".
                    if (!fichierPieceJointe.getCanonicalPath().startsWith(dossierDownload.getCanonicalPath() + File.separator)) {
                        throw new IOException("nom de pièce jointe invalide : " + pieceJointe[0]);
                    }
                    URL url = new URL(pieceJointe[1]);
                    InputStream input = url.openStream();

                    DataInputStream dis = new DataInputStream(input);

                    byte[] buffer = new byte[1024];
                    int length;

                    FileOutputStream fos = new FileOutputStream(fichierPieceJointe);
                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }

                    uris.add(FileProvider.getUriForFile(context, PROVIDER, fichierPieceJointe));
                } catch (MalformedURLException mue) {
                    Log.e("SYNC download", "malformed url error", mue);
                } catch (IOException ioe) {
                    Log.e("SYNC download", "io error", ioe);
                } catch (SecurityException se) {
                    Log.e("SYNC download", "security error", se);
                }

            }

            intentEmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // The type is set again after the attachments, so the chooser uses message/rfc822.
        intentEmail.setType("message/rfc822");

        try {
            //Start Email Activity
            context.startActivity(Intent.createChooser(intentEmail, "Envoi du mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Aucun client mail installé", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Distribution list named in the event's "diffusionMail" field, or null when the field is
     * missing or empty or no list has that name.
     */
    public static ListeDestinataireMail getListeDiffusionTravauxNeufs(Evenement evt) {
        ListeDestinataireMail listeDestinataire = null;
        if (evt != null) {
            //on regarde si l'evenement en paramètre a une présence d'une diffusion Mail
            Champ champ = getChamp(evt, "diffusionMail");
            if (champ != null) {//si le champ n'est pas null
                String listDest = getValeurChampTexte(champ);//on récupère sa liste ou son nom
                if (!GLS.estVide(listDest)) {//si la liste destinataire ou son nom contient quelque chose
                    listeDestinataire = getListeDestinataire(listDest);//on la récupère
                }
            }
        }
        return listeDestinataire;
    }

    public static ListeDestinataireMail getListeDestinataire(String nom) {
        ListeDestinataireMail listeDestinataire = null;
        //on récupère l'index de l'élément en question
        int index = MetierCommun.getIndiceObjetListe(getListeDestinataireMails(), nom);
        if (index > -1) {//si il n'est pas introuvable
            //on le récupère
            listeDestinataire = getListeDestinataireMails().get(index);
        }
        return listeDestinataire;
    }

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
		if (donnees != null) {
			if (ajoutVideEnDebutListe) {
				donnees = new ArrayList<String>(donnees);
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
		return MetierCommun.trier(delegationsString);
	}

	/**
	 * Renvoi la liste des noms de centre.
	 */
	public static List<String> getCentresString() {
		// Sorted centre names of every delegation; the capacity is only a starting size.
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
			return MetierCommun.trier(centresString);
		} else {
			return getCentresString();
		}
	}

	public static String getVersionMin() {
		try {
			return IdentificationControleurFactory.getInstance().getConfigurationMap().get("minVersionEmbarque");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renvoi la version minimum pour autoriser l'initialisation de
	 * l'application.
	 */
	public static String getVersionMinInitialisation() {
		return IdentificationControleurFactory.getInstance().getConfigurationMap().get("minVersionEmbarqueInitialisation");
	}

	public static String getLibelleDelegation() {
		return IdentificationControleurFactory.getInstance().getConfigurationMap().get("libelle_delegation");
	}

	public static String getLibelleCentre() {
		return IdentificationControleurFactory.getInstance().getConfigurationMap().get("libelle_centre");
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
				if (!MetierCommun.estCentreVide(vehicule.getCentre()) && !vehicule.getCentre().equals(getCentre())) {
					centreOk = false;
				}
				if (!MetierCommun.estDelegationVide(vehicule.getDelegation()) && !vehicule.getDelegation().equals(getDelegation())) {
					delegationOk = false;
				}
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
		return donnees;
	}

	/**
	 * Renvoi la liste des circuits hiver du centre de l'utilisateur.
	 */
	public static List<String> filtrerCircuitsEsh() {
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

	/**
	 * Inverse of filtrerCircuitsEsh: circuits that belong to another centre or delegation. Without
	 * a delegation selected every circuit is returned.
	 */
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

	/**
	 * A user matches when centre and delegation equal the given ones; with videPourNull, a blank
	 * centre or delegation also matches. The outer test looks at the user's own delegation, not
	 * the parameter.
	 */
	public static List<String> filtrerUtilisateurs(String centre, String delegation, boolean videPourNull) {
		List<String> donnees = new ArrayList<String>();
		if (!MetierCommun.estDelegationVide(getDelegation())) {
			for (Utilisateur utilisateur : IdentificationControleurFactory.getInstance().getUtilisateurs()) {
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
		return IdentificationControleurFactory.getInstance().getConfigurationMap().get("minVersionCartoEmbarque");
	}

	/**
	 * Permet de savoir si l'ecran de configuration doit etre fermé
	 * automatiquement lors du premier démarrage
	 */
	public static boolean fermetureAutoConfigurationPremierDemarrage() {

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
				if (zoneSensibleFLU == null || ((zoneSensibleFLU && GLS.egal(zone.getCouleur(), "Rouge") || (!zoneSensibleFLU && GLS.egal(zone.getCouleur(), "Orange"))))) {
					Log.d("PRISM_UTILS", "getZonesOmbreProche -- estProche " + position + " , " + zone + " , " + pr + " , " + sens);
					ZoneSensibleAvecDistance zsad = PrismUtils.estProche(position, zone, pr, sens, distanceCritique, false);
					if (zsad != null) {
						if (GLS.egal(zsad.z.getVoie(), "Droite")) {
							// First candidate is taken; an outside holder is replaced by a nearer
							// start or by any inside zone; an inside holder only by an inside zone
							// with a nearer start. Example: outside at 300 then outside at 200
							// replaces it, inside at 400 then replaces that, and outside at 50
							// does not.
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

	
	/**
	 * Same lane selection over the given zone types, with raw distances.
	 */
	public static ZoneSensibleAProximite getZonesOmbreProche(Position selection, 
			LocalisantPr pr, int sens, int distanceProximite,List<Integer> listeZoneAccidentODI) {
		ZoneSensibleAProximite zs = new ZoneSensibleAProximite();
		
		String axe  = null;
		if (pr != null && !GLS.estVide(pr.getRoute())) {
			axe  = pr.getRoute();
		}
			
		Log.d("PRISM_UTILS","getZonesOmbreProche -- axe:" + axe);
		
		
		
		if (axe != null) {
			List<ZoneSensible> liste = getZonesOmbre(axe, sens,listeZoneAccidentODI);
			Log.d("PRISM_UTILS","getZonesOmbreProche -- ZoneSensible sur l'axe et sens:" + liste.size());
			for (ZoneSensible z : liste) {
				Log.d("PRISM_UTILS","getZonesOmbreProche -- estProche " + selection + " , " + z +  " , " + pr + " , "  +sens);
				ZoneSensibleAvecDistance zp = estProche(selection, z, pr, sens, distanceProximite, true);
				if (zp != null) {
					if (GLS.egal(zp.z.getVoie(),"Droite")) {
						if (zs.vd == null) {
							zs.vd = zp;
						} else {
							// On essaye de remplacer par une zone qui contient la selection
							if (!zs.vd.estDedans) {
								if (zs.vd.distanceDebut  > zp.distanceDebut || zp.estDedans)
									zs.vd = zp;
							} else {
								if (zs.vd.distanceDebut  > zp.distanceDebut && zp.estDedans)
									zs.vd = zp;
							}
							
						}
					} else if (GLS.egal(zp.z.getVoie(),"Gauche")) {
						if (zs.vg == null) {
							zs.vg = zp;
						} else {
							if (!zs.vg.estDedans) {
								if (zs.vg.distanceDebut  > zp.distanceDebut || zp.estDedans)
									zs.vg = zp;
							} else {
								if (zs.vg.distanceDebut  > zp.distanceDebut && zp.estDedans)
									zs.vg = zp;
							}
							
						}
					} else if (GLS.egal(zp.z.getVoie(),"Toutes")) {
						if (zs.vg == null) {
							zs.vg = zp;
						} else {
							if (!zs.vg.estDedans) {
								if (zs.vg.distanceDebut  > zp.distanceDebut || zp.estDedans)
									zs.vg = zp;
							} else {
								if (zs.vg.distanceDebut  > zp.distanceDebut && zp.estDedans)
									zs.vg = zp;
							}
							
						}
						if (zs.vd == null) {
							zs.vd = zp;
						} else {
							if (!zs.vd.estDedans) {
								if (zs.vd.distanceDebut  > zp.distanceDebut || zp.estDedans)
									zs.vd = zp;
							} else {
								if (zs.vd.distanceDebut  > zp.distanceDebut && zp.estDedans)
									zs.vd = zp;
							}
							
						}
					}
				}
			}
		}
		
		return zs;
	}
	
	/**
	 * Circuit-filtered variant; each left-lane zone taken as holder is also collected through
	 * addZonesSensiblesVG.
	 */
	public static ZoneSensibleAProximite getZonesOmbreProche(Position selection, 
			LocalisantPr pr, int sens, int distanceProximite,List<Integer> listeZoneAccidentODI, String idEquipement) {
		ZoneSensibleAProximite zs = new ZoneSensibleAProximite();
		String axe  = null;
		if (pr != null && !GLS.estVide(pr.getRoute())) {
			axe  = pr.getRoute();
		}
			
		Log.d("PRISM_UTILS","getZonesOmbreProche -- axe:" + axe);
		
		
		
		if (axe != null) {
			List<ZoneSensible> liste = getZonesOmbre(axe, sens,listeZoneAccidentODI, idEquipement);
			Log.d("PRISM_UTILS","getZonesOmbreProche -- ZoneSensible sur l'axe et sens:" + liste.size());
			if (liste != null && !liste.isEmpty()) {
				for (ZoneSensible z : liste) {
					Log.d("PRISM_UTILS","getZonesOmbreProche -- estProche " + selection + " , " + z +  " , " + pr + " , "  +sens);
					ZoneSensibleAvecDistance zp = estProche(selection, z, pr, sens, distanceProximite, true);
					if (zp != null) {
						if (GLS.egal(zp.z.getVoie(),"Droite")) {
							if (zs.vd == null) {
								zs.vd = zp;
							} else {
								// On essaye de remplacer par une zone qui contient la selection
								if (!zs.vd.estDedans) {
									if (zs.vd.distanceDebut  > zp.distanceDebut || zp.estDedans)
										zs.vd = zp;
								} else {
									if (zs.vd.distanceDebut  > zp.distanceDebut && zp.estDedans)
										zs.vd = zp;
								}
								
							}
						} else if (GLS.egal(zp.z.getVoie(),"Gauche")) {
							if (zs.vg == null) {
								zs.vg = zp;
								zs.addZonesSensiblesVG(zp);
							} else {
								if (!zs.vg.estDedans) {
									if (zs.vg.distanceDebut  > zp.distanceDebut || zp.estDedans)
									{
										zs.vg = zp;
										zs.addZonesSensiblesVG(zp);
									}
								} else {
									if (zs.vg.distanceDebut  > zp.distanceDebut && zp.estDedans)
									{
										zs.vg = zp;
										zs.addZonesSensiblesVG(zp);
									}
								}
								
							}
						} else if (GLS.egal(zp.z.getVoie(),"Toutes")) {
							if (zs.vg == null) {
								zs.vg = zp;
							} else {
								if (!zs.vg.estDedans) {
									if (zs.vg.distanceDebut  > zp.distanceDebut || zp.estDedans)
										zs.vg = zp;
								} else {
									if (zs.vg.distanceDebut  > zp.distanceDebut && zp.estDedans)
										zs.vg = zp;
								}
								
							}
							if (zs.vd == null) {
								zs.vd = zp;
							} else {
								if (!zs.vd.estDedans) {
									if (zs.vd.distanceDebut  > zp.distanceDebut || zp.estDedans)
										zs.vd = zp;
								} else {
									if (zs.vd.distanceDebut  > zp.distanceDebut && zp.estDedans)
										zs.vd = zp;
								}
								
							}
						}
					}
				}
			}
		}
		
		return zs;
	}
	
	
	/**
	 * Screen size class from the configuration's size bits.
	 */
	public static boolean estPetitEcranOuNormal(Context context) {
		return estPetitEcran(context) || estEcranNormal(context);
	}
	
	public static boolean estPetitEcran(Context context) {
        return (context.getResources ().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
		
	public static boolean estEcranNormal(Context context) {
        return (context.getResources ().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}
	
	

	
	/**
	 * Type -1 accepts all types and a circuit of -1 or 0 accepts all circuits.
	 */
	public static List<ZoneSensible> getListeZonesSensibles(int type, int idCircuit) {
		Map<String, List<ZoneSensible>> zs = getZonesSensibles();
		List<ZoneSensible> liste = new ArrayList<ZoneSensible>();
		for (List<ZoneSensible> bz : zs.values()) {
			for (ZoneSensible z : bz) {
				if ((type == -1 || z.getType() == type) &&
						(idCircuit == -1 || idCircuit == 0 
						|| GLS.getInt(z.getCircuit()) == idCircuit)) {
					liste.add(z);
				}
			}
		}
		return liste;
	}
	
	/**
	 * Starts from an empty result and keeps the candidate with the smallest start distance; when
	 * none beats the empty result's initial distance it is returned unchanged.
	 */
	public static ZoneSensibleAvecDistance getZonesSensiblesProches(Position selection, int type, int distanceProximite, int idCircuit) {
		ZoneSensibleAvecDistance zp = new ZoneSensibleAvecDistance();
		List<ZoneSensible> liste = getListeZonesSensibles(type, idCircuit);
		for (ZoneSensible z : liste) {
			if (z.getLongueur() > -1) {
				ZoneSensibleAvecDistance z2 = estProche(selection, z, distanceProximite);
					if (z2 != null && zp.distanceDebut > z2.distanceDebut) {
						zp = z2;
					}
			}
		}
		return zp;
	}
	
	/**
	 * Nearest zone by start distance, skipping excluded zones; null when none is within range.
	 */
	public static ZoneSensibleAvecDistance getZonesSensiblesProches(Position selection, List<ZoneSensible> liste, 
			List<ZoneSensible> listeExclusion, int distanceProximite) {
		ZoneSensibleAvecDistance zp = null;
		for (ZoneSensible z : liste) {
			if (z.getLongueur() > -1) {
				if (!MetierCommun.estDedans(listeExclusion, z)) {
					
					ZoneSensibleAvecDistance z2 = estProche(selection, z, distanceProximite);
						if (z2 != null && (zp == null || zp.distanceDebut > z2.distanceDebut)) {
							zp = z2;
						}
				}
			}
		}
		return zp;
	}
	
	public static boolean aPointsPassageTournee() {
		return !GLS.estVide(getPointsPassageTournee());
	}
	
	public static boolean aTroncons() {
    	Circuit circuit = IdentificationControleurFactory.getInstance().getCircuit();
    	if (circuit != null) {
    		List<Troncon> liste = circuit.getTroncons();
    		if (liste != null && !liste.isEmpty()) return true;
    	}
		return false;
	}

	/**
	 * Passage points, type 5, of the current circuit, or of all circuits without one.
	 */
	public static List<ZoneSensible> getPointsPassageTournee() {
    	Circuit circuit = IdentificationControleurFactory.getInstance().getCircuit();
		return getListeZonesSensibles(5, 
    			circuit != null ? GLS.getInt(circuit.getId()):-1);
	}
	
	/**
	 * Sorted descriptions with the localized "other" entry placed first.
	 */
	public static List<String> getPointsPassageTourneeString() {
		List<String> liste = new ArrayList<String>();
		List<ZoneSensible> points = getPointsPassageTournee();
		if (!GLS.estVide(points)) {
			for (ZoneSensible z : points) {
				liste.add(z.getDescription());
			}
		}
		liste = MetierCommun.trier(liste);
		liste.add(0, getString(R.string.autre));
		return liste;
	}
	
	public static List<ZoneSensible> getPointsParticuliers(String nom) {
		return getZonesSensibles(nom, 5);
	}
	
	/**
	 * Sensitive zones by troncon name; an empty map when missing.
	 */
	public static Map<String,List<ZoneSensible>> getZonesSensibles() {
		Map<String, List<ZoneSensible>> zs = null;
		try {
			Map<String, Object> mapDonneesMetiers = IdentificationControleurFactory.getInstance()
					.getDonneesMetiers();
			if (mapDonneesMetiers != null && mapDonneesMetiers.containsKey("zonesSensibles")) {
				zs =  (Map) mapDonneesMetiers.get("zonesSensibles");
			}
		} catch (Exception e) {
			Log.e("PRISMUTILS","ERREUR DONNEES METIERS ASTREINTES", e);
		}
		if (zs == null) zs = new HashMap<String, List<ZoneSensible>>();
		return zs;
	}
	
	/**
	 * Sorted zones of one troncon and type.
	 */
	public static List<ZoneSensible> getZonesSensibles(String nom, int type) {
		List<ZoneSensible> liste = getZonesSensibles().get(nom);
		List<ZoneSensible> res = new ArrayList<ZoneSensible>();
		if (!GLS.estVide(liste)) {
			for (ZoneSensible z : liste) {
				if (z.getType() == type) {
					res.add(z);
				}
			}
		}
		return MetierCommun.trier(res);
	}
	
	/**
	 * Maps colour names to view constants; null or unknown colours give grey.
	 */
	public static int getCouleur(ZoneSensible z1) {
		if (z1 != null && z1.getCouleur() != null) {
			if (GLS.egal(z1.getCouleur(),"Rouge")) {
				return ZoneSensibleView.ZONE_ROUGE;
			} else if (GLS.egal(z1.getCouleur(),"Orange")) {
				return ZoneSensibleView.ZONE_ORANGE;
			} else if (GLS.egal(z1.getCouleur(),"Verte")) {
				return ZoneSensibleView.ZONE_VERTE;
			} else if (GLS.egal(z1.getCouleur(),"Bleue")) {
				return ZoneSensibleView.ZONE_BLEUE;
			}
		}
		return ZoneSensibleView.ZONE_GRISE;
	}
	

	
	/**
	 * Null when both ends are farther than the proximity distance; otherwise distances truncated
	 * to integers.
	 */
	public static ZoneSensibleAvecDistance estProche(Position selection, ZoneSensible z1, int distanceProximite) {
		double distanceDebut = AndroidUtils.distance2(selection.getX(), selection.getY()
				, z1.getPointDebut().getX(), z1.getPointDebut().getY());
		double distanceFin = AndroidUtils.distance2(selection.getX(), selection.getY()
				, z1.getPointFin().getX(), z1.getPointFin().getY());
		
		if (distanceDebut > distanceProximite && distanceFin > distanceProximite) {
			// On est pas encore proche
			return null;
		}
		ZoneSensibleAvecDistance zp = new ZoneSensibleAvecDistance();
		zp.z = z1;
		zp.distanceDebut = (int) distanceDebut;
		zp.distanceFin = (int) distanceFin;
		return zp;
	}
	
	public static String getLibelleLocalisationCourante() {
		String s = "";
		try {
			LocalisationTempsReel ltr = LocalisationTempsReel.getInstance();
			s = " (" + ltr.getLibelleLocalisation(ltr.getDernierePosition()!= null ?  
					ltr.getDernierePosition().toString() : "") + ")";
		} catch (Exception e) {
			// Pas de localisation
		}
		return s;
	}
	
	/**
	 * Decides whether the PR lies inside the zone for the travel direction: sens 1 expects
	 * increasing PRs, sens 0 decreasing ones, and other values never count as inside. For sens 1
	 * with a zone from PR10+0 to PR12+0, PR11+200 is inside.
	 */
	public static ZoneSensibleAvecDistance estProche(Position selection, ZoneSensible z1,
			LocalisantPr prCourant, int sens, int distanceProximite, boolean distancesBrutes) {
		double distanceDebut = AndroidUtils.distance2(selection.getX(), selection.getY()
				, z1.getPointDebut().getX(), z1.getPointDebut().getY());
		double distanceFin = AndroidUtils.distance2(selection.getX(), selection.getY()
				, z1.getPointFin().getX(), z1.getPointFin().getY());
		boolean estDedans = false;
		LocalisantPr prZoneDebut = new LocalisantPr(new EntitePr(z1.getPrDebut(), GLS.getInt(z1.getDepartementPrDebut()))
				, z1.getAbscissePrDebut());
		LocalisantPr prZoneFin =  new LocalisantPr(new EntitePr(z1.getPrFin(), GLS.getInt(z1.getDepartementPrFin()))
					, z1.getAbscissePrFin());
		
		Log.d("PRISM_UTILS","getZonesOmbreProche -- prCourant " + prCourant 
				 + " prZone: " + prZoneDebut + " -> " + prZoneFin + " -- " + sens);
		
		// Vrai si le PR courant a deja passe la fin de la zone dans le sens de circulation
		boolean depasse = false;
		if  (sens ==  1) {
			// El voy
			if ((prCourant.estApres(prZoneDebut) || prCourant.equals(prZoneDebut, true)) 
					&& prCourant.estAvant(prZoneFin)) {
				estDedans = true;
			}
			depasse = prCourant.estApres(prZoneFin);
		} 
		if  (sens ==  0) {
			// Vuelvo
			if ((prCourant.estAvant(prZoneDebut) || prCourant.equals(prZoneDebut, true)) && prCourant.estApres(prZoneFin)) {
				estDedans = true;
			}
			depasse = prCourant.estAvant(prZoneFin);
		}
		
		Log.d("PRISM_UTILS","getZonesOmbreProche -- estDedans: " + estDedans);
		
		// Kept when inside, when not yet past and the start is within the display threshold,
		// default 1000, or when the end is within proximity. Inside zones without raw distances
		// get distances measured along the zone.
		if (estDedans || (!depasse && distanceDebut <= getSeuilAffichageZoneSensible()) || distanceFin <= distanceProximite) {
			ZoneSensibleAvecDistance zp = new ZoneSensibleAvecDistance();
			zp.z = z1;
			if (estDedans && !distancesBrutes) {
				Positionnement p = MetierLocalisation.getPositionnement(z1, selection);
				distanceDebut = p.getDistanceDebut();
				distanceFin = p.getDistanceFin();
			} 
			
			zp.distanceDebut = (int) distanceDebut;
			zp.distanceFin = (int) distanceFin;
			zp.estDedans = estDedans; 
			return zp;
		}
		// On est pas encore proche
		return null;
	}
	
	public static boolean estGestionZoneSensible() {
		return ConfigurationControleurFactory.getInstance().isGestionZoneSensible();
	}
	
	/**
	 * Shadow zones default to the sensitive-zone setting and are always off in new works.
	 */
	public static boolean estGestionZoneOmbre() {
		return getBooleanConfig("gestionZonesOmbres", 
				ConfigurationControleurFactory.getInstance().isGestionZoneSensible())
				&& !PrismUtils.estEnTravauxNeufs();
	}
	
	public static boolean estGestionZoneSensibleFauchage() {
		return (getBooleanConfig("gestionZonesSensibles", false) && estEnFauchage());
	}
	
	public static boolean estGestionMails() {
		return getBooleanConfig("gestionMails", false);
	}

	public static boolean estOngletActive() {
		return  getBooleanConfig("mce.onglets", false);
	}

	public static boolean estMceSynchroExclureoldsnm() {
		return  getBooleanConfig("mce.synchro.exclureoldsnm", false);
	}

	public static String getVersionCartoVectorielleMin() {
		return  IdentificationControleurFactory.getInstance()
				.getConfigurationMap().get("minVersionCartoVectorielleEmbarque");
	}
	
	/**
	 * Entry while driving is allowed by setting or when a companion is present.
	 */
	public static boolean peutSaisirEnRoulant() {
		return  getBooleanConfig("mce.saisieEnRoulant", true) || aUnAccompagnateur();
	}
	
	
	/**
	 * Checks for nearby same-nature events only when enabled and the nature's module code is in
	 * the configured list.
	 */
	public static boolean verificationEvenementMemeNature(NatureOuRaccourci r) {
		return getBooleanConfig("mce.creerevt.verificationEvenementsProches", false)
				&& MetierCommun.estDedans(getListeConfig(
						CONFIG_VERIFICATION_EVENEMENTS_PROCHES_MM, 
						CONFIG_VERIFICATION_EVENEMENTS_PROCHES_MM_DEFAUT), String.valueOf(r.getCodeMM()) );
	}
	
	public static boolean validationPointPassageAuto() {
		return  getBooleanConfig("mce.pointPassageAuto", false);
	}
	
	/**
	 * Reads the mode directly from the map, without the configuration-loaded check.
	 */
	public static String getModePointPassage() {
		return IdentificationControleurFactory.getInstance()
				.getConfigurationMap().getOrDefault("mce.pointPassageAuto.mode", 
						"manuel");
	}
	
	public static boolean estModePointPassageAutomatique() {
		return GLS.egal(getModePointPassage(), "auto");
	}
	
	public static int distancePointPassageAuto() {
		return GLS.getInt(IdentificationControleurFactory.getInstance()
				.getConfigurationMap().get("mce.pointPassageAuto.distance"), 100);
	}
	
	/**
	 * Percentage of the maximum: with max 15 and 40 the volume is 6; 0 or less gives -1 and 100 or
	 * more gives max.
	 */
	public static int getVolumeSonoreAlerteEvenement(int max) {
		int p = getInt("mce.alerte.evenement.volume", 100);
		if (p <= 0) return -1;
		if (p >= 100) return max;
		return max * p / 100;
	}

	/**
	 * Compares the start position with the first coordinate; a distance above 10 counts as an
	 * error.
	 */
	public static boolean estErreurDistanceLocalisationPointDebutLineaire(ChampLocalisation l) {
        return Geometry.distanceLL(l.getPositionDebut().getX(), l.getPositionDebut().getY(),
        		 l.getX()[0], l.getY()[0]) > 10.0;
    }
	
	/**
	 * Setting read as text and parsed as a boolean; the empty default parses to false.
	 */
	public static boolean forceSynchroEvenementDemarrage() {
		return  getBoolean(getString("mce.synchro.demarrage.force", ""), false);
	}
	

	public static boolean debugForceEnvoiException() {
		return  getBooleanConfig("mce.debug.force.envoiexception", false);
	}
	
	public static boolean ajouterLocalisationCommentaire() {
		return  getBooleanConfig("mce.commentaire.localisation", false);
	}
	
	/**
	 * Blocking is possible only with loaded configuration, a main activity and "mce.blocagePrism"
	 * true; errors give false.
	 */
	public static boolean peutEtreBloque() {
		boolean b;
		try {
			b = configEstChargee() && 
					PrismAndroidActivity.getInstance()!= null && MetierCommun.getBoolean(
							IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.blocagePrism"), false);
		} catch (Exception e) {
			b = false;
			Log.e("PRISMUTILS", "err peut etre bloque", e);
		}
		return b;
	}
	
	public static boolean isConfirmationC4() {
		boolean b;
		try {
			b = configEstChargee() && 
					MetierCommun.getBoolean(
							IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.vh.confirmc4"), false);
		} catch (Exception e) {
			b = false;
			Log.e("PRISMUTILS", "err config C4", e);
		}
		return b;
	}
	
	public static boolean isForceSSL() {
		return configEstChargee() && 
				MetierCommun.getBoolean(
						IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.forceSSL"), false);
	}
	
	public static boolean getBoolean(String s, boolean defaut) {
		return MetierCommun.getBoolean(s, defaut); 
	}

	public static boolean aInit() {
		return getBooleanConfig("mce.init", false);
	};
	
	public static Map<String, Long> getZonesValidees(InitReponse initReponse) {
		if (initReponse != null && initReponse.getInit() != null) {
			if (initReponse.getInit().containsKey("zonesValidees")) {
				return (Map<String, Long>) initReponse.getInit().get("zonesValidees");
			}
		}
		return null;
	};
	
	/**
	 * Returns the default until configuration is loaded, so early calls never touch the map.
	 */
	public static boolean getBooleanConfig(String code, boolean dft) {
		if (configEstChargee()) {
			return MetierCommun.getBoolean(IdentificationControleurFactory
					.getInstance().getConfigurationMap().get(code), dft);
		}
		return dft;
	}
	
	public static boolean estForceSynchronisationActivee() {
		if (configEstChargee()) {
			return MetierCommun.getBoolean(IdentificationControleurFactory
					.getInstance().getConfigurationMap().get("mce.forceSynchronisationLocalisation"), false);
		}
		return false;
	}

	/**
	 * List settings come as a string or array default, converted before the common overload.
	 */
	public static List<String> getListeConfig(String code, String dft) {
		return getListeConfig(code, MetierCommun.getListe(dft));
	}

	public static List<String> getListeConfig(String code, String[] dft) {
		return getListeConfig(code, MetierCommun.getListe(dft));
	}

	public static List<String> getListeConfig(String code, List<String> dft) {
		if (configEstChargee()) {
			return MetierCommun.getListe(IdentificationControleurFactory
					.getInstance().getConfigurationMap().get(code), dft);
		}
		return dft;
	}

	public static boolean estRepositionnementInterventionAutomatique() {
		return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance()
				.getConfigurationMap().get("mce.intervention.repositionnement.automatique"), false);
	}


    public static boolean estRepositionnementIntervention(){
        return aActionIntervention("repositionnement");
    }


    /**
     * Active ou non l'affichage du pointage sur l'ensemble des applis
     */
    public static boolean affichePointPassage() {
        return MetierCommun.getBoolean(
                IdentificationControleurFactory
                        .getInstance()
                        .getConfigurationMap()
                        .get("mce.affichePP"), true);
    }

    /**
     * Active ou non l'affichage du pointage sur l'ensemble des applis pour le
     * circuit en cours
     */
    public static boolean affichePointPassageCircuitEnCours() {
        return affichePointPassage(IdentificationControleurFactory
                .getInstance().getCircuit());
    }

    /**
     * Vérifie si un circuit est aucun circuit
     *
     * @param circuit
     */
    public static boolean estAucunCircuit(Circuit circuit) {
        return (circuit == null || GLS.getInt(circuit.getId()) <= 0);
    }

    /**
     * Regarde si on active ou non l'affichage des points de passage pour le
     * circuit spécifié
     *
     * @param circuit
     */
    public static boolean affichePointPassage(Circuit circuit) {
        if (affichePointPassage()) {
            if (estAucunCircuit(circuit))
                return getBooleanConfig("mce.affichePP.aucuncircuit", false);
            return true;
        }
        return false;
    }


    public static boolean afficheTraceGpsCarto() {
        return MetierCommun.getBoolean(
                IdentificationControleurFactory
                        .getInstance()
                        .getConfigurationMap()
                        .get("mce.carto.gps.trace"), true);
    }

    /**
     * Regarde si un utilisateur est en astreinte ou non
     */
    public static boolean aAstreinteEnCours() {
        return !GLS.estVide(IdentificationControleurFactory.getInstance()
                .getAstreintesEnCours())
                && ProfilUtils.peutFaire(901);
    }

    /**
     * Tunnel location text for tunnel voies, followed by a space; "" otherwise.
     */
    public static String getLocalisationSpecifiqueVoie(Evenement evt) {
        StringBuffer s = new StringBuffer();
        if (Voie.isTunnel(evt.getLocalisation().getVoie())) {
            s.append(MetierCommun.getLocalisationTunnel(evt.getLocalisation()
                    .getPointParticulier(), getTunnels()).toString());
            s.append(" ");
        }
        return s.toString();
    }

    /**
     * Joins axis, commune, tunnel text and PR with " / ": for axis "D12", commune "X" and PR 5+300
     * the result is "D12 / X / PR5+300".
     */
    public static String getLocalisationEvenement(Evenement evt) {
        String loc = "";
        if (!GLS.estVide(evt.getLocalisation().getAxe())) {
            loc += evt.getLocalisation().getAxe();
        }
        String locPR = getLocalisationPr(evt);

        // Commune
        if (!GLS.estVide(evt.getLocalisation().getCommune())) {
            loc += (loc.isEmpty() ? evt.getLocalisation().getCommune() : " / "
                    + evt.getLocalisation().getCommune());
        }

        // Localisation specifique tunnel etc...
        String locSpec = getLocalisationSpecifiqueVoie(evt);
        if (!GLS.estVide(locSpec)) {
            loc += " / " + locSpec;
        }

        // On associe les 2
        if (!GLS.estVide(locPR)) {
            loc += " / " + locPR;
        }

        return loc;
    }

	/**
	 * Start PR qualified by department when one is set and not "-1"; a PR of -1 gives "". Without
	 * department, PR 5 and abscissa 300 give "PR5+300".
	 */
	public static String getLocalisationPr(Evenement evt) {
		int x1 = evt.getLocalisation().getPrDebut();
		int x2 = evt.getLocalisation().getPrFin();
		int absDebut = evt.getLocalisation().getAbsPrDebut();
		int absFin = evt.getLocalisation().getAbsPrFin();
		// On regarde si départementalisés ou non
		String dep1 = evt.getLocalisation().getDeptDebut();
		String dep2 = evt.getLocalisation().getDeptFin();
		String locPr = "";
		if ((!GLS.estVide(dep1)) && (!dep1.equals("-1"))) {
			locPr = LocalisantPr.toString(String.valueOf(x1), dep1);
		} else {
			locPr = String.valueOf(x1);
		}
		if ((!GLS.estVide(dep2)) && (!dep2.equals("-1"))) {
			LocalisantPr.toString(String.valueOf(x2), dep2);
		} else {
			String.valueOf(x2);
		}
		if (x1 == -1) {
			return "";
		}
		return "PR" + locPr + getLibelleAbscissePr(absDebut);
	}

    /**
     * Negative abscissas keep their sign, such as "-1"; others get "+", such as "+300".
     */
    public static String getLibelleAbscissePr(int absciss) {
        if (absciss < 0) {
            return String.valueOf(absciss);
        } else {
            return "+" + absciss;
        }
    }

    /**
     * Switches the main tab host to the tab with that tag; failures are logged.
     */
    static public void gotoOnglet(String identifiant) {
        try {
            PrismAndroidActivity.getInstance().getTabHost()
                    .setCurrentTabByTag(identifiant);
        } catch (Exception err) {
            Log.e("PRISM_UTILS", "err goto onglet " + identifiant, err);
        }
    }

    static public void gotoOngletAstreinte() {
        gotoOnglet("astreinte");
    }

    /**
     * Récupére le nombre de captures GPS max
     */
    public static int getMaxCapturesGPS() {
        return GLS.getInt(
                IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get("mce.captureSaisieGPS.max"),
                3);
    }

    public static boolean autoriserClotureRapide() {
        return MetierCommun.getBoolean(
                IdentificationControleurFactory
                        .getInstance()
                        .getConfigurationMap()
                        .get("mce.clotureRapide"), true);
    }

    public static boolean isConfirmDepartInterventionAstreinte() {
        return PrismUtils.getBooleanConfig(
                "mce.astreinte.departintervention.confirm", true);
    }

    public static String getFiltreBarreauxVH() {
        return PrismUtils.getString(
                "barreauvh.filtre", "*");
    }

    public static boolean peutCapturerSaisieGPS() {
        return MetierCommun.getBoolean(
                IdentificationControleurFactory
                        .getInstance()
                        .getConfigurationMap()
                        .get("mce.captureSaisieGPS"),
                false);
    }

    public static boolean gestionRouteSansReferentiel() {
        return MetierCommun.getBoolean(IdentificationControleurFactory
                .getInstance().getConfigurationMap()
                .get("gestionRouteSansReferentiel"),
                true);
    }

    /**
     * Default settings follow; keys and defaults are read through getInt.
     */
    public static int getSeuilAffichageZoneSensible() {
        return PrismUtils.getInt("seuilAfficheZoneOmbreProche",
                1000);
    }

    public static int getSeuilValidationPointPassage() {
        return PrismUtils.getInt("mce.pointPassageAuto.distance",
                100);
    }

    public static int getDeltaDeclenchementIntervention() {
        return PrismUtils.getInt("mce.intervention.delta_declenchement",
                45);
    }

    public static int getLargeurPhotoCompresseeDefaut() {
        return PrismUtils.getInt("photo.largeur",
                640);
    }

    public static int getTailleMaxPhotoCompresseeDefaut() {
        return PrismUtils.getInt("photo.tailleMax",
                200000);
    }

    public static int getQualitePhotoCompresseeDefaut() {
        return PrismUtils.getInt("photo.qualite",
                40);
    }

    /**
     * Per-nature photo keys are "<nature>.photo.largeur" and similar; an empty nature gives the
     * general key.
     */
    public static String getChampLargeurPhotoCompresseeNature(String libelleNature) {
        return !GLS.estVide(libelleNature) ? libelleNature
                .concat(".")
                .concat("photo.largeur") : "photo.largeur";
    }

    public static String getChampQualitePhotoCompresseeNature(String libelleNature) {
        return !GLS.estVide(libelleNature) ? libelleNature
                .concat(".")
                .concat("photo.qualite") : "photo.qualite";
    }

    public static String getChampTailleMaxPhotoCompresseeNature(String libelleNature) {
        return !GLS.estVide(libelleNature) ? libelleNature
                .concat(".")
                .concat("photo.tailleMax") : "photo.tailleMax";
    }

    /**
     * The per-nature value falls back to the general value, then to its default.
     */
    public static int getLargeurPhotoCompresseeNature(String libelleNature) {
        return getInt(getChampLargeurPhotoCompresseeNature(libelleNature),
                getLargeurPhotoCompresseeDefaut());
    }

    public static int getQualitePhotoCompresseeNature(String libelleNature) {
        return getInt(getChampQualitePhotoCompresseeNature(libelleNature),
                getQualitePhotoCompresseeDefaut());
    }

    public static int getTailleMaxPhotoCompresseeNature(String libelleNature) {
        return getInt(getChampTailleMaxPhotoCompresseeNature(libelleNature),
                getTailleMaxPhotoCompresseeDefaut());
    }

    public static int getDeltaDeclenchementInterventionRenfort() {
        return PrismUtils
                .getInt("mce.intervention.renfort.delta_declenchement",
                        15);
    }

    public static int getNiveauCommentaireEsh() {
        return PrismUtils.getInt("mce.esh.mcig.niveau",
                0);
    }

    public static int getZoneUTM() {
        return GLS.getInt(
                IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get("zoneUTM"),
                30);
    }

    public static String getHemisphereUTM() {
        return GLS.getString(
                IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get("hemisphereUTM"), "N");
    }

    public static int getEpsg() {
        return GLS.getInt(IdentificationControleurFactory.getInstance()
                .getConfigurationMap().get("epsg"), 32630);
    }

    /**
     * Unlike getString and getBooleanConfig, this reads the map without checking that
     * configuration is loaded.
     */
    public static int getInt(String cle, int defaut) {
        return GLS.getInt(
                IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get(cle), defaut);
    }

    public static double getDouble(String cle, double defaut) {
        return GLS.getDouble(
                IdentificationControleurFactory.getInstance()
                        .getConfigurationMap().get(cle), defaut);
    }

    /**
     * Returns the default until configuration is loaded.
     */
    public static String getString(String cle, String defaut) {
        if (configEstChargee()) {
            return GLS.getString(
                    IdentificationControleurFactory.getInstance()
                            .getConfigurationMap().get(cle), defaut);
        }
        return defaut;
    }

    public static boolean estModeRasRisk() {
        return (aActionVH(EnumVHTypeCCH.RAS.toString()) && aActionVH(EnumVHTypeCCH.RISK
                .toString()));
    }

    /**
     * Loaded means the controller has pre-initialisation data; any Throwable counts as not loaded.
     */
    public static boolean configEstChargee() {
        try {
            return IdentificationControleurFactory.getInstance()
                    .aDonneesPreinit();
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getVersionCartoFondMin() {
        return IdentificationControleurFactory.getInstance()
                .getConfigurationMap().get("minVersionCartoFondEmbarque");
    }

    /**
     * Retourne si une saleuse est utilisée dans le véhicule de
     * l'utilisateur
     */
    public static boolean estSaleuseUtilisee() {
        return ConfigurationControleurFactory.getInstance().isSaleuseUtilisee();
    }

    public static boolean estThermosondeUtilisee() {
        return ConfigurationControleurFactory.getInstance().isThermosondeUtilisee();
    }

    /**
     * Retourne les natures du module métier sélectionné et, si ce module
     * crée des événements de patrouille, celles sans module métier
     */
    public static List<NatureOuRaccourci> getNaturesModulesMetier() {
        List<NatureOuRaccourci> natureOuRaccourcis = new ArrayList<NatureOuRaccourci>();
        if (aUnModuleMetierSelectionne()) {
            ModuleMetier mm = IdentificationControleurFactory.getInstance()
                    .getModuleMetier();
            int typeMM = mm.getCode();

            boolean filtreCreation = mm.isCreationEvenementPatrouille()
                    && typeMM != 0;
            for (NatureOuRaccourci nor : IdentificationControleurFactory
                    .getInstance().getNatures()) {
                if ((nor.getCodeMM() == typeMM)
                        || (filtreCreation && nor.getCodeMM() == 0)) {
                    natureOuRaccourcis.add(nor);
                }
            }

        }
        return natureOuRaccourcis;
    }

    /**
     * Creation requires natures, excludes new works, and in VH requires more than the
     * temperature-reading nature.
     */
    public static boolean peutCreerDesEvenements() {
        return (!getNaturesModulesMetier().isEmpty()
                && (!estEnVH() || (estEnVH() && !naQueNatureReleveVH())) && !estEnTravauxNeufs());
    }

    /**
     * Indique si des événements peuvent être visualisés
     */
    public static boolean peutVisualiserDesEvenements() {
        return (!getNaturesModulesMetier().isEmpty()
                && !estEnTravauxNeufs());
    }

    /**
     * La vitesse minimale est fixée à 5
     */
    public static boolean estEnTrainDeRouler() {
        return estEnTrainDeRouler(getDernierePosition());
    }

    /**
     * Moving means a known position with speed at least 5.
     */
    public static boolean estEnTrainDeRouler(Position dernierePosition) {
        return dernierePosition != null && !(dernierePosition.getVitesse() < 5);
    }

    /**
     * Tells the user that entry while driving is not allowed; the button only closes.
     */
    private static void afficherDialogInterdictionSaisieEnRoulant() {
        AlertDialog.Builder build = new AlertDialog.Builder(getPrismContext());
        build.setTitle(R.string.titreInterdictionSaisieEnRoulant);
        build.setMessage(R.string.messageInterdictionSaisieEnRoulant);
        build.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
        build.create();
        afficherDialog(getPrismActivity(), (build.create()), 150, 50);
    }

    /**
     * Capture un point GPS
     */
    public static void capturePositionGPS() {
        capturePositionGPS(getDernierePosition());
    }

    /**
     * When the capture map is full, the entry with the smallest key in its ordering is removed.
     */
    private static void verifierMaxCaptureSGPS() {
        if (IdentificationControleurFactory.getInstance().getCapturesGPS()
                .size() >= getMaxCapturesGPS()) {
            IdentificationControleurFactory.getInstance().getCapturesGPS()
                    .remove(
                            IdentificationControleurFactory.getInstance()
                                    .getCapturesGPS().firstKey());
        }
    }

    public static String getModeSuppressionCaptureGps() {
        return PrismUtils.getString(
                "mce.captureSaisieGPS.suppression",
                "auto");
    }

    public static boolean getModeSuppressionCaptureGpsManuel() {
        return GLS.egal(getModeSuppressionCaptureGps(),
                "manuel");
    }

    public static boolean getModeSuppressionCaptureGpsAuto() {
        return GLS.egal(getModeSuppressionCaptureGps(),
                "auto");
    }

    public static boolean getModeSuppressionCaptureGpsALaDemande() {
        return GLS.egal(getModeSuppressionCaptureGps(),
                "demande");
    }

    /**
     * Stores the capture under "date (x;y) ", then a background thread looks up its PR and
     * re-stores it under "<location> - <key>", shown in a toast. A failed lookup leaves the first
     * key. A null position shows a toast.
     */
    public static void capturePositionGPS(final Position p) {
        if (p != null) {
            final StringBuffer key = new StringBuffer();

            GLS.getDate();
            GLS.getDate();
            Calendar dateCapture = GLSDate.toDate(p.getDate());
            GLS.getDate();
            key.append(GLSDate.toDate(dateCapture,
                    GLSDate.formatDateComplete));

            key.append(" (" + p.getX() + ";" + p.getY() + ") ");

            verifierMaxCaptureSGPS();
            IdentificationControleurFactory.getInstance().getCapturesGPS()
                    .put(key.toString(), p);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HttpCommunication.RetourLocalisationPr r = MetierLocalisation
                                .getPrAtClic(p);
                        IdentificationControleurFactory
                                .getInstance()
                                .getCapturesGPS()
                                .remove(key.toString());
                        StringBuffer key2 = new StringBuffer(PrismUtils.toString(r))
                                .append(" - ").append(key.toString());
                        IdentificationControleurFactory.getInstance()
                                .getCapturesGPS().put(key2.toString(), p);
                        Toast toast = Toast
                                .makeText(PrismApplication.getContext(),
                                        key2.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    } catch (Exception e) {

                    }
                }
            }).start();
        } else {
            Toast toast = Toast.makeText(PrismApplication.getContext(),
                    R.string.noposition, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Modules allowed GPS capture, from a semicolon list or the default.
     */
    public static String[] getModuleMetierCapture() {
        String mmCapture = IdentificationControleurFactory
                .getInstance().getConfigurationMap()
                .get("mce.captureSaisieGPS.mm");
        return getTableauString(mmCapture, MM_CAPTURE_SAISIE_GPS_DEFAUT);
    }

    public static String[] getModuleMetierBasculeIntervention() {
        String mmBasculeIntervention = IdentificationControleurFactory
                .getInstance().getConfigurationMap()
                .get("mce.basculeInter.mm");
        return getTableauString(mmBasculeIntervention,
                MM_BASCULE_INTER_DEFAUT);
    }

    public static boolean estMMCaptureGPS() {
        String[] mms = getModuleMetierCapture();
        return mms != null
                && getModuleMetierSelectionne() != null
                && MetierCommun.estDedans(mms, getModuleMetierSelectionne()
                .getNom());
    }

    public static boolean estMMBasculeIntervention() {
        String[] mms = getModuleMetierBasculeIntervention();
        return mms != null
                && getModuleMetierSelectionne() != null
                && MetierCommun.estDedans(mms, getModuleMetierSelectionne()
                .getNom());
    }

    /**
     * Resolves commune, axis and start PR from the event's start position on a background thread,
     * then saves; failures are logged.
     */
    public static void localiseEtSauvegarde(final Activity act,
                                            final Evenement evt, final boolean termine) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Log.d("PrismUtils","evt.getLocalisation().getPositionDebut() : "+evt.getLocalisation().getPositionDebut());
                    HttpCommunication.RetourLocalisationPr rLoc = MetierLocalisation.getPrAtClic(evt.getLocalisation()
                            .getPositionDebut());
                    evt.getLocalisation().setCommune(rLoc.commune);
                    evt.getLocalisation().setAxe(rLoc.axe);
                    evt.getLocalisation().setPrDebut(GLS.getInt(rLoc.pr));
                    evt.getLocalisation().setAbsPrDebut(
                            GLS.getInt(rLoc.abscissepr));
                    sauvegardeEvenement(evt,
                            termine);

                } catch (Exception e) {
                    Log.e("PrismUtils", "err loc", e);
                }

            }
        }).start();
    }

	/**
	 * Same background resolution with department, direction and travel sense. Scoop is told a
	 * creation is in progress before and finished after, even when resolution fails.
	 */
	public static void localiseEtSauvegarde(final Evenement evt, final boolean termine) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if(ScoopService.getInstance() != null){
                        ScoopService.getInstance().getScoopConnection().notifyEvenetCreationInProgress(true);
                        EvenementManagerFacade evF = (EvenementManagerFacade) EvenementManagerFactory.getInstance(PrismApplication.getContext());
                        evF.setEvenementEnCours(evt);
                    }
                    Log.d("PrismUtils","evt.getLocalisation().getPositionDebut() : "+evt.getLocalisation().getPositionDebut());
                    HttpCommunication.RetourLocalisationPr rLoc = MetierLocalisation.getPrAtClic(evt.getLocalisation()
                            .getPositionDebut());
                    evt.getLocalisation().setCommune(rLoc.commune);
                    evt.getLocalisation().setAxe(rLoc.axe);
                    evt.getLocalisation().setPrDebut(GLS.getInt(rLoc.pr));
                    evt.getLocalisation().setAbsPrDebut(
                            GLS.getInt(rLoc.abscissepr));
                    evt.getLocalisation().setDeptDebut(rLoc.departementpr);
					// The travel sense comes from the live location when shown and known,
					// otherwise 1.
					if (PrismUtils.peutAfficherLocalisationTempsReel() && LocalisationTempsReel.getInstance().getCodeSensPr() != -1){
						evt.getLocalisation().setSensPr(LocalisationTempsReel.getInstance().getCodeSensPr());
					} else {
						evt.getLocalisation().setSensPr(1);
					}

					Direction direction = getDirection(evt.getLocalisation());
					if(direction != null) {
                        int ind = MetierCommun.getIndiceSens(
                                direction.getListeSens(), evt.getLocalisation().getSensPr());
                        evt.getLocalisation().setDirection(direction.getListeSens().get(ind).getLibelle());
                    }else{
                        evt.getLocalisation().setDirection("");
                    }

                    sauvegardeEvenement(evt, termine);

                } catch (Exception e) {
                    Log.e("PrismUtils", "err loc", e);
                }

                if(ScoopService.getInstance() != null){
                    ScoopService.getInstance().getScoopConnection().notifyEvenetCreationInProgress(false);
                }
            }
        }).start();
    }

	/**
	 * Moves the task to the background and hides the content view so the activity stays invisible.
	 */
	public static void passerActiviteInvisible(Activity activity) {
		activity.moveTaskToBack(true); // Permet de forcer le passage de l'activity
		// en arrière-plan
		activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); // Permet
		// d'obtenir une application totalement transparente
		ViewGroup rootView = (ViewGroup) activity
				.findViewById(android.R.id.content); // On récupère la vue
		rootView.setVisibility(View.GONE); // On applique la visibilité "GONE" à la vue, ce qui permet à
		// l'Activity transparente d'être totalement invisible
	}

	/**
	 * Retourner Width de l'écran
	 * @param activity
	 */
	public static int getScreenWidth(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {      // 30
			WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
			Insets insets = windowMetrics.getWindowInsets()
					.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return windowMetrics.getBounds().width() - insets.left - insets.right;
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			return displayMetrics.widthPixels;
		}
	}

	/**
	 * suppression d'une position GPS
	 *
	 * @param capture
	 */
	public static void supprimerCapturePositionGPS(Position capture) {
		supprimerCapturePositionGPS(capture, getModeSuppressionCaptureGpsALaDemande());
	}

	/**
	 * suppression d'une position GPS
	 *
	 * @param capture
	 * @param demandePositions
	 */
	public static void supprimerCapturePositionGPS(final Position capture, boolean demandePositions) {
		// Confirming calls the method again without asking, which deletes.
		if (demandePositions) {
			AlertDialog.Builder build = new AlertDialog.Builder(PrismUtils.getPrismContext());
			build.setTitle(R.string.titreSupprimerCaptureGps);
			build.setMessage(R.string.messageSupprimerCaptureGps);
			build.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							supprimerCapturePositionGPS(capture, false);
						}
					});
			build.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							return;
						}
					});
			build.create();
			PrismUtils.afficherDialog((PrismUtils.getPrismActivity()), (build.create()), 150, 30);
		} else {
			/** On supprime automatiquement **/
			String keyAdelete = null;
			// Finds the capture with the same date; the last match is removed, the label refreshed
			// and a toast shown.
			for (String key : IdentificationControleurFactory.getInstance()
					.getCapturesGPS().keySet()) {
				Position pp = IdentificationControleurFactory.getInstance()
						.getCapturesGPS().get(key);
				if (capture.getDate() == pp.getDate()) {
					keyAdelete = key;
				}
			}
			if (keyAdelete != null) {
				try {
					IdentificationControleurFactory.getInstance()
							.getCapturesGPS().remove(keyAdelete);
					if (PrismAndroidActivity.getInstance() != null) {
						PrismAndroidActivity.getInstance()
								.miseAJourLibelleCaptureGPS();
					}
					Toast toast = Toast.makeText(
							PrismApplication.getContext(),
							R.string.clearposition, Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception err) {
					Log.e("PRISM_UTILS", "", err);
				}
			}
		}
	}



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
						v.setHeight((int) (ConfigurationUI.instanceOf().getDensity() * 140.0));
						v.setWidth(parent.getWidth());
						v.setGravity(Gravity.CENTER);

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

						final Position position = p > 0 ? IdentificationControleurFactory.getInstance().getCapturesGPS()
								.get(localisations[p]) : null;

						evts.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (position != null)
									evts.action(-1, position);
								else
									evts.action(-1, null);
								try {
									dialogInterface.dismiss();
								} catch (Exception e) {
								}
							}
						});

					}
				});

		builder.setCancelable(false);
		afficherDialog(evts, builder.create(), 200, 35);
	}

	/**
	 * Builds "axis - PR+abscissa (commune) ", skipping a PR of "-1": axis "D12", PR 5, abscissa
	 * 300 and commune "X" give "D12 - 5+300 (X) ".
	 */
	public static String toString(HttpCommunication.RetourLocalisationPr localisation) {

		StringBuffer s = new StringBuffer();
		if (localisation != null) {
			if (!GLS.estVide(localisation.axe)) {
				s.append(s.length() > 0 ? " - " : "");
				s.append(localisation.axe);
			}
			if (!(GLS.estVide(localisation.pr)) && !localisation.pr.equals("-1")) {
				s.append(s.length() > 0 ? " - " : "").append(localisation.pr)
						.append("+").append(localisation.abscissepr);
			}
			if (!(GLS.estVide(localisation.commune)))
				s.append(" (" + localisation.commune + ") ");
		}

		return s.toString();
	}

	/**
	 * Returns false and shows the warning when creation while driving is forbidden.
	 */
	public static boolean dialogPeutCreerDesEvenementsEnRoulant() {
		if (!peutCreerDesEvenementsEnRoulant()) {
			afficherDialogInterdictionSaisieEnRoulant();
			return false;
		}
		return true;
	}

	/**
	 * True when a nearby same-nature dialog was shown, letting the caller stop its own creation.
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
		return peutSaisirEnRoulant() || !estEnTrainDeRouler();
	}

	public static boolean isSQLBarreauVHEnable() {
		return ConfigurationControleurFactory.getInstance().isSQLiteBarreauVHEnabled();
	}

	/**
	 * Version file of the VH bar database for the road zone; "" when absent.
	 */
	public static String getSQLBarreauVersion() {
		PrismApplication.getContext();

		String sqlVersion = "";
		try {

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

	/**
	 * The databases folder is derived from the files folder's parent: ".../app/files" gives
	 * ".../app/databases/".
	 */
	public static String getSQLBarreauVersion(Context context) {
		PrismApplication.getContext();

		String dirPath = context.getFilesDir().getPath();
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
		return IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.minVersionSQLBarreauVH");

	}

	public static boolean isBarreauxVHTestCCHMax() {
		return getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.cch.max"), true);

	}

	public static boolean isBarreauxVHForceMiseAJourDate() {
		return getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.cch.forceupdate"), true);
	}

	public static boolean isBarreauxVHForceMiseAJourReferentiel() {
		return getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.SQLBarreauVH.forceupdate"),false);

	}

	public static boolean isSchemaRoutierForceMiseAJourReferentiel() {
		return getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("schemaRoutier.SQLSR.forceupdate"), false);

	}

	public static boolean isAffichageBarreauVHCarto() {
		String barreaux = IdentificationControleurFactory.getInstance().getConfigurationMap().get("barreauvh.affiche");
		return getBoolean(barreaux, false);
	}

	public static boolean quitterAutoApresFinIntervention() {
		return getBooleanConfig("mce.intervention.autoexit", true);
	}
	
	public static boolean peutAfficherBarreauxVHCarto() {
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
		return IdentificationControleurFactory.getInstance().getConfigurationMap().get("bassinorage.minVersion");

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
	
	
	/**
	 * Deep copy so the "none" entries added here never enter the shared data. "None" is put first
	 * in each non-empty point list, each tunnel with tubes and the tunnel list.
	 */
	public static List<Tunnel> getTunnelsPourListe() {
		List<Tunnel> result = DeepCopy.copy(getTunnels());
		for (Tunnel tun : result) {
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
		if (saisieParamDebutService)
			saisieParamDebutService = !IdentificationControleurFactory.getInstance().isSaisieParametresPatrouillePriseService();
		
		if(saisieParamDebutService ) 
			lstParametresPat.addAll(getParametresPatrouillePriseService());
		
		//On écarte les paramètres de la liste qui sont des champs d'action
		for(ParametrePatrouille patrouille : lstParametresPat) {
			if(!getParametresActionInterventions().containsKey(patrouille.getNom()))
				lstResult.add(patrouille); 
		}
		
		return lstResult;
	}
	
	

	/**
	 * Retourne uniquement les paramètres optionnels d'un module (pas les paramètres debut et fin service)
	 */
	public static List<ParametrePatrouille> getParametresPatrouilleOptionnels() {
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
	
	/**
	 * Copy of the found parameter renamed "<config name>-<found name>": "a" and "b" give "a-b".
	 */
	public static ParametrePatrouille getParametrePatrouilleDynamique(ParametrePatrouille parPatConstanteConfig, ParametrePatrouille parPatTmp) {
		if(parPatConstanteConfig != null && parPatTmp != null) {
			ParametrePatrouille parPat = DeepCopy.copy(parPatTmp);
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
		return !GLS.estVide(getParametresPatrouille(5, TypeSaisie.PRISE_SERVICE, "dateDeclenchementEvenement")); 
	}
	
	/**
	 * Retourne uniquement la liste des paramètres de patrouilles liés à un module (pas de dynamiques)
	 * pour une saisie spécifique définie par le champ type de saisie
	 */
	public static List<ParametrePatrouille> getParametresPatrouille(int module, TypeSaisie typeSaisie) {
		return getParametresPatrouille(module, typeSaisie, null);
	}
	
	/**
	 * Keeps parameters of the module or of module -1, matching the name and entry type when given.
	 * A "ras" parameter is dropped once the user has modified an event.
	 */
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
		return parametresList;
	}
	
	
	
	/**
	 * Directions by axis; empty when missing.
	 */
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
		return directionByAxe == null ? new HashMap<String, List<Direction>>() : directionByAxe;
	}

	
	public static Direction getDirection(ValeurChampLocalisation val) {
		String axe = val.getAxe();
		int pr = val.getPrDebut();
		int abs = val.getAbsPrDebut();
		return getDirection(axe, pr, abs);
	}

	/**
	 * Among the axis's directions with a start PR, the last containing the PR wins; otherwise the
	 * last without a start PR; otherwise the "*" axis. Without PR the first direction is taken. An
	 * unknown axis also uses "*".
	 */
	public static Direction getDirection(String axe, int pr, int abs) {
		if (!GLS.estVide(axe)) {
			List<Direction> directions = getDirections().get(axe);
			if (!GLS.estVide(directions)) {
				if (pr != -1 || abs != -1) {
					Direction d = null;
					Direction dsuppl = null;
					for (Direction dir : directions) {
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



	/**
	 * Fills category and traffic from the troncon lists of the axis; missing data gives "".
	 */
	public static void remplirCaracteristiques(Map<String, Map<String, List<Troncon>>> infosZones, ValeurChampLocalisation valeurChampLoc) {

		if (infosZones.containsKey("categorie")) {
			List<Troncon> listeTroncons = infosZones.get("categorie").get(valeurChampLoc.getAxe());
			if (listeTroncons != null && !listeTroncons.isEmpty()) {
				valeurChampLoc.setCategorie(getCaracteristiqueLocalisation(listeTroncons, valeurChampLoc.getPrDebut(), valeurChampLoc.getAbsPrDebut()));
			} else {
				valeurChampLoc.setCategorie("");
			}
		} else {
			valeurChampLoc.setCategorie("");
		}
		if (infosZones.containsKey("trafic")) {
			List<Troncon> listeTroncons = infosZones.get("trafic").get(valeurChampLoc.getAxe());
			if (listeTroncons != null && !listeTroncons.isEmpty()) {
				valeurChampLoc.setTrafic(getCaracteristiqueLocalisation(listeTroncons, valeurChampLoc.getPrDebut(), valeurChampLoc.getAbsPrDebut()));
			} else {
				valeurChampLoc.setTrafic("");
			}
		} else {
			valeurChampLoc.setTrafic("");
		}
	}


	/**
	 * First troncon containing the PR gives its classification; "" when none matches. The list
	 * must not be empty.
	 */
	public static String getCaracteristiqueLocalisation(List<Troncon> listeTroncons, int pr, int absPr) {
		boolean trouve = false;
		int i = 0;
		String caracteristique = "";
		boolean fini = false;
		while (!trouve && !fini) {
			Troncon troncon = listeTroncons.get(i++);
			if (contient(troncon, pr, absPr)) {
				trouve = true;
				caracteristique = troncon.getClassification();
			} else {
				fini = i == listeTroncons.size();
			}
		}
		return caracteristique;
	}


	/**
	 * Inclusive on both ends: for 10+0 to 12+0, both 12+0 and 11+500 are contained.
	 */
	public static boolean contient(Troncon troncon, int pr, int absPr) {
		int prDebut = troncon.getPrDebut();
		int absPrDebut = troncon.getAbscissePrDebut();
		int prFin = troncon.getPrFin();
		int absPrFin = troncon.getAbscissePrFin();
		LocalisantPr locPr = new LocalisantPr(pr, absPr);
		LocalisantPr trDebut = new LocalisantPr(prDebut, absPrDebut);
		LocalisantPr trFin = new LocalisantPr(prFin, absPrFin);
		boolean infTousLocDebut = locPr.equals(trDebut, true);
		boolean infTousLocFin = locPr.equals(trFin, true);
		if (infTousLocDebut || infTousLocFin) {
			return true;
		}
		if (locPr.estApres(trDebut) && locPr.estAvant(trFin)) {
			return true;
		}
		return false;
	}

	/**
	 * True when year, month and day are all non-negative and setting them on a calendar raises no
	 * exception.
	 */
	public static boolean isDateValide(ChampDate champDate) {
		if(champDate != null && champDate.getAnnee() > -1&& champDate.getMois() > -1 && champDate.getJour() > -1) {
			Calendar calendar = GregorianCalendar.getInstance();
			try {
				calendar.set(champDate.getAnnee(), champDate.getMois(), champDate.getJour());
				return true;
			} catch (Exception exception){
				PrismLogs.log("erreur date "+champDate.getNom()+" - "+champDate.getAnnee()+"-"+champDate.getMois()+"-"+champDate.getJour(), exception);
			}
		}
		return false;
	}

	/**
	 * Application context when Scoop is active and connected, otherwise the main activity, which
	 * may be null.
	 */
	public static Context getPrismContext() {
		Context applicationContext=null;
		if(ConfigurationControleurFactory.getInstance().isScoopActive()&&ScoopService.getInstance()!=null&&ScoopService.getInstance().getScoopConnection()!=null) {
			applicationContext= PrismApplication.getContext();
		} else {
			applicationContext= PrismAndroidActivity.getInstance();
		}
		return applicationContext;
	}

	public static Activity getPrismActivity() {
		if(ConfigurationControleurFactory.getInstance().isScoopActive()&&ScoopService.getInstance()!=null&&ScoopService.getInstance().getScoopConnection()!=null) {
			if(PrismAndroidActivity.getInstance()==null) {
				Log.e("PRISM_UTILS", "ERR PRISM ACT NULL");
				return null;
			}else{
				return PrismAndroidActivity.getInstance();
			}
		} else {
			return PrismAndroidActivity.getInstance();
		}
	}


	/**
	 * Logs folder under the app's external files directory, created if needed.
	 */
	public static String getCheminLogs() {
		String cheminLogs= Objects.requireNonNull(getPrismContext().getExternalFilesDir(null)).getAbsolutePath().concat("/prism/logs/");
		new File(cheminLogs).mkdirs();
		return cheminLogs;
	}
	public static String getCheminPreinit() {

		String cheminLogs= Objects.requireNonNull(getPrismContext().getExternalFilesDir(null)).getAbsolutePath().concat("/prism/preinit");
		new File(cheminLogs).mkdirs();
		Log.d("PrismHttpCommunication", "preinit path: "+cheminLogs);
		return cheminLogs;
	}


	/**
	 * Requests location permissions one by one.
	 */
	public static void requestPermissions(Activity context) {
		requestPermission(context, "android.permission.ACCESS_COARSE_LOCATION", 0);
		requestPermission(context, "android.permission.ACCESS_FINE_LOCATION", 1);
	}

	public static boolean checkPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context,
				permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean checkPermissionGPS(Context context) {
		return checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") && checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
	}

	/**
	 * Asks only when the permission is missing and no rationale should be shown; otherwise nothing
	 * is requested.
	 */
	public static void requestPermission(Activity activity, String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) { // Request permission if it has not been granted
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
			}
		}
	}

	/**
	 * Yes restarts the app and no quits it.
	 */
	public static void alertePermissions(Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.titrePermissions)
				.setMessage(R.string.libellePermissions)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						PrismAndroidActivity.getInstance().restart();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PrismAndroidActivity.getInstance().quitter();
					}

				});
		AlertDialog reqDialog = builder.create();
		afficherDialog(context, reqDialog, 250, 25);
	}

	public static boolean peutInstallerApk() {
		return true;
	}

	/**
	 * From Android 10 the app's external files directory, before that the shared storage root.
	 */
	public static String getCheminStockageSystem() {
		String chemin;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            chemin = PrismApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
        } else {
            chemin = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
		return chemin;
	}

	/**
	 * Opens the package installer on the APK copied into the app's external files directory. From
	 * Android 7 a FileProvider URI with read and write grants is used, before that a file URI.
	 */
	public static void installApk(Context context, File apkFile) {
		if (peutInstallerApk()) {
			try {
				String filePath = Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + apkFile.getName();
				File file = new File(filePath);
				Intent intent = new Intent(Intent.ACTION_VIEW);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

					Uri apkUri = FileProvider.getUriForFile(context, PROVIDER, file);

					intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
					List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						context.grantUriPermission(context.getApplicationContext().getPackageName()+".provider", apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}else {
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Uri uriFromFile(Context context, File file){
		return Uri.fromFile(file);
	}

	public static boolean isSQLSchemaRoutierEnable() {
		return ConfigurationControleurFactory.getInstance().isSQLiteSchemaRoutierEnabled();
	}

	public static String getSQLSchemaRoutierVersion() {
		String version = "";
		String prefixPath = getCheminStockageSystem() + File.separator + "carto/";
		try{
			String zoneSchemaRoutier = ConfigurationControleurFactory.getInstance().getZoneRoutiere();
			String cheminSchemaRoutier = prefixPath + "schema_routier_" + zoneSchemaRoutier + ".ver";
			File fichierVersion = new File(cheminSchemaRoutier);
			if(fichierVersion.exists()){
				BufferedReader brVersion = new BufferedReader(new FileReader(cheminSchemaRoutier));
				try{
					version = brVersion.readLine();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return version;
	}

	public static String getVersionSQLSchemaRoutierMin() {
		return IdentificationControleurFactory.getInstance().getConfigurationMap().get("schemaRoutier.minVersionSQLSchemaRoutier");
	}
	/**
	 * Indique si la photo doit être horodatée.
	 *
	 * @return true si la photo doit être horodatée, false sinon.
	 */
	public static boolean isPhotoAvecDate() {
		return ConfigurationControleurFactory.getInstance().isPhotoAvecDate();
	}
	/**
	 * Indique si les coordonnées XY doivent être incrustées sur la photo.
	 *
	 * @return true si les coordonnées XY doivent être incrustées, false sinon.
	 */
	public static boolean isPhotoAvecXY() {
		return getBooleanConfig("photo.xyIncruste", false);
	}
	/**
	 * Indique si le PR doit être incrusté sur la photo.
	 *
	 * @return true si le PR doit être incrusté, false sinon.
	 */
	public static boolean isPhotoAvecPr() {
		return getBooleanConfig("photo.prIncruste", false);
	}
	public static boolean estServerWMSAvailable() {
		return ConfigurationControleurFactory.getInstance().isServerWMSAvailable();
	}

	public static boolean estServerWMSBase() {
		return ConfigurationControleurFactory.getInstance().estServerWMSBase();
	}


	/**
	 * La nouvelle carto vectorielle se reconnaît à la présence de la table zonecommune_bounds_localisation.
	 */
	public static boolean estAncienneCarto() {
		if (estNouvelleCarto == null) {
			try {
				File databaseName = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + PrismUtils.getCartoVectorielleVersion());
				SQLiteDatabase cartoVectSQLite = SQLiteDatabase.openDatabase(databaseName.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				try {
					String nouvelle = "PRAGMA table_info(zonecommune_bounds_localisation);";
					Cursor cursorNouvelle = cartoVectSQLite.rawQuery(nouvelle, new String[]{});
					estNouvelleCarto = cursorNouvelle.moveToFirst();
					cursorNouvelle.close();
					nouvelleCartoInitialisee = true;
				} catch (Exception e) {
					Log.d("PRISM_UTILS", "", e);
				}
			} catch (Exception e) {
				Log.e("PRISM_UTILS", "", e);
			}
		}
		boolean ancienneCarto = false;
		if (estNouvelleCarto != null) {
			ancienneCarto = !estNouvelleCarto;
		} else {
			ancienneCarto = nouvelleCartoInitialisee;
		}
		return ancienneCarto;
	}

	public static boolean aListeAlignementGauche() {
		return getBooleanConfig("mce.liste.alignement.gauche", false);
	}

	public static boolean aSchemaRoutierWMS() {
		return ConfigurationControleurFactory.getInstance().aSchemaRoutierWMS();
	}

	public static String getServeurWMSPrism() {
		return ConfigurationControleurFactory.getInstance().getServeurWMSPrism();
	}
	public static String getServeurWMSPrismMap() { return ConfigurationControleurFactory.getInstance().getServeurWMSPrismMap(); }

	public static boolean utiliserBoutonsRetourEnregistrerCloturer() {
		return MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.utiliserBoutonsRetourEnregistrerCloturer"), false);
	}

	public static boolean estModuleMetierFauchage() {
		ModuleMetier module = IdentificationControleurFactory.getInstance().getModuleMetier();
		return module != null && module.getCode() == 3;
	}

	public static int getZoomLevel() {
		return getInt("mce.zoom.level", 12);
	}

	public static String getSuffixeApk() {
		return getString("environnement.apk.suffixe", "");
	}

	public static int getZoomLevelMax() {
		return getInt("mce.zoom.level.max", 25);
	}

	public static int getZoomLevelMin() {
		return getInt("mce.zoom.level.min", 1);
	}

	public static int getZoomPrLevel() {
		return getInt("mce.zoom.pr.level", 12);
	}

	public static int getZoomClass2Level() {
		return getInt("mce.zoom.class2.level", 1);
	}

	public static int getZoomPloLevel() {
		return getInt("mce.zoom.plo.level", 10);
	}

	public static int getZoomEvtsLevel() {
		return getInt("mce.zoom.evts.level", 14);
	}

	public static boolean estEnvoiAutoBarreauVH() {
		return getBooleanConfig("mce.vh.envoiAuto", true);
	}

	/**
	 * Codes of the modules inheriting from the given code.
	 */
	public static ArrayList<Integer> listeModuleMetierFils(int code) {
		ArrayList<Integer> listeCode = new ArrayList<>();
		for (ModuleMetier moduleMetier : IdentificationControleurFactory.getInstance().getModulesMetier()) {
			if (moduleMetier.getModuleHerite() == code) {
				listeCode.add(moduleMetier.getCode());
			}
		}
		return listeCode;
	}

	public static void initialisationZonesSensiblesValidees(Map<String, Long> zonesSensiblesValidees) {
	}

	/**
	 * Percentage of the maximum, default 90; 0 or less gives -1.
	 */
	public static int getVolumeSonoreAlerteZoneFauchaget(int valeurMax) {
		int volumeConfig = getInt("mce.alerte.zone_fauchage.volume", 90);
		if(volumeConfig <= 0) return -1;
		else if(volumeConfig >= 100) return valeurMax;
		else {
			return valeurMax * volumeConfig / 100;
		}
	}

	/**
	 * Virtual nature holding only a position, used to open creation at a map point.
	 */
	public static Nature getNatureLoc(float x, float y) {
		Nature natureVirtuel = new Nature();
		natureVirtuel.setDescription(new ChampDropListe("description"));
		natureVirtuel.setLocalisation(new ChampLocalisation());
		natureVirtuel.setChamps(new ArrayList<>());
		ValeurChampLocalisation valeurChampLocalisation = natureVirtuel.getLocalisation().getValeurChamp();
		Position position = new Position();
		position.setX(x);
		position.setY(y);
		valeurChampLocalisation.setPositionDebut(position);
		valeurChampLocalisation.setX( new float[] { position.getX() } );
		valeurChampLocalisation.setY(new float[] { position.getY() });
		return natureVirtuel;
	}
	
	/**
	 * Offers actions for a long tap; the create action opens creation at the chosen localisation
	 * as a map click.
	 */
	public static void afficherCreerEvenementLongTap(final Activity context, final double x, final double y, final List<HttpCommunication.RetourLocalisationPr> locs) {
    	if(dialogPeutCreerDesEvenementsEnRoulant())
		{
			final EvenementContextMenuListAdapter adapter = new EvenementContextMenuListAdapter(context, locs);
			if( adapter.getCount() > 0 ){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						final MenuListAdapter.MenuItem menuItemListAdapter = (MenuListAdapter.MenuItem) adapter.getItem(item);
						if( menuItemListAdapter.action == R.id.menuItemCreerEvt ){
							HttpCommunication.RetourLocalisationPr locPr = locs.get(item);
							Nature nature = getNatureLoc(locPr);
							ajouterEvenement(context, null, nature, null, false, true );
						} else {
							new RuntimeException("bad menu !");
						}
					}
				});
				afficherDialog(builder);
			}
		}
	}

	public static void afficherCreerEvenementTapAuto(final Activity context, final double y, final double x, final HttpCommunication.RetourLocalisationPr retourloc) {
    			Nature nature;
    			if(retourloc != null) {
					nature = getNatureLoc(retourloc);
				} else {
					float fx = (float)x;
					float fy = (float)y;
					nature = getNatureLoc(fx,fy);
				}
				ajouterEvenement(context, null, nature, null, false, true );
	}

	/**
	 * Virtual nature filled from a lookup result, including voie, department, travel sense and
	 * direction label as in localiseEtSauvegarde.
	 */
	public static Nature getNatureLoc(HttpCommunication.RetourLocalisationPr retourloc) {
		Nature natureVirtuel = new Nature();
		natureVirtuel.setDescription(new ChampDropListe("description"));
		natureVirtuel.setLocalisation(new ChampLocalisation());
		natureVirtuel.setChamps(new ArrayList<>());
		ValeurChampLocalisation valeurChampLocalisation = natureVirtuel.getLocalisation().getValeurChamp();
		Position position = new Position();
		position.setX(Float.parseFloat(retourloc.x));
		position.setY(Float.parseFloat(retourloc.y));
		valeurChampLocalisation.setX(new float[] { position.getX() });
		valeurChampLocalisation.setY(new float[] { position.getY() });
		valeurChampLocalisation.setPositionDebut(position);
		valeurChampLocalisation.setCommune(retourloc.commune);
		valeurChampLocalisation.setAxe(retourloc.axe);
		valeurChampLocalisation.setComplementLocalisation(retourloc.complement);
		valeurChampLocalisation.setPrDebut(GLS.getInt(retourloc.pr));
		valeurChampLocalisation.setAbsPrDebut(GLS.getInt(retourloc.abscissepr));
		valeurChampLocalisation.setVoie(retourloc.couche);
		valeurChampLocalisation.setDeptDebut(retourloc.departementpr);
		if(peutAfficherLocalisationTempsReel() && LocalisationTempsReel.getInstance().getCodeSensPr() != -1) {
			valeurChampLocalisation.setSensPr(LocalisationTempsReel.getInstance().getCodeSensPr());
		} else {
			valeurChampLocalisation.setSensPr(1);
		}
		Direction direction = PrismUtils.getDirection(valeurChampLocalisation);
		if (direction != null) {
			int indiceSens = MetierCommun.getIndiceSens(direction.getListeSens(), valeurChampLocalisation.getSensPr());
			valeurChampLocalisation.setDirection(direction.getListeSens().get(indiceSens).getLibelle());
		} else {
			valeurChampLocalisation.setDirection("");
		}
		return natureVirtuel;
	}

	public static boolean aAffichageDistanceZoneFauchage() {
		return getBooleanConfig("mce.fauchage.zone.distance", false);
	}

	public static Map<String, List<PrismActionOnChange>> getListePrismActionOnChange(Champ champ) {
		return champ != null && champ.getNom() != null ? getListePrismActionOnChange(champ.getNom()) : null;
	}

	/**
	 * Groups the field's actions by trigger value in a sorted map; null when there are none.
	 */
	public static Map<String, List<PrismActionOnChange>> getListePrismActionOnChange(String nomChamp) {
		if(nomChamp != null) {
			List<PrismAction> actions = MetierCommun.getPrismActionsOnChange(nomChamp, getListePrismActions());
			if (!GLS.estVide(actions)) {
				Map<String, List<PrismActionOnChange>> prismActionOnChanges = new TreeMap<>();
				for (PrismAction prismAction : actions) {
					PrismActionOnChange prismActionOnChange = PrismActionOnChange.parse(prismAction);
					if(!prismActionOnChanges.containsKey(prismActionOnChange.getValeurDeclencheur()))
						prismActionOnChanges.put(prismActionOnChange.getValeurDeclencheur(), new ArrayList<>());
					prismActionOnChanges.get(prismActionOnChange.getValeurDeclencheur()).add(prismActionOnChange);
				}
				return prismActionOnChanges;
			}
		}
		return null;
	}

	public static List<PrismActionOnChange> getListePrismActionOnChangeForValue(String valeurChamp) {
		List<PrismAction> actions = MetierCommun.getPrismActionsOnChange(valeurChamp, getListePrismActions());
		if (!GLS.estVide(actions)) {
			List<PrismActionOnChange> prismActionOnChanges = new ArrayList<>();
			for (PrismAction prismAction : actions) {
				PrismActionOnChange prismActionOnChange = PrismActionOnChange.parse(prismAction);
				prismActionOnChanges.add(prismActionOnChange);
			}
			return prismActionOnChanges;
		}
		return null;
	}

	/**
	 * Adds the immutable flag, which Android 12 and later require when a PendingIntent is created.
	 */
	public static int getPendingIntentFlags(int flags) {
		return flags | PendingIntent.FLAG_IMMUTABLE;
	}

}
