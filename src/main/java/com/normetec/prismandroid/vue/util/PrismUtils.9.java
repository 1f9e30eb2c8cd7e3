package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;
import symelin.localisation.Positionnement;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAvecDistance;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.ZoneSensibleView;
import com.tallevio.prismandroid.R;

import gls.geometry.Geometry;
import gls.localisation.pr.EntitePr;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrismUtils implements ConstantesPrismCommun
{
	
	/**
	 * Returns the nearest shadow zone on each side of the road for the route of pr. When pr is
	 * null or has no route, the result is an empty ZoneSensibleAProximite with vg and vd left
	 * null. selection must not be null, because estProche reads its coordinates.
	 */
	public static ZoneSensibleAProximite getZonesOmbreProche(Position selection, 
			LocalisantPr pr, int sens, int distanceProximite,List<Integer> listeZoneAccidentODI) {
		ZoneSensibleAProximite zs = new ZoneSensibleAProximite();
		
		String axe  = null;
		if (pr != null && !GLS.estVide(pr.getRoute())) {
			axe  = pr.getRoute();
		}
			
		Log.d("PRISM_UTILS","getZonesOmbreProche -- axe:" + axe);
		
		
		
		if (axe != null) {
			List<ZoneSensible> liste = getZonesOmbre(axe, sens,listeZoneAccidentODI);
			Log.d("PRISM_UTILS","getZonesOmbreProche -- ZoneSensible sur l'axe et sens:" + liste.size());
			for (ZoneSensible z : liste) {
				Log.d("PRISM_UTILS","getZonesOmbreProche -- estProche " + selection + " , " + z +  " , " + pr + " , "  +sens);
				ZoneSensibleAvecDistance zp = estProche(selection, z, pr, sens, distanceProximite, true);
				if (zp != null) {
					if (GLS.egal(zp.z.getVoie(),"Droite")) {
						if (zs.vd == null) {
							zs.vd = zp;
						} else {
							// On essaye de remplacer par une zone qui contient la selection
							if (!zs.vd.estDedans) {
								if (zs.vd.distanceDebut  > zp.distanceDebut || zp.estDedans)
									zs.vd = zp;
							} else {
								if (zs.vd.distanceDebut  > zp.distanceDebut && zp.estDedans)
									zs.vd = zp;
							}
							
						}
					} else if (GLS.egal(zp.z.getVoie(),"Gauche")) {
						if (zs.vg == null) {
							zs.vg = zp;
						} else {
							if (!zs.vg.estDedans) {
								if (zs.vg.distanceDebut  > zp.distanceDebut || zp.estDedans)
									zs.vg = zp;
							} else {
								if (zs.vg.distanceDebut  > zp.distanceDebut && zp.estDedans)
									zs.vg = zp;
							}
							
						}
					} else if (GLS.egal(zp.z.getVoie(),"Toutes")) {
						if (zs.vg == null) {
							zs.vg = zp;
						} else {
							if (!zs.vg.estDedans) {
								if (zs.vg.distanceDebut  > zp.distanceDebut || zp.estDedans)
									zs.vg = zp;
							} else {
								if (zs.vg.distanceDebut  > zp.distanceDebut && zp.estDedans)
									zs.vg = zp;
							}
							
						}
						if (zs.vd == null) {
							zs.vd = zp;
						} else {
							if (!zs.vd.estDedans) {
								if (zs.vd.distanceDebut  > zp.distanceDebut || zp.estDedans)
									zs.vd = zp;
							} else {
								if (zs.vd.distanceDebut  > zp.distanceDebut && zp.estDedans)
									zs.vd = zp;
							}
							
						}
					}
				}
			}
		}
		
		return zs;
	}
	
	/**
	 * Same selection as the overload without idEquipement, except that zones are fetched for this
	 * equipment and each left-side winner is also recorded with addZonesSensiblesVG.
	 */
	public static ZoneSensibleAProximite getZonesOmbreProche(Position selection, 
			LocalisantPr pr, int sens, int distanceProximite,List<Integer> listeZoneAccidentODI, String idEquipement) {
		ZoneSensibleAProximite zs = new ZoneSensibleAProximite();
		String axe  = null;
		if (pr != null && !GLS.estVide(pr.getRoute())) {
			axe  = pr.getRoute();
		}
			
		Log.d("PRISM_UTILS","getZonesOmbreProche -- axe:" + axe);
		
		
		
		if (axe != null) {
			List<ZoneSensible> liste = getZonesOmbre(axe, sens,listeZoneAccidentODI, idEquipement);
			Log.d("PRISM_UTILS","getZonesOmbreProche -- ZoneSensible sur l'axe et sens:" + liste.size());
			// The null check comes after liste.size() has already been called in the log above, so
			// a null list throws there first.
			if (liste != null && !liste.isEmpty()) {
				for (ZoneSensible z : liste) {
					Log.d("PRISM_UTILS","getZonesOmbreProche -- estProche " + selection + " , " + z +  " , " + pr + " , "  +sens);
					ZoneSensibleAvecDistance zp = estProche(selection, z, pr, sens, distanceProximite, true);
					if (zp != null) {
						if (GLS.egal(zp.z.getVoie(),"Droite")) {
							if (zs.vd == null) {
								zs.vd = zp;
							} else {
								// On essaye de remplacer par une zone qui contient la selection
								if (!zs.vd.estDedans) {
									if (zs.vd.distanceDebut  > zp.distanceDebut || zp.estDedans)
										zs.vd = zp;
								} else {
									if (zs.vd.distanceDebut  > zp.distanceDebut && zp.estDedans)
										zs.vd = zp;
								}
								
							}
						} else if (GLS.egal(zp.z.getVoie(),"Gauche")) {
							if (zs.vg == null) {
								zs.vg = zp;
								// Unlike the other sides, left-side picks are also added to the VG
								// list, in the order they win the replacement test. A zone that
								// later loses its place stays in that list.
								zs.addZonesSensiblesVG(zp);
							} else {
								if (!zs.vg.estDedans) {
									if (zs.vg.distanceDebut  > zp.distanceDebut || zp.estDedans)
									{
										zs.vg = zp;
										zs.addZonesSensiblesVG(zp);
									}
								} else {
									if (zs.vg.distanceDebut  > zp.distanceDebut && zp.estDedans)
									{
										zs.vg = zp;
										zs.addZonesSensiblesVG(zp);
									}
								}
								
							}
						} else if (GLS.egal(zp.z.getVoie(),"Toutes")) {
							if (zs.vg == null) {
								zs.vg = zp;
							} else {
								if (!zs.vg.estDedans) {
									if (zs.vg.distanceDebut  > zp.distanceDebut || zp.estDedans)
										zs.vg = zp;
								} else {
									if (zs.vg.distanceDebut  > zp.distanceDebut && zp.estDedans)
										zs.vg = zp;
								}
								
							}
							if (zs.vd == null) {
								zs.vd = zp;
							} else {
								if (!zs.vd.estDedans) {
									if (zs.vd.distanceDebut  > zp.distanceDebut || zp.estDedans)
										zs.vd = zp;
								} else {
									if (zs.vd.distanceDebut  > zp.distanceDebut && zp.estDedans)
										zs.vd = zp;
								}
								
							}
						}
					}
				}
			}
		}
		
		return zs;
	}
	
	
	public static boolean estPetitEcranOuNormal(Context context) {
		return estPetitEcran(context) || estEcranNormal(context);
	}
	
	public static boolean estPetitEcran(Context context) {
        return (context.getResources ().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
		
	public static boolean estEcranNormal(Context context) {
        return (context.getResources ().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}
	
	

	
	public static List<ZoneSensible> getListeZonesSensibles(int type, int idCircuit) {
		Map<String, List<ZoneSensible>> zs = getZonesSensibles();
		List<ZoneSensible> liste = new ArrayList<ZoneSensible>();
		for (List<ZoneSensible> bz : zs.values()) {
			for (ZoneSensible z : bz) {
				// A type of -1 means any type. An idCircuit of -1 or 0 means any circuit;
				// otherwise the zone's circuit, read with GLS.getInt, must match exactly.
				if ((type == -1 || z.getType() == type) &&
						(idCircuit == -1 || idCircuit == 0 
						|| GLS.getInt(z.getCircuit()) == idCircuit)) {
					liste.add(z);
				}
			}
		}
		return liste;
	}
	
	public static ZoneSensibleAvecDistance getZonesSensiblesProches(Position selection, int type, int distanceProximite, int idCircuit) {
		// zp starts as a fresh instance rather than null, so the method never returns null.
		// Whether any candidate can beat it depends on the initial distanceDebut of
		// ZoneSensibleAvecDistance.
		ZoneSensibleAvecDistance zp = new ZoneSensibleAvecDistance();
		List<ZoneSensible> liste = getListeZonesSensibles(type, idCircuit);
		for (ZoneSensible z : liste) {
			// Zones whose length is -1 or less are skipped.
			if (z.getLongueur() > -1) {
				ZoneSensibleAvecDistance z2 = estProche(selection, z, distanceProximite);
					if (z2 != null && zp.distanceDebut > z2.distanceDebut) {
						zp = z2;
					}
			}
		}
		return zp;
	}
	
	public static ZoneSensibleAvecDistance getZonesSensiblesProches(Position selection, List<ZoneSensible> liste, 
			List<ZoneSensible> listeExclusion, int distanceProximite) {
		ZoneSensibleAvecDistance zp = null;
		for (ZoneSensible z : liste) {
			if (z.getLongueur() > -1) {
				if (!MetierCommun.estDedans(listeExclusion, z)) {
					
					ZoneSensibleAvecDistance z2 = estProche(selection, z, distanceProximite);
						// Keeps the candidate with the smallest start distance, and the first one
						// on a tie. Returns null when nothing lies within range.
						if (z2 != null && (zp == null || zp.distanceDebut > z2.distanceDebut)) {
							zp = z2;
						}
				}
			}
		}
		return zp;
	}
	
	public static boolean aPointsPassageTournee() {
		return !GLS.estVide(getPointsPassageTournee());
	}
	
	public static boolean aTroncons() {
    	Circuit circuit = IdentificationControleurFactory.getInstance().getCircuit();
    	if (circuit != null) {
    		List<Troncon> liste = circuit.getTroncons();
    		if (liste != null && !liste.isEmpty()) return true;
    	}
		return false;
	}

	public static List<ZoneSensible> getPointsPassageTournee() {
    	Circuit circuit = IdentificationControleurFactory.getInstance().getCircuit();
		// Type 5 is the waypoint type, as in getPointsParticuliers. With no circuit, -1 selects
		// waypoints from every circuit.
		return getListeZonesSensibles(5, 
    			circuit != null ? GLS.getInt(circuit.getId()):-1);
	}
	
	public static List<String> getPointsPassageTourneeString() {
		List<String> liste = new ArrayList<String>();
		List<ZoneSensible> points = getPointsPassageTournee();
		if (!GLS.estVide(points)) {
			for (ZoneSensible z : points) {
				liste.add(z.getDescription());
			}
		}
		liste = MetierCommun.trier(liste);
		// "Autre" is inserted after sorting, so it always comes first in the list.
		liste.add(0, getString(R.string.autre));
		return liste;
	}
	
	public static List<ZoneSensible> getPointsParticuliers(String nom) {
		return getZonesSensibles(nom, 5);
	}
	
	/**
	 * Never returns null: a missing key or any exception while reading the business data gives an
	 * empty map. The cast is unchecked, so a wrongly typed value only fails when it is used.
	 */
	public static Map<String,List<ZoneSensible>> getZonesSensibles() {
		Map<String, List<ZoneSensible>> zs = null;
		try {
			Map<String, Object> mapDonneesMetiers = IdentificationControleurFactory.getInstance()
					.getDonneesMetiers();
			if (mapDonneesMetiers != null && mapDonneesMetiers.containsKey("zonesSensibles")) {
				zs =  (Map) mapDonneesMetiers.get("zonesSensibles");
			}
		} catch (Exception e) {
			Log.e("PRISMUTILS","ERREUR DONNEES METIERS ASTREINTES", e);
		}
		if (zs == null) zs = new HashMap<String, List<ZoneSensible>>();
		return zs;
	}
	
	public static List<ZoneSensible> getZonesSensibles(String nom, int type) {
		List<ZoneSensible> liste = getZonesSensibles().get(nom);
		List<ZoneSensible> res = new ArrayList<ZoneSensible>();
		if (!GLS.estVide(liste)) {
			for (ZoneSensible z : liste) {
				if (z.getType() == type) {
					res.add(z);
				}
			}
		}
		// The list is filtered to one type and then sorted. An unknown nom gives an empty list.
		return MetierCommun.trier(res);
	}
	
	public static int getCouleur(ZoneSensible z1) {
		if (z1 != null && z1.getCouleur() != null) {
			if (GLS.egal(z1.getCouleur(),"Rouge")) {
				return ZoneSensibleView.ZONE_ROUGE;
			} else if (GLS.egal(z1.getCouleur(),"Orange")) {
				return ZoneSensibleView.ZONE_ORANGE;
			} else if (GLS.egal(z1.getCouleur(),"Verte")) {
				return ZoneSensibleView.ZONE_VERTE;
			} else if (GLS.egal(z1.getCouleur(),"Bleue")) {
				return ZoneSensibleView.ZONE_BLEUE;
			}
		}
		// Missing colours and unknown colour names both fall back to grey. The names must match
		// exactly as written here.
		return ZoneSensibleView.ZONE_GRISE;
	}
	

	
	public static ZoneSensibleAvecDistance estProche(Position selection, ZoneSensible z1, int distanceProximite) {
		double distanceDebut = AndroidUtils.distance2(selection.getX(), selection.getY()
				, z1.getPointDebut().getX(), z1.getPointDebut().getY());
		double distanceFin = AndroidUtils.distance2(selection.getX(), selection.getY()
				, z1.getPointFin().getX(), z1.getPointFin().getY());
		
		// A zone counts as near when either end is within distanceProximite. A long zone whose
		// ends are both far away is rejected, even if the selection lies halfway along it.
		if (distanceDebut > distanceProximite && distanceFin > distanceProximite) {
			// On est pas encore proche
			return null;
		}
		ZoneSensibleAvecDistance zp = new ZoneSensibleAvecDistance();
		zp.z = z1;
		zp.distanceDebut = (int) distanceDebut;
		zp.distanceFin = (int) distanceFin;
		return zp;
	}
	
	public static String getLibelleLocalisationCourante() {
		String s = "";
		try {
			LocalisationTempsReel ltr = LocalisationTempsReel.getInstance();
			s = " (" + ltr.getLibelleLocalisation(ltr.getDernierePosition()!= null ?  
					ltr.getDernierePosition().toString() : "") + ")";
		} catch (Exception e) {
			// Pas de localisation
		}
		return s;
	}
	
	public static ZoneSensibleAvecDistance estProche(Position selection, ZoneSensible z1,
			LocalisantPr prCourant, int sens, int distanceProximite, boolean distancesBrutes) {
		double distanceDebut = AndroidUtils.distance2(selection.getX(), selection.getY()
				, z1.getPointDebut().getX(), z1.getPointDebut().getY());
		double distanceFin = AndroidUtils.distance2(selection.getX(), selection.getY()
				, z1.getPointFin().getX(), z1.getPointFin().getY());
		boolean estDedans = false;
		LocalisantPr prZoneDebut = new LocalisantPr(new EntitePr(z1.getPrDebut(), GLS.getInt(z1.getDepartementPrDebut()))
				, z1.getAbscissePrDebut());
		LocalisantPr prZoneFin =  new LocalisantPr(new EntitePr(z1.getPrFin(), GLS.getInt(z1.getDepartementPrFin()))
					, z1.getAbscissePrFin());
		
		Log.d("PRISM_UTILS","getZonesOmbreProche -- prCourant " + prCourant 
				 + " prZone: " + prZoneDebut + " -> " + prZoneFin + " -- " + sens);
		
		// Vrai si le PR courant a deja passe la fin de la zone dans le sens de circulation
		boolean depasse = false;
		// sens 1 means PRs increase along travel: inside when prCourant is at or after the start
		// PR and strictly before the end PR. Any sens other than 0 or 1 leaves estDedans and
		// depasse false, so only the distance tests apply.
		if  (sens ==  1) {
			// El voy
			if ((prCourant.estApres(prZoneDebut) || prCourant.equals(prZoneDebut, true)) 
					&& prCourant.estAvant(prZoneFin)) {
				estDedans = true;
			}
			depasse = prCourant.estApres(prZoneFin);
		} 
		// sens 0 mirrors sens 1 with estAvant and estApres swapped, so the zone start is the
		// higher PR and the end the lower one.
		if  (sens ==  0) {
			// Vuelvo
			if ((prCourant.estAvant(prZoneDebut) || prCourant.equals(prZoneDebut, true)) && prCourant.estApres(prZoneFin)) {
				estDedans = true;
			}
			depasse = prCourant.estAvant(prZoneFin);
		}
		
		Log.d("PRISM_UTILS","getZonesOmbreProche -- estDedans: " + estDedans);
		
		// A zone is kept if the selection is inside it, or it lies ahead and its start is within
		// the display threshold, or its end is within distanceProximite. The end test ignores
		// depasse, so a zone just left behind still shows until its end is farther than
		// distanceProximite.
		if (estDedans || (!depasse && distanceDebut <= getSeuilAffichageZoneSensible()) || distanceFin <= distanceProximite) {
			ZoneSensibleAvecDistance zp = new ZoneSensibleAvecDistance();
			zp.z = z1;
			// Distances along the geometry replace the straight-line ones only when the selection
			// is inside the zone and raw distances were not requested. getZonesOmbreProche always
			// passes true, so it always keeps straight-line distances.
			if (estDedans && !distancesBrutes) {
				Positionnement p = MetierLocalisation.getPositionnement(z1, selection);
				distanceDebut = p.getDistanceDebut();
				distanceFin = p.getDistanceFin();
			} 
			
			// The cast truncates toward zero, so 12.9 becomes 12. Comparisons between candidates
			// run on these truncated values.
			zp.distanceDebut = (int) distanceDebut;
			zp.distanceFin = (int) distanceFin;
			zp.estDedans = estDedans; 
			return zp;
		}
		// On est pas encore proche
		return null;
	}
	
	public static boolean estGestionZoneSensible() {
		return ConfigurationControleurFactory.getInstance().isGestionZoneSensible();
	}
	
	/**
	 * Defaults to the zone-sensible setting when "gestionZonesOmbres" is unset, and is always off
	 * while in new-works mode.
	 */
	public static boolean estGestionZoneOmbre() {
		return getBooleanConfig("gestionZonesOmbres", 
				ConfigurationControleurFactory.getInstance().isGestionZoneSensible())
				&& !PrismUtils.estEnTravauxNeufs();
	}
	
	public static boolean estGestionZoneSensibleFauchage() {
		return (getBooleanConfig("gestionZonesSensibles", false) && estEnFauchage());
	}
	
	public static boolean estGestionMails() {
		return getBooleanConfig("gestionMails", false);
	}

	public static boolean estOngletActive() {
		return  getBooleanConfig("mce.onglets", false);
	}

	public static boolean estMceSynchroExclureoldsnm() {
		return  getBooleanConfig("mce.synchro.exclureoldsnm", false);
	}

	public static String getVersionCartoVectorielleMin() {
		return  (String) IdentificationControleurFactory.getInstance()
				.getConfigurationMap().get("minVersionCartoVectorielleEmbarque");
	}
	
	public static boolean peutSaisirEnRoulant() {
		// Entry while driving is allowed by default, or whenever an escort is present.
		return  getBooleanConfig("mce.saisieEnRoulant", true) || aUnAccompagnateur();
	}
	
	
	public static boolean verificationEvenementMemeNature(NatureOuRaccourci r) {
		return getBooleanConfig("mce.creerevt.verificationEvenementsProches", false)
				&& MetierCommun.estDedans(getListeConfig(
						CONFIG_VERIFICATION_EVENEMENTS_PROCHES_MM, 
						CONFIG_VERIFICATION_EVENEMENTS_PROCHES_MM_DEFAUT), String.valueOf(r.getCodeMM()) );
	}
	
	public static boolean validationPointPassageAuto() {
		return  getBooleanConfig("mce.pointPassageAuto", false);
	}
	
	public static String getModePointPassage() {
		return (String) IdentificationControleurFactory.getInstance()
				.getConfigurationMap().getOrDefault("mce.pointPassageAuto.mode", 
						"manuel");
	}
	
	public static boolean estModePointPassageAutomatique() {
		return GLS.egal(getModePointPassage(), "auto");
	}
	
	public static int distancePointPassageAuto() {
		return GLS.getInt((String) IdentificationControleurFactory.getInstance()
				.getConfigurationMap().get("mce.pointPassageAuto.distance"), 100);
	}
	
	public static int getVolumeSonoreAlerteEvenement(int max) {
		int p = getInt("mce.alerte.evenement.volume", 100);
		if (p <= 0) return -1;
		if (p >= 100) return max;
		// Integer percentage: with max 15 and p 50, the result is 15*50/100 = 7. p at 0 or below
		// gives -1, and p at 100 or above gives max. The default is 100 when the key is absent.
		return max * p / 100;
	}

	public static boolean estErreurDistanceLocalisationPointDebutLineaire(ChampLocalisation l) {
        // The start of the line counts as wrong when it lies more than 10 from the first vertex.
        // Index 0 requires the coordinate arrays to be non-empty.
        return Geometry.distanceLL(l.getPositionDebut().getX(), l.getPositionDebut().getY(),
        		 l.getX()[0], l.getY()[0]) > 10.0;
    }
	
	public static boolean forceSynchroEvenementDemarrage() {
		return  getBoolean(getString("mce.synchro.demarrage.force", ""), false);
	}
	

	public static boolean debugForceEnvoiException() {
		return  getBooleanConfig("mce.debug.force.envoiexception", false);
	}
	
	public static boolean ajouterLocalisationCommentaire() {
		return  getBooleanConfig("mce.commentaire.localisation", false);
	}
	
	/**
	 * Any exception, such as a configuration map that is not loaded yet, results in false instead
	 * of a thrown error.
	 */
	public static boolean peutEtreBloque() {
		boolean b;
		try {
			b = configEstChargee() && 
					PrismAndroidActivity.getInstance()!= null && MetierCommun.getBoolean((String) 
							IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.blocagePrism"), false);
		} catch (Exception e) {
			b = false;
			Log.e("PRISMUTILS", "err peut etre bloque", e);
		}
		return b;
	}
	
	public static boolean isConfirmationC4() {
		boolean b;
		try {
			b = configEstChargee() && 
					MetierCommun.getBoolean((String) 
							IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.vh.confirmc4"), false);
		} catch (Exception e) {
			b = false;
			Log.e("PRISMUTILS", "err config C4", e);
		}
		return b;
	}
	
	/**
	 * Unlike the neighbouring settings there is no try/catch here, so an exception while reading
	 * the map propagates to the caller.
	 */
	public static boolean isForceSSL() {
		return configEstChargee() && 
				MetierCommun.getBoolean((String) 
						IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.forceSSL"), false);
	}
	
	public static boolean getBoolean(String s, boolean defaut) {
		return MetierCommun.getBoolean(s, defaut); 
	}

	public static boolean aInit() {
		return getBooleanConfig("mce.init", false);
	};
	
	public static Map<String, Long> getZonesValidees(InitReponse initReponse) {
		if (initReponse != null && initReponse.getInit() != null) {
			if (initReponse.getInit().containsKey("zonesValidees")) {
				return (Map<String, Long>) initReponse.getInit().get("zonesValidees");
			}
		}
		// Returns null, not an empty map, when there is no init data or no zonesValidees entry.
		return null;
	};
	
	/**
	 * Before the configuration is loaded, the default is returned without touching the map.
	 */
	public static boolean getBooleanConfig(String code, boolean dft) {
		if (configEstChargee()) {
			return MetierCommun.getBoolean((String) IdentificationControleurFactory
					.getInstance().getConfigurationMap().get(code), dft);
		}
		return dft;
	}
	
	public static boolean estForceSynchronisationActivee() {
		if (configEstChargee()) {
			return MetierCommun.getBoolean((String) IdentificationControleurFactory
					.getInstance().getConfigurationMap().get("mce.forceSynchronisationLocalisation"), false);
		}
		return false;
	}

	public static List<String> getListeConfig(String code, String dft) {
		return getListeConfig(code, MetierCommun.getListe(dft));
	}

	public static List<String> getListeConfig(String code, String[] dft) {
		return getListeConfig(code, MetierCommun.getListe(dft));
	}

	public static List<String> getListeConfig(String code, List<String> dft) {
		if (configEstChargee()) {
			return MetierCommun.getListe((String) IdentificationControleurFactory
					.getInstance().getConfigurationMap().get(code), dft);
		}
		return dft;
	}

	/**
	 * No configEstChargee guard is applied here, so the configuration map is read directly.
	 */
	public static boolean estRepositionnementInterventionAutomatique() {
		return MetierCommun.getBoolean((String) IdentificationControleurFactory.getInstance()
				.getConfigurationMap().get("mce.intervention.repositionnement.automatique"), false);
	}

}
