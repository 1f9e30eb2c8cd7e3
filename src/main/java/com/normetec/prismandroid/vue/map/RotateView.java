/*
 * Rotates the drawing and the touch input of its children about the container's centre by the
 * angle given to setHeading. dispatchDraw and dispatchTouchEvent both read the same heading field,
 * so what is drawn and what is hit always use the same angle. setHeading only stores the value,
 * and the new angle shows from the next draw pass. onMeasure sizes every child to one square, and
 * onLayout centres that square, so the children overflow the container on all sides.
 */
package com.normetec.prismandroid.vue.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Conteneur qui tourne ses vues filles de l'opposé du cap (en degrés), pour que le sens de
 * déplacement soit en haut de l'écran. Les filles sont mesurées à la diagonale du conteneur pour
 * que la rotation ne laisse pas de coins vides, et les touchers sont tournés avec elles.
 */
public class RotateView extends ViewGroup {

	/**
	 * A square with side max(w, h) times the square root of two covers the container at any angle.
	 * For example, 1000×600 gives children of 1414×1414.
	 */
	private static final float SQ2 = 1.414213562373095f;

	private float heading = 0;
	private final Matrix matrix = new Matrix();
	private final float[] points = new float[2];

	public RotateView(Context context) {
		super(context);
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeading(float unCap) {
		heading = unCap;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Only an exact 0 skips the save and rotate step; a heading of 360 still goes through the
		// rotation.
		if (heading == 0) {
			super.dispatchDraw(canvas);
			return;
		}
		int saveCount = canvas.save();
		// The canvas turns by minus the heading. A heading of 90 turns the content a quarter turn
		// counter-clockwise, so what lay to the right now points up.
		canvas.rotate(-heading, getWidth() * 0.5f, getHeight() * 0.5f);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (heading == 0) {
			return super.dispatchTouchEvent(event);
		}
		// Le point touché à l'écran est ramené dans le repère non tourné des filles.
		matrix.setRotate(heading, getWidth() * 0.5f, getHeight() * 0.5f);
		// The matrix applies plus the heading, the inverse of the drawing rotation. For a 200×200
		// view at heading 90, a touch at (100, 0) maps to (200, 100), which is the child point
		// drawn at the top centre.
		points[0] = event.getX();
		points[1] = event.getY();
		matrix.mapPoints(points);
		// A copy is shifted so the caller's event keeps its own coordinates. offsetLocation moves
		// the copy by the difference between the mapped point and the original point.
		MotionEvent tourne = MotionEvent.obtain(event);
		tourne.offsetLocation(points[0] - event.getX(), points[1] - event.getY());
		try {
			return super.dispatchTouchEvent(tourne);
		} finally {
			// An event from obtain must be recycled, and the finally block does this even when a
			// child throws.
			tourne.recycle();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View fille = getChildAt(i);
			int childWidth = fille.getMeasuredWidth();
			int childHeight = fille.getMeasuredHeight();
			// Children are larger than the container, so these offsets are negative. 1000×600 with
			// a 1414 child gives left -207 and top -407.
			int childLeft = (width - childWidth) / 2;
			int childTop = (height - childHeight) / 2;
			fille.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The cast truncates, so the side is rounded down.
		int cote = (int) (Math.max(width, height) * SQ2);
		int sizeSpec = MeasureSpec.makeMeasureSpec(cote, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(sizeSpec, sizeSpec);
		}
		// The container keeps the size its parent gave it; only the children get the enlarged
		// square.
		setMeasuredDimension(width, height);
	}
}
