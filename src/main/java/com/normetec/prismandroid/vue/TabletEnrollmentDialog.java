/*
 * Shows the enrollment form, then sends the request on a worker thread behind a progress dialog.
 * The keystore created in createDialog supplies the tablet id and public key and, on success,
 * stores the server's key. The result goes back to the UI thread, where only a failure shows a
 * message.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.normetec.prismandroid.service.AndroidKeystoreManager;
import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismcentral.beans.TabletEnrollmentCode;
import com.tallevio.prismandroid.R;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Enrôlement de la tablette auprès du serveur central : la tablette envoie son identifiant, le nom
 * saisi, sa clé publique et le code d'enrôlement (TabletEnrollmentCode, en JSON) dans une requête
 * de type "enroll_tablet" ; le serveur répond par sa clé publique (X.509 en hexadécimal), que la
 * tablette garde : les échanges suivants sont alors signés et chiffrés. Un refus est un statut 403.
 */
public class TabletEnrollmentDialog {

	private static final String LOGCAT_TAG = "TabletEnrollmentDialog";

	public void createDialog(final Activity activity) {
		// One keystore instance is shared by the form and the worker thread.
		final AndroidKeystoreManager keystore = new AndroidKeystoreManager();
		View vue = LayoutInflater.from(activity).inflate(R.layout.dialog_tablet_enrollment, null);
		final EditText tabletId = vue.findViewById(R.id.editTextTabletId);
		final EditText nom = vue.findViewById(R.id.editTextName);
		final EditText code = vue.findViewById(R.id.editTextOTP);
		try {
			// If the id cannot be read, the field stays empty but the dialog still opens; the
			// request reads the id again from the keystore, not from this field.
			tabletId.setText(keystore.getOwnId());
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "id tablette", e);
		}
		// Read-only: the id comes only from the keystore.
		tabletId.setEnabled(false);
		nom.setHint(R.string.enroll_tabletname_hint);

		new AlertDialog.Builder(activity).setTitle(R.string.enroll_tablet_subtitle).setView(vue)
				.setPositiveButton(R.string.enroll_tablet_action, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name and code are read when the button is pressed, after the user
						// has typed them.
						enroler(activity, keystore, nom.getText().toString(), code.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void enroler(final Activity activity, final AndroidKeystoreManager keystore, final String nom, final String code) {
		final ProgressDialog attente = ProgressDialog.show(activity, null, activity.getString(R.string.enroll_tablet_ongoing), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 0 means success; any other value is the string resource id of the error to show.
				int erreur = 0;
				try {
					TabletEnrollmentCode codeEnrolement = new TabletEnrollmentCode();
					codeEnrolement.setCode(code);
					// The code is wrapped in TabletEnrollmentCode and sent as JSON, while the
					// other fields are plain form parts.
					MultipartBody corps = new MultipartBody.Builder().setType(MultipartBody.FORM)
							.addFormDataPart("type", "enroll_tablet")
							.addFormDataPart("tabletId", keystore.getOwnId())
							.addFormDataPart("tabletName", nom)
							.addFormDataPart("publicKey", keystore.getOwnPublicKeyHex())
							.addFormDataPart("enrollmentCode", new Gson().toJson(codeEnrolement))
							.build();
					Request requete = new Request.Builder().url(ConfigurationControleurFactory.getInstance().getServeurUrl())
							.post(corps).build();
					try (Response reponse = HttpClientBuilder.build().newCall(requete).execute()) {
						// 403 is tested before isSuccessful so that a refusal gets its own message
						// instead of the generic one.
						if (reponse.code() == 403) {
							erreur = R.string.enroll_tablet_error_denied;
						} else if (!reponse.isSuccessful()) {
							erreur = R.string.enroll_tablet_error_other;
						} else {
							// The trimmed reply body is stored as the server key; failures while
							// storing it fall into the catch and show the generic error.
							keystore.setServerPublicKey(reponse.body().string().trim());
						}
					}
				} catch (Exception e) {
					Log.e(LOGCAT_TAG, "enrolement", e);
					erreur = R.string.enroll_tablet_error_other;
				}
				final int message = erreur;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						attente.dismiss();
						// On success the progress dialog simply closes with no message.
						if (message != 0) {
							new AlertDialog.Builder(activity).setTitle(R.string.enroll_tablet_error_title)
									.setMessage(message).setPositiveButton(android.R.string.ok, null).show();
						}
					}
				});
			}
		}).start();
	}
}
