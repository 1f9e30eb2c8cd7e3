/*
 * Builds and drives the localisation editor for one event field. It inflates a form for lane,
 * axis, department, PR and PR offset, address, raw coordinates and tunnel pickers, binds it to a
 * ChampLocalisation, and keeps the field and the widgets in step both ways. As a LocationListener
 * it stores each GPS fix and its time, seeds the start position from the first fix, and collects a
 * track of fixes for linear events. The GPS buttons and automatic mode start a background lookup
 * (demandeLocalisationPr, then localiserEvenement) whose reply traiterRetourLocalisationPr writes
 * back on the UI thread. The flag clicDemandeLocalisationEnCours is raised around programmatic
 * changes so the text and spinner listeners don't treat them as user input. Callers check
 * getErreur, estEnErreur or verifierLocalisation before saving, and must call dispose to stop
 * location updates.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import symelin.localisation.LayerUtil;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.tunnel.LocalisationTunnel;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.HttpCommunication.RetourLocalisationPr;
import com.normetec.prismandroid.service.PositionFactory;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.util.AfficheMessage;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import commun.UnPoint;

import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ComposantManager, which receives the activity, the list adapter and the read-only flag;
 * adapter.refilter is called after each change made to the field.
 */
public class ComposantLocalisationManager extends ComposantManager implements LocationListener {

	/**
	 * Maximum age in milliseconds, compared with a System.currentTimeMillis difference, of the
	 * last fix the GPS buttons will accept. An older fix opens the no-GPS dialog instead.
	 */
	private static final int AGE_MAX_POSITION_GPS = 3000;
	private static final String LOGCAT_TAG = "CompLocMan";
	/**
	 * Set once receptionPosition has seeded the start position from a fix. While it is false,
	 * onLocationChanged uses captureGps in place of the live fix when one was given. Also gates
	 * the missing-PR warning in traiterRetourLocalisationPr.
	 */
	private boolean premierePosition = false;

	/**
	 * Guard that is true while this class itself writes into widgets or waits for a lookup. The
	 * afterTextChanged handlers, the tunnel spinner listeners and modificationSensPr skip their
	 * reset or swap logic while it is set. Every place that raises it lowers it again, in finally
	 * blocks on the lookup paths.
	 */
	private boolean clicDemandeLocalisationEnCours = false;
	/**
	 * The lane spinner fires onItemSelected once when it is first laid out; this flag lets that
	 * first call store the lane without clearing data or starting a lookup.
	 */
	private boolean firstFireDone = false;

	/**
	 * Address rows are shown only when this is on; read in the constructor from the configuration
	 * key 'rechercheAdresse', default false.
	 */
	private boolean gestionAdresse = false;
	private boolean gestionTunnel = false;

	/**
	 * Configuration key 'recherchePr', default true. When on, PR rows are shown and an empty axis
	 * or start PR counts as an error in estEnErreur and getErreur.
	 */
	private boolean gestionPr = true;

	/**
	 * False for a field of type 'ponctuel': the end row, the end GPS button and the end position
	 * are hidden or dropped, so only a start point is kept.
	 */
	private boolean choixPointFin = true;

	/**
	 * True while verifierValiditeLocalisation runs, so the missing-PR warning dialog is not shown
	 * during that check.
	 */
	private boolean verificationSauvegarde = false;

	private ChampLocalisation champ;

	private TextView titre;

	protected Spinner voies;

	protected Spinner direction;

	private EditText axe;

	private TextView complement;

	protected Spinner departementDebut;

	private EditText prDebut;
	private EditText absPrDebut;

	protected Spinner departementFin;

	private EditText prFin;
	private EditText absPrFin;

	private TextView trafic;
	private TextView categorie;
	private ToggleButton sensPr;
	private CheckBox accrochage;

	private TextView adresseDebut;
	private TextView adresseFin;

	private TextView coordonneesDebut;
	private TextView coordonneesFin;

	private ImageButton boutonPrDebutGps;
	private ImageButton boutonPrFinGps;
	private ToggleButton checkboxLocalisationAutomatiqueGps;

	private LinearLayout blocAxe;
	private LinearLayout blocPositions;

	private LinearLayout blocTunnel;

	protected Spinner tunnels;

	protected Spinner tubes;

	protected Spinner pointsParticuliers;

	private LinearLayout blocListeTunnel;

	private LinearLayout blocListeTube;

	private LinearLayout blocListePointsParticuliers;

	private LinearLayout blocVoies;

	private LinearLayout blocDirection;

	private LinearLayout blocPrDebut;

	private LinearLayout blocPrFin;

	private LinearLayout ligneComplement;

	private LinearLayout blocAdresseDebut;
	private LinearLayout blocAdresseFin;

	private LinearLayout blocCoordonneesDebut;
	private LinearLayout blocCoordonneesFin;

	private LinearLayout blocAccrochage;
	private LinearLayout blocCaracteristiques;

	/**
	 * Last fix passed to receptionPosition. The GPS buttons copy this object into the field as
	 * start or end position.
	 */
	private Position dernierePositionRecue;

	/**
	 * Time of that fix in milliseconds. It stays 0 until a fix arrives, so the age check against
	 * AGE_MAX_POSITION_GPS fails before the first fix.
	 */
	private long dateDernierePosition;

	/**
	 * Waiting dialog of the running lookup; dismissed and set to null when the reply or the error
	 * arrives.
	 */
	private ProgressDialog dialogAttenteLocalisationPr;

	/**
	 * Set by the waiting dialog's cancel button; traiterRetourLocalisationPr then dismisses the
	 * dialog and drops the reply. Reset at the start of each lookup.
	 */
	private boolean localisationPrAnnulee;

	private Activity context;

	/**
	 * Tunnel, tube and point that match the field's stored point, set by chargerTunnels. While it
	 * is valid and equals the selected item, the tunnel spinner listeners ignore the selection; a
	 * user pick clears it.
	 */
	private LocalisationTunnel localisationTunnel;

	/**
	 * Position given by the caller. Before premierePosition is set it replaces live fixes, and a
	 * long click on the start button always uses it when it is not null.
	 */
	private Position captureGps;

	/**
	 * Minimum distance in metres, as returned by Location.distanceBetween, between the last track
	 * point and a new fix before that fix joins the track.
	 */
	private static final float DIST_MAX_ENTRE_POSITION_GPS = 20;

	/**
	 * GPS track of a linear event, start first. Null means no track;
	 * definirLineaireDepuisDebutEtFin uses it only when it holds at least two points.
	 */
	private List<Position> positions;

	/**
	 * A fix must report a getVitesse above this value before it can extend a track that already
	 * has more than one point.
	 */
	private static final float VITESSE_MIN = 10;

