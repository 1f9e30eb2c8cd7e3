package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.MyPPAdapter;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

/**
 * 
 * Activité de patrouillage : validation des points de passage du circuit courant
 * 
 * 
 */
public class PatrouillageActivity extends Activity implements IActionPermanente
{

	public static final String LOGCAT_TAG = "PatrouillageActivity";

	private static PatrouillageActivity instance = null;
	private LocalisationService.LocalisationBinder localisationService;

	private Button bValider;
	private TextView tvTitre;

	private TextView tvCircuit;
	private Spinner spinnerPP;
	private ListView listePP;
	private Circuit circuit;
	private Button actionPermanente;

	/**
	 * Callback de connection au service de localisation
	 */
	final ServiceConnection connLocalisation = new ServiceConnection()
	{
		/**
		 * Callback de réception de la déconnection du service
		 */
		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			localisationService = null;
		}

		/**
		 * Callback de réception de la connection au service
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			localisationService = (LocalisationService.LocalisationBinder) service;
		}
	};

	/**
	 * Constructeur
	 */
	public PatrouillageActivity()
	{
		super();
		// The constructor reads PrismAndroidActivity.getInstance() before onCreate runs, so that
		// activity must already exist when this one is instantiated. If it does not, construction
		// fails.
		this.setActionPermanente(PrismAndroidActivity.getInstance().getActionPermanente());
		// On notifie la prochaine activité pour qu'elle prenne en compte la
		// bonne action permanente
		PrismAndroidActivity.getInstance().setActionPermanenteListener(this);
	}

	/**
	 * Méthode appelée lors de la création de l'activité
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The static instance points to the latest created activity until clear() is called.
		// instanceOf() may return null before onCreate or after clear().
		PatrouillageActivity.instance = this;
		this.setContentView(R.layout.patrouillageactivity);

		// Récup des éléments
		bValider = (Button) findViewById(R.id.boutonValiderPointPassage);
		tvTitre = (TextView) findViewById(R.id.textViewTitrePatrouillage);
		spinnerPP = (Spinner) findViewById(R.id.valeurPointPassage);
		listePP = (ListView) findViewById(R.id.listePointPassage);
		tvCircuit = (TextView) findViewById(R.id.valeurCircuit);

		tvCircuit.setTextColor(Color.BLACK);
		tvCircuit.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
		tvCircuit.setBackgroundColor(R.color.deminoir);

		// Récupération du circuit
		circuit = IdentificationControleurFactory.getInstance().getCircuit();

		// Si IHM PointPassage en liste de troncons
		if (PrismUtils.aTroncons())
		{
			// Troncons du circuit
			spinnerPP.setAdapter(new MySpinnerAdapter(this, spinnerPP, circuit.getTroncons().toArray(), 24, 250, 4, true));
			spinnerPP.setVisibility(View.VISIBLE);
			bValider.setVisibility(View.VISIBLE);
		}
		else
		{
			spinnerPP.setVisibility(View.GONE);
			bValider.setVisibility(View.GONE);
		}
		// Si vraie IHM PointPassage
		if (PrismUtils.aPointsPassageTournee())
		{
			// Points de passage validés dans la tournée
			listePP.setAdapter(new MyPPAdapter(this, listePP, PrismUtils.getPointsPassageTournee()));
			listePP.setVisibility(View.VISIBLE);
		}
		else
		{
			listePP.setVisibility(View.GONE);
		}

		// Vue circuit courant
		tvCircuit.setText(IdentificationControleurFactory.getInstance().getCircuit().toString());

		// Click sur le bouton
		bValider.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				envoiePointPassage();
			}
		});

		// Titre
		tvTitre.setText(R.string.titrePatrouillage);

		// On notifie la prochaine activité pour qu'elle prenne en compte la
		// bonne action permanente
		this.setActionPermanente(PrismAndroidActivity.getInstance().getActionPermanente());
		PrismAndroidActivity.getInstance().setActionPermanenteListener(this);
	}

	/**
	 * 
	 * Rendre l'objet instance de la classe
	 * 
	 * @return PatrouillageActivity
	 */
	public static PatrouillageActivity instanceOf()
	{
		return PatrouillageActivity.instance;
	}

	/**
	 * Clear de l'activité
	 */
	public static void clear()
	{
		PatrouillageActivity.instance = null;
	}

