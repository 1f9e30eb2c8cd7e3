/*
 * Login screen that ties four spinners and a password field to IIdentificationControleur. onCreate
 * binds the buttons and starts a background load of users, vehicles and the logo; afficherListes
 * then fills the spinners and preselects the user and vehicle stored in preferences. seConnecter
 * checks the selections and runs the login and the delegation and centre choice on a worker
 * thread, then resultatConnexion finishes with RESULT_OK or shows an error. The cancel button, the
 * back key and the menu's quit item all finish with RESULT_CANCELED.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.service.identification.IIdentificationControleur;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.identification.VerificationMiseAJourTask;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.update.OnUpdateTaskCompleteListener;
import com.normetec.prismandroid.update.UpdateTask;
import com.normetec.prismandroid.update.UpdateTaskManager;
import com.normetec.prismandroid.vue.menu.IdentificationMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Écran de connexion : choix de l'utilisateur et du véhicule (chargés du serveur central au
 * premier appel), accompagnateur et autre véhicule facultatifs, mot de passe. Rend RESULT_OK
 * quand IdentificationControleur.seConnecter accepte la connexion.
 */
public class IdentificationActivity extends Activity implements OnUpdateTaskCompleteListener {

	/**
	 * Request code passed to afficherConfiguration when the preferences screen is opened from the
	 * menu.
	 */
	private static final int REQUEST_PREFERENCES = 4;

	private Spinner utilisateurs;
	private Spinner vehicules;
	private Spinner accompagnateurs;
	private Spinner autresVehicules;
	private EditText motDePasse;

