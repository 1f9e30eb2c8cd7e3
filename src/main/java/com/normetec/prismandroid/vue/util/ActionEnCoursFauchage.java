/*
 * Action that fills the given Position through PrismUtils.capturePositionGPS and refreshes the
 * main activity's GPS capture label, returning true each time.
 */
package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

/**
 * Demande une localisation gps
 * 
 * 
 */
public class ActionEnCoursFauchage extends ActionEnCoursImpl {

	/**
	 * Position à remplir
	 */
	private Position position;

	public ActionEnCoursFauchage(Position position) {
		this.position = position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean action(int modeGps, Object message) {
		PrismUtils.capturePositionGPS(this.position);
    	// Refreshes only when a PrismAndroidActivity instance exists; the captured position is
    	// kept either way.
    	if (PrismAndroidActivity.getInstance() != null ) {
    		PrismAndroidActivity.getInstance().miseAJourLibelleCaptureGPS();
    	}
		return true;
	}
}
