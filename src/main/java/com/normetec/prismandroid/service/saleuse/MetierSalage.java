/*
 * Base activity for the blade and salting buttons: once a subclass calls setContentView, it takes
 * the two buttons from abstract getters, shows the states read from the localisation service and
 * attaches click handlers. A press asks the service binder to change blade position or manual
 * salting, then hands an action code to ActionUtils.lancer; action() maps that code to the button
 * text, icon and cached state. States are cached in etatLame (1 lowered, 0 raised) and etatSalage
 * (1000 salting, 0 none), with -1000 meaning unknown for both, and are kept across recreation
 * through the instance-state bundle.
 */
package com.normetec.prismandroid.service.saleuse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

public abstract class MetierSalage extends Activity implements ActionEnCours {

	/**
	 * Blade button, set from getBoutonsDeneigement() in setContentView; it is null before that, so
	 * the handlers and display updates need setContentView to have run first.
	 */
	protected Button btDeneigement;
	/**
	 * Action codes passed to ActionUtils.lancer and matched in action(); the four values must stay
	 * distinct.
	 */
	public static final int ACTION_LAME_BAISSEE = 0;
	public static final int ACTION_LAME_RELEVEE = 1;
	public static final int ACTION_SALAGE = 2;
	public static final int ACTION_PAS_SALAGE = 3;

	protected Button btSalage;

	/**
	 * Gates manual state handling: when false, majDonneesManuelles changes nothing and
	 * onSaveInstanceState leaves out the salting state. It is not assigned in this class, so it
	 * starts false.
	 */
	protected boolean salageManuel;

	public static final String LOGCAT_TAG = "MetierSalage";

	private static final String ETAT_LAME = "etatLame";
	private static final String ETAT_SALAGE = "etatSalage";

	/**
	 * -1000 marks an unknown state for both fields; the switches below also handle 1 and 0 for the
	 * blade and 1000 and 0 for salting.
	 */
	private int etatLame = -1000;
	private int etatSalage = -1000;
	/**
	 * Flag behind the ActionEnCours methods at the end of the class; only aActionEnCours reads it
	 * here.
	 */
	private boolean actionEnCours;