	/**
	 * Parallel to the spinners: position i in utilisateurs is listeUtilisateurs.get(i), and
	 * position i in accompagnateurs is listeUtilisateurs.get(i - 1). Both lists stay null until
	 * the background load returns.
	 */
	private List<Utilisateur> listeUtilisateurs;
	private List<Vehicule> listeVehicules;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identification);

		utilisateurs = findViewById(R.id.SpinnerUserIdentification);
		vehicules = findViewById(R.id.SpinnerVehiculeIdentification);
		accompagnateurs = findViewById(R.id.SpinnerAccompanistIdentification);
		autresVehicules = findViewById(R.id.SpinnerOtherVehiclesIdentification);
		motDePasse = findViewById(R.id.EditTextPassword);

		// With login without a password, the whole password row is hidden.
		if (PrismUtils.loginSansMotDepasse()) {
			findViewById(R.id.LignePassword).setVisibility(View.GONE);
		}
		((CompoundButton) findViewById(R.id.afficheCacherMdp)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				motDePasse.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				// Puts the cursor back at the end after the transformation method is swapped.
				motDePasse.setSelection(motDePasse.getText().length());
			}
		});
		findViewById(R.id.acceptIdentification).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seConnecter();
			}
		});
		findViewById(R.id.cancelIdentification).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quitter();
			}
		});
		findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				afficherMenu(v);
			}
		});

		chargerUtilisateursEtVehicules();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			afficherMenu(findViewById(R.id.buttonMenu));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Le premier appel charge les données du serveur central : il se fait hors du fil de
	 * l'interface.
	 */
	private void chargerUtilisateursEtVehicules() {
		// Indeterminate wait dialog, dismissed on the UI thread once the controller calls return.
		final ProgressDialog attente = ProgressDialog.show(this, null, getString(R.string.waitfirstloadingusersvehicles), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final IIdentificationControleur controleur = IdentificationControleurFactory.getInstance();
				final List<Utilisateur> u = controleur.getUtilisateurs();
				final List<Vehicule> v = controleur.getVehicules();
				final byte[] logo = controleur.getLogo();
				// The lists are built on the worker thread but can only be shown in the views from
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						attente.dismiss();
						afficherListes(u, v, logo);
					}
				});
			}
		}).start();
	}

	private void afficherListes(List<Utilisateur> u, List<Vehicule> v, byte[] logo) {
		// On a failed load an error is shown and empty lists are used, so the spinners stay usable
		// and seConnecter later refuses with errorinvalidlogin because the size is 0.
		if (u == null || v == null) {
			new AlertDialog.Builder(this).setTitle(R.string.erroroccurred).setMessage(R.string.errorloadingusersvehicles)
					.setPositiveButton(android.R.string.ok, null).show();
			u = u == null ? new ArrayList<Utilisateur>() : u;
			v = v == null ? new ArrayList<Vehicule>() : v;
		}
		listeUtilisateurs = u;
		listeVehicules = v;
		if (logo != null) {
			((ImageView) findViewById(R.id.logo)).setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.length));
		}

		List<String> libellesUtilisateurs = new ArrayList<>();
		for (Utilisateur utilisateur : u) {
			libellesUtilisateurs.add(MetierCommun.getLibelleUnique(utilisateur));
		}
		List<String> libellesVehicules = new ArrayList<>();
		for (Vehicule vehicule : v) {
			libellesVehicules.add(vehicule.toString());
		}
		// An extra first entry means "none": choosing position 3 in accompagnateurs maps to user
		// index 2, and the same offset applies to autresVehicules.
		List<String> libellesAccompagnateurs = new ArrayList<>(libellesUtilisateurs);
		libellesAccompagnateurs.add(0, getString(R.string.aucunAccompaganteur));
		List<String> libellesAutresVehicules = new ArrayList<>(libellesVehicules);
		libellesAutresVehicules.add(0, "-");

		utilisateurs.setAdapter(new MySpinnerAdapter<>(this, utilisateurs, libellesUtilisateurs));
		vehicules.setAdapter(new MySpinnerAdapter<>(this, vehicules, libellesVehicules));
		accompagnateurs.setAdapter(new MySpinnerAdapter<>(this, accompagnateurs, libellesAccompagnateurs));
		autresVehicules.setAdapter(new MySpinnerAdapter<>(this, autresVehicules, libellesAutresVehicules));

		// Dernier utilisateur et véhicule enregistrés dans les préférences.
		selectionner(utilisateurs, indexUtilisateur(ConfigurationControleurFactory.getInstance().getUtilisateur()));
		selectionner(vehicules, indexVehicule(ConfigurationControleurFactory.getInstance().getVehicule()));
	}

	/**
	 * Linear search by code; entries with a null code are skipped, and a null or unknown code, or
	 * a list that is not loaded yet, gives -1.
	 */
	private int indexUtilisateur(String code) {
		for (int i = 0; listeUtilisateurs != null && i < listeUtilisateurs.size(); i++) {
			if (listeUtilisateurs.get(i).getCode() != null && listeUtilisateurs.get(i).getCode().equals(code)) {
				return i;
			}
		}
		return -1;
	}

	private int indexVehicule(String code) {
		for (int i = 0; listeVehicules != null && i < listeVehicules.size(); i++) {
			if (listeVehicules.get(i).getCode() != null && listeVehicules.get(i).getCode().equals(code)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * -1 leaves the spinner on its default selection.
	 */
	private static void selectionner(Spinner spinner, int index) {
		if (index >= 0) {
			spinner.setSelection(index);
		}
	}

	private void afficherErreur(int message) {
		new AlertDialog.Builder(this).setTitle(R.string.erroroccurred).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private void seConnecter() {
		int iUtilisateur = utilisateurs.getSelectedItemPosition();
		int iVehicule = vehicules.getSelectedItemPosition();
		// An empty spinner reports a negative position, which fails these checks just as an
		// out-of-range index does.
		if (listeUtilisateurs == null || iUtilisateur < 0 || iUtilisateur >= listeUtilisateurs.size()) {
			afficherErreur(R.string.errorinvalidlogin);
			return;
		}
		if (listeVehicules == null || iVehicule < 0 || iVehicule >= listeVehicules.size()) {
			afficherErreur(R.string.errorinvalidvehicle);
			return;
		}
		final Utilisateur utilisateur = listeUtilisateurs.get(iUtilisateur);
		final Vehicule vehicule = listeVehicules.get(iVehicule);

		// Position 0 : aucun accompagnateur, aucun autre véhicule.
		final List<Utilisateur> accompagnants = new ArrayList<>();
		String libelleAccompagnateur = null;
		int iAccompagnateur = accompagnateurs.getSelectedItemPosition();
		if (iAccompagnateur > 0) {
			Utilisateur accompagnateur = listeUtilisateurs.get(iAccompagnateur - 1);
			// Compares object identity, which works because both come from listeUtilisateurs;
			// choosing the driver as companion is refused before any server call.
			if (accompagnateur == utilisateur) {
				afficherErreur(R.string.errorchauffeuregalaccompagnateur);
				return;
			}
			accompagnants.add(accompagnateur);
			// The companion is passed twice: its code as a label and the object in the
			// accompagnants list.
			libelleAccompagnateur = accompagnateur.getCode();
		}
		final List<Vehicule> autres = new ArrayList<>();
		int iAutreVehicule = autresVehicules.getSelectedItemPosition();
		// Choosing the main vehicle again as the other vehicle is silently dropped, not reported.
		if (iAutreVehicule > 0 && listeVehicules.get(iAutreVehicule - 1) != vehicule) {
			autres.add(listeVehicules.get(iAutreVehicule - 1));
		}

		// The password and the selections are read on the UI thread before the worker starts.
		final String password = motDePasse.getText().toString();
		final String accompagnateurFinal = libelleAccompagnateur;
		final ProgressDialog attente = ProgressDialog.show(this, null, getString(R.string.waitchecklogin), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				IIdentificationControleur.ETAT_IDENTIFICATION etat;
				try {
					etat = IdentificationControleurFactory.getInstance().seConnecter(utilisateur, password, vehicule,
							accompagnateurFinal, accompagnants, autres);
					if (etat == IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_OK) {
						// The delegation and centre are chosen only after a successful login,
						// still on the worker thread.
						choisirDelegationEtCentre(IdentificationControleurFactory.getInstance(), utilisateur);
					}
				} catch (Exception e) {
					PrismLogs.log("ERR CONNEXION", e);
					etat = IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_ERREUR;
				}
				final IIdentificationControleur.ETAT_IDENTIFICATION resultat = etat;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						attente.dismiss();
						resultatConnexion(resultat);
					}
				});
			}
		}).start();
	}

	/**
	 * Délégation et centre de l'utilisateur, pris dans les délégations du serveur central (un centre
	 * sans nom quand le sien n'y est pas).
	 */
	private static void choisirDelegationEtCentre(IIdentificationControleur controleur, Utilisateur utilisateur) {
		// When the user's delegation is not found, neither a delegation nor a centre is chosen.
		int indice = MetierCommun.getIndiceObjetListe(controleur.getDelegations(), utilisateur.getDelegation());
		if (indice != -1) {
			Delegation delegation = controleur.getDelegations().get(indice);
			controleur.choisirDelegation(delegation);
			indice = MetierCommun.getIndiceObjetListe(delegation.getCentres(), utilisateur.getCentre());
			Centre centre = indice != -1 ? delegation.getCentres().get(indice) : new Centre();
			if (indice == -1) {
				centre.setNom("");
			}
			controleur.choisirCentre(centre);
		}
	}

	private void resultatConnexion(IIdentificationControleur.ETAT_IDENTIFICATION etat) {
		if (etat == IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (etat == IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_INVALIDE) {
			// Only a wrong password clears the field; every state other than OK and INVALIDE gets
			// the generic error.
			motDePasse.setText("");
			afficherErreur(R.string.motdepasseinvalide);
		} else {
			afficherErreur(R.string.errorcheckinglogin);
		}
	}

	/**
	 * Sans utilisateur connecté, l'écran principal ferme l'application.
	 */
	private void quitter() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		quitter();
	}

	private void afficherMenu(View ancre) {
		final ListPopupWindow menu = new ListPopupWindow(this);
		menu.setAdapter(new IdentificationMenuListAdapter(this));
		menu.setAnchorView(ancre);
		menu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				menu.dismiss();
				// The clicked item's action id is read from the ViewHolder that the adapter stores
				// as the row's tag.
				onMenuClick(((MenuListAdapter.ViewHolder) v.getTag()).action);
			}
		});
		menu.setModal(true);
		menu.show();
	}

	private void onMenuClick(int action) {
		if (action == R.id.sendLogsMenuItem) {
			// Both uploads run one after the other on a background thread, with no feedback on
			// screen.
			new Thread(new Runnable() {
				@Override
				public void run() {
					PrismLogs.uploadLogs();
					PrismLogs.uploadLogs2();
				}
			}).start();
		} else if (action == R.id.setMockGps) {
			PrismMockProvider.getInstance().afficherChoixPosition(this);
		} else if (action == R.id.preferenceMenuIem) {
			ConfigurationControleurFactory.getInstance().afficherConfiguration(this, REQUEST_PREFERENCES);
		} else if (action == R.id.update) {
			// The downloaded package is installed later, in onUpdateTaskComplete.
			new UpdateTaskManager(this, this).setupTask(new UpdateTask(this, VerificationMiseAJourTask.getUrlApk(), false, false,
					getString(R.string.startupdate)));
		} else if (action == R.id.updateserveur) {
			PrismUtils.miseAJourUrlServeurVersDefaut(this);
		} else if (action == R.id.aproposMenuIem) {
			startActivity(new Intent(this, AProposActivity.class));
		} else if (action == R.id.quitterMenuIem) {
			quitter();
		}
	}

	@Override
	public void onUpdateTaskComplete(UpdateTask tache) {
		// Installs only when the task produced a result.
		if (tache != null && tache.getResult() != null) {
			PrismUtils.installApk(this, tache.getResult());
		}
	}
}
