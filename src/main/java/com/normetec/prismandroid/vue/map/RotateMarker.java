/*
 * Mapsforge marker that draws its icon turned by a heading. setHeading stores an angle in degrees.
 * Each draw rotates the original bitmap through an Android Matrix into a new bitmap and wraps it
 * in RotateAndroidBitmap. It releases the previous wrapper through its reference count, then
 * places the rotated image centred on the marker's Mercator pixel position plus the offsets.
 * Drawing is skipped when the image lies outside the canvas.
 */
package com.normetec.prismandroid.vue.map;

import android.graphics.Matrix;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rectangle;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.overlay.Marker;

public class RotateMarker extends Marker {

	/**
	 * Wraps an existing Android bitmap by assigning the inherited field directly, so no pixels are
	 * copied; recycled bitmaps are refused.
	 */
	class RotateAndroidBitmap extends AndroidBitmap {

		public RotateAndroidBitmap(android.graphics.Bitmap unBitmap) {
			super();
			if (unBitmap.isRecycled()) {
				throw new IllegalArgumentException("Bitmap is recycled!");
			}
			bitmap = unBitmap;
		}
	}

	private RotateAndroidBitmap rotatedAndroidBitmap;
	private float heading;

	public RotateMarker(LatLong latLong, Bitmap unIcone, int horizontalOffset,
			int verticalOffset) {
		super(latLong, unIcone, horizontalOffset, verticalOffset);
	}

	public void setHeading(float unCap) {
		heading = unCap;
	}

	/**
	 * Synchronized on the marker, so two draws cannot replace rotatedAndroidBitmap at the same
	 * time.
	 */
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel,
			Canvas canvas, Point topLeftPoint, Rotation rotation) {
		
		if (getBitmap() != null && getLatLong() != null) {


			Matrix matrix = new Matrix();

			// The heading is taken in degrees, and postRotate turns the image clockwise on screen
			// for positive values.
			matrix.postRotate(heading);
			android.graphics.Bitmap original = AndroidGraphicFactory
					.getBitmap(getBitmap());
			if (original == null || original.isRecycled()) {
				return;
			}
			// For angles that are not multiples of 90, the rotated bitmap is larger than the
			// original, so the placement below uses the rotated size.
			android.graphics.Bitmap rotated = android.graphics.Bitmap
					.createBitmap(original, 0, 0, original.getWidth(),
							original.getHeight(), matrix, true);
			// The earlier rotated bitmap's reference is released before it is replaced, so each
			// draw does not keep a bitmap alive.
			if (rotatedAndroidBitmap != null) {
				rotatedAndroidBitmap.decrementRefCount();
			}
			rotatedAndroidBitmap = new RotateAndroidBitmap(rotated);

			 double pixelX = MercatorProjection.longitudeToPixelX(getLatLong().longitude, MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize()));
			 double pixelY = MercatorProjection.latitudeToPixelY(getLatLong().latitude, MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize()));
			 int halfBitmapWidth = rotatedAndroidBitmap.getWidth() / 2;
			 int halfBitmapHeight = rotatedAndroidBitmap.getHeight() / 2;
			
			// Centres the image on the marker: a 40x40 rotated icon at pixel (500, 300) with
			// top-left (400, 200) and zero offsets gives left 80, top 80, right 120, bottom 120.
			int left = (int) (pixelX - topLeftPoint.x - halfBitmapWidth + getHorizontalOffset());
			int top = (int) (pixelY - topLeftPoint.y - halfBitmapHeight + getVerticalOffset());
			int right = left + rotatedAndroidBitmap.getWidth();
			int bottom = top + rotatedAndroidBitmap.getHeight();

			
			Rectangle bitmapBoundary = new Rectangle(left, top, right, bottom);
			Rectangle canvasBoundary = new Rectangle(0d, 0d, canvas.getWidth(),canvas.getHeight());
			
			// The rotated bitmap is still built and kept when nothing is drawn; only the canvas
			// call is skipped.
			if (!canvasBoundary.intersects(bitmapBoundary)) {
				return;
			}
			
			 canvas.drawBitmap(rotatedAndroidBitmap, left, top);
			
		}

	}
}
