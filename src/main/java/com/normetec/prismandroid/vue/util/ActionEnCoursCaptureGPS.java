/*
 * Action that fills a given Position through PrismUtils.capturePositionGPS, then refreshes the GPS
 * capture label on the main activity.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

/**
 * Demande une localisation gps
 *
 */
public class ActionEnCoursCaptureGPS extends ActionEnCoursImpl {

	/**
	 * Position à remplir
	 */
	private Position position;

	public ActionEnCoursCaptureGPS(Position position) {
		this.position = position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean action(int modeGps, Object message) {
		if (PrismUtils.estEnMM(3)) {
			PrismUtils.capturePositionGPS(this.position);
			// The label refresh is skipped when PrismAndroidActivity has no current instance, but
			// the position is still filled.
			if (PrismAndroidActivity.getInstance() != null) {
                PrismAndroidActivity.getInstance().miseAJourLibelleCaptureGPS();
			}
		} else {
			PrismUtils.capturePositionGPS(this.position);
			if (PrismAndroidActivity.getInstance() != null) {
                PrismAndroidActivity.getInstance().miseAJourLibelleCaptureGPS();
			}
		}
		// Returns true in every case, whichever branch ran.
		return true;
	}
}
