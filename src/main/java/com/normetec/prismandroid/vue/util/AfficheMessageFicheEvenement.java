/*
 * Shows the event-form toast through AfficheMessage, with a duration value of 500 and a 200 ms
 * delay, unless the caller reports an action already in progress.
 */
package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.view.View;

import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;

public class AfficheMessageFicheEvenement extends AfficheMessage {

	private NatureOuRaccourci natureOuRaccourci;

	private boolean actionEnCours;

	public AfficheMessageFicheEvenement(Activity activity, View view, NatureOuRaccourci natureOuRaccourci,
			boolean actionEnCours) {
		super(activity, view, "Ouverture de la fiche évènement", 500, 200);
		this.natureOuRaccourci = natureOuRaccourci;
		this.actionEnCours = actionEnCours;
	}

	public void action() {
		actionEnCours = false;
	}

	public static void affiche(Activity activity, View view, NatureOuRaccourci natureOuRaccourci, boolean actionEnCours) {
		// When the caller's flag is true nothing happens; action() clears only this instance's
		// copy, not the caller's boolean.
		if (!actionEnCours) {
			AfficheMessageFicheEvenement mess = new AfficheMessageFicheEvenement(activity, view, natureOuRaccourci, true);
			mess.lancer();
		}
	}
}
