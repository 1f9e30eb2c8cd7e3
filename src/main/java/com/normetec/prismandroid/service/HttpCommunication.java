/*
 * Sends typed requests to the configured server and reads the typed replies. Each request is
 * serialized into a one-entry zip named "fichier". When the keystore holds a server public key,
 * that zip is wrapped in a signed and encrypted tar. The result is posted as a multipart form
 * whose "type" field names the operation, and the reply is unwrapped the same way back into a
 * serialized object. The typed methods go through executerRequete, execute and getResponse; the
 * two download methods walk nested zips instead, and uploadSynchro posts a ready-built file and
 * expects "ok". localisationPr and getMinVersion skip this path and parse $-separated key=value
 * text from plain GET requests.
 */
package com.normetec.prismandroid.service;

import android.util.Log;

import com.normetec.crypto.AbstractTarCryptoUtil;
import com.normetec.deepcopyutil.FastByteArrayOutputStream;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Version;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.DocumentEvenementReponse;
import com.normetec.prismandroid.model.echanges.DocumentEvenementRequete;
import com.normetec.prismandroid.model.echanges.EnregBulletinReponse;
import com.normetec.prismandroid.model.echanges.EnregBulletinRequete;
import com.normetec.prismandroid.model.echanges.GetBulletinReponse;
import com.normetec.prismandroid.model.echanges.GetBulletinRequete;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.model.echanges.InitRequete;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.model.echanges.PrismReponse;
import com.normetec.prismandroid.model.echanges.PrismRequete;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.echanges.TextReponse;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismcentral.beans.BarreauVH;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bouncycastle.crypto.CryptoException;

public class HttpCommunication implements ConstantesPrismCommun {
	private final static String LOGCAT_TAG = HttpCommunication.class.getName();

	/**
	 * Every exchange asks this keystore whether a server public key exists, and the answer picks
	 * both how the request is wrapped and how the reply is read. The two steps only match if the
	 * answer stays the same during one call.
	 */
	private final AndroidKeystoreManager keystore = new AndroidKeystoreManager();

	/**
	 * Each typed wrapper passes its request and a label that becomes the "type" form field and
	 * appears in the logs. Any failure inside executerRequete gives null. The cast happens here,
	 * outside that try block, so a reply of another class throws ClassCastException to the caller.
	 */
	public PreInitReponse chargerPreInit(PreInitRequete req) {
		return (PreInitReponse) executerRequete(req, "pre_init");
	}

	public MainCouranteReponse chargerMainCourante(MainCouranteRequete req) {

		return (MainCouranteReponse) executerRequete(req, "main courante");
	}

	public AuthentificationReponse authentification(AuthentificationRequete req) {
		return (AuthentificationReponse) executerRequete(req, "authentification");
	}

	
	public ChangeMdpReponse changeMdp(ChangeMdpRequete req) {
		return (ChangeMdpReponse) executerRequete(req, "modif_mdp");
	}

	public AlerteReponse alerte(AlerteRequete req) {
		return (AlerteReponse) executerRequete(req, "alerte");
	}

	public RapportVisiteReponse mailRapportVisite(RapportVisiteRequete req) {
		return (RapportVisiteReponse) executerRequete(req, "rapportVisite");
	}

	public GetBulletinReponse getBulletinVH(GetBulletinRequete req) {
		return (GetBulletinReponse) executerRequete(req, "get_bulletin_vh");
	}

	public EnregBulletinReponse sauvegardeBulletinVH(EnregBulletinRequete req) {
		return (EnregBulletinReponse) executerRequete(req, "enreg_bulletin_vh");
	}

	public ChangeMdpReponse getBulletinReponse(ChangeMdpRequete req) {
		return (ChangeMdpReponse) executerRequete(req, "modif_mdp");
	}

	public DocumentEvenementReponse getDocumentReponse(DocumentEvenementRequete req) {
		return (DocumentEvenementReponse) executerRequete(req, "getDocumentEvenement");
	}

	public InitReponse init(InitRequete req) {
		return (InitReponse) executerRequete(req, "init");
	}

