/*
 * Launches the event creation screen for a nature code; this is the work done by the in-progress
 * action object. The action method runs a PrismUtils check and resolves the code to a Nature or a
 * RaccourciNature. It then fills an Intent for CreerEvenementActivity and starts it from the
 * current Prism activity, or from the stored context when there is no such activity. The short
 * constructors take their context from PrismUtils.getPrismContext.
 */
package com.normetec.prismandroid.vue.evenements;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;

public class ActionEnCoursCreationEvenement extends ActionEnCoursImpl {

	private String nature;
	private Context context;
	private String idSituation;
	public ActionEnCoursCreationEvenement(Context context, String nature,
			String idSituation) {
		super();

		this.nature = nature;
		this.context = context;
		this.idSituation = idSituation;
	}

	public ActionEnCoursCreationEvenement(String nature) {
		this(PrismUtils.getPrismContext(), nature, null);
	}
	
	public ActionEnCoursCreationEvenement(String nature,String idSituation) {
		this(PrismUtils.getPrismContext(), nature, idSituation);
	}

	@Override
	public boolean action(int requestCode, Object donnees) {
		// Nothing is launched unless this PrismUtils check returns true.
		boolean retour = PrismUtils.dialogPeutCreerDesEvenementsEnRoulant();

		if (retour) {

			NatureOuRaccourci natureOuRaccourci = PrismUtils
					.getNature(nature);
			// An unknown code gives null, and the method then ends without starting anything.
			if (natureOuRaccourci != null) {

				Intent i = new Intent().setClass(context,
						CreerEvenementActivity.class);

				Nature natureObjet = null;

				if (natureOuRaccourci instanceof Nature) {
					natureObjet = (Nature) natureOuRaccourci;

				} else if (natureOuRaccourci instanceof RaccourciNature) {
					RaccourciNature raccourci = (RaccourciNature) natureOuRaccourci;
					natureObjet = raccourci.getNature();
					i.putExtra("indexDescription", raccourci
							.getIndexDescription());
				}

				i.putExtra("nature", natureObjet);
				i.putExtra("peutAjouterUnAutreEvenement", ProfilUtils
						.peutAssocierEvenement(natureObjet));

				if (!MetierCommun.estVide(idSituation)) {
					i.putExtra("idSituation", idSituation);
				}
				// Request code 1 is used when starting from the activity. Starting from a plain
				// context needs FLAG_ACTIVITY_NEW_TASK, and no result comes back in that case.
				if (PrismUtils.getPrismActivity() != null) {
					PrismUtils.getPrismActivity().startActivityForResult(i, 1);
				} else {
					Log.e("ACTION EN COURS", "ACT NULL ACTION LANCEMENT");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}

			}
		}
		// Returns false on every path, whether or not a screen was started.
		return false;
	}
}
