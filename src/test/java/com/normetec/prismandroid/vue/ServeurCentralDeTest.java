/*
 * A JUnit rule that gives each test its own ServeurCentral. before() takes a free port and copies
 * stubs/serveurcentral/donnees.json, with the address on port 8089 moved to that port. It merges
 * the configuration entries the test set at construction, writes the copy into the same folder,
 * and starts the server on it, with a new temporary folder for what it receives. after() stops the
 * server. tablette() points the app's preferences at this server and builds the main activity
 * without going through the launcher.
 */
package com.normetec.prismandroid.vue;

import android.app.Application;
import android.app.Service;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import serveurcentral.ServeurCentral;

/**
 * Le serveur central de remplacement d'un test, démarré avant lui sur un port libre et arrêté après :
 * sur une copie de ses données (les adresses qu'elles donnent mises sur ce port), à côté de
 * l'original, car il sert les fichiers de son dossier (maj/, natures/, onedrive/...).
 */
public class ServeurCentralDeTest extends ExternalResource {

	public ServeurCentral serveur;
	/** Ce que le serveur reçoit. */
	public File recus;
	/** Réglages ajoutés à la configuration de la copie (posés par le test à sa construction). */
	public final Map<String, String> configuration = new HashMap<>();

	@Override
	protected void before() throws Exception {
		int port;
		// Port 0 makes the system pick a free port. The socket is closed at once so the server can
		// take that port.
		try (java.net.ServerSocket libre = new java.net.ServerSocket(0)) {
			port = libre.getLocalPort();
		}
		String donnees = new String(Files.readAllBytes(new File("stubs/serveurcentral/donnees.json").toPath()), StandardCharsets.UTF_8)
				.replace("127.0.0.1:8089", "127.0.0.1:" + port);
		JsonObject racine = JsonParser.parseString(donnees).getAsJsonObject();
		// Entries overwrite keys of the same name. Example: the instance initializer of
		// LocalisationTempsReelTest has already put mce.alerte.type = mailServlet here before
		// before() runs.
		configuration.forEach(racine.getAsJsonObject("configuration")::addProperty);
		// The copy sits in the original's folder, so the files the server serves from that folder
		// are still found. It is deleted when the JVM exits.
		File fichier = File.createTempFile("donnees", ".json", new File("stubs/serveurcentral"));
		fichier.deleteOnExit();
		Files.write(fichier.toPath(), racine.toString().getBytes(StandardCharsets.UTF_8));
		recus = Files.createTempDirectory("serveurcentral").toFile();
		serveur = new ServeurCentral(port, fichier, recus, 0);
		serveur.demarrer();
	}

	@Override
	protected void after() {
		serveur.arreter();
	}

	/**
	 * La tablette pointée sur ce serveur, sa configuration initialisée, comme dans un processus neuf,
	 * avec ces services liés : l'activité principale créée, contexte de l'application
	 * (PrismUtils.getPrismContext).
	 */
	@SafeVarargs
	public final PrismAndroidActivity tablette(Class<? extends Service>... services) {
		Application app = RuntimeEnvironment.getApplication();
		// The URL and the configurationInitialisee flag are stored before the factories are
		// cleared, so these preferences are in place when the factories are used again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serveur", serveur.getUrl())
				.putBoolean("configurationInitialisee", true).commit();
		ConfigurationControleurFactory.clear();
		IdentificationControleurFactory.clear();
		for (Class<? extends Service> service : services) {
			// Each service is bound the way lancer() binds its services.
			ParcoursApplication.lier(app, service);
		}
		// Only create() is run, without the launcher intent.
		return Robolectric.buildActivity(PrismAndroidActivity.class).create().get();
	}
}