	public MainCouranteReponse chargerMainCouranteHTML(MainCouranteRequete req) {
		return (MainCouranteReponse) executerRequete(req, "main courante HTML");
	}

	/**
	 * The reply is an outer zip whose entries ending in "evenement" are themselves zips. Inside
	 * each one, "fichier" holds a serialized Evenement and every other entry is a photo. Returns
	 * null on any error, and an empty list when the server sent no body.
	 */
	public List<Evenement> telechargerEvenements(TelechargementEvenementRequete req) {
		List<Evenement> res = new ArrayList<>();
		try {
			Log.v(LOGCAT_TAG, "Début téléchargement évènements");
			
			// The third argument selects the long timeout in getResponse.
			ZipInputStream response = execute(req, "reception", true);
			if (response != null) {
				ZipEntry entry = null;
				while ((entry = response.getNextEntry()) != null) {
					String name = entry.getName();
					if (name.endsWith("evenement")) {
						// Until the next getNextEntry, the outer stream only yields the current
						// entry's bytes, so this inner stream decodes exactly one nested zip. It
						// is never closed, because closing it would close the outer stream as
						// well.
						ZipInputStream evenementZipInputStream = new ZipInputStream(response);
						ZipEntry evenementEntry = null;
						List<File> lFiles = null;
						Evenement evenement = null;
						while ((evenementEntry = evenementZipInputStream.getNextEntry()) != null) {
							final String fileName = evenementEntry.getName();

							
							//Lecture de l'evenement
							if (fileName.equals("fichier")) {
								int readBytes = 0;
								// unzip the files
								int size = (int) evenementEntry.getSize();
								if (size <= 0) {
									size = 2048;
								}
								FastByteArrayOutputStream baos = new FastByteArrayOutputStream(size);
								byte[] buffer = new byte[2048];
								while ((readBytes = evenementZipInputStream.read(buffer)) != -1) {
									baos.write(buffer, 0, readBytes);
								}
								// The whole entry is buffered in memory first, then deserialized
								// from that copy.
								ObjectInputStream ois = new ObjectInputStream(baos.getInputStream());
								evenement = ((Evenement) ois.readObject());
								baos.close();
								res.add(evenement);
							} else {
								// photos
								if (lFiles == null) {
									lFiles = new ArrayList<>();
								}
								// Photos are first written flat into the photo directory, then
								// moved once the event is known. new File(fileName).getName()
								// keeps only the last path segment of the entry name. The
								// directory string is joined directly to that name, so it must end
								// with a separator.
								File fichier = new File(
										RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements()
												+ new File(fileName).getName());

								FileOutputStream baos = new FileOutputStream(fichier);
								int readBytes = 0;
								byte[] buffer = new byte[4096];
								while ((readBytes = evenementZipInputStream.read(buffer)) != -1) {
									baos.write(buffer, 0, readBytes);
								}

								baos.flush();
								baos.close();

								lFiles.add(fichier);
							}

						}
						
						// Déplacement des photos dans le répertoire de l'évènement
						if (lFiles != null && !lFiles.isEmpty() && evenement != null) {
							String cheminPhotosEvenement = MetierCommun.getCheminPhotosEvenement(
									RessourcesControleurFactory.getInstance().getCheminRepertoirePhotoEvenements(),
									evenement.getIdSituation(), evenement.getIdReference());
							MetierCommun.verifierChemin(cheminPhotosEvenement);
							for (File f : lFiles) {
								File fPhotoEvenement = new File(cheminPhotosEvenement + f.getName());
								f.renameTo(fPhotoEvenement);
							}
						}

					} else {
						Log.w(LOGCAT_TAG,
								"Type de fichier inconnu rencontré lors du téléchargement des événements : " + name);
					}
				}
				response.close();
			} else {
				Log.d(LOGCAT_TAG, "Pas de nouveaux \ufffdv\ufffdnements.");
			}
		} catch (Throwable r) {
			Log.e(LOGCAT_TAG, "Error while downlaoding events : " + r.getClass().getName() , r);
			PrismLogs.log("Error while downlaoding events : " + r.getClass().getName());
			DefaultExceptionHandler.logException(r);
			return null;
		}
		return res;
	}

