/*
 * Holds the vehicle in a stop of a type taken from the launching intent, and offers one button to
 * resume or to end service. onCreate reads the stop code, title and action label from the intent
 * extras and derives the resume kind from the stop type. Each resume binds to the localisation
 * service, and the callback calls arret, which registers this activity with the binder and raises
 * the stop flag. reprise, reached from the button, the confirmation dialog or Back, clears the
 * flag and finishes. A configuration flag chooses between an immediate tap and a confirmed tap
 * with an immediate long press.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.normetec.prismandroid.model.TypeArret;
import com.normetec.prismandroid.model.TypeReprise;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

public class ArretVolontaireActivity extends Activity {
	public static final String LOGCAT_TAG = "ArretVolontaireActivity";
	public static final String ACTION_TYPE_ARRET = "actionTypeArret";
	public static final String LIBELLE_TYPE_ARRET = "libelleTypeArret";
	public static final String TYPE_ARRET = "typeArret";
	
	/**
	 * Set only by arret, and cleared on pause or on disconnect.
	 */
	private LocalisationService.LocalisationBinder service;
	private TypeArret typeArret;
	private String actionTypeArret;
	/**
	 * Derived from typeArret in onCreate. It chooses the button image and whether reprise closes
	 * the whole application.
	 */
	private TypeReprise typeReprise;
	
	final ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			service = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			// The binder is not stored here, because arret stores it and starts the stop. Each
			// resume that reconnects therefore raises the stop again and may record another patrol
			// parameter.
			arret(service);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOGCAT_TAG, "onCreate");
		
		// Obtention du libellé du type d'arrêt à passer dans l'intent
		String menuTitle = getString(R.string.arretvolontaire);
		actionTypeArret = getString(R.string.reprise);
		// 0 is kept only when there is no intent or reading the extras fails before the type is
		// read. Without a type extra, the arretVolontaire code is used.
		int typeArretCode = 0;
		
		if(getIntent() != null) {
			try {
				typeArretCode = getIntent().getIntExtra(TYPE_ARRET, TypeArret.arretVolontaire.getCode());
				menuTitle = GLS.getString(getIntent().getStringExtra(LIBELLE_TYPE_ARRET), menuTitle);
				actionTypeArret = GLS.getString(getIntent().getStringExtra(ACTION_TYPE_ARRET), actionTypeArret);
			} catch (Exception e) {
				Log.e(LOGCAT_TAG, "Erreur extra intent", e);
			}
		}
		typeArret = TypeArret.valueOf(typeArretCode);
		typeReprise = typeArret.getTypeReprise();
		
		setContentView(R.layout.arretvolontaireactivity);
		setTitle(menuTitle);

		ImageButton btnReprise = (ImageButton) findViewById(R.id.imageButtonReprise);
		// For the finService kind the button shows the end-of-service image, and reprise also
		// quits the application.
		if(typeReprise.equals(TypeReprise.finService)) {
			btnReprise.setImageDrawable(getDrawable(R.drawable.finservice));
		} else {
			btnReprise.setImageDrawable(getDrawable(R.drawable.reprise2));
		}
		
		// With the long-click option on, a tap asks for confirmation and a long press resumes at
		// once. Otherwise a plain tap resumes at once.
		if (PrismUtils.getBooleanConfig("mce.pause.cliclong", false)) {
			btnReprise.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Clic long, on met tout de suite de fin des arrêt
					reprise();
					// Returning true consumes the long press, so the click listener does not also
					// open the dialog.
					return true;
				}
			});
			btnReprise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					afficherDialogConfirmationReprise();
				}
			});
		} else {
			btnReprise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clic simple : comportement habituel sans passer par la case confirmation
					reprise();
				}
			});
		}
		
		
		
		((TextView) findViewById(R.id.libelleButtonReprise)).setText(actionTypeArret);

		// Afin d'empêcher l'activité de se clore d'un coup au moindre clic à côté
		setFinishOnTouchOutside(false);
	}

	private void afficherDialogConfirmationReprise() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.valider);
		// The message repeats the action label shown under the button, for example the default
		// reprise text.
		builder.setMessage("Valider l'action : " + actionTypeArret + " ?");
		builder.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reprise();
			}
		});
		builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ne rien faire
				
			}
		});
		AlertDialog alertDialog = builder.create();

		PrismUtils.afficherDialog(this, alertDialog, 250, 25);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(LOGCAT_TAG, "onResume");

		connectLocalisationService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(LOGCAT_TAG, "onPause");

		// The activity is detached from the binder before unbinding so that the service stops
		// referring to this paused screen.
		if(service != null) {
			service.setActivityArretVolontaire(null);
		}
		
		if (conn != null) {
			getApplicationContext().unbindService(conn);
		}
		// With the field cleared, a later reprise binds again instead of using a stale binder.
		service = null;
	}
	
    /**
     * Gestion du bouton Back : reprise de l'activité
     */
    public void onBackPressed() {
    	// Back does not simply close the screen; it ends the stop exactly as the button does.
    	reprise();
    }
    
    /**
     * Action de reprise d'activité aprés l'arrêt volontaire.
     */
    public void reprise() {
    	// When the binder is not yet connected, the call only starts a new bind, whose callback
    	// runs arret rather than reprise. The user must press again to resume.
    	if(service != null) {
    		service.setTypeArretVolontaire(typeArret);
			service.setArretVolontaire(false);
			// The patrol parameter is keyed by the resume kind's name and stamped with the current
			// time in milliseconds.
			if(typeReprise.estUnParametrePatrouille()) {
				PrismUtils.ajouterParametrePatrouille(service, typeReprise.name(), System.currentTimeMillis());
			}
			if(typeReprise.equals(TypeReprise.finService)) {
				// Fermeture complete de l'appli
				PrismAndroidActivity.getInstance().quitter();
			}
			// finish also runs after quitter for finService, so this screen closes in every
			// connected case.
			finish();
    	} else {
    		Log.e(LOGCAT_TAG, "service is not connected");
    		connectLocalisationService();
    	}
    }
	
	/**
	 * Receives the raw binder from onServiceConnected, keeps it, and registers this activity so
	 * the service can reach it. It then raises a stop of type typeArret, and patrol-parameter stop
	 * types also record their start time.
	 */
	public void arret(IBinder service) {
		this.service = (LocalisationService.LocalisationBinder)service;
		this.service.setActivityArretVolontaire(this);
		this.service.setTypeArretVolontaire(typeArret);
		this.service.setArretVolontaire(true);
		if(TypeArret.estUnParametrePatrouille(typeArret)) {
			PrismUtils.ajouterParametrePatrouille(this.service, typeArret, System.currentTimeMillis());
		}
	}
	
	private void connectLocalisationService() {
		Intent i = new Intent(getApplicationContext(), LocalisationService.class);
		// The bind goes through the application context, which onPause uses again to unbind.
		if (!getApplicationContext().bindService(i, conn, Context.BIND_AUTO_CREATE)) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service.");
		}
	}
}
