/*
 * Shows the road-condition category (CCH) buttons and sends the chosen category to the bound
 * localisation service, with a log comment. The service is bound in onResume and released in
 * onPause. When the service reports "NR", a timer blinks the CCH button block red until a category
 * is sent or the screen pauses. If barreaux are enabled, a background thread polls until barreau
 * data exists and then enables the barreaux button on the UI thread. The screen also configures
 * the permanent action button owned by the main activity singleton and resizes or switches that
 * button when notifyAction reports speed or point-of-passage events.
 */
package com.normetec.prismandroid.vue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTypeCCH;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.saleuse.MetierSalage;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.BarreauManagerFactory;
import com.normetec.prismandroid.vue.vh.BarreauVHActivity;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runnable is the barreaux polling job started from onCreate; IActionPermanente lets the main
 * activity hand over its shared button and push notifyAction events.
 */
public class VhActivity extends MetierSalage implements Runnable, IActionPermanente {

	/**
	 * Assigned by the polling thread in run(), then read by the runnable it posts to the UI
	 * thread.
	 */
	Button boutonBarreaux;
	/** Les boutons du menu VH */
	private ImageButton boutonC1, boutonC2, boutonC3, boutonC4,
			boutonDeclenchementIntervention, boutonReleveChaussee;

	/**
	 * Button owned by the main activity and received through setActionPermanente; notifyAction
	 * changes its layout height.
	 */
	private Button actionPermanente;

	/**
	 * Read once in onCreate from the settings "mce.vh.cliclong" and "mce.vh.activeforcecch"; both
	 * decide which listeners are attached and whether a change is forced.
	 */
	private boolean clicLong, forceVh;

	public static final String LOGCAT_TAG = "VhActivity";

