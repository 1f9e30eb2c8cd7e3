/*
 * Displays the blade and salting controls and the salt spreader readings, and relays button
 * presses to a bound localisation service. onCreate picks the manual or automatic layout from
 * PrismUtils.estSaleuseUtilisee and wires the buttons. onResume starts a worker thread (run) that
 * binds the service and, when a spreader is in use, posts a UI refresh every second; onPause stops
 * that thread and unbinds. A button press first tells the service, then hands an ACTION_ code and
 * this activity to ActionUtils.lancer, and action() maps that code to the matching display method.
 * The display methods keep etatLame and etatSalage in step with the buttons, and these two fields
 * are saved and restored across recreation.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.evenements.ActionEnCours;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.TronconProche;
import com.tallevio.prismandroid.R;

/**
 * Gere tous les boutons pour activer les differents etats, soit manuel soit automatiques selon la saleuse enregistre
 * 
 *
 */
public class SalageActivity extends Activity implements Runnable, ActionEnCours {

	/**
	 * Codes passed to ActionUtils.lancer and dispatched by action(). They differ from the state
	 * values kept in etatLame and etatSalage: ACTION_SALAGE is 2, while the salting state is 1000.
	 */
	public static final int ACTION_LAME_BAISSEE = 0;
	public static final int ACTION_LAME_RELEVEE = 1;
	public static final int ACTION_SALAGE = 2;
	public static final int ACTION_PAS_SALAGE = 3;

	/**
	 * Nearest-section result, only read and written on the UI thread. Each poll passes the
	 * previous value back to AndroidUtils.getTronconPlusProcheCircuit.
	 */
	private TronconProche tronconProche = new TronconProche();

	public static final String LOGCAT_TAG = "SalageActivity";

	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreate.
	 */
	private static final String ETAT_SALAGE = "etatSalage";
	private static final String ETAT_LAME = "etatLame";

	/**
	 * Set in onServiceConnected and cleared on disconnect or in stop(). Null means not bound, and
	 * the click handlers then try to rebind through testServiceLocalisation.
	 */
	private LocalisationService.LocalisationBinder serviceLocalisation;

	private TextView dosage;
	private TextView dosageSalage;
	private TextView dosageSaumur;
	private TextView largeurSalage;
	private TextView dosageRecommande;
	private TextView largeurRecommandee;

	private Button btDeneigement;

	private Button btSalage;

	private View blocRecommandation;

	private View blockSalageAuto;

	private View blockSalageManuel;

	/**
	 * The worker loop in run continues only while this field refers to the running thread, so
	 * nulling it in killThread ends that loop.
	 */
	private volatile Thread thread;
	private volatile boolean stop;
	/**
	 * Text shown for any unknown value; loaded from R.string.nc in onCreate.
	 */
	private String nc ="";
	/**
	 * Blade state: 1 lowered, 0 raised, -1000 undefined. The salting state below uses 1000 for
	 * salting, 0 for none and -1000 for undefined; majEtatLame and majEtatSalageManuel ignore any
	 * other value.
	 */
	private int etatLame = -1000;
	private int etatSalage = -1000;

	private static final int DURE_VALIDITE_DONNEE_SALEUSE = 10000; // 10s

	/**
	 * Polling period of the worker loop in milliseconds.
	 */
	private static final int INTERVALLE_MISEAJOUR_BARRE_ETAT = 1000;

	private boolean actionEnCours;

