/*
 * Feeds an Android list with events that are refreshed once per second on a background thread and
 * drawn as rows showing distance, a heading arrow, a nature icon, a state icon and two text lines.
 * The constructor registers for location updates and starts a one-thread scheduler that calls
 * update(). update() queries the event manager, either by GPS radius or with a count of 100, and
 * filters the result by business-module code using the host's filter and the profile rules. It
 * then swaps the new list in on the UI thread. onLocationChanged keeps the latest fix, which both
 * the query and getView read, and dispose() stops the location updates and the scheduler.
 */
package com.normetec.prismandroid.vue.visu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.PositionFactory;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Both the list adapter and the location listener, so the latest fix is already at hand when a
 * search runs or a row is drawn.
 */
public class EvenementListAdapter extends BaseAdapter implements LocationListener {

	private static final String LOGCAT_TAG = "EvenementListAdapter";

	/**
	 * Read once at construction. Used as the search radius in GPS mode and as the distance
	 * threshold in getView, in the same unit as EvenementAvecDistance.distance, which getView
	 * shows as metres.
	 */
	private int maxDistance;
	/**
	 * Last fix received by onLocationChanged, and null until the first one arrives. The worker
	 * thread reads it to build the query position, and getView reads its bearing.
	 */
	private Location positionCourante;

	private LayoutInflater inflater;
	private Activity context;

	private ListeDesEvenementsFragment.HotePourListeDesEvenement hote;

	/**
	 * Never modified in place: each refresh builds a new list and assigns it on the UI thread. It
	 * stays null until the first refresh completes, and getCount treats that as an empty list.
	 */
	private List<EvenementAvecDistance> mEvenements;
	/**
	 * Exactly one fraction digit and no grouping, so a value of 12.345 is formatted as "12.3" with
	 * the locale's decimal separator.
	 */
	private DecimalFormat df;
	/**
	 * Lets only one search run at a time: update sets it before starting a thread and the worker
	 * clears it, so scheduler ticks that arrive meanwhile are simply dropped.
	 */
	private boolean rechercheEnCours;

	private int COULEUR_TEXT_ERREUR = Color.rgb(255, 0, 0);

	private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

	/**
	 * Read once from the "mce.evenement.programme.grise" configuration key, false by default. It
	 * turns on the greyed, italic style for scheduled events.
	 */
	private boolean griserEvenementsProgrammes;

	/**
	 * Opacity applied to the icon and text of scheduled events when greying is on. Read from
	 * configuration with 0.3 as the default.
	 */
	private float alphaEvenementsProgrammes;

