/*
 * Shows a toast after a delay and, when a view is given, keeps it disabled until then and calls
 * the action() hook. lancer disables the view and schedules a Timer. When the timer fires, the
 * task posts to PrismUtils.getPrismActivity() on the UI thread and shows the toast. Only if a view
 * was given does it then run action(), re-enable the view and cancel the timer. Subclasses
 * override action(); here it does nothing.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class AfficheMessage implements ActionAffichage {

	private static final int DURATION_DEFAUT = Toast.LENGTH_LONG;

	/**
	 * The toast uses this context from PrismUtils.getPrismContext(); the constructors do not store
	 * their Context argument.
	 */
	protected Context context = PrismUtils.getPrismContext();

	private String text;
	private View view;
	private Timer timer;
	private int duration;
	private int delay;

	public AfficheMessage(Context context, String text) {
		this(context, null, text, DURATION_DEFAUT, 2000);
	}

	public AfficheMessage(Context context, String text, int duration) {
		this(context, null, text, duration, 2000);
	}

	public AfficheMessage(Context context, View view, String text, int duration, int delay) {
		super();

		this.text = text;
		this.view = view;
		this.duration = duration;
		this.delay = delay;
	}

	protected void lancer() {

		if (view != null) {
			view.setEnabled(false);
		} 

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// With no current activity nothing is shown and only an error is logged.
				if (PrismUtils.getPrismActivity() != null) {
					try {

						PrismUtils.getPrismActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {

									Toast.makeText(context, text, duration).show();

									if (view != null) {

										action();
										view.setEnabled(true);
										timer.cancel();
										timer = null;
									}
								} catch (Exception ex) {
								}
							}

						});

					} catch (Exception e) {
					}
				} else {
					Log.e("AFFICHE MESSAGE", "ACT NULL eff mess");
				}
			}// fin TimerTask
		}, delay);
	}

	public static void affiche(Context context, View view, String message) {
		affiche(context, view, message, DURATION_DEFAUT);
	}

	public static void affiche(Context context, View view, String message, int delay) {
		new AfficheMessage(context, view, message, DURATION_DEFAUT, delay).lancer();
	}

	private void lancerAction() {
	}

	@Override
	public void action() {

	}
}