	public ComposantLocalisationManager(ChampLocalisation champ, Activity context, boolean lectureSeule, ChampEvenementListAdapter adapter, boolean auto, Position captureGps) {
		super(context, adapter, lectureSeule);

		this.context = context;
		this.champ = champ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Held true for the whole construction so the setText and setSelection calls below do not
		// reach the reset logic of the listeners; it is lowered near the end of the constructor.
		clicDemandeLocalisationEnCours = true;
		this.captureGps = captureGps;
		this.dernierePositionRecue = null;
		this.dateDernierePosition = 0;
		// Every field type other than 'ponctuel' allows an end point.
		this.choixPointFin = !this.champ.getType().equals("ponctuel");
		if (!lectureSeule) {
			// A read-only view never registers for fixes, so dernierePositionRecue stays null
			// there.
			PrismLocationManager.getInstance().requestLocationUpdates(this);
		}

		view = inflater.inflate(R.layout.composantlocalisation, null);

		// bloc générique commun à tous les type de localisation
		view.setTag(this);
		titre = (TextView) view.findViewById(R.id.titre);

		titre.setText(this.champ.getLibelle());
		// voie combo
		voies = (Spinner) view.findViewById(R.id.valeurVoies);

		direction = (Spinner) view.findViewById(R.id.valeurDirection);

		// axe
		axe = (EditText) view.findViewById(R.id.editAxe);

		complement = (TextView) view.findViewById(R.id.complement);

		// départements
		departementDebut = (Spinner) view.findViewById(R.id.dptDebut);
		prDebut = (EditText) view.findViewById(R.id.prDebut);
		absPrDebut = (EditText) view.findViewById(R.id.absPrDebut);
		departementFin = (Spinner) view.findViewById(R.id.dptFin);
		prFin = (EditText) view.findViewById(R.id.prFin);
		absPrFin = (EditText) view.findViewById(R.id.absPrFin);

		trafic = (TextView) view.findViewById(R.id.trafic);
		categorie = (TextView) view.findViewById(R.id.categorie);
		sensPr = (ToggleButton) view.findViewById(R.id.toggleSensPr);
		accrochage = (CheckBox) view.findViewById(R.id.valeurAccrochage);
		trafic = (TextView) view.findViewById(R.id.trafic);
		categorie = (TextView) view.findViewById(R.id.categorie);

		adresseDebut = (TextView) view.findViewById(R.id.adresseDebut);
		adresseFin = (TextView) view.findViewById(R.id.adresseFin);

		coordonneesDebut = (TextView) view.findViewById(R.id.coordonneesDebut);
		coordonneesFin = (TextView) view.findViewById(R.id.coordonneesFin);

		boutonPrDebutGps = (ImageButton) view.findViewById(R.id.buttonPrDebutFromGps);
		boutonPrFinGps = (ImageButton) view.findViewById(R.id.buttonPrFinFromGps);
		checkboxLocalisationAutomatiqueGps = (ToggleButton) view.findViewById(R.id.localisationautomatiquegps);
		// auto forces GPS mode on the field before the toggle is initialised from the field.
		if (auto) {
			this.champ.setLocalisationParGps(true);
		}
		checkboxLocalisationAutomatiqueGps.setChecked(this.champ.getLocalisationParGps());

		if (champ.isAffichageSens()) {
			sensPr.setVisibility(View.VISIBLE);
		} else {
			sensPr.setVisibility(View.GONE);
		}

		axe.setImeOptions(EditorInfo.IME_ACTION_DONE);
		prDebut.setImeOptions(EditorInfo.IME_ACTION_DONE);
		prFin.setImeOptions(EditorInfo.IME_ACTION_DONE);
		absPrDebut.setImeOptions(EditorInfo.IME_ACTION_DONE);
		absPrFin.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Axis and PR inputs use a font three points smaller than the configured UI size.
		int taille = ConfigurationUI.instanceOf().getTailleFont() - 3;
		axe.setTextSize(taille);
		prDebut.setTextSize(taille);
		prFin.setTextSize(taille);
		absPrDebut.setTextSize(taille);
		absPrFin.setTextSize(taille);

		boolean plusieursVoies;

		// With no configured voies, the default voie goes into a list that is stored on the
		// field, so the adapter below and later lookups read it through champ.getVoies().
		if (this.champ.getVoies() == null || this.champ.getVoies().isEmpty()) {
			List<Voie> voiesParDefaut = new ArrayList<Voie>(1);
			voiesParDefaut.add(ConstantesPrismCommun.VOIE_DEFAUT);
			this.champ.setVoies(voiesParDefaut);
			plusieursVoies = false;
		} else {
			plusieursVoies = this.champ.getVoies().size() > 1;
		}

		// The stored lane label is mapped to a default lane label. An empty result selects the
		// first lane; a label that leaves nothing selected also falls back to the first lane.
		String libelleVoieDefaut = PrismUtils.getAffectationVoieDefaut(this.champ.getVoie());

		voies.setAdapter(new MySpinnerAdapter(context, voies, this.champ.getVoies().toArray(new Voie[0])));
		if (GLS.estVide(libelleVoieDefaut)) {
			voies.setSelection(0);
		} else {
			voies.setSelection(MetierCommun.getIndiceObjetListe(this.champ.getVoies(), libelleVoieDefaut));
			if (voies.getSelectedItem() == null) {
				voies.setSelection(0);
			}
		}

		blocAxe = (LinearLayout) view.findViewById(R.id.blocAxe);
		blocPositions = (LinearLayout) view.findViewById(R.id.blocPositions);

		// tunnels specifiques
		blocTunnel = (LinearLayout) view.findViewById(R.id.blocTunnel);
		tunnels = (Spinner) view.findViewById(R.id.valeurTunnels);
		tubes = (Spinner) view.findViewById(R.id.valeurTubes);
		pointsParticuliers = (Spinner) view.findViewById(R.id.valeurPointsParticuliers);
		blocListeTunnel = (LinearLayout) view.findViewById(R.id.blocListeTunnel);
		blocListeTube = (LinearLayout) view.findViewById(R.id.blocListeTubes);
		blocListePointsParticuliers = (LinearLayout) view.findViewById(R.id.blocListePointsParticuliers);

		// departements
		boolean plusieursDepartements;

		// With several departments, both spinners list them and preselect the stored ones but stay
		// disabled until desactiverGpsAuto enables manual input. With one or none they get no
		// adapter, are hidden further down, and the PR inputs take weight 0.4 in their row.
		if (aPlusDunDepartement()) {
			departementDebut.setAdapter(new MySpinnerAdapter(context, departementDebut, this.champ.getDepartements(), 20, 20, false));
			departementDebut.setSelection(MetierCommun.getIndiceObjetListe(this.champ.getDepartements(), this.champ.getDeptDebut()));
			departementDebut.setEnabled(false);
			if (departementDebut.getSelectedItem() == null) {
				departementDebut.setSelection(0);
			}
			departementFin.setAdapter(new MySpinnerAdapter(context, departementFin, this.champ.getDepartements(), 20, 20, false));
			departementFin.setSelection(MetierCommun.getIndiceObjetListe(this.champ.getDepartements(), this.champ.getDeptFin()));
			departementFin.setEnabled(false);
			if (departementFin.getSelectedItem() == null) {
				departementFin.setSelection(0);
			}
			plusieursDepartements = true;
		} else {
			departementDebut.setSelection(-1);
			departementFin.setSelection(-1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(prDebut.getLayoutParams().width, prDebut.getLayoutParams().height);

			params.weight = (float) 0.4;
			prDebut.setLayoutParams(params);
			prFin.setLayoutParams(params);
			plusieursDepartements = false;
		}

		// When departments can be chosen, a new start department drops the start position, which
		// belonged to the old one. A stored null or '-1' is read as empty, so any selection that
		// differs from it also clears the position.
		departementDebut.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String ancienDept = champ.getDeptDebut();
				if (ancienDept == null || ancienDept.equals("-1")) {
					ancienDept = "";
				}

				if (MetierCommun.aPlusDunElement(champ.getDepartements())) {
					if (!String.valueOf(departementDebut.getSelectedItem()).equals(ancienDept)) {
						champ.setPositionDebut(null);
					}
				}

				champ.setDeptDebut(String.valueOf(departementDebut.getSelectedItem()));
				adapter.refilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Same rule for the end department and the end position.
		departementFin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String ancienDept = champ.getDeptFin();
				if (ancienDept == null || ancienDept.equals("-1")) {
					ancienDept = "";
				}

				if (MetierCommun.aPlusDunElement(champ.getDepartements())) {
					if (!String.valueOf(departementFin.getSelectedItem()).equals(ancienDept)) {
						champ.setPositionFin(null);
					}
				}

				champ.setDeptFin(String.valueOf(departementFin.getSelectedItem()));
				adapter.refilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Each lane pick stores its label on the field first, so the lookups and refilter below
		// see the new lane.
		voies.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				voies.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);

				Voie voie = (Voie) voies.getSelectedItem();

				champ.setVoie(voie.getLibelle());
				// The first call comes from the initial layout, not from the user, so it only
				// records the lane.
				if (!firstFireDone) {
					firstFireDone = true;
				} else {
					clicDemandeLocalisationEnCours = true;

					effacerDonneesTunnel(voie);
					gestionAffichageReferentiel(voie, true);

					// A lane without PR while GPS mode is off switches automatic GPS on, which
					// clears typed PR data. Otherwise, in automatic localisation mode with a start
					// position, a lookup recomputes the axis for the new lane and its UI callback
					// lowers the guard; in every other case the guard is lowered at once.
					boolean autoviable = !champ.getLocalisationParGps() && !voie.isPr();
					if (autoviable) {
						activerCheckBoxLocalisation(true, true);
					} else {
						// en localisation automatique, on recalcule l'axe pour la nouvelle voie
						if (ConfigurationControleurFactory.getInstance().isLocalisationAutomatique() && champ.getPositionDebut() != null) {
							demandeLocalisationPr(false, false);
						} else {
							clicDemandeLocalisationEnCours = false;
						}
					}
				}
				adapter.refilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Lane in place at construction; used below to show the matching rows and to give the
		// field its lane when the lane row is hidden.
		Voie voie = (Voie) voies.getSelectedItem();

		// A stored direction code wins; otherwise the real-time localisation's code is used when
		// known. Code 1 checks the toggle, and -1 leaves it as laid out.
		if (champ.getSensPr() != -1) {
			sensPr.setChecked(champ.getSensPr() == 1);
		} else {
			if (LocalisationTempsReel.getInstance().getCodeSensPr() != -1) {
				sensPr.setChecked(LocalisationTempsReel.getInstance().getCodeSensPr() == 1);
			}
		}
		// Stored coordinates are turned back into a GPS track; restituerChampPosition only does so
		// for more than two points.
		if (champ.getX() != null) {
			restituerChampPosition();
		}

		if (!GLS.estVide(PrismUtils.getTunnels())) {
			chargerTunnels();
		}

		// listeners listes tunnels
		tunnels.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Ignored during programmatic changes, and while the stored tunnel location is
				// valid and already shows this tunnel, as right after chargerTunnels preselects
				// it. A real change drops that location, reloads the tubes with none selected and
				// redraws the rows with cleared PR inputs.
				if (!clicDemandeLocalisationEnCours && (localisationTunnel == null || !localisationTunnel.estValide() || !localisationTunnel.getTunnel().equals(tunnels.getSelectedItem()))) {
					localisationTunnel = null;
					tunnels.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
					chargerTubes((Tunnel) tunnels.getSelectedItem(), null);
					gestionAffichageReferentiel((Voie) voies.getSelectedItem(), true);
					adapter.refilter();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		tubes.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Same rule one level down: a new tube reloads its special points with none
				// selected.
				if (!clicDemandeLocalisationEnCours && (localisationTunnel == null || !localisationTunnel.estValide() || !localisationTunnel.getTube().equals(tubes.getSelectedItem()))) {
					localisationTunnel = null;
					tubes.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);

					chargerPointsParticuliers((Tube) tubes.getSelectedItem(), null);
					gestionAffichageReferentiel((Voie) voies.getSelectedItem(), true);
					adapter.refilter();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		pointsParticuliers.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// A new point fills axis, PR and position from the point; the rows are redrawn
				// with false so the values just written are not cleared.
				if (!clicDemandeLocalisationEnCours && (localisationTunnel == null || !localisationTunnel.estValide() || !localisationTunnel.getPoint().equals(pointsParticuliers.getSelectedItem()))) {
					localisationTunnel = null;
					pointsParticuliers.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
					miseAJourPointParticulier();
					gestionAffichageReferentiel((Voie) voies.getSelectedItem(), false);
					adapter.refilter();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		String recherchePr = "recherchePr";

		String rechercheAdresse = "rechercheAdresse";

		// Both flags come from the identification configuration map: PR search defaults to on,
		// address search to off.
		gestionPr = MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap(), recherchePr, true);

		gestionAdresse = MetierCommun.getBoolean(IdentificationControleurFactory.getInstance().getConfigurationMap(), rechercheAdresse, false);

		blocVoies = (LinearLayout) view.findViewById(R.id.blocVoies);

		blocDirection = (LinearLayout) view.findViewById(R.id.blocDirection);

		blocPrDebut = (LinearLayout) view.findViewById(R.id.lignePrDebut);

		blocPrFin = (LinearLayout) view.findViewById(R.id.lignePrFin);

		blocPrDebut = (LinearLayout) view.findViewById(R.id.lignePrDebut);

		blocPrFin = (LinearLayout) view.findViewById(R.id.lignePrFin);

		ligneComplement = (LinearLayout) view.findViewById(R.id.ligneComplement);

		blocAdresseDebut = (LinearLayout) view.findViewById(R.id.ligneAdresseDebut);

		blocAdresseFin = (LinearLayout) view.findViewById(R.id.ligneAdresseFin);

		blocCoordonneesDebut = (LinearLayout) view.findViewById(R.id.ligneCoordonneesDebut);

		blocCoordonneesFin = (LinearLayout) view.findViewById(R.id.ligneCoordonneesFin);

		blocAccrochage = (LinearLayout) view.findViewById(R.id.blocAccrochage);

		blocCaracteristiques = (LinearLayout) view.findViewById(R.id.ligneCaracteristiques);

		// The direction list depends on the axis; with no axis or no known direction the direction
		// row is hidden.
		chargerDirection(this.champ.getAxe());

		direction.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected view can be null before layout. Only a real change of label is
				// stored; a direction whose code is 2 leaves the PR toggle alone, codes 0 and 1 go
				// through modificationSensPr, which may swap start and end.
				if (direction.getSelectedView() != null) {
					direction.getSelectedView().setBackgroundColor(MySpinnerAdapter.COULEUR_LIGNE_BASE);
				}

				ValeurSens sens = (ValeurSens) direction.getSelectedItem();
				if (!sens.getLibelle().equals(champ.getDirection())) {
					champ.setDirection(sens.getLibelle());
					champ.setSensPr(sens.getSens());
					if (sens.getSens() != 2) {
						modificationSensPr(sens.getSens() == 1);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		if (!plusieursDepartements) {
			departementDebut.setVisibility(View.GONE);
			departementFin.setVisibility(View.GONE);
		}

		if (!plusieursVoies) {
			blocVoies.setVisibility(View.GONE);
			// Hidden, the voie spinner is never laid out, so its listener never gives the field
			// its voie: the field takes the only voie here.
			if (voie != null) {
				champ.setVoie(voie.getLibelle());
			}
		}

		// The accrochage row appears only when there are at least two choices; with none or one it
		// stays hidden.
		if (this.champ.getAccrochages() == null || this.champ.getAccrochages().isEmpty()) {
			blocAccrochage.setVisibility(View.GONE);
		} else {
			if (this.champ.getAccrochages().size() == 1) {
				blocAccrochage.setVisibility(View.GONE);
			}
		}

		if (this.champ.getCaracteristiques() == null || this.champ.getCaracteristiques().isEmpty()) {
			blocCaracteristiques.setVisibility(View.GONE);
		}

		// Widgets are filled from the field before the text watchers are attached, so this first
		// fill reaches no watcher.
		miseAJourInterface();
		setActionsChangementTexte();
		setActionsBoutons();
		actualiserBoutonsGps();

		// Attached after the toggle was set from the field, so that initial state does not run
		// activerCheckBoxLocalisation.
		checkboxLocalisationAutomatiqueGps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activerCheckBoxLocalisation(isChecked, true);
			}
		});

		accrochage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				champ.setAccrochage(isChecked);
				adapter.refilter();
			}
		});

		// Rows for the initial lane are shown without clearing the inputs just filled.
		gestionAffichageReferentiel(voie, false);

		if (lectureSeule) {
			checkboxLocalisationAutomatiqueGps.setEnabled(false);
			axe.setEnabled(false);
			accrochage.setEnabled(false);
			prDebut.setEnabled(false);
			absPrDebut.setEnabled(false);
			prFin.setEnabled(false);
			absPrFin.setEnabled(false);
			sensPr.setEnabled(false);
			adresseDebut.setEnabled(false);
			adresseFin.setEnabled(false);
			departementDebut.setEnabled(false);
			departementFin.setEnabled(false);

			boutonPrDebutGps.setVisibility(View.GONE);
			boutonPrFinGps.setVisibility(View.GONE);
			sensPr.setVisibility(View.GONE);
		}
		// From here on, widget changes are handled as user input.
		clicDemandeLocalisationEnCours = false;

		// When ScoopService has a connection, the axis and PR labels and inputs take the colour
		// from ScoopUtils.
		if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null) {
			((TextView) view.findViewById(R.id.tvAxe)).setTextColor(ScoopUtils.getColorText());
			axe.setTextColor(ScoopUtils.getColorText());
			((TextView) view.findViewById(R.id.tvPrDebut)).setTextColor(ScoopUtils.getColorText());
			prDebut.setTextColor(ScoopUtils.getColorText());
			((TextView) view.findViewById(R.id.tvPrDebutPuls)).setTextColor(ScoopUtils.getColorText());
			absPrDebut.setTextColor(ScoopUtils.getColorText());
			((TextView) view.findViewById(R.id.tvPrFin)).setTextColor(ScoopUtils.getColorText());
			prFin.setTextColor(ScoopUtils.getColorText());
			((TextView) view.findViewById(R.id.tvPrFinPuls)).setTextColor(ScoopUtils.getColorText());
			absPrFin.setTextColor(ScoopUtils.getColorText());
		}
	}

	/**
	 * Fills axis, start PR, offset and department from the selected tunnel point, splitting its PR
	 * value with LocalisantPr, and clears the end PR. The point's coordinates become the start
	 * position and the only coordinate; the commune is looked up from those coordinates converted
	 * to UTM. An empty selection or id -1 clears axis, start PR and department instead.
	 */
	protected void miseAJourPointParticulier() {
		PointParticulier point = (PointParticulier) pointsParticuliers.getSelectedItem();
		if (point != null && point.getId() != -1) {
			// The guard keeps the setText calls below from clearing the new position and switching
			// GPS mode off through the watchers.
			clicDemandeLocalisationEnCours = true;
			LocalisantPr localisant = new LocalisantPr(point.getPr());
			prDebut.setText("" + localisant.getPr());
			absPrDebut.setText(String.valueOf(localisant.getDistancePr()));
			axe.setText(point.getAxe());
			champ.setPrDebut(localisant.getPr());
			champ.setAbsPrDebut((int) localisant.getDistancePr());
			champ.setAxe(point.getAxe());
			champ.setDeptDebut("" + localisant.getDepartement());

			// effacement pr fin
			champ.setPrFin(-1);
			champ.setAbsPrFin(-1);

			Position position = new Position();
			position.setX(point.getCoordonnees().getX());
			position.setY(point.getCoordonnees().getY());
			UnPoint utm = new UnPoint(point.getCoordonnees().getX(), point.getCoordonnees().getY()).toUTM(PrismUtils.getZoneUTM());

			champ.setCommune(MetierLocalisation.getCommune(utm.x, utm.y, 1));

			float[] xChamp = { position.getX() };
			float[] yChamp = { position.getY() };
			champ.setX(xChamp);
			champ.setY(yChamp);
			champ.setPositionDebut(position);
			champ.setPositionFin(null);
			champ.setPointParticulier(point.getId());

			clicDemandeLocalisationEnCours = false;
		} else {
			initAxe();

			champ.setPrDebut(-1);
			champ.setAbsPrDebut(-1);
			champ.setAxe("");
			champ.setDeptDebut("");
		}
	}

	/**
	 * Finds where the field's stored point lies among the tunnels and loads the spinners with it.
	 */
	private void chargerTunnels() {
		List<Tunnel> tunnelsPourListe = PrismUtils.getTunnelsPourListe();
		LocalisationTunnel localisationTunnel = MetierCommun.getLocalisationTunnel(champ.getPointParticulier(), tunnelsPourListe);

		chargerTunnels(tunnelsPourListe, localisationTunnel);
	}

	/**
	 * When the location is valid and its tunnel is in the list, tunnel, tube and point are
	 * selected in that order, each list loaded from its parent; otherwise only the tunnel list is
	 * loaded.
	 */
	private void chargerTunnels(List<Tunnel> tunnelsPourListe, LocalisationTunnel localisationTunnel) {
		this.localisationTunnel = localisationTunnel;
		tunnels.setAdapter(new MySpinnerAdapter(context, tunnels, tunnelsPourListe.toArray(new Tunnel[0])));

		if (localisationTunnel != null && localisationTunnel.estValide()) {
			int iTunnel = MetierCommun.getIndiceObjetListe(tunnelsPourListe, localisationTunnel.getTunnel());
			if (iTunnel > -1) {
				tunnels.setSelection(iTunnel);
				chargerTubes(localisationTunnel.getTunnel(), localisationTunnel.getTube());
				chargerPointsParticuliers(localisationTunnel.getTube(), localisationTunnel.getPoint());
			}
		}
	}

	/**
	 * A tunnel without tubes gets an empty list. A null selectedTube sets the selection to -1; a
	 * tube not found in the list leaves the selection as it is.
	 */
	private void chargerTubes(Tunnel selectedTunnel, Tube selectedTube) {
		List<Tube> listTube = selectedTunnel.getTubes();
		if (listTube != null) {
			tubes.setAdapter(new MySpinnerAdapter(context, tubes, selectedTunnel.getTubes().toArray(new Tube[0])));
		} else {
			tubes.setAdapter(new MySpinnerAdapter(context, tubes, new Tube[0]));
		}

		if (selectedTube != null) {
			int iTube = MetierCommun.getIndiceObjetListe(selectedTunnel.getTubes(), selectedTube);
			if (iTube > -1) {
				tubes.setSelection(iTube);
			}
		} else {
			tubes.setSelection(-1);
		}
	}

	/**
	 * Same pattern for the special points of a tube.
	 */
	private void chargerPointsParticuliers(Tube selectedTube, PointParticulier selectedPoint) {
		List<PointParticulier> listPoints = selectedTube.getPp();
		if (listPoints != null) {
			pointsParticuliers.setAdapter(new MySpinnerAdapter(context, pointsParticuliers, selectedTube.getPp().toArray(new PointParticulier[0])));
		} else {
			pointsParticuliers.setAdapter(new MySpinnerAdapter(context, pointsParticuliers, new PointParticulier[0]));
		}

		if (selectedPoint != null) {
			int iPp = MetierCommun.getIndiceObjetListe(selectedTube.getPp(), selectedPoint);
			if (iPp > -1) {
				pointsParticuliers.setSelection(iPp);
			}
		} else {
			pointsParticuliers.setSelection(-1);
		}
	}

	/**
	 * The parameter only decides whether to look up directions; the lookup itself reads the
	 * field's value.
	 */
	private void chargerDirection(String axeCourant) {
		if (!GLS.estVide(axeCourant)) {
			Direction direction = PrismUtils.getDirection(champ.getValeurChamp());
			if (direction != null) {
				this.direction.setAdapter(new MySpinnerAdapter(context, this.direction, direction.getListeSens()));
				selectionnerSens(direction.getListeSens());
				if (this.direction.getSelectedItem() == null) {
					this.direction.setSelection(0);
				}
				blocDirection.setVisibility(View.VISIBLE);
			} else {
				blocDirection.setVisibility(View.GONE);
			}
		} else {
			blocDirection.setVisibility(View.GONE);
		}

	}

	/**
	 * The stored direction label is matched first, then the stored direction code; with no match
	 * the selection is set to -1.
	 */
	private void selectionnerSens(List<ValeurSens> listeSens) {
		int iSens = -1;
		if (!GLS.estVide(champ.getDirection())) {
			iSens = MetierCommun.getIndiceSens(listeSens, champ.getDirection());
		} else {
			if (champ.getSensPr() != -1) {
				iSens = MetierCommun.getIndiceSens(listeSens, champ.getSensPr());
			}
		}
		if (iSens > -1) {
			direction.setSelection(iSens);
		} else {
			direction.setSelection(-1);
		}
	}

	/**
	 * Switching on from manual input clears typed PR data, positions and track, and with
	 * razPremierPoint lets the next fix seed a new start. Once on, the toggle is hidden; when it
	 * is off, actualiserBoutonsGps shows it again.
	 */
	private void activerCheckBoxLocalisation(boolean isChecked, boolean razPremierPoint) {
		clicDemandeLocalisationEnCours = true;
		if (isChecked) {
			if (!champ.getLocalisationParGps()) {
				effacerChampsSaisisPR();
				effacerPositions();
				if (razPremierPoint) {
					premierePosition = false;
				}
			}
			checkboxLocalisationAutomatiqueGps.setVisibility(View.GONE);
		}
		champ.setLocalisationParGps(isChecked);
		miseAJourInterface();
		actualiserBoutonsGps();
		clicDemandeLocalisationEnCours = false;
		adapter.refilter();
	}

	/**
	 * Clears axis and PR inputs on screen; the field follows through the watchers. With several
	 * departments both spinners return to the first entry, otherwise to -1.
	 */
	private void initAxe() {
		axe.setText("");
		prDebut.setText("");
		prFin.setText("");
		absPrDebut.setText("");
		absPrFin.setText("");

		if ((aPlusDunDepartement())) {
			departementDebut.setSelection(0);
			departementFin.setSelection(0);
		} else {
			departementDebut.setSelection(-1);
			departementFin.setSelection(-1);
		}
	}

	/**
	 * Resets tunnel choices and positions for a new lane. A tunnel lane loses both positions;
	 * another lane restarts from the last fix when there is one. Coordinates, tunnel point and
	 * complement are cleared in both cases.
	 */
	private void effacerDonneesTunnel(Voie voie) {
		blocTunnel.setVisibility(View.GONE);
		tunnels.setSelection(0);
		tubes.setSelection(0);

		if (voie != null && voie.isTunnel()) {
			champ.setPositionDebut(null);
			champ.setPositionFin(null);
		} else {
			if (dernierePositionRecue != null) {
				champ.setPositionDebut(dernierePositionRecue);
			} else {
				champ.setPositionDebut(null);
			}
			champ.setPositionFin(null);
		}
		champ.setX(null);
		champ.setY(null);

		pointsParticuliers.setSelection(0);
		champ.setPointParticulier(-1);
		champ.setComplementLocalisation("");
		actualiserBoutonsGps();
	}

	/**
	 * Shows the rows that suit the lane. Without configured tunnels or on a non-tunnel lane: PR
	 * rows if PR search is on and the lane has PR, address rows likewise, raw coordinates only
	 * when neither applies, end rows only if an end point is allowed; a null lane counts as having
	 * both. On a tunnel lane only the tunnel pickers show, and axis and PR appear only for a
	 * chosen point.
	 */
	private void gestionAffichageReferentiel(Voie voieSelectionnee, boolean initialisationChamps) {
		if (initialisationChamps) {
			initAxe();
		}
		boolean afficherPr = gestionPr && (voieSelectionnee == null || voieSelectionnee.isPr());
		boolean afficherAdresse = gestionAdresse && (voieSelectionnee == null || voieSelectionnee.isAdresse());

		if (voieSelectionnee == null || GLS.estVide(PrismUtils.getTunnels()) || !voieSelectionnee.isTunnel()) {
			blocPrDebut.setEnabled(true);
			axe.setEnabled(true);
			blocAxe.setVisibility(View.VISIBLE);
			blocPositions.setVisibility(View.VISIBLE);

			prDebut.setEnabled(true);

			absPrDebut.setEnabled(true);

			if (afficherPr) {
				axe.setEnabled(true);
				blocPrDebut.setVisibility(View.VISIBLE);
				if (choixPointFin) {

					blocPrFin.setVisibility(View.VISIBLE);
				} else {
					blocPrFin.setVisibility(View.GONE);
				}
			} else {
				// Hidden PR rows are emptied so no PR typed earlier stays in the field.
				axe.setEnabled(false);

				prDebut.setText("");
				prFin.setText("");
				absPrDebut.setText("");
				if ((aPlusDunDepartement())) {
					departementDebut.setSelection(0);
					departementFin.setSelection(0);
				} else {
					departementDebut.setSelection(-1);
					departementFin.setSelection(-1);
				}

				absPrFin.setText("");
				blocPrDebut.setVisibility(View.GONE);
				blocPrFin.setVisibility(View.GONE);
			}

			if (afficherAdresse) {

				blocAdresseDebut.setVisibility(View.VISIBLE);

				if (choixPointFin) {

					blocAdresseFin.setVisibility(View.VISIBLE);
				} else {

					blocAdresseFin.setVisibility(View.GONE);
				}
			} else {

				adresseDebut.setText("");
				adresseFin.setText("");
				blocAdresseDebut.setVisibility(View.GONE);
				blocAdresseFin.setVisibility(View.GONE);
			}

			if (afficherPr || afficherAdresse) {
				blocCoordonneesDebut.setVisibility(View.GONE);
				blocCoordonneesFin.setVisibility(View.GONE);
			} else {
				blocCoordonneesDebut.setVisibility(View.VISIBLE);
				if (choixPointFin) {

					blocCoordonneesFin.setVisibility(View.VISIBLE);
				} else {

					blocCoordonneesFin.setVisibility(View.GONE);
				}
			}

			if (choixPointFin) {

				boutonPrFinGps.setVisibility(View.VISIBLE);
			} else {

				boutonPrFinGps.setVisibility(View.GONE);
			}
		} else {

			blocTunnel.setVisibility(View.VISIBLE);

			blocPositions.setVisibility(View.GONE);

			// pas de PR en manuel pour les voies tunnels
			axe.setEnabled(false);
			blocPrDebut.setEnabled(false);
			prDebut.setEnabled(false);
			absPrDebut.setEnabled(false);

			adresseDebut.setText("");
			adresseFin.setText("");
			blocAdresseDebut.setVisibility(View.GONE);
			blocAdresseFin.setVisibility(View.GONE);

			blocCoordonneesDebut.setVisibility(View.GONE);
			blocCoordonneesFin.setVisibility(View.GONE);

			blocPrFin.setVisibility(View.GONE);

			blocListeTunnel.setVisibility(View.VISIBLE);

			// Index 0 counts as no choice, so each tunnel level appears only once its parent holds
			// a real selection.
			if (tunnels.getSelectedItemPosition() > 0) {

				blocListeTube.setVisibility(View.VISIBLE);
			} else {

				blocListeTube.setVisibility(View.GONE);
			}

			if (tubes.getSelectedItemPosition() > 0) {
				blocListePointsParticuliers.setVisibility(View.VISIBLE);
				pointsParticuliers.setVisibility(View.VISIBLE);
			} else {

				blocListePointsParticuliers.setVisibility(View.GONE);
				pointsParticuliers.setVisibility(View.GONE);
			}

			if (champ.getPointParticulier() != -1 && pointsParticuliers.getSelectedItemPosition() > 0) {
				blocPrDebut.setVisibility(View.VISIBLE);
				blocAxe.setVisibility(View.VISIBLE);
			} else {

				axe.setText("");
				prDebut.setText("");
				prFin.setText("");
				absPrDebut.setText("");
				absPrFin.setText("");
				if ((aPlusDunDepartement())) {
					departementDebut.setSelection(0);
					departementFin.setSelection(0);
				} else {
					departementDebut.setSelection(-1);
					departementFin.setSelection(-1);
				}
				blocPrDebut.setVisibility(View.GONE);
				blocAxe.setVisibility(View.GONE);
			}

		}
	}

	private boolean aPlusDunDepartement() {
		return MetierCommun.aPlusDunElement(champ.getDepartements());
	}

	/**
	 * Clears the inputs and the matching field values; -1 stands for no PR or offset throughout
	 * this class.
	 */
	private void effacerChampsSaisisPR() {
		axe.setText("");
		prDebut.setText("");
		prFin.setText("");
		absPrDebut.setText("");
		adresseDebut.setText("");
		adresseFin.setText("");
		absPrFin.setText("");

		champ.setAxe("");

		champ.setPositionDebut(null);
		champ.setDeptDebut(null);
		champ.setDeptFin(null);
		champ.setPositionFin(null);
		champ.setPrDebut(-1);
		champ.setAbsPrDebut(-1);
		champ.setAbsPrFin(-1);
		champ.setPrFin(-1);
	}

	/**
	 * Copies the field into the widgets. A PR or offset of -1 and null addresses show as empty; an
	 * empty department selects the first entry or -1. Callers in this class raise the guard first,
	 * so the resulting text events don't clear positions.
	 */
	private void miseAJourInterface() {
		if (champ.getAxe() != null) {
			axe.setText(champ.getAxe());
		}

		if (!GLS.estVide(champ.getComplementLocalisation())) {
			ligneComplement.setVisibility(View.VISIBLE);
			complement.setText(champ.getComplementLocalisation());
		} else {
			ligneComplement.setVisibility(View.GONE);
		}
		if (champ.getPrDebut() != -1) {
			// setText also runs onTextChanged, which writes the same value back to the field.
			prDebut.setText("" + champ.getPrDebut());
		} else {
			prDebut.setText("");
		}

		if (!GLS.estVide(champ.getDeptDebut())) {
			departementDebut.setSelection(MetierCommun.getIndiceObjetListe(champ.getDepartements(), champ.getDeptDebut()));
		} else {
			if ((aPlusDunDepartement())) {
				departementDebut.setSelection(0);
			} else {

				departementDebut.setSelection(-1);
			}
		}

		if (!GLS.estVide(champ.getDeptFin())) {
			departementFin.setSelection(MetierCommun.getIndiceObjetListe(champ.getDepartements(), champ.getDeptFin()));
		} else {
			if ((aPlusDunDepartement())) {
				departementFin.setSelection(0);
			} else {

				departementFin.setSelection(-1);
			}
		}

		// A point field never keeps an end position.
		if (!choixPointFin) {
			champ.setPositionFin(null);
		} else {
			if (champ.getPrFin() != -1) {
				prFin.setText("" + champ.getPrFin());
			} else {
				prFin.setText("");
			}
		}

		if (champ.getAbsPrDebut() != -1) {
			absPrDebut.setText("" + champ.getAbsPrDebut());
		} else {
			absPrDebut.setText("");
		}

		if (champ.getAdresseDebut() != null) {
			adresseDebut.setText(champ.getAdresseDebut());
		} else {
			adresseDebut.setText("");
		}

		if (champ.getAdresseFin() != null) {
			adresseFin.setText(champ.getAdresseFin());
		} else {
			adresseFin.setText("");
		}

		if (champ.getAbsPrFin() != -1) {
			absPrFin.setText("" + champ.getAbsPrFin());
		} else {
			absPrFin.setText("");
		}

		if (champ.getPositionDebut() != null) {
			coordonneesDebut.setText(champ.getPositionDebut().getX() + ";" + champ.getPositionDebut().getY());
		} else {
			coordonneesDebut.setText("");
		}

		if (champ.getPositionFin() != null) {
			coordonneesFin.setText(champ.getPositionFin().getX() + ";" + champ.getPositionFin().getY());
		} else {
			coordonneesFin.setText("");
		}

		accrochage.setChecked(champ.isAccrochage());
		trafic.setText(champ.getTrafic());
		categorie.setText(champ.getCategorie());

	}

	/**
	 * The toggle is only offered while the field is in manual mode.
	 */
	private void afficherCheckBoxLocalisationGPS() {
		if (champ.getLocalisationParGps()) {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.GONE);
		} else {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drops the track and the field's coordinates, but only when a track exists.
	 */
	private void effacerPositions() {
		if (positions != null) {
			positions.clear();
			positions = null;
			champ.setX(null);
			champ.setY(null);
		}
	}

	private void setActionsBoutons() {

		boutonPrDebutGps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fix counts as missing only in GPS mode outside demo mode. With
				// AGE_MAX_POSITION_GPS at 3000, a fix 3500 ms old is refused and one 2000 ms old
				// is used.
				boolean positionInvalide = champ.getLocalisationParGps() && !ConfigurationControleurFactory.getInstance().isDemoGpsMode() && (System.currentTimeMillis() - dateDernierePosition) >= AGE_MAX_POSITION_GPS;
				if (positionInvalide) {
					afficherDialogPasDeGps();
				} else {
					// The start becomes the last fix and the track restarts from it.
					champ.setPositionDebut(dernierePositionRecue);
					clicDemandeLocalisationEnCours = true;

					positions = null;
					positions = new ArrayList<Position>();
					positions.add(dernierePositionRecue);

					// When PrismUtils.isCartoEnable is false, all PR data is cleared, GPS mode is
					// forced and the coordinates are the only location kept; otherwise a lookup
					// fills PR and axis.
					if (!PrismUtils.isCartoEnable()) {
						champ.setDeptDebut(null);
						champ.setAxe("");
						champ.setPrDebut(-1);
						champ.setAbsPrDebut(-1);
						champ.setPositionFin(null);
						champ.setDeptFin(null);
						champ.setPrFin(-1);
						champ.setAbsPrFin(-1);

						axe.setText("");

						if ((aPlusDunDepartement())) {
							departementDebut.setSelection(0);

							departementFin.setSelection(0);
						} else {
							departementDebut.setSelection(-1);

							departementFin.setSelection(-1);
						}

						prDebut.setText("");
						absPrDebut.setText("");
						prFin.setText("");
						absPrFin.setText("");

						checkboxLocalisationAutomatiqueGps.setChecked(true);
						champ.setLocalisationParGps(true);
						definirLineaireDepuisDebutEtFin();
						adapter.refilter();
						// No lookup runs on this path, so the guard is lowered here.
						clicDemandeLocalisationEnCours = false;
					} else {
						demandeLocalisationPr(false, false);
					}
				}
			}
		});

		boutonPrDebutGps.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Unlike the short click, the age check applies even outside GPS mode, and the
				// lookup searches the nearest PRs, which may offer a choice.
				boolean positionInvalide = !ConfigurationControleurFactory.getInstance().isDemoGpsMode() && (System.currentTimeMillis() - dateDernierePosition) >= AGE_MAX_POSITION_GPS;
				if (positionInvalide) {
					afficherDialogPasDeGps();
				} else {
					clicDemandeLocalisationEnCours = true;
					// A new fix replaces an existing start only if it lies less than 100 m from it,
					// as computed by AndroidUtils.distance2. A given captureGps always takes
					// priority.
					if (captureGps == null) {
						if (champ.getPositionDebut() != null && dernierePositionRecue != null) {
							double distance = AndroidUtils.distance2(champ.getPositionDebut(), dernierePositionRecue);
							if (distance < 100) {
								champ.setPositionDebut(dernierePositionRecue);
							}
						} else {
							champ.setPositionDebut(dernierePositionRecue);
						}
					} else {
						champ.setPositionDebut(captureGps);
					}

					demandeLocalisationPr(false, true);
				}
				// Runs whether or not a lookup started, so the buttons show the current start at
				// once.
				actualiserBoutonsGps();
				return true;
			}
		});

		boutonPrFinGps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refused in remote positioning mode, as reported by CreerEvenementActivity.
				if (estPositionnementDeporte()) {
					AfficheMessage.affiche(context, boutonPrFinGps, context.getString(R.string.choixPrFinImpossibleEnModeDeporte));
				} else {
					boolean positionInvalide = champ.getLocalisationParGps() && !ConfigurationControleurFactory.getInstance().isDemoGpsMode() && (System.currentTimeMillis() - dateDernierePosition) >= AGE_MAX_POSITION_GPS;
					if (positionInvalide) {
						afficherDialogPasDeGps();
					} else {
						champ.setPositionFin(dernierePositionRecue);
						clicDemandeLocalisationEnCours = true;
						if (!PrismUtils.isCartoEnable()) {
							champ.setDeptFin(null);
							champ.setPrFin(-1);
							champ.setAbsPrFin(-1);
							if ((aPlusDunDepartement())) {
								departementFin.setSelection(0);
							} else {
								departementFin.setSelection(-1);
							}
							prFin.setText("");
							absPrFin.setText("");
							champ.setLocalisationParGps(true);

							// s'il n'y a pas encore de début de localisation
							// on positionne le début là où on est.
							if (champ.getPositionDebut() == null) {
								champ.setPositionDebut(dernierePositionRecue);

								champ.setDeptDebut(null);
								champ.setAxe("");
								champ.setPrDebut(-1);
								champ.setAbsPrDebut(-1);
								if ((aPlusDunDepartement())) {
									departementDebut.setSelection(0);
								} else {
									departementDebut.setSelection(-1);
								}
								// Without a start, the track starts at this fix as well.
								positions = null;
								positions = new ArrayList<Position>();
								positions.add(dernierePositionRecue);

							}
							definirLineaireDepuisDebutEtFin();
							adapter.refilter();
							clicDemandeLocalisationEnCours = false;
						} else {
							demandeLocalisationPr(true, false);
						}
					}
				}
			}
		});

		boutonPrFinGps.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// In demo GPS mode the long click opens the mock position chooser instead of
				// setting the end point.
				if (ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
					PrismMockProvider.getInstance().afficherChoixPosition(context);
				} else {
					if (estPositionnementDeporte()) {
						AfficheMessage.affiche(context, boutonPrFinGps, context.getString(R.string.choixPrFinImpossibleEnModeDeporte));
					} else {
						// Here the age check applies in every mode.
						boolean positionInvalide = ((System.currentTimeMillis() - dateDernierePosition) >= AGE_MAX_POSITION_GPS);
						if (positionInvalide) {
							afficherDialogPasDeGps();
						} else {
							clicDemandeLocalisationEnCours = true;
							champ.setPositionFin(dernierePositionRecue);
							demandeLocalisationPr(true, true);
						}
					}
				}
				actualiserBoutonsGps();
				return true;
			}
		});

		sensPr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				modificationSensPr(isChecked);
			}
		});
	}

	/**
	 * Keeps start and end ordered along the chosen direction when an end PR exists. For example
	 * start PR 12, end PR 8 with the toggle checked: 12 > 8, so they are swapped to 8 then 12.
	 * Equal PRs compare offsets, and different departments are always swapped. The direction code
	 * is then set to 1 or 0 whether or not a swap happened.
	 */
	private void modificationSensPr(boolean isChecked) {
		// Skipped during programmatic changes, so the swap's own updates, which move the toggle
		// through checkTogglePosition, don't swap again.
		if (!clicDemandeLocalisationEnCours && champ.getPrFin() != -1) {

			clicDemandeLocalisationEnCours = true;
			if (MetierCommun.aPlusDunElement(champ.getDepartements()) && champ.getDeptDebut() != null && !champ.getDeptDebut().equals(champ.getDeptFin())) {
				inverserPrDebutFin();
			} else if (champ.getPrDebut() < champ.getPrFin()) {
				if (!isChecked) {
					inverserPrDebutFin();
				}
			} else if (champ.getPrDebut() > champ.getPrFin()) {
				if (isChecked) {
					inverserPrDebutFin();
				}
			} else if (champ.getAbsPrDebut() != champ.getAbsPrFin()) {
				if (champ.getAbsPrDebut() < champ.getAbsPrFin()) {
					if (!isChecked) {
						inverserPrDebutFin();
					}
				} else {
					if (isChecked) {
						inverserPrDebutFin();
					}
				}
			}
			clicDemandeLocalisationEnCours = false;
		}

		if (isChecked) {
			champ.setSensPr(1);
		} else {
			champ.setSensPr(0);
		}
	}

	/**
	 * Swaps department, PR and offset between start and end, then redraws; the positions are not
	 * swapped.
	 */
	private void inverserPrDebutFin() {
		int prDebut = champ.getPrDebut();
		int absPrDebut = champ.getAbsPrDebut();
		String deptDebut = champ.getDeptDebut();
		champ.setDeptDebut(champ.getDeptFin());
		champ.setPrDebut(champ.getPrFin());
		champ.setAbsPrDebut(champ.getAbsPrFin());
		champ.setDeptFin(deptDebut);
		champ.setPrFin(prDebut);
		champ.setAbsPrFin(absPrDebut);
		miseAJourInterface();
		adapter.refilter();
	}

	/**
	 * Runs on a worker thread with the start or end position. With the map tab enabled the lookup
	 * is local on the field's lane: nearest-PR search returns the first match and, for several,
	 * also posts a chooser to the UI thread; otherwise a GPS field is located from its position
	 * and a manual one from its typed PR. Without the map tab, HttpCommunication sends the
	 * position and lane label to the server.
	 */
	private RetourLocalisationPr localiserEvenement(boolean prfin, boolean recherchePrPlusProche) throws Exception {
		Position position;
		if (prfin) {
			position = champ.getPositionFin();
		} else {
			position = champ.getPositionDebut();
		}

		if (ConfigurationControleurFactory.getInstance().isDisplayMapTab()) {
			int iVoie = MetierCommun.getIndiceObjetListe(champ.getVoies(), champ.getVoie());

			// A lane label missing from the lane list throws; the caller shows it as a generic
			// localisation error.
			if (iVoie == -1) {
				throw new Exception("LA VOIE N'EXISTE PAS " + champ.getVoie());
			} else {

				if (recherchePrPlusProche) {
					final List<RetourLocalisationPr> localisations = MetierLocalisation.getPrsAtClic(position, champ.getVoies().get(iVoie), MetierLocalisation.getDistanceMaxRecherche(champ));
					if (localisations != null) {
						if (!localisations.isEmpty()) {
							// Finding PRs near the point puts the field in GPS mode.
							champ.setLocalisationParGps(true);
							if (localisations.size() > 1) {
								context.runOnUiThread(new Runnable() {
									public void run() {
										afficherChoixLocalisation(localisations, prfin);
									}
								});
							}
							return localisations.get(0);
						} else {
							RetourLocalisationPr retour = new HttpCommunication().new RetourLocalisationPr();
							retour.retour = "erreur";
							return retour;
						}
					} else {
						RetourLocalisationPr retour = new HttpCommunication().new RetourLocalisationPr();
						retour.retour = "erreur";
						return retour;
					}
				} else {
					if (champ.getLocalisationParGps()) {
						return MetierLocalisation.getPrAtClic(position, champ.getVoies().get(iVoie), MetierLocalisation.getDistanceMaxRecherche(champ));
					} else {
						return MetierLocalisation.getPositionAtPr(MetierLocalisation.localisationPR(champ.getVoies().get(iVoie), champ.getValeurChamp()));
					}
				}
			}
		} else {
			return new HttpCommunication().localisationPr(position.getX(), position.getY(), champ.getVoie());
		}
	}

	/**
	 * Shows the waiting dialog, runs localiserEvenement off the UI thread, then applies the reply
	 * or shows the error on the UI thread. Every caller raises clicDemandeLocalisationEnCours
	 * beforehand, and both UI paths lower it in finally, so the guard spans the whole round trip.
	 */
	private void demandeLocalisationPr(final boolean prfin, final boolean recherchePrPlusProche) {
		localisationPrAnnulee = false;
		afficherDialogAttenteLocalisationPr();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {

					final RetourLocalisationPr localisation = localiserEvenement(prfin, recherchePrPlusProche);

					context.runOnUiThread(new Runnable() {
						public void run() {
							try {
								traiterRetourLocalisationPr(localisation, prfin);
							} catch (Exception e) {
								Log.e(LOGCAT_TAG, "erreur traitement retour localisation", e);
								afficherDialogErreurLocalisationGps(e);
							} finally {
								clicDemandeLocalisationEnCours = false;
							}
						}
					});
				} catch (final Exception err) {
					Log.e(LOGCAT_TAG, "Erreur : ", err);
					context.runOnUiThread(new Runnable() {
						public void run() {
							try {

								// The activity may already be gone; dismissing then throws
								// IllegalArgumentException, caught below.
								if (dialogAttenteLocalisationPr != null) {
									dialogAttenteLocalisationPr.dismiss();
								}

								dialogAttenteLocalisationPr = null;
							} catch (IllegalArgumentException iae) {
								// cas ou l'activité a été quité alors qu'une localisation était en cours
								Log.e(LOGCAT_TAG, "erreur traitement retour localisation", iae);
							} finally {
								clicDemandeLocalisationEnCours = false;
							}
							afficherDialogErreurLocalisationGps(err);
						}
					});

				}
			}

		});
		t.start();
	}

	/**
	 * Lists each candidate by its display label and applies the pick like a lookup reply. The
	 * dialog cannot be cancelled, and the first candidate is applied just after it opens, so a
	 * pick overrides that first result.
	 */
	private void afficherChoixLocalisation(final List<RetourLocalisationPr> retours, final boolean prfin) {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
		alt_bld.setTitle(R.string.choixlocalisation);

		String[] libelles = new String[retours.size()];
		for (int i = 0; i < retours.size(); i++) {
			libelles[i] = retours.get(i).getAffichageLocalisation();
		}
		alt_bld.setItems(libelles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				final RetourLocalisationPr r = retours.get(item);

				context.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// The guard stops the widget updates from clearing positions.
							clicDemandeLocalisationEnCours = true;
							traiterRetourLocalisationPr(r, prfin);

						} catch (Exception e) {
							Log.e(LOGCAT_TAG, "erreur traitement retour localisation", e);
							afficherDialogErreurLocalisationGps(e);
						} finally {
							clicDemandeLocalisationEnCours = false;
						}
					}
				});

			}
		});
		alt_bld.setCancelable(false);
		PrismUtils.afficherDialog(context, alt_bld, 250, 25);
	}

	/**
	 * Moves the start or end to (x, y) on a copy, keeping the other data of an existing Position;
	 * the start is often the very object held in dernierePositionRecue, which the copy leaves
	 * untouched. The field's coordinates are then rebuilt.
	 */
	private void changePosition(float x, float y, boolean pointFin) {
		Position position;

		if (pointFin) {
			if (champ.getPositionFin() != null) {
				position = DeepCopy.copy(champ.getPositionFin());
			} else {
				position = new Position();
			}
			position.setX(x);
			position.setY(y);
			champ.setPositionFin(position);
		} else {
			if (champ.getPositionDebut() != null) {
				position = DeepCopy.copy(champ.getPositionDebut());
			} else {
				position = new Position();
			}
			position.setX(x);
			position.setY(y);
			champ.setPositionDebut(position);
		}
		definirLineaireDepuisDebutEtFin();
	}

	/**
	 * Applies a lookup reply on the UI thread unless the user cancelled. An end lookup in GPS mode
	 * fills or clears the end PR; any other fills or clears the start PR and writes commune, axis,
	 * complement, characteristics and, for manual input, the returned positions. A reply of
	 * LayerUtil.getAucunPr clears the matching PR and department; a reply other than 'ok' shows
	 * the generic error.
	 */
	private void traiterRetourLocalisationPr(RetourLocalisationPr retour, boolean prfin) {
		if (dialogAttenteLocalisationPr != null) {
			dialogAttenteLocalisationPr.dismiss();
		}

		dialogAttenteLocalisationPr = null;
		if (!localisationPrAnnulee) {
			if ("ok".equals(retour.retour)) {

				if (prfin && champ.getLocalisationParGps()) {
					if (!retour.pr.equals(LayerUtil.getAucunPr())) {
						prFin.setText(retour.pr);
						absPrFin.setText(retour.abscissepr);
						// Integer.parseInt throws on non-numeric text; each caller catches the
						// exception and reports it.
						champ.setPrFin(Integer.parseInt(retour.pr));
						champ.setAbsPrFin(Integer.parseInt(retour.abscissepr));
						if (MetierCommun.aPlusDunElement(champ.getDepartements())) {
							departementFin.setSelection(MetierCommun.getIndiceObjetListe(champ.getDepartements(), retour.departementpr));
							champ.setDeptFin(retour.departementpr);
						} else {
							champ.setDeptFin(null);
						}

						// With accrochage on, the end position moves to the coordinates returned
						// in the reply.
						if (champ.isAccrochage() && !GLS.estVide(retour.x)) {
							changePosition((float) GLS.getDouble(retour.x), (float) GLS.getDouble(retour.y), true);
						}

					} else {
						prFin.setText("");
						absPrFin.setText("");
						champ.setPrFin(-1);
						champ.setAbsPrFin(-1);
						if ((aPlusDunDepartement())) {
							departementFin.setSelection(0);
						} else {
							departementFin.setSelection(-1);
						}
						champ.setDeptFin(null);
					}
				} else {
					// A point field keeps no end PR.
					boolean ponctuel = MetierCommun.estPonctuel(champ.getValeurChamp());
					if (!retour.pr.equals(LayerUtil.getAucunPr())) {
						prDebut.setText(retour.pr);
						absPrDebut.setText(retour.abscissepr);
						champ.setPrDebut(Integer.parseInt(retour.pr));
						champ.setAbsPrDebut(Integer.parseInt(retour.abscissepr));

						if ((aPlusDunDepartement())) {
							departementDebut.setSelection(MetierCommun.getIndiceObjetListe(champ.getDepartements(), retour.departementpr));
							champ.setDeptDebut(retour.departementpr);
						} else {
							champ.setDeptDebut(null);
						}
					} else {
						prDebut.setText("");
						absPrDebut.setText("");
						champ.setPrDebut(-1);
						champ.setAbsPrDebut(-1);
						if ((aPlusDunDepartement())) {
							departementDebut.setSelection(0);

						} else {
							departementDebut.setSelection(-1);
						}
						champ.setDeptDebut(null);
					}

					champ.setCommune(retour.commune);

					// A point field, or an axis different from the stored one, invalidates the end
					// PR, which belonged to the old axis.
					if (ponctuel || !GLS.egal(champ.getAxe(), retour.axe)) {
						prFin.setText("");
						absPrFin.setText("");
						champ.setPrFin(-1);
						champ.setAbsPrFin(-1);
						if ((aPlusDunDepartement())) {
							departementFin.setSelection(0);

						} else {
							departementFin.setSelection(-1);
						}
						champ.setDeptFin(null);
					}

					champ.setAxe(retour.axe);
					champ.setComplementLocalisation(retour.complement);
					if (!GLS.estVide(retour.complement)) {
						ligneComplement.setVisibility(View.VISIBLE);
						complement.setText(retour.complement);
					} else {
						ligneComplement.setVisibility(View.GONE);
						complement.setText("");
					}
					axe.setText(retour.axe);

					if (!GLS.estVide(champ.getCaracteristiques())) {
						PrismUtils.remplirCaracteristiques(champ.getValeurChamp());
					} else {
						champ.getValeurChamp().setTrafic("");
						champ.getValeurChamp().setCategorie("");
					}
					categorie.setText(champ.getCategorie());
					trafic.setText(champ.getTrafic());

					// For manual input the reply supplies the start, possibly the end with its PR,
					// and the full coordinate arrays. In GPS mode the fixes stay unless accrochage
					// is on.
					if (!GLS.estVide(retour.x)) {
						if (!champ.getLocalisationParGps()) {

							changePosition((float) GLS.getDouble(retour.x), (float) GLS.getDouble(retour.y), false);
							if (!GLS.estVide(retour.xfin)) {
								changePosition((float) GLS.getDouble(retour.xfin), (float) GLS.getDouble(retour.yfin), true);
								prFin.setText(retour.prfin);
								absPrFin.setText(retour.abscisseprfin);

								champ.setPrFin(Integer.parseInt(retour.prfin));
								champ.setAbsPrFin(Integer.parseInt(retour.abscisseprfin));
								if (MetierCommun.aPlusDunElement(champ.getDepartements())) {
									departementFin.setSelection(MetierCommun.getIndiceObjetListe(champ.getDepartements(), retour.departementprfin));
									champ.setDeptFin(retour.departementprfin);
								} else {
									champ.setDeptFin(null);
								}
								champ.setX(retour.coorodonnees[0]);
								champ.setY(retour.coorodonnees[1]);
							}
						} else {

							if (champ.isAccrochage() && !GLS.estVide(retour.x)) {
								changePosition((float) GLS.getDouble(retour.x), (float) GLS.getDouble(retour.y), false);
							}
						}
					}

				}

				afficherCheckBoxLocalisationGPS();
				actualiserBoutonsGps();

				definirLineaireDepuisDebutEtFin();
				chargerDirection(champ.getAxe());
				adapter.refilter();
				// Optional warning when a lookup leaves no start PR; shown only once the first fix
				// has seeded the start, and not during verifierValiditeLocalisation.
				if (ConfigurationControleurFactory.getInstance().estVerificationLocalisationSansPR()) {
					if (champ.getValeurChamp().getPrDebut() == -1) {
						String message = context.getText(R.string.positionsanspr).toString();
						AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
						builder1.setMessage(message);
						builder1.setTitle(R.string.warning);
						builder1.setIcon(android.R.drawable.ic_dialog_alert);
						builder1.setNeutralButton(context.getText(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {

							}
						});

						if (premierePosition && !verificationSauvegarde) {
							PrismUtils.afficherDialog(context, builder1);
						}
					}
				}
			} else {
				afficherDialogErreurLocalisationGps(null);
			}
		}
	}

	/**
	 * Unknown axis has its own message; PR, road-limit and PR/PK distance errors carry their own
	 * text; any other exception, or null, gets the generic message.
	 */
	private String getMessageErreurLocalisation(Exception e) {
		String message;
		if (e != null) {
			if (e instanceof ErreurAxeInconnu) {
				message = context.getString(R.string.erreurlocalisationpraxeinconnu);
			} else if (e instanceof ErreurPR) {
				message = e.getMessage();
			} else if (e instanceof ErreurLimiteRoute) {
				message = e.getMessage();
			} else if (e instanceof LocalisationErreurDistancePrpk) {
				message = e.getMessage();
			} else {
				message = context.getString(R.string.erreurlocalisationpr);
			}
		} else {
			message = context.getString(R.string.erreurlocalisationpr);
		}
		return message;
	}

	/**
	 * Writes the track to the field only when it has at least two points; a null point leaves 0 at
	 * its index.
	 */
	public void sauvegarderChampXY() {
		float[] x = null;
		float[] y = null;
		if (positions != null && positions.size() > 1) {
			x = new float[positions.size()];
			y = new float[positions.size()];

			Position pos;

			for (int i = 0; i < positions.size(); i++) {
				pos = positions.get(i);
				if (pos != null) {
					x[i] = pos.getX();
					y[i] = pos.getY();
				}
			}

			champ.setX(x);
			champ.setY(y);
		}

	}

	/**
	 * Rebuilds the track from stored coordinates only when there are more than two, appending to
	 * any existing track; Y must be at least as long as X.
	 */
	public void restituerChampPosition() {
		if (champ != null && champ.getX() != null && champ.getX().length > 2) {
			if (positions == null) {
				positions = new ArrayList<Position>();
			}
			Position position;
			for (int i = 0; i < champ.getX().length; i++) {
				position = new Position();
				position.setX(champ.getX()[i]);
				position.setY(champ.getY()[i]);
				positions.add(position);

			}
		}
	}

	/**
	 * Derives the field's coordinate arrays. With an end point allowed and set: the whole track if
	 * it has two points or more, else start then end, with the end used twice when there is no
	 * start. Otherwise only the start, and the end is dropped; with no start both arrays become
	 * null. For example a track of 5 fixes gives 5 coordinates, no track with start and end gives
	 * 2.
	 */
	private void definirLineaireDepuisDebutEtFin() {
		float[] x = null;
		float[] y = null;
		if (champ.getPositionFin() != null && choixPointFin) {
			if (positions != null && positions.size() >= 2) {
				x = new float[positions.size()];
				y = new float[positions.size()];
				for (int i = 0; i < positions.size(); i++) {
					Position position2 = positions.get(i);
					x[i] = position2.getX();
					y[i] = position2.getY();
				}
			} else {
				x = new float[2];
				y = new float[2];
				if (champ.getPositionDebut() != null) {
					x[0] = champ.getPositionDebut().getX();
					y[0] = champ.getPositionDebut().getY();
				} else {
					x[0] = champ.getPositionFin().getX();
					y[0] = champ.getPositionFin().getY();
				}
				x[1] = champ.getPositionFin().getX();
				y[1] = champ.getPositionFin().getY();
			}
		} else {
			if (champ.getPositionDebut() != null) {
				x = new float[1];
				y = new float[1];
				x[0] = champ.getPositionDebut().getX();
				y[0] = champ.getPositionDebut().getY();
				champ.setPositionFin(null);
			}
		}

		champ.setX(x);
		champ.setY(y);

		if (champ.getPositionDebut() != null) {
			coordonneesDebut.setText(champ.getPositionDebut().getX() + ";" + champ.getPositionDebut().getY());
		} else {
			coordonneesDebut.setText("");
		}

		if (champ.getPositionFin() != null) {
			coordonneesFin.setText(champ.getPositionFin().getX() + ";" + champ.getPositionFin().getY());
		} else {
			coordonneesFin.setText("");
		}

	}

	/**
	 * Colours the GPS buttons and sets the hints. Without a start, the start button turns red with
	 * waiting-for-GPS hints when PR search is off, or shows manual hints when it is on; with a
	 * start it turns green. Also hides the GPS toggle once it is on with a start, shows it again
	 * in manual mode, and syncs the direction toggle: code 0 unchecks it, any other checks it.
	 */
	private void actualiserBoutonsGps() {
		if (champ.getPositionDebut() == null) {
			boutonPrDebutGps.setImageResource(R.drawable.position_debut_undefined);
			if (!gestionPr) {
				boutonPrDebutGps.setBackgroundResource(R.drawable.key_red);
				axe.setHint(R.string.localisationhintattentegps);
				prDebut.setHint(R.string.localisationhintattentegps);
				adresseDebut.setHint(R.string.localisationhintattentegps);
				prDebut.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				axe.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				adresseDebut.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
			} else {
				boutonPrDebutGps.setBackgroundResource(R.drawable.key);
				axe.setHint(R.string.localisationhintmanuel);
				prDebut.setHint(R.string.localisationhintmanuel);
				adresseDebut.setHint(R.string.localisationhintfacultatif);
				prDebut.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				axe.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				adresseDebut.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			}
		} else {
			boutonPrDebutGps.setImageResource(R.drawable.position_debut_set);
			boutonPrDebutGps.setBackgroundResource(R.drawable.key_green);
			// With PR search off, a start PR without axis, or an axis without PR, keeps the
			// manual-input hints.
			if (!gestionPr && ((champ.getPrDebut() > -1 && (champ.getAxe() == null || champ.getAxe().isEmpty()))
					|| (champ.getPrDebut() == -1 && (champ.getAxe() != null && !champ.getAxe().isEmpty())))) {
				axe.setHint(R.string.localisationhintmanuel);
				prDebut.setHint(R.string.localisationhintmanuel);
				adresseDebut.setHint(R.string.localisationhintfacultatif);
				prDebut.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				axe.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				adresseDebut.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			} else {
				axe.setHint(R.string.localisationhintauto);
				prDebut.setHint(R.string.localisationhintauto);
				adresseDebut.setHint(R.string.localisationhintauto);
				prDebut.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
				axe.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
				adresseDebut.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			}
		}

		if (champ.getPositionFin() == null) {
			boutonPrFinGps.setImageResource(R.drawable.position_fin_undefined);
			boutonPrFinGps.setBackgroundResource(R.drawable.key);

			if (champ.getPositionDebut() != null || gestionPr) {
				prFin.setHint(R.string.localisationhintfacultatif);
				adresseFin.setHint(R.string.localisationhintfacultatif);
				prFin.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
				adresseFin.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			} else {
				prFin.setHint(R.string.localisationhintattentegps);
				adresseFin.setHint(R.string.localisationhintattentegps);
				prFin.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
				adresseFin.setHintTextColor(context.getResources().getColor(R.color.rouge_clair));
			}
		} else {
			boutonPrFinGps.setImageResource(R.drawable.position_fin_set);
			boutonPrFinGps.setBackgroundResource(R.drawable.key_green);
			prFin.setHint(R.string.localisationhintauto);
			adresseFin.setHint(R.string.localisationhintauto);
			prFin.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
			adresseFin.setHintTextColor(context.getResources().getColor(R.color.gris_clair));
		}

		if (checkboxLocalisationAutomatiqueGps.isChecked() && champ.getPositionDebut() != null && checkboxLocalisationAutomatiqueGps.getVisibility() == View.VISIBLE) {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.GONE);
		} else if (!checkboxLocalisationAutomatiqueGps.isChecked() && checkboxLocalisationAutomatiqueGps.getVisibility() != View.VISIBLE && !champ.getLocalisationParGps()) {
			checkboxLocalisationAutomatiqueGps.setVisibility(View.VISIBLE);
		}

		// sensPr
		if (sensPr != null) {
			if (champ.getSensPr() == 0) {
				if (sensPr.isChecked()) {

					sensPr.setChecked(false);
				}
			} else {
				if (!sensPr.isChecked()) {

					sensPr.setChecked(true);
				}
			}
		}
	}

	/**
	 * A lane with PR can be entered by hand; read by desactiverGpsAuto.
	 */
	private boolean estVoieSaisissableSansGps() {
		Voie voieSelectionnee = (Voie) voies.getSelectedItem();
		return voieSelectionnee != null && voieSelectionnee.isPr();
	}

	/**
	 * Runs after a user edit of axis or PR. On a PR lane manual input takes over: GPS mode off,
	 * track cleared, departments editable. On any other lane GPS mode stays on and departments
	 * stay locked.
	 */
	private void desactiverGpsAuto() {
		if (estVoieSaisissableSansGps()) {

			checkboxLocalisationAutomatiqueGps.setVisibility(View.VISIBLE);
			checkboxLocalisationAutomatiqueGps.setChecked(false);
			champ.setLocalisationParGps(false);
			effacerPositions();
			actualiserBoutonsGps();
			repositionnerCurseurTexte();
			activerSaisieDepartement(true);
		} else {

			activerSaisieDepartement(false);
			champ.setLocalisationParGps(true);
		}
	}

	private void activerSaisieDepartement(boolean activer) {
		departementDebut.setEnabled(activer);
		departementFin.setEnabled(activer);
	}

	private void repositionnerCurseurTexte() {
		repositionnerCurseurTexte(axe);
		repositionnerCurseurTexte(prDebut);
		repositionnerCurseurTexte(absPrDebut);
		repositionnerCurseurTexte(prFin);
		repositionnerCurseurTexte(absPrFin);
	}

	/**
	 * Places the cursor after the text.
	 */
	private void repositionnerCurseurTexte(EditText edittext) {
		if (edittext.getText() != null) {
			edittext.setSelection(edittext.getText().length());
		}
	}

	/**
	 * onTextChanged keeps the field in step with every edit, programmatic or not; afterTextChanged
	 * runs the reset only for user edits, that is, while the guard is down.
	 */
	private void setActionsChangementTexte() {

		axe.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence champTexte, int start, int before, int count) {
				// An empty axis is stored as null.
				if (champTexte.length() > 0) {
					champ.setAxe(champTexte.toString());
					if (champTexte.length() > 1 && (champTexte.charAt(0) == 'd' || champTexte.charAt(0) == 'a' || champTexte.charAt(0) == 'n')) {
						Character.isDigit(champTexte.charAt(1));
					}
				} else {
					champ.setAxe(null);
				}
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionDebut(null);
					champ.setPositionFin(null);
					desactiverGpsAuto();
				}
			}
		});

		prDebut.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence champTexte, int start, int before, int count) {
				// Unparseable text stores -1. A PR typed without offset gets offset 0, e.g. '12'
				// gives PR 12 and offset 0; clearing the PR clears the offset too.
				if (champTexte.length() > 0) {
					try {
						champ.setPrDebut(Integer.parseInt(champTexte.toString()));
					} catch (Exception e) {
						champ.setPrDebut(-1);
					}
					if (champ.getPrDebut() != -1 && champ.getAbsPrDebut() == -1) {
						champ.setAbsPrDebut(0);
					}
				} else {

					champ.setPrDebut(-1);
					champ.setAbsPrDebut(-1);
				}
				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A user edit of the start invalidates the GPS start position.
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionDebut(null);
					desactiverGpsAuto();
				}
			}
		});

		absPrDebut.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence champTexte, int start, int before, int count) {
				if (champTexte.length() > 0) {
					try {
						champ.setAbsPrDebut(Integer.parseInt(champTexte.toString()));
					} catch (Exception e) {
						champ.setAbsPrDebut(-1);
					}
				} else {

					champ.setAbsPrDebut(-1);
				}

				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionDebut(null);
					desactiverGpsAuto();
				}
			}
		});

		prFin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence champTexte, int start, int before, int count) {
				if (champTexte.length() > 0) {
					try {
						champ.setPrFin(Integer.parseInt(champTexte.toString()));
					} catch (Exception e) {
						champ.setPrFin(-1);
					}
					if (champ.getPrFin() != -1 && champ.getAbsPrFin() == -1) {
						champ.setAbsPrFin(0);
					}

				} else {

					champ.setPrFin(-1);
					champ.setAbsPrFin(-1);
				}
				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A user edit of the end invalidates the GPS end position.
				if (!clicDemandeLocalisationEnCours) {

					champ.setPositionFin(null);
					desactiverGpsAuto();
				}
			}
		});

		absPrFin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence champTexte, int start, int before, int count) {
				if (champTexte.length() > 0) {
					try {
						champ.setAbsPrFin(Integer.parseInt(champTexte.toString()));
					} catch (Exception e) {
						champ.setAbsPrFin(-1);
					}
				} else {

					champ.setAbsPrFin(-1);
				}
				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!clicDemandeLocalisationEnCours) {
					champ.setPositionFin(null);
					desactiverGpsAuto();
				}
			}

		});

		// Address edits update the field and the direction toggle but leave positions and GPS mode
		// as they are.
		adresseDebut.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence champTexte, int start, int before, int count) {
				if (champTexte.length() > 0) {
					champ.setAdresseDebut(champTexte.toString());
				} else {
					champ.setAdresseDebut("");
				}
				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		adresseFin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence champTexte, int start, int before, int count) {
				if (champTexte.length() > 0) {
					champ.setAdresseFin(champTexte.toString());
				} else {

					champ.setAdresseFin("");
				}
				checkTogglePosition();
				adapter.refilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void afficherDialogPasDeGps() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setMessage(R.string.erreurgpsnonconnecte);
		builder1.setTitle(R.string.erroroccurred);
		builder1.setIcon(android.R.drawable.ic_dialog_alert);
		builder1.setNeutralButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

			}
		});

		PrismUtils.afficherDialog(context, builder1);
	}

	/**
	 * The message comes from getMessageErreurLocalisation; null gives the generic text.
	 */
	private void afficherDialogErreurLocalisationGps(Exception err) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setMessage(getMessageErreurLocalisation(err));
		builder1.setTitle(R.string.erroroccurred);
		builder1.setIcon(android.R.drawable.ic_dialog_alert);
		builder1.setNeutralButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

			}
		});

		PrismUtils.afficherDialog(context, builder1);
	}

	/**
	 * The cancel button only sets localisationPrAnnulee; the worker keeps running and its reply is
	 * dropped when it arrives.
	 */
	private void afficherDialogAttenteLocalisationPr() {
		ProgressDialog dialog = new ProgressDialog(context, 0);

		dialog.setTitle(R.string.pleasewait);
		dialog.setMessage(context.getResources().getString(R.string.attentelocalisationpr));
		dialog.setButton(ProgressDialog.BUTTON_NEUTRAL, context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				localisationPrAnnulee = true;

			}
		});
		dialogAttenteLocalisationPr = dialog;
		dialog.show();

	}

	/**
	 * Sets the direction toggle from the order of the end PR against the start: start below end
	 * checks it, above unchecks it, equal PRs compare offsets and equal offsets check it. Nothing
	 * changes without an end PR, or with several departments when the start one is unknown or
	 * differs. The toggle then matches the order, so modificationSensPr finds nothing to swap.
	 */
	private void checkTogglePosition() {
		if (champ.getPrFin() != -1) {
			if (MetierCommun.aPlusDunElement(champ.getDepartements()) && (champ.getDeptDebut() == null || !champ.getDeptDebut().equals(champ.getDeptFin()))) {
				// nothing
			} else if (champ.getPrDebut() < champ.getPrFin()) {
				sensPr.setChecked(true);
			} else if (champ.getPrDebut() > champ.getPrFin()) {
				sensPr.setChecked(false);
			} else {
				sensPr.setChecked(champ.getAbsPrDebut() > champ.getAbsPrFin() ? false : true);
			}
		}

	}

	/**
	 * True without start position or coordinates, when PrismUtils finds the start too far from the
	 * line, or when PR search is on and axis or start PR is empty.
	 */
	public boolean estEnErreur() {
		boolean erreur = false;
		boolean erreurPr = gestionPr && (axe.getText().length() == 0 || prDebut.getText().length() == 0);
		if (champ.getPositionDebut() == null || champ.getX() == null || champ.getX().length == 0 || PrismUtils.estErreurDistanceLocalisationPointDebutLineaire(champ) || erreurPr) {
			erreur = true;
		}
		return erreur;
	}

	/**
	 * Unlike estEnErreur, a missing PR alone is no error: a message is returned only when the
	 * position check and the PR check both fail. When isCartoEnable is true a failing position is
	 * retried by a synchronous lookup; its exception returns its message, and after it only a
	 * missing start or coordinates count. For example a set position with no axis returns null.
	 */
	@Override
	public String getErreur() {
		Log.d(LOGCAT_TAG, "Appel de getErreur");
		boolean erreur = false;
		boolean erreurPr = gestionPr && (axe.getText().length() == 0 || prDebut.getText().length() == 0);
		if (champ.getPositionDebut() == null || champ.getX() == null || champ.getX().length == 0 || PrismUtils.estErreurDistanceLocalisationPointDebutLineaire(champ)) {
			erreur = true;
		}
		if (PrismUtils.isCartoEnable() && erreur) {
			try {
				if (verifierValiditeLocalisation()) {
					erreurPr = gestionPr && (axe.getText().length() == 0 || prDebut.getText().length() == 0);
					erreur = champ.getPositionDebut() == null || champ.getX() == null || champ.getX().length == 0;
				}
			} catch (Exception e) {
				return getMessageErreurLocalisation(e);
			}
		}
		if (erreurPr && erreur) {
			return context.getResources().getString(R.string.erreurpasdepositiongps);
		}

		return null;

	}

	@Override
	public Champ getChamp() {
		return champ;
	}

	/**
	 * Runs the start lookup on the calling thread and applies it; returns true unless it throws.
	 * verificationSauvegarde hides the missing-PR warning meanwhile, and the guard is lowered in
	 * finally.
	 */
	public boolean verifierValiditeLocalisation() throws Exception {
		boolean validite = false;
		try {
			verificationSauvegarde = true;
			clicDemandeLocalisationEnCours = true;
			RetourLocalisationPr retour = localiserEvenement(false, false);
			traiterRetourLocalisationPr(retour, false);
			validite = true;
			verificationSauvegarde = false;
		} catch (Exception e) {
			throw e;
		} finally {
			clicDemandeLocalisationEnCours = false;
		}
		return validite;
	}

	/**
	 * Fixes are ignored on a tunnel lane. Until the first fix has seeded the start, a given
	 * captureGps stands in for the live fix.
	 */
	@Override
	public void onLocationChanged(Location position) {
		Position posCourante;
		if (!Voie.isTunnel(champ.getVoie())) {
			Log.d(LOGCAT_TAG, "Position reçue : " + position.toString());
			if (premierePosition || captureGps == null) {
				posCourante = PositionFactory.positionDepuisLocation(position);
			} else {
				posCourante = captureGps;
			}
			receptionPosition(posCourante);
		}
	}

	private boolean estPositionnementDeporte() {
		boolean deporte = false;
		if (context instanceof CreerEvenementActivity) {
			deporte = ((CreerEvenementActivity) context).estPositionnementDeporte();
		}
		return deporte;
	}

	/**
	 * Records each fix and its time. In GPS mode a track of zero or one point takes any fix; a
	 * longer one only a fix faster than VITESSE_MIN and at least 20 m from the last point. The
	 * first fix without start position seeds the start, the coordinates and the direction code,
	 * then starts a lookup in automatic localisation mode.
	 */
	private void receptionPosition(Position position) {
		this.dernierePositionRecue = position;
		this.dateDernierePosition = System.currentTimeMillis();

		if (champ.getLocalisationParGps()) {
			if (positions != null) {
				if (positions.size() > 1) {
					if (positions.size() > 1 && dernierePositionRecue.getVitesse() > VITESSE_MIN && positionAssezEloignee(dernierePositionRecue, positions.get(positions.size() - 1))) {

						positions.add(position);
					}
				} else {
					positions.add(position);
				}
			}

			if (!premierePosition && champ.getPositionDebut() == null) {
				champ.setLocalisationParGps(true);
				premierePosition = true;
				// A track is started here only when none exists.
				if (positions == null) {
					positions = new ArrayList<Position>();
					positions.add(position);
				}
				champ.setPositionDebut(dernierePositionRecue);
				definirLineaireDepuisDebutEtFin();

				if (PrismUtils.peutAfficherLocalisationTempsReel() && LocalisationTempsReel.getInstance().getCodeSensPr() != -1) {
					champ.setSensPr(LocalisationTempsReel.getInstance().getCodeSensPr());
				}

				if (ConfigurationControleurFactory.getInstance().isLocalisationAutomatique()) {
					clicDemandeLocalisationEnCours = true;
					demandeLocalisationPr(false, false);
				} else {
					if (!PrismUtils.isCartoEnable()) {
						actualiserBoutonsGps();
					}
				}
				adapter.refilter();
			}
		}
	}

	/**
	 * Location.distanceBetween takes latitude first, so Y is passed before X; result[0] is the
	 * distance in metres.
	 */
	private boolean positionAssezEloignee(Position nouvellePosition, Position ancienne) {
		float[] result = new float[2];
		Location.distanceBetween(nouvellePosition.getY(), nouvellePosition.getX(), ancienne.getY(), ancienne.getX(), result);
		return result[0] >= DIST_MAX_ENTRE_POSITION_GPS;
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Stops the location updates registered in the constructor; must be called when the component
	 * is removed.
	 */
	@Override
	public void dispose() {
		super.dispose();
		PrismLocationManager.getInstance().removeUpdates(this);
		System.gc();
	}

	@Override
	public TextView getTitre() {
		return titre;
	}

	/**
	 * A localisation field always counts as filled in; errors are reported through getErreur
	 * instead.
	 */
	@Override
	protected boolean estRenseigne() {
		return true;
	}

	/**
	 * Returns the PR-required message when a start or end PR is typed but its visible department
	 * spinner has no selection or an empty one; otherwise null.
	 */
	public String verifierLocalisation() {
		if (prDebut.getText() != null && !prDebut.getText().toString().equals("")) {
			if (departementDebut.getVisibility() == View.VISIBLE) {
				if (departementDebut.getSelectedItem() == null || departementDebut.getSelectedItem().equals("")) {
					return context.getResources().getString(R.string.localisationprobligatoire);
				}
			}
		}
		if (prFin.getText() != null && !prFin.getText().toString().equals("")) {
			if (departementFin.getVisibility() == View.VISIBLE) {

				if (departementFin.getSelectedItem() == null || departementFin.getSelectedItem().equals("")) {
					return context.getResources().getString(R.string.localisationprobligatoire);
				}
			}
		}
		return null;
	}
}
