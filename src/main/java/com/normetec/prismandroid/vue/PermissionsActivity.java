/*
 * Runs a fixed permission sequence at startup and hands off to the main activity once nothing is
 * pending. checkPermissions walks the optional runtime permissions, then the required runtime
 * permissions as one batch, then background location, all-files access on Android 11+, the
 * battery-optimization exemption and overlay drawing, and stops at the first item that needs the
 * user. Each request goes through an ActivityResultLauncher whose callback calls checkPermissions
 * again, so the flow advances one step per result while the static waitForCheck flag blocks
 * re-entry in between. Refusals are stored in default SharedPreferences, and several refusal paths
 * clear the app's user data and exit. The static check(Context) lets other code test the required
 * set, latching success in alreadyCheck.
 */
package com.normetec.prismandroid.vue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Demande les permissions au démarrage de l'application.
 */
public class PermissionsActivity extends AppCompatActivity
{

  /**
   * Per-permission flag read by permissionAlreadyAsked, where an absent key counts as not asked.
   */
  private final Map<String, Boolean> permissionAsked = new HashMap<>();
  private DrawerLayout drawerLayout;
  private String LOGCAT_TAG = "PermissionsAct";
  private boolean closeDrawerOnResume = false;
  private boolean exited = false;
  private AlertDialog navigationAppSelectionDialog = null;
  private boolean alreadyStartedNavigationApp = false;
  private RelativeLayout disclosureLayout = null;
  private ImageView disclosureIcon = null;
  private TextView disclosureTitle = null;
  private TextView disclosureContent = null;
  private ImageView disclosureImage = null;
  private Button disclosureYes = null;
  private Button disclosureNo = null;
  private TextView disclosurePrivacyPolicy = null;
  private AlertDialog disclaimerDialog = null;
  private AlertDialog permissionDialog = null;
  private AlertDialog permissionDeclinedTooManyTimesDialog = null;
  private boolean disclaimerAccepted = false;

  public static final int OVERLAY_REQUEST = 167;
  private static final int MY_PERMISSIONS_REQUEST_LOCATION = 12508;

  /**
   * Kept as a plain string: isGranted routes this name to Environment.isExternalStorageManager
   * instead of checkSelfPermission, and it is also the preference key recorded when all-files
   * access is refused.
   */
  private static final String PERMISSION_EXTERNAL_STORAGE =
          "android.permission.MANAGE_EXTERNAL_STORAGE";
  /**
   * Filled once in the static initializer according to the API level; checkPermissions launches
   * the whole list as one array, and check(Context) tests every entry.
   */
  private static final List<String> REQUIRED_PERMISSIONS = new ArrayList<>();
  /**
   * Walked first by checkPermissions, one permission at a time, so a pending optional permission
   * holds back the required ones.
   */
  private static final List<String> OPTIONAL_PERMISSIONS = new ArrayList<>();

