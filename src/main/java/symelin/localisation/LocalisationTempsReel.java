/*
 * Keeps one shared object that turns a GPS position into a road localisation: commune, route
 * (axe), PR label, offset from that PR (abscisse) and direction of travel. miseAJourLocalisation
 * drops positions that are too close to the last accepted one. It converts accepted positions to
 * UTM, reads the commune from the nearest zonecommune feature, then reads route and PR columns, by
 * index, from the nearest road segment found in the localisation layers. Each accepted update
 * turns the current LocalisantPr into the previous one; comparing the two on the same route gives
 * sensPr. The getters, the label builder, miseAJourZoneOmbre and forceSynchonisation all read the
 * state left by the last accepted update.
 */
package symelin.localisation;

import android.util.Log;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierDon;
import symelin.LiensCD;
import symelin.android.CartoInfo;
import symelin.donctr.CoucheSql;
import symelin.donctr.FichierDonContSql;
import symelin.donctr.FichierDonContSqlite;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.zonesensible.ZoneSensibleAProximite;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;

import commun.UnPoint;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

public class LocalisationTempsReel {

    /**
     * Returned by getSensPr whenever sensPr is neither 0 nor 1, for example before two accepted
     * positions share a route.
     */
    public static final String SENS_PR_INCONNU = "(?)";

    /**
     * distance minimale entre deux positions
     */
    private static final int DISTANCE_ENTRE_POSITION = 20;

    private static final String LOGCAT_TAG = "LocalisationTempsReel";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LocalisationTempsReel localisaitonTempsReel;

    private int compteurPosition;

    /**
     * Searched for the single nearest feature; the first value of that record becomes commune.
     */
    private ICouche coucheZoneCommune;

    /**
     * One layer per configured name; with several layers, the one whose first search result is
     * closest wins.
     */
    private List<ICouche> couchesLocalisation;

    private String commune;

    private String pr;

    private String abscisse;

    private String axe;

    /**
     * Moves only when a position passes the distance filter, so small steps are all measured
     * against the same reference until one exceeds the minimum.
     */
    private Position dernierePosition = null;

    /**
     * Recomputed on every miseAJourLocalisation call, even for rejected positions;
     * Double.MAX_VALUE when either position is null.
     */
    private double distanceDernierePosition;

    private boolean memePosition;

    LocalisantPr prCourant;

    LocalisantPr prPrecedent;

    /**
     * Value of sensPr before the latest accepted update; forceSynchonisation compares the two to
     * detect a change of direction.
     */
    private int sensPRPrecedent;

    private List<ZoneSensible> zonesOmbres;

    /**
     * 1 when estApres says the current PR follows the previous one on the same route, 0 when it
     * does not, -1 when unknown (initial state, empty route or route change).
     */
    private int sensPr = -1;
    
    /**
     * Last result of miseAJourZoneOmbre; null while the direction is unknown.
     */
    private ZoneSensibleAProximite zonesSensiblesProches;

    /**
     * Read once in init from the preferences and never refreshed.
     */
    private boolean forceSynchronisation;
    
    protected LocalisationTempsReel(String coucheLoc) {
		List<String> coucheLocs = new ArrayList<String>();
		coucheLocs.add(coucheLoc);
		init(coucheLocs);
	}
    
    protected LocalisationTempsReel(List<String> couchesLocalisationTempsReel) {
		init(couchesLocalisationTempsReel);
	}


	/**
     * Initialise la couche des zones communes et les couches de localisation
     * 
     * @param nomCoucheLoc
     *            noms des couches de localisation
     */
    protected void init(List<String> nomCoucheLoc) {
        // Only these two columns are requested from each data source built below.
        List<String> listeColsUtil = new Vector<String>();

		listeColsUtil.add("id");
		listeColsUtil.add("Geometry");

		// A single vector database file, chosen by carto version, backs both the commune layer and
		// every localisation layer.
		File databaseName = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE,
				"_v" + PrismUtils.getCartoVectorielleVersion());

