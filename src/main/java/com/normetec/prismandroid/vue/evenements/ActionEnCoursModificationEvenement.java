/*
 * Opens the event editing screen for an existing Evenement. The constructor reads the nature code
 * from the event and stores three flags. The action method looks up the Nature for that code and
 * loads the event's values into a copy of it. It then passes the event, the copy and the flags as
 * extras on the Intent built by PrismUtils.getIntentCreationEvenement. The shorter constructors
 * set any missing flag to false and take their context from PrismUtils.getPrismContext.
 */
package com.normetec.prismandroid.vue.evenements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Action en cours lançant l'écran de modification d'un événement
 * 
 * 
 */
public class ActionEnCoursModificationEvenement extends ActionEnCoursImpl {
	private static final String LOG_CAT = "ActionECModifEvt";
	private boolean prisePhoto = false;
	private boolean champsImportants = false;
	private boolean repositionnement = false;
	private String nature;
	private Evenement evenement;
	private Context context;

	public ActionEnCoursModificationEvenement(Context context, Evenement evenement,
			boolean repositionnement, boolean prisePhoto, boolean champsImportants) {
		super();

		this.evenement = evenement;
		// The event must not be null here, because its ValeurNature is read at once.
		this.nature = evenement.getValeurNature().getCode();
		this.context = context;
		this.repositionnement = repositionnement;
		this.prisePhoto = prisePhoto;
		this.champsImportants = champsImportants;
		Log.d(LOG_CAT, "context evenement");
	}

	public ActionEnCoursModificationEvenement(Evenement evenement,
			boolean repositionnement) {
		this(PrismUtils.getPrismContext(), evenement, repositionnement, false,
				false);
	}

	public ActionEnCoursModificationEvenement(Evenement evenement,
			boolean repositionnement, boolean prisePhoto) {
		this(PrismUtils.getPrismContext(), evenement, repositionnement,
				prisePhoto, false);
	}

	public ActionEnCoursModificationEvenement(Evenement evenement,
			boolean repositionnement, boolean prisePhoto, boolean champsImportants) {
		this(PrismUtils.getPrismContext(), evenement, repositionnement,
				prisePhoto, champsImportants);
	}

	public ActionEnCoursModificationEvenement(Evenement evenement) {
		this(PrismUtils.getPrismContext(), evenement, false, false, false);
	}
	

	@Override
	public boolean action(int requestCode, Object donnees) {
		Log.d(LOG_CAT, "action debut");
		if (evenement != null) {
			// On copie la Nature pour ne pas partager
			// une même instance
			ValeurNature valeurNature = evenement.getValeurNature();
			Nature n = IdentificationControleurFactory.getInstance()
					.natureForCode(valeurNature.getCode());
			Nature nature = DeepCopy.copy(n);
			// The values are loaded into the copy returned by DeepCopy.copy, not into n.
			nature.chargerValeurs(valeurNature);

			Intent i = PrismUtils.getIntentCreationEvenement(context, false);
			i.putExtra("EVENEMENT_MODIF_EXTRA", evenement);
			// Each flag adds its extra only when it is true, so by default the screen sees the key
			// as absent rather than false.
			if (this.repositionnement) {
				i.putExtra("EVENEMENT_REPOSITIONNEMENT", true);
			}
			
			if (prisePhoto) {
				i.putExtra("ajoutPhotoAuto", true);
			}
			if (champsImportants) {
				i.putExtra("champsImportants", true);
			}
			// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
			// an Activity. An Activity context launches into its own task without it.
			if (context instanceof Activity) {
				Log.d(getClass().toString(), "Activity");
			} else {
				Log.d(getClass().toString(), "Context");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			i.putExtra("nature", nature);
			Log.d(LOG_CAT, "action startActivity");
			context.startActivity(i);
		}
		// Returns true even when the event is null and nothing was started.
		return true;
	}

}