	/**
	 * Background du bloc des boutons CCH. On clignote si on n'a pas encore
	 * renseigné la CCH (i.e. "NR")
	 */
	private Drawable defaultBackGround = null;
	// Timer utilisé pour le clignotement du block des boutons CCH.
	private Timer timerClignotement;
	/**
	 * Used as both the first delay and the period of the blink timer, so a full red-then-default
	 * cycle lasts 1000 ms.
	 */
	private static final int DELAI_CLIGNOTEMENT = 500;
	/**
	 * Each button whose tag equals typeCCH gets its selected image and paints the block in its
	 * colour; the others get their plain image. If no tag matches, as with "NR", all four show as
	 * unselected and the block background is left as it was.
	 */
	private void toggleButtonSelectionPortrait(String typeCCH) {

		LinearLayout l = (LinearLayout) findViewById(R.id.blockBoutonsCCH);

		if (boutonC1.getTag().equals(typeCCH)) {
			boutonC1.setImageResource(R.drawable.vhc1selected);
			l.setBackgroundResource(R.color.vh_c1);

		} else {
			boutonC1.setImageResource(R.drawable.vhc1);
		}

		if (boutonC2.getTag().equals(typeCCH)) {
			boutonC2.setImageResource(R.drawable.vhc2selected);
			l.setBackgroundResource(R.color.vh_c2);

		} else {
			boutonC2.setImageResource(R.drawable.vhc2);
		}

		if (boutonC3.getTag().equals(typeCCH)) {
			boutonC3.setImageResource(R.drawable.vhc3selected);
			l.setBackgroundResource(R.color.vh_c3);

		} else {
			boutonC3.setImageResource(R.drawable.vhc3);
		}

		if (boutonC4.getTag().equals(typeCCH)) {
			boutonC4.setImageResource(R.drawable.vhc4selected);
			l.setBackgroundResource(R.color.vh_c4);

		} else {
			boutonC4.setImageResource(R.drawable.vhc4);
		}

	}
	/**
	 * Both variants follow the same matching rules; only the drawable set differs, so the choice
	 * depends only on the current orientation.
	 */
	private void toggleButtonSelection(String typeCCH) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			toggleButtonSelectionPortrait(typeCCH);
		} else {
			toggleButtonSelectionPaysage(typeCCH);
		}
	}

	/**
	 * Landscape twin of the portrait method, using the "_l" drawables.
	 */
	private void toggleButtonSelectionPaysage(String typeCCH) {

		LinearLayout l = (LinearLayout) findViewById(R.id.blockBoutonsCCH);

		if (boutonC1.getTag().equals(typeCCH)) {
			boutonC1.setImageResource(R.drawable.vhc1_lselected);
			l.setBackgroundResource(R.color.vh_c1);

		} else {
			boutonC1.setImageResource(R.drawable.vhc1_l);
		}

		if (boutonC2.getTag().equals(typeCCH)) {
			boutonC2.setImageResource(R.drawable.vhc2_lselected);
			l.setBackgroundResource(R.color.vh_c2);

		} else {
			boutonC2.setImageResource(R.drawable.vhc2_l);
		}

		if (boutonC3.getTag().equals(typeCCH)) {
			boutonC3.setImageResource(R.drawable.vhc3_lselected);
			l.setBackgroundResource(R.color.vh_c3);

		} else {
			boutonC3.setImageResource(R.drawable.vhc3_l);
		}

		if (boutonC4.getTag().equals(typeCCH)) {
			boutonC4.setImageResource(R.drawable.vhc4_lselected);
			l.setBackgroundResource(R.color.vh_c4);

		} else {
			boutonC4.setImageResource(R.drawable.vhc4_l);
		}

	}

	// Listener appelé à la réception d'un clic bref sur un bouton CCH.
	// Un seul listener pour tous les boutons : le bouton cliqué est
	// identifié par son tag
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// In long-click mode a short press only shows a hint to press longer; otherwise the
			// change is sent unforced, after a C4 confirmation when one is required.
			String boutonTag = (String) v.getTag();

			if (!clicLong) {
				// Si on exige une confirmation C4 => afficheMessageconfirmationC4
				// Sinon on appelle directement le changement de CCH
				if (doitEtreConfirmee(boutonTag)) {
					afficheMessageconfirmationC4(v, boutonTag, false);
				} else {
					changerCCH(v, boutonTag, false);
				}
			}else{
				AfficheMessage.affiche(VhActivity.this, v,PrismUtils.getString(R.string.msgvhcliclong));
			}
		}
	};

	// Listener appelé à la réception d'un clic long sur un bouton CCH.
	// Un seul listener pour tous les boutons : le bouton cliqué est
	// identifié par son tag
	private OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			String boutonTag = (String) v.getTag();

			// Worked cases: with forceVh false nothing is forced. With forceVh true and clicLong
			// false, every long press forces. With both true and the service at C2, a long press
			// on C2 forces C2, while a long press on C3 sets C3 without forcing.
			boolean forcees=false;
			// La CCH est forcée si le forçage est actif et que, en mode clic long,
			// la demande concerne la CCH actuelle du service de localisation.
			if ((!clicLong && forceVh) || 
					(clicLong && forceVh && localisationService != null && GLS.egal(localisationService.getCch(),boutonTag))){
				forcees=true;
			} 
			if (doitEtreConfirmee(boutonTag)) {
				afficheMessageconfirmationC4(v, boutonTag, forcees);
			} else {
				changerCCH(v, boutonTag, forcees);
			}

			// Returning true consumes the long press, so Android does not also deliver the short
			// click on release.
			return true;

		}
	};

	/**
	 * Runs before onCreate and reaches the main activity through its singleton: it resets the
	 * permanent action view, takes over its button and registers this screen as the listener;
	 * onCreate repeats the last two steps. It also sets the inherited salageManuel flag.
	 */
	public VhActivity() {

		PrismAndroidActivity.getInstance().getActionPermanenteView().initialisation();
		setActionPermanente(PrismAndroidActivity.getInstance().getActionPermanente());
		PrismAndroidActivity.getInstance().setActionPermanenteListener(this);
		salageManuel = true;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.vhactivity);

		// Init des boutons
		boutonC1 = (ImageButton) findViewById(R.id.imageButtonC1);
		boutonC2 = (ImageButton) findViewById(R.id.imageButtonC2);
		boutonC3 = (ImageButton) findViewById(R.id.imageButtonC3);
		boutonC4 = (ImageButton) findViewById(R.id.imageButtonC4);

		boutonDeclenchementIntervention = (ImageButton) findViewById(R.id.buttonDeclenchementIntervention);
		boutonReleveChaussee = (ImageButton) findViewById(R.id.buttonReleveChaussee);

		// Paramétrage 'déclenchement si clic long' en paramètres
		clicLong = PrismUtils.estClicLong("mce.vh.cliclong");
		// Forcing stays off when the setting is absent.
		forceVh = PrismUtils.getBooleanConfig("mce.vh.activeforcecch", false);

		// The tags drive both listeners and toggleButtonSelection, so they must be the same
		// strings that the localisation service returns from getCch.
		boutonC1.setOnClickListener(clickListener);
		boutonC1.setTag(EnumVHTypeCCH.C1.toString());
		boutonC2.setOnClickListener(clickListener);
		boutonC2.setTag(EnumVHTypeCCH.C2.toString());
		boutonC3.setOnClickListener(clickListener);
		boutonC3.setTag(EnumVHTypeCCH.C3.toString());
		boutonC4.setOnClickListener(clickListener);
		boutonC4.setTag(EnumVHTypeCCH.C4.toString());

		// Déclenchement sur longClick si vh est cliclong ou si le forçage des CCH est actif
		if (clicLong ||  forceVh) {
			// Long presses are handled only when one of the two flags is on; otherwise a long
			// press triggers nothing here.
			boutonC1.setOnLongClickListener(longClickListener);
			boutonC2.setOnLongClickListener(longClickListener);
			boutonC3.setOnLongClickListener(longClickListener);
			boutonC4.setOnLongClickListener(longClickListener);
		} 
		// Si on possède un paramétrage RAS et RISK, alors on ne garde que ces 2 CCH
		if (PrismUtils.aActionVH(ConstantesPrismCommun.EnumVHTypeCCH.RAS.toString()) && PrismUtils.aActionVH(ConstantesPrismCommun.EnumVHTypeCCH.RISK.toString())) {
			// When both RAS and RISK are configured, C1 and C3 are re-tagged. Clicks on them then
			// send "RAS" or "RISK", and the highlight uses the C1 and C3 colours for these two
			// values.
			boutonC1.setVisibility(View.VISIBLE);
			boutonC1.setTag(ConstantesPrismCommun.EnumVHTypeCCH.RAS.toString());
			boutonC3.setVisibility(View.VISIBLE);
			boutonC3.setTag(ConstantesPrismCommun.EnumVHTypeCCH.RISK.toString());
			boutonC2.setVisibility(View.GONE);
			boutonC4.setVisibility(View.GONE);
		} else {
			// Otherwise each Cx button is hidden when its action is not configured.
			if(!PrismUtils.aActionVH("C1")){
				boutonC1.setVisibility(View.GONE);
			}
			if(!PrismUtils.aActionVH("C2")){
				boutonC2.setVisibility(View.GONE);
			}
			if(!PrismUtils.aActionVH("C3")){
				boutonC3.setVisibility(View.GONE);
			}
			if(!PrismUtils.aActionVH("C4")){
				boutonC4.setVisibility(View.GONE);
				
			}
		}
		if (!PrismUtils.aActionVH("intervh")) {
			boutonDeclenchementIntervention.setVisibility(View.GONE);
		} else {
			OnClickListener position = new OnClickListener() {
				@Override
				public void onClick(View view){
					// Creates an "intervh" event from this screen.
					ActionUtils.creationEvenement(VhActivity.this, "intervh");
				}
			};
			boutonDeclenchementIntervention.setOnClickListener(position);
		}

		if (PrismUtils.getNature("etatvh") != null && PrismUtils.aActionVH("etatvh")) {
			OnClickListener position = new OnClickListener() {
				@Override
				public void onClick(View view){
					ActionUtils.creationEvenement(VhActivity.this, "etatvh");
				}
			};
			boutonReleveChaussee.setOnClickListener(position);
		} else {
			boutonReleveChaussee.setVisibility(View.GONE);
		}
		boutonReleveChaussee.setVisibility(View.GONE);
		// The shortcut row stays visible if either the intervention or the barreaux action is
		// configured.
		if (!PrismUtils.aActionVH("intervh") && !PrismUtils.aActionVH("barreaux")) {
			((LinearLayout) findViewById(R.id.llButtonRaccourciVH)).setVisibility(View.GONE);
		}
		if (!PrismUtils.aActionVH("DEN") && !PrismUtils.aActionVH("SAL")) {
			((LinearLayout) findViewById(R.id.llButtonSalage)).setVisibility(View.GONE);
		}

		// This test uses only the C1–C4 action names; RAS and RISK are not counted.
		if (!PrismUtils.aActionVH("C1") && !PrismUtils.aActionVH("C2")
				&& !PrismUtils.aActionVH("C3") && !PrismUtils.aActionVH("C4")) {
			((LinearLayout) findViewById(R.id.blockBoutonsCCH)).setVisibility(View.GONE);

		}
		// On masque les boutons déneigement et salage non paramétrés
		if(btDeneigement!=null && !PrismUtils.aActionVH("DEN")) {
			// btDeneigement and btSalage are inherited and can be null, hence the checks.
			btDeneigement.setVisibility(View.GONE);
		}
		if(btSalage!=null && !PrismUtils.aActionVH("SAL")) {
			btSalage.setVisibility(View.GONE);    		
		}
		

		// On enable ou disable le bouton
		Button btn = (Button) findViewById(R.id.barreaux);
		// The button is absent when the layout lacks the id.
		if (btn != null) {

			if(ConfigurationControleurFactory.getInstance().isBarreauxEnable()){
				btn.setVisibility(View.VISIBLE);
				OnClickListener goToactEtatBarreaux = new OnClickListener() {
					public void onClick(View view){
						Intent i = new Intent(getApplicationContext(), BarreauVHActivity.class);
						startActivity(i);

					}
				};
				btn.setOnClickListener(goToactEtatBarreaux);
				btn.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(final View view) {
						// With no modified barreau, the message is shown and false leaves the
						// press unconsumed, so Android then delivers the normal click on release
						// and opens the barreau screen.
						Object dernierBarreauModifie = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getDernierBarreauModifie();

						if (dernierBarreauModifie == null) {
							AfficheMessage.affiche(VhActivity.this, view, PrismUtils.getString(R.string.aucunBarreauModifie));
							return false;
						} else {
							return true;
						}

					}
				});

				// Until barreau data is stored, the button is disabled, greyed and labelled as
				// loading; the polling thread below restores it.
				if (!BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()).aBarreauEnBase()) {
					btn.setEnabled(false);
					btn.setText(getString(R.string.barreaux) + " : " + getString(R.string.barreauxChargement));
					btn.setTextColor(getResources().getColor(R.color.bouton_barreau_grise));
				}
				// Started whenever barreaux are enabled; if data already exists, the first check
				// succeeds and the thread ends at once.
				Thread t = new Thread(this);
				t.start();
			}else{
				btn.setVisibility(View.GONE);
			}
		}
		// Repeated after setContentView, so the shared button receives the listeners chosen from
		// this screen's configuration.
		setActionPermanente(PrismAndroidActivity.getInstance().getActionPermanente());
		PrismAndroidActivity.getInstance().setActionPermanenteListener(this);
	}

	/**
	 * Destiné à mettre à jour le UI après chargement à chaud des barreaux
	 */
	@Override
	public void run() {
		// Polls aBarreau until it is true, then posts one UI update and returns. The loop has no
		// other exit: an interrupt is printed and polling continues. The final visibility follows
		// the "barreaux" action, so the button can end up hidden even though barreaux are enabled.
		boutonBarreaux = (Button) findViewById(R.id.barreaux);
		boolean aBarreau = false;
		while (! aBarreau ) {
			aBarreau = BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()).aBarreau();
			if (aBarreau) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (boutonBarreaux != null) {
							if(PrismUtils.aActionVH("barreaux")) {
								boutonBarreaux.setVisibility(View.VISIBLE);
							} else {
								boutonBarreaux.setVisibility(View.GONE);
							}
							boutonBarreaux.setText(getString(R.string.barreaux));
							boutonBarreaux.setEnabled(true);
							boutonBarreaux.setTextColor(Color.BLACK);
						}
					}
				});
				return;
			}
			try {
				// Waits five seconds between checks.
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Délègue l'appui sur 'back' à l'activité parente
	 */
	@Override
	public void onBackPressed() {
		// Assumes this activity runs embedded in a host activity, which handles back.
		getParent().onBackPressed();
	}

	/**
	 * Confirmation applies only to the "C4" tag while the global option is on; RAS and RISK are
	 * never confirmed.
	 */
	private boolean doitEtreConfirmee(String boutonTag) {
		return PrismUtils.isConfirmationC4() && GLS.egal(boutonTag, "C4");
	}

	private void afficheMessageconfirmationC4(final View v, final String tag, final boolean forcees) {

		AlertDialog dialog = new AlertDialog.Builder(VhActivity.this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.titleConfirmC4)
		.setMessage(R.string.messageConfirmC4)
		.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){

				// "Yes" applies the change with the same arguments; "No" only dismisses the
				// dialog.
				changerCCH(v, tag, forcees);

			}
		})
		.setNegativeButton(R.string.no, null)
		.create();
		PrismUtils.afficherDialog(this, dialog, 250, 30, 50, 30);
	}

	
	/**
	 * Une fois la CCH souhaitée connue, arrête le clignotement, met à jour la
	 * sélection des boutons et envoie la CCH
	 * 
	 * @param v		Vue à l'origine de la demande de changement de CCH pour l'affichage des messages
	 * @param tag	Tag indiquant le type de CCH Prism.(RAS, RISK, Cx)
	 * @param forcees True si la CCH est forcée
	 */
	public void changerCCH(final View v, final String tag, final boolean forcees) {

		// Stopping first restores the saved default background; doing this after the toggle would
		// overwrite the colour of the newly selected button.
		arreterClignotement();

		toggleButtonSelection(tag);
		envoyerCch(tag, forcees, v);

	}

	/**
	 * Change la couleur du background du bloc des boutons CCH entre la couleur
	 * par défaut et le rouge toutes les DELAI_CLIGNOTEMENT millisecondes
	 */
	public void commencerClignotement() {
		// Only one timer runs at a time, so calls made while blinking do nothing.
		if (timerClignotement == null) {
			timerClignotement = new Timer();
			timerClignotement.schedule(new TimerTask() {
				LinearLayout blockBoutonsCCH;

				@Override
				public void run() {
					// The block view is looked up once, on the timer thread, and cached for later
					// ticks.
					if (blockBoutonsCCH == null)
						blockBoutonsCCH = (LinearLayout) findViewById(R.id.blockBoutonsCCH);
					runOnUiThread(new Runnable() {
						public void run() {
							toggle();
						}
					});
				}

				void toggle() {
					// Once a connected service reports anything other than "NR", ticks change
					// nothing, but the timer keeps running until arreterClignotement.
					// defaultBackGround also marks the phase: non-null means the block is red and
					// holds the saved background.
					if ((localisationService != null && !"NR".equals(localisationService.getCch()))) {
						Log.v(LOGCAT_TAG, "On ne fait pas clicnoter car les conditions CCH on été renseignées.");
					} else {
						if (defaultBackGround == null) {
							defaultBackGround = blockBoutonsCCH.getBackground();
							blockBoutonsCCH.setBackgroundDrawable(getResources().getDrawable(R.color.red));
						} else {
							blockBoutonsCCH.setBackgroundDrawable(defaultBackGround);
							defaultBackGround = null;
						}
					}
				}
			}, DELAI_CLIGNOTEMENT, DELAI_CLIGNOTEMENT);
		}
	}

	/**
	 * Arrête le clignotement du bloc des boutons CCH
	 */
	public void arreterClignotement() {
		if (timerClignotement != null) {
			// Clearing the field lets commencerClignotement create a new timer later.
			timerClignotement.cancel();
			timerClignotement = null;
		}

		// If stopped during the red phase, the saved background is put back.
		if (defaultBackGround != null) {
			LinearLayout blockBoutonsCCH = (LinearLayout) findViewById(R.id.blockBoutonsCCH);
			blockBoutonsCCH.setBackgroundDrawable(defaultBackGround);
			defaultBackGround = null;
		}
	}

	private void envoyerCch(String tag, boolean forcees, View v) {
		if (localisationService != null) {
			// Example: a forced C3 builds the msgCChForcees text followed by "C3". That text is
			// shown, added as a service comment, and then the CCH is set.
			String msgVh = getString(forcees ? R.string.msgCChForcees : R.string.msgCChChangees) + tag;
			AfficheMessage.affiche(PrismUtils.getPrismContext(), v, msgVh);
			localisationService.ajoutCommentaire(msgVh);
			localisationService.setCch(tag, forcees);

		} else {
			Log.e(LOGCAT_TAG, "L'activité de VH n'a pu se connecter au service de localisation pour envoyer CCH");
			// Without a service the change is lost: all four buttons are re-enabled and blinking
			// starts as a prompt.
			boutonC1.setEnabled(true);
			boutonC2.setEnabled(true);
			boutonC3.setEnabled(true);
			boutonC4.setEnabled(true);
			commencerClignotement();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each resume binds again; the connection callback ends in serviceConnecte, which
		// refreshes the buttons.
		connectLocalisationService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbinds with the same application context used to bind. The field is cleared so the
		// listeners see no service until the next bind, and the timer is stopped so it does not
		// run while paused.
		this.getApplicationContext().unbindService(connLocalisation);
		localisationService = null;
		arreterClignotement();

	}

	/**
	 * Connexion au service de localisation
	 */
	@Override
	protected void connectLocalisationService() {

		try {

			Intent i = new Intent(this.getApplicationContext(), LocalisationService.class);
			// BIND_AUTO_CREATE starts the service if needed; a refusal is only logged, and the
			// field stays null.
			if (!this.getApplicationContext().bindService(i, connLocalisation, Context.BIND_AUTO_CREATE)) {
				Log.e(LOGCAT_TAG, "Impossible de bind le service.");
			}
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service.", e);
		}
	}

	private void updateUiDepuisService() {

		// "NR" means no category has been entered: blinking starts, and because no tag matches,
		// every button shows as unselected.
		if (localisationService.getCch().equals("NR")) {
			commencerClignotement();
		}
		toggleButtonSelection(localisationService.getCch());
	}

	@Override
	protected void serviceConnecte() {
		updateUiDepuisService();
	}

	@Override
	protected int getImageSalageEnCoursPortrait() {
		// Portrait and landscape getters return the same drawables.
		return R.drawable.salage_en_cours_3_s;
	}

	@Override
	protected int getImageLameReleveePortrait() {
		return R.drawable.lame_relevee_3_s;

	}

	@Override
	protected int getImageLameBaisseePortrait() {
		return R.drawable.lame_baissee_3_s;
	}

	@Override
	protected int getImageAucunSalagePortrait() {
		return R.drawable.no_salage_3_s;
	}

	@Override
	protected int getImageSalageEnCoursPaysage() {
		return R.drawable.salage_en_cours_3_s;
	}

	@Override
	protected int getImageLameReleveePaysage() {
		return R.drawable.lame_relevee_3_s;
	}

	@Override
	protected int getImageLameBaisseePaysage() {
		return R.drawable.lame_baissee_3_s;
	}

	@Override
	protected int getImageAucunSalagePaysage() {
		return R.drawable.no_salage_3_s;
	}

	@Override
	public Button getBoutonsSalage() {
		// Gives MetierSalage the salting and plough state buttons of this layout.
		return (Button) findViewById(R.id.etatSalage);
	}

	@Override
	public Button getBoutonsDeneigement() {
		return (Button) findViewById(R.id.etatLame);
	}

	@Override
	public void init() {

	}

	@Override
	public void setActionPermanente(Button actionPermanente) {
		this.actionPermanente = actionPermanente;
		// The shared button is shown only when the "etatvh" nature and action both exist;
		// otherwise it is hidden with no listeners added.
		if (PrismUtils.getNature("etatvh") != null && PrismUtils.aActionVH("etatvh")) {
			this.actionPermanente.setVisibility(View.VISIBLE);

			OnClickListener relevePrision = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the button's tag at click time: "releveTemperature" creates an
					// "etatvh" event, "pointPassage" validates a point of passage, and other tags
					// do nothing.
					if (GLS.egal(PrismAndroidActivity.getInstance().getActionPermanente().getTag(), "releveTemperature"))
					{
						ActionUtils.creationEvenement(PrismAndroidActivity.getInstance(), "etatvh");
					}
					else if (GLS.egal(PrismAndroidActivity.getInstance().getActionPermanente().getTag(), "pointPassage"))
					{
						PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().actionValidationPointPassage();
					}

				}
			};
			actionPermanente.setOnClickListener(relevePrision);

			OnLongClickListener onLongClickListener = new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Only the "pointParticulier" tag acts on a long press, but the press is
					// always consumed.
					if (GLS.egal(PrismAndroidActivity.getInstance().getActionPermanente().getTag(), "pointParticulier")) {
						PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().actionValidationPointPassageClicLong();
					}
					return true;
				}
			};

			this.actionPermanente.setOnLongClickListener(onLongClickListener);

		} else {
			this.actionPermanente.setVisibility(View.GONE);
		}

	}

	@Override
	public void notifyAction(ACTION_TYPE type, int actionTraite, String banniere, Object data) {
		// For SPEED, actionTraite is compared with 5: a value of 5 gives 300 and 6 gives 500. The
		// main view and the button are resized only when the height actually changes.
		if (type == ACTION_TYPE.SPEED) {
			int height = 300;
			if (actionTraite > 5) {
				height = 500;
			}
			if (actionPermanente.getLayoutParams().height != height) {
				PrismAndroidActivity.getInstance().updateViewSouth(height);
				actionPermanente.getLayoutParams().height = height;
			}
		} else if (type == ACTION_TYPE.POINT_PASSAGE){
			// A value of 1 switches the shared view to the special-point view with the banner; any
			// other value switches it to the road-survey view. The tag checks skip reinitialising
			// a view that is already shown.
			if(actionTraite == 1){
				if(!GLS.egal(PrismAndroidActivity.getInstance().getActionPermanenteView().getButtonView().getTag(),"pointParticulier")){
					PrismAndroidActivity.getInstance().getActionPermanenteView().initVuePointParticulier(banniere);
				}
			}else{
				if(!GLS.egal(PrismAndroidActivity.getInstance().getActionPermanenteView().getButtonView().getTag(),"etatvh")){
					PrismAndroidActivity.getInstance().getActionPermanenteView().initVueVhReleveChaussee();
				}
			}
		}
	}
}
