/*
 * Lets the signed-in user change their password through three fields, each with a show/hide
 * toggle, plus Save and Cancel buttons. Save checks, in order, the old password against the stored
 * hash, that the new one is non-empty and matches its confirmation, and, when the complexPassword
 * setting is on, its complexity; a failed check shows a dialog and leaves the screen open. Only
 * then is the hashed new password sent to the server through HttpCommunication. Whatever the
 * server answers, a message is shown on PrismAndroidActivity's instance and the activity finishes;
 * on success a comment is logged and the stored credentials are updated.
 */
package com.normetec.prismandroid.vue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;
import gls.outils.Util;

public class ChangeMdpActivity extends Activity
{
	public static final String LOGCAT_TAG = "ChangeMdpActivity";

	private Button bt;

	private Button cancel;

	private EditText ancienMdp;

	private EditText nouveauMdp;

	private EditText confirmationMdp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);

		ancienMdp = (EditText) findViewById(R.id.textAncienPassword);
		nouveauMdp = (EditText) findViewById(R.id.textNouveauPassword);
		confirmationMdp = (EditText) findViewById(R.id.textNouveauPasswordConfirmation);

		Button afficheCacherAncienMdp = (Button) findViewById(R.id.afficheCacherAncienMdp);
		afficheCacherAncienMdp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				afficheMdp((Button) v, ancienMdp);
			}
		});

		Button afficheCacherNouveauMdp = (Button) findViewById(R.id.afficheCacherNouveauMdp);
		afficheCacherNouveauMdp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				afficheMdp((Button) v, nouveauMdp);
			}
		});

		Button afficheCacherNouveauMdpConfirmation = (Button) findViewById(R.id.afficheCacherNouveauMdpConfirmation);
		afficheCacherNouveauMdpConfirmation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				afficheMdp((Button) v, confirmationMdp);
			}
		});

		bt = (Button) findViewById(R.id.bt_change_mdp);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				ChangeMdpActivity.this.save();
			}
		});

		cancel = (Button) findViewById(R.id.bt_cancel_change_mdp);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				ChangeMdpActivity.this.finish();
			}
		});
		bt.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);

	}

	/**
	 * Masking is toggled from the button's current text. If it reads the afficher label, the field
	 * is masked and the button switches to the cacher label and the affichemdp icon; otherwise the
	 * mask is removed and the button goes back to the afficher label and the cachemdp icon. The
	 * starting state therefore depends on the text the layout gives the button.
	 */
	public void afficheMdp(Button bouton, EditText editText)
	{
		if (bouton.getText().equals(getString(R.string.afficher)))
		{
			editText.setTransformationMethod(new PasswordTransformationMethod());
			bouton.setText(getString(R.string.cacher));
			bouton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.affichemdp, 0, 0);
		}
		else
		{
			editText.setTransformationMethod(null);
			bouton.setText(getString(R.string.afficher));
			bouton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cachemdp, 0, 0);
		}
	}

	/**
	 * The three error dialogs share one pattern: fixed French text, an alert icon, and an ok
	 * button that only dismisses.
	 */
	@SuppressLint("NewApi")
	private void afficherErreurMotDePasse()
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(ChangeMdpActivity.this);
		ab.setMessage("Mot de passe invalide !");
		ab.setTitle("Erreur");
		ab.setIcon(android.R.drawable.ic_dialog_alert);
		ab.setNeutralButton("ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		PrismUtils.afficherDialog(ChangeMdpActivity.this, ab);
	}

	@SuppressLint("NewApi")
	private void afficherErreurConfirmationMotDePasse()
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(ChangeMdpActivity.this);
		ab.setMessage("Nouveau mot de passe ou confirmation invalide !");
		ab.setTitle("Erreur");
		ab.setIcon(android.R.drawable.ic_dialog_alert);
		ab.setNeutralButton("ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		PrismUtils.afficherDialog(ChangeMdpActivity.this, ab);
	}

	@SuppressLint("NewApi")
	private void afficherErreurMotDePasseComplexe()
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(ChangeMdpActivity.this);
		ab.setMessage("Le mot de passe doit être faire au moins 8 caractères avec au moins 3 des règles suivantes - Avoir une majuscule - Avoir une minuscule - Avoir un entier - Avoir un caractère spécial");
		ab.setTitle("Erreur");
		ab.setIcon(android.R.drawable.ic_dialog_alert);
		ab.setNeutralButton("ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		PrismUtils.afficherDialog(ChangeMdpActivity.this, ab);
	}

	private void save()
	{
		String ancienMotDePasse = ancienMdp.getText().toString();
		String nouveauMotDePasse = nouveauMdp.getText().toString();
		String confirmationMotDePasse = confirmationMdp.getText().toString();

		Utilisateur currentUser = IdentificationControleurFactory.getInstance().getUtilisateur();
		// The old password is checked by hashing it with hashPassword and comparing the result to
		// the user's stored hash; an empty entry fails before any hashing.
		if (GLS.estVide(ancienMotDePasse) || !currentUser.getPasswordHash().equals(MetierCommun.instanceOf().hashPassword(ancienMotDePasse)))
		{
			afficherErreurMotDePasse();
		}
		else if (GLS.estVide(nouveauMotDePasse) || !GLS.egal(nouveauMotDePasse, confirmationMotDePasse))
		{
			// Example: a new password abc with confirmation abd fails here, as does an empty new
			// password even when the confirmation is empty too.
			afficherErreurConfirmationMotDePasse();
		}
		else
		{
			if (PrismUtils.getBooleanConfig("complexPassword", false))
			{
				// An exception from Util.isComplexPassword leaves mdpComplexe false, so the
				// password counts as not complex and the error dialog is shown.
				boolean mdpComplexe = false;
				try
				{
					mdpComplexe = Util.isComplexPassword(nouveauMotDePasse);
				}
				catch (Exception e)
				{
				}

				if (!mdpComplexe)
				{
					afficherErreurMotDePasseComplexe();
					return;
				}
			}

			HttpCommunication hcm = new HttpCommunication();

			ChangeMdpRequete request = new ChangeMdpRequete();
			request.setLogin(currentUser.getCode());
			// Only the hash of the new password is sent, built with the same hashPassword used for
			// the old-password check, with the user's code as login.
			request.setHashMdp(MetierCommun.instanceOf().hashPassword(nouveauMotDePasse));

			ChangeMdpReponse reponse = null;
			try
			{
				reponse = hcm.changeMdp(request);
			}
			catch (Throwable e1)
			{
				Log.e(LOGCAT_TAG, "ERR CHANGE MDP SERVEUR", e1);
			}

			// A null reply, which is what remains when the call threw, counts as failure just like
			// isOk returning false.
			if (reponse != null ? reponse.isOk() : false)
			{
				// Messages go through PrismAndroidActivity's instance rather than this activity,
				// which finishes just below.
				AfficheMessage.affiche(PrismAndroidActivity.getInstance(), null, getString(R.string.mdpChangeOk));
				String commentaire = PrismUtils.getString(R.string.commentaireChangeMdp).concat(" (" + currentUser.getCode() + ")");
				// Records a comment holding the user's code and the current time, through the
				// localisation service reached from the main activity.
				PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().getServiceLocalisation().ajoutCommentaire(2, commentaire, System.currentTimeMillis(), 0, 0);

				// Passes the user's code and the new plain-text password to the identification
				// controller.
				IdentificationControleurFactory.getInstance().majPasswordConnexionLdapOk(currentUser.getCode(), nouveauMotDePasse);
			}
			else
			{
				AfficheMessage.affiche(PrismAndroidActivity.getInstance(), null, getString(R.string.mdpChangeErreur));
			}
			// Reached after either server outcome; failed validation never gets here, so the
			// screen stays open for correction.
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

}
