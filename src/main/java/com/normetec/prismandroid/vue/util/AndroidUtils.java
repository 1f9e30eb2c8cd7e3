/*
 * Groups static helpers with no shared state. One helper checks connectivity through the
 * application context. Another finds the nearest route section: getTronconPlusProcheCircuit scans
 * the current circuit's sections, distance takes the smallest point-to-segment distance along each
 * polyline, and distanceSegment projects the point before distance2 measures in metres. A last
 * helper loads a photo and turns it upright from its EXIF tag.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;

import java.util.List;

/**
 * Utilitaires Android : état du réseau, distances (longitude et latitude, en mètres), photos.
 */
public class AndroidUtils {

	private static final String LOGCAT_TAG = "AndroidUtils";

	private AndroidUtils() {
	}

	/**
	 * @return vrai si un réseau de données est connecté
	 */
	public static boolean estConnecte() {
		try {
			// Any failure, such as a missing context or service, is logged and reported as not
			// connected.
			ConnectivityManager cm = (ConnectivityManager) PrismApplication.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "etat reseau", e);
			return false;
		}
	}

	/**
	 * Position carries x as longitude and y as latitude, and the delegate keeps that order.
	 */
	public static double distance2(Position p1, Position p2) {
		return distance2(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	/**
	 * Distance en mètres entre deux points (x longitude, y latitude).
	 */
	public static double distance2(double x1, double y1, double x2, double y2) {
		float[] resultat = new float[1];
		// distanceBetween takes latitude before longitude, so the y values are passed first. The
		// result is a float distance in metres on the WGS84 ellipsoid.
		Location.distanceBetween(y1, x1, y2, x2, resultat);
		return resultat[0];
	}

	/**
	 * Distance du point (x, y) au segment [(x1, y1), (x2, y2)].
	 */
	private static double distanceSegment(double x, double y, double x1, double y1, double x2, double y2) {
		// The projection is done in plain degree coordinates, and only the last step converts to
		// metres. For point (0.5, 1) and segment (0, 0) to (1, 0), t is 0.5, so the nearest point
		// is (0.5, 0).
		double dx = x2 - x1;
		double dy = y2 - y1;
		double l2 = dx * dx + dy * dy;
		// A zero-length segment has no direction, so t becomes 0 and its first end is used.
		double t = l2 == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / l2;
		// Clamping keeps the nearest point on the segment. A projection past either end is snapped
		// to that end.
		t = Math.max(0, Math.min(1, t));
		return distance2(x, y, x1 + t * dx, y1 + t * dy);
	}

	private static double distance(Position position, Troncon troncon) {
		float[] xs = troncon.getX();
		float[] ys = troncon.getY();
		// A section with no usable coordinates gets the maximum distance, so it can never beat a
		// real section. Extra y values beyond the x count are ignored.
		if (xs == null || ys == null || xs.length == 0 || ys.length < xs.length) {
			return Double.MAX_VALUE;
		}
		if (xs.length == 1) {
			return distance2(position.getX(), position.getY(), xs[0], ys[0]);
		}
		double min = Double.MAX_VALUE;
		for (int i = 1; i < xs.length; i++) {
			min = Math.min(min, distanceSegment(position.getX(), position.getY(), xs[i - 1], ys[i - 1], xs[i], ys[i]));
		}
		return min;
	}

	/**
	 * Tronçon du circuit en cours le plus proche de la position. Sans circuit ni tronçon, le
	 * précédent est rendu.
	 */
	public static TronconProche getTronconPlusProcheCircuit(Position position, TronconProche precedent) {
		Circuit circuit = IdentificationControleurFactory.getInstance().getCircuit();
		if (position == null || circuit == null) {
			return precedent;
		}
		List<Troncon> troncons = circuit.getTroncons();
		if (troncons == null || troncons.isEmpty()) {
			return precedent;
		}
		TronconProche resultat = new TronconProche();
		for (Troncon troncon : troncons) {
			double d = distance(position, troncon);
			// Only a strictly smaller distance replaces the best so far, so on a tie the first
			// section in list order wins.
			if (d < resultat.distance) {
				resultat.distance = d;
				resultat.troncon = troncon;
			}
		}
		return resultat;
	}

	/**
	 * Lit la photo et la tourne selon son orientation EXIF.
	 */
	public static Bitmap rotateBitmap(String chemin) {
		Bitmap bitmap = BitmapFactory.decodeFile(chemin);
		// An unreadable or missing file gives null, and no EXIF read is attempted.
		if (bitmap == null) {
			return null;
		}
		int degres = 0;
		try {
			ExifInterface exif = new ExifInterface(chemin);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degres = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degres = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degres = 270;
				break;
			// Other orientations, such as mirrored ones, are not turned.
			default:
				break;
			}
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "exif " + chemin, e);
		}
		if (degres == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degres);
		// A new bitmap is built through the rotation matrix. With filtering on, it has width and
		// height swapped for 90 and 270.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