	/**
	 * Mise à jour de la liste affichée des points de passage tournée
	 */
	public void miseAJourListePointsPassagesValides()
	{
		// When there are no tour points, the previous adapter stays in place, so the list keeps
		// showing older entries.
		if (PrismUtils.aPointsPassageTournee())
		{
			listePP.setAdapter(new MyPPAdapter(this, listePP, PrismUtils.getPointsPassageTournee()));
			listePP.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Envoi du point de passage
	 */
	public void envoiePointPassage()
	{
		// Troncon sélectionné
		Troncon troncon = ((Troncon) spinnerPP.getSelectedItem());
		// localisationService is only set between onServiceConnected and onPause. A click before
		// the bind completes, or after a disconnect, is ignored, as is a null selection, for
		// example with an empty troncon list.
		if (troncon == null || this.localisationService == null)
		{
			return;
		}
		this.localisationService.ajoutCommentaire("Passage sur la " + troncon.getAxe() + " - " + troncon.getDescription());
		AfficheMessage.affiche(this, bValider, "Passage sur la " + troncon.getAxe() + " - " + troncon.getDescription());

		// Passage au troncon suivant
		if (spinnerPP.getSelectedItemPosition() < (spinnerPP.getCount() - 1))
		{
			spinnerPP.setSelection(spinnerPP.getSelectedItemPosition() + 1);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back is handed to the parent activity. This assumes the activity runs embedded with a
		// non-null parent.
		getParent().onBackPressed();
	}

	/**
	 * Redefinition de la méthode onResume qui sera appelé lorsque l'activité ira en REsume
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// Connection au service de localisation
		this.connectLocalisationService();
		// Gérer un éventuel changement de circuit fait dans l'autre activité de sélection
		verificationChangementCircuit();
	}

	private void verificationChangementCircuit()
	{
		try
		{
			if (circuit != null && IdentificationControleurFactory.getInstance().getCircuit() != null)
			{
				Circuit circuitActuel = IdentificationControleurFactory.getInstance().getCircuit();
				if (circuitActuel.getTroncons() != null && !circuitActuel.getTroncons().isEmpty())
				{
					// Circuits are compared by id only, so a different circuit object carrying the
					// same id keeps the current spinner content. A circuit with a null or empty
					// troncon list never replaces the current one.
					if (circuit.getId() != circuitActuel.getId())
					{
						circuit = circuitActuel;

						// Vue circuit courant
						tvCircuit.setText(circuit.toString());

						// Troncons du circuit
						spinnerPP.setAdapter(new MySpinnerAdapter(this, spinnerPP, circuit.getTroncons().toArray(), 24, 250, 4, true));
					}
				}
			}
		}
		catch (Exception e)
		{
			// RAS
		}
	}

	/**
	 * Redefinition de la méthode onPause qui sera appelé lorsque l'activité sera en Pause
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// Déconnection du service de localisation
		this.getApplicationContext().unbindService(connLocalisation);
		this.localisationService = null;
	}

	/**
	 * Connection au service de localisation
	 */
	private void connectLocalisationService()
	{
		try
		{
			Intent intent = new Intent(this.getApplicationContext(), LocalisationService.class);
			// Essai de bind du service
			if (!this.getApplicationContext().bindService(intent, connLocalisation, Context.BIND_AUTO_CREATE))
			{
				// Si le service est absent
				Log.e(LOGCAT_TAG, "Impossible de bind le service.");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGCAT_TAG, "Impossible de bind le service.", e);
		}
	}

	@Override
	public void init()
	{
	}

	@Override
	public void setActionPermanente(Button actionPermanente)
	{
		this.actionPermanente = actionPermanente;

		// The button is configured only in GPS capture mode. In other modes only the reference is
		// stored, and the button keeps whatever label and listeners it already had.
		if (PrismUtils.estMMCaptureGPS())
		{
			actionPermanente.setContentDescription(actionPermanente.getContext().getString(R.string.captureGPS));
			actionPermanente.setBackgroundColor(actionPermanente.getContext().getColor(R.color.red));
			actionPermanente.setCompoundDrawablesWithIntrinsicBounds(actionPermanente.getContext().getDrawable(R.drawable.capturegps), null, null, null);
			actionPermanente.setTag(actionPermanente.getContext().getString(R.string.captureGPS));
			actionPermanente.setText(actionPermanente.getContext().getString(R.string.captureGPS));
			actionPermanente.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The tag tested here is read from the shared button held by
					// PrismAndroidActivity at click time, not from the one captured at setup. So
					// the action follows whichever mode that button is in now.
					if (GLS.egal(PrismAndroidActivity.getInstance().getActionPermanente().getTag(), "captureGps"))
					{
						ActionUtils.captureGPS(PrismAndroidActivity.getInstance(), PrismUtils.getDernierePosition(), actionPermanente);
					}
					else if (GLS.egal(PrismAndroidActivity.getInstance().getActionPermanente().getTag(), "pointPassage"))
					{
						PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().actionValidationPointPassage();
					}
				}
			});
			actionPermanente.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// A long click in capture mode clears every captured position and resets the
					// label. In demo GPS mode, when input while driving is not allowed, it then
					// offers a manual position choice.
					if (GLS.egal(PrismAndroidActivity.getInstance().getActionPermanente().getTag(), "captureGps"))
					{
						PrismUtils.supprimerCapturesPositionGPS();
						miseAJourLibelleCaptureGPS();
						if (ConfigurationControleurFactory.getInstance().isDemoGpsMode() && !PrismUtils.peutSaisirEnRoulant())
						{
							PrismMockProvider.getInstance().afficherChoixPosition(PrismAndroidActivity.getInstance());
						}

					}
					else if (GLS.egal(PrismAndroidActivity.getInstance().getActionPermanente().getTag(), "pointPassage"))
					{
						PrismAndroidActivity.getInstance().getMiseAJourLocalisationTempsReel().actionValidationPointPassageClicLong();
					}
					// Returning true consumes the long click, so no ordinary click fires after it.
					return true;
				}
			});
		}
	}

	@Override
	public void notifyAction(ACTION_TYPE action, int status, String texte, Object param1)
	{
		if (action == ACTION_TYPE.SPEED)
		{
			// IHM Capture GPS
			if (status > 5)
			{
				if (actionPermanente.getLayoutParams().height != 500)
				{
					PrismAndroidActivity.getInstance().updateViewSouth(500);
					actionPermanente.getLayoutParams().height = 500;
				}
			}
			else
			{
				if (actionPermanente.getLayoutParams().height != 300)
				{
					PrismAndroidActivity.getInstance().updateViewSouth(300);
					actionPermanente.getLayoutParams().height = 300;
				}
			}
		}
		else if (action == ACTION_TYPE.POINT_PASSAGE)
		{
			// Status 1 switches the shared view to the particular point mode using texte. Any
			// other status goes back to GPS capture. Each switch happens only if the button tag is
			// not already in that mode.
			if (status == 1)
			{
				if (!GLS.egal(PrismAndroidActivity.getInstance().getActionPermanenteView().getButtonView().getTag(), "pointPassage"))
					PrismAndroidActivity.getInstance().getActionPermanenteView().initVuePointParticulier(texte);
			}
			else
			{
				if (!GLS.egal(PrismAndroidActivity.getInstance().getActionPermanenteView().getButtonView().getTag(), "captureGps"))
					PrismAndroidActivity.getInstance().getActionPermanenteView().initVueCaptureGps();
			}
		}
	}

	public void miseAJourLibelleCaptureGPS()
	{
		if (actionPermanente != null)
		{
			if (PrismUtils.aPositionsGPSCapturees())
			{
				// Afficher la position
				StringBuffer sb = new StringBuffer();
				sb.append(getString(R.string.captureGPS));
				// The "(Max)" suffix appears only when the count equals the maximum exactly. For
				// example, with a maximum of 10 and 10 captures the label reads "* 10 (Max)".
				sb.append(" * " + PrismUtils.getNbPositionsGPSCapturees() + (PrismUtils.getNbPositionsGPSCapturees() == PrismUtils.getMaxCapturesGPS() ? " (Max)" : ""));
				// The text is rendered with Html.fromHtml, which ignores plain line breaks, so the
				// break has to be written as a br tag.
				sb.append(" <br> "); // ATTENTION : en html il faut
				// remplacer les retour chariot
				sb.append("<b><font color=\"#000000\">");
				sb.append(getString(R.string.effacerClicLong));
				sb.append("</font></b>");

				// Multi-line HTML text needs ellipsize off and single line off. The empty case
				// below restores single line with a marquee.
				actionPermanente.setEllipsize(null);
				actionPermanente.setSingleLine(false);
				actionPermanente.setText(Html.fromHtml(sb.toString()));
				actionPermanente.setIncludeFontPadding(false);
			}
			else
			{
				actionPermanente.setSingleLine(true);
				actionPermanente.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				actionPermanente.setText(PrismUtils.getPrismContext().getString(R.string.captureGPS));
			}
		}
	}

}
