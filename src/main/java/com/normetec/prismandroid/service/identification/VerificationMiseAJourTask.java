/*
 * Background thread that checks at start, then hourly, whether the installed version is below the
 * server's minVersionEmbarque. When it is and PrismUtils allows updates, one UpdateTask downloads
 * the apk from getUrlApk and installs it on completion. telechargement marks that download so no
 * second one starts in the meantime. stopper ends the loop and wakes the thread from its sleep.
 */
package com.normetec.prismandroid.service.identification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Version;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.update.IProgressTracker;
import com.normetec.prismandroid.update.UpdateCartoTask;
import com.normetec.prismandroid.update.UpdateDocumentTask;
import com.normetec.prismandroid.update.UpdateTask;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.util.Map;

/**
 * Vérifie périodiquement auprès du serveur central (requête min_version) que la version installée
 * n'est pas inférieure à la version minimum embarquée. Sinon, si la configuration autorise la mise
 * à jour, l'application est téléchargée depuis l'url de mise à jour puis son installation est
 * proposée.
 */
public class VerificationMiseAJourTask extends Thread {

	private static final String LOGCAT_TAG = "VerificationMiseAJour";

	/**
	 * Une vérification par heure.
	 */
	private static final long INTERVALLE_VERIFICATION = 60 * 60 * 1000;

	/**
	 * volatile because stopper runs on a different thread from the loop that reads it.
	 */
	private volatile boolean stop;

	private UpdateTask telechargement;

	@Override
	public void run() {
		// A failed check is only logged; the loop sleeps and tries again an hour later.
		while (!stop) {
			try {
				verifier();
			} catch (Exception e) {
				Log.w(LOGCAT_TAG, "Vérification de version impossible : " + e.getMessage());
			}
			try {
				// The wait is 3,600,000 ms. An interrupt from stopper cuts it short, and the loop
				// condition then exits.
				Thread.sleep(INTERVALLE_VERIFICATION);
			} catch (InterruptedException e) {
				// stopper
			}
		}
	}

	public void stopper() {
		stop = true;
		interrupt();
	}

	private void verifier() throws Exception {
		// The check is also skipped while a download started by an earlier check has not
		// completed.
		if (!PrismUtils.peutMettreAJourAppli() || telechargement != null) {
			return;
		}
		Map<String, Version> versions = new HttpCommunication().getMinVersion();
		Version minimum = versions.get("minVersionEmbarque");
		Version installee = new Version(PrismUtils.getApplicationVersion());
		Log.d(LOGCAT_TAG, "Version installée " + installee + ", minimum " + minimum);
		// A missing or null minimum never triggers a download.
		if (minimum != null && !minimum.estNulle() && installee.estInferieure(minimum)) {
			telecharger();
		}
	}

	/**
	 * L'adresse de l'apk : &lt;urlMaj&gt;prism&lt;suffixe&gt;.apk.
	 */
	public static String getUrlApk() {
		String url = PrismUtils.getUrlMaj();
		// The separator is added only when missing, so urlMaj with or without a trailing slash
		// gives the same .../prism<suffix>.apk.
		if (!url.endsWith("/")) {
			url += "/";
		}
		return url + "prism" + PrismUtils.getSuffixeApk() + ".apk";
	}

	/**
	 * Télécharge l'apk de getUrlApk puis propose son installation.
	 */
	private void telecharger() {
		final Context context = PrismApplication.getContext();
		String url = getUrlApk();
		Log.i(LOGCAT_TAG, "Téléchargement de la mise à jour " + url);
		final UpdateTask tache = new UpdateTask(context, url, false, false, "Prism");
		telechargement = tache;
		tache.setProgressTracker(new IProgressTracker() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onComplete() {
				// Cleared first so that the next hourly check may start a new download, even when
				// this one produced no result.
				telechargement = null;
				if (tache.getResult() != null) {
					PrismUtils.installApk(context, tache.getResult());
				}
			}

			@Override
			public void onComplete(UpdateCartoTask task) {
			}

			@Override
			public void onComplete(UpdateDocumentTask task) {
			}
		});
		// Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
		// default serial executor.
		tache.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
