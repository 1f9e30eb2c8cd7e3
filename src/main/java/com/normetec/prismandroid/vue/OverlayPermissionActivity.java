/*
 * A transient activity that starts ScoopService once the app may draw overlays and holds
 * WRITE_EXTERNAL_STORAGE, then closes itself. onResume first sends the user to the system overlay
 * settings; returning from there triggers onResume again, which re-checks. Once overlays are
 * allowed, checkPermission either starts the service or asks for the missing permissions, and the
 * result callback starts the service whether they were granted or not.
 */
package com.normetec.prismandroid.vue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.service.scoop.ScoopService;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

public class OverlayPermissionActivity extends Activity {
	public static final String TAG = "OverlayPermAct";
	/**
	 * Left unhandled in onActivityResult, because onResume repeats the overlay check when the
	 * settings screen closes.
	 */
	private static final int REQUEST_CODE = 9999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay_permission_activity);
	}

	public boolean canDrawOverlays() {
		Log.d(TAG, "canDrawOverlays");
		// Settings.canDrawOverlays exists from API level 23.
		if (!Settings.canDrawOverlays(this)) {
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!canDrawOverlays()) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.setData(Uri.parse("package:" + getPackageName()));
			// Avoids an ActivityNotFoundException when no settings screen handles the intent; the
			// activity then simply stays open.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent, REQUEST_CODE);
			}
		} else {
			// A null onDenied makes checkPermission request the missing permissions instead of
			// giving up.
			checkPermission(this, new Runnable() {
				public void run() {
					onResumePermissionChecked();
				}
			}, null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result arrays are ignored. Permissions are re-read; any still missing are not
		// requested again, and the service starts without them.
		Runnable suite = new Runnable() {
			public void run() {
				onResumePermissionChecked();
			}
		};
		checkPermission(this, suite, suite);
	}

	/**
	 * Finishing removes this screen once the service has been started.
	 */
	private void onResumePermissionChecked() {
		startService(new Intent(this, ScoopService.class));
		this.finish();
	}

	/**
	 * Request code for requestPermissions; onRequestPermissionsResult does not check it.
	 */
	private static final int PERMISSION_REQUEST = 4897;

	/**
	 * Runs onGranted when nothing is missing, otherwise runs onDenied, or requests the permissions
	 * when onDenied is null; onGranted must not be null.
	 */
	public static void checkPermission(Activity activity, Runnable onGranted, Runnable onDenied) {
		List<String> missingPermission = getMissingPermission(activity);
		if (missingPermission.isEmpty()) {
			onGranted.run();
		} else if (onDenied == null) {
			ActivityCompat.requestPermissions(activity, missingPermission.toArray(new String[0]), PERMISSION_REQUEST);
		} else {
			onDenied.run();
		}
	}

	/**
	 * An empty list means every checked permission is granted; WRITE_EXTERNAL_STORAGE is the only
	 * one checked.
	 */
	public static List<String> getMissingPermission(Context context) {
		List<String> missingPermission = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			missingPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return missingPermission;
	}
}
