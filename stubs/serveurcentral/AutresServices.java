package serveurcentral;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's other outside HTTP services, as handlers of the central server's HTTP
 * server, each answering from the files next to donnees.json or keeping what it is sent:
 * <ul>
 * <li>/scoop/params/ and /scoop/ping: the SCOOP configuration server read by UpdateManager
 * (scoop/params.json, answered 304 when its lastModification is not newer than "update");</li>
 * <li>/monitoring/logs.php and /monitoring/stacktraces.php: the monitoring uploads of PrismLogs and
 * ExceptionHandler, written under the folder of received files;</li>
 * <li>/maj/: the update downloads (files of maj/) and /maj/document (files of documents/);</li>
 * <li>/geocodeur/api: the geocoder of the map (GeoJSON features of the data file's communes);</li>
 * <li>/login/&lt;tenant&gt;/oauth2/v2.0/token and /graph/v1.0/: Microsoft identity and Graph as
 * OneDriveUtils reads them, over the folders of onedrive/ (one drive per sub-folder).</li>
 * </ul>
 */
public class AutresServices {

	private final Donnees donnees;
	private final File dossierRecus;
	private final Map<String, Long> jetons = new HashMap<>();

	public AutresServices(Donnees donnees, File dossierRecus) {
		this.donnees = donnees;
		this.dossierRecus = dossierRecus;
	}

	public void installer(HttpServer http) {
		http.createContext("/scoop", this::scoop);
		http.createContext("/monitoring", this::monitoring);
		http.createContext("/maj", this::maj);
		http.createContext("/geocodeur", this::geocodeur);
		http.createContext("/login", this::jeton);
		http.createContext("/graph/v1.0", this::graph);
	}

	private void scoop(HttpExchange ex) throws IOException {
		String chemin = ex.getRequestURI().getPath();
		if (chemin.endsWith("/scoop/ping")) {
			repondre(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
		} else if (chemin.endsWith("/scoop/params/") || chemin.endsWith("/scoop/params")) {
			byte[] json = Files.readAllBytes(new File(donnees.dossier, "scoop/params.json").toPath());
			long modif = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject().get("lastModification")
					.getAsLong();
			String update = parametres(ex.getRequestURI().getRawQuery()).get("update");
			if (update != null && Long.parseLong(update) >= modif) {
				repondre(ex, 304, null);
			} else {
				repondre(ex, 200, json);
			}
		} else {
			repondre(ex, 404, null);
		}
	}

	private void monitoring(HttpExchange ex) throws IOException {
		Map<String, String> f = parametres(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String chemin = ex.getRequestURI().getPath();
		if (chemin.endsWith("/logs.php") && f.containsKey("log")) {
			ecrire(new File(dossierRecus, "logs"), f.getOrDefault("name", "sans-nom.logs.txt"), f.get("log").getBytes(StandardCharsets.UTF_8));
		} else if (chemin.endsWith("/stacktraces.php") && f.containsKey("stacktrace")) {
			StringBuilder sb = new StringBuilder();
			for (String cle : new String[] { "package_name", "package_version", "phone_model", "android_version", "zr", "date", "etype" }) {
				sb.append(cle).append('=').append(f.get(cle)).append('\n');
			}
			sb.append(f.get("stacktrace"));
			ecrire(new File(dossierRecus, "stacktraces"), System.currentTimeMillis() + ".stacktrace", sb.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			repondre(ex, 400, null);
			return;
		}
		repondre(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
	}

	private void maj(HttpExchange ex) throws IOException {
		String nom = ex.getRequestURI().getPath().substring("/maj".length());
		File f;
		if (nom.equals("/document") || nom.equals("//document")) {
			Map<String, String> q = parametres(ex.getRequestURI().getRawQuery());
			String id = q.containsKey("id") ? q.get("id") : ex.getRequestURI().getQuery();
			f = id == null ? null : new File(new File(donnees.dossier, "documents"), new File(id).getName());
		} else {
			f = new File(new File(donnees.dossier, "maj"), new File(nom).getName());
		}
		if (f != null && f.isFile()) {
			repondre(ex, 200, Files.readAllBytes(f.toPath()));
		} else {
			repondre(ex, 404, null);
		}
	}

	private void geocodeur(HttpExchange ex) throws IOException {
		String q = parametres(ex.getRequestURI().getRawQuery()).getOrDefault("q", "").toLowerCase(Locale.ROOT);
		JsonArray features = new JsonArray();
		for (Donnees.Commune c : donnees.communes) {
			String nom = c.nom.toLowerCase(Locale.ROOT);
			if (!q.isEmpty() && (q.contains(nom) || nom.contains(q))) {
				JsonObject geometrie = new JsonObject();
				geometrie.addProperty("type", "Point");
				JsonArray coord = new JsonArray();
				coord.add(c.x);
				coord.add(c.y);
				geometrie.add("coordinates", coord);
				JsonObject props = new JsonObject();
				props.addProperty("name", c.nom);
				JsonObject f = new JsonObject();
				f.addProperty("type", "Feature");
				f.add("geometry", geometrie);
				f.add("properties", props);
				features.add(f);
			}
		}
		JsonObject res = new JsonObject();
		res.addProperty("type", "FeatureCollection");
		res.add("features", features);
		repondre(ex, 200, res.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Jeton "client credentials" pour les identifiants OneDrive du fichier de données. */
	private void jeton(HttpExchange ex) throws IOException {
		Map<String, String> f = parametres(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		Map<String, String> od = donnees.onedrive;
		// Unlike the Microsoft identity token endpoint, this check never reads grant_type or
		// scope. Only the tenant in the path, client_id and client_secret are compared.
		if (!ex.getRequestURI().getPath().equals("/login/" + od.get("authorityId") + "/oauth2/v2.0/token")
				|| !od.get("clientId").equals(f.get("client_id")) || !od.get("clientSecret").equals(f.get("client_secret"))) {
			repondre(ex, 401, "{\"error\":\"invalid_client\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String jeton = UUID.randomUUID().toString();
		synchronized (jetons) {
			jetons.put(jeton, System.currentTimeMillis() + 3600_000L);
		}
		repondre(ex, 200, ("{\"token_type\":\"Bearer\",\"expires_in\":3600,\"access_token\":\"" + jeton + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	private void graph(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Long fin;
		synchronized (jetons) {
			fin = auth == null ? null : jetons.get(auth.replace("Bearer ", ""));
		}
		String[] p = ex.getRequestURI().getPath().substring("/graph/v1.0/".length()).split("/");
		File racine = new File(donnees.dossier, "onedrive");
		// Les liens de téléchargement ne portent pas de jeton, comme ceux de Graph.
		if (p.length == 3 && p[0].equals("contenu")) {
			File f = fichier(racine, p[1], p[2]);
			repondre(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : null);
			return;
		}
		if (fin == null || fin < System.currentTimeMillis()) {
			repondre(ex, 401, null);
			return;
		}
		JsonObject res = new JsonObject();
		if (p.length == 3 && p[0].equals("sites") && p[1].equals(donnees.onedrive.get("siteId")) && p[2].equals("drives")) {
			JsonArray valeurs = new JsonArray();
			for (File d : trie(racine.listFiles(File::isDirectory))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", d.getName());
				o.addProperty("name", d.getName());
				valeurs.add(o);
			}
			res.add("value", valeurs);
		} else if (p.length == 3 && p[0].equals("drives") && p[2].equals("root")) {
			res.addProperty("id", "root");
			res.addProperty("name", "root");
		} else if (p.length >= 4 && p[0].equals("drives") && p[p.length - 1].equals("children")) {
			// drives/<id>/root/children et drives/<id>/items/root/children : la racine du drive
			File dossier = p[p.length - 2].equals("root") ? new File(racine, p[1]) : fichier(racine, p[1], p[3]);
			if (!dossier.isDirectory()) {
				repondre(ex, 404, null);
				return;
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/graph/v1.0/contenu/" + p[1] + "/";
			JsonArray valeurs = new JsonArray();
			for (File f : trie(dossier.listFiles())) {
				String rel = new File(racine, p[1]).toPath().relativize(f.toPath()).toString();
				// Unlike Graph, whose item ids are opaque and stay the same across a rename or
				// move, an id here is the Base64 URL form of the path within the drive, so it
				// changes whenever the path does.
				String id = Base64.getUrlEncoder().withoutPadding().encodeToString(rel.getBytes(StandardCharsets.UTF_8));
				JsonObject o = new JsonObject();
				o.addProperty("id", id);
				o.addProperty("name", f.getName());
				o.addProperty("lastModifiedDateTime", java.time.Instant.ofEpochMilli(f.lastModified()).toString());
				if (f.isDirectory()) {
					o.add("folder", new JsonObject());
				} else {
					o.add("file", new JsonObject());
					// Unlike Graph's download URLs, which expire after a short time, this link
					// leads to the contenu route, which checks no token. It keeps working as long
					// as the file exists.
					o.addProperty("@microsoft.graph.downloadUrl", base + id);
				}
				valeurs.add(o);
			}
			// Unlike Graph, which pages long listings with @odata.nextLink, this stub returns
			// every child of the folder in this one answer.
			res.add("value", valeurs);
		} else {
			repondre(ex, 404, null);
			return;
		}
		repondre(ex, 200, res.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static File[] trie(File[] fichiers) {
		File[] f = fichiers == null ? new File[0] : fichiers;
		java.util.Arrays.sort(f);
		return f;
	}

	/** Élément d'un drive d'après son id (chemin relatif en Base64 URL), sans sortir du drive. */
	private static File fichier(File racine, String drive, String id) throws IOException {
		File d = new File(racine, new File(drive).getName());
		File f = new File(d, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
		return f.getCanonicalPath().startsWith(d.getCanonicalPath()) ? f : new File(d, "\0");
	}

	// ------------------------------------------------------------------ outils HTTP

	static Map<String, String> parametres(String requete) {
		Map<String, String> res = new HashMap<>();
		if (requete != null) {
			for (String paire : requete.split("&")) {
				int i = paire.indexOf('=');
				if (i > 0) {
					res.put(URLDecoder.decode(paire.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(paire.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return res;
	}

	/** Réponse ; un corps nul ou vide part avec Content-Length 0 ("rien"). */
	static void repondre(HttpExchange ex, int code, byte[] corps) throws IOException {
		if (corps == null || corps.length == 0) {
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, corps.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(corps);
			}
		}
		ex.close();
	}

	static void ecrire(File dossier, String nom, byte[] contenu) throws IOException {
		dossier.mkdirs();
		Files.write(new File(dossier, new File(nom).getName()).toPath(), contenu);
	}

	/** Champs d'un corps multipart/form-data. */
	static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] corps = ex.getRequestBody().readAllBytes();
		Map<String, byte[]> champs = new HashMap<>();
		String b = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
		byte[] sep = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(corps, sep, 0);
		while (pos >= 0) {
			int debutEntetes = pos + sep.length + 2;
			int fin = indexOf(corps, sep, debutEntetes);
			if (fin < 0) {
				break;
			}
			int finEntetes = indexOf(corps, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), debutEntetes);
			String entetes = new String(corps, debutEntetes, finEntetes - debutEntetes, StandardCharsets.UTF_8);
			int n = entetes.indexOf("name=\"");
			String nom = entetes.substring(n + 6, entetes.indexOf('"', n + 6));
			ByteArrayOutputStream contenu = new ByteArrayOutputStream();
			contenu.write(corps, finEntetes + 4, fin - 2 - (finEntetes + 4));
			champs.put(nom, contenu.toByteArray());
			pos = fin;
		}
		return champs;
	}

	private static int indexOf(byte[] t, byte[] motif, int depuis) {
		boucle: for (int i = depuis; i <= t.length - motif.length; i++) {
			for (int j = 0; j < motif.length; j++) {
				if (t[i + j] != motif[j]) {
					continue boucle;
				}
			}
			return i;
		}
		return -1;
	}
}