	/**
	 * Order matters: the buttons must be fetched before the state refresh and the listener wiring,
	 * which both use them.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		btDeneigement = getBoutonsDeneigement();
		btSalage = getBoutonsSalage();
		majDonneesManuelles();
		initActionsBoutons();
	}

	/**
	 * Reads config key mce.esh.cliclong (default false). When true, a long press does the toggle,
	 * the button text turns bold and a short press only shows a hint message; otherwise a short
	 * press does the toggle.
	 */
	public void initActionsBoutons() {
		boolean longClick = PrismUtils.getBooleanConfig(
				"mce.esh.cliclong", false);
		if (longClick) {
			btDeneigement.setTypeface(null, Typeface.BOLD);
			btDeneigement
					.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View view) {
							if (testServiceLocalisation()) {
								// Lower unless currently lowered: a state of 0 or -1000 (unknown)
								// leads to lowering, and only 1 leads to raising.
								final boolean etatBaisse = etatLame != 1;
								// Only the service is told here; the button text, icon and
								// etatLame change in action() for the code passed to lancer.
								localisationService
										.changerPositionLame(etatBaisse);
								if (etatBaisse) {
									ActionUtils.lancer(MetierSalage.this,
											MetierSalage.this,
											ACTION_LAME_BAISSEE,
											getString(R.string.lameBaissee),
											btDeneigement,
											getString(R.string.lameBaissee),
											0, 200);
								} else {
									ActionUtils.lancer(MetierSalage.this,
											MetierSalage.this,
											ACTION_LAME_RELEVEE,
											getString(R.string.lameRelevee),
											btDeneigement,
											getString(R.string.lameRelevee), 0,
											200);
								}

							} else {
								// Toast duration 0 is Toast.LENGTH_SHORT; this runs when no
								// service binder could be obtained.
								Toast.makeText(MetierSalage.this,
										R.string.errservicelocalisation, 0).show();
							}
							// Returning true consumes the long press, so the short-click hint does
							// not also fire.
							return true;
						}
					});

			btDeneigement.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					AfficheMessage
							.affiche(MetierSalage.this, btDeneigement,
									getString(R.string.msglamecliclong), 500);
				}
			});
		} else {
			btDeneigement.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (testServiceLocalisation()) {
						// Same toggle rule as the long-press path: only a lowered blade (1) gets
						// raised.
						final boolean etatBaisse = etatLame != 1;
						localisationService.changerPositionLame(etatBaisse);
						if (etatBaisse) {
							ActionUtils.lancer(MetierSalage.this,
									MetierSalage.this, ACTION_LAME_BAISSEE,
									getString(R.string.lameBaissee),
									btDeneigement,
									getString(R.string.lameBaissee), 0, 500);
						} else {
							ActionUtils.lancer(MetierSalage.this,
									MetierSalage.this, ACTION_LAME_RELEVEE,
									getString(R.string.lameRelevee),
									btDeneigement,
									getString(R.string.lameRelevee), 0, 500);
						}

					} else {
						Toast.makeText(MetierSalage.this,
								R.string.errservicelocalisation, 0).show();
					}
				}
			});
		}
		// Same config key as the blade button, so both buttons follow one click mode.
		boolean longClickk = PrismUtils.getBooleanConfig(
				"mce.esh.cliclong", false);
		if (longClickk) {
			btSalage.setTypeface(null, Typeface.BOLD);
			btSalage.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {
					if (testServiceLocalisation()) {
						// Salting counts as on only at exactly 1000; from 0 or unknown (-1000) a
						// press switches salting to 1000.
						if (etatSalage == 1000) {
							localisationService.changerEtatSalageManuel(0);
							ActionUtils.lancer(MetierSalage.this,
									MetierSalage.this, ACTION_PAS_SALAGE,
									getString(R.string.pasdesalage), btSalage,
									getString(R.string.pasdesalage), 0, 500);

						} else {
							localisationService.changerEtatSalageManuel(1000);
							ActionUtils.lancer(MetierSalage.this,
									MetierSalage.this, ACTION_SALAGE,
									getString(R.string.salageencours), btSalage,
									getString(R.string.salageencours), 0, 500);
						}
					} else {
						Toast.makeText(MetierSalage.this,
								R.string.errservicelocalisation, 0).show();
					}
					return true;
				}
			});
			btSalage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					AfficheMessage.affiche(MetierSalage.this, btSalage, getString(R.string.msgsalagecliclong), 500);
				}
			});
		} else {
			btSalage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (testServiceLocalisation()) {
						if (etatSalage == 1000) {
							localisationService.changerEtatSalageManuel(0);
							ActionUtils.lancer(MetierSalage.this, MetierSalage.this, ACTION_PAS_SALAGE, getString(R.string.pasdesalage), btSalage, getString(R.string.pasdesalage), 0, 500);
						} else {
							localisationService.changerEtatSalageManuel(1000);
							ActionUtils.lancer(MetierSalage.this, MetierSalage.this, ACTION_SALAGE, getString(R.string.salageencours), btSalage, getString(R.string.salageencours), 0, 500);
						}
					} else {
						Toast.makeText(MetierSalage.this, R.string.errservicelocalisation, 0).show();
					}
				}
			});
		}
	}

	/**
	 * The blade state is always saved and the salting state only in manual mode; an unknown state
	 * is saved as -1000.
	 */
	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ETAT_LAME, etatLame);
		if (salageManuel) outState.putInt(ETAT_SALAGE, etatSalage);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// -1000 stands for both a missing key and an unknown state, so an unknown saved state is
		// not replayed.
		int lame = savedInstanceState.getInt(ETAT_LAME, -1000);
		if (lame != -1000) majEtatLame(lame);
		int salage = savedInstanceState.getInt(ETAT_SALAGE, -1000);
		// Replaying through the maj methods restores the button text and icon as well as the
		// field.
		if (salage != -1000) majEtatSalageManuel(salage);
	}

	public abstract Button getBoutonsDeneigement();
	public abstract Button getBoutonsSalage();

	protected abstract int getImageLameBaisseePortrait();
	protected abstract int getImageLameReleveePortrait();
	protected abstract int getImageAucunSalagePortrait();
	protected abstract int getImageSalageEnCoursPortrait();

	protected abstract int getImageLameBaisseePaysage();
	protected abstract int getImageLameReleveePaysage();
	protected abstract int getImageAucunSalagePaysage();
	protected abstract int getImageSalageEnCoursPaysage();

	/**
	 * Subclass hook meant to start the service connection; testServiceLocalisation calls it
	 * whenever the binder is null and logs any exception it throws.
	 */
	protected abstract void connectLocalisationService();

	// Service de localisation
	protected LocalisationService.LocalisationBinder localisationService;
	/**
	 * Sets and clears localisationService, which every button handler checks through
	 * testServiceLocalisation.
	 */
	protected final ServiceConnection connLocalisation =
			new ServiceConnection() {
				public void onServiceDisconnected(ComponentName name) {
					Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
					localisationService = null;
				}

				public void onServiceConnected(ComponentName name, IBinder service) {
					Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
					localisationService = (LocalisationService.LocalisationBinder) service;
					// Manual salting is enabled in the service when estSaleuseUtilisee() returns
					// false; the displayed states are then reloaded from the service before the
					// subclass hook runs.
					localisationService.activationSalageManuelle(!PrismUtils
							.estSaleuseUtilisee());
					majDonneesManuelles();
                    serviceConnecte();
				}
			};



	/**
	 * Maps each action code to its display update; unknown codes are ignored, and the result is
	 * false in every case.
	 */
	@Override
	public boolean action(int action, Object parametre) {
		switch (action) {
			case ACTION_LAME_BAISSEE:
				lameBaissee();
				break;
			case ACTION_LAME_RELEVEE:
				lameRelevee();
				break;
			case ACTION_SALAGE:
				salageEnCours();
				break;
			case ACTION_PAS_SALAGE:
				pasDeSalage();
				break;
		}
		return false;
	}

	/**
	 * In manual mode, reloads both states from the service, or sets them to -1000 when no binder
	 * is available, then redraws both buttons; outside manual mode nothing happens.
	 */
	private void majDonneesManuelles() {
		if (salageManuel) {
			if (testServiceLocalisation()) {
				etatLame = localisationService.getEtatLame();
				if (salageManuel) etatSalage = localisationService.getEtatSalageManuel();
			} else {
				etatLame = -1000;
				if (salageManuel) etatSalage = -1000;
			}
			majEtatLame(etatLame);
		}

		if (salageManuel) majEtatSalageManuel(etatSalage);
	}

	/**
	 * Values other than 1000, 0 and -1000 leave the button and etatSalage unchanged.
	 */
	private void majEtatSalageManuel(int etatSalageCalcule) {
		switch (etatSalageCalcule) {
			case 1000:
				salageEnCours();
				break;
			case 0:
				pasDeSalage();
				break;
			case -1000:
				salageManuelNonDefini();
				break;
		}
	}

	/**
	 * Values other than 1, 0 and -1000 leave the button and etatLame unchanged.
	 */
	private void majEtatLame(int etatLameCalcule) {
		switch (etatLameCalcule) {
			case 1:
				lameBaissee();
				break;
			case 0:
				lameRelevee();
				break;
			case -1000:
				positionLameNonDefinie();
				break;
		}
	}

	/**
	 * Shows the raised label and icon but keeps etatLame at -1000, so the next press lowers the
	 * blade; a bound service is told the position is undefined.
	 */
	private void positionLameNonDefinie() {
		if (localisationService != null) localisationService.changerPositionLameNonDefinie();
		btDeneigement.setText(getString(R.string.lameRelevee));
		setIconButton(btDeneigement, getImageLameReleveePortrait(), getImageLameReleveePaysage());
		etatLame = -1000;
	}

	/**
	 * Shows no salting but keeps etatSalage at -1000, so the next press sets salting to 1000.
	 */
	private void salageManuelNonDefini() {
		if (localisationService != null) localisationService.changerEtatSalageManuelNonDefini();
		btSalage.setText(getString(R.string.pasdesalage));
		setIconButton(btSalage, getImageAucunSalagePortrait(), getImageAucunSalagePaysage());
		etatSalage = -1000;
	}

	private void lameBaissee() {
		btDeneigement.setText(getString(R.string.lameBaissee));
		setIconButton(btDeneigement, getImageLameBaisseePortrait(), getImageLameBaisseePaysage());
		etatLame = 1;
	}

	private void salageEnCours() {
		btSalage.setText(getString(R.string.salageencours));
		setIconButton(btSalage, getImageSalageEnCoursPortrait(), getImageSalageEnCoursPaysage());
		etatSalage = 1000;
	}

	/**
	 * image1 is the portrait resource, drawn above the text; image2 is used for any other
	 * orientation and drawn to the left. A resource id of 0 leaves that side empty.
	 */
	private void setIconButton(Button bouton, int image1, int image2) {
		Configuration conf = getResources().getConfiguration();
		if (conf.orientation == Configuration.ORIENTATION_PORTRAIT){
			bouton.setCompoundDrawablesWithIntrinsicBounds( 0, image1, 0, 0);
		} else {
			bouton.setCompoundDrawablesWithIntrinsicBounds( image2, 0, 0, 0);
		}

	}

	private void pasDeSalage() {
		btSalage.setText(getString(R.string.pasdesalage));
		setIconButton(btSalage, getImageAucunSalagePortrait(), getImageAucunSalagePaysage());
		etatSalage = 0;
	}

	private void lameRelevee() {
		setIconButton(btDeneigement, getImageLameReleveePortrait(), getImageLameReleveePaysage());
		btDeneigement.setText(getString(R.string.lameRelevee));
		etatLame = 0;
	}

	/**
	 * These three methods implement ActionEnCours by setting and reading the actionEnCours flag;
	 * no code in this class calls them.
	 */
	@Override
	public void setActionEnCours() {
		this.actionEnCours = true;
	}

	@Override
	public boolean aActionEnCours() {
		return actionEnCours;
	}

	@Override
	public void setActionTerminee() {
		this.actionEnCours = false;
	}

	/**
	 * Tries to connect only when no binder is held, logs any failure, and returns whether
	 * localisationService is non-null right after the attempt.
	 */
	public boolean testServiceLocalisation() {
		try {
			if (localisationService == null) connectLocalisationService();
		} catch (Exception e) {
			Log.e("SALAGE ACTIVITY", "erreur reconnexion service loc", e);
		}
		return localisationService != null;
	}


    /**
     * Hook run after a service connection has reloaded the displayed states.
     */
    protected abstract void serviceConnecte();

}
