/*
 * Drives the real-time location panel of the main activity: the constructor resolves the views
 * once, wires the pass-point button and fills mapColorCCH, and each location change then arrives
 * through changerLocalisation. That method posts all its work to the UI thread and updates, in
 * order, the location banner, the vd/vg zone labels with their alerts, and the pass-point state.
 * genereCommentairePointPassage sets actionReleveVhActive, which the click handlers read later, so
 * what a click does depends on the last generated comment. actionReleveVhForceActive stays false
 * until init is called.
 */
package com.normetec.prismandroid.vue;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.ActionUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

public class MiseAJourLocalisationTempReelActivity extends MiseAJourLocalisationTempReel {
	public static final String LOGCAT_TAG = "MAJLocTempReelAct";
	/**
	 * Thresholds compared with the zone distances in changerLocalisation; the same distances are
	 * shown to the user with an "m" suffix.
	 */
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_AVANT = 50;
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MIN = -50;
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MAX = 50;
	public static final int DISTANCE_FAUCHAGE_SIGNALEMENT_FIN = 50;
	public static final float MIN_VITESSE_ALERTE = 5;

	private PrismAndroidActivity activity;

	private TextView localisation;
	private View zonelocalisation;
	private View zonesensible;
	private TextView vd;
	private TextView vg;
	private View zoneValidationPointPassage;
	private String commentairePointPassage;
	/**
	 * Set only by genereCommentairePointPassage: true when in VH mode and the "etatvh" nature
	 * exists.
	 */
	private boolean actionReleveVhActive = false;
	/**
	 * Read from config "mce.pp.relevevh.force" in init; false before init runs.
	 */
	private boolean actionReleveVhForceActive;
	private Button validationPointPassage;

