/*
 * Downloads a map archive from a URL into a temporary ".zip" file on a background thread.
 * doInBackground streams the body in 64 KiB chunks, publishes progress every 100 reads and throws
 * as soon as the task is cancelled. Any failure deletes the partial file and yields null.
 * onPostExecute stores the file or null, calls the tracker's onComplete(UpdateCartoTask) overload,
 * then drops the tracker so it is notified once.
 */
package com.normetec.prismandroid.update;

import android.util.Log;

import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateCartoTask extends UpdateTask {

	protected final String mUrl;


	/**
	 * libelle and initialiser go into fields inherited from UpdateTask. Progress starts at 0.
	 */
	public UpdateCartoTask(String url, boolean initialiser, String libelle) {
		mUrl = url;
		mProgress = 0;
		this.libelle = libelle;
		this.initialiser = initialiser;
	}

	@Override
	public boolean isInitialiser() {
		return (initialiser);
	}

	@Override
	public void setInitialiser(boolean initialiser) {
		this.initialiser = initialiser;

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
		// A non-2xx status becomes an IOException, so the task ends with a null result.
		try (Response response = HttpClientBuilder.build().newCall(new Request.Builder().url(mUrl).build()).execute()) {
			if (!response.isSuccessful())
				throw new IOException("HTTP Error: " + response.code() + " - " + response.message());

			ResponseBody body = response.body();
			long contentLength = body.contentLength();

			tmpFile = File.createTempFile("prism-carto-update", ".zip",
					new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire()));
			try (InputStream inputStream = new BufferedInputStream(body.byteStream(), 64 * 1024);
				 OutputStream outputStream = new FileOutputStream(tmpFile)) {
				byte buffer[] = new byte[64 * 1024];
				int count;

				long totalCount = 0;
				// bytes read since the last speed measurement
				int intervalCount = 0;
				// number of reads, progress is reported every 100 reads
				int readCount = 0;
				long begin = System.currentTimeMillis();

				while ((count = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, count);
					totalCount += count;
					intervalCount += count;
					if (readCount++ % 100 == 0) {
						// Percentage is bytes so far times 100 over the declared length; for
						// example, 32 MB of 128 MB gives 25. readCount is post-incremented, so the
						// first read and every 100th after it report.
						publishProgress((int) (totalCount * 100 / contentLength));
						long elapsed = System.currentTimeMillis() - begin;
						if (elapsed > 0) {
							// intervalCount bytes divided by elapsed milliseconds gives bytes per
							// millisecond, logged as kB/s. The MB figures use integer division by
							// 1,000,000.
							Log.d("UpdateCartoTask", "Downloading from " + mUrl + ". Speed: " + intervalCount / elapsed
									+ "kB/s. (" + totalCount / 1000000 + "/" + contentLength / 1000000 + " MB downloaded, last read:" + count + ")");
						} else {
							Log.d("UpdateCartoTask", "Downloading from " + mUrl + ". Speed: infinite (" + totalCount / 1000000
									+ "/" + contentLength / 1000000 + " MB downloaded, last read:" + count + ")");
						}
						// Resetting the start time and byte count makes each speed figure cover
						// only the reads since the previous report.
						begin = System.currentTimeMillis();
						intervalCount = 0;
					}
					// Checked after every write so a cancel stops the download within one buffer.
					// The catch below then deletes the partial file.
					if (isCancelled()) {
						throw new CancellationException("Call cancelled !");
					}
				}
				outputStream.flush();
			}
			return tmpFile;
		} catch (Exception e) {
			// Any failure, including cancellation, is logged and passed to
			// DefaultExceptionHandler.logException. It ends as a null result after the partial
			// file is removed.
			Log.e("UpdateTask", "Erreur http lors de la maj", e);
			DefaultExceptionHandler.logException(e);
			if (tmpFile != null) {
				tmpFile.delete();
			}
		}
		return null;
	}

}