		coucheZoneCommune = new CoucheSql("zonecommune");
		LiensCD liens;
		// The older carto format uses FichierDonContSql, the newer FichierDonContSqlite; in both
		// cases one source object serves as both container and data in LiensCD.
		if(PrismUtils.estAncienneCarto()){
			FichierDonContSql flux = new FichierDonContSql(
					databaseName,
							"zonecommune", PrismUtils.getEpsg(), "PK_UID",
					listeColsUtil);
			liens = new LiensCD(
					flux,
					flux,
					null);
		}
		else{
			FichierDonContSqlite flux = new FichierDonContSqlite(
					PrismUtils.getPrismContext(),
					databaseName,
							"zonecommune", PrismUtils.getEpsg(), "PK_UID",
					listeColsUtil);
			// Only the Sqlite commune source gets a geometry type set; the localisation sources
			// are left as built.
			flux.setGeometryType('s');
			liens = new LiensCD(
					flux,
					flux,
					null);
		}
		coucheZoneCommune.seLiens(liens);

		couchesLocalisation = new ArrayList<ICouche>();
		for(String nomCoucheLocalisation : nomCoucheLoc){
			ICouche couche = new CoucheSql(nomCoucheLocalisation);
			
			LiensCD liensPlo;
			
			if(PrismUtils.estAncienneCarto()){
				FichierDonContSql flux = new FichierDonContSql(databaseName, nomCoucheLocalisation,
						PrismUtils.getEpsg(), "PK_UID", listeColsUtil);
				liensPlo = new LiensCD(
						flux,
						flux,
						null);
			}
			else{
				// In this branch the table read is always "class2" whatever the configured name;
				// the configured name stays on the CoucheSql and appears in the logs.
				FichierDonContSqlite flux = new FichierDonContSqlite(PrismUtils.getPrismContext(), databaseName, "class2",
						PrismUtils.getEpsg(), "PK_UID", listeColsUtil);
				liensPlo = new LiensCD(
						flux,
						flux,
						null);
			}
			
			couche.seLiens(liensPlo);
	
			couchesLocalisation.add(couche);
		}

        forceSynchronisation = PrismUtils.estForceSynchronisationActivee();
        Log.d(LOGCAT_TAG, "Force synchronisation localisation "
                + forceSynchronisation);
        
        // Starts with empty strings and an unknown direction, so the label and getInfoPr return
        // empty text until the first accepted update.
        compteurPosition = 0;

        commune = "";
        pr = "";
        abscisse = "";
        axe = "";

        prCourant = null;
        prPrecedent = null;
        
        sensPRPrecedent = -1;

