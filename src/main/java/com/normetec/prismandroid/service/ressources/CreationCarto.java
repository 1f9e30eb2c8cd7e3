/*
 * Builds the zone's vector map database from an SQL script bundled as a classpath resource, but
 * only when the versioned database file is missing. The script is read whole, stripped of comment
 * lines, split into statements and executed one by one, and the matching .ver resource is copied
 * next to the database. Any failure is logged and the partly written file is deleted.
 */
package com.normetec.prismandroid.service.ressources;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import symelin.android.CartoInfo;
import symelin.localisation.MetierLocalisation;

/**
 * Crée la carto de la zone routière (&lt;stockage&gt;/carto/prism_carto_&lt;zone&gt;.sqlite) depuis le
 * texte SQL livré avec l'application (carto/prism_carto_&lt;zone&gt;.sql) quand aucune carto n'est
 * installée, avec sa version (carto/prism_carto_vectorielle_&lt;zone&gt;.ver : prism_carto_&lt;zone&gt;_v&lt;version&gt;.sqlite
 * absent, c'est la carto écrite qui sert).
 */
public class CreationCarto {

	private static final String LOGCAT_TAG = "CreationCarto";

	public static void creerSiAbsente() {
		File fichier = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + PrismUtils.getCartoVectorielleVersion());
		// An existing file for the current version means nothing is done, so this runs at most
		// once per version and zone.
		if (fichier.exists()) {
			return;
		}
		try (InputStream in = CreationCarto.class.getResourceAsStream("/carto/prism_carto_"
				+ ConfigurationControleurFactory.getInstance().getZoneRoutiere() + ".sql")) {
			// A zone without a bundled script is skipped silently.
			if (in == null) {
				return;
			}
			ByteArrayOutputStream texte = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				texte.write(buffer, 0, n);
			}
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fichier, null);
			try {
				// Whole lines starting with "--" are blanked, then the text is split at a ";"
				// followed by a line end, so ";\r\n" also splits because \s* takes the \r; blank
				// pieces are skipped.
				for (String sql : texte.toString(StandardCharsets.UTF_8.name()).replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
					if (!sql.trim().isEmpty()) {
						db.execSQL(sql);
					}
				}
			} finally {
				db.close();
			}
			// sa version (prism_carto_vectorielle_<zone>.ver), qui dit la carto installée
			String version = "prism_carto_vectorielle_" + ConfigurationControleurFactory.getInstance().getZoneRoutiere() + ".ver";
			try (InputStream ver = CreationCarto.class.getResourceAsStream("/carto/" + version)) {
				if (ver != null) {
					Files.copy(ver, new File(fichier.getParentFile(), version).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "creation de la carto " + fichier, e);
			// Deleting the file lets the next call retry from scratch instead of finding a
			// half-built database.
			fichier.delete();
		}
	}
}