  /**
   * Computed once at class load from the device's API level; on API 35 and later SEND_SMS is only
   * added when the restricted-settings app op is allowed for the application context.
   */
  static
  {
    // Legacy storage write is only requested up to Android 9 (API 28); from Android 11 all-files
    // access is handled separately in checkPermissions.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
    {
      REQUIRED_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    REQUIRED_PERMISSIONS
            .add(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    REQUIRED_PERMISSIONS.add(Manifest.permission.CAMERA);
    REQUIRED_PERMISSIONS.add(Manifest.permission.ACCESS_COARSE_LOCATION);
    REQUIRED_PERMISSIONS.add(Manifest.permission.ACCESS_FINE_LOCATION);

    // Bluetooth connect and scan are runtime permissions only from Android 12 (API 31).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    {
      REQUIRED_PERMISSIONS.add(Manifest.permission.BLUETOOTH_CONNECT);
      REQUIRED_PERMISSIONS.add(Manifest.permission.BLUETOOTH_SCAN);
    }
    // permissions optionnelles
    if (canAccessRestrictedPerm(PrismApplication.getContext()))
    {
      OPTIONAL_PERMISSIONS.add(Manifest.permission.SEND_SMS);
    }
    // READ_PHONE_STATE up to API 29, READ_PHONE_NUMBERS from API 30, so at most one of the two is
    // in the list on a given device.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
    {
      OPTIONAL_PERMISSIONS.add(Manifest.permission.READ_PHONE_STATE);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
    {
      OPTIONAL_PERMISSIONS.add(Manifest.permission.READ_PHONE_NUMBERS);
    }
    OPTIONAL_PERMISSIONS.add(Manifest.permission.CALL_PHONE);
  }

  /**
   * Shared by the batch of required permissions and by single optional or rationale requests, so
   * the result map may hold one entry or the whole required list.
   */
  private final ActivityResultLauncher<String[]> permissionRequest = registerForActivityResult(
          new ActivityResultContracts.RequestMultiplePermissions(),
          new ActivityResultCallback<Map<String, Boolean>>()
          {
            @Override
            public void onActivityResult(Map<String, Boolean> result)
            {
              // Cleared before reading the result entries so the next checkPermissions call can
              // proceed, even when the result map is empty.
              waitForCheck = false;
              for (Map.Entry<String, Boolean> entry : result.entrySet())
              {
                if (entry.getValue())
                {
                  Log.i(LOGCAT_TAG, "Permission has been accepted : " + entry.getKey());
                }
                else
                {
                  Log.i(LOGCAT_TAG, "Permission has been denied : " + entry.getKey());
                  // The first denial only records a refusal; a denial after a stored refusal is
                  // treated as final.
                  boolean alreadyRefused = isPrefAlreadyRefused(entry.getKey());
                  if (alreadyRefused)
                  {
                    // Only required permissions wipe data and exit on a repeat refusal; a repeated
                    // optional refusal just falls through to the next entry.
                    if (MetierCommun.estDedans(REQUIRED_PERMISSIONS, entry.getKey()))
                    {
                      ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
                      exitWithPermissionIssue();
                    }
                  }
                  else
                  {
                    setPrefRefused(entry.getKey());
                  }
                }
              }
              // Re-entering the sequence moves on to the next missing item now that waitForCheck
              // is false.
              checkPermissions();
            }
          });

  /**
   * Launched only from the background-location rationale dialog, which does not set waitForCheck,
   * so this callback does not clear it.
   */
  private final ActivityResultLauncher<String[]> permissionBackGroundLocationRequest = registerForActivityResult(
          new ActivityResultContracts.RequestMultiplePermissions(),
          new ActivityResultCallback<Map<String, Boolean>>()
          {
            @Override
            public void onActivityResult(Map<String, Boolean> result)
            {
              for (Map.Entry<String, Boolean> entry : result.entrySet())
              {
                if (entry.getValue())
                {
                  Log.i(LOGCAT_TAG, "Permission has been accepted : " + entry.getKey());
                  // Resumes the sequence once per granted entry; with the single-element request
                  // used here that is once.
                  checkPermissions();
                }
                else
                {
                  Log.i(LOGCAT_TAG, "Permission has been denied : " + entry.getKey());
                  // A denial records the refusal and clears user data, without calling
                  // exitWithPermissionIssue.
                  setPrefRefused(entry.getKey());
                  ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
                }
              }
            }
          });

  /**
   * The settings screen's result code is ignored; the exemption is re-read from PowerManager after
   * the user returns.
   */
  private final ActivityResultLauncher<Intent> lowBatteryRequestLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>()
          {
            @Override
            public void onActivityResult(ActivityResult result)
            {
              waitForCheck = false;
              PowerManager powerManager = (PowerManager) (PrismApplication
                      .getContext().getSystemService(Context.POWER_SERVICE));
              // Queries the same fixed package name that checkPermissions passes in the request
              // intent.
              if (powerManager
                      .isIgnoringBatteryOptimizations("com.normetec.prismandroid.cd27.recette"))
              {
                checkPermissions();
              }
              else
              {
                // The refusal is keyed by the settings action string, not by a manifest permission
                // name.
                setPrefRefused(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
                exitWithPermissionIssue();
              }
            }
          });

  /**
   * Launched only from the API 30+ branch of checkPermissions; the grant is re-read via
   * Environment.isExternalStorageManager rather than taken from the result code.
   */
  private final ActivityResultLauncher<Intent> externalStorageRequestLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>()
          {
            @Override
            public void onActivityResult(ActivityResult result)
            {
              waitForCheck = false;
              if (Environment.isExternalStorageManager())
              {
                checkPermissions();
              }
              else
              {
                setPrefRefused(PERMISSION_EXTERNAL_STORAGE);
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
                exitWithPermissionIssue();
              }
            }
          });

  /**
   * The grant is re-read through overlayActive, i.e. Settings.canDrawOverlays, after returning
   * from the system screen.
   */
  private final ActivityResultLauncher<Intent> overlayRequestLauncher = registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>()
          {
            @Override
            public void onActivityResult(ActivityResult result)
            {
              waitForCheck = false;
              if (overlayActive())
              {
                checkPermissions();
              }
              else
              {
                setPrefRefused(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
                exitWithPermissionIssue();
              }
            }
          });

  /**
   * Latched true by check(Context) on the first full success and not reset in this class, so later
   * calls return true without testing anything.
   */
  private static boolean alreadyCheck;
  /**
   * Set just before a request is launched and cleared in the launcher callbacks; while true,
   * checkPermissions does nothing. Being static, it is shared by every instance of the activity.
   */
  private static boolean waitForCheck;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Runs before setContentView, so when everything is already granted the hand-off in
    // onCreateWithPermissions happens before the layout is set.
    checkPermissions();

    setContentView(R.layout.permissions_activity);

    // Disclaimer
    disclosureLayout = (RelativeLayout) findViewById(R.id.disclosure_layout);
    disclosureIcon = (ImageView) findViewById(R.id.disclosure_icon);
    disclosureTitle = (TextView) findViewById(R.id.disclosure_title);
    disclosureContent = (TextView) findViewById(R.id.disclosure_content);
    disclosureImage = (ImageView) findViewById(R.id.disclosure_image);
    disclosureYes = (Button) findViewById(R.id.disclosure_button_yes);
    // Restarts the sequence; showDisclosure can later replace this listener with another one.
    disclosureYes.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        checkPermissions();
      }
    });
    disclosureNo = (Button) findViewById(R.id.disclosure_button_no);
    disclosureNo.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        exitWithPermissionIssue();
      }
    });
    // Keeps the screen on while this activity's window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public boolean check()
  {
    return check(this);
  }

  /**
   * Covers only REQUIRED_PERMISSIONS and all-files access; background location, the battery
   * exemption and overlay drawing are not part of this test.
   */
  public static boolean check(Context context)
  {
    if (!alreadyCheck)
    {
      for (String permission : REQUIRED_PERMISSIONS)
      {
        if (!isGranted(context, permission))
        {
          return false;
        }
      }
      // Below API 30 isExternalStorageGranted returns true, so there only the runtime list decides
      // the result.
      if (!isExternalStorageGranted())
      {
        return false;
      }
      else
      {
        alreadyCheck = true;
      }
    }
    return true;
  }

    /**
     * Returns false when no PowerManager service is returned.
     */
    private Boolean isPowerSaveModeAndroid(Context c) {
        PowerManager checkPowerSaveMode = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        if(checkPowerSaveMode != null) {
            return checkPowerSaveMode.isPowerSaveMode();
        }
        return false;
    }

    private boolean canAccessRestrictedPerm()
  {
    return canAccessRestrictedPerm(this);
  }

  /**
   * Below API 35 restricted settings count as accessible; from API 35 the app-op check in
   * hasAccessRestrictedPerm decides.
   */
  public static boolean canAccessRestrictedPerm(Context context)
  {
    if (Build.VERSION.SDK_INT >= 35)
    {
      return hasAccessRestrictedPerm(context);
    }
    return true;
  }

  /**
   * Check if the permissions are already granted and asked (even if refused once)
   */
  private void checkPermissions()
  {
    // A re-entrant call while a request is outstanding blocks the calling thread for 500 ms and
    // returns without doing anything; progress resumes from the launcher callback.
    if (waitForCheck)
    {
      try
      {
        Thread.sleep(500);
      }
      catch (Throwable t)
      {
      }
      return;
    }
    // askPermissionIfNotAllowed returns false when it showed a rationale or launched a request, so
    // the loop stops at the first pending permission. For example, with CALL_PHONE not granted,
    // never refused and no rationale, a request is launched and this method returns until the
    // callback calls it again.
    for (String permission : OPTIONAL_PERMISSIONS)
    {
      if (!askPermissionIfNotAllowed(permission, false))
      {
        Log.i(
                LOGCAT_TAG,
                "PERMISSION OPTIONNELLE EN ATTENTE " + permission);
        return;
      }
    }

    // check for required permissions
    if (!allIsGranted(REQUIRED_PERMISSIONS))
    {
      // The full required list is passed even when only one permission is missing, so the callback
      // map can hold entries for every listed permission.
      waitForCheck = true;
      permissionRequest.launch(REQUIRED_PERMISSIONS.toArray(new String[0]));
      return;
    }
    // check for background localization
    if (!isBackgroundLocationEnabled())
    {
      // Background location is only reached after the foreground location permissions above are
      // granted, which Android requires before it grants background access.
      showPermissionBackgroundRationale();
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
    {
      if (!Environment.isExternalStorageManager())
      {
        // With isOptional true, a stored refusal does not count as settled, and with
        // includeDisclaimer true the helper never launches a runtime request. A missing grant
        // therefore returns false here, leading to the settings screen below.
        if (!askPermissionIfNotAllowed(PERMISSION_EXTERNAL_STORAGE, true, true))
        {
          waitForCheck = true;
          try
          {
            // Tries the per-package all-files screen first; if launching it throws, the generic
            // all-files list screen is opened instead.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + "com.normetec.prismandroid.cd27.recette"));
            externalStorageRequestLauncher.launch(intent);
          }
          catch (Exception ex)
          {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            externalStorageRequestLauncher.launch(intent);
          }
          return;
        }
      }
    }

    // The exemption is queried for a fixed package name and requested through the system dialog
    // for that same name.
    PowerManager powerManager = (PowerManager) (PrismApplication.getContext()
            .getSystemService(Context.POWER_SERVICE));
    if (!powerManager
            .isIgnoringBatteryOptimizations("com.normetec.prismandroid.cd27.recette"))
    {
      waitForCheck = true;
      Intent intent = new Intent();
      String packageName = "com.normetec.prismandroid.cd27.recette";
      intent.setAction(
              Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
      intent.setData(Uri.parse("package:" + packageName));
      lowBatteryRequestLauncher.launch(intent);
      return;
    }

    // Overlay drawing is checked last; any error while requesting it is logged and the flow falls
    // through to the hand-off.
    if (!overlayActive())
    {
      try
      {
        if (!askPermissionIfNotAllowed(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true, true))
        {
          waitForCheck = true;
          // Intent envoie sur l'appli système "display over other apps"
          Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
          overlay.setData(Uri.parse("package:" + "com.normetec.prismandroid.cd27.recette"));
          overlayRequestLauncher.launch(overlay);
          return;
        }
      }
      catch (Throwable t)
      {
        Log.e(LOGCAT_TAG, "Problème demande permission ACTION_MANAGE_OVERLAY_PERMISSION ", t);
      }
    }

    // Reached only when no step above returned, meaning no request or dialog is pending.
    onCreateWithPermissions();
  }


  /**
   * Reads the "android:access_restricted_settings" app op for this package's uid; any exception,
   * such as a missing package or service, yields false.
   */
  public static boolean hasAccessRestrictedPerm(Context context)
  {
    try
    {
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
      AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      return appOpsMgr.checkOpNoThrow("android:access_restricted_settings", ai.uid, ai.packageName) == AppOpsManager.MODE_ALLOWED;
    }
    catch (Throwable t)
    {
    }
    return false;
  }

  private void onCreateWithPermissions()
  {
    // check() also latches alreadyCheck on success; both outcomes then bring an existing main
    // activity instance to the front and call PrismApplication.relancer.
    if (check())
    {
      // On lance l'activité PrismAndroid
      if (PrismAndroidActivity.getInstance() != null)
      {
        PrismAndroidActivity.getInstance().bringToFront();
      }
      PrismApplication.relancer();
    }
    else
    {
      if (PrismAndroidActivity.getInstance() != null)
      {
        PrismAndroidActivity.getInstance().bringToFront();
      }
      PrismApplication.relancer();
    }
  }

  /**
   * Returns true for an empty list and stops at the first permission that is not granted.
   */
  private boolean allIsGranted(List<String> permissions)
  {
    for (String permission : permissions)
    {
      if (!isGranted(permission))
      {
        return false;
      }
    }
    return true;
  }

  private boolean askPermissionIfNotAllowed(String permission, boolean isOptional)
  {
    return askPermissionIfNotAllowed(
            permission,
            isOptional,
            false);
  }

  /**
   * Returns true when the caller may move on: the permission is granted, or isOptional is false
   * and a refusal is stored. Returns false when the caller must stop, because a rationale dialog
   * was shown, a request was launched, or includeDisclaimer is true and nothing was launched.
   */
  private boolean askPermissionIfNotAllowed(
          String permission,
          boolean isOptional,
          boolean includeDisclaimer)
  {
    // if permission is already granted, return true
    if (isGranted(permission))
    {
      Log.i(LOGCAT_TAG, "Permission is granted : " + permission);
      return true;
    }
    // if permission is optional and has already been refused, return true
    else if (!isOptional && isPrefAlreadyRefused(permission))
    {
      Log.i(LOGCAT_TAG, "Permission is not granted (optional): " + permission);
      return true;
    }
    else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
    {
      Log.i(LOGCAT_TAG, "Permission needs rationale check : " + permission);
      showPermissionRationale(permission);
      return false;
    }
    else if (!includeDisclaimer)
    {
      // ask directly for the permission
      waitForCheck = true;
      Log.i(
              LOGCAT_TAG,
              "Permission is missing : " + permission);
      // Single-permission request; the shared permissionRequest callback clears waitForCheck and
      // resumes the sequence.
      permissionRequest.launch(new String[]{permission});
    }
    return false;
  }

  /**
   * Below API 30 there is no all-files access mode, so this reports granted.
   */
  private static boolean isExternalStorageGranted()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
    {
      return Environment.isExternalStorageManager();
    }
    return true;
  }

  private boolean isGranted(String permission)
  {
    return isGranted(this, permission);
  }

  public static boolean isGranted(Context context, String permission)
  {
    // Compared case-insensitively, so any casing of the all-files name is routed to
    // Environment.isExternalStorageManager.
    if (!permission.equalsIgnoreCase(PERMISSION_EXTERNAL_STORAGE))
    {
      return ContextCompat.checkSelfPermission(context, permission)
              == PackageManager.PERMISSION_GRANTED;
    }
    else
    {
      return isExternalStorageGranted();
    }
  }

  private boolean isBackgroundLocationEnabled()
  {
    // Before API 29 there is no separate background location permission, so this reports enabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
    {
      return ContextCompat
              .checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
              == PackageManager.PERMISSION_GRANTED;
    }
    return true;
  }

  /**
   * Finishes this activity first, then asks the main activity to quit if an instance exists.
   */
  private void exitWithPermissionIssue()
  {
    finish();
    // The main activity is asked to quit only when an instance exists.
    if (PrismAndroidActivity.getInstance() != null)
    {
      PrismAndroidActivity.getInstance().quitter();
    }
  }

  private boolean permissionAlreadyAsked(String permission)
  {
    Boolean asked = permissionAsked.get(permission);
    return asked != null && asked;
  }

  /**
   * Built as non-cancelable; both the close button and any dismissal route to
   * exitWithPermissionIssue.
   */
  private void showPermissionDeclinedTooManyTimesDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.permission_declined_too_many_times_title);
    builder.setMessage(Html.fromHtml(getString(R.string.permission_declined_too_many_times_content)));
    builder.setNeutralButton(R.string.permission_declined_too_many_times_close,
            new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                exitWithPermissionIssue();
              }
            });
    builder.setCancelable(false);
    builder.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialogInterface)
      {
        exitWithPermissionIssue();
      }
    });

    // A previous instance is dismissed before the new one is shown, and that dismissal also runs
    // its exit listener.
    if (permissionDeclinedTooManyTimesDialog != null)
    {
      permissionDeclinedTooManyTimesDialog.dismiss();
    }
    permissionDeclinedTooManyTimesDialog = builder.create();
    permissionDeclinedTooManyTimesDialog.show();
  }

  /**
   * Fills the disclosure panel from resource ids and makes it visible; yesJob and noJob replace
   * the click listeners set in onCreate.
   */
  private void showDisclosure(final int iconId, final int titleId,
                              final int contentId, final int imageId, final int yesId,
                              final View.OnClickListener yesJob, final int noId,
                              final View.OnClickListener noJob, final boolean privacyPolicy)
  {
    disclosureIcon.setImageResource(iconId);
    disclosureTitle.setText(titleId);
    disclosureContent.setText(contentId);
    disclosureImage.setImageResource(imageId);
    disclosureYes.setText(yesId);
    disclosureYes.setOnClickListener(yesJob);
    disclosurePrivacyPolicy.setVisibility(
            privacyPolicy ? View.VISIBLE : View.GONE);
    // A zero noId keeps the button's previous text and hides the button.
    if (noId != 0)
    {
      disclosureNo.setText(noId);
    }
    disclosureNo.setOnClickListener(noJob);
    disclosureNo.setVisibility(noId != 0 ? View.VISIBLE : View.GONE);
    disclosureLayout.setVisibility(View.VISIBLE);
  }

  private void showPermissionRationale(String permission)
  {
    try
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Strings are looked up by name, as the permission name plus ".title", ".content", ".yes" or
      // ".no". A missing resource gives id 0, and getString(0) throws Resources.NotFoundException,
      // which the catch below logs.
      builder.setTitle(getResources().getIdentifier(permission + ".title", "string", getPackageName()));
      builder.setMessage(Html.fromHtml(getResources().getString(getResources().getIdentifier(permission + ".content", "string", getPackageName()))));
      builder.setPositiveButton(getResources().getIdentifier(permission + ".yes", "string", getPackageName()),
              new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                  Log.i(
                          LOGCAT_TAG,
                          "Permission is missing : " + permission);
                  // Relaunches the system request for this permission only; the result comes back
                  // through permissionRequest.
                  permissionRequest.launch(new String[]{permission});
                }
              });
      builder.setNegativeButton(getResources().getIdentifier(permission + ".no", "string", getPackageName()),
              new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                  // A second refusal through this dialog wipes user data and exits, whether the
                  // permission is optional or required.
                  boolean alreadyRefused = isPrefAlreadyRefused(permission);
                  if (alreadyRefused)
                  {
                    ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
                    exitWithPermissionIssue();
                  }
                  else
                  {
                    // After recording the refusal, the re-run skips it: the optional loop calls
                    // the helper with isOptional false, so a stored refusal now returns true and
                    // the sequence moves on.
                    setPrefRefused(permission);
                    checkPermissions();
                  }
                }
              });
      builder.setCancelable(false);
      if (permissionDialog != null)
      {
        permissionDialog.dismiss();
      }
      PrismUtils.afficherDialog(builder);
    }
    catch (Throwable t)
    {
      PrismLogs.log("ERR PERMISSION " + permission, t);
    }
  }

  /**
   * Same dialog shape as showPermissionRationale, fixed to background location; here a refusal
   * wipes data and exits at once, with no stored refusal first.
   */
  private void showPermissionBackgroundRationale()
  {
    try
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getIdentifier("android.permission.ACCESS_BACKGROUND_LOCATION.title", "string", getPackageName()));
      builder.setMessage(Html.fromHtml(getResources().getString(getResources().getIdentifier("android.permission.ACCESS_BACKGROUND_LOCATION.content", "string", getPackageName()))));
      builder.setPositiveButton(getResources().getIdentifier("android.permission.ACCESS_BACKGROUND_LOCATION.yes", "string", getPackageName()),
              new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                  Log.i(
                          LOGCAT_TAG,
                          "Permission is missing : " + Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                  permissionBackGroundLocationRequest.launch(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
                }
              });
      builder.setNegativeButton(getResources().getIdentifier("android.permission.ACCESS_BACKGROUND_LOCATION.no", "string", getPackageName()),
              new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                  ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
                  exitWithPermissionIssue();
                }
              });
      builder.setCancelable(false);
      if (permissionDialog != null)
      {
        permissionDialog.dismiss();
      }
      PrismUtils.afficherDialog(builder);
    }
    catch (Throwable t)
    {
      PrismLogs.log("ERR PERMISSION " + Manifest.permission.ACCESS_BACKGROUND_LOCATION, t);
    }
  }

  private void setPrefRefused(String permission)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    // The key is the permission name plus "_refused", for example
    // "android.permission.CAMERA_refused"; apply writes it asynchronously.
    sharedPref.edit().putBoolean(permission + "_refused", true).apply();
  }

  private boolean isPrefAlreadyRefused(String permission)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    // Returns false when nothing has been recorded for this permission.
    return sharedPref.getBoolean(permission + "_refused", false);
  }

  /**
   * Returns canAccessRestrictedPerm(): true below API 35, otherwise the restricted-settings app-op
   * result; Settings.canDrawOverlays is not consulted.
   */
  public boolean canDrawOverlays()
  {
    if (canAccessRestrictedPerm())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * This is the overlay test the sequence and the overlay launcher callback use.
   */
  public boolean overlayActive()
  {
    return Settings.canDrawOverlays(this);
  }
}
