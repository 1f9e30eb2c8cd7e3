/*
 * Builds mapsforge paints through the Android graphic factory, so map layers set colour, width,
 * style and dashes in one way.
 */
package com.normetec.prismandroid.vue.map;

import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

/**
 * Outils de la carte.
 */
final class Utils {

	private Utils() {
	}

	/**
	 * Crée un pinceau mapsforge de la couleur, de l'épaisseur et du style donnés, en pointillés
	 * quand dash n'est pas null.
	 */
	static Paint createPaint(int color, int strokeWidth, Style style, float[] dash) {
		Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(style);
		// With a null dash, no dash effect is applied.
		if (dash != null) {
			paint.setDashPathEffect(dash);
		}
		return paint;
	}
}
