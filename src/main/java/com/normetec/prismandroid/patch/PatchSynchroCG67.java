/*
 * Deletes old files from the synchronisation folder under the storage directory, and does so only
 * once, guarded by a boolean in the default shared preferences. execute reads the flag, treating a
 * missing flag as true, then sets it to false and commits before it touches any file. It then
 * deletes each entry last modified at least one day ago, keeps newer ones, and logs every result.
 */
package com.normetec.prismandroid.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;

import java.io.File;

public class PatchSynchroCG67 {
	
	private static final String PREFERENCE_FIRST_RUN_CG67_V191 = "PREFERENCE_FIRST_RUN_CG67_V191";
	
	// Ne s'exécute qu'une fois, au premier lancement, pour nettoyer le répertoire synchronisation (les fichiers de moins d'un jour sont conservés)
	public static void execute(Context context) throws Exception {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getBoolean(PREFERENCE_FIRST_RUN_CG67_V191, true)) {
			// The flag is committed before the cleanup, so even if listing or deleting then fails,
			// the patch counts as done and will not run again.
			pref.edit().putBoolean(PREFERENCE_FIRST_RUN_CG67_V191, false).commit();
		} else {
			return;
		}
		
		String cheminDossier = RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() +"synchronisation"+ File.separator;
		
		File dossier = new File(cheminDossier);
		for (File f : dossier.listFiles()) {
			Log.d("PatchSynchroCG67", "f.lastModified()=" + f.lastModified());
			// 86400000 ms is 24 h: a file modified 10 h ago (36000000 ms) is kept, while one
			// modified 30 h ago is deleted.
			if (System.currentTimeMillis() - f.lastModified() < 86400000) {
				Log.d("PatchSynchroCG67", "fichier r\ufffdcent conserv\ufffd");
				Log.d("PatchSynchroCG67", f.getName() + " \ufffdpargn\ufffd...");
			} else {
				if (f.delete()) {
					Log.w("PatchSynchroCG67", f.getName() + " a \ufffdt\ufffd supprim\ufffd.");
				} else {
					Log.e("PatchSynchroCG67", "ERREUR lors de la suppression de "	+ f.getName() + ". exist=" + f.exists());
				}
			}
		}
	}
	
	

}
