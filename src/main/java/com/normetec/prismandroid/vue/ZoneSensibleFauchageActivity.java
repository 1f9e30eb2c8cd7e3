/*
 * Runs the same resume/pause lifecycle as ZoneSensibleActivity but feeds a
 * ZoneSensibleFauchageView with a map of two lists. Key 0 holds the zone from zsap.vg followed by
 * the other zones from getZonesSensiblesVG(). Key 1 holds the entry built from zsap.vd. Here the
 * stop flag is reset and the service is bound inside run(), on the worker thread, while start()
 * only replaces the thread. stop() sets the flag, drops the thread and unbinds when a binder is
 * present. Each pass posts one refresh to the UI thread and then sleeps one second.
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
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.vue.ZoneSensibleFauchageView.ZoneSensibleFauchageInfo;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoneSensibleFauchageActivity extends Activity implements Runnable {
  /**
   * Same value as ZoneSensibleActivity's tag, so both activities log under one tag.
   */
  public static final String LOGCAT_TAG = "ZoneSensibleActivity";

  /**
   * Milliseconds between two refreshes. It also bounds how long a dropped loop lingers.
   */
  private static final int INTERVALLE_MISEAJOUR_BARRE_ETAT = 1000;

  /**
   * Current worker thread. run() keeps looping only while it is this one.
   */
  private volatile Thread thread;

  /**
   * Non-null between onServiceConnected and either onServiceDisconnected or stop(). stop() unbinds
   * only in that window.
   */
  private LocalisationBinder serviceLocalisation;

  private ZoneSensibleFauchageView zsv;

  /**
   * Set by stop() on the UI thread and cleared at the top of run() on the worker.
   */
  private volatile boolean stop;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.zonesensiblefauchageactivity);
    // Must be set before onResume starts the worker, since every refresh uses zsv.
    zsv = (ZoneSensibleFauchageView) findViewById(R.id.zonesensiblefauchageview);
  }

  /**
   * Démarre le traitement dans un thread en arrière plan
   */
  private void start() {
    // Unlike ZoneSensibleActivity, start() does not reset stop; run() does that.
    killThread();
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
        // Waits at most 100 ms. A loop still in its one-second sleep may outlive the dropped
        // reference until its next loop check, since thread no longer refers to it.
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
    // Lets the embedding parent activity handle the back key.
    getParent().onBackPressed();
  }

  /**
   * Stoppe le thread de mise à jour
   */
  public void stop() {
    // The flag is raised before the join, so the loop exits even if the join times out.
    stop = true;
    killThread();

    // When the binder has not arrived yet, no unbind happens here.
    if (serviceLocalisation != null) {
      try {
        getApplicationContext().unbindService(connLocalisation);
      } catch (IllegalArgumentException e) {
        // unbindService throws IllegalArgumentException for an unregistered connection.
        Log.wtf(LOGCAT_TAG, "Erreur service non connecté alors que non null !!!");
      }
      serviceLocalisation = null;
    }

  }

  /**
   * Traitement du thread
   */
  public void run() {
    // Each new thread clears the flag left by the previous stop() and binds the service again from
    // the worker thread.
    stop = false;
    connectLocalisationService();
    while (!stop && Thread.currentThread() == thread) {
      runOnUiThread(new Runnable() {

        public void run() {
          ZoneSensibleAProximite zsap = null;
          // Without the PrismAndroidActivity instance, zsap stays null and initView() resets the
          // view.
          if (PrismAndroidActivity.getInstance() != null) {
            zsap = PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getZoneSensibleAProximite();
          }
          if (zsap != null) {
            List<ZoneSensibleFauchageInfo> zsis = new ArrayList<ZoneSensibleFauchageInfo>();
            // Key 0 collects the zsap.vg zones and key 1 the zsap.vd zone.
            Map<Integer, List<ZoneSensibleFauchageInfo>> mapFauchage = new HashMap<Integer, List<ZoneSensibleFauchageInfo>>();

            ZoneSensibleFauchageInfo vdinfo = zsv.new ZoneSensibleFauchageInfo();
            if (zsap.vd != null) {
              // Inside: distanceDebut 30 and distanceFin 70 give -30..70. Outside: distanceDebut
              // 50 and length 120 give 50..170.
              if (zsap.vd.estDedans) {
                vdinfo.startDistance = -1 * zsap.vd.distanceDebut;
                vdinfo.endDistance = zsap.vd.distanceFin;
                vdinfo.color = PrismUtils.getCouleur(zsap.vd.z);
              } else {
                vdinfo.startDistance = zsap.vd.distanceDebut;
                vdinfo.endDistance = zsap.vd.distanceDebut + zsap.vd.z.getLongueur();
                vdinfo.color = PrismUtils.getCouleur(zsap.vd.z);
              }
              // Only this entry gets a libelle. None of the key 0 entries set one.
              vdinfo.libelle = zsap.vd.z.getDescription();
            } else {
              // With no zone, only the colour is set and the distances keep their defaults.
              vdinfo.color = ZoneSensibleView.ZONE_GRISE;
            }

            ZoneSensibleFauchageInfo vginfo = zsv.new ZoneSensibleFauchageInfo();
            zsis = new ArrayList<ZoneSensibleFauchageInfo>();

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

              zsis.add(vginfo);
              // Vérification que l'on ne prend pas 2 fois le même
              if (zsap.getZonesSensiblesVG() != null) {
                for (ZoneSensibleAvecDistance zsvg : zsap.getZonesSensiblesVG()) {
                  // Ids are compared with equals, so the zone already shown by vginfo is not added
                  // twice. This needs a non-null id on zsap.vg.z.
                  if (!zsap.vg.z.getId().equals(zsvg.z.getId())) {
                    ZoneSensibleFauchageInfo zsfi = zsv.new ZoneSensibleFauchageInfo();
                    // The start is negated for zones the position is already inside. The end is
                    // then the remaining distance, as above.
                    zsfi.startDistance = zsvg.distanceDebut * (zsvg.estDedans ? -1 : 1);
                    // For example, a zone entered with distanceDebut 10 and distanceFin 40 gives
                    // -10..40, and one ahead at 25 with length 100 gives 25..125.
                    zsfi.endDistance = zsvg.estDedans ? zsvg.distanceFin : zsvg.distanceDebut + zsvg.z.getLongueur();
                    // Every extra left zone uses its own colour.
                    zsfi.color = PrismUtils.getCouleur(zsvg.z);

                    zsis.add(zsfi);
                  }
                }

              }
            } else {
              vginfo.color = ZoneSensibleView.ZONE_GRISE;
            }
            // When zsap.vg is null, vginfo is not added, so key 0 maps to an empty list.
            mapFauchage.put(0, zsis);

            zsis = new ArrayList<ZoneSensibleFauchageInfo>();
            // The key 1 list always holds exactly one entry, which is grey when zsap.vd is null.
            zsis.add(vdinfo);
            mapFauchage.put(1, zsis);

            // Runs on the UI thread, where the view may be changed.
            zsv.updateView(mapFauchage);

          } else {
            zsv.initView();
          }
        }
      });

      try {
        Thread.sleep(INTERVALLE_MISEAJOUR_BARRE_ETAT);
      } catch (InterruptedException e) {
        // Only printed. The loop continues until the flag or the thread reference changes.
        e.printStackTrace();
      }
    }
  }

  /**
   * Sauvegarde l'état
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // No field is saved, because onResume rebuilds the thread and the binding.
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
    // Paired with stop() in onPause.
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

      // BIND_AUTO_CREATE starts the service if needed. On a false result, no callback arrives and
      // serviceLocalisation stays null.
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
      // Cleared so that stop() does not unbind a connection the system has already dropped.
      serviceLocalisation = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
      serviceLocalisation = (LocalisationBinder) service;

    }
  };

}
