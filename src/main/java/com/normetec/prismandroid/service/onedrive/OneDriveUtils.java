/*
 * Browses a site's document libraries through Graph and keeps them as a tree of
 * PrismOneDriveFolder nodes held by one shared instance. getRoot builds the top level, with one
 * child per drive keyed by that drive's root item id. getFolder fills a folder's children page by
 * page and can descend several levels, reusing the node already in the cached tree when it finds
 * one. Every request goes through get, which attaches a bearer token from getJeton and turns a
 * non-2xx reply into an IOException. get is called only from the two synchronized loaders, so the
 * cache, the token and its expiry are only touched under the instance lock.
 */
package com.normetec.prismandroid.service.onedrive;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.preferences.IConfigurationControleur;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFile;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFolder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lecture du OneDrive (bibliothèques de documents d'un site) par Microsoft Graph : la racine liste
 * les drives du site, chaque dossier est chargé à la demande et gardé OneDriveValidityDelay
 * minutes. Authentification de l'application (client credentials) avec les identifiants OneDrive*
 * des préférences. Les adresses de Graph et du service d'authentification viennent des
 * préférences "OneDriveGraphUrl" et "OneDriveLoginUrl".
 * <p>
 * La valeur d'un champ OneDrive est "driveId/folderId", un folderId vide désignant la racine.
 */
public class OneDriveUtils {

	private static final String GRAPH_URL_DEFAUT = "https://graph.microsoft.com/v1.0";

	private static final String LOGIN_URL_DEFAUT = "https://login.microsoftonline.com";

	private static final String SEPARATEUR = "/";

	/**
	 * Created lazily by getInstance; the cached tree and the token live on this one object.
	 */
	private static OneDriveUtils instance;

	/**
	 * Cached tree built by getRoot, null until the first load; getFolder only searches it to reuse
	 * nodes and never creates it.
	 */
	private PrismOneDriveFolder root;

	private String jeton;

	/**
	 * Wall-clock millis after which getJeton asks for a new token; it is already shortened by 60
	 * s.
	 */
	private long expirationJeton;

	private OneDriveUtils() {
	}

	public static synchronized OneDriveUtils getInstance() {
		if (instance == null) {
			instance = new OneDriveUtils();
		}
		return instance;
	}

	/**
	 * La racine : un dossier sans drive dont les sous-dossiers sont les drives du site.
	 */
	public synchronized PrismOneDriveFolder getRoot(boolean forcer) throws IOException {
		// The cache is reused only when the call is not forced and its expire time is still ahead;
		// expire and root are set only after a complete load, so a load that throws leaves the
		// previous root in place.
		if (!forcer && root != null && root.getExpire() > System.currentTimeMillis()) {
			return root;
		}
		PrismOneDriveFolder racine = nouveauDossier("", "", "", "");
		// One request lists the drives, then one more per drive fetches its root item, whose id
		// becomes that node's folderId and map key; a site with three drives costs four calls.
		JsonObject drives = get(graph().addPathSegment("sites")
				.addPathSegment(ConfigurationControleurFactory.getInstance().getOneDriveSiteID()).addPathSegment("drives"));
		for (JsonElement element : drives.getAsJsonArray("value")) {
			JsonObject drive = element.getAsJsonObject();
			String driveId = drive.get("id").getAsString();
			JsonObject racineDrive = get(graph().addPathSegment("drives").addPathSegment(driveId).addPathSegment("root"));
			PrismOneDriveFolder dossier = nouveauDossier(driveId, racineDrive.get("id").getAsString(),
					drive.get("name").getAsString(), "");
			racine.getFoldersMap().put(dossier.getFolderId(), dossier);
		}
		racine.setExpire(expiration());
		root = racine;
		return root;
	}

	/**
	 * Charge le contenu d'un dossier sur profondeur niveaux. Un dossier déjà présent sous la racine
	 * est rempli sur place, pour que la navigation le retrouve.
	 */
	public synchronized PrismOneDriveFolder getFolder(String driveId, String folderId, int profondeur, boolean forcer)
			throws IOException {
		// A match found in the tree but belonging to another drive is ignored, and an unknown
		// folder gets a fresh detached node; only a node found in the tree gets the expiry check,
		// so a fresh one is always fetched.
		PrismOneDriveFolder dossier = root == null ? null : rechercheFolder(root, folderId);
		if (dossier == null || !driveId.equals(dossier.getDriveId())) {
			dossier = nouveauDossier(driveId, folderId, "", "");
		} else if (!forcer && dossier.getExpire() > System.currentTimeMillis()) {
			return dossier;
		}
		HttpUrl.Builder url = graph().addPathSegment("drives").addPathSegment(driveId);
		// An empty folderId means the drive's root, so driveId "b1" gives drives/b1/root/children,
		// and any other id gives drives/b1/items/<id>/children.
		if ("".equals(folderId)) {
			url.addPathSegment("root");
		} else {
			url.addPathSegment("items").addPathSegment(folderId);
		}
		url.addPathSegment("children");

		// Cleared before refilling so children removed on the server disappear; if a page request
		// throws, the maps stay partly filled and expire is not updated.
		dossier.getFoldersMap().clear();
		dossier.getFilesMap().clear();
		while (url != null) {
			JsonObject page = get(url);
			for (JsonElement element : page.getAsJsonArray("value")) {
				ajouterEnfant(dossier, element.getAsJsonObject());
			}
			// Each reply's @odata.nextLink is a full URL for the next page, and its absence ends
			// the loop.
			url = page.has("@odata.nextLink") ? HttpUrl.parse(page.get("@odata.nextLink").getAsString()).newBuilder() : null;
		}
		dossier.setExpire(expiration());
		// Depth 1 loads only this folder, and depth 2 also loads each subfolder; each extra level
		// is a recursive call made with the lock already held.
		if (profondeur > 1) {
			for (PrismOneDriveFolder sousDossier : dossier.getFoldersMap().values()) {
				PrismOneDriveFolder charge = getFolder(driveId, sousDossier.getFolderId(), profondeur - 1, forcer);
				// When the subfolder was not in the cached tree, the recursive call filled a
				// separate node, so its children and expiry are copied into the node this folder
				// holds.
				if (charge != sousDossier) {
					sousDossier.getFoldersMap().putAll(charge.getFoldersMap());
					sousDossier.getFilesMap().putAll(charge.getFilesMap());
					sousDossier.setExpire(charge.getExpire());
				}
			}
		}
		return dossier;
	}

	/**
	 * "IMAGE", "PDF" ou "DOC" selon l'extension du fichier.
	 */
	public String determinerTypeFichier(PrismOneDriveFile fichier) {
		String nom = fichier.getFileName().toLowerCase(Locale.ROOT);
		// With no dot, lastIndexOf is -1 and the whole name is compared, so "report" gives DOC,
		// while "Photo.JPG" gives "jpg" and IMAGE.
		String extension = nom.substring(nom.lastIndexOf('.') + 1);
		switch (extension) {
			case "jpg":
			case "jpeg":
			case "png":
			case "gif":
			case "bmp":
			case "webp":
				return "IMAGE";
			case "pdf":
				return "PDF";
			default:
				return "DOC";
		}
	}

	/**
	 * Le dossier d'identifiant id sous dossier (dossier lui-même compris), ou null.
	 */
	public static PrismOneDriveFolder rechercheFolder(PrismOneDriveFolder dossier, String id) {
		// Depth-first search that returns the first match; a null tree or a null id gives null.
		if (dossier == null || id == null) {
			return null;
		}
		if (id.equals(dossier.getFolderId())) {
			return dossier;
		}
		for (PrismOneDriveFolder sousDossier : dossier.getFoldersMap().values()) {
			PrismOneDriveFolder trouve = rechercheFolder(sousDossier, id);
			if (trouve != null) {
				return trouve;
			}
		}
		return null;
	}

	/**
	 * Sépare une valeur de champ en {driveId, folderId} ; une valeur vide donne la racine.
	 */
	public static String[] splitValueFrom(String valeur) {
		if (valeur == null || valeur.isEmpty()) {
			return new String[] { "", "" };
		}
		// Only the first separator splits: "d/a/b" gives {"d", "a/b"}, while "d" and "d/" both
		// give {"d", ""}.
		int index = valeur.indexOf(SEPARATEUR);
		if (index == -1) {
			return new String[] { valeur, "" };
		}
		return new String[] { valeur.substring(0, index), valeur.substring(index + 1) };
	}

	/**
	 * Inverse of splitValueFrom; an empty folderId gives "d/", which splits back to the drive's
	 * root.
	 */
	public static String convertValueFrom(String driveId, String folderId) {
		return driveId + SEPARATEUR + folderId;
	}

	/**
	 * Items with neither a folder nor a file facet are skipped; both kinds are keyed by item id,
	 * so a repeated id keeps the last one.
	 */
	private void ajouterEnfant(PrismOneDriveFolder dossier, JsonObject item) {
		String id = item.get("id").getAsString();
		String nom = item.get("name").getAsString();
		if (item.has("folder")) {
			dossier.getFoldersMap().put(id, nouveauDossier(dossier.getDriveId(), id, nom, dossier.getFolderId()));
		} else if (item.has("file")) {
			PrismOneDriveFile fichier = new PrismOneDriveFile();
			fichier.setFileId(id);
			fichier.setFileName(nom);
			fichier.setParentId(dossier.getFolderId());
			// The download URL and the modification date are optional, and the file fields stay
			// unset when they are absent.
			if (item.has("@microsoft.graph.downloadUrl")) {
				fichier.setDownloadUrl(item.get("@microsoft.graph.downloadUrl").getAsString());
			}
			if (item.has("lastModifiedDateTime")) {
				fichier.setLastModifiedDateTime(date(item.get("lastModifiedDateTime").getAsString()));
			}
			dossier.getFilesMap().put(id, fichier);
		}
	}

	private static PrismOneDriveFolder nouveauDossier(String driveId, String folderId, String nom, String parentId) {
		PrismOneDriveFolder dossier = new PrismOneDriveFolder();
		dossier.setDriveId(driveId);
		dossier.setFolderId(folderId);
		dossier.setFolderName(nom);
		dossier.setParentId(parentId);
		return dossier;
	}

	/**
	 * parse(String) stops after the seconds, so fractional seconds and a trailing zone letter are
	 * ignored and the time is read as UTC; an unparseable value yields the current time instead of
	 * an error.
	 */
	private static Date date(String iso) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(iso);
		} catch (ParseException e) {
			return new Date();
		}
	}

	private static long expiration() {
		// The delay is in minutes, so 15 gives now + 900000 ms.
		return System.currentTimeMillis() + ConfigurationControleurFactory.getInstance().getOneDriveValidityDelay() * 60000L;
	}

	private JsonObject get(HttpUrl.Builder url) throws IOException {
		Request requete = new Request.Builder().url(url.build()).header("Authorization", "Bearer " + getJeton()).get().build();
		try (Response reponse = HttpClientBuilder.build().newCall(requete).execute()) {
			if (!reponse.isSuccessful()) {
				// The reply body is not read; the status code and URL go into the exception
				// message.
				throw new IOException("Réponse Graph inattendue " + reponse.code() + " pour " + url);
			}
			return JsonParser.parseString(reponse.body().string()).getAsJsonObject();
		}
	}

	/**
	 * Jeton d'accès de l'application, redemandé une minute avant son expiration.
	 */
	private String getJeton() throws IOException {
		if (jeton != null && System.currentTimeMillis() < expirationJeton) {
			return jeton;
		}
		IConfigurationControleur config = ConfigurationControleurFactory.getInstance();
		// The token endpoint is the login URL, then the authority id, then oauth2/v2.0/token;
		// addPathSegments splits that fixed suffix on its slashes.
		HttpUrl url = HttpUrl.parse(preference("OneDriveLoginUrl", LOGIN_URL_DEFAUT)).newBuilder()
				.addPathSegment(config.getOneDriveAuthorityID()).addPathSegments("oauth2/v2.0/token").build();
		FormBody corps = new FormBody.Builder()
				.add("client_id", config.getOneDriveClientID())
				.add("client_secret", config.getOneDriveClientSecret())
				.add("scope", "https://graph.microsoft.com/.default")
				.add("grant_type", "client_credentials")
				.build();
		try (Response reponse = HttpClientBuilder.build().newCall(new Request.Builder().url(url).post(corps).build()).execute()) {
			if (!reponse.isSuccessful()) {
				throw new IOException("Authentification OneDrive refusée : " + reponse.code());
			}
			JsonObject json = JsonParser.parseString(reponse.body().string()).getAsJsonObject();
			jeton = json.get("access_token").getAsString();
			// expires_in is in seconds, so 3600 keeps the token for 3540 s and it is renewed a
			// minute early.
			expirationJeton = System.currentTimeMillis() + (json.get("expires_in").getAsLong() - 60) * 1000L;
			return jeton;
		}
	}

	private static HttpUrl.Builder graph() {
		// Read from preferences on every call, so a changed Graph address applies to the next
		// request.
		return HttpUrl.parse(preference("OneDriveGraphUrl", GRAPH_URL_DEFAUT)).newBuilder();
	}

	private static String preference(String cle, String defaut) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrismApplication.getContext());
		return prefs.getString(cle, defaut);
	}
}
