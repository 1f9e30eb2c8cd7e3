/*
 * Runs the situation screen end to end: a touched nature opens CreerSituationActivity, whose
 * TabHost holds the main event tab and, once a nature is picked in the association dialog, an
 * associated event tab. onglet rebuilds each tab's CreerEvenementActivity from the Intent kept in
 * its TabSpec, because that activity is only reachable through the ShadowTabSpec. The test types
 * text in the main tab, checks it is copied into the associated tab, then changes the associated
 * text and checks that the change does not reach the main event's field or its nature.
 */
package com.normetec.prismandroid.vue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.evenements.CreerSituationActivity;
import com.tallevio.prismandroid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Une situation (CreerSituationActivity), ouverte par une nature touchée dans l'onglet "Créer" quand
 * le serveur sert le mode situation pour le module : l'événement principal et l'événement associé
 * dans un nouvel onglet, chacun garde le texte saisi dans son onglet.
 */
public class SituationTest extends ParcoursApplication {

	/** L'écran de saisie d'un onglet de la situation, lancé dans la situation comme le fait son TabHost. */
	private static CreerEvenementActivity onglet(CreerSituationActivity situation, String prefixe) {
		// Tabs are matched by tag prefix rather than equality, so a tag with more text after the
		// constant still matches; the first match wins.
		for (TabHost.TabSpec spec : onglets(shadowOf(situation.getTabHost()))) {
			if (spec.getTag().startsWith(prefixe)) {
				// TabSpec has no getter for its content, so the Intent is read from the shadow; it
				// carries the extras the situation gave that tab.
				Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
				ActivityController<CreerEvenementActivity> c = Robolectric.buildActivity(CreerEvenementActivity.class, intent);
				// Setting the situation as parent before setup lets the tab activity find its host
				// through getParent while it is created, as when the TabHost embeds it.
				shadowOf(c.get()).setParent(situation);
				return c.setup().get();
			}
		}
		// Reached only when no tab tag has the prefix; the message names the missing prefix.
		throw new AssertionError("pas d'onglet " + prefixe);
	}

	{
		// le mode situation servi pour le module Patrouillage
		central.configuration.put("mce.creerevt.mode", "situation");
		// The instance initializer runs on each new test instance before the test method, so every
		// test here sees the situation mode served for the patrouillage module.
		central.configuration.put("mce.creerevt.mode.situation.mm", "patrouillage");
	}

	@Test
	public void situationGardeLesValeursDeChaqueOnglet() throws Exception {
		jusquALEcranPrincipal();
		// l'onglet "Créer" : la nature touchée ouvre la situation
		Intent fiche = toucherNature("Obstacle sur chaussée");
		// The nature must open the situation screen, not the plain event screen, which shows the
		// mode setting was applied.
		assertEquals(CreerSituationActivity.class.getName(), fiche.getComponent().getClassName());
		// This nature's constat field is checked at the end to see what the main tab left in it.
		Nature obstacle = (Nature) fiche.getSerializableExtra("nature");
		CreerSituationActivity situation = Robolectric.buildActivity(CreerSituationActivity.class, fiche).setup().get();
		CreerEvenementActivity principal = onglet(situation, CreerSituationActivity.TAG_MAIN);
		((EditText) principal.findViewById(R.id.valeurTexte)).setText("Branche sur la voie");

		// onglet "associer un événement" : la nature choisie s'ouvre dans un nouvel onglet
		View ajout = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(onglets(shadowOf(situation.getTabHost())).get(1)))
				.getIndicatorAsView().findViewById(R.id.tab_tv);
		// A single ACTION_UP at (0, 0) is sent to the indicator's text view of the second tab;
		// attendre then gives the natures dialog time to appear.
		ajout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		attendre();
		AlertDialog natures = ShadowAlertDialog.getLatestAlertDialog();
		int accident = 0;
		// There is no upper bound on the scan, so the ACC nature must be in the dialog's list for
		// the loop to stop.
		while (!IdentificationControleurFactory.getInstance().natureForCode("ACC").equals(natures.getListView().getAdapter().getItem(accident))) {
			accident++;
		}
		shadowOf(natures).clickOnItem(accident);
		attendre();
		// Picking the nature adds the associated tab under TAG_DDP_TMP, rebuilt here the same way
		// as the main one.
		CreerEvenementActivity associe = onglet(situation, CreerSituationActivity.TAG_DDP_TMP);
		EditText texteAssocie = associe.findViewById(R.id.valeurTexte);
		// le champ commun reprend le texte de l'événement principal, puis chaque onglet garde le sien
		assertEquals("Branche sur la voie", texteAssocie.getText().toString());
		texteAssocie.setText("Véhicule accidenté");
		// The constat ChampTexte is found by name; findFirst().get() throws if the nature has no
		// such field.
		assertEquals("Branche sur la voie", ((ChampTexte) obstacle.getChamps().stream().filter(c -> "constat".equals(c.getNom())).findFirst().get()).getValeur());
		assertEquals("Branche sur la voie", ((EditText) principal.findViewById(R.id.valeurTexte)).getText().toString());
	}
}
