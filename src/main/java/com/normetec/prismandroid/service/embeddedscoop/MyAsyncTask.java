package com.normetec.prismandroid.service.embeddedscoop;

import android.os.Handler;
import android.os.Looper;

/**
    Équivalent simplifié d'AsyncTask, basé sur un Thread.
*/
public abstract class MyAsyncTask<Param,Progress_,Result_> extends Thread {

	/**
	 * Incremented without synchronization, so threads created concurrently may share a name.
	 */
	private static int taskId;

	private boolean cancellationStatus;

	private Param[] param;

	/**
		run = execute avec la fonction doInBackground.
		onPreExecute n'est pas exécuté
	*/
	public MyAsyncTask() {
		super("MyAsyncTask-" + (taskId++));
	}

	/**
		à appeler depuis doInBackground.
	*/
	protected void publishProgress(final Progress_ progress) {
		new Handler(Looper.getMainLooper()).post(() -> onProgressUpdate(progress));
	}

	/**
		apelle la fonction run du thread.
	*/
	@SafeVarargs
	public final void execute(Param... p) {
		param = p;
		start();
	}

	/**
		surchage du run standard de thread java.
	*/
	public void run() {
		// Runs on this worker thread; the result callbacks below are posted to the main thread.
		final Result_ result = doInBackground(param);
		param = null;

		// Cancellation is checked only after doInBackground returns; setting it does not stop the
		// work, which must poll isCancelled.
		if (cancellationStatus)
			new Handler(Looper.getMainLooper()).post(this::onCancelled);
		else
			new Handler(Looper.getMainLooper()).post(() -> onPostExecute(result));
	}

	protected boolean isCancelled() {
		return cancellationStatus;
	}

	/**
	 * interrupt also breaks out of a sleep in doInBackground. The flag is not volatile.
	 */
	public void cancel() {
		cancellationStatus = true;
		interrupt();
	}

	protected abstract Result_ doInBackground(Param... p);

	protected void onPostExecute(Result_ result) {}

	protected void onProgressUpdate(Progress_ p) {}

	protected void onCancelled() {}
}
