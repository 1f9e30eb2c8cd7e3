package org.mapsforge.map.rendertheme;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.map.datastore.PointOfInterest;
import org.mapsforge.map.layer.renderer.PolylineContainer;
import org.mapsforge.map.rendertheme.renderinstruction.RenderInstruction;

/**
 * A default implementation of the {@link ThemeCallback} interface. The default implementation of every method returns the
 * parameter input without changing it.
 */
public abstract class ThemeCallbackAdapter implements ThemeCallback {

	/**
	 * Returning the argument unchanged keeps the theme's own bitmap; subclasses override only the
	 * hooks they need and inherit this pass-through for the rest.
	 */
	@Override
	public Bitmap getBitmap(Bitmap bitmap) {
		return bitmap;
	}

	/**
	 * Both color hooks return initialColor as given, so an unoverridden callback leaves way and
	 * instruction colors exactly as the theme defined them.
	 */
	public int getColor(PolylineContainer polyLineContainer, int initialColor) {
		return initialColor;
	}

	@Override
	public int getColor(RenderInstruction renderInstruction, int initialColor) {
		return initialColor;
	}

	/**
	 * Text passes through as received, including null, so labels stay untouched unless a subclass
	 * overrides this.
	 */
	public String getText(PointOfInterest pointOfInterest, String text) {
		return text;
	}

	public String getText(PolylineContainer polyLineContainer, String text) {
		return text;
	}
}
