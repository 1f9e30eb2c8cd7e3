/*
 * Lets the driver choose a stop reason from image buttons and add an optional typed comment, then
 * hands over to ArretVolontaireActivity. Each resume binds to the localisation service, and the
 * callback only stores the binder. selectionStop first tries to switch to intervention when the
 * intervention button is used, and closes on success. Otherwise it records the chosen tag and
 * comment on the binder, raises the stop flag, opens the stop screen and finishes. Back clears the
 * stop flag instead.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;
import com.tallevio.scooptablette.beans.PrismPause;

public class ArretVolontaireSelectionActivity extends Activity {
	public static final String LOGCAT_TAG = "ArretVolontaireAct";
   private LocalisationService.LocalisationBinder service;
   
    final ServiceConnection conn = new ServiceConnection() {
      @Override
      public void onServiceDisconnected(ComponentName name) {
         Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
         service = null;
      }

      public void onServiceConnected(ComponentName name, IBinder binder) {
         Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
         service = (LocalisationService.LocalisationBinder)binder;
      }
   };
 
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOGCAT_TAG, "onCreate");
		setContentView(R.layout.arretvolontaireselectionactivity);
		setTitle(R.string.arretvolontaireselection);
   }
	
	/**
	 * The drawable is looked up by the pause's image name at run time, so that name must match a
	 * drawable resource in this package. The tag holds the text that selectionStop writes as the
	 * comment.
	 */
	private ImageButton buildImageButton(PrismPause pausePrism, View.OnClickListener listener) {
		ImageButton imgBut = new ImageButton(this);
		imgBut.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imgBut.setBackgroundColor(android.R.color.white);
		imgBut.setOnClickListener(listener);
		imgBut.setBackground(getResources().getDrawable(
				getResources().getIdentifier(pausePrism.getImageName(), "drawable", getPackageName())));
		imgBut.setTag(pausePrism.getTag());
		return imgBut;
	}
	
   public void selectionStop(View view) {
	   if(view.getId() == R.id.imageButtonIntervention) {
		   // Only a successful switch closes the screen here. On failure the intervention button
		   // falls through and is handled as an ordinary stop.
		   if(passageEnIntervention()) {
			   finish();
			   return;
		   }
	   }
	   // Without a binder the comment and the stop flag are skipped, but the stop screen still
	   // opens and raises the stop itself once it connects.
	   if(service != null) {
		   EditText tv = (EditText) findViewById(R.id.commentaireArret);
		   StringBuffer sb = new StringBuffer();
		   // The tag is cast to String, so each button routed here needs a String tag. For
		   // example, tag "Panne" with typed "pneu" gives "Panne - pneu", and an empty field gives
		   // the tag alone.
		   sb.append((String) view.getTag());
		   if (tv.getText().length() > 0) {
			   	sb.append(" - " + tv.getText().toString());
		   } 
		   service.ajoutCommentaire(sb.toString());
		   service.setActivityArretVolontaire(this);
	       service.setArretVolontaire(true);
	   }
 	   // No extras are passed, so the stop screen uses its default type and labels. Because of the
 	   // finish below, no result returns to this screen, and request code 5 is not read in this
 	   // class.
 	   startActivityForResult(new Intent().setClass(this, ArretVolontaireActivity.class), 5);
	   System.gc();
	   finish();
	}

	public boolean passageEnIntervention() {
		return PrismUtils.passageEnIntervention(service, null, null, false, null);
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
		// The try stops a failing unbind, such as one for a bind that never succeeded, from
		// breaking the pause.
		try {
			if (service != null) {
				service.setActivityArretVolontaire(null);
			}
			getApplicationContext().unbindService(conn);
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "onPause - error", e);
		}
		service = null;
	}
	
    /**
     * Gestion du bouton Back : reprise de l'activité
     */
    public void onBackPressed() {
    	reprise();
    }
    
    /**
     * Action de reprise d'activité aprés l'arrêt volontaire.
     */
    public void reprise() {
    	// Without a binder this only binds again, and the user must press Back a second time to
    	// clear the stop.
    	if(service != null) {
    		service.setArretVolontaire(false);
			finish();
    	} else {
    		Log.e(LOGCAT_TAG, "service is not connected");
    		connectLocalisationService();
    	}
    }
	
	private void connectLocalisationService() {
		Intent i = new Intent(getApplicationContext(), LocalisationService.class);
		if (!getApplicationContext().bindService(i, conn, Context.BIND_AUTO_CREATE)) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service.");
		}
	}
}
