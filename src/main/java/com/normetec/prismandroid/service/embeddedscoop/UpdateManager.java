/*
 * Polls the configuration server from a background task and saves each new configuration it
 * receives to update.json. doInBackground loops until the task is cancelled, and each round calls
 * updateOneTime with the last modification stamp it knows. On a 200 reply, the stamp inside the
 * body is kept in lastDownloadedUpdate and sent on later rounds. A 304 reply leaves everything
 * unchanged.
 */
package com.normetec.prismandroid.service.embeddedscoop;

import android.content.Context;

import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager extends MyAsyncTask<EmbeddedScoopService, Void, Void> {

	/**
	 * Read once in the constructor, so every request in the task's lifetime sends the same
	 * address.
	 */
	private String macAddress = "";
	private WeakReference<Context> context;
	/**
	 * Zero until the first successful download; after that it is used instead of the stamp in the
	 * service's config.
	 */
	private long lastDownloadedUpdate;
	/**
	 * Holds the body of the last 200 reply; rounds that get 304 or fail do not clear it.
	 */
	private String jsonString;

	public UpdateManager(Context context) {
		this.macAddress = EmbeddedScoopCommonUtils.getWifiMacAddr(context);
		this.context = new WeakReference<Context>(context);
	}

	/**
	 * Each round waits 3 s, fetches, then waits 60 s. An interruption during the first wait skips
	 * both the fetch and the 60 s wait and starts the next round. Any exception from the fetch is
	 * logged and followed by a 30 s wait, so the loop ends only on cancellation.
	 */
	@Override
	protected Void doInBackground(EmbeddedScoopService... args) {

		while (!isCancelled()) {
			try {
				try {
					Thread.sleep(3000);
					if (args != null && args.length == 1 && args[0].getConfig() != null) {
						long lastModification = lastDownloadedUpdate != 0 ? lastDownloadedUpdate
								: args[0].getConfig().getLastModification();
						updateOneTime(lastModification);
					} else {
						// With no single service argument, or a service without config, the server
						// is sent -1 as the stamp.
						updateOneTime(-1);
					}
				} catch (InterruptedException e) {
					LogFactory.getLog().log("updated interrupted");
					continue;
				}
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					// an interrupted wait simply starts the next round
				}
			} catch (Exception e) {
				LogFactory.getLog().error("Unable to update", e);
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e1) {
					// an interrupted wait simply starts the next round
				}
			}
		}
		LogFactory.getLog().log("end of update routine");
		return null;
	}

	public void updateOneTime(long lastModification) throws Exception {
		// The context is only weakly held; once it has been collected, each call returns without
		// contacting the server.
		if (context.get() == null) {
			LogFactory.getLog().log("no context, cannot update...");
			return;
		}
		String url = ConfigurationControleurFactory.getInstance().getScoopServeurUrl() + "/scoop/params/";
		// For a stamp of 1500 the query becomes ?update=1500&macAddress= followed by the address
		// read in the constructor.
		url += "?update=" + lastModification;
		url += "&macAddress=" + macAddress;
		LogFactory.getLog().log("update url to use " + url);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(false);
		connection.setRequestProperty("User-Agent", EmbeddedScoopCommonUtils.getHttpUserAgent(context.get()));
		connection.setRequestProperty("User-Agent",
				"Mozilla/5.0 (Linux; U; Android 1.6; en-us; GenericAndroidDevice) AppleWebKit/528.5+ "
						+ "(KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1");
		connection.setRequestProperty("Connection", "close");
		int responseCode = connection.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[1025];
			int length;
			while ((length = connection.getInputStream().read(buffer)) != -1)
				response.write(buffer, 0, length);
			jsonString = response.toString("UTF-8");

			File fileStorageDir = EmbeddedScoopCommonUtils.getFileUpdateDirectory();
			fileStorageDir.mkdirs();
			File updateFile = new File(fileStorageDir, "update.json");
			// A directory named update.json is removed so the file can be created in its place;
			// the FileWriter then truncates any existing file.
			if (updateFile.isDirectory()) updateFile.delete();
			if (!updateFile.exists()) updateFile.createNewFile();
			FileWriter fw = new FileWriter(updateFile);
			fw.write(jsonString);
			fw.flush();
			fw.close();
			JsonParser parser = new JsonParser();
			// The body is saved before it is parsed. If it is not JSON or lacks lastModification,
			// this line throws after the file is written, and lastDownloadedUpdate keeps its old
			// value.
			JsonElement root = parser.parse(jsonString);
			lastDownloadedUpdate = root.getAsJsonObject().get("lastModification").getAsLong();
			LogFactory.getLog().log("configuration update saved to "+updateFile.getAbsolutePath()+". New lastModification value is " + lastDownloadedUpdate);
		} else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
			LogFactory.getLog().log("no configuration update available");
		} else {
			// The exception reaches doInBackground, which logs it and waits 30 s before the next
			// round.
			throw new RuntimeException("Bad response code returned by server : " + responseCode);
		}
	}
}