	public EvenementListAdapter(Activity context, ListeDesEvenementsFragment.HotePourListeDesEvenement hote) {
		super();

		this.context = context;
		this.hote = hote;
		// Registration that dispose() undoes with removeUpdates. Until the first callback arrives,
		// GPS-mode searches return an empty list.
		PrismLocationManager.getInstance().requestLocationUpdates(this);
		inflater = (LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		maxDistance = ConfigurationControleurFactory.getInstance()
				.getSeuilAffichageEvenementProches();
		
		df = new DecimalFormat();
		df.setMaximumFractionDigits(1);
		df.setMinimumFractionDigits(1);
		df.setGroupingUsed(false);
		rechercheEnCours = false;

		griserEvenementsProgrammes = PrismUtils.getBooleanConfig(
				"mce.evenement.programme.grise", false);
		alphaEvenementsProgrammes = (float) PrismUtils.getDouble(
				"mce.evenement.programme.grise.alpha", 0.3f);

		// Rafraichissement periodique de la liste, toutes les secondes
		scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
		// Initial delay 0, so the first refresh starts at once and then every 1000 ms. Each tick
		// only spawns a thread, so the scheduler thread is never held up by a query.
		scheduledThreadPoolExecutor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				update();
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Order on teardown: stop receiving fixes, tell the list its data is no longer valid, then
	 * stop the scheduler so no further update() calls are made.
	 */
	public void dispose() {
		PrismLocationManager.getInstance().removeUpdates(this);
		notifyDataSetInvalidated();
		scheduledThreadPoolExecutor.shutdown();
	}

	/**
	 * Called from the scheduler thread. The query and filtering run on a new thread, and only the
	 * final assignment and notification run on the UI thread.
	 */
	private void update() {
		if (rechercheEnCours)
			return;
		rechercheEnCours = true;
		Log.d(LOGCAT_TAG, "Lancement de l'actualisation de la liste des événements...");
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				long time = System.currentTimeMillis();
				final int filtreModuleMetier = hote.filtreModuleMetier();
				final List<EvenementAvecDistance> listeEvenements;
				final List<Integer> codesMMVoulus = new ArrayList<Integer>();
				// -1 : tous les modules metier, 0 : aucun module metier
				if(filtreModuleMetier != -1) {
					// The wanted codes are the chosen module, 0, and the module's child modules.
					// For example, filter 5 with children 7 and 8 gives [5, 0, 7, 8].
					codesMMVoulus.add(filtreModuleMetier);
					codesMMVoulus.add(0);
					codesMMVoulus.addAll(PrismUtils.listeModuleMetierFils(filtreModuleMetier));
				}
				// In GPS mode with no fix yet, the result is an empty list rather than the
				// unfiltered one. The next tick tries again.
				if (hote.filtreEvenementParGps()) {
					if (positionCourante != null) {
						Position position = PositionFactory.positionDepuisLocation(positionCourante);
						if(filtreModuleMetier == -1)
							listeEvenements = EvenementManagerFactory.getInstance(context)
							.listerEvenements(position, maxDistance);
						else
							listeEvenements = EvenementManagerFactory.getInstance(context)
							.listerEvenements(position, maxDistance, codesMMVoulus.toArray(new Integer[codesMMVoulus.size()]));
					} else
						listeEvenements = new ArrayList<EvenementAvecDistance>(0);
				} else {
					// Without GPS filtering, the manager is asked with the fixed argument 100,
					// plus the wanted module codes when a filter is set.
					if(filtreModuleMetier == -1)
					listeEvenements = EvenementManagerFactory.getInstance(context)
							.listerEvenements(100);
					else
						listeEvenements = EvenementManagerFactory.getInstance(context)
								.listerEvenements(100, codesMMVoulus.toArray(new Integer[codesMMVoulus.size()]));
				}
				// A second, in-memory pass. With -1, everything is kept. When
				// signalementEvenementPatrouillageSiCreationAutorisee is true, only the chosen
				// module and code 0 are kept, so child modules returned by the query are dropped.
				// When the user's module has allowed natures, an event is kept only if estEnMM
				// accepts its code and its nature is allowed for that module. Otherwise only exact
				// matches of the chosen module are kept.
				final List<EvenementAvecDistance> listeEvtTmp = new ArrayList<>();
				if(filtreModuleMetier == -1)
					listeEvtTmp.addAll(listeEvenements);
				else if(PrismUtils.signalementEvenementPatrouillageSiCreationAutorisee()) {
					for(EvenementAvecDistance eavd : listeEvenements)
						if(eavd.codeMM == filtreModuleMetier || eavd.codeMM == 0)
							listeEvtTmp.add(eavd);
				} 
				else if(ProfilUtils.moduleMetierAParametreNaturesAutorisees(IdentificationControleurFactory.getInstance().getModuleMetier())) {
					for(EvenementAvecDistance eavd : listeEvenements) 
						if(PrismUtils.estEnMM(eavd.codeMM) && ProfilUtils.estNatureAutorisee(
								IdentificationControleurFactory.getInstance().getModuleMetier(),
								eavd.e.getValeurNature().getCode()))
							listeEvtTmp.add(eavd);
				} else {
					for(EvenementAvecDistance eavd : listeEvenements) 
						if(eavd.codeMM == filtreModuleMetier)
							listeEvtTmp.add(eavd);
				}
				// Cleared before the result is posted, so the next tick may start another search
				// while this result is still waiting to be applied on the UI thread.
				rechercheEnCours = false;
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Assigned on the UI thread, so getCount and getView always read one whole
						// list within a layout pass.
						mEvenements = listeEvtTmp;
						
						notifyDataSetChanged();
					}
				});
				Log.d(LOGCAT_TAG, "Recherche des événements terminée en "+(System.currentTimeMillis()-time)+"ms. Nombre d'événements trouvés : "+listeEvtTmp.size());
			}
		});
		t.start();
	}

	@Override
	public int getCount() {
		if (mEvenements == null)
			return 0;
		return mEvenements.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the wrapped Evenement rather than the EvenementAvecDistance, so click handlers
		// get the event itself.
		return mEvenements.get(position).e;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not follow an event from one refresh to the next.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > getCount()) {
			Log.wtf(LOGCAT_TAG, "demande vue " + position + " alors que count="
					+ getCount());
			if (getCount() == 0) {
				Log.wtf(LOGCAT_TAG, "list is empty, returning null");
				return null;
			}
			Log.wtf(LOGCAT_TAG, "returning item 0...");
			position = 0;
		}

		EvenementAvecDistance evenementAvecDistance = mEvenements
				.get(position);
		// Rows alternate colour by parity: position 0 uses COULEUR_LIGNE_PAIRE and position 1 uses
		// COULEUR_LIGNE_IMPAIRE.
		int couleurLigne = (position % 2 == 0 ? PrismUtils.COULEUR_LIGNE_PAIRE
				: PrismUtils.COULEUR_LIGNE_IMPAIRE);
		ViewHolder holder;

		// A new row is inflated once and its child views are cached in a ViewHolder stored as the
		// view's tag. Recycled rows take the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.evenementlistitem, null);
			holder = new ViewHolder();

			holder.cap = ((ImageView) convertView.findViewById(R.id.imagecap));
			holder.distance = ((TextView) convertView
					.findViewById(R.id.textedistanceevenement));
			holder.nature = ((ImageView) convertView
					.findViewById(R.id.imagenature));
			holder.premiereLigne = ((TextView) convertView
					.findViewById(R.id.textepremiereligne));
			holder.secondeLigne = ((TextView) convertView
					.findViewById(R.id.textesecondeligne));
			holder.layoutDistance = convertView
					.findViewById(R.id.layoutDistance);
			holder.buttonPhoto = convertView
					.findViewById(R.id.buttonVoirPhoto);
			holder.imageetat = (ImageView) convertView
					.findViewById(R.id.imageetat);

			// The listener reads holder.e when the click happens, not when it is created, so it
			// uses whichever event was last bound to this recycled row.
			holder.buttonPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					afficherPhotosEvenement(holder.e);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		// Set on every bind because a recycled row may come from a position of the other parity.
		convertView.setBackgroundColor(couleurLigne);
		holder.nature.setBackgroundColor(couleurLigne);
		holder.premiereLigne.setBackgroundColor(couleurLigne);
		holder.secondeLigne.setBackgroundColor(couleurLigne);

		if (evenementAvecDistance.avecDistance) {
			// Moves a negative bearing into 0..360, for example -90 becomes 270. Subtracting the
			// device heading then gives a relative angle: a heading of 300 with a bearing of 270
			// gives -30, which becomes 330.
			float bearing = evenementAvecDistance.bearing < 0 ? evenementAvecDistance.bearing + 360
					: evenementAvecDistance.bearing;

			float angle = bearing - positionCourante.getBearing();
			if (angle < 0)
				angle += 360;

			Log.v(LOGCAT_TAG, "direction=" + positionCourante.getBearing()
					+ " bearing=" + bearing + " angle=" + angle);

			holder.layoutDistance.setVisibility(View.VISIBLE);
			holder.cap.setVisibility(View.VISIBLE);

			// The relative angle in whole degrees is passed as the drawable level of the heading
			// image.
			holder.cap.setImageLevel((int) angle);
			holder.distance.setVisibility(View.VISIBLE);
			// Beyond maxDistance the text is in kilometres (12345 becomes "12.3") and the row is
			// hidden with GONE. Within it, the distance is truncated to whole metres (250.7
			// becomes "250") and the row is shown.
			if (evenementAvecDistance.distance > this.maxDistance) {
				double d = evenementAvecDistance.distance
						/ 1000f;
				df.format(d);
				holder.distance.setText(df.format(d) 
						+ context.getString(R.string.unitekilometres)
);
				convertView.setVisibility(View.GONE);
			} else {
				holder.distance.setText((int) evenementAvecDistance.distance
						+ context.getString(R.string.unitemetres));
				convertView.setVisibility(View.VISIBLE);
			}

		} else {
			holder.layoutDistance.setVisibility(View.GONE);
			holder.cap.setVisibility(View.INVISIBLE);
			holder.distance.setVisibility(View.INVISIBLE);
			convertView.setVisibility(View.VISIBLE);
		}

		// The photo button appears only when the event has at least one photo, and only then is
		// the event stored in the holder for the click handler.
		if (evenementAvecDistance.e.getPhotos().size() > 0) {
			holder.buttonPhoto.setVisibility(View.VISIBLE);
			holder.e = evenementAvecDistance;
		} else {
			holder.buttonPhoto.setVisibility(View.GONE);
		}

		holder.imageetat.setImageResource(getImageEtat(evenementAvecDistance));

		// When the nature code is known, the row gets its icon and both text lines. Otherwise it
		// shows an error label, an empty second line and an error image.
		Nature nature = IdentificationControleurFactory.getInstance()
				.natureForCode(
						evenementAvecDistance.e.getValeurNature()
								.getCode());
		if (nature != null) {
			holder.nature
					.setImageBitmap(RessourcesControleurFactory
							.getInstance().getNatureImage(
									nature));
			holder.premiereLigne.setText(getPremiereLigne(evenementAvecDistance.e));
			remplirSecondeLigne(holder.secondeLigne, evenementAvecDistance.e);
			convertView.setVisibility(View.VISIBLE);
		} else {
			holder.premiereLigne.setText(R.string.erreurnatureintrouvable);
			holder.secondeLigne.setText("");
			holder.nature.setImageResource(R.drawable.erreurphoto);
		}

		// Both branches set every style attribute, because a recycled row may still carry the
		// greyed style of the event bound to it before.
		if (griserEvenementsProgrammes) {
			if (evenementAvecDistance.e.isProgramme()) {
				holder.nature.setAlpha(alphaEvenementsProgrammes);
				holder.premiereLigne.setTextColor(Color.DKGRAY);
				holder.secondeLigne.setTextColor(Color.DKGRAY);
				holder.secondeLigne.setAlpha(alphaEvenementsProgrammes);
				holder.premiereLigne.setAlpha(alphaEvenementsProgrammes);
				holder.premiereLigne.setTypeface(null, Typeface.ITALIC);
				holder.secondeLigne.setTypeface(null, Typeface.ITALIC);
			} else {
				holder.nature.setAlpha(1f);
				holder.premiereLigne.setTextColor(Color.BLACK);
				holder.secondeLigne.setTextColor(Color.BLACK);
				holder.secondeLigne.setAlpha(1f);
				holder.premiereLigne.setAlpha(1f);
				holder.premiereLigne.setTypeface(null, Typeface.NORMAL);
				holder.secondeLigne.setTypeface(null, Typeface.NORMAL);
			}
		} else {
			holder.nature.setAlpha(1f);
		}

		return convertView;
	}

	/**
	 * Order of precedence: a type-2 event shows programme or usager. For any other type, an error
	 * state wins, then a scheduled event shows depasse when deadline handling is on and a positive
	 * end date is past, and programme otherwise. The remaining events show traite, lu or nonlu
	 * when the processed-state option is on, and lu or nonlu otherwise.
	 */
	private int getImageEtat(EvenementAvecDistance evenementAvecDistance) {
		// type 2 : evenement usager
		if (evenementAvecDistance.e.getType() == 2) {			
			if (evenementAvecDistance.e.isProgramme()) {
				return R.drawable.programme;
			} else {
				return R.drawable.usager;
			}
		} else {			
			// etat 3 : erreur
			if (evenementAvecDistance.e
					.getEtat() == Evenement.ETAT_ERREUR) {
				return R.drawable.erreur;
			}

			if (evenementAvecDistance.e.isProgramme()) {
				if (PrismUtils.estGestionDateButoirActive()
						&& evenementAvecDistance.e
								.getDateFin() > 0
						&& evenementAvecDistance.e
								.getDateFin() < System
								.currentTimeMillis()) {
					return R.drawable.depasse;
				}
				return R.drawable.programme;
			}
			
			if (PrismUtils.estEtatEvenementTraiteActive()) {
				if (!evenementAvecDistance.e
						.isTraite()) {					
					if (evenementAvecDistance.e
							.isLu()) {
						return R.drawable.lu;
					} else {
						return R.drawable.nonlu;
					}
				}
				return R.drawable.traite;
			} else {
				//gestion par user
				if (!evenementAvecDistance.e
						.isLu()) {
					return R.drawable.nonlu;
				}
				
				return R.drawable.lu;
			}
			
		}
	}

	/**
	 * Builds "<nature label> le <date> à <time> <user name>" using the device's date and time
	 * formats. It falls back to the nature code when the nature is unknown and to the user code
	 * when the user is unknown. The event code is appended after " - " when the configuration asks
	 * for it and the code is not null.
	 */
	private String getPremiereLigne(Evenement evenement) {
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		Nature nature = IdentificationControleurFactory.getInstance()
				.natureForCode(evenement.getValeurNature().getCode());
		Utilisateur utilisateur = IdentificationControleurFactory.getInstance()
				.getUtilisateur(evenement.getCodeUtilisateur());

		String nomUtilisateur = utilisateur == null ? evenement
				.getCodeUtilisateur() : utilisateur.getNom();

		StringBuffer sb = new StringBuffer();
		if (nature != null)
			sb.append(nature.getLabel()
					+" le "+ dateFormat.format(new Date(evenement
							.getDateCreation()))
					+" à "+ timeFormat.format(new Date(evenement
							.getDateCreation()))
					+" "+ nomUtilisateur);
		else
			sb.append(evenement.getValeurNature().getCode()
					+" le "+ dateFormat.format(new Date(evenement
							.getDateCreation()))
					+" à "+ timeFormat.format(new Date(evenement
							.getDateCreation()))
					+" "+ nomUtilisateur);
		if(ConfigurationControleurFactory.getInstance().isAfficheIdEvenement() && evenement.getCodeEvenement() != null)
			sb.append(" - "+evenement.getCodeEvenement());
		return sb.toString();
	}

	/**
	 * Writes nothing when the nature is unknown. Otherwise the text starts with the event's own
	 * description value, or with a "[!]" or "[!!]" marker taken from the nature definition. Any
	 * Throwable raised there is logged and replaced by "[!!!] ". A text and colour that depend on
	 * the state are then appended.
	 */
	private void remplirSecondeLigne(TextView textView, Evenement evenement) {

		Nature nature = IdentificationControleurFactory.getInstance()
				.natureForCode(evenement.getValeurNature().getCode());
		if (nature != null) {
			String detail = "";
			try {
				if (evenement.getValeurNature() != null
						&& evenement.getValeurNature().getDescription() != null) {
					detail = evenement.getValeurNature().getDescription()
							.getValeur()
							+ " ";
				} else {
					if (nature.getDescription() != null) {
						detail = "[!] "
								+ nature.getDescription().getValeurs().get(0);
					} else {
						detail = "[!!] " + nature.getDescription();
					}
				}
			} catch (Throwable t) {
				Log.e(LOGCAT_TAG, "[ERR DESC 2NDE LIGNE] "
						+ evenement.getCodeEvenement() + " " + nature.getCode(), t);
				detail = "[!!!] ";
			}

			// etat 2 : localise, 1 : non localise, 3 : erreur
			if (evenement.getEtat() == Evenement.ETAT_VALIDE) {
				// For a located event, the parts are appended in this order: axis, commune, tunnel
				// location, then PR range. Each part is skipped when it is empty.
				if (!GLS.estVide(evenement.getLocalisation().getAxe())) {
					detail += context.getString(R.string.prefix_axe)
							+ " "
							+ evenement.getLocalisation()
									.getAxe()
							+ " - ";
				}
				String lprdebut = getLocalisationPr(evenement);

				if (!GLS.estVide(evenement.getLocalisation()
						.getCommune()))
					detail += context.getString(R.string.prefix_commune)
							+ " "
							+ evenement.getLocalisation()
									.getCommune();
				String lspc = getLocalisationSpecifiqueVoie(evenement);
				if (!GLS.estVide(lspc))
					detail += " - " + lspc;

				if (!GLS.estVide(lprdebut))
					detail += " - " + lprdebut;
				textView.setTextColor(context.getResources()
						.getColor(R.color.presquenoir));
			} else if (evenement.getEtat() == Evenement.ETAT_NON_VALIDE) {
				detail += context.getString(R.string.non_localise);
				textView.setTextColor(context.getResources()
						.getColor(R.color.red));
			} else if (evenement.getEtat() == Evenement.ETAT_ERREUR) {
				detail += evenement.getErreur();
				textView.setTextColor(COULEUR_TEXT_ERREUR);
			}

			textView.setText(detail);
		}
	}

	/**
	 * Returns text only when the road is a tunnel: the tunnel location followed by a space. For
	 * any other road it returns an empty string.
	 */
	private String getLocalisationSpecifiqueVoie(Evenement evenement) {
		StringBuffer sb = new StringBuffer();
		if (Voie.isTunnel(evenement.getLocalisation().getVoie())) {
			sb.append(
					MetierCommun.getLocalisationTunnel(evenement
							.getLocalisation().getPointParticulier(),
							PrismUtils.getTunnels()).toString()).append(" ");
		}
		return sb.toString();
	}

	/**
	 * A PR value of -1 means absent. An empty department or the string "-1" means the PR is shown
	 * as a plain number. For example, PR 12 with no end and abscissa 300 gives " au PR12+300". PRs
	 * 12 to 15 with abscissas 300 and -50 give " du PR12+300 au PR15-50".
	 */
	private String getLocalisationPr(Evenement evenement) {

		int prdebut = evenement.getLocalisation().getPrDebut();
		int prfin = evenement.getLocalisation().getPrFin();
		int abscissedebut = evenement.getLocalisation().getAbsPrDebut();
		int abscissefin = evenement.getLocalisation().getAbsPrFin();

		String deptDebut = evenement.getLocalisation().getDeptDebut();
		String deptFin = evenement.getLocalisation().getDeptFin();

		String prStringDebut = (!GLS.estVide(deptDebut) && !deptDebut
				.equals("-1")) ? LocalisantPr
				.toString(String.valueOf(prdebut), deptDebut) : String
				.valueOf(prdebut);

		String prStringFin = (!GLS.estVide(deptFin) && !deptFin.equals("-1")) ? LocalisantPr
				.toString(String.valueOf(prfin), deptFin) : String
				.valueOf(prfin);

		if (prdebut == -1 && prfin == -1)
			return "";
		else if (prfin == -1
				|| (prdebut == prfin && abscissedebut == abscissefin))
			return " au PR" + prStringDebut
					+ getLibelleAbscissePr(abscissedebut);
		else {
			return " du PR" + prStringDebut
					+ getLibelleAbscissePr(abscissedebut) + " au PR"
					+ prStringFin + getLibelleAbscissePr(abscissefin);
		}

	}

	/**
	 * Always carries a sign: 0 gives "+0" and -50 gives "-50".
	 */
	private String getLibelleAbscissePr(int abscisse) {
		if (abscisse < 0)
			return String.valueOf(abscisse);
		return "+" + abscisse;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the fix is stored. The next tick uses it for the query, and the next row bind uses
		// its bearing.
		positionCourante = location;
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
	 * The field e is written only for events with photos, since the photo button is the only part
	 * of the row that reads it.
	 */
	class ViewHolder {
		public ImageView cap;
		public TextView distance;
		public ImageView nature;
		public TextView premiereLigne;
		public TextView secondeLigne;
		public View layoutDistance;
		public View buttonPhoto;
		public EvenementAvecDistance e;
		public ImageView imageetat;
	}

	/**
	 * Shows the first photo, decoded from the events' photo directory joined with the photo's file
	 * name. The neutral button closes the dialog and requests garbage collection. The positive
	 * button hands the event to the host for editing.
	 */
	private void afficherPhotosEvenement(
			final EvenementAvecDistance evenementAvecDistance) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.displayphotospopup, null);
		((ImageView) promptsView.findViewById(R.id.image))
				.setImageBitmap(BitmapFactory.decodeFile(
						getCheminPhotosEvenement(evenementAvecDistance)
								+ evenementAvecDistance.e.getPhotos().get(0)));
		alertDialogBuilder.setView(promptsView);

		alertDialogBuilder.setNeutralButton(R.string.closepreview,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.gc();
					}
				});

		alertDialogBuilder.setPositiveButton(R.string.modifierevenement,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						hote.onEditEvenement(evenementAvecDistance.e);
					}
				});

		alertDialogBuilder.setTitle(R.string.previewtitle);
		PrismUtils.afficherDialog(context, alertDialogBuilder, 250, 35);
	}

	/**
	 * The directory comes from the resources controller and is combined with the event by
	 * MetierCommun.
	 */
	private static String getCheminPhotosEvenement(
            EvenementAvecDistance evenementAvecDistance) {
		return MetierCommun.getCheminPhotosEvenement(RessourcesControleurFactory
				.getInstance().getCheminRepertoirePhotoEvenements(),
				evenementAvecDistance.e);
	}

}
