/*
 * Hosts the event list fragment and keeps its display filters (GPS proximity, business module,
 * nature) in static fields. The filters therefore outlive each instance until `clear` resets them
 * all to true. The fragment reads them through the host callbacks, and the filter dialog changes
 * them. Editing goes through `onEditEvenement` to `modifierEvenementSelectionne`, which copies the
 * event's nature, loads the event's values into it and starts the creation activity. Closing an
 * event marks it finished and saves it at once. The selected event is stored in the instance state
 * and restored in `onCreate`.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

/**
 * Activité d'affichage des évènements.
 */
public class VisuEvenementsActivity extends FragmentActivity implements ListeDesEvenementsFragment.HotePourListeDesEvenement,
		DetailEvenementFragment.DetailEvenementHost
{

	/** Le filtre sur les évènement liés à la géolocalisation */
	private static boolean filtreGps = true;
	/**
	 * When true, `filtreNature()` returns a fixed nature code string; when false it returns null.
	 */
	private static boolean filtreNature = true;
	/** Le filtre sur les évènement liés au module métier */
	private static boolean filtreMm = true;

	private static final String FILTRE_EVENEMENT_PAR_NATURE__KEY = "FILTRE_EVENEMENT_PAR_NATURE__KEY";

	private static final String FILTRE_EVENEMENT_PAR_GPS__KEY = "FILTRE_EVENEMENT_PAR_GPS__KEY";

	/** Clé pour la sauvegarde de l'état de l'activité */
	private static final String FILTRE_EVENEMENT_PAR_MODULE_METIER__KEY = "FILTRE_EVENEMENT_PAR_MODULE_METIER__KEY";

	/**
	 * Kept so that `retourListe` can show the same fragment instance again.
	 */
	private ListeDesEvenementsFragment fragListe;
	private View bouttonFiltre;

	/**
	 * Set by `onEditEvenement`, cleared by `retourListe`, and carried across re-creation through
	 * the saved state.
	 */
	private Evenement evenementSelectionne;

	private static final String EVENEMENT_SELECTIONNE_KEY = "evenementSelectionne";

	/** @see android.app.Activity#onCreate(android.os.Bundle) */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.visuactivity);
		bouttonFiltre = findViewById(R.id.buttonFilter);
		bouttonFiltre.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks are ignored while `PrismUtils.estBloque()` is true.
				if (!PrismUtils.estBloque())
					afficherConfigFiltres();
			}
		});

		// Each creation places a new list fragment in the container.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fragListe = new ListeDesEvenementsFragment();
		ft.replace(R.id.conteneurdefragment, fragListe);
		ft.commit();
		evenementSelectionne = null;
		if (savedInstanceState != null)
		{
			evenementSelectionne = (Evenement) savedInstanceState.getSerializable(EVENEMENT_SELECTIONNE_KEY);
		}

	}

	/**
	 * Resets all three filters to true, their initial values.
	 */
	public static void clear()
	{
		filtreGps = true;
		filtreMm = true;
		filtreNature = true;
	}

	/**
	 * Affecte les filtres à appliquer à l'affichage de la liste
	 * 
	 * @param filtreGps
	 *            Filtre des évènements sur le rayon de géolocalisatino
	 */
	public void setFiltres(boolean filtreGps, boolean filtreMm)
	{
		// Leaves `filtreNature` unchanged.
		VisuEvenementsActivity.filtreGps = filtreGps;
		VisuEvenementsActivity.filtreMm = filtreMm;
	}

	/**
	 * Au retour depuis la liste, revenir à l'activité parent
	 * 
	 */
	@Override
	public void onBackPressed()
	{
		// Relies on an embedding parent activity; `getParent()` returns null when the activity is
		// not embedded.
		this.getParent().onBackPressed();
	}

	private void modifierEvenementSelectionne()
	{
		if (!PrismUtils.estBloque())
		{
			// Requires a selected event, which `onEditEvenement` sets just before calling this.
			ValeurNature vn = evenementSelectionne.getValeurNature();

			// The copy receives the event's values, so the nature object returned by the
			// controller is not changed.
			Nature n = DeepCopy.copy(IdentificationControleurFactory.getInstance().natureForCode(vn.getCode()));
			n.chargerValeurs(vn);
			Intent i = PrismUtils.getIntentCreationEvenement(this, false);

			i.putExtra("EVENEMENT_MODIF_EXTRA", evenementSelectionne);
			i.putExtra("nature", n);
			this.startActivity(i);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	{
		super.onSaveInstanceState(outState, outPersistentState);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// All three filters go into the bundle alongside the selected event.
		outState.putBoolean(FILTRE_EVENEMENT_PAR_GPS__KEY, filtreGps);
		outState.putBoolean(FILTRE_EVENEMENT_PAR_MODULE_METIER__KEY, filtreMm);
		outState.putBoolean(FILTRE_EVENEMENT_PAR_NATURE__KEY, filtreNature);
		if (this.evenementSelectionne != null)
			outState.putSerializable(EVENEMENT_SELECTIONNE_KEY, this.evenementSelectionne);

	}

	@Override
	public void retourListe()
	{
		this.evenementSelectionne = null;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.conteneurdefragment, fragListe);
		ft.commit();

	}

	@Override
	public boolean filtreEvenementParGps()
	{
		// When blocking applies and is active, GPS filtering is on regardless of the user's
		// choice.
		if (PrismUtils.peutEtreBloque() && PrismUtils.estBloque())
			return true;
		return filtreGps;
	}

	@Override
	public int filtreModuleMetier()
	{
		return getFiltreMm();
	}

	/**
	 * Returns the current business module's code when the filter is on and a module is known, and
	 * -1 otherwise.
	 */
	public static int getFiltreMm()
	{
		if (filtreMm && IdentificationControleurFactory.getInstance().getModuleMetier() != null)
		{
			return IdentificationControleurFactory.getInstance().getModuleMetier().getCode();
		}

		return -1;
	}

	@Override
	public void onEditEvenement(Evenement e)
	{
		this.evenementSelectionne = e;
		modifierEvenementSelectionne();
	}

	@Override
	public void onCloseEvenement(Evenement evenement)
	{
		// The dates come from two separate clock reads, so they can differ by a millisecond. The
		// current user and main courante are recorded before the event is saved.
		evenement.setTermine(true);
		evenement.setDateMaj(System.currentTimeMillis());
		evenement.setDateFin(System.currentTimeMillis());
		evenement.setCodeUtilisateur(IdentificationControleurFactory.getInstance().getUtilisateur().getCode());
		evenement.setMainCourante(IdentificationControleurFactory.getInstance().getMainCourrante());
		EvenementManagerFactory.getInstance(this).sauvegarderEvenement(evenement, false);
	}

	private void afficherConfigFiltres()
	{
		// The dialog is built and shown on the parent activity, so it has the same embedding
		// requirement as `onBackPressed`.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(R.string.filter);
		LayoutInflater inflater = getLayoutInflater();
		final View content = inflater.inflate(R.layout.setfilterdialog, null);
		builder.setView(content);

		// Choix du filtre sur la géolocalisation
		if (VisuEvenementsActivity.filtreGps)
		{
			((CompoundButton) content.findViewById(R.id.radioGpsProche)).setChecked(true);
		}
		else
		{
			((CompoundButton) content.findViewById(R.id.radioGpsTous)).setChecked(true);
		}

		// Choix du filtre sur le module métier
		if (VisuEvenementsActivity.filtreMm)
		{
			((CompoundButton) content.findViewById(R.id.radioMmMine)).setChecked(true);
		}
		else
		{
			((CompoundButton) content.findViewById(R.id.radioMmTous)).setChecked(true);
		}

		if (VisuEvenementsActivity.filtreNature)
		{
			((CompoundButton) content.findViewById(R.id.radioNatureSpec)).setChecked(true);
		}
		else
		{
			((CompoundButton) content.findViewById(R.id.radioNatureTous)).setChecked(true);
		}

		// La fermeture de la popup sans validation
		builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			// Cancel leaves all three filters as they were.
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		// La validation
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The "proche", "mine" and "spec" radio buttons map to true, and their
				// alternatives to false.
				VisuEvenementsActivity.filtreGps = ((CompoundButton) content.findViewById(R.id.radioGpsProche)).isChecked();
				VisuEvenementsActivity.filtreMm = ((CompoundButton) content.findViewById(R.id.radioMmMine)).isChecked();
				VisuEvenementsActivity.filtreNature = ((CompoundButton) content.findViewById(R.id.radioNatureSpec)).isChecked();
			}
		});

		// Afficher
		PrismUtils.afficherDialog(this.getParent(), builder, 250, 35);
	}

	@Override
	public boolean modePaysage()
	{
		// Always false.
		return false;
	}

	@Override
	public String filtreNature()
	{
		if (VisuEvenementsActivity.filtreNature)
			return "signalisationVerticaleSupport";
		else
			return null;
	}

}
