package com.normetec.prismandroid.vue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.localisation.LocalisationService.LocalisationBinder;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.List;

/**
 * Controlleur de l'&eacutecran des activit&eacutes de maintenance
 */

public class ActiviteEntretienActivity extends Activity implements
		ActionEnCours {
	private boolean estModeActiviteEntretienAuto;
	private int codeMM;
	public static final String LOGCAT_TAG = "ActEntretien";
	private static final String ACTIVITE_EN_COURS = "ACTIVITE_EN_COURS";

	/** Action */
	private static final int ACTION_ACTIVITE_EN_COURS = 0;
	private static final int ACTION_ACTIVITE_EN_PAUSE = 1;
	private static final int ACTION_ACTIVITE_ANNEXE_EN_COURS = 2;
	private static final int ACTION_ACTIVITE_ANNEXE_EN_PAUSE = 3;
	private List<ActiviteEntretien> activites;
	private ActiviteEntretien activiteSelectionnee = null;
	private boolean actionEnCours;
	private Button bActivite;
	private Button bChangeActivite;
	private Button bActiviteAnnexe;
	private LocalisationBinder localisationService;
	private View blocActiviteAnnexe;

	private View blocActivite;
	private TextView tvTitre;


	/**
	 * D&eacutemarrage de l'activit&eacute
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entretienactivity);
		bActivite = (Button) findViewById(R.id.etatActivite);
		bActiviteAnnexe = (Button) findViewById(R.id.etatActiviteAnnexe);
		bChangeActivite = (Button) findViewById(R.id.changeActivite);
		blocActivite = findViewById(R.id.blockActivite);
		blocActiviteAnnexe = findViewById(R.id.blockActiviteAnnexe);
		tvTitre = (TextView) findViewById(R.id.textViewTitreActiviteSelectionnee);

		// R&eacutecup&eacuteration des acticit&eacutes
		activites = PrismUtils.parseActivites();
		// Activit&eacute en cours PDA

		activiteSelectionnee = IdentificationControleurFactory.getInstance()
				.getActiviteEnCours();

		// With exactly one activity, that one is forced as the selection and the change button is
		// hidden. With several, the stored selection is kept, or the choice dialog opens when
		// there is none.
		if (!GLS.estVide(activites)) {
			if (activites.size() == 1) {
				// Si il y a que une activite on selection activite
				activiteSelectionnee = activites.get(0);
				// Mise &agrave jour de l'ihm
				updateActiviteSelectionnee(activiteSelectionnee);
				// on desactive le bouton change activite.
				bChangeActivite.setVisibility(View.GONE);
			} else {
				// On reste sur l'activi&eacutee precedente
				if (activiteSelectionnee != null) {
					updateActiviteSelectionnee(activiteSelectionnee);
					bChangeActivite.setVisibility(View.VISIBLE);
				} else {
					// s'il n'y a pas d'activite selectionnee on affiche
					// directement l'ecran de choix sans bouton de navigation
					afficherChoixActivite();
				}
			}
		} else {
			// si il n'y a pas d'activit&eacutes dans le manifest
			// on desactive le bouton "changer d'activi&eacute;te"
			bChangeActivite.setVisibility(View.GONE);
		}

		// si l'option est valide pour un clic long plutot que simple, on
		// d&eacute;sactive le listener du simple clic et on
		// en cr&eacute; un nouveau pour afficher un toast explicatif
		if (!PrismUtils.estClicLong()) {
			bChangeActivite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (localisationService != null) {
						afficherChoixActivite();
					}
				}
			});
		} else {
			bChangeActivite.setTypeface(null, Typeface.BOLD);

			bChangeActivite.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (localisationService != null) {
						afficherChoixActivite();
					}
					// Returning true consumes the long press, so the plain click listener below,
					// which only shows a hint, does not also fire.
					return true;
				}
			});
			bChangeActivite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AfficheMessage.affiche(ActiviteEntretienActivity.this, v,
							PrismUtils
									.getString(R.string.msgchangeactivitycliclong));
				}
			});
		}

		// Lancement ou pause de l'activit&eacute et de l'activit&eacute annexe, par un clic simple ou long
		final OnLongClickListener lancerActivite = new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (testServiceLocalisation()) {
					// The current state decides the toggle: a running activity is paused, and
					// any other state starts it.
					if (estActiviteEnCours()) {
						// Mise en pause est pause activi&eacutee
						// Pause de l'activit&eacute en cours
						ActionUtils
								.lancer(ActiviteEntretienActivity.this,
										ActiviteEntretienActivity.this,
										ACTION_ACTIVITE_EN_PAUSE,
										activiteSelectionnee.getCode(),
										bActivite,
										activiteSelectionnee.getLibelle(),
										0, 200);
					} else {
						// Mise en cours de l'activi&eacutee
						// Lancer l'activit&eacute pour un agent
						ActionUtils.lancer(
								ActiviteEntretienActivity.this,
								ActiviteEntretienActivity.this,
								ACTION_ACTIVITE_EN_COURS,
								activiteSelectionnee.getCode(), bActivite,
								activiteSelectionnee.getLibelle(), 0, 200);
					}
				} else {
					// Toast indiquant l'erreur de connexion au service de
					// localisation.
					Toast.makeText(ActiviteEntretienActivity.this,
							R.string.errservicelocalisation,
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		};
		final OnLongClickListener lancerActiviteAnnexe = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The null check on the selection is here and not in the main button listener,
				// because the annexe label is read from the selection.
				if (testServiceLocalisation()
						&& activiteSelectionnee != null) {
					if (estActiviteAnnexeEnCours()) {
						// Mise en pause est pause activi&eacutee
						// Pause de l'activit&eacute en cours
						ActionUtils
								.lancer(ActiviteEntretienActivity.this,
										ActiviteEntretienActivity.this,
										ACTION_ACTIVITE_ANNEXE_EN_PAUSE,
										activiteSelectionnee.getCode(),
										bActiviteAnnexe,
										activiteSelectionnee
												.getActiviteAnnexe()
												.getLibelle(), 0, 200);
					} else {
						// Mise en cours de l'activi&eacutee
						// Lancer l'activit&eacute pour un agent
						ActionUtils
								.lancer(ActiviteEntretienActivity.this,
										ActiviteEntretienActivity.this,
										ACTION_ACTIVITE_ANNEXE_EN_COURS,
										activiteSelectionnee.getCode(),
										bActiviteAnnexe,
										activiteSelectionnee
												.getActiviteAnnexe()
												.getLibelle(), 0, 200);
					}
				} else {
					// Toast indiquant l'erreur de connexion au service de
					// localisation.
					Toast.makeText(ActiviteEntretienActivity.this,
							R.string.errservicelocalisation,
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		};

		// si l'option est valide pour un clic long plutot que simple, on
		// d&eacute;sactive le listener du simple clic et on
		// en cr&eacute; un nouveau pour afficher un toast explicatif
		if (PrismUtils.estClicLong()) {
			bActivite.setTypeface(null, Typeface.BOLD);

			bActivite.setOnLongClickListener(lancerActivite);

			bActiviteAnnexe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AfficheMessage.affiche(ActiviteEntretienActivity.this,
							bActiviteAnnexe,
							getString(R.string.msgactivitecliclong), 500);
				}
			});

			bActiviteAnnexe.setTypeface(null, Typeface.BOLD);

			bActiviteAnnexe.setOnLongClickListener(lancerActiviteAnnexe);

			bActivite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AfficheMessage.affiche(ActiviteEntretienActivity.this,
							bActiviteAnnexe,
							getString(R.string.msgactivitecliclong), 500);
				}
			});

		} else {
			bActivite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lancerActivite.onLongClick(v);
				}
			});
			bActiviteAnnexe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lancerActiviteAnnexe.onLongClick(v);
				}
			});
		}
		// This fails if the identification controller has no module metier.
		codeMM = IdentificationControleurFactory.getInstance()
				.getModuleMetier().getCode();
	}

	private void afficherChoixActivite() {
		new ChoixActivite(ActiviteEntretienActivity.this, activites) {
			@Override
			public void action(ActiviteEntretien activite) {
				updateActiviteSelectionnee(activite);
			}
		};
	}

	/**
	 * Mettre a jour les images des actions par rapport a au moment
	 * d'intervention en court
	 * 
	 * @param activiteSelectionnee
	 */
	private void updateActiviteSelectionnee(
			ActiviteEntretien activiteSelectionnee) {
		this.activiteSelectionnee = activiteSelectionnee;

		estModeActiviteEntretienAuto = PrismUtils
				.estActiviteEntretienAuto(activiteSelectionnee);

		IdentificationControleurFactory.getInstance().setActiviteEnCours(
				this.activiteSelectionnee);

		boolean etatActiviteEnCours = false;
		if (activiteSelectionnee != null
				&& activiteSelectionnee.getCode() != null) {
			// If the service is not bound yet, its state is left unchanged and the icons show
			// paused.
			if (testServiceLocalisation()) {
				// on change l'historique uniquement si le service est pr&ecirc;t
				etatActiviteEnCours = estModeActiviteEntretienAuto;
				if (etatActiviteEnCours) {
					localisationService.changerEtatActiviteSuivi(true,
							activiteSelectionnee.getCode());
				} else {
					localisationService.changerEtatActiviteSuivi(false, "NR");
				}

			}
			// Il y a bien une activit&eacute en cours dans le manifest
			blocActivite.setVisibility(View.VISIBLE);
			tvTitre.setText(activiteSelectionnee.getLibelle());
			bActivite.setText(this.activiteSelectionnee.getLibelle());
			bActivite.setVisibility(View.VISIBLE);

			if (activiteSelectionnee.getActiviteAnnexe() != null) {
				// Et il y a une activit&eacute annexe &agrave afficher
				blocActiviteAnnexe.setVisibility(View.VISIBLE);
				bActiviteAnnexe.setText(this.activiteSelectionnee
						.getActiviteAnnexe().getLibelle());
			} else {
				// sinon on cache le bouton correspondant
				blocActiviteAnnexe.setVisibility(View.GONE);
			}
		} else {
			// S'il n'y a pas d'activit&eacute associ&eacute au MM courant
			// on cache les contr&ocirc;les r&eacute;lat&eacute aux activit&eacute.
			if (testServiceLocalisation()) {
				// Having no selection, or a selection with no code, stops tracking so the service
				// does not keep a stale activity.
				localisationService.changerEtatActiviteSuivi(false, "NR");
			}
			blocActivite.setVisibility(View.GONE);
			blocActiviteAnnexe.setVisibility(View.GONE);
		}
		changerIconeActivite(bActivite, etatActiviteEnCours);
		// The annexe button always starts in the paused look after a change of selection.
		changerIconeActivite(bActiviteAnnexe, false);
	}

	/**
	 * Returns whether the binder is available now. If it is null, a bind is started, but its
	 * result arrives later, so the first call after a bind usually still returns false.
	 */
	public boolean testServiceLocalisation() {
		try {
			// While the binder is null, every call starts another bind request on the application
			// context.
			if (localisationService == null) {
				// Le service n'existe pas encore on le connecte
				connectLocalisationService();
			}
		} catch (Exception e) {
			Log.e("SALAGE ACTIVITY", "erreur reconnexion service loc", e);
		}

		return localisationService != null;
	}

	@Override
	public void onBackPressed() {
		// Back navigation is handed to the parent activity, so this screen expects to be hosted
		// inside one.
		getParent().onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		connectLocalisationService();

		if (localisationService != null) {
			updateUiDepuisService();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		// The selection must be serializable to be stored in the bundle.
		bundle.putSerializable(ACTIVITE_EN_COURS, activiteSelectionnee);
		super.onSaveInstanceState(bundle);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// sauvegarde dela r&eacuteaffectations
		if (savedInstanceState != null) {
			activiteSelectionnee = (ActiviteEntretien) savedInstanceState
					.getSerializable(ACTIVITE_EN_COURS);
		} else {
			activiteSelectionnee = null;
		}
	}

	/**
	 * Mise a jour de l'activit&eacute;e en cours
	 */
	private void miseAJourActiviteCourante() {
		if (testServiceLocalisation() && !MetierCommun.estVide(activites)) {
			localisationService.getEtatActiviteSuivi();
			String codeActivite = localisationService.getCch();
			// Analyse de l'activit&eacute;e en cours
			int indice = MetierCommun.getIndiceObjetListe(activites,
					codeActivite);
			// -1 means the service code matches no listed activity, and the current selection is
			// then kept.
			if (indice > -1) {
				activiteSelectionnee = activites.get(indice);
			}
		}
	}

	/**
	 * The binder is dropped on every pause and rebound in onResume. Code running while paused
	 * therefore sees a null service and must go through testServiceLocalisation.
	 */
	@Override
	protected void onPause() {
		// detacher le listener du service de localisation.
		super.onPause();
		// disconnect the service from the activity

		getApplicationContext().unbindService(connLocalisation);
		this.localisationService = null;

	}

	/**
	 * Binding is asynchronous: the field is set only later, in onServiceConnected, so it stays
	 * null right after this call. A false return from bindService is only logged.
	 */
	private void connectLocalisationService() {
		Intent servLocalisation = new Intent(getApplicationContext(),
				LocalisationService.class);
		if (!getApplicationContext().bindService(servLocalisation,
				connLocalisation, Context.BIND_AUTO_CREATE)) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service.");
		}
	}

	/**
	 * Each connection refreshes the screen from the service, because the tracking state may have
	 * changed while the screen was unbound.
	 */
	final ServiceConnection connLocalisation = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			localisationService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			localisationService = (LocalisationBinder) service;

			updateUiDepuisService();
		}
	};

	/** Action */
	@Override
	public void setActionEnCours() {
		this.actionEnCours = true;

	}

	@Override
	public boolean aActionEnCours() {
		return this.actionEnCours;
	}

	@Override
	public void setActionTerminee() {
		this.actionEnCours = false;

	}

	@Override
	public boolean action(int action, Object data) {
		// Receives the codes passed to ActionUtils.lancer by the button listeners. Unknown codes
		// are ignored, and the result is always false.
		switch (action) {
		case ACTION_ACTIVITE_EN_COURS:
			activiteEnCours();
			break;
		case ACTION_ACTIVITE_EN_PAUSE:
			activiteEnPause();
			break;
		case ACTION_ACTIVITE_ANNEXE_EN_PAUSE:
			activiteAnnexeEnPause();
			break;
		case ACTION_ACTIVITE_ANNEXE_EN_COURS:
			activiteAnnexeEnCours();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Activit&eacutee annexe en cours
	 */
	private void activiteAnnexeEnCours() {
		if (testServiceLocalisation()
				&& activiteSelectionnee.getActiviteAnnexe() != null) {
			if (estActiviteEnCours()) {
				// On arrete l'activite principale avant
				changerIconeActivite(bActivite, false);
			}
			localisationService.changerEtatActiviteSuivi(true,
					activiteSelectionnee.getActiviteAnnexe().getCode());
			changerIconeActivite(bActiviteAnnexe, true);
		}
	}

	/**
	 * Activit&eacutee en cours
	 */
	private void activiteEnCours() {
		// This is the mirror of activiteAnnexeEnCours: starting the main activity replaces a
		// running annexe in the shared tracking state.
		if (testServiceLocalisation()) {
			if (estActiviteAnnexeEnCours()) {
				// On pause l'activit&eacute annexe avant
				changerIconeActivite(bActiviteAnnexe, false);
			}
			localisationService.changerEtatActiviteSuivi(true,
					activiteSelectionnee.getCode());
			changerIconeActivite(bActivite, true);
		}
	}

	/**
	 * Activit&eacutee en pause
	 */
	private void activiteAnnexeEnPause() {
		if (testServiceLocalisation()
				&& activiteSelectionnee.getActiviteAnnexe() != null) {
			// Pausing either activity stops tracking with the "NR" code, whichever one was
			// running.
			localisationService.changerEtatActiviteSuivi(false, "NR");
			changerIconeActivite(bActiviteAnnexe, false);
		}
	}

	/**
	 * Activit&eacutee en pause
	 */
	private void activiteEnPause() {
		if (testServiceLocalisation()) {
			localisationService.changerEtatActiviteSuivi(false, "NR");
			changerIconeActivite(bActivite, false);
		}
	}

	@SuppressLint("NewApi")
	private void changerIconeActivite(Button bActivite, boolean estActiviteCours) {
		// In automatic mode the button shows the auto icon and is disabled, whatever the running
		// state.
		if (!estModeActiviteEntretienAuto) {
			if (!estActiviteCours) {// Activit&eacute; en pause
				setIconButton(
						bActivite,
						getImage(R.drawable.activite_en_pause_s,
								R.drawable.activite_en_pause),
						getImage(R.drawable.activite_en_pause_s,
								R.drawable.activite_en_pause));
			} else {
				// Activit&eacute; en cours
				setIconButton(
						bActivite,
						getImage(R.drawable.activite_en_cours_s,
								R.drawable.activite_en_cours),
						getImage(R.drawable.activite_en_cours_s,
								R.drawable.activite_en_cours));
			}
			bActivite.setEnabled(true);
		} else {
			setIconButton(bActivite,
					getImage(R.drawable.activite_auto_s, R.drawable.activite_auto),
					getImage(R.drawable.activite_auto_s, R.drawable.activite_auto));
			bActivite.setEnabled(false);
		}
	}

	/**
	 * Afficher l'image en fonction de la taille de l'&eacuteran
	 * 
	 * @param idImageSmall
	 * @param idImageNormale
	 * @return
	 */
	private int getImage(int idImageSmall, int idImageNormale) {
		// The small drawable is used on small and normal screens; otherwise the normal one is
		// used.
		return PrismUtils.estPetitEcranOuNormal(this) ? idImageSmall
				: idImageNormale;
	}

	/**
	 * Detection si l'on es en activi&eacutee en cours d'un code activit&eacute
	 * annexe
	 * 
	 * @return
	 */
	private boolean estActiviteAnnexeEnCours() {
		// The caller must ensure localisationService is non-null. It is an annexe only when
		// tracking is on and the service code equals the annexe code.
		return this.activiteSelectionnee != null
				&& activiteSelectionnee.getActiviteAnnexe() != null
				&& localisationService.getEtatActiviteSuivi()
				&& GLS.egal(
						this.activiteSelectionnee.getActiviteAnnexe()
								.getCode(), localisationService.getCch());
	}

	/**
	 * Detection si l'on es en activi&eacutee en cours
	 * 
	 * @return
	 */
	private boolean estActiviteEnCours() {
		// The caller must ensure localisationService is non-null; only the null check on the
		// selection guards this expression.
		return activiteSelectionnee != null
				&& localisationService.getEtatActiviteSuivi()
				&& GLS.egal(activiteSelectionnee.getCode(),
						localisationService.getCch());
	}

	/**
	 * Modification de l'image du bouton
	 * 
	 * @param btn
	 * @param drawPortrait
	 * @param drawPaysage
	 */
	@SuppressWarnings("deprecation")
	private void setIconButton(Button btn, int drawPortrait, int drawPaysage) {
		// Si dispose recuperer l'orientation de l'&eacute;cran ou non
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			btn.setCompoundDrawablesWithIntrinsicBounds(0, drawPortrait, 0, 0);
		} else {
			btn.setCompoundDrawablesWithIntrinsicBounds(drawPaysage, 0, 0, 0);
		}
	}

	/**
	 * Modification de l'image rotation auto
	 * 
	 * @param btn
	 */
	@SuppressWarnings("deprecation")
	private void setIconButtonAuto(Button btn) {
		// Si dispose recuperer l'orientation de l'&eacute;cran ou non
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			btn.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.activite_auto, 0, 0);
		} else {
			btn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.activite_auto, 0, 0, 0);
		}
	}

	/**
	 * Mettre &agrave jour l'&eacute;cran depuis le service de localisation
	 */
	private void updateUiDepuisService() {
		// The caller must ensure the binder is non-null; this method reads it without a check. If
		// tracking is off, the icons are left as they are.
		boolean etat = localisationService.getEtatActiviteSuivi();
		String cch = localisationService.getCch();
		if (etat) {
			try {
				// "NR" is the code this screen sends whenever it stops tracking. A tracking flag
				// that is on with the code "NR" is therefore shown as paused for both buttons.
				if (GLS.egal(cch, "NR")) {
					// Significe au'au lancement d'un MM une activit&eacute en
					// pause
					// Changer le texte sur l'activit&eacute;e voir partie haute
					// Si Pause
					changerIconeActivite(bActivite, false);
					changerIconeActivite(bActiviteAnnexe, false);
					AfficheMessage.affiche(
							this,
							bActivite,
							"Activité "
									+ "\""
									+ IdentificationControleurFactory
											.getInstance().getModuleMetier()
											.getLibelle() + "\"" + " lancée");
				} else if (activiteSelectionnee.getActiviteAnnexe() != null
						&& GLS.egal(activiteSelectionnee.getActiviteAnnexe()
								.getCode(), cch)) {
					// Si il y a que une activit&eacute;e annexe en cours
					changerIconeActivite(bActivite, false);
					changerIconeActivite(bActiviteAnnexe, true);
				} else if (GLS.egal(activiteSelectionnee.getCode(), cch)) {
					// Si il y a que une activit&eacute;e en cours
					changerIconeActivite(bActivite, true);
					changerIconeActivite(bActiviteAnnexe, false);
				}
			} catch (Exception ex) {
				Log.d(LOGCAT_TAG, "Erreur affichage etat suivi", ex);
			}
		}
	}
}