	/**
	 * True when no spreader is registered. Only then is the manual salting state shown, refreshed
	 * and saved.
	 */
	private boolean salageManuel;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.salageactivity);

		// Les données saleuses
		dosageSalage = (TextView) findViewById(R.id.dosageSalage);
		dosageSaumur = (TextView) findViewById(R.id.dosageSaumur);
		largeurSalage = (TextView) findViewById(R.id.largeurSalage);
		dosageRecommande = (TextView) findViewById(R.id.dosageRecommande);
		largeurRecommandee = (TextView) findViewById(R.id.largeurRecommandee);
		blocRecommandation = findViewById(R.id.blockRecommandation);

		// Les boutons d'actions
		btDeneigement = (Button) findViewById(R.id.etatLame);
		btSalage = (Button) findViewById(R.id.etatSalage);

		// Les layout de salage auto ou hors auto
		blockSalageManuel = findViewById(R.id.blockSalageManuel);
		blockSalageAuto = findViewById(R.id.blockSalage);

		// Each button is shown only if PrismUtils reports the matching action as available.
		if (PrismUtils.aActionSalage()) {
			btSalage.setVisibility(View.VISIBLE);
		} else {
			btSalage.setVisibility(View.GONE);
		}

		if (PrismUtils.aActionDeneigement()) {
			btDeneigement.setVisibility(View.VISIBLE);
		} else {
			btDeneigement.setVisibility(View.GONE);
		}

		// Affiche le layout correspond au type de la saleuse enregistre
		if(PrismUtils.estSaleuseUtilisee()){
			blockSalageManuel.setVisibility(View.GONE);
			blockSalageAuto.setVisibility(View.VISIBLE);
			salageManuel = false;
		}else{
			blockSalageManuel.setVisibility(View.VISIBLE);
			blockSalageAuto.setVisibility(View.GONE);
			salageManuel = true;
		}
		
		nc = getString(R.string.nc);
		
		// The -1000 default restores the undefined look. No service is bound yet, so only the
		// display changes. The salting state is restored only in manual mode, matching what
		// onSaveInstanceState writes.
		if (icicle != null) {
			majEtatLame(icicle.getInt(ETAT_LAME, -1000));
			if (salageManuel)
				majEtatSalageManuel(icicle.getInt(ETAT_SALAGE, -1000));
		}
		
		// In long-click mode the button text is bold and only a long press acts. A short press
		// just shows a reminder message next to the button.
		if (PrismUtils.estClicLong("mce.esh.cliclong")) {
			
			btDeneigement.setTypeface(null,Typeface.BOLD);
		btDeneigement.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				
				if(testServiceLocalisation()){
				// Any state other than 1 lowers the blade. For example, with etatLame at -1000
				// (undefined), activer is true, so the service is told to lower the blade and the
				// button switches to the lowered look.
				boolean activer = etatLame!=1;
				
				serviceLocalisation.changerPositionLame(activer);
				
				if(activer) {
					ActionUtils.lancer(SalageActivity.this,SalageActivity.this,ACTION_LAME_BAISSEE,getString(R.string.lameBaissee),btDeneigement,getString(R.string.lameBaissee),0,200);
				 }
				else {
					ActionUtils.lancer(SalageActivity.this,SalageActivity.this,ACTION_LAME_RELEVEE,getString(R.string.lameRelevee),btDeneigement,getString(R.string.lameRelevee),0,200);
				}
				}else{
					// When the service is unbound, testServiceLocalisation has just requested a
					// bind. Binding completes asynchronously, so this press fails but a later one
					// can succeed.
					Toast.makeText(SalageActivity.this, R.string.errservicelocalisation,
							Toast.LENGTH_SHORT).show();
				}
				
				return true;
			}
			
		});
		btDeneigement.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				AfficheMessage.affiche(SalageActivity.this,btDeneigement, getString(R.string.msglamecliclong), 500);
				
				
			}});

		
		
		}
		
		
		else {
		btDeneigement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(testServiceLocalisation()){
					// Same toggle as the long-press handler: the service is told first, then the
					// button is redrawn through ActionUtils.lancer.
					boolean activer = etatLame!=1;

					if(activer){
						serviceLocalisation.changerPositionLame(activer);
						ActionUtils.lancer(SalageActivity.this,SalageActivity.this,ACTION_LAME_BAISSEE,getString(R.string.lameBaissee),btDeneigement,getString(R.string.lameBaissee),0,500);

					} else {
						serviceLocalisation.changerPositionLame(activer);
						ActionUtils.lancer(SalageActivity.this,SalageActivity.this,ACTION_LAME_RELEVEE,getString(R.string.lameRelevee),btDeneigement,getString(R.string.lameRelevee),0,500);

					}
				}else{
					Toast.makeText(SalageActivity.this, R.string.errservicelocalisation,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
		
		
		if (PrismUtils.estClicLong("mce.esh.cliclong")) {
			btSalage.setTypeface(null,Typeface.BOLD);
		btSalage.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// Only 1000 counts as salting. A state of 0 or -1000 starts salting by sending
				// 1000 to the service, while 1000 stops it by sending 0.
				if(testServiceLocalisation()){
					// Changement d'etat de salageManuel unqimement
					if(etatSalage == 1000){
						serviceLocalisation.changerEtatSalageManuel(0);
						ActionUtils.lancer(SalageActivity.this,SalageActivity.this,ACTION_PAS_SALAGE,getString(R.string.pasdesalage),btSalage,getString(R.string.pasdesalage),0,500);

					} else {
						serviceLocalisation.changerEtatSalageManuel(1000);
						ActionUtils.lancer(SalageActivity.this,SalageActivity.this,ACTION_SALAGE,getString(R.string.salageencours),btSalage,getString(R.string.salageencours),0,500);

					}
				}else{
					Toast.makeText(SalageActivity.this, R.string.errservicelocalisation,
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			
				});
		btSalage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				
				
				AfficheMessage.affiche(SalageActivity.this,btSalage, getString(R.string.msgsalagecliclong), 500);
				
				
				
			}
			
		});
		
		}
		else {
		// Clic pour salage manuel
		btSalage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Same toggle as the long-press version, triggered by a simple click.
				if(testServiceLocalisation()){
					// Changement d'etat de salageManuel unqimement
					if(etatSalage == 1000){
						serviceLocalisation.changerEtatSalageManuel(0);
						ActionUtils.lancer(SalageActivity.this,SalageActivity.this,ACTION_PAS_SALAGE,getString(R.string.pasdesalage),btSalage,getString(R.string.pasdesalage),0,500);

					} else {
						serviceLocalisation.changerEtatSalageManuel(1000);
						ActionUtils.lancer(SalageActivity.this,SalageActivity.this,ACTION_SALAGE,getString(R.string.salageencours),btSalage,getString(R.string.salageencours),0,500);

					}
				}else{
					Toast.makeText(SalageActivity.this, R.string.errservicelocalisation,
							Toast.LENGTH_SHORT).show();
				}
				

			}
		});
		}
	}

	/**
	 * Called from onServiceConnected. In manual mode it reads the blade and manual salting states
	 * from the service, using -1000 if the service is unreachable, and redraws both buttons. When
	 * salageManuel is false it does nothing.
	 */
	private void majDonneesManuelles(){
		
		if(salageManuel){
		if(testServiceLocalisation()){
			etatLame = serviceLocalisation.getEtatLame();
			if(salageManuel){
				etatSalage = (serviceLocalisation).getEtatSalageManuel();
			}
			
		} else {
			etatLame = -1000;
			if(salageManuel){
				etatSalage = -1000;
			}
		}
		
		majEtatLame(etatLame);
		}
		if(salageManuel){
			majEtatSalageManuel(etatSalage);
		}
		
	}
	
	/**
	 * Marks the blade undefined in the service when bound, but draws the button with the
	 * raised-blade text and icon.
	 */
	private void positionLameNonDefinie() {
		
		if(serviceLocalisation != null){
			serviceLocalisation.changerPositionLameNonDefinie();
		}
		
		btDeneigement.setText(getString(R.string.lameRelevee));
		setIconButton(btDeneigement, R.drawable.lame_relevee,R.drawable.lame_relevee_s);
		etatLame = -1000;
	}
	
	
	/**
	 * Marks manual salting undefined in the service when bound, drawing the button as "no
	 * salting".
	 */
	private void salageManuelNonDefini() {
		
		if(serviceLocalisation != null){
			serviceLocalisation.changerEtatSalageManuelNonDefini();
		}
		
		btSalage.setText(getString(R.string.pasdesalage));
		setIconButton(btSalage,R.drawable.no_salage,R.drawable.no_salage_s);
		etatSalage = -1000;
		
	}
	
	
	private void lameBaissee(){
		btDeneigement.setText(getString(R.string.lameBaissee));
		setIconButton(btDeneigement,R.drawable.lame_baissee_2,R.drawable.lame_baissee_2_s);
		etatLame = 1;
	}
	
	private void salageEnCours(){
		btSalage.setText(getString(R.string.salageencours));
		setIconButton(btSalage,R.drawable.salage_en_cours_2,R.drawable.salage_en_cours_2_s);
		etatSalage = 1000;
	}
	
	/**
	 * Reads the orientation on each call. In portrait the icon sits above the text; otherwise the
	 * landscape icon sits to its left.
	 */
	private void setIconButton(Button bt,int resPortrait,int resPaysage){
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			bt.setCompoundDrawablesWithIntrinsicBounds(0,resPortrait,0,0);
		} else {
			bt.setCompoundDrawablesWithIntrinsicBounds(resPaysage,0,0,0);
		}
		
	}
	
	private void pasDeSalage(){
		btSalage.setText(getString(R.string.pasdesalage));
		setIconButton(btSalage,R.drawable.no_salage,R.drawable.no_salage_s);
		etatSalage = 0;
	}
	
	private void lameRelevee(){
		setIconButton(btDeneigement,R.drawable.lame_relevee,R.drawable.lame_relevee_s);
		btDeneigement.setText(getString(R.string.lameRelevee));
		etatLame = 0;
	}

	/**
	 * The previous worker is detached first, so only the new thread passes the run loop's identity
	 * check.
	 */
	private void start() {
		killThread();

		try {
			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {

		}

	}

	/**
	 * Waits at most 100 ms and then drops the reference even if the thread still runs; that thread
	 * exits on its next loop check, since thread no longer refers to it.
	 */
	private void killThread() {
		if (thread != null) {
			try {
				thread.join(100);
			} catch (Exception e) {
				Log.e("", "", e);
			} finally {
				thread = null;
			}
		}
	}

	/**
	 * Builds a cyan rectangle with a 5-pixel blue outline.
	 */
	private Drawable getBorder() {
		GradientDrawable border = new GradientDrawable();
		border.setShape(GradientDrawable.RECTANGLE);
		border.setStroke(5, Color.BLUE);
		border.setColor(Color.CYAN);
		return border;
	}

	@Override
	public void onBackPressed() {
		// Hands the back press to the hosting activity. This relies on the activity being
		// embedded, since getParent() returns null otherwise.
		getParent().onBackPressed();
	}

	@Override
	public void run() {
		// Clearing stop here does not lose an earlier stop(): the loop also ends once thread no
		// longer refers to this thread.
		stop = false;
		// The bind is asynchronous, so serviceLocalisation may still be null right after this
		// call. onServiceConnected therefore sets the manual-salting mode itself as well.
		connectLocalisationService();
		
		// Manual salting is enabled on the service only when no spreader is in use.
		if(serviceLocalisation != null){
			
		if(PrismUtils.estSaleuseUtilisee()){	
			(serviceLocalisation).activationSalageManuelle(false);
		} else {
			(serviceLocalisation).activationSalageManuelle(true);
		}
		}
		
		// The polling loop runs only when a salt spreader is in use; otherwise the worker thread
		// clears the recommended dosage once, posted to the UI thread, and exits.
		if(PrismUtils.estSaleuseUtilisee())
			while (!stop && thread == Thread.currentThread()) {

				// The views are updated only inside this runnable on the UI thread; the worker
				// itself only schedules and sleeps.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Dosage et largeur recu par la saleuse
						/* Donnees saleuse */
						try {
							// Takes the latest spreader data kept by the main activity's
							// status-bar updater. A field equal to -1000 shows nc: a salt flow of
							// -1000 shows nc, while 12 shows "12".
							DonneesSaleuse donneesSaleuse = null;
							if (PrismAndroidActivity.getInstance() != null) {
								 donneesSaleuse = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getDerniereDonneesSaleuse();
							}
							if(donneesSaleuse != null) {
								
								dosageSalage.setText(""+((donneesSaleuse.getDebitSel()==-1000)? nc:donneesSaleuse.getDebitSel()));
								dosageSaumur.setText(""+((donneesSaleuse.getDebitSaumure()==-1000)? nc:donneesSaleuse.getDebitSaumure()));
								largeurSalage.setText(""+((donneesSaleuse.getLargeurTravail()== -1000)? nc:donneesSaleuse.getLargeurTravail()));
							} else {
								
								dosageSalage.setText(nc);
								dosageSaumur.setText(nc);
								largeurSalage.setText(nc);
								
							}

						} catch (Throwable erreurTechnique) {
							// Catching Throwable here lets the position part below still run after
							// a failure in the spreader part.
							Log.e(LOGCAT_TAG, "", erreurTechnique);

						} 

						// Position
						/* Position */
						Position derniere = null;
						if (serviceLocalisation != null) {
							try {
								derniere = (serviceLocalisation)
										.getDernierePosition();
							} catch (Exception e) {

							}
							// With a known position, the nearest section is recomputed and its
							// recommendation displayed; without one, the previous display stays.
							if (derniere != null) {

								tronconProche = AndroidUtils
										.getTronconPlusProcheCircuit(derniere,
												tronconProche);
								afficherDosageRecommande(tronconProche);
							}
						}

					}
				});
				
				try {
					// An interruption only prints a trace and the loop goes on. The loop ends only
					// through the stop flag or the thread identity check.
					Thread.sleep(INTERVALLE_MISEAJOUR_BARRE_ETAT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		else{
			// Without a spreader, the recommendation block is hidden once and the worker then
			// ends.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					afficherDosageRecommande(null);
				}
			});
		}
	}

	

	/**
	 * The section description is parsed as key/value data. When S equals 1, the GR and LA values
	 * are shown, each falling back to nc if absent. Otherwise both show nc while the block stays
	 * visible. A null or empty section hides the block.
	 */
	private void afficherDosageRecommande(TronconProche tronconProche) {
		if (tronconProche != null && !tronconProche.estNul()) {
			
			blocRecommandation.setVisibility(View.VISIBLE);
			String description = tronconProche.troncon.getDescription();
			MapDescription mp = MapDescription.parse(description);
			int actif = mp.getInt("S", 0);
			if (actif == 1) {
				dosageRecommande.setText(mp.getString("GR",nc));
				largeurRecommandee.setText(mp.getString("LA",nc));
			} else {

				dosageRecommande.setText(nc);
				largeurRecommandee.setText(nc);
			}
		} else {
			dosageRecommande.setText(nc);
			largeurRecommandee.setText(nc);
			blocRecommandation.setVisibility(View.GONE);
		}

	}

	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The salting state is saved only in manual mode, as onCreate restores it only then.
		super.onSaveInstanceState(outState);
		
		outState.putInt(ETAT_LAME, etatLame);
		
		if(salageManuel)
			outState.putInt(ETAT_SALAGE, etatSalage);
	}

	private void majEtatLame(int etat){
		// Values other than 1, 0 and -1000 leave the button unchanged.
		switch (etat) {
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
	
	private void majEtatSalageManuel(int etat){
		// Values other than 1000, 0 and -1000 leave the button unchanged.
		switch (etat) {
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
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The worker exists only between onResume and onPause.
		start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stop();
	}

	/**
	 * Clears the flag and detaches the worker, then unbinds through the application context that
	 * connectLocalisationService used. An IllegalArgumentException from an unbound connection is
	 * only logged. serviceLocalisation is cleared here because unbinding does not trigger
	 * onServiceDisconnected.
	 */
	public void stop() {
		stop = true;
		killThread();
		if (serviceLocalisation != null) {
			try {
				getApplicationContext().unbindService(connLocalisation);
			} catch (IllegalArgumentException iae) {
				Log.wtf(LOGCAT_TAG,
						"Erreur service non connecté alors que non null !!!");
			}
			serviceLocalisation = null;
		}
	}

	/**
	 * Returns whether a binder is held at this moment. A bind started here completes later, so it
	 * normally does not change this call's result.
	 */
	public boolean testServiceLocalisation() {
		try {
			if (serviceLocalisation == null) {
				connectLocalisationService();
			}
		} catch (Exception ex) {
			Log.e("SALAGE ACTIVITY", "erreur reconnexion service loc", ex);
		}
		return serviceLocalisation != null;
	}

	private void connectLocalisationService() {
		try {
			// Binding goes through the application context, and stop() unbinds through the same
			// context. A refused or failing bind is only logged, leaving serviceLocalisation null.
			Intent intent = new Intent(getApplicationContext(),
					LocalisationService.class);
			if (!getApplicationContext().bindService(intent, connLocalisation,
					Context.BIND_AUTO_CREATE)) {
				Log.e(LOGCAT_TAG, "Impossible de bind le service.");
			}

		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service.", e);
		}
	}

	/**
	 * Android calls both methods on the main thread.
	 */
	final ServiceConnection connLocalisation = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			// With the binder cleared, the next button press starts a new bind through
			// testServiceLocalisation.
			serviceLocalisation = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			
			// The binder is stored before majDonneesManuelles runs, so its testServiceLocalisation
			// check passes and it reads the live states.
			serviceLocalisation = (LocalisationService.LocalisationBinder) service;
			
				serviceLocalisation.activationSalageManuelle(!PrismUtils.estSaleuseUtilisee());
			majDonneesManuelles();
		}
	};

	@Override
	public void setActionEnCours() {
		// These three methods only set and read the flag; nothing else in this class reads it.
		actionEnCours = true;
		
	}

	@Override
	public boolean aActionEnCours() {
		return actionEnCours;
	}

	@Override
	public void setActionTerminee() {
		actionEnCours = false;
		
	}

	@Override
	public boolean action(int action, Object param) {
		// Each ACTION_ code redraws its button and sets the matching state. Unknown codes are
		// ignored, and false is returned in every case.
		switch(action){
		
		case ACTION_LAME_BAISSEE : 
			lameBaissee();
			break;
		case ACTION_LAME_RELEVEE : 
			lameRelevee();
			break;
		case ACTION_PAS_SALAGE : 
			pasDeSalage();
			break;
		case ACTION_SALAGE : 
			salageEnCours();
			break;
		}
		
		
		return false;
	}

	
	
}