	public MiseAJourLocalisationTempReelActivity(PrismAndroidActivity activity) {
		super(activity);
		Log.d(LOGCAT_TAG, "Lancement");
		this.activity = activity;
		localisation = ((TextView) activity.findViewById(R.id.textViewLocalisation));
		zonelocalisation = activity.findViewById(R.id.zoneLocalisation);
		zonesensible = activity.findViewById(R.id.zonesensible);
		vd = (TextView) activity.findViewById(R.id.textViewVd);
		vg = (TextView) activity.findViewById(R.id.textViewVg);
		zoneValidationPointPassage = activity.findViewById(R.id.zoneValidationPointPassage);
		validationPointPassage = (Button) activity.findViewById(R.id.validationPointPassage);
		validationPointPassage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				actionValidationPointPassage();
			}
		});
		// Returning true consumes the long press, so the plain click handler does not also run.
		validationPointPassage.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				actionValidationPointPassageClicLong();
				return true;
			}
		});
		// RAS and RISK reuse the C1 and C3 colours; keys are matched against BarreauVH.getCch(),
		// so a "C2" barreau gets vh_c2.
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RAS.toString(), R.color.vh_c1);
		mapColorCCH.put(ConstantesPrismCommun.EnumVHTypeCCH.RISK.toString(), R.color.vh_c3);

		mapColorCCH.put("C1", R.color.vh_c1);
		mapColorCCH.put("C2", R.color.vh_c2);
		mapColorCCH.put("C3", R.color.vh_c3);
		mapColorCCH.put("C4", R.color.vh_c4);
		mapColorCCH.put("NR", R.color.gris_clair);

		initialiserValidationPointPassageAuto();
		stop = false;
	}

	public void init() {
		actionReleveVhForceActive = PrismUtils.getBooleanConfig("mce.pp.relevevh.force", false);
	}

	/**
	 * With the survey active, records an "etatvh" event and then validates the nearest pass point;
	 * otherwise opens the parameter entry screen instead of validating.
	 */
	public void actionValidationPointPassageClicLong() {
		if (actionReleveVhActive) {
			ActionUtils.creationEvenement(context, "etatvh");
			ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), this, pointPassageProche.z,
					validationPointPassage, null);
		} else {
			SaisieParametres.saisieValidationPointPassage(this);
		}
	}

	/**
	 * The "etatvh" event is created only when the survey is both active and forced; validation
	 * happens only when a nearest pass point exists.
	 */
	public void actionValidationPointPassage() {
		if (actionReleveVhActive && actionReleveVhForceActive) {
			ActionUtils.creationEvenement(context, "etatvh");
		}
		if (pointPassageProche != null) {
			ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(), this, pointPassageProche.z,
					validationPointPassage, null);
		}
	}

	public View getBoutonValidationPointPassage() {
		return validationPointPassage;
	}

	@Override
	public LocalisationService.LocalisationBinder getServiceLocalisation() {
		return serviceLocalisation;
	}

	/**
	 * Returns the nearest point's description followed by one of three texts, and as a side effect
	 * sets actionReleveVhActive for the click handlers. Needs pointPassageProche to be non-null;
	 * its only caller here checks that first.
	 */
	public String genereCommentairePointPassage() {
		StringBuffer buffer = new StringBuffer();
		commentairePointPassage = "";
		if (PrismUtils.estEnVH()) {
			if (PrismUtils.getNature("etatvh") != null) {
				if (actionReleveVhForceActive == false) {
					commentairePointPassage = context.getString(R.string.commentairePointPassageVh);
				} else {
					commentairePointPassage = context.getString(R.string.commentaireForcePointPassageVh);
				}
				actionReleveVhActive = true;
			} else {
				commentairePointPassage = context.getString(R.string.commentairePointPassagePatrouille);
				actionReleveVhActive = false;
			}
		} else {
			commentairePointPassage = context.getString(R.string.commentairePointPassagePatrouille);
			actionReleveVhActive = false;
		}
		buffer.append(pointPassageProche.z.getDescription());
		buffer.append(commentairePointPassage);
		return buffer.toString();
	}

	@Override
	protected void changerLocalisation(final String libelle, final BarreauVH barreau) {
		// Views may only be touched on the UI thread, so the whole update is posted there.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.d(LOGCAT_TAG, "changerLocalisation");
				// The banner shows when config allows real-time display or when there is a label
				// to show.
				if (PrismUtils.peutAfficherLocalisationTempsReel() || !MetierCommun.estVide(libelle)) {
					zonelocalisation.setVisibility(View.VISIBLE);
					localisation.setVisibility(View.VISIBLE);
					// A modified barreau colours the banner by its CCH code and shows "label -->
					// status", or the no-change text when the status is "NR". If barreau is null
					// here, the banner keeps its previous text and colour.
					if (afficheMessageBarreauModifie(barreau)) {
						if (barreau != null) {
							zonelocalisation.setBackgroundResource(mapColorCCH.get(barreau.getCch()));
							if (GLS.egal(barreau.getStatus(), "NR")) {
								localisation.setText(PrismUtils.getLibelleBarreau(barreau)
										+ context.getString(R.string.barreau_no_modif));
							} else {
								localisation.setText(PrismUtils.getLibelleBarreau(barreau) + " --> " + barreau.getStatus());
							}
						}
					} else {
						localisation.setText(libelle);
						zonelocalisation.setBackgroundColor(Color.WHITE);
					}
				} else {
					zonelocalisation.setVisibility(View.GONE);
					zonelocalisation.setBackgroundColor(Color.WHITE);
				}

				// Zone panel: inside a zone a label shows the distance to its end on the zone
				// colour; outside, the distance to its start in zone colour on grey.
				if ((PrismUtils.estGestionZoneOmbre() || PrismUtils.estGestionZoneSensibleFauchage())
						&& zsProximite != null) {
					try {
						zonesensible.setVisibility(View.VISIBLE);
						if (zsProximite.vd != null) {
							if (zsProximite.vd.estDedans) {
								vd.setBackgroundColor(PrismUtils.getCouleur(zsProximite.vd.z));
								vd.setText("+" + zsProximite.vd.distanceFin + "m");
								vd.setTextColor(Color.BLACK);
							} else {
								vd.setBackgroundColor(Color.LTGRAY);
								vd.setTextColor(PrismUtils.getCouleur(zsProximite.vd.z));
								vd.setText("+" + zsProximite.vd.distanceDebut + "m");
								// Alert only strictly between the configured bounds, e.g. with
								// bounds 10 and 100, a start at 40 alerts and one at 100 does not.
								if (zsProximite.vd.distanceDebut > PrismUtils.getDistanceMinAlerteObstacleFauchage()
										&& zsProximite.vd.distanceDebut < PrismUtils
												.getDistanceMaxAlerteObstacleFauchage()) {
									activity.notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
											zsProximite.vd.z.getType());
								}
							}
							// Debug mode appends "#" and the zone id to the label.
							if (ConfigurationControleurFactory.getInstance().getDebug()) {
								vd.setText(vd.getText() + "#" + zsProximite.vd.z.getId());
							}
						} else {
							vd.setBackgroundColor(Color.LTGRAY);
							vd.setText("");
						}
						if (zsProximite.vg != null) {
							if (zsProximite.vg.estDedans) {
								vg.setBackgroundColor(PrismUtils.getCouleur(zsProximite.vg.z));
								if (PrismUtils.estModuleMetierFauchage()
										&& !PrismUtils.aAffichageDistanceZoneFauchage()) {
									vg.setText("");
								} else {
									vg.setText("+" + zsProximite.vg.distanceFin + "m");
								}

								vg.setTextColor(Color.BLACK);
								// Inside the zone several notifications can fire in one update, in
								// order 2, ±3, ±1; the sign is negative when the zone colour is
								// "Bleue", ignoring case. E.g. a "BLEUE" zone with distanceFin 30
								// and distanceDebut 10 sends 2, -3, -1.
								activity.notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
										2, "", zsProximite.vg);
								if (zsProximite.vg.distanceFin < DISTANCE_FAUCHAGE_SIGNALEMENT_FIN) {
									activity.notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
											(zsProximite.vg.z.getCouleur().toLowerCase()
													.equals("Bleue".toLowerCase()))
															? -3
															: 3,
											"", zsProximite.vg);
								}
								if (zsProximite.vg.distanceDebut > DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MIN
										&& zsProximite.vg.distanceDebut < DISTANCE_FAUCHAGE_SIGNALEMENT_DEDANS_DEBUT_MAX) {
									activity.notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
											(zsProximite.vg.z.getCouleur().toLowerCase()
													.equals("Bleue".toLowerCase()))
															? -1
															: 1,
											"", zsProximite.vg);
								}
							} else {
								vg.setBackgroundColor(Color.LTGRAY);
								vg.setTextColor(PrismUtils.getCouleur(zsProximite.vg.z));
								vg.setText("+" + zsProximite.vg.distanceDebut + "m");
								// Any start distance below 50, negative included, sends ±1.
								if (zsProximite.vg.distanceDebut < DISTANCE_FAUCHAGE_SIGNALEMENT_AVANT) {
									activity.notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE,
											(zsProximite.vg.z.getCouleur().toLowerCase()
													.equals("Bleue".toLowerCase()))
															? -1
															: 1,
											"", zsProximite.vg);
								}
							}
							if (ConfigurationControleurFactory.getInstance().getDebug()) {
								vg.setText(vg.getText() + "#" + zsProximite.vg.z.getId());
							}
						} else {
							vg.setBackgroundColor(Color.LTGRAY);
							vg.setText("");
							// No zone on this side sends code 0.
							activity.notifyActionPermanente(IActionPermanente.ACTION_TYPE.ZONE_FAUCHAGE, 0);
						}
					} catch (Throwable t) {
						Log.e(LOGCAT_TAG, "ERR ZONE OMBRE", t);
					}
				} else {
					vd.setBackgroundColor(Color.LTGRAY);
					vd.setText("");
					vg.setBackgroundColor(Color.LTGRAY);
					vg.setText("");
				}

				// Automatic mode validates the nearest point at once; otherwise the generated
				// comment is pushed to the activity singleton as POINT_PASSAGE code 1 for the user
				// to act on.
				if (PrismUtils.validationPointPassageAuto() && pointPassageProche != null) {
					if (PrismUtils.estModePointPassageAutomatique()) {
						// A failed validation is logged so the rest of the UI update is not lost.
						try {
							ActionUtils.validationPointPassageProche(PrismUtils.getPrismContext(),
									MiseAJourLocalisationTempReelActivity.this, pointPassageProche.z,
									validationPointPassage, null);
						} catch (Exception e) {
							Log.e(LOGCAT_TAG, "ERR POINT PASSAGE", e);
						}
					} else {
						final String commentaire = genereCommentairePointPassage();
						if (PrismAndroidActivity.getInstance() != null) {
							PrismAndroidActivity.getInstance().notifyActionPermanente(IActionPermanente.ACTION_TYPE.POINT_PASSAGE, 1,
									commentaire, pointPassageProche.z);
						}
					}
				} else {
					// With no nearby point or auto validation off, the zone is hidden and code 0
					// clears the notification.
					zoneValidationPointPassage.setVisibility(View.GONE);
					if (PrismAndroidActivity.getInstance() != null) {
						PrismAndroidActivity.getInstance().notifyActionPermanente(IActionPermanente.ACTION_TYPE.POINT_PASSAGE, 0, null,
								null);
					}
				}
			}
		});
	}

}
