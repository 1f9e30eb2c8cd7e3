/*
 * Builds the entries of the context menu shown for an event, or for one or more locations where an
 * event could be created. Each constructor first lets MenuListAdapter add its debug and demo-GPS
 * entries, then appends its own entries to the shared items list. Each of those entries is guarded
 * by the current profile's rights through MetierCommun.canDo, by
 * ProfilUtils.peutCloturerEvenement, or by the navigation setting. The order of the add calls is
 * the order shown in the menu, and each entry carries the R.id action id for the chosen option.
 */
package com.normetec.prismandroid.vue.menu;

import android.app.Activity;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

import java.util.List;

/**
 * Adapter de menu listant les différentes options d'un evenement lors d'un clic
 * long sur un évènement
 *
 */
public class EvenementContextMenuListAdapter extends MenuListAdapter {
	/**
	 * @param evt
	 *            évènement concerné, peut être null
	 * @param activity
	 *            activité affichant le menu
	 */
	public EvenementContextMenuListAdapter(Evenement evt, Activity activity) {

		super(activity);
        // Edit appears only for a non-null event when the profile holds right code 42. The profile
        // is fetched again for each check rather than kept in a local.
        if (evt != null
                && MetierCommun.canDo(IdentificationControleurFactory
                .getInstance().getProfil(), 42)) {
            items.add(new MenuItem(R.string.modifierevenement,
                    android.R.drawable.ic_menu_edit, R.id.menuItemModifierEvt));
        }
        if (evt != null
                && MetierCommun.canDo(IdentificationControleurFactory
                .getInstance().getProfil(), 49)) {
            items.add(new MenuItem(R.string.associerevenement,
                    android.R.drawable.ic_menu_add, R.id.menuItemAssocierEvt));
        }
        // Closing depends on the event itself, so a null evt skips the entry before ProfilUtils is
        // ever called.
        if (evt != null && ProfilUtils.peutCloturerEvenement(evt)) {
            items.add(new MenuItem(R.string.cloturerevenement,
                    android.R.drawable.ic_menu_close_clear_cancel,
                    R.id.menuItemCloturerEvt));
        }
        // Unlike the other entries here, navigation needs no event. With evt null and navigation
        // allowed, the menu holds only the base entries plus navigation.
        if (ConfigurationControleurFactory.getInstance()
                .isNagivationAutorisee()) {
            items.add(new MenuItem(R.string.navigation, R.drawable.nav,
                    R.id.menuItemNavigation));
        }
	}

	/**
	 * @param evt
	 *            évènement concerné, peut être null
	 * @param activity
	 *            activité affichant le menu
	 * @param localisation
	 *            localisation affichée dans l'option de création d'évènement,
	 *            peut être null
	 */
	public EvenementContextMenuListAdapter(Evenement evt, Activity activity,
			HttpCommunication.RetourLocalisationPr localisation) {

		super(activity);
        HttpCommunication.RetourLocalisationPr loc = localisation;

        if (evt != null
                && MetierCommun.canDo(IdentificationControleurFactory
                .getInstance().getProfil(), 42)) {
            items.add(new MenuItem(R.string.modifierevenement,
                    android.R.drawable.ic_menu_edit, R.id.menuItemModifierEvt));
        }
        if (evt != null
                && MetierCommun.canDo(IdentificationControleurFactory
                .getInstance().getProfil(), 49)) {
            items.add(new MenuItem(R.string.associerevenement,
                    android.R.drawable.ic_menu_add, R.id.menuItemAssocierEvt));
        }
        if (evt != null && ProfilUtils.peutCloturerEvenement(evt)) {
            items.add(new MenuItem(R.string.cloturerevenement,
                    android.R.drawable.ic_menu_close_clear_cancel,
                    R.id.menuItemCloturerEvt));
        }
        // In this constructor navigation also requires a non-null event, unlike in the
        // two-argument constructor.
        if (evt != null
                && ConfigurationControleurFactory.getInstance()
                .isNagivationAutorisee()) {
                items.add(new MenuItem(R.string.navigation, R.drawable.nav,
                        R.id.menuItemNavigation));
        }

        // Vérifie le droit de création d'évènement
        if (MetierCommun.canDo(IdentificationControleurFactory.getInstance()
                .getProfil(), 44)) {
            // The label is built now as text, so a MenuItemString is used instead of a string
            // resource. With loc null it is the create-event string alone; otherwise it is
            // "<create-event string> - <commune> - <getAffichageLocalisation()>".
            items.add(new MenuItemString(PrismUtils
                    .getString(R.string.creerevenement)
                    + (loc == null ? "" : " - " + loc.commune + " - "
                    + loc.getAffichageLocalisation()
            ), android.R.drawable.ic_menu_add, R.id.menuItemCreerEvt));
        }
	}
	
	/**
	 * @param activity
	 *            activité affichant le menu
	 * @param lpr
	 *            localisations pour lesquelles proposer une création
	 *            d'évènement
	 */
	public EvenementContextMenuListAdapter(Activity activity, List<HttpCommunication.RetourLocalisationPr> lpr) {

		// Only create-event entries are added here, one per location. They all share the action id
		// menuItemCreerEvt, so they differ only by label and position.
		super(activity);
        // Vérifie le droit de création d'évènement
        if (MetierCommun.canDo(IdentificationControleurFactory.getInstance()
                .getProfil(), 44)) {
            
            // lpr must be non-null when the profile holds right 44, since the loop reads it
            // directly. An empty list adds nothing, and a null element gives the label without a
            // location.
            for (HttpCommunication.RetourLocalisationPr loc: lpr) {
	            items.add(new MenuItemString(PrismUtils
	                    .getString(R.string.creerevenement)
	                    + (loc == null ? "" : " - " + loc.commune + " - "
	                    + loc.getAffichageLocalisation()
	            ), android.R.drawable.ic_menu_add, R.id.menuItemCreerEvt));
            }
        }
	}
}
