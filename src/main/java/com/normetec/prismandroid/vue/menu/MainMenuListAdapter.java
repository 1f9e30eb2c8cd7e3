/*
 * Fills the main screen's menu from the actions that PrismUtils.aActionMenu reports as enabled,
 * each checked by name once when the adapter is built. The end-of-service and about entries are
 * added in every case, after the base entries and the optional ones.
 */
package com.normetec.prismandroid.vue.menu;

import android.app.Activity;

import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

/**
 * Gère le contenu du menu de l'activité principale
 * 
 * 
 */
public class MainMenuListAdapter extends MenuListAdapter {

	/**
	 * @param activity
	 *            activité affichant le menu
	 */
	public MainMenuListAdapter(Activity activity) {
		super(activity);
		if (PrismUtils.aActionMenu("changerCircuit")) {
			this.items
					.add(new MenuItem(R.string.changecircuit,
							R.drawable.menu_changercircuit,
							R.id.changerCircuitMenuIem));
		}
		if (PrismUtils.aActionMenu("finMission")) {
			this.items.add(new MenuItem(R.string.finmission,
					R.drawable.menu_finmission, R.id.finMissionMenuIem));
		}
		if (PrismUtils.aActionMenu("mainCourante")) {
			this.items.add(new MenuItem(R.string.maincourante,
					R.drawable.mc, R.id.mainCouranteMenuItem));
		}
		// Password change also requires PrismUtils.isLdap() to be false, so an enabled changerMdp
		// action is still hidden in that case.
		if (PrismUtils.aActionMenu("changerMdp") && !PrismUtils.isLdap()) {
			this.items.add(new MenuItem(R.string.changerMdp,
					R.drawable.changepassword, R.id.changerPasswordMenuItem));
		}
		// End of service reuses quitterMenuIem, the same action id as the quit entry of the
		// identification menu.
		this.items.add(new MenuItem(R.string.finService,
				android.R.drawable.ic_menu_close_clear_cancel,
				R.id.quitterMenuIem));
		this.items.add(new MenuItem(R.string.apropos,
				android.R.drawable.ic_menu_help, R.id.aproposMenuIem));
	}
}
