/*
 * Relays newline-delimited JSON-RPC between TCP clients on 127.0.0.1. bus_register records a
 * module's calls and notifications. A call is forwarded, with a fresh bus id, to the last
 * connected module that offers it, and the answer is routed back under the caller's own id;
 * otherwise the message is broadcast as a notification. Registrations and pending calls live only
 * in memory, so a call whose provider disconnects before answering gets no reply.
 */
package serveurcentral;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stands in for the UTIC box's JSON bus (com.tallevio.scoopbus, TCP 2775): one JSON-RPC object per
 * line. A module announces itself with bus_register (name, call, notif); the bus forwards a call to
 * the module that offers it and brings the answer back, and hands each notification to the modules
 * registered for it. A call nobody offers gets the JSON-RPC error -32601.
 */
public class BoitierUtic {

	private static class Module {
		final Writer sortie;
		final List<String> appels = new CopyOnWriteArrayList<>();
		final List<String> notifications = new CopyOnWriteArrayList<>();

		Module(Writer sortie) {
			this.sortie = sortie;
		}

		synchronized void envoyer(JsonObject json) throws IOException {
			sortie.write(json.toString());
			sortie.write('\n');
			sortie.flush();
		}
	}

	/** Appel en attente de réponse : le module appelant et l'id qu'il a donné. */
	private static class Attente {
		final Module appelant;
		final JsonElement id;

		Attente(Module appelant, JsonElement id) {
			this.appelant = appelant;
			this.id = id;
		}
	}

	private final List<Module> modules = new CopyOnWriteArrayList<>();
	private final Map<Integer, Attente> attentes = new ConcurrentHashMap<>();
	private final AtomicInteger prochainId = new AtomicInteger(1);
	private ServerSocket serveur;

	public void demarrer(int port) throws IOException {
		serveur = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!serveur.isClosed()) {
				try {
					Socket s = serveur.accept();
					new Thread(() -> servir(s), "utic-module").start();
				} catch (IOException e) {
					// fermeture du serveur
				}
			}
		}, "utic-bus");
		t.setDaemon(true);
		t.start();
	}

	public void arreter() throws IOException {
		serveur.close();
	}

	private void servir(Socket s) {
		Module m = null;
		try (Socket socket = s;
				BufferedReader entree = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			m = new Module(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			modules.add(m);
			String ligne;
			while ((ligne = entree.readLine()) != null) {
				if (!ligne.isBlank()) {
					traiter(m, JsonParser.parseString(ligne).getAsJsonObject());
				}
			}
		} catch (Exception e) {
			System.err.println("[utic] " + e);
		} finally {
			modules.remove(m);
		}
	}

	private void traiter(Module m, JsonObject json) throws IOException {
		if (json.has("method")) {
			String methode = json.get("method").getAsString();
			JsonElement id = json.get("id");
			boolean attendReponse = id != null && id.getAsInt() != 0;
			if ("bus_register".equals(methode)) {
				JsonObject p = json.getAsJsonObject("params");
				m.appels.clear();
				m.notifications.clear();
				for (JsonElement e : tableau(p, "call")) m.appels.add(e.getAsString());
				for (JsonElement e : tableau(p, "notif")) m.notifications.add(e.getAsString());
				if (attendReponse) {
					JsonObject r = new JsonObject();
					r.add("id", id);
					r.addProperty("result", true);
					m.envoyer(r);
				}
				return;
			}
			Module fournisseur = null;
			for (Module autre : modules) {
				if (autre != m && autre.appels.contains(methode)) {
					fournisseur = autre;
				}
			}
			if (fournisseur != null) {
				JsonObject relais = json.deepCopy();
				int idBus = prochainId.getAndIncrement();
				relais.addProperty("id", idBus);
				attentes.put(idBus, new Attente(m, id));
				fournisseur.envoyer(relais);
				return;
			}
			boolean diffuse = false;
			for (Module autre : modules) {
				if (autre != m && autre.notifications.contains(methode)) {
					JsonObject notif = json.deepCopy();
					notif.remove("id");
					autre.envoyer(notif);
					diffuse = true;
				}
			}
			if (attendReponse) {
				JsonObject r = new JsonObject();
				r.add("id", id);
				if (diffuse) {
					r.addProperty("result", true);
				} else {
					JsonObject err = new JsonObject();
					err.addProperty("code", -32601);
					err.addProperty("message", "Method not found: " + methode);
					r.add("error", err);
				}
				m.envoyer(r);
			}
		} else if (json.has("id")) {
			Attente a = attentes.remove(json.get("id").getAsInt());
			if (a != null) {
				JsonObject r = json.deepCopy();
				r.add("id", a.id);
				a.appelant.envoyer(r);
			}
		}
	}

	private static JsonArray tableau(JsonObject o, String cle) {
		return o != null && o.has(cle) ? o.getAsJsonArray(cle) : new JsonArray();
	}
}
