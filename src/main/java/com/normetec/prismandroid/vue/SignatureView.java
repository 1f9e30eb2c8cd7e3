/*
 * Signature pad that collects finger strokes into a single Path and redraws it on each invalidate.
 * The signe flag records whether anything was drawn since creation or the last clear, and
 * getImageData uses it to tell an empty pad apart.
 */
package com.normetec.prismandroid.vue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Zone de signature : le doigt trace en noir sur fond blanc ; getImageData rend la signature en
 * PNG, ou null si rien n'a été tracé.
 */
public class SignatureView extends View {

	private final Paint pinceau = new Paint();
	private final Path trace = new Path();
	private boolean signe;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pinceau.setAntiAlias(true);
		pinceau.setColor(Color.BLACK);
		pinceau.setStyle(Paint.Style.STROKE);
		pinceau.setStrokeJoin(Paint.Join.ROUND);
		pinceau.setStrokeCap(Paint.Cap.ROUND);
		pinceau.setStrokeWidth(5f);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(trace, pinceau);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		// Each touch-down starts a new subpath, so separate strokes are not joined; returning true
		// keeps the following move and up events coming.
		case MotionEvent.ACTION_DOWN:
			trace.moveTo(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Intermediate points batched into one event are added first, so fast strokes follow
			// the finger instead of being cut into straight lines; a tap also ends here and counts
			// as signed.
			for (int i = 0; i < event.getHistorySize(); i++) {
				trace.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			trace.lineTo(x, y);
			signe = true;
			invalidate();
			return true;
		default:
			return false;
		}
	}

	public void clear() {
		trace.reset();
		signe = false;
		invalidate();
	}

	public byte[] getImageData() {
		if (!signe || getWidth() <= 0 || getHeight() <= 0) {
			return null;
		}
		// Drawn into a fresh bitmap with its own white fill, because the view's background color
		// is not part of the path; PNG ignores the quality value of 100.
		Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(trace, pinceau);
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		return sortie.toByteArray();
	}
}
