/*
 * Hosts the on-call screen: a filter spinner, a new-intervention button and a
 * ListeDesInterventionsFragment placed in the container, for which this activity is the host. The
 * spinner writes the chosen label into the static FILTRE_ASTREINTE and skips the selection that
 * setup fires. Each fragment callback is routed to one action: edit the event, close it, open the
 * call menu with the item, or depart on the intervention, with a confirmation dialog first when
 * configured. The button starts a new intervention through SaisieParametres.
 */
package com.normetec.prismandroid.vue;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.visu.ListeDesInterventionsFragment;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

public class AstreinteActivity extends FragmentActivity implements ListeDesInterventionsFragment.HotePourListeDesInterventions
{

	private Button btNouvelleIntervention;

	private static final String LOGCAT_TAG = "AstreinteActivity";

	private static final int REQUEST_NOUVEL_APPEL = 450;

	private Spinner filtreAstreinte;

	private ListeDesInterventionsFragment fragListe;

	/**
	 * Public and static, so one value is shared by every instance; each onCreate resets it to the
	 * centre label, which is also the spinner's first entry, before the user picks anything.
	 */
	public static String FILTRE_ASTREINTE;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.astreinteactivity);
		btNouvelleIntervention = (Button) this.findViewById(R.id.boutonNouvelleIntervention);

		filtreAstreinte = (Spinner) findViewById(R.id.filtreAstreinte);
		// The order of these three labels fixes the spinner positions: 0 is centre, 1 is
		// delegation, 2 is no filter.
		List<String> listeFiltre = new ArrayList<>();
		listeFiltre.add(PrismUtils.getString(R.string.centre));
		listeFiltre.add(PrismUtils.getString(R.string.delegation));
		listeFiltre.add(PrismUtils.getString(R.string.aucunfiltre));
		FILTRE_ASTREINTE = PrismUtils.getString(R.string.centre);

		MySpinnerAdapter smsAdapteur = new MySpinnerAdapter(AstreinteActivity.this, this.filtreAstreinte, listeFiltre, ConfigurationUI.instanceOf().getTailleFontConnexion(), ConfigurationUI.instanceOf().getHauteurComposantConnexion(),
				false, Gravity.CENTER);
		filtreAstreinte.setAdapter(smsAdapteur);
		filtreAstreinte.setOnItemSelectedListener(null);
		filtreAstreinte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// la première sélection est déclenchée à l'initialisation du spinner
			boolean firstFireDone = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Example: the setup call for position 0 only sets firstFireDone; when the user
				// then picks position 1, the delegation label is stored. If reading the selection
				// throws, the previous filter value is kept.
				if (firstFireDone)
				{
					try
					{
						FILTRE_ASTREINTE = filtreAstreinte.getSelectedItem().toString();
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					firstFireDone = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// The configuration key decides whether the button also answers long presses; in that mode
		// it is drawn bold and both long and short presses start a new intervention.
		boolean nouvelleIntervClicLong = PrismUtils.estClicLong("mce.astreinte.nouvelleintervention.cliclong");
		if (nouvelleIntervClicLong)
		{
			btNouvelleIntervention.setTypeface(null, Typeface.BOLD);
			// nouvelleIntervention returns true, which tells Android the long press is consumed.
			btNouvelleIntervention.setOnLongClickListener((c) -> nouvelleIntervention());

			btNouvelleIntervention.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AstreinteActivity.this.nouvelleIntervention();
				}
			});
		}
		else
		{
			btNouvelleIntervention.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AstreinteActivity.this.nouvelleIntervention();
				}
			});
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// A new fragment replaces whatever the container holds on every onCreate, including when
		// the activity is recreated.
		fragListe = new ListeDesInterventionsFragment();
		ft.replace(R.id.conteneurdefragment, fragListe);
		ft.commit();
	}

	/**
	 * Asks before starting a new intervention; Yes calls nouvelleIntervention and Cancel only
	 * closes the dialog.
	 */
	@SuppressLint("NewApi")
	private void afficherDialogNouvelleIntervention(String choix)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.titreNouvelleIntervention);
		builder.setMessage(R.string.messageNouvelleIntervention);

		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				AstreinteActivity.this.nouvelleIntervention();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		AlertDialog alertDialog = builder.create();

		PrismUtils.afficherDialog(AstreinteActivity.this, alertDialog, 250, 25);
	}

	/**
	 * Returns the label PrismUtils builds from the item's e field; the empty initial value is
	 * always overwritten.
	 */
	private String getLibelleAstreinte(AstreinteEnCours astreinteEnCours)
	{
		String libelle = "";

		libelle = PrismUtils.getLibelleLocalisation(astreinteEnCours.e);

		return libelle;
	}

	/**
	 * Departure confirmation: the message is the configured text, then a space, a line break and a
	 * space, then the item's label; only Yes calls departIntervention.
	 */
	@SuppressLint("NewApi")
	private void afficherDialogDepartIntervention(final AstreinteEnCours astreinte)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.astreinteDepartIntervention);
		builder.setMessage(PrismUtils.getString(R.string.messageAstreinteDepartIntervention).concat(" \n ").concat(getLibelleAstreinte(astreinte)));

		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				departIntervention(astreinte);
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		AlertDialog alertDialog = builder.create();
		PrismUtils.afficherDialog(AstreinteActivity.this, alertDialog, 250, 25);
	}

	/**
	 * Delegates to SaisieParametres with this activity; the true result lets it serve directly as
	 * a long-click listener.
	 */
	public boolean nouvelleIntervention()
	{
		SaisieParametres.saisieDeclenchementNouvelleIntervention(
				AstreinteActivity.this);
		return true;
	}

	/**
	 * Modifier
	 */
	private void modifierEvenement(AstreinteEnCours astreinteEnCours)
	{
		ActionUtils.modificationEvenement(AstreinteActivity.this, astreinteEnCours.e);
	}

	/**
	 * Ajouter un appel
	 */
	private void ajoutAppel(AstreinteEnCours astreinteEnCours)
	{
		// The item travels as an intent extra under the key appelAstreinte, so AstreinteEnCours
		// must be a type that one putExtra overload accepts.
		Intent i;
		i = new Intent().setClass(AstreinteActivity.this, MenuAppelActivity.class);
		i.putExtra("appelAstreinte", astreinteEnCours);
		startActivity(i);
	}

	/**
	 * Départ sur l'intervention, avec confirmation si configurée
	 */
	private void gotoInter(AstreinteEnCours astreinte)
	{
		// When the confirmation setting is on, departure waits for Yes in
		// afficherDialogDepartIntervention; otherwise it happens at once.
		if (PrismUtils.isConfirmDepartInterventionAstreinte())
		{
			afficherDialogDepartIntervention(astreinte);
		}
		else
		{
			departIntervention(astreinte);
		}
	}

	private void departIntervention(AstreinteEnCours astreinte)
	{
		// Passes the item's e field, with true, to PrismUtils.departSurIntervention.
		PrismUtils.departSurIntervention(astreinte.e, true);
	}

	/**
	 * Host callbacks of ListeDesInterventionsFragment: each forwards the chosen item to a single
	 * action of this activity.
	 */
	@Override
	public void onEditEvenement(AstreinteEnCours astreinteEnCours)
	{
		modifierEvenement(astreinteEnCours);
	}

	@Override
	public void onCloseEvenement(AstreinteEnCours astreinteEnCours)
	{
		// Closing goes straight to PrismUtils.terminerEvenement, without a confirmation dialog.
		PrismUtils.terminerEvenement(astreinteEnCours.e);
	}

	@Override
	public void onAppelEvenement(AstreinteEnCours astreinteEnCours)
	{
		ajoutAppel(astreinteEnCours);
	}

	@Override
	public void onGotoInter(AstreinteEnCours astreinteEnCours)
	{
		gotoInter(astreinteEnCours);
	}

}
