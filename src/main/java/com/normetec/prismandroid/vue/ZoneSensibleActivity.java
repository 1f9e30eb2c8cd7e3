/*
 * Shows, once per second, the zones held in the vg and vd fields of the ZoneSensibleAProximite
 * object in a ZoneSensibleView. onResume calls start(), which drops any earlier worker thread,
 * clears the stop flag, binds LocalisationService and launches a thread running run(). onPause
 * calls stop(), which sets the flag, drops the thread and unbinds the service if a binder has
 * arrived. The worker thread only posts a refresh to the UI thread and sleeps, so the view is read
 * and changed only on the UI thread. The zone data comes from the PrismAndroidActivity instance.
 * The binder in serviceLocalisation is used here only to decide whether to unbind.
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

import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.localisation.LocalisationService.LocalisationBinder;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.vue.ZoneSensibleView.ZoneSensibleInfo;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

public class ZoneSensibleActivity extends Activity implements Runnable {
  public static final String LOGCAT_TAG = "ZoneSensibleActivity";

  /**
   * Pause in milliseconds between two refreshes. It is also how long an abandoned loop can keep
   * running before it sees that it is no longer the current thread.
   */
  private static final int INTERVALLE_MISEAJOUR_BARRE_ETAT = 1000;

  /**
   * The one thread allowed to loop in run(). It is volatile so the worker sees reassignments made
   * on the UI thread.
   */
  private volatile Thread thread;

  /**
   * Set by connLocalisation when the service connects, and cleared on disconnect or by stop(). A
   * non-null value is what makes stop() unbind.
   */
  private LocalisationBinder serviceLocalisation;

  private ZoneSensibleView zsv;

  /**
   * Written on the UI thread and read by the worker, hence volatile.
   */
  private volatile boolean stop;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.zonesensibleactivity);
    // zsv must be set before onResume starts the thread, because every posted refresh uses it.
    zsv = (ZoneSensibleView) findViewById(R.id.zonesensibleview);
  }

  /**
   * Démarre le traitement dans un thread en arrière plan
   */
  private void start() {
    killThread();
    // Resets the flag set by an earlier stop(), so the new thread loops again.
    stop = false;
    // Each start binds once, and the matching unbind in stop() uses the same application context.
    connectLocalisationService();
    try {
      thread = new Thread(this);
      thread.start();

    } catch (Exception e) {
    }
  }

  /**
   * Arrete le thread de traitement
   */
  private void killThread() {
    if (thread != null) {
      try {
        // The join waits at most 100 ms. The old loop can still be sleeping through its 1000 ms
        // interval, so the reference may be dropped while that thread is still alive. It ends on
        // its next loop check, since thread no longer refers to it.
        thread.join(100);
      } catch (Exception e) {
        Log.e("", "", e);
      } finally {
        thread = null;
      }
    }
  }

  /**
   * Surchage de cette méthode pour permettre à l'activité parente de prendre la
   * main.
   */
  @Override
  public void onBackPressed() {
    // Back handling goes to the embedding parent activity instead of finishing this one.
    getParent().onBackPressed();
  }

  /**
   * Stoppe le thread de mise à jour
   */
  public void stop() {
    // The flag is set before the join, so the loop ends on its next check even if the join times
    // out.
    stop = true;
    killThread();

    // If onPause comes before onServiceConnected, serviceLocalisation is still null and this block
    // is skipped.
    if (serviceLocalisation != null) {
      try {
        getApplicationContext().unbindService(connLocalisation);
      } catch (IllegalArgumentException e) {
        // unbindService throws IllegalArgumentException for a connection that is not registered.
        Log.wtf(LOGCAT_TAG, "Erreur service non connecté alors que non null !!!");
      }
      serviceLocalisation = null;
    }

  }

  /**
   * Traitement du thread
   */
  public void run() {
    // Only the thread currently referenced by start() keeps looping.
    while (!stop && thread == Thread.currentThread()) {
      runOnUiThread(new Runnable() {

        public void run() {
          ZoneSensibleAProximite zsap = null;
          // With no PrismAndroidActivity instance, zsap stays null and the view is reset through
          // initView().
          if (PrismAndroidActivity.getInstance() != null) {
            zsap = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getZoneSensibleAProximite();
          }
          if (zsap != null) {
            List<ZoneSensibleInfo> zsis = new ArrayList<ZoneSensibleInfo>();

            ZoneSensibleInfo vdinfo = zsv.new ZoneSensibleInfo();
            if (zsap.vd != null) {
              // Inside the zone, the start is negated: distanceDebut 30 and distanceFin 70 give
              // -30..70. Outside it, the span starts at distanceDebut and adds the zone length: 50
              // and length 120 give 50..170.
              if (zsap.vd.estDedans) {
                vdinfo.startDistance = -1 * zsap.vd.distanceDebut;
                vdinfo.endDistance = zsap.vd.distanceFin;
                vdinfo.color = PrismUtils.getCouleur(zsap.vd.z);
              } else {
                vdinfo.startDistance = zsap.vd.distanceDebut;
                vdinfo.endDistance = zsap.vd.distanceDebut + zsap.vd.z.getLongueur();
                vdinfo.color = PrismUtils.getCouleur(zsap.vd.z);
              }
            } else {
              // Only the colour is set, so the distances keep the defaults of ZoneSensibleInfo.
              vdinfo.color = ZoneSensibleView.ZONE_GRISE;
            }

            ZoneSensibleInfo vginfo = zsv.new ZoneSensibleInfo();
            if (zsap.vg != null) {
              if (zsap.vg.estDedans) {
                vginfo.startDistance = -1 * zsap.vg.distanceDebut;
                vginfo.endDistance = zsap.vg.distanceFin;
                vginfo.color = PrismUtils.getCouleur(zsap.vg.z);
              } else {
                vginfo.startDistance = zsap.vg.distanceDebut;
                vginfo.endDistance = zsap.vg.distanceDebut + zsap.vg.z.getLongueur();
                vginfo.color = PrismUtils.getCouleur(zsap.vg.z);
              }
            } else {
              vginfo.color = ZoneSensibleView.ZONE_GRISE;
            }
            // The vg entry goes first and the vd entry second. updateView receives them in this
            // order.
            zsis.add(vginfo);
            zsis.add(vdinfo);
            zsv.updateView(zsis);
          } else {
            zsv.initView();
          }
        }
      });

      try {
        Thread.sleep(INTERVALLE_MISEAJOUR_BARRE_ETAT);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Sauvegarde l'état
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // No field is saved, because the thread and the binding are rebuilt by onResume.
    super.onSaveInstanceState(outState);
  }

  /**
   * Reprend l'état
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * Reprend le traitement
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Paired with stop() in onPause, so each visible period has its own thread and binding.
    start();
  }

  /**
   * Arrete le traitement
   */
  @Override
  protected void onPause() {
    super.onPause();
    stop();
  }



  private void connectLocalisationService() {

    try {
      Intent intent = new Intent(getApplicationContext(), LocalisationService.class);

      // BIND_AUTO_CREATE creates the service if it is not running. On a false result,
      // connLocalisation is not called and serviceLocalisation stays null.
      boolean bindResult = getApplicationContext().bindService(intent, connLocalisation, Context.BIND_AUTO_CREATE);
      if (!bindResult) {
        Log.e(LOGCAT_TAG, "Impossible de bind le service.");
      }
    } catch (Exception e) {
      Log.e(LOGCAT_TAG, "Impossible de bind le service.", e);
    }

  }

  final ServiceConnection connLocalisation = new ServiceConnection() {

    public void onServiceDisconnected(ComponentName name) {
      Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
      // Clearing the field here makes a later stop() skip the unbind.
      serviceLocalisation = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
      serviceLocalisation = (LocalisationBinder) service;

    }
  };



}
