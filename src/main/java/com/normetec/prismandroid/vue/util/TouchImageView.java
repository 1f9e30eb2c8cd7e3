/*
 * Shows an image through its own Matrix: a pinch scales it around the fingers' focus point and a
 * one-finger drag moves it. Every touch goes to the ScaleGestureDetector first, and the move
 * handling then skips panning while a pinch is under way. zoom tracks the scale applied since the
 * image was last fitted, and onSizeChanged resets both the matrix and zoom.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image agrandissable à deux doigts (jusqu'à setMaxZoom) et déplaçable au doigt.
 */
public class TouchImageView extends ImageView {

	/**
	 * Changed in place with post operations and pushed with setImageMatrix; this only takes effect
	 * because the scale type is MATRIX.
	 */
	private final Matrix matrice = new Matrix();
	private final ScaleGestureDetector detecteurZoom;
	/**
	 * Last touch point, so each move pans only by the distance since the previous event.
	 */
	private final PointF dernier = new PointF();
	/**
	 * Scale relative to the fitted size, kept between 1 and zoomMax.
	 */
	private float zoom = 1f;
	private float zoomMax = 3f;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		detecteurZoom = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float facteur = detector.getScaleFactor();
				// The factor is clamped on the total zoom and then turned back into the step
				// actually applied: at zoom 2.5 with a max of 3 and a factor of 1.4, the new zoom
				// is 3 and the applied step is 1.2.
				float nouveau = Math.max(1f, Math.min(zoomMax, zoom * facteur));
				facteur = nouveau / zoom;
				zoom = nouveau;
				matrice.postScale(facteur, facteur, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrice);
				return true;
			}
		});
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detecteurZoom.onTouchEvent(event);
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					dernier.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					// Pans only with one finger and no scale gesture in progress, so a pinch does
					// not also drag the image.
					if (!detecteurZoom.isInProgress() && event.getPointerCount() == 1) {
						matrice.postTranslate(event.getX() - dernier.x, event.getY() - dernier.y);
						setImageMatrix(matrice);
					}
					// Updated on every move, even when not panning, so the first drag after a
					// pinch does not jump.
					dernier.set(event.getX(), event.getY());
					break;
				default:
					break;
				}
				// Always consumes the event so that later moves of the same gesture keep arriving.
				return true;
			}
		});
	}

	/**
	 * L'image est d'abord ajustée à la vue et centrée.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skipped when there is no drawable or its size is zero, since the source rectangle would
		// then be empty.
		if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0) {
			android.graphics.RectF image = new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			// setRectToRect replaces the whole matrix, dropping any earlier zoom and pan.
			matrice.setRectToRect(image, new android.graphics.RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			zoom = 1f;
			setImageMatrix(matrice);
		}
	}

	/**
	 * Bounds only later pinches; the current zoom is not clamped again.
	 */
	public void setMaxZoom(float zoomMax) {
		this.zoomMax = zoomMax;
	}
}
