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

public class PrismUtils implements ConstantesPrismCommun{
	private static final String TAG = PrismUtils.class.getSimpleName();
	public static final String PROVIDER = "com.normetec.prismandroid.cd27.recette".concat(".provider");
	public static final String PACKAGE_PRISM = "com.normetec.prismandroid";

	private static final String LOGCAT_TAG = "PRISM_UTILS";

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
	private static final int MAX_ATTENTE_RESEAU_HORS_CONNEXION = 600;
	private static final int TEMPS_MAX_ATTENTE_HORSCONNEXION = 1800;
	private static final int MAX_ATTENTE_RESEAU_CONNEXION = 30;

	static Boolean estNouvelleCarto = null;
	static boolean nouvelleCartoInitialisee = false;

	public static int getTempsMaximumAttenteConnexion() {

		if (ConfigurationControleurFactory.getInstance().isHorsConnexion() && !AndroidUtils.estConnecte()) {
			return MAX_ATTENTE_RESEAU_HORS_CONNEXION;
		}

		return MAX_ATTENTE_RESEAU_CONNEXION;
	}

	public static boolean estEnPaysage() {
		return getPrismContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static Drawable getNatureImage(Evenement evt, int largeurMax, int hauteurMax) {
		final Nature nat = IdentificationControleurFactory.getInstance().natureForCode(
			evt.getValeurNature().getCode());


		Bitmap bitmap = (Bitmap)RessourcesControleurFactory.getInstance().getNatureImage(nat);
		// Any negative largeurMax skips scaling and returns the bitmap at its stored size;
		// hauteurMax is only read when largeurMax is -1 or more.
		if (largeurMax > -1) {
			// Scale factor is the smaller of the two ratios so the image fits both bounds and
			// keeps its aspect; e.g. a 200x100 bitmap with max 100x100 gives ratios 0.5 and 1.0,
			// so it becomes 100x50.
			double ratioW = (double)(largeurMax) / bitmap.getWidth();
			double ratioH = (double)(hauteurMax) / bitmap.getHeight();
			double ratio = Math.min(ratioW, ratioH);
			// Sizes are truncated by the int cast, so a very small ratio can yield a zero width or
			// height, which createScaledBitmap rejects.
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * ratio), (int)(bitmap.getHeight() * ratio), true);
		}

