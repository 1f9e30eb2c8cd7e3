/*
 * Fills the identification screen's menu after the base entries: preferences first, then the
 * update and server-URL entries only when PrismUtils says they apply, then about and quit last.
 */
package com.normetec.prismandroid.vue.menu;

import android.app.Activity;

import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

/**
 * Gère le contenu du menu de l'activité d'identification
 * 
 * 
 */
public class IdentificationMenuListAdapter extends MenuListAdapter {

	/**
	 * @param activity
	 *            activité affichant le menu
	 */
	public IdentificationMenuListAdapter(Activity activity) {
		super(activity);
		this.items.add(new MenuItem(R.string.preferences,
				android.R.drawable.ic_menu_preferences,
				R.id.preferenceMenuIem));
		// The update check runs once, when the adapter is built, so the entry reflects
		// PrismUtils.peutMettreAJourAppli() at that moment.
		if (PrismUtils.peutMettreAJourAppli()) {
			this.items.add(new MenuItem(R.string.startupdate,
					android.R.drawable.ic_menu_upload, R.id.update));
		}
		// Shown only when PrismUtils.serveurUrlDefautDifferente returns true for this activity.
		if (PrismUtils.serveurUrlDefautDifferente(activity)) {
			this.items.add(new MenuItem(R.string.updateserveur,
					android.R.drawable.ic_menu_edit, R.id.updateserveur));
		}
		this.items.add(new MenuItem(R.string.apropos,
				android.R.drawable.ic_menu_help, R.id.aproposMenuIem));
		this.items.add(new MenuItem(R.string.quit,
				android.R.drawable.ic_menu_close_clear_cancel,
				R.id.quitterMenuIem));
	}
}
