/*
 * Downloads an update package from a URL on a background thread into a file and reports percentage
 * progress to an optional IProgressTracker. doInBackground streams the HTTP body into the file
 * made by createFile and publishes progress after each chunk. onProgressUpdate and onPostExecute
 * run on the UI thread, cache the last progress and the result, and forward them to the tracker.
 * Because both are cached, a tracker attached later through setProgressTracker is brought up to
 * date at once, including completion. A failed download yields a null result.
 */
package com.normetec.prismandroid.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateTask extends AsyncTask<Void, Integer, File> {
    protected final String mUrl;
    protected File mResult;
    protected int mProgress;
    protected IProgressTracker mProgressTracker;
    protected String libelle;
    /**
     * The download never reads this flag; UpdateTaskManager reads it to make the progress dialog
     * non-cancelable.
     */
    protected boolean initialiser = false;
    private boolean useTemp;
    private Context context;

    /**
     * Used by subclasses; mUrl is final, so it stays the empty string for tasks built this way.
     */
    protected UpdateTask() {
        super();
        mUrl = "";
    }

    public UpdateTask(Context ctx, String url, boolean initialiser, boolean temporaire, String libelle) {
        super();
        mUrl = url;
        mProgress = 0;
        this.libelle = libelle;
        useTemp = temporaire;
        context = ctx;
        this.initialiser = initialiser;
    }

    public File getResult() {
        return mResult;
    }

    /**
     * Null detaches the tracker, as UpdateTaskManager.retainTask does; a non-null tracker gets the
     * cached progress replayed, and onComplete too if a result is already set.
     */
    public void setProgressTracker(IProgressTracker tracker) {
        mProgressTracker = tracker;
        if (null != tracker) {
            // initialise the tracker with the current state
            tracker.onProgress(mProgress);
            if (null != mResult) {
                mProgressTracker.onComplete();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Drops the tracker so a cancelled task reports nothing more; AsyncTask skips
        // onPostExecute after cancellation, so mResult stays null.
        mProgressTracker = null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Remembered so that a tracker attached later starts from the last reported value.
        mProgress = values[0];
        if (null != mProgressTracker) {
            mProgressTracker.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(File result) {
        mResult = result;
        if (null != mProgressTracker) {
            mProgressTracker.onComplete();
        }
        // The tracker is notified once here; a later setProgressTracker still replays completion
        // from mResult.
        mProgressTracker = null;
    }

    @Override
    protected File doInBackground(Void... params) {
        File fichier = null;

        OkHttpClient client = HttpClientBuilder.build();
        Request request = new Request.Builder()
                .url(mUrl)
                .get()
                .build();

        // try-with-resources closes the response on every exit path; any exception, including the
        // IOExceptions thrown below, reaches the catch and turns the result into null.
        try (Response reponse = client.newCall(request).execute()) {
            if (!reponse.isSuccessful()) throw new IOException("Unexpected code " + reponse);

            ResponseBody responseBody = reponse.body();
            // A zero Content-Length is rejected here, which also keeps the progress division below
            // from dividing by zero.
            if (responseBody.contentLength() == 0) {
                throw new IOException("Response body is empty");
            }
            long totalRecu = 0;

            long lengthOfFile = reponse.body().contentLength();

            // The file is created only once the response is known to be successful and non-empty.
            fichier = createFile(useTemp);

            try (InputStream input = responseBody.byteStream(); OutputStream output = new FileOutputStream(fichier)) {

                final byte[] buffer = new byte[16000];
                int nbLu = input.read(buffer);
                // Cancellation is checked between chunks, so stopping leaves a partially written
                // file on disk.
                while ((nbLu != -1) && !isCancelled()) {
                    output.write(buffer, 0, nbLu);
                    totalRecu += nbLu;
                    // Percentage of bytes received, for example 48000 of 160000 bytes gives
                    // 48000*100/160000 = 30; multiplying as long keeps the product from
                    // overflowing before the cast.
                    publishProgress((int) (totalRecu * 100L / lengthOfFile));
                    nbLu = input.read(buffer);
                }
            }
        } catch (Exception exception) {
            Log.e("UpdateTask", "Erreur http lors de la maj", exception);
            DefaultExceptionHandler.logException(exception);
            return null;
        }
        return fichier;
    }

    /**
     * Temporary mode makes a uniquely named prism-update*.apk in the configured temp directory;
     * otherwise the fixed name prism-update.apk in the app-specific external files directory is
     * used, creating that directory if needed.
     */
    protected File createFile(boolean temporaire) throws Exception {
        File fichier;
        if (temporaire) {
            fichier = File.createTempFile("prism-update", ".apk", new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire()));
        } else {
            String cheminRepTemporaire = Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath();
            File rep = new File(cheminRepTemporaire);
            rep.mkdirs();
            fichier = new File(rep, "prism-update.apk");
        }
        // Removes any earlier file at this path, including the empty one createTempFile just made;
        // the FileOutputStream in doInBackground creates it again.
        if (fichier.exists()) {
            fichier.delete();
        }
        return fichier;
    }

    public boolean isInitialiser() {
        return initialiser;
    }

    public void setInitialiser(boolean dateConfigInitialisee) {
        this.initialiser = dateConfigInitialisee;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