        zonesSensiblesProches = null;
    }

    /**
     * Methode renvoyant une description textuelle de la localisation
     * 
     * @param prefixeSiVide
     *            permet de preciser un prefixe si les informations sont vides
     * @return description de la localisation
     */
    public String getLibelleLocalisation(String prefixeSiVide) {
        // Builds "commune - axe - PR+abscisse (sens)"; for example commune "A", axe "N7", pr "12",
        // abscisse "350", sensPr 1 gives "A - N7 - 12+350 (+)". With an empty commune the text
        // starts with " - ".
        StringBuffer strLieu = new StringBuffer();
        if (!MetierCommun.estVide(getCommune())) {
            strLieu.append(getCommune());
        }
        if (!MetierCommun.estVide(getAxe())) {
            strLieu.append(" - ");
            strLieu.append(getAxe());
        }
        if (!MetierCommun.estVide(getInfoPr())) {
            strLieu.append(" - ");
            strLieu.append(getInfoPr());
            strLieu.append(" " + getSensPr());
        }

        // The prefix is used only when commune, axe and PR information are all empty.
        if (strLieu.length() == 0)
            strLieu.append(prefixeSiVide);

        return strLieu.toString();
    }

    /**
     * Gestion de l'instance
     * 
     * @return l'instance unique
     */
    public static LocalisationTempsReel getInstance() {
        if (localisaitonTempsReel == null) {
        	
        	// Layer names are read from configuration only on the first call; later configuration
        	// changes do not affect the existing instance.
        	List<String> coucheLocalisationTempsReel =ConfigurationControleurFactory.getInstance().getCoucheLocalisationTempsReel();
        	
            localisaitonTempsReel = new LocalisationTempsReel(coucheLocalisationTempsReel);
            
        }
        return localisaitonTempsReel;
    }

    /**
     * Determine si une nouvelle position peut être mise à jour par rapport a la
     * précédente
     * 
     * @param nouvellePosition
     *            nouvelle position de l'agent
     * @return true si la position est acceptable
     */
    public boolean estDistanceDernierePositionAcceptable(
            Position nouvellePosition) {
        return estDistanceDernierePositionAcceptable(nouvellePosition,
                DISTANCE_ENTRE_POSITION);
    }

    /**
     * Determine si une nouvelle position peut être mise à jour par rapport a la
     * précédente
     * 
     * @param nouvellePosition
     *            nouvelle position de l'agent
     * @param distanceMin
     *            distance entre les deux positions
     * @return true si la position est acceptable
     */
    public boolean estDistanceDernierePositionAcceptable(
            Position nouvellePosition, int distanceMin) {
        // Null input gives false, no previous position gives true, an equal position gives false;
        // otherwise the gap must be strictly greater, so with distanceMin 20 a gap of 20 is
        // refused and 20.5 accepted. No state is changed.
        if (nouvellePosition != null) {
            if (dernierePosition == null) {
                return true;
            }
            if (!nouvellePosition.equals(dernierePosition)) {
                double distance = AndroidUtils.distance2(nouvellePosition,
                        dernierePosition);
                if (distance > distanceMin)
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean estMemePosition() {
        return memePosition;
    }

    public double getDistanceDernierePosition() {
        return distanceDernierePosition;
    }

    /**
     * Mettre à jour la localisation à partir de la position passée en
     * paramètre.
     * 
     * @param position
     *            position de l'agent
     */
    public void miseAJourLocalisation(Position position) {
        // Uses the commune lookup and the default minimum distance.
        miseAJourLocalisation(position, true, DISTANCE_ENTRE_POSITION);
    }

    public void miseAJourLocalisation(Position position,
            boolean miseAJourZoneCommune, int distanceMin) {
        long t1, t2;
        t1 = GregorianCalendar.getInstance().getTimeInMillis();
        // Smallest first-result distance seen across layers; starting at MAX_VALUE lets the first
        // layer with a result win.
        double d = Double.MAX_VALUE;

        // Controle la position recue
        if (position == null) {
            // A null position only updates the two flags; the previous localisation is kept.
            distanceDernierePosition = Double.MAX_VALUE;
            memePosition = false;
        } else {
            if (dernierePosition != null) {
                distanceDernierePosition = AndroidUtils.distance2(position,
                        dernierePosition);

                memePosition = position.equals(dernierePosition);

            } else {
                distanceDernierePosition = Double.MAX_VALUE;
                memePosition = false;
            }

            // trop proche de la précédente ?
            if (!memePosition && distanceDernierePosition > distanceMin) {
				Log.d(LOGCAT_TAG, "miseAJourLocalisation : " + position.getX()
						+ " / " + position.getY());

				// All layer searches below use these UTM coordinates in the configured zone.
				UnPoint pointUTM = new UnPoint(position.getX(), position.getY())
						.toUTM(PrismUtils.getZoneUTM());
				// The reference moves before the searches, so a position that finds no segment
				// still becomes the new reference.
				dernierePosition = position;

				// When the commune lookup is turned off, commune is cleared rather than kept from
				// the previous update.
				if (miseAJourZoneCommune) {
					int[] indices = coucheZoneCommune.getCont()
							.getAllNumEntXYPlusProche(pointUTM.x, pointUTM.y, 1);

					if (indices != null && indices.length > 0) {
						Enregistrement enrZonCom = coucheZoneCommune.getDon()
								.getEnreg(indices[0]);

						if (enrZonCom != null) {
							commune = enrZonCom.getValeur(0);
						} else {
							commune = "";
						}
					} else {
						commune = "";
					}
				} else {
					commune = "";
				}
				
				int[] indices = null;
				ICouche coucheSelectionnee = null;
				if(couchesLocalisation.size()>1){
					for(ICouche coucheIteration : couchesLocalisation){
		                // resultat[0] holds record indices and resultat[1] their distances; only
		                // the first entry of each is compared. A strict comparison keeps the
		                // earlier layer on a tie, e.g. A at 35 then B at 12 selects B with d = 12.
		                Object[] resultat = coucheIteration.getCont().getAllNumEntXYAndDistance(pointUTM.x, pointUTM.y, 100);
		                
		                if(resultat != null && resultat[1] != null && !((Vector) resultat[1]).isEmpty()){
		                	if(d>(Double)((Vector) resultat[1]).get(0)){
		                		d = (Double)((Vector) resultat[1]).get(0);

		                		indices = new int[]{((Integer)((Vector) resultat[0]).get(0))};	
		                		coucheSelectionnee = coucheIteration;
		                	}
		                }
					}
				}
				else{
					// With one layer no distance comparison is needed; the nearest record is taken
					// directly.
					indices = couchesLocalisation.get(0).getCont().getAllNumEntXYPlusProche(pointUTM.x, pointUTM.y, 100);
					coucheSelectionnee = couchesLocalisation.get(0);
				}
				
				// No segment found clears axe, pr and abscisse, which later gives sensPr -1
				// because the route is empty.
				if (indices != null && indices.length > 0) {
					Log.d(LOGCAT_TAG, "couche: " + coucheSelectionnee.getNom() + " -- indiceClass2 : " + (indices != null?indices.length:-1));
					
					Enregistrement enreg = coucheSelectionnee.getDon().getEnreg(indices[0]);
					
					// The route comes from value 1, falling back to value 12 when value 1 is empty
					// and the record has more than 13 values.
					if ("".equals(axe = enreg.getValeur(1)) && enreg.getValeurs().length > 13) {
						axe = enreg.getValeur(12);
					}
					
					// pr stays null when the record has 14 values or fewer; the test below then
					// sends it to the branch that sets it to "".
					pr = null;
					abscisse = "";
					
					if(enreg.getValeurs().length > 14){
						pr = enreg.getValeur(13);
					}

					// "-1" or an empty value means the segment carries no PR, so no abscisse is
					// computed.
					if (pr != null && !pr.equals("-1") && !pr.equals("")) {
						
						IFichierDon donnees = coucheSelectionnee.getDon();
						
						double distancePoint;
						// Distance of the point from the segment start, computed by whichever
						// source class backs the layer.
						if(donnees instanceof FichierDonContSqlite){
							distancePoint = ((FichierDonContSqlite) donnees).distanceDeutTroncon(enreg.getNum(), pointUTM.x, pointUTM.y);
						}
						else{
							distancePoint = ((FichierDonContSql) donnees).distanceDeutTroncon(enreg.getNum(), pointUTM.x, pointUTM.y);
						}

						double plo = -1;
						String pluSur = null;
						// Value 6 holds ";"-separated PR labels and value 7 their matching
						// distances along the segment.
						String ploAvecPr = enreg.getValeur(6);
						// Without a PR list, the offset counts from the segment's start PR:
						// distancePoint 120.7 and value 14 "250" give abscisse "370".
						if(ploAvecPr.equals("")){
							// recuperation du premier PR du troncon
							pr = enreg.getValeur(13);
							
							if(!pr.equals("-1") && !pr.equals("")){
								double distance_debut = Double.parseDouble(enreg.getValeur(14));
								
								Double dd = Double.valueOf(distancePoint+distance_debut);
								abscisse = dd.intValue()+"";						
							}
							else{
								abscisse = "";
							}
						}
						else{
							// Keeps the label with the largest distance strictly below the
							// point's, skipping labels containing "+". With labels "12;13",
							// distances "100;1100" and the point at 640, pr becomes "12" and
							// abscisse "540".
							String tabTempPlo[] = ploAvecPr.split(";");
							String tabDistance[] = enreg.getValeur(7).split(";");
							for (int i = 0; i < tabDistance.length; i++) {
								if (!tabTempPlo[i].contains("+")) {
									double distancePlo = Double.valueOf(tabDistance[i]);
									if (distancePoint> distancePlo) {		
										
										if(plo < distancePlo){					
											pluSur = tabTempPlo[i];
											plo = distancePlo;
										}
									}
								}
							}
							
							// No PR lies before the point, so it falls back to the segment start
							// PR as in the empty-list case.
							if(pluSur == null){
								// recuperation du premier PR du troncon
								pr = enreg.getValeur(13);
								Double dd = Double.valueOf(distancePoint+Double.parseDouble(enreg.getValeur(14)));
								abscisse = dd.intValue()+"";						
							}
							else{
								// intValue truncates toward zero, so 539.9 gives "539".
								abscisse = Double.valueOf(distancePoint-plo).intValue()+"";
								pr = pluSur;
							}
						}

					} else {

						pr = "";

						abscisse = "";
					}
				} else {
					
					axe = "";
					pr = "";
					abscisse = "";
				}
				
				// The current/previous rotation happens only for accepted positions, so sensPr
				// compares two positions at least distanceMin apart.
				prPrecedent = prCourant; 
				
				sensPRPrecedent=sensPr;
				// recuperation de la donnee pour le pr courant
				prCourant = new LocalisantPr(pr);
				
				if (abscisse != null && !abscisse.equals("")) {
					prCourant.setDistancePr(abscisse);
				}

				prCourant.setRoute(axe);
				
				// recuperation du sens du pr
				if (prPrecedent != null && !GLS.estVide(prCourant.getRoute())
						&& GLS.egal(prPrecedent.getRoute(), prCourant.getRoute())) {
					if(prCourant.estApres(prPrecedent)){
						sensPr = 1;
					}
					else{
						sensPr = 0;
					}
				} else {
					sensPr = -1;
				}
			

                // Execution time is logged only for accepted positions.
                t2 = GregorianCalendar.getInstance().getTimeInMillis();
                t2 = t2 - t1;
                Log.d(LOGCAT_TAG, "miseAJourLocalisation exec time: " + t2);
            }
        }
    }

    /**
     * Determine le PR et l'abscisse du point sur le troncon en tenant compte
     * du sens du troncon
     * 
     * @param pointUTM
     * @param couche
     * @param enregistrement
     */
    private void determinePloDirection(UnPoint pointUTM, ICouche couche, Enregistrement enregistrement){
    	// recuperation de la distance du point a parti du debut du troncon routier
    	double distancePoint = ((FichierDonContSql) couche.getDon()).distanceDeutTroncon(enregistrement.getNum(), pointUTM.x, pointUTM.y);
    	
		// distancePoint is the distance from the segment start; the steps below adjust it for the
		// segment's direction before comparing it with PR distances.
		Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "distance début troncon:" + distancePoint);
	
		// recupération des pr sur le troncon

		double plo = -1;
		String tabTempPlo[], tabDistance[];
		String pluSur = null;
		String ploAvecPr = enregistrement.getValeur(6);
		if(ploAvecPr.equals("")){
			Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Sans PR");
			
			// When value 10 is "2", the point distance is turned round as value 4 minus the
			// distance.
			if(enregistrement.getValeur(10).equals("2")){
				distancePoint = Double.valueOf(enregistrement.getValeur(4)) - distancePoint;
			}
			
			// determination du sens du troncon
			 int pr_debut_int = Integer.parseInt(enregistrement.getValeur(13));
			 double pr_debut_dec =  Double.parseDouble(enregistrement.getValeur(14));
			 int pr_fin_int = Integer.parseInt(enregistrement.getValeur(15));
			 double pr_fin_dec =  Double.parseDouble(enregistrement.getValeur(16));
			 // The segment counts as increasing when the start PR (values 13, 14) is below the end
			 // PR (values 15, 16): 12/300 to 12/800 is increasing, 13/0 to 12/900 is not.
			 if(pr_debut_int < pr_fin_int || (pr_debut_int == pr_fin_int && pr_debut_dec < pr_fin_dec)){
				 Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Sens positif");
				 
				 // recuperation du premier PR du troncon
				 pr = enregistrement.getValeur(13);
				 if(!pr.equals("-1") && !pr.equals("")){
						double distance_debut = Double.parseDouble(enregistrement.getValeur(14));
						
						Double dd = Double.valueOf(distancePoint+distance_debut);
						abscisse = dd.intValue()+"";					
				}
				
			}
			else{
				Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Sens négatif");
				// recuperation du premier PR du troncon pour le sens negatif
				 pr = enregistrement.getValeur(15);
				 // Decreasing segments count from the end PR: abscisse is (value 4 minus
				 // distancePoint) plus value 16.
				 if (!pr.equals("-1") && !pr.equals("")) {
					double distance_debut = Double.parseDouble(enregistrement.getValeur(16));
					double distance_pr = Double.valueOf(enregistrement.getValeur(4))-distancePoint;
					Double dd = Double.valueOf(distance_pr+distance_debut);
					abscisse = dd.intValue()+"";
				 }
				 Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Sens négatif: " + pr + " - " + abscisse);
				
			}																	
		}
		else{
			tabTempPlo = ploAvecPr.split(";");
			tabDistance = enregistrement.getValeur(7).split(";");
			// Records with fewer than 16 values are treated as increasing.
			int sensTroncon = 1;
			if(enregistrement.getValeurs().length >=16){
			 int pr_debut_int = Integer.parseInt(enregistrement.getValeur(13));
			 double pr_debut_dec =  Double.parseDouble(enregistrement.getValeur(14));
			 int pr_fin_int = Integer.parseInt(enregistrement.getValeur(15));
			 double pr_fin_dec =  Double.parseDouble(enregistrement.getValeur(16));
			 if(pr_debut_int < pr_fin_int || (pr_debut_int == pr_fin_int && pr_debut_dec < pr_fin_dec)){
				 sensTroncon = 1;
			 }
			 else{
				 sensTroncon = 0;
			 }
			}
			Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Avec PR");
			
			Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "distance: " + distancePoint);
			
			// Recuperation de la distance du plo sur le axe en fonction de leur sens par rapport au sens du troncon											
			if(sensTroncon != 0 && enregistrement.getValeur(10).equals("2")){
				distancePoint = Double.valueOf(enregistrement.getValeur(4))-distancePoint;
			}
			for (int i = 0; i < tabDistance.length; i++) {
				if (!tabTempPlo[i].contains("+")) {
					double distancePlo = 0;
					if(sensTroncon != 0){	
						Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Sens Positif");
						
						distancePlo = Double.valueOf(tabDistance[i]);
						// Recuperation de la distance du plo sur le axe en fonction de leur sens par rapport au sens du troncon											
						if(enregistrement.getValeur(10).equals("2")){
							distancePlo = Double.valueOf(enregistrement.getValeur(4))-distancePlo;
						}
						
						Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "distancePLoSurTroncon: " + distancePlo);
						// Keeps the PR with the largest distance still below the point.
						if (distancePoint> distancePlo) {							
							if(plo <distancePlo){					
								pluSur = tabTempPlo[i];
								plo = distancePlo;
							}
						}
						
					}
					else{
						Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Sens négatif");
						distancePlo = Double.valueOf(tabDistance[i]);
						if (distancePoint < distancePlo) {							
							if(distancePlo < plo){				
								pluSur = tabTempPlo[i];
								plo = distancePlo;
							}
						}
					}

				}
			}
			// No matching PR: an increasing segment uses the start PR and value 14, a decreasing
			// one uses the end PR and value 16 measured from value 4.
			if(pluSur == null){					
				if(sensTroncon != 0){
					// recuperation du premier PR du troncon
					pr = enregistrement.getValeur(13);
					Double dd = Double.valueOf(distancePoint+Double.parseDouble(enregistrement.getValeur(14)));
					abscisse = dd.intValue()+"";
				}
				else{
					// recuperation du premier PR du troncon pour le sens negatif
					pr = enregistrement.getValeur(15);
					double distance_pr = Double.valueOf(enregistrement.getValeur(4))-distancePoint;
					Double dd = Double.valueOf(distance_pr+Double.parseDouble(enregistrement.getValeur(16)));
					abscisse = dd.intValue()+"";
				}
			}
			else{
				// Removes every two-digit group in parentheses from the label, e.g. "12(01)"
				// becomes "12".
				String libellePlo = pluSur.replaceAll("[(][0-9][0-9][)]", ""); 
				
				// recherche du decalage par rapport au plo trouvé
				if(sensTroncon != 0){
					Double dd = Double.valueOf(distancePoint-plo);
					abscisse = dd.intValue()+"";
				}
				else{
					Double dd = Double.valueOf(distancePoint-plo);
					abscisse = dd.intValue()+"";
				}
				pr = libellePlo;
				
			}
		}
    }
    
    /**
     * Determine le PR et l'abscisse du point sur le troncon
     * 
     * @param pointUTM
     * @param couche
     * @param enregistrement
     */
    private void determinePlo(UnPoint pointUTM, ICouche couche, Enregistrement enregistrement){
    	// recuperation de la distance du point a parti du debut du troncon routier
    	double distancePoint = ((FichierDonContSql) couche.getDon()).distanceDeutTroncon(enregistrement.getNum(), pointUTM.x, pointUTM.y);

		// Same selection as the inline logic of miseAJourLocalisation, except that the chosen
		// label loses its "(dd)" groups and abscisse is left unchanged when the start PR is empty
		// or "-1".
		Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "distance début troncon:" + distancePoint);
	
		// recupération des pr sur le troncon
		String tabTempPlo[], tabDistance[];
		double plo = -1;
		String pluSur = null;
		String ploAvecPr = enregistrement.getValeur(6);
		if(ploAvecPr.equals("")){
			Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Sans PR");
			
			// recuperation du premier PR du troncon
			pr = enregistrement.getValeur(13);
			if(!pr.equals("-1") && !pr.equals("")){
				double distance_debut = Double.parseDouble(enregistrement.getValeur(14));
				
				Double dd = Double.valueOf(distancePoint+distance_debut);
				abscisse = dd.intValue()+"";					
			}
		}
		else{
			tabTempPlo = ploAvecPr.split(";");
			tabDistance = enregistrement.getValeur(7).split(";");
			Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Avec PR");
			
			for (int i = 0; i < tabDistance.length; i++) {
				if (!tabTempPlo[i].contains("+")) {
					double distancePlo = 0;
					Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "Sens Positif");
					distancePlo = Double.valueOf(tabDistance[i]);
					Log.d(LOGCAT_TAG, "[miseAJourLocalisation]" + "distancePLoSurTroncon: " + distancePlo);
					if (distancePoint> distancePlo) {						
						if(plo <distancePlo){					
							pluSur = tabTempPlo[i];
							plo = distancePlo;
						}
					}						
				}
			}
			if(pluSur == null){					
				// recuperation du premier PR du troncon
				pr = enregistrement.getValeur(13);
				Double dd = Double.valueOf(distancePoint+Double.parseDouble(enregistrement.getValeur(14)));
				abscisse = dd.intValue()+"";						
			}
			else{
				// The chosen label is cleaned of two-digit parenthesised groups before becoming
				// pr.
				String libellePlo = pluSur.replaceAll("[(][0-9][0-9][)]", ""); 						
				// recherche du decalage par rapport au plo trouvé
				Double dd = Double.valueOf(distancePoint-plo);
				abscisse = dd.intValue()+"";
				pr = libellePlo;
				
			}
		}
    }
    
    /**
     * Maps sensPr to the suffix used in getLibelleLocalisation.
     */
    public String getSensPr() {
		switch (sensPr) {
		case 0:
			return "(-)";
		case 1:
			return "(+)";
		default:
			return SENS_PR_INCONNU;
		}
	}
    
    public int getCodeSensPr() {
		return sensPr;
	}

    public String getCommune() {
        return commune;
    }

    public String getAxe() {
        return axe;
    }

    public String getInfoPr() {
        // Joins pr and abscisse with "+" unless abscisse already starts with "-": "12" and "540"
        // give "12+540", "12" and "-30" give "12-30", and an empty abscisse gives "12+". Empty or
        // "-1" pr gives "".
        if (!GLS.estVide(pr) && !GLS.egal(pr, "-1")) {
            return pr
                    + (abscisse != null && !abscisse.startsWith("-") ? "+" : "")
                    + abscisse + "";
        } else {
            return "";
        }
    }

    public LocalisantPr getPrCourant() {
        return prCourant;
    }

    public LocalisantPr getPrPrecedent() {
        return prPrecedent;
    }

    public ZoneSensibleAProximite miseAJourZoneOmbre(Position position,
            Boolean filtre_actif) {
        // These overloads search with a distance of 0.
        return miseAJourZoneOmbre(position, 0, filtre_actif);
    }
    
    public ZoneSensibleAProximite miseAJourZoneOmbre(Position position,
            List<Integer> codes) {
        return miseAJourZoneOmbre(position, 0, codes);
    }

    public ZoneSensibleAProximite miseAJourZoneOmbre(Position position,
            List<Integer> codes, String priorite) {
        return miseAJourZoneOmbre(position, 0, codes, priorite);
    }

    public ZoneSensibleAProximite miseAJourZoneOmbre(Position position,
            int distance, Boolean filtre_actif) {
        Log.d(LOGCAT_TAG, "miseAJourZoneOmbre -- sensPR:" + sensPr);
        // While the direction is unknown no search is made and the cached result is cleared;
        // otherwise the current PR and direction are passed to PrismUtils.
        if (sensPr != -1) {
            zonesSensiblesProches = PrismUtils
                    .getZonesOmbreProche(position, prCourant, sensPr, distance,
                            filtre_actif);
        } else {
            zonesSensiblesProches = null;
        }
        return zonesSensiblesProches;
    }
    
    public ZoneSensibleAProximite miseAJourZoneOmbre(Position position,
            int distance, List<Integer> codes) {
        Log.d(LOGCAT_TAG, "miseAJourZoneOmbre -- sensPR:" + sensPr);
        if (sensPr != -1) {
            zonesSensiblesProches = PrismUtils
                    .getZonesOmbreProche(position, prCourant, sensPr, distance,
                            codes);
        } else {
            zonesSensiblesProches = null;
        }
        return zonesSensiblesProches;
    }

    public ZoneSensibleAProximite miseAJourZoneOmbre(Position position,
            int distance, List<Integer> codes, String champTri) {
        Log.d(LOGCAT_TAG, "miseAJourZoneOmbre -- sensPR:" + sensPr);
        if (sensPr != -1) {
            zonesSensiblesProches = PrismUtils.getZonesOmbreProche(position,
                    prCourant, sensPr, distance, codes, champTri);
        } else {
            zonesSensiblesProches = null;

        }

        return zonesSensiblesProches;
    }


    public Position getDernierePosition() {
        return dernierePosition;
    }
    
    public boolean forceSynchonisation(){
    	// True only when the option is on, a previous PR exists, the current route is non-empty,
    	// and either the route changed or sensPr differs from its value before the last update,
    	// e.g. 1 to 0 on one route, or -1 to 1.
    	boolean ret= (forceSynchronisation && 
    			((prPrecedent!=null && !GLS.estVide(prCourant.getRoute()) && !GLS.egal(prPrecedent.getRoute(), prCourant.getRoute()))
    			||
    			(prPrecedent!=null && !GLS.estVide(prCourant.getRoute()) && sensPRPrecedent!=sensPr)));
    	return ret;
    }

}