	/**
	 * Same nested-zip layout as telechargerEvenements with the default timeout. Only "fichier"
	 * entries are read; other inner entries are skipped without a log.
	 */
	public List<BarreauVH> telechargerBarreau(TelechargementBarreauRequete req) {
		List<BarreauVH> res = new ArrayList<>();

		try {
			Log.v(LOGCAT_TAG, "Début téléchargement barreaux");
			ZipInputStream response = execute(req, "reception barreaux");

			if (response != null) {
				ZipEntry entry = null;
				while ((entry = response.getNextEntry()) != null) {
					String name = entry.getName();
					if (name.endsWith("barreau")) {
						// Reads the current outer entry as a zip of its own, left open for the
						// same reason as in telechargerEvenements.
						ZipInputStream readEntry = new ZipInputStream(response);
						ZipEntry nextEntry = null;
						while ((nextEntry = readEntry.getNextEntry()) != null) {
							final String fileName = nextEntry.getName();
							if (fileName.equals("fichier")) {
								int readBytes = 0;
								// unzip the files
								int size = (int) nextEntry.getSize();
								if (size <= 0) {
									size = 2048;
								}
								FastByteArrayOutputStream baos = new FastByteArrayOutputStream(size);
								byte[] buffer = new byte[2048];
								while ((readBytes = readEntry.read(buffer)) != -1) {
									baos.write(buffer, 0, readBytes);
								}
								ObjectInputStream ois = new ObjectInputStream(baos.getInputStream());
								BarreauVH barreau = (BarreauVH) ois.readObject();
								baos.close();
								res.add(barreau);
							}
						}
					} else {
						Log.w(LOGCAT_TAG, "Type de fichier inconnu rencontr\ufffd lors du t\ufffdl\ufffdchargement des barreaux : " + name);
					}
				}
				response.close();
			} else {
				Log.d(LOGCAT_TAG, "Pas de nouveaux barreaux.");
			}
		} catch (Throwable r) {
			// Makes sure the log text has a class name, or an empty string, before it is
			// concatenated.
			String nom = "";
			if (r.getClass() != null) {
				nom = r.getClass().getName();
			}
			Log.e(LOGCAT_TAG, "Erreur durant le t\ufffdl\ufffdchargement des barreaux : " + nom, r);
			PrismLogs.log("Erreur durant le t\ufffdl\ufffdchargement des barreaux : " + nom);
			DefaultExceptionHandler.logException(r);
			return null;
		}

		return res;
	}

