/*
 * Starts the alert only after a long press. ACTION_DOWN shows the wait time and schedules a
 * runnable on the main looper. ACTION_UP or ACTION_CANCEL removes that runnable if it has not run
 * yet. The single field declenchement records whether a trigger is still pending.
 */
package com.normetec.prismandroid.vue.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.tallevio.prismandroid.R;

/**
 * Bouton d'alerte : l'alerte n'est déclenchée qu'après un appui maintenu pendant
 * PrismUtils.getDureeClicLongAlerte() secondes ; relâché avant, l'alerte est annulée.
 */
public class CustomLongClickAlerte implements View.OnTouchListener {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private Runnable declenchement;

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The delay is read on every press, so a changed setting applies to the next press.
			final int duree = PrismUtils.getDureeClicLongAlerte();
			Toast.makeText(v.getContext(), v.getContext().getString(R.string.msgAlerteTemps, duree), Toast.LENGTH_SHORT).show();
			declenchement = new Runnable() {
				@Override
				public void run() {
					// Clearing the field first means the later release does not show the cancelled
					// message after the alert has fired.
					declenchement = null;
					Toast.makeText(v.getContext(), R.string.msgAlerteEnCoursDeclenchement, Toast.LENGTH_SHORT).show();
					PrismAndroidActivity activite = PrismAndroidActivity.getInstance();
					if (activite != null) {
						ActionUtils.alerte(activite, activite, v);
					}
				}
			};
			// The delay is in seconds. The long multiply avoids int overflow when converting to
			// milliseconds.
			handler.postDelayed(declenchement, duree * 1000L);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (declenchement != null) {
				handler.removeCallbacks(declenchement);
				declenchement = null;
				Toast.makeText(v.getContext(), R.string.msgAlerteAnnulee, Toast.LENGTH_SHORT).show();
			}
			return true;
		default:
			// Other actions, such as moves, return false and leave the pending trigger alone.
			return false;
		}
	}
}