		return new BitmapDrawable(PrismAndroidActivity.getInstance().getResources(), bitmap);
	}

	public static void afficherClavier(Activity act, EditText _edt, boolean afficher) {
		final InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			if (afficher) {
				_edt.requestFocus();
				// The window token is taken from whatever view currently has focus after
				// requestFocus; if none has it, getCurrentFocus returns null and the throwable is
				// only logged.
				imm.toggleSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			} else {
				imm.hideSoftInputFromWindow(_edt.getWindowToken(), 0);
				_edt.clearFocus();
			}
		} catch (Throwable ex) {
			Log.e(LOGCAT_TAG, "err effiche clavier", ex);
		}
	}


	public static String getLibelleLocalisation(Evenement evenement) {
		return getLibelleLocalisation(evenement, true);
	}

	public static boolean estAxeRenseigne(String axe) {
		// The localised "no axis" label counts as not filled in, just like an empty value.
		return !MetierCommun.estVide(axe) && !MetierCommun.estEgal(axe, getString(R.string.aucunaxe)); 
	}

	/**
	 * True only when the event's road matches a configured road of its nature that has at least
	 * one primary layer recognised as a ramp layer.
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

		// On a ramp the complement replaces the axis and the PR is hidden, but only when the axis
		// is a SIG road name and a complement exists; otherwise the axis is shown with its PR.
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
		// A PrDebut of -1 means no PR; e.g. PR 12 and abscissa 350 render as " (PR12+350)".
		if (affichePr && localisation.getPrDebut() != -1) {
			libelle.append(" (PR").append(localisation.getPrDebut()).append("+").append(localisation.getAbsPrDebut() + ")");
		}

		return libelle.toString();
	}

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
			// The buffer already holds the nature or operation label plus a space, so this test is
			// always true and the " / " separator is always used before the commune.
			if (!GLS.estVide(libelle.toString())) {
				libelle.append(" / ").append(localisation.getCommune());
			} else {
				libelle.append(localisation.getCommune());
			}

		}

		if (localisation.getPrDebut() != -1) {
			libelle.append(" PR").append(localisation.getPrDebut()).append("+").append(localisation.getAbsPrDebut());
		}

		return libelle.toString();
	}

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

	public static boolean aAuMoinsUneInterventionRecente(boolean aavecHistorique) {

		final List<EvenementAvecDistance> evenementsRecents = getInterventionsEnCours(true, aavecHistorique);

		return evenementsRecents != null && evenementsRecents.size() > 0;
	}

	public static void ajouterClavierFermetureTouchListener(final Activity act, final View layout) {

		try {
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager imm = (InputMethodManager) act.getSystemService(
						Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
					// Returning false leaves the touch unconsumed so the layout and its children
					// still receive the event.
					return false;
				}

			});
		} catch(Exception ex) {
			Log.e("Clavier ",  "", ex);
		}
	}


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


	public static void depublieEvenement(Evenement evenement) {
		// Without a logged-in user nothing is changed or saved; the event is left untouched.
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

		// A null user is never an LDAP user; otherwise this is a plain equality test on the stored
		// hash marker.
		if (utilisateur != null) {
			// Hash marqueur des utilisateurs authentifiés par LDAP
			return GLS.egal(utilisateur.getPasswordHash(), "0a37247a66a73cc93bbbde989ad2f5d4e9dea9ea");
		}
		return false;

	}

	public static String getIdMaincourante() {
		if (IdentificationControleurFactory.getInstance().getMainCourrante() != null) {
			return IdentificationControleurFactory.getInstance().getMainCourrante().getId();
		}

		return null;

	}

	public static Utilisateur getUtilisateur(String code) {
		int indice = MetierCommun.getIndiceObjetListe(IdentificationControleurFactory.getInstance().getUtilisateurs(), code);

		// Returns null when no user with this code is in the identification list.
		if (indice > -1) {
			return (Utilisateur) IdentificationControleurFactory.getInstance().getUtilisateurs().get(indice);
		}

		return null;
	}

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

	public static void terminerEvenement(Evenement evenement) {
		if (IdentificationControleurFactory.getInstance().getUtilisateur() != null) {

			// The event is always marked handled, but only closed if the profile allows it; the
			// end date is set either way.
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

			// Related Scoop events are removed only after the local save and only when the Scoop
			// service exists.
			if (ScoopService.getInstance() != null) {
				ScoopService.getInstance().getScoopConnection().removeMetierEvents(evenement.getIdReference());
			}


		} else {
			Log.e(TAG, "Impossible de TerminerEvenement Utilisateur null");
		}
	}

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
					final TextView titulaire = (TextView) view.findViewById(android.R.id.text1); 

					// Rows are rebuilt from the same list the click handler indexes, so position
					// and which refer to the same element.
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
						miseAJourEvenementInterventionEnCours(evenementsRecents.get(which).e);
						context.miseAjourInterventionEnCours(evenementsRecents.get(which).e, guider, true);

						dialog.dismiss();
					}
				});
			// The dialog cannot be dismissed by back or outside touch, so the user must pick an
			// intervention or cancel.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling reopens the origin choice only when automatic triggering is
						// configured as an intervention action.
						if (aActionIntervention("saisieDeclenchementAutomatique")) {
							context.choixProvenance(false, false);
						}
						dialog.dismiss();

					}
				});

			afficherDialog(context, builder, 250);

			return true;
		}

		return false;
	}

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

				// The adapter gets the built dialog so it can act on it from its rows; this
				// requires create to have succeeded first.
				adapter.setMainDialog(am);

				try {
					afficherDialog(context, am, 350, 20, 20, 20);
				} catch(Throwable t) {
				}

				// Returns true once the dialog is created even if showing it failed, since display
				// errors are swallowed.
				return true;
			}
		}

		return false;
	}

	public static boolean estErreurCartoSpatialLite() {
		boolean erreurCarto = false;
		try {
			final Version actuelle = new Version(getApplicationVersion());
			Version maxVersion = new Version(5, 5, 0);

			// Flags an error when the old mapping is still in use on application version 5.5.0 or
			// later; a version that fails to parse yields false.
			if (estAncienneCarto() && actuelle.estSuperieureOuEgale(maxVersion)) {
				erreurCarto = true;
			}
		} catch(Exception ex) {
		}
		return erreurCarto;
	}

	public static String getTempsMaximumAttenteConnexionDescription() {
		return getTempsMaximumAttenteConnexionDescription(getTempsMaximumAttenteConnexion());
	}

	/**
	 * Null or non-directory paths do nothing; directories are never deleted, even once emptied.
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

								// The cutoff is recomputed for each file, so files late in a long
								// sweep are judged against a slightly later instant; with
								// nombreJours = 7 anything last modified more than seven days
								// before now is removed.
								final Calendar jours = Calendar.getInstance();
								jours.add(Calendar.DAY_OF_YEAR, nombreJours * -1);

								Date lastModDate = new Date(file.lastModified());
								if (lastModDate.before(jours.getTime())) {

									try {
										// delete reports failure by returning false rather than
										// throwing, so an undeleted file is left silently in
										// place.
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

	public static ArrayList<File> getAllFilesInDir(File dir)
	{
		if (dir == null) {
			return null;
		}

		ArrayList<File> files = new ArrayList<File>();
		// Uses an explicit stack instead of recursion so deep trees cannot overflow the call
		// stack; only regular files are collected, directories themselves are never returned.
		Stack<File> stack = new Stack<File>();
		stack.clear();
		stack.push(dir);
		while(!stack.isEmpty())
		{
			File child = stack.pop();
			final File[] childrenSet = child.listFiles();
			// listFiles returns null for an unreadable path or a non-directory, so this loop
			// throws on such an entry; deleteOldFiles catches that as a Throwable and stops the
			// whole sweep.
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

	public static boolean aActionIntervention(String action) {
		return MetierCommun.getIndiceObjetListe(ConfigurationControleurFactory.getInstance().getActionsIntervention(), action) > -1;
	}

	public static boolean aActionInterventionChampsImportants() {
		return aActionIntervention("champsImportants");
	}

	public static List<String> getChampsImportantsInterventionDefaut() {
		return getListeConfig("actionsIntervention".concat(".").concat("champsImportants"), Collections.EMPTY_LIST);
	}

	public static List<String> getChampsImportantsIntervention(Nature nature) {
		if (nature != null) {
			// Per-nature key is "actionsIntervention.champsImportants.<code>", falling back to the
			// default list, then to an empty list.
			return getListeConfig("actionsIntervention".concat(".").concat("champsImportants").concat(".").concat(nature.getCode()), getChampsImportantsInterventionDefaut());
		}

		return getChampsImportantsInterventionDefaut();
	}

	public static boolean aAucuneActionIntervention() {
		final String[] actions = ConfigurationControleurFactory.getInstance().getActionsIntervention();
		// A single empty entry is treated like no actions at all.
		return GLS.estVide(actions) || (actions.length == 1 && GLS.estVide(actions[0])); 
	}

	public static int getEtatIntervention() {
		return GLS.getInt(IdentificationControleurFactory.getInstance().getActionsInterventions().get("etatIntervention"), -1);
	}

	public static boolean estInterventionTerminee() {
		// States above 4 count as finished; a missing state gives -1 and so not finished.
		return getEtatIntervention() > 4;
	}

	public static boolean aActionMenu(String action) {
		return MetierCommun.getIndiceObjetListe(ConfigurationControleurFactory.getInstance().getActionsMenuPrism(), action) > -1;
	}

	public static boolean aActionSalage() {
		// Action codes come from the "mce.esh.actions" setting, or the default constant when it is
		// absent.
		return MetierCommun.getIndiceObjetListe(getTableauString(getString("mce.esh.actions", null), CONFIG_MCE_ESH_ACTIONS_DEFAUT), "SAL") > -1;
	}

	public static boolean aActionDeneigement() {
		return MetierCommun.getIndiceObjetListe(getTableauString(getString("mce.esh.actions", null), CONFIG_MCE_ESH_ACTIONS_DEFAUT), "DEN") > -1;
	}

	public static String[] getParametragePatrouille() {
		return getTableauString((String)IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.parametrePatrouille"), null);
	}




}
