package com.normetec.prismandroid.vue.util;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

/**
 * 
 * Action en cours lors de la sauvegarde d'un évènement isole
 * 
 * 
 */
public class ActionEnCoursSauvegardeEvenement extends ActionEnCoursImpl {

	/**
	 * Position à renseigner
	 */
	private Position position;

	/**
	 * Constructeur positionnant la position à remplir
	 * 
	 * @param position
	 *            position a remplir
	 */
	public ActionEnCoursSauvegardeEvenement(Position position) {
		this.position = position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean action(int modeGps, Object message) {
		// Only fills the position, with no label refresh, and always succeeds.
		PrismUtils.capturePositionGPS(this.position);
		return true;
	}
}
