/*
 * Runs an ActionEnCours once, after a short delay, and blocks a repeat trigger while it waits. The
 * static lancer checks and sets the action's in-progress flag, disables the triggering view, then
 * builds an instance whose lancer shows a toast and schedules a Timer. When the timer fires,
 * action(numAction, tagAction) runs on the UI thread if the context is an Activity, otherwise on
 * the timer thread. A finally block then re-enables the view, cancels the timer and calls
 * setActionTerminee. The other static methods are shortcuts that pick the message, toast duration,
 * delay and tag, or build the matching ActionEnCours subclass, before delegating.
 */
package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.vue.MiseAJourLocalisationTempReelActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursCreationEvenement;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursModificationEvenement;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ActionUtils {
	/**
	 * Toast.LENGTH_LONG; the shortcuts that pass 0 get Toast.LENGTH_SHORT instead, whose value is
	 * 0.
	 */
	private static final int DURATION_DEFAUT = Toast.LENGTH_LONG;

	private Context context;
	/**
	 * Shared with the caller: the static lancer sets its in-progress flag, and setActionTerminee
	 * clears it after the run.
	 */
	protected ActionEnCours action;
	/**
	 * Passed unchanged as the second argument of action.action, for example the bar list, a
	 * Boolean, a ZoneSensible or the string "ajoutPhotoAuto".
	 */
	private Object tagAction;

	private String text;

	/**
	 * May be null; when set, it is disabled before the run and re-enabled in the finally block
	 * whatever the outcome.
	 */
	private View view;
	private Timer timer;

	/**
	 * First argument of action.action; the shortcuts pass -1, except alerte and
	 * genereRapportVisite(context, action, view), which pass 1.
	 */
	private int numAction;

	private int duration;

	/**
	 * Milliseconds between the toast and the action; every shortcut passes 200.
	 */
	private int delay;

	/**
	 * 
	 * @param tagAction
	 *            : tag transmis à l'action (ex : bouton enregistrement position)
	 * @param view
	 *            : la vue désactivée pendant l'action pour empêcher la suractivation
	 */
	public ActionUtils(Context context, ActionEnCours action, int numAction, Object tagAction, View view, String text,
			int duration, int delay) {
		super();
		this.context = context;
		this.action = action;
		this.text = text;
		this.view = view;
		this.tagAction = tagAction;
		this.duration = duration;
		this.delay = delay;
		this.numAction = numAction;
	}

	/**
	 * Must follow the static lancer, which sets the in-progress flag and disables the view; this
	 * method only undoes those in its finally block. With a delay of 200, the toast shows at once
	 * and the action runs about 200 ms later.
	 */
	protected void lancer() {
		Toast.makeText(context, text, duration).show();

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// On an Activity the action is posted to the UI thread, so the timer thread
					// returns at once and cleanup happens inside the posted Runnable.
					if (context instanceof Activity) {

						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {

									action.action(numAction, tagAction);

								}

								catch (Throwable t) {
									// Any Throwable from the action is logged and swallowed, so
									// the finally block still restores the view and the flag.
									PrismLogs.log("ACTION SY", t);
									t.printStackTrace();
								}

								finally {
									if (view != null) {
										view.setEnabled(true);
									}
									// Cancelling lets the Timer's thread end once this one-shot
									// task is done.
									timer.cancel();
									timer = null;
									// Clears the in-progress flag last, so a new lancer on the
									// same action is accepted only after the view is enabled
									// again.
									action.setActionTerminee();
								}
							}
						});
					}

					else {
						try {

							// For a context that is not an Activity, the action and its cleanup
							// run directly on the Timer's background thread.
							action.action(numAction, tagAction);

						}

						catch (Throwable t) {
							PrismLogs.log("ACTION SY", t);
							t.printStackTrace();
						}

						finally {
							if (view != null) {
								view.setEnabled(true);
							}
							timer.cancel();
							timer = null;
							action.setActionTerminee();
						}

					}
				} catch (Exception e1) {
					// Catches failures outside the inner try blocks, such as while posting the
					// Runnable; they are only logged.
					Log.e("ACTION UTILS", "error prism application", e1);
				}
			}
		}, delay);

	}

	/**
	 * Ignores the call when the action is already in progress. On a double tap, the second tap
	 * finds aActionEnCours true and returns without a toast.
	 */
	public static void lancer(Context context, ActionEnCours action, int numAction, Object tagAction, View view,
			String text, int duration, int delay) {
		if (!action.aActionEnCours()) {
			action.setActionEnCours();
			if (view != null) {
				// Disabled here, before the delay, so the view cannot be pressed again while the
				// timer waits.
				view.setEnabled(false);
			}
			new ActionUtils(context, action, numAction, tagAction, view, text, duration, delay).lancer();
		}
	}

	public static void sauvegardeTronconsVH(Context context, ActionEnCours action, View view,
			Vector<BarreauVH> listeBarreaux, String texte) {
		// The bar list becomes the tag, and duration 0 gives a short toast.
		ActionUtils.lancer(context, action, -1, listeBarreaux, view, texte, 0, 200);

	}

	public static void authentification(Context context, ActionEnCours action, View view, Boolean tagAction) {
		ActionUtils.lancer(context, action, -1, tagAction, view, "Authentification en cours...", 0, 200);

	}

	public static void alerte(Context context, ActionEnCours action, View view) {
		ActionUtils.lancer(context, action, 1, null, view, context.getString(R.string.declenchementAlerte), 0, 200);
	}

	public static void sauvegardeEvenement(Context context, ActionEnCours action, View view) {
		ActionUtils.lancer(context, action, -1, null, view, "Evènement en cours de sauvegarde", 0, 200);
	}

	public static void genereRapportVisite(Context context, ActionEnCours action, View view) {
		ActionUtils.lancer(context, action, 1, null, view, context.getString(R.string.declenchementAlerte), 0, 200);
	}

	public static void creationEvenementPrisePhotoAuto(Context context, ActionEnCours action, View view) {
		// Hides the trigger before launching; the finally block re-enables it but does not make it
		// visible again.
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
		// The tag "ajoutPhotoAuto" is the only difference from creationEvenement.
		ActionUtils.lancer(context, action, -1, "ajoutPhotoAuto", view, "Ouverture de la fiche de saisie (avec prise de photo)",
			DURATION_DEFAUT, 200);
	}

	public static void creationEvenement(Context context, ActionEnCours action, View view) {
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
		ActionUtils.lancer(context, action, -1, null, view, "Ouverture de la fiche de saisie", DURATION_DEFAUT, 200);
	}

	public static void modificationEvenement(Context context, ActionEnCours action, View view) {
		ActionUtils.lancer(context, action, -1, null, view, "Ouverture de la fiche de saisie", DURATION_DEFAUT, 200);
	}

	public static void captureGPS(Context context, ActionEnCours action, View view) {
		ActionUtils.lancer(context, action, -1, null, view, "Capture de la position GPS", DURATION_DEFAUT, 200);
	}

	private static void validationPointPassageProche(Context context, ActionEnCours action, ZoneSensible solution,
			View view, String photoDescription) {
		// With a null point nothing is launched: no toast, the flag is untouched and the view
		// stays enabled.
		if (solution != null) {
			ActionUtils.lancer(context, action, -1, solution, view,
				PrismUtils.getCommentairePointPassage(solution, photoDescription), DURATION_DEFAUT, 200);
		}
	}

	/* == Actions sur les évènements == */
	public static void creationEvenement(Context context, String tagLocalisation) {
		// Chains through the overloads with a null qualification and a null view, ending in
		// ActionEnCoursCreationEvenement.
		creationEvenement(context, tagLocalisation, null);
	}

	public static void creationEvenement(Context context, String tagLocalisation, String idQualification) {
		creationEvenement(context, tagLocalisation, idQualification, null);
	}

	/* === Actions en cours === */
	public static void captureGPS(Context context, Position position, View view) {
		// Wraps the position in a new ActionEnCoursCaptureGPS and launches it with the GPS message
		// and a long toast.
		ActionEnCoursCaptureGPS act = new ActionEnCoursCaptureGPS(position);
		captureGPS(context, act, view);
	}

	public static void validationPointPassageProche(Context context,
			MiseAJourLocalisationTempReelActivity activiteReguliere, ZoneSensible point, View view, String photoDescription) {
		// The point is recorded on the activity first. Only then does the private overload check
		// it for null and launch the validation with the point as tag.
		activiteReguliere.ajouterPointPassageValide(point);
		ActionEnCoursValidationPointPassage act = new ActionEnCoursValidationPointPassage(activiteReguliere);
		validationPointPassageProche(context, act, point, view, photoDescription);
	}

	public static void creationEvenement(Context context, String tagLocalisation, String idQualification, View view) {
		ActionEnCours action = new ActionEnCoursCreationEvenement(tagLocalisation, idQualification);
		creationEvenement(context, action, view);
	}

	public static void genereRapportVisite(Context context, List<String> photos, Visite visite, View view) {
		// Unlike the other genereRapportVisite, this one passes numAction -1, the
		// generationRapportVisite message and a long toast.
		ActionEnCours action = new ActionEnCoursRapportVisite(context, photos, visite);
		lancer(context, action, -1, null, view, context.getString(R.string.generationRapportVisite), DURATION_DEFAUT, 200);
	}

	public static void modificationEvenement(Context context, Evenement e, View view, boolean consultation) {
		Log.d("ActionUtils", "modificationEvenement e : " + e);
		// A null event shows a message through AfficheMessage instead of launching anything.
		if (e != null) {
			ActionEnCours action = new ActionEnCoursModificationEvenement(e, consultation);
			modificationEvenement(context, action, view);
		} else {
			AfficheMessage.affiche(context, view, "Aucun évènement à afficher");
		}
	}

	public static void modificationEvenementPrisePhoto(Context context, Evenement e, View view) {
		Log.d("ActionUtils", "modificationEvenement e : " + e);
		if (e != null) {
			// Same as modificationEvenement but with the flags false, true, false; the
			// ChampsImportants variant below uses false, false, true.
			ActionEnCours action = new ActionEnCoursModificationEvenement(e, false, true, false);
			modificationEvenement(context, action, view);
		} else {
			AfficheMessage.affiche(context, view, "Aucun évènement à afficher");
		}
	}

	public static void modificationEvenementChampsImportants(Context context, Evenement e, View view) {
		Log.d("ActionUtils", "modificationEvenement e : " + e);
		if (e != null) {
			ActionEnCours action = new ActionEnCoursModificationEvenement(e, false, false, true);
			modificationEvenement(context, action, view);
		} else {
			AfficheMessage.affiche(context, view, "Aucun évènement à afficher");
		}
	}
	
	public static void modificationEvenement(Context context, Evenement e) {
		// Defaults consultation to false.
		ActionUtils.modificationEvenement(context, e, false);
		
	}
	
	public static void modificationEvenement(Context context, Evenement e, boolean consultation) {
		
		Log.d("ActionUtils", "modificationEvenement c e : " + context + " " + e +" " + consultation);
		// No view is passed, so nothing is disabled, and the event is not null-checked here.
		ActionEnCours action = new ActionEnCoursModificationEvenement(e, consultation,false);
		modificationEvenement(context, action, null);
	}
}
