/*
 * Downloads one document from a URL into a temporary file named after the document. Progress and
 * completion go to an IProgressTracker, which may be attached before or after the download ends.
 * doInBackground reads the body in 16000-byte chunks and rejects error statuses and a declared
 * length of zero. On failure or cancellation it deletes the file and returns null. onPostExecute
 * stores the result, calls onComplete(UpdateDocumentTask) once and detaches the tracker.
 * setProgressTracker replays the current progress to a newly attached tracker.
 */
package com.normetec.prismandroid.update;

import android.util.Log;

import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateDocumentTask extends UpdateTask{

	protected final String mUrl;
	/**
	 * Used as the temporary file's name prefix. It must be non-null and at least three characters
	 * long when doInBackground runs, because File.createTempFile requires that of its prefix.
	 */
	private String document ;
	private int type;
	


	public UpdateDocumentTask(String url, boolean initialiser) {
		mUrl = url;
		mProgress = 0;
		this.initialiser = initialiser;
		this.document=null ;
	}
	
	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * leType is stored as the task type.
	 */
	public UpdateDocumentTask(String url, String doc,int leType){
		// Chains to the other constructor, so initialiser is false, progress starts at 0, and the
		// document and type are set afterwards.
		this(url, false);
		this.document=doc ;
		this.type=leType ;

	}
    
    
	@Override
    public File getResult() {
		return mResult;
	}



	@Override
	public void setProgressTracker(IProgressTracker progressTracker) {

		// A tracker attached late gets the last known progress at once. If a result already
		// exists, it gets the no-argument onComplete, not the overload that onPostExecute calls
		// with the task.
		mProgressTracker = progressTracker;
		if (mProgressTracker != null) {
			mProgressTracker.onProgress(mProgress);

			if (mResult != null) {
				mProgressTracker.onComplete();
			}
		}
	}

	@Override
	protected void onCancelled() {
		// Dropping the tracker on cancel means a cancelled download sends no completion call.
		mProgressTracker = null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the first value is used. mProgress keeps the latest value so a tracker attached
		// later can be brought up to date.
		mProgress = values[0];
		if (mProgressTracker != null) {
			mProgressTracker.onProgress(mProgress);
		}
	}

	@Override
	protected void onPostExecute(File result) {
		mResult = result;
		if (mProgressTracker != null) {
			mProgressTracker.onComplete(this);
		}
		mProgressTracker = null;
	}

	@Override
	protected File doInBackground(Void... voids) {
		File tmpFile = null;
		try (Response response = HttpClientBuilder.build().newCall(new Request.Builder().url(mUrl).get().build()).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected http response " + response.code());
			}
			ResponseBody body = response.body();
			// Only a declared length of exactly zero is rejected; an unknown length of -1 passes
			// this check.
			if (body.contentLength() == 0)
				throw new IOException("Response body is empty");


			int dl = 0;
			long fullSize = body.contentLength();
			InputStream inputStream = body.byteStream();
			byte data[] = new byte[16000];
			int count;
			int intervalCount = 0;

			tmpFile = File.createTempFile(document, null,
					new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire()));
			try (OutputStream outputStream = new FileOutputStream(tmpFile)) {
				while ((count = inputStream.read(data)) > -1) {
					dl += count;
					outputStream.write(data, 0, count);
					// intervalCount counts reads here, not bytes. Progress is published on the
					// first read and every 100th read after it.
					if (intervalCount++ % 100 == 0) {
						// dl * 100L is computed in long so the product cannot overflow int before
						// dividing; for example, 5,000,000 of 20,000,000 bytes gives 25.
						publishProgress((int) (dl * 100L / fullSize));
					}
					if (isCancelled()) {
						throw new CancellationException("Call cancelled !");
					}
				}
			}
			// Checked again after the loop so a cancel that arrives after the last read still
			// deletes the file and yields null.
			if (isCancelled()) {
				throw new CancellationException("Call cancelled !");
			}
			return tmpFile;
		} catch (Exception e) {
			Log.e("UpdateTask", "Erreur http lors de la maj", e);
			DefaultExceptionHandler.logException(e);
			if (tmpFile != null) {
				tmpFile.delete();
			}
		}
		return null;
	}

	@Override
	public boolean isInitialiser() {
		return (initialiser);
	}

	@Override
	public void setInitialiser(boolean initialiser) {
		this.initialiser = initialiser;
		
	}

}