	/**
	 * Posts the given file with type "envoi" and the long timeout. Returns true only when the
	 * decoded server text is exactly "ok". Any Exception is logged and gives false.
	 */
	public boolean uploadSynchro(File sql) {
		try {
			PrismLogs.logTelephonyStatus();
			try (Response response = getResponse(sql, "envoi", true)) {
				byte[] responseBytes;
				// Uses the same mode choice as execute: a secured archive when a server key
				// exists, raw bytes otherwise.
				if (keystore.getServerPublicKey() != null) {
					try (InputStream inputStream = response.body().byteStream()) {
						responseBytes = keystore.readSignedAndEncryptedArchive(inputStream).getData();
						PrismLogs.log("Response decrypted and signature verified");
					}
				} else {
					PrismLogs.log("Read unsecured response");
					responseBytes = response.body().bytes();
				}

				String serverResponseMessage = null;
				// A zip starts with "PK" followed by a small record-marker byte, which tells a
				// zipped TextReponse from a plain-text reply. For example, the bare reply "ok" is
				// only 2 bytes, fails the length test and is read as text.
				if (responseBytes.length > 4
						&& responseBytes[0] == 0x50 /* P */
						&& responseBytes[1] == 0x4b /* K */
						&& responseBytes[2] < 8) {
					try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(responseBytes))) {
						ZipEntry nextEntry = zip.getNextEntry();
						while (nextEntry != null) {
							if (nextEntry.getName().equals("fichier")) {
								// The object stream reads only the current entry's bytes, because
								// the zip stream stops at the entry boundary.
								ObjectInputStream ois = new ObjectInputStream(zip);
								TextReponse reponse = (TextReponse) ois.readObject();
								serverResponseMessage = reponse.getText();
							} else {
								Log.w(LOGCAT_TAG, "fichier intrus dans le zip : " + nextEntry.getName());
							}
							nextEntry = zip.getNextEntry();
						}
						// A zipped reply without a "fichier" entry counts as a failure, just like
						// a wrong message.
						if (serverResponseMessage == null) {
							throw new RuntimeException("no NOM_FICHIER_UNIQUE_DANS_ZIP (fichier) found in zip");
						}
					}
				} else {
					Log.w(LOGCAT_TAG, "Plain text response received : consider updating the server servlet");
					// Decodes with the platform default charset.
					serverResponseMessage = new String(responseBytes);
				}

				Log.d(LOGCAT_TAG, "uploadSynchro() : server response '" + serverResponseMessage + "'");
				// The comparison is exact, so "ko", "OK" or "ok\n" all throw and end in false.
				if (!serverResponseMessage.equals("ok")) {
					throw new RuntimeException("uploadSynchro() error. Server response was " + serverResponseMessage);
				} else {
						PrismLogs.log("Envoi du fichier réussi : ok reçu du serveur");
				}
			}
			return true;
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "Erreur d'envoi de la synchro " + e.getMessage(), e);
			PrismLogs.log("ERREUR ENVOI SYNCHRO : "
					+ ((e.getClass() != null) ? e.getClass().getSimpleName() : "")
					+ " : " + e.getMessage());
			DefaultExceptionHandler.logException(e);
		}

		return false;
	}

	/**
	 * Compresse les fichiers passé en paramètre dans un répertoire temp avec un
	 * nom unique et un extension .zip.
	 */
	public File zipFiles(List<File> files) throws IOException {
		File repertoireTmp = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire());
		// The timestamp prefix plus the random part added by createTempFile keeps names apart even
		// within the same millisecond.
		File outputFile = File.createTempFile("synchro" + System.currentTimeMillis(), ".zip", repertoireTmp);

		FileOutputStream dest = new FileOutputStream(outputFile);
		BufferedOutputStream buff = new BufferedOutputStream(dest, 32000);
		ZipOutputStream out = new ZipOutputStream(buff);

		out.setLevel(Deflater.BEST_SPEED);
		out.setMethod(ZipOutputStream.DEFLATED);

		for (File file : files) {
			ZipEntry ze = new ZipEntry(file.getName());
			out.putNextEntry(ze);

			BufferedInputStream fi = new BufferedInputStream(new FileInputStream(file), 32000);
			byte data[] = new byte[4096];
			int count = fi.read(data, 0, 4096);
			while (count != -1) {
				out.write(data, 0, count);
				count = fi.read(data, 0, 4096);
			}
			fi.close();
			out.closeEntry();
		}

		out.finish();
		out.close();
		return outputFile;
	}

	/**
	 * Exécute une requête.
	 */
	private PrismReponse executerRequete(PrismRequete request, String logTxt) {
		try {
			try (ZipInputStream response = execute(request, logTxt)) {
				ZipEntry entry = response.getNextEntry();
				while (entry != null) {
					String name = entry.getName();
					if (name.equals("fichier")) {
						// Closing the object stream also closes the zip stream, which is harmless
						// because the method returns here.
						try (ObjectInputStream objetReceptionne = new ObjectInputStream(response)) {
							return (PrismReponse) objetReceptionne.readObject();
						}
					} else {
						Log.w(LOGCAT_TAG, "fichier intrus dans le zip : " + name);
					}
					entry = response.getNextEntry();
				}
				throw new Exception("Le fichier zip de retour ne contient pas de fichier fichier");
			}
		} catch (Throwable r) {
			Log.e(LOGCAT_TAG, "Erreur lors de l'execution de la requete " + r.getMessage(), r);
			DefaultExceptionHandler.logException(r);
		}
		return null;
	}

	private ZipInputStream execute(PrismRequete req, String logTxt) throws Throwable {
		return execute(req, logTxt, false);
	}

	/**
	 * Serializes, optionally secures, sends, then reads the reply fully into memory. The returned
	 * ZipInputStream wraps a byte array, so it stays readable after the try-with-resources closes
	 * the HTTP response.
	 */
	private ZipInputStream execute(PrismRequete req, String logTxt, boolean longTimeout) throws Throwable {
		File requestZipFile = null;
		File requestFileToSend = null;
		try {
			PrismLogs.log("Execution d'une PrismRequete avec la méthode " + logTxt + " et de type " + req.getClass().getSimpleName());

			long now = System.currentTimeMillis();
			File repertoireTmp = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire());

			// The temporary directory comes from the resources controller; the finally block
			// removes this file whatever the outcome.
			requestZipFile = File.createTempFile("requete", ".zip", repertoireTmp);
			// clear text zip archive
			try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(requestZipFile), 32000))) {
				out.setLevel(Deflater.BEST_SPEED);
				out.setMethod(ZipOutputStream.DEFLATED);
				ZipEntry ze = new ZipEntry("fichier");
				out.putNextEntry(ze);

				ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeObject(req);
				out.closeEntry();
				// finish writes the zip central directory while the stream is still open, before
				// the try block closes it.
				out.finish();
			}
			PrismLogs.log("Request " + logTxt + ": serialisation and compression in "
					+ (System.currentTimeMillis() - now) + "ms to "
					+ requestZipFile.getName() + ". Zip size: " + requestZipFile.length() + "bytes.");
			now = System.currentTimeMillis();

			// Prepare the file to send
			if (keystore.getServerPublicKey() != null) {
				requestFileToSend = File.createTempFile("requete-secured-", ".tar", repertoireTmp);
				try (OutputStream outputStream = new FileOutputStream(requestFileToSend)) {
					keystore.buildSignedAndCryptedTar(requestZipFile, outputStream, keystore.getServerPublicKey());
				}
				PrismLogs.log("Request " + logTxt + ": signed and crypted in "
						+ (System.currentTimeMillis() - now) + "ms to " + requestZipFile.getName());
			} else {
				PrismLogs.log("Request " + logTxt + ": do not sign and crypt, use clear text communication");
				// In clear mode both variables point to the same file. The second delete in
				// finally then just returns false.
				requestFileToSend = requestZipFile;
			}

			try (Response response = getResponse(requestFileToSend, logTxt, longTimeout)) {
				// getResponse returns null when the body length is 0, and that null reaches the
				// caller here.
				if (response == null) {
					return null;
				}

				ZipInputStream result;
				if (keystore.getServerPublicKey() != null) {
					try (InputStream inputStream = response.body().byteStream()) {
						// The whole archive is read from the body before unwrapping, so the reply
						// size is limited by memory.
						AbstractTarCryptoUtil.SignedData unSignedData = keystore.readSignedAndEncryptedArchive(inputStream);
						long duration = System.currentTimeMillis() - now;
						PrismLogs.log("Response decrypted and verified: " + unSignedData.getData().length + "o. Total http duration : " + duration + "ms.");
						result = new ZipInputStream(new ByteArrayInputStream(unSignedData.getData()));
					}
				} else {
					PrismLogs.log("Response in clear text without signature");
					result = new ZipInputStream(new ByteArrayInputStream(response.body().bytes()));
				}
				return result;
			}
		} finally {
			// Runs after a return or an exception alike. delete returns false rather than throwing
			// on a missing file; the catch only guards against exceptions such as
			// SecurityException.
			if (requestZipFile != null) {
				try {
					requestZipFile.delete();
				} catch (Exception e) {
					// ne rien faire
				}
			}

			if (requestFileToSend != null) {
				try {
					requestFileToSend.delete();
				} catch (Exception e) {
					// ne rien faire
				}
			}
		}
	}

	/**
	 * Builds a multipart form with "type", an optional "security"="true" and the file under "data"
	 * named by its file name. Returns an open Response that the caller must close, or null when
	 * the body length is 0.
	 */
	public Response getResponse(File sql, String logTxt, boolean longTimeout) throws IOException, CryptoException {
		long now = System.currentTimeMillis();
		OkHttpClient client = HttpClientBuilder.build(longTimeout);

		String url = ConfigurationControleurFactory.getInstance().getServeurUrl();
		keystore.getServerPublicKey();

		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("type", logTxt);
		try {
			if (keystore.getServerPublicKey() != null) {
				multipartBodyBuilder.addFormDataPart("security", "true");
			}
		} catch (CryptoException e) {
			throw new RuntimeException(e);
		}
		multipartBodyBuilder.addFormDataPart("data", sql.getName(),
				RequestBody.create(sql, MediaType.parse("application/octet-stream")));
		RequestBody requestBody = multipartBodyBuilder.build();

		Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();
		PrismLogs.log("Request prepared in " + (System.currentTimeMillis() - now) + "ms");
		// This is a synchronous call that blocks the current thread; Android rejects network calls
		// made on the main thread.
		Response response = client.newCall(request).execute();
		long duration = System.currentTimeMillis() - now;
		// Bytes per millisecond is roughly KB/s: for example, 500000 bytes sent in 2000 ms logs
		// 250.0. A zero duration gives Infinity, because this is double division.
		PrismLogs.log("File sent in " + duration + "ms. Speed: " + sql.length() * 1.0 / duration
				+ " KB/s. Response size: " + response.body().contentLength() + " bytes");

		// contentLength is -1 when the length is unknown, such as with a chunked reply. That case
		// is returned as a body, so only an explicit 0 counts as empty.
		if (response.body().contentLength() == 0) {
			Log.w(LOGCAT_TAG, "No body in response");
			response.close();
			return null;
		} else {
			return response;
		}
	}

	/**
	 * Sends a GET with type=localisation, the vehicle code, the road zone, x=i, y=j and voie.
	 * String.valueOf turns 3.5 into "3.5". A non-2xx status throws IOException. Only six fields of
	 * the result are filled, and the rest stay null.
	 */
	public RetourLocalisationPr localisationPr(double i, double j, String voie) throws Exception {
		OkHttpClient client = HttpClientBuilder.build();

		String url = ConfigurationControleurFactory.getInstance().getServeurUrl();
		
		url = HttpUrl.parse(url)
				.newBuilder()
				.addQueryParameter("type", "localisation")
				.addQueryParameter("codevehicule", IdentificationControleurFactory.getInstance().getVehicule().getCode())
				.addQueryParameter("zoneroutiere", ConfigurationControleurFactory.getInstance().getZoneRoutiere())
				.addQueryParameter("x", String.valueOf(i))
				.addQueryParameter("y", String.valueOf(j))
				.addQueryParameter("voie", voie)
				.build().toString();

		Log.d(LOGCAT_TAG, "Url localisationPr=" + url);

		Request request = new Request.Builder()
				 .url(url)
				 .get()
				 .build();

		RetourLocalisationPr retour = new RetourLocalisationPr();

		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected code " + response);
			}
			// liste de texte sous la forme clé=valeur, avec un séparateur $ entre les différentes infos
			// exemple de réponse $retour=true$commune=Joncels$axe=D193$m=false$departementpr=34-6-193$pr=16$abscissepr=3$qt=en ligne

			String str = response.body().string();
			// Splitting "$retour=true$axe=D193" on "$" gives "", "retour=true" and "axe=D193". The
			// empty piece has only one part and is skipped. For "a=b=c", val[1] is "b", so
			// anything after a second "=" is lost.
			String[] tab = str.split("\\$");
			for (String string : tab) {
				String[] val = string.split("=");
				if (val.length >= 2) {
					switch (val[0]) {
						case "retour":
							retour.retour = val[1];
							break;
						case "commune":
							retour.commune = val[1];
							break;
						case "axe":
							retour.axe = val[1];
							break;
						case "departementpr":
							retour.departementpr = val[1];
							break;
						case "pr":
							retour.pr = val[1];
							break;
						case "abscissepr":
							retour.abscissepr = val[1];
							break;
						default:
							break;
					}
				}
			}
		}
		return retour;
	}
	
	/**
	 * Retourne la version minimum du PRISM embarqué nécessaire pour communiquer avec
	 * le serveur. Pour les initialisation, la version minimum peut être
	 * différente (peu en général) que pour les téléchargement d'événements et les
	 * alertes.
	 * 
	 * @return Indique les versions minimum pour initialiser l'application ainsi que
	 *         la version minimum permettant d'échanger avec le serveur. Il
	 *         retourne uniquement les entrées minVersionEmbarqueInitialisation
	 *         et minVersionEmbarque.
	 */
	public Map<String, Version> getMinVersion() throws IOException {
		OkHttpClient client = HttpClientBuilder.build();

		String url = ConfigurationControleurFactory.getInstance().getServeurUrl();
		url = HttpUrl.parse(url)
				.newBuilder()
				.addQueryParameter("type", "min_version")
				.build().toString();

		Log.d(LOGCAT_TAG, "Url minVersion=" + url);

		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();

		Map<String, Version> res = new HashMap<>();

		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected http response code " + response);
			}
			// liste de texte sous la forme clé=valeur, avec un séparateur $ entre les différentes infos
			// exemple de réponse $minVersionEmbarque=1.29$minVersionEmbarqueInitialisation=1.30

			String str = response.body().string();
			// Uses the same parsing as localisationPr. Keys other than the two version names are
			// ignored.
			String[] tab = str.split("\\$");
			for (String string : tab) {
				String[] val = string.split("=");
				if (val.length >= 2) {
					switch (val[0]) {
						case "minVersionEmbarqueInitialisation":
							res.put(val[0], new Version(val[1]));
							break;
						case "minVersionEmbarque":
							res.put(val[0], new Version(val[1]));
							break;
						default:
							break;
					}
				}
			}
		}
		return res;
	}

	/**
	 * An inner class that is not static, so each instance holds a reference to the enclosing
	 * HttpCommunication. Its fields are public and filled directly by localisationPr.
	 */
	public class RetourLocalisationPr {
		//@formatter:off
		//$retour=false$
		//couche=BascCDG$
		//commun=Montpellier$
		//axe=Cavayère$pr=4568$
		//abscissepr=123$
		//departementpr=34-3-460
		//@formatter:on
		public String retour;
		public String commune;
		public String axe;
		public String departementpr;
		public String pr;
		public String abscissepr;
		public String couche;
		public String x;
		public String y;
		public String xfin;
		public String yfin;
		public String departementprfin;
		public String prfin;
		public String abscisseprfin;
		/**
		 * traceroute:coorodonnees[index].lat traceroute:coorodonnees[index].long
		 * partition(espace).
		 */
		public float[][] coorodonnees;
		public String sens;
		public String complement;

		@Override
		public String toString() {
			// Prints only the fields that localisationPr fills.
			return "RetourLocalisationPr [retour=" + retour + ", commune=" + commune + ", axe=" + axe
					+ ", departementpr=" + departementpr + ", pr=" + pr + ", abscissepr=" + abscissepr + "]";
		}
		
		/**
		 * On a ramp layer, the display shows complement instead of axe when axe is a SIG road name
		 * and complement is not empty. Otherwise it shows "axe - pr+abscissepr"; for example, axe
		 * "D193", pr "16" and abscissepr "3" give "D193 - 16+3".
		 */
		public String getAffichageLocalisation() {
			boolean estCoucheBretelle = MetierCommun.estCoucheBretelle(couche);
			String dir = axe;
			if(estCoucheBretelle) {
				if(MetierCommun.estNomRouteSIG(dir) && !MetierCommun.estVide(complement)) {
					dir = complement;
				}
			} else {
				dir += " - "+ pr + "+" + abscissepr;
			}
			return dir;
		}
	}
}
