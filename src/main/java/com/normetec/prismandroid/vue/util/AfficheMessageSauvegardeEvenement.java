/*
 * Shows the event-form toast, then, through the action() hook, saves the event on the
 * CreerEvenementActivity and closes it if the save succeeded.
 */
package com.normetec.prismandroid.vue.util;

import android.view.View;

import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;

public class AfficheMessageSauvegardeEvenement extends AfficheMessage {

	private CreerEvenementActivity evenementActivity;

	private boolean actionEnCours;

	public AfficheMessageSauvegardeEvenement(CreerEvenementActivity activity, View view, boolean actionEnCours) {
		super(activity, view, "Ouverture de la fiche évènement", 500, 200);
		this.evenementActivity = activity;
		this.actionEnCours = actionEnCours;
	}

	@Override
	public void action() {
		// Sauvegarde de l'évènement, puis fermeture de la fiche si elle a réussi
		if (evenementActivity.sauvegarderEvenement()) {
			evenementActivity.fermer();
		}
		actionEnCours = false;
	}

	public static void affiche(CreerEvenementActivity activity, View view, boolean actionEnCours) {
		// Needs a non-null view: AfficheMessage calls action(), and so the save, only when a view
		// was given.
		if (!actionEnCours) {
			AfficheMessageSauvegardeEvenement mess = new AfficheMessageSauvegardeEvenement(activity, view, true);
			mess.lancer();
		}
	}
}
