/*
 * Static helpers that find alertc points along a TriRoute, whose troncons are addressed by index,
 * relative to a GeoPositionnement, and that measure the distance to those points. Each search
 * starts on the positionnement's own troncon, limited to the part before or after its
 * distanceDebut. It then steps one troncon at a time, backwards or forwards, until a troncon
 * yields a point or the route runs out. The distance methods turn the found position into a
 * DistanceInfo through Distance, or fall back to the distance to the route's start or end. The
 * sensPR flag swaps previous and next, and the two getSensAlertc methods decide direction either
 * from the route order or from the chaining held in ListeEntiteAlertc.
 */
package gls.localisation.alertc;

import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurPR;
import gls.localisation.tri.TriRoute;

public class GestionAlertc
{

	/**
	 * The measured distance is accepted only when it is greater than the point's stored distance.
	 * Otherwise, with auto-correction on, the stored value is replaced by the measured one unless
	 * the gap reaches the configured maximum; a maximum of -1 removes that limit. Example: stored
	 * 500, measured 480, limit 50: the gap of 20 is below 50, so the stored distance becomes 480
	 * and the result is true; with a limit of 10 the result is false and nothing changes.
	 */
	public static boolean verificationDistanceInterAlertc(int distanceAlertc, LocalisantAlertc alertc)
	{		
		if(distanceAlertc <= alertc.getDistanceAlertc())
		{
			LocalisationInfo.ecrireLog("ERREUR DISTANCE INTER ALERTC "+alertc+" ERREUR - distance ALERTC:"+distanceAlertc+" > "+alertc.getDistanceAlertc());
			
			/*
			 * ERREUR ETUDE DISTANCE INTER ALERTC
			 */
			
			if(LocalisationInfo.correctionAutoAlertc)
			{
				if(LocalisationInfo.differenceMaximumCorrectionAutoAbscisseAlertc != -1)
				{
					if(alertc.getDistanceAlertc() - distanceAlertc >= LocalisationInfo.differenceMaximumCorrectionAutoAbscisseAlertc)
					{
						LocalisationInfo.ecrireLog("ERREUR CORRECTION AUTO IMPOSSIBLE "+(alertc.getDistanceAlertc() - distanceAlertc)+" > "+LocalisationInfo.differenceMaximumCorrectionAutoAbscisseAlertc);
						return false;
					}
				}
				
				LocalisationInfo.ecrireLog("CORRECTION AUTO " + alertc + " --> NOUVELLE ABSCISSE ALERTC " + distanceAlertc);
				// This changes the caller's point, so later checks against the same point compare
				// with the corrected value.
				alertc.setDistanceAlertc((long) distanceAlertc);
			}
			else
				return false;
		}
		return true;
	}
	
	/**
	 * Rechercher la distance jusqu'au dernier alertc (distance entre le positionnement et le alertc)
	 */
	public static DistanceInfo getDistanceInterAlertcPrecedent(TriRoute route, LocalisantAlertc alertcDepart, boolean sensPR)
	{
		// With sensPR false the search runs forward along the route instead of backward;
		// getDistanceInterAlertcSuivant applies the mirror swap.
		return (sensPR) ? getDistanceInterAlertcPrecedent(route, alertcDepart) :
							getDistanceInterAlertcSuivant(route, alertcDepart);
	}
	
	/**
	 * Rechercher la distance jusqu'au dernier alertc (distance entre le positionnement et le alertc)
	 */
	public static DistanceInfo getDistanceInterAlertcPrecedent(TriRoute route, GeoPositionnement posLocaliser, LocalisantAlertc alertcDepart, boolean sensPR)
	{
		// Same swap as above, starting from an explicit positionnement instead of the route's
		// departure one.
		return (sensPR) ? getDistanceInterAlertcPrecedent(route, posLocaliser, alertcDepart) :
							getDistanceInterAlertcSuivant(route, posLocaliser, alertcDepart);
	}
	
	/**
	 * Rechercher la distance jusqu'au dernier alertc (distance entre le positionnement et le alertc)
	 */
	public static DistanceInfo getDistanceInterAlertcPrecedent(TriRoute route, LocalisantAlertc alertcDepart)
	{
		// A null route gives an empty DistanceInfo rather than an error; otherwise the search
		// starts from the route's own departure troncon and positionnement.
		if(route != null)
			return getDistanceInterAlertcPrecedent(route, route.getIndiceTronconDepart(), route.getGeoPositionnement(), alertcDepart);
		else
			return new DistanceInfo();
	}
	
	/**
	 * Rechercher la distance jusqu'au dernier alertc (distance entre le positionnement et le alertc)
	 */
	public static DistanceInfo getDistanceInterAlertcPrecedent(TriRoute route, int indTroncon, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
	{
		DistanceInfo distanceAlertc = new DistanceInfo();
		// The whole computation is skipped when LocalisationInfo.estNulle holds for the troncon
		// index, and a fresh DistanceInfo is returned.
		if(!LocalisationInfo.estNulle(indTroncon))
		{
			// Recherche position du alertc alertc precedent
			GeoPositionnement geoAlertcAlertcPrecedent = getPositionAlertcPrecedent(route, indTroncon, geoPositionnement, alertcADepasserAlertc);
			if(geoAlertcAlertcPrecedent != null) /* ALERTC ALERTC TROUVE */
			{
				LocalisationInfo.ecrireLog("+--> Le alertc alertc precedent a été trouvé");
				distanceAlertc = Distance.distanceEntrePositionnements(route, geoPositionnement, geoAlertcAlertcPrecedent);
			}
			else
			{						
				LocalisationInfo.ecrireLog("+--> Le alertc alertc precedent n'a pas été trouvé");
				// With no previous point on the route, the result is the distance back to the
				// route start: the offset inside the current troncon plus the length of every
				// earlier troncon. Example: distanceDebut 120 on troncon 2, with troncons 0 and 1
				// of 300 and 200, gives 620.
				distanceAlertc.setDistance(geoPositionnement.getDistanceDebut());
				for(int i = 0; i < indTroncon; i++)
					distanceAlertc.ajouterDistance(route.getTronconSansException(i).getLongueur());				
			}
		}
		return distanceAlertc;
	}
	
	/**
	 * Rechercher la distance jusqu'au dernier alertc (distance entre le positionnement et le alertc)
	 */
	public static DistanceInfo getDistanceInterAlertcPrecedent(TriRoute route, GeoPositionnement geoPositionnement, LocalisantAlertc alertcAlertc)
	{
		// The index is resolved with getIndiceTroncon on the troncon object, whereas the getAlertc
		// and getPosition overloads resolve it through getIndiceTronconAtIdgdf on the troncon's
		// idgdf.
		return getDistanceInterAlertcPrecedent(route, route.getIndiceTroncon(geoPositionnement.getTroncon()),
																				geoPositionnement, alertcAlertc);
	}
	
	/**
	 * Rechercher le alertc precedent
	 */
	public static LocalisantAlertc getAlertcPrecedent(TriRoute route)
	{
		return getAlertcPrecedent(route, route.getIndiceTronconDepart(), route.getGeoPositionnement(), null);
	}
	
	/**
	 * Rechercher le alertc precedent
	 */
	public static LocalisantAlertc getAlertcPrecedent(TriRoute route, int indTroncon, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
    {
		// The positionnement must carry a troncon, because its estAlertc is read before any null
		// check; a null positionnement returns null.
		LocalisantAlertc alertcAlertc = null;
		if(geoPositionnement != null)
		{
	       
	        InfoTroncon troncon = geoPositionnement.getTroncon(); // Chercher dans le troncon courant avant la position
	        
	        LocalisationInfo.ecrireLogDebug("Est troncon alertc courant " + troncon.estAlertc());
	        
	        if(troncon.estAlertc())
	        {
	        	LocalisationInfo.ecrireLogDebug("Recherche sur troncon courant alertcecedents");
	        	// On the current troncon, only points between -1 and the position's distanceDebut
	        	// are considered, which are those before the position; alertcADepasserAlertc is
	        	// passed on unchanged to every getAlertcMax call.
	        	alertcAlertc = troncon.getAlertcMax(alertcADepasserAlertc, -1L, geoPositionnement.getDistanceDebut());
	        }

	        // The walk ends on a match or when getTronconSansException returns null, which is its
	        // only exit once the index goes below the first troncon.
	        while(alertcAlertc == null && troncon != null)  // Chercher sur les troncons precedents jusqu'a trouver
	        {
	            troncon = route.getTronconSansException(--indTroncon);
	            if(troncon != null)
	            {
	            	LocalisationInfo.ecrireLogDebug("Est troncon alertc alertcec " + troncon.estAlertc());
	            	// Earlier troncons are searched whole, with no distance bounds and without
	            	// testing estAlertc first, unlike in getPositionAlertcPrecedent.
	            	alertcAlertc = troncon.getAlertcMax(alertcADepasserAlertc);
	            	LocalisationInfo.ecrireLogDebug("Recherche sur les troncons alertcecedents " + indTroncon);
	            }
	        }

		}
		
        return alertcAlertc;
    }	
	
	/**
	 * Rechercher le alertc precedent
	 */
	public static LocalisantAlertc getAlertcPrecedent(TriRoute route, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
	{
		return getAlertcPrecedent(route, route.getIndiceTronconAtIdgdf(geoPositionnement.getTroncon().getIdgdf()),
														geoPositionnement,alertcADepasserAlertc);
	}
	
	/**
	 * Rechercher le alertc precedent
	 */
	public static LocalisantAlertc getAlertcPrecedent(TriRoute route, GeoPositionnement geoPositionnement)
	{		
		return getAlertcPrecedent(route, route.getIndiceTronconAtIdgdf(geoPositionnement.getTroncon().getIdgdf()),
														geoPositionnement, null);
	}
	
	/**
	 * Rechercher le alertc precedent
	 */
	public static GeoPositionnement getPositionAlertcPrecedent(TriRoute route, LocalisantAlertc alertcADepasserAlertc)
	{
		return getPositionAlertcPrecedent(route, route.getIndiceTronconDepart(), route.getGeoPositionnement(), alertcADepasserAlertc);
	}
	
	/**
	 * Rechercher le alertc precedent
	 */
	public static GeoPositionnement getPositionAlertcPrecedent(TriRoute route, int indTroncon, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
    {
		GeoPositionnement geoAlertcAlertc = null;
		if(geoPositionnement != null)
		{	        
	        InfoTroncon troncon = geoPositionnement.getTroncon(); // Chercher dans le troncon courant avant la position
	        
	        /*
	         * ALERTC CONSOMME
	         */
	        
	        if(troncon.estAlertc())
	        {
	        	LocalisationInfo.ecrireLog("+--> ALERTC A EVITER " + alertcADepasserAlertc);
	        	// This is the same search as getAlertcPrecedent, but the found point is turned
	        	// into a positionnement and tagged through setIndiceTri with the index of the
	        	// troncon it lies on.
	        	geoAlertcAlertc =  troncon.getPositionnementAlertc(troncon.getAlertcMax(alertcADepasserAlertc, -1L, geoPositionnement.getDistanceDebut()));
	        	if(geoAlertcAlertc != null)
	        		geoAlertcAlertc.setIndiceTri(indTroncon); // Sauvegarde de l'indices du troncon du positionnement trouvé
	        }
	        
	        /*
	         * RECHERCHE ALERTC PRECEDENT
	         */
	        
	        while(geoAlertcAlertc == null && troncon != null)  // Chercher sur les troncons precedents jusqu'a trouver
	        {
	            troncon = route.getTronconSansException(--indTroncon);
	            if(troncon != null)
	            {
	            	// Troncons without alertc points are skipped here without calling
	            	// getAlertcMax.
	            	if(troncon.estAlertc())
	            	{
	            		geoAlertcAlertc = troncon.getPositionnementAlertc(troncon.getAlertcMax(alertcADepasserAlertc));
		            	if(geoAlertcAlertc != null)
		            		geoAlertcAlertc.setIndiceTri(indTroncon); // Sauvegarde de l'indices du troncon du positionnement trouvé
	            	}
	            }
	        }
		}
		
        return geoAlertcAlertc;
    }
	
	/**
	 * Rechercher le alertc precedent
	 */
	public static GeoPositionnement getPositionAlertcPrecedent(TriRoute route, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
	{
		return getPositionAlertcPrecedent(route, route.getIndiceTronconAtIdgdf(geoPositionnement.getTroncon().getIdgdf()),
														geoPositionnement, alertcADepasserAlertc);
	}
	
	/**
	 * Rechercher suivant
	 */
	public static DistanceInfo getDistanceInterAlertcSuivant(TriRoute route, LocalisantAlertc alertcArrivee, boolean sensPR)
	{
		return (sensPR) ? getDistanceInterAlertcSuivant(route, alertcArrivee) :
							getDistanceInterAlertcPrecedent(route, alertcArrivee);
	}
	
	/**
	 * Rechercher suivant
	 */
	public static DistanceInfo getDistanceInterAlertcSuivant(TriRoute route, GeoPositionnement posLocaliser, LocalisantAlertc alertcArrivee, boolean sensPR)
	{
		return (sensPR) ? getDistanceInterAlertcSuivant(route, posLocaliser, alertcArrivee) :
							getDistanceInterAlertcPrecedent(route, posLocaliser, alertcArrivee);
	}
	
	/**
	 * Rechercher la distance jusqu'au prochain alertc (distance entre le positionnement et le alertc)
	 */
	public static DistanceInfo getDistanceInterAlertcSuivant(TriRoute route, LocalisantAlertc alertcArrivee)
	{
		if(route != null)
			return getDistanceInterAlertcSuivant(route, route.getIndiceTronconDepart(), route.getGeoPositionnement(), alertcArrivee);
		else
			return new DistanceInfo();
	}
	
	/**
	 * Rechercher la distance jusqu'au prochain alertc (distance entre le positionnement et le alertc)
	 */
	public static DistanceInfo getDistanceInterAlertcSuivant(TriRoute route, GeoPositionnement geoPositionnement, LocalisantAlertc alertcArrivee)
	{
		return getDistanceInterAlertcSuivant(route, route.getIndiceTroncon(geoPositionnement.getTroncon()),
														geoPositionnement, alertcArrivee);
	}
	
	/**
	 * Rechercher la distance jusqu'au prochain alertc (distance entre le positionnement et le alertc)
	 */
	public static DistanceInfo getDistanceInterAlertcSuivant(TriRoute route, int indTroncon, GeoPositionnement geoPositionnement, LocalisantAlertc alertcArrivee)
	{
		DistanceInfo distanceAlertc = new DistanceInfo();
	        
		if(!LocalisationInfo.estNulle(indTroncon))
		{
			// Recherche position du alertc alertc suivant
			GeoPositionnement geoAlertcAlertcSuivant = getPositionAlertcSuivant(route, geoPositionnement, alertcArrivee);
			if(geoAlertcAlertcSuivant != null) /* ALERTC ALERTC TROUVE */
			{
				LocalisationInfo.ecrireLog("+--> Le alertc suivant a été trouvé");
				distanceAlertc = Distance.distanceEntrePositionnements(route, geoPositionnement, geoAlertcAlertcSuivant);
			}
			else
			{
				LocalisationInfo.ecrireLog("+--> Le alertc suivant n'a pas été trouvé");
				// With no next point, the result is the distance to the route end: the rest of the
				// current troncon plus every later troncon. Example: distanceFin 80 on troncon 1
				// of 4, with troncons 2 and 3 of 150 and 250, gives 480.
				distanceAlertc.setDistance(geoPositionnement.getDistanceFin());
				for(int i = indTroncon+1; i < route.getNbTroncons(); i++)
					distanceAlertc.ajouterDistance(route.getTronconSansException(i).getLongueur());
			}
		}
		return distanceAlertc;
	}
	
	/**
	 * Rechercher alertc suivant a un alertc arrivee
	 */
	public static LocalisantAlertc getAlertcSuivant(TriRoute route)
	{
		if(route != null)
			return getAlertcSuivant(route, route.getIndiceTronconDepart(), route.getGeoPositionnement(), null);
		else
			return null;
	}
	
	/**
	 * Rechercher alertc suivant a un alertc arrivee
	 */
	public static LocalisantAlertc getAlertcSuivant(TriRoute route, int indTroncon, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
    {
		LocalisantAlertc alertcAlertc = null;
		
		if(geoPositionnement != null)
		{
	        // On the current troncon the search covers distanceDebut up to Long.MAX_VALUE, the
	        // part from the position onward. It then steps forward with ++indTroncon until a
	        // match, or a null troncon past the end.
	        InfoTroncon troncon = geoPositionnement.getTroncon();
	        
	        /*
	         * ALERTC DEJA CONSOMME
	         */
	 
	        if(troncon.estAlertc())
	        	alertcAlertc =  troncon.getAlertcMin(alertcADepasserAlertc, geoPositionnement.getDistanceDebut(), Long.MAX_VALUE);

	        /*
	         * RECHERCHE DU ALERTC SUIVANT
	         */
	        
	        while(alertcAlertc == null && troncon != null)
	        {
	            troncon = route.getTronconSansException(++indTroncon);
	            if(troncon != null)
	            	alertcAlertc = troncon.getAlertcMin(alertcADepasserAlertc);
	        }	
		}
        return alertcAlertc;
    }
	
	/**
	 * Rechercher alertc suivant a un alertc arrivee
	 */
	public static LocalisantAlertc getAlertcSuivant(TriRoute route, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
	{
		return getAlertcSuivant(route,route.getIndiceTronconAtIdgdf(geoPositionnement.getTroncon().getIdgdf()),geoPositionnement, alertcADepasserAlertc);
	}
	
	/**
	 * Rechercher alertc suivant a un alertc arrivee
	 */
	public static LocalisantAlertc getAlertcSuivant(TriRoute route, GeoPositionnement geoPositionnement)
	{
		return getAlertcSuivant(route, route.getIndiceTronconAtIdgdf(geoPositionnement.getTroncon().getIdgdf()), geoPositionnement, null);
	}
	
	/**
	 * Rechercher la position du prochain alertc
	 */
	public static GeoPositionnement getPositionAlertcSuivant(TriRoute route, LocalisantAlertc alertcADepasserAlertc)
	{
		if(route != null)
			return getPositionAlertcSuivant(route, route.getIndiceTronconDepart(), route.getGeoPositionnement(), alertcADepasserAlertc);
		else
			return null;
	}
	
	/**
	 * Rechercher la position du prochain alertc
	 */
	public static GeoPositionnement getPositionAlertcSuivant(TriRoute route, int indTroncon, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
    {
		GeoPositionnement geoAlertcAlertc = null;
		if(geoPositionnement != null)
		{
	        
	        InfoTroncon troncon = geoPositionnement.getTroncon();
	        LocalisationInfo.ecrireLogDebug("Nb troncons " + route.getNbTroncons());
	        if(troncon.estAlertc())
	        {
	        	LocalisationInfo.ecrireLogDebug("Est alertc troncon recherche");
	        	/*
	        	 * ALERTC CONSOMME
	        	 */
	        	
	        	geoAlertcAlertc = troncon.getPositionnementAlertc(troncon.getAlertcMin(alertcADepasserAlertc, geoPositionnement.getDistanceDebut(), Long.MAX_VALUE));
	        	if(geoAlertcAlertc != null)
	        		geoAlertcAlertc.setIndiceTri(indTroncon);	        		
	        }

	        /*
	         * RECHERCHE ALERTC SUIVANT
	         */
	        
	        while(geoAlertcAlertc == null && troncon != null)
	        {
	        	// The loop moves forward one troncon per pass and stops only on a match or when
	        	// getTronconSansException returns null past the last troncon.
	        	troncon = route.getTronconSansException(++indTroncon);
        		if(troncon != null)
        		{
	        		LocalisationInfo.ecrireLogDebug("Recherche sur le troncon " + indTroncon + troncon.estPR());
	        		if(troncon.estAlertc())
	        		{
	        			geoAlertcAlertc = troncon.getPositionnementAlertc(troncon.getAlertcMin(alertcADepasserAlertc));
	        			if(geoAlertcAlertc != null)
	        				geoAlertcAlertc.setIndiceTri(indTroncon);	        					         		        			
	        		}
        		}
	        }

		}
        return geoAlertcAlertc;
    }
	
	/**
	 * Rechercher la position du prochain alertc
	 */
	public static GeoPositionnement getPositionAlertcSuivant(TriRoute route, GeoPositionnement geoPositionnement, LocalisantAlertc alertcADepasserAlertc)
	{		
		return getPositionAlertcSuivant(route, route.getIndiceTronconAtIdgdf(geoPositionnement.getTroncon().getIdgdf()), geoPositionnement, alertcADepasserAlertc);	
	}
	
	public static boolean getSensAlertc(TriRoute route, GeoPositionnement geoPos1, GeoPositionnement geoPos2) throws ErreurPR
	{
		// The initial true is never returned as it stands: estApres overwrites it or an ErreurPR
		// is thrown.
		boolean estApres = true;
		if(route != null)
		{
			try
			{
				// Direction comes straight from the route's ordering of the two positionnements;
				// any exception from estApres is rethrown as the same ErreurPR used for a null
				// route.
				estApres = route.estApres(geoPos1, geoPos2);				
			}
			catch(Exception exc)
			{
				throw new ErreurPR("#--> SENS PR IMPOSSIBLE A DETERMINER # TRI NUL");
			}
		}
		else
			throw new ErreurPR("#--> SENS PR IMPOSSIBLE A DETERMINER # TRI NUL");
		
		return estApres;
	}
	
	public static boolean getSensAlertc(LocalisantAlertc alertcA, LocalisantAlertc alertcB) throws ErreurAlertc
	{
		if(alertcA != null && alertcB != null && !alertcA.estVide() && !alertcB.estVide())
		{			
			// The result is true when B is reached by following next links from A, and false when
			// A is reached from B.
			if(ListeEntiteAlertc.estDansLeChainageAlertcSuivant(alertcA.getEntiteAlertc(), alertcB.getEntiteAlertc()))
				return true;				
			else if(ListeEntiteAlertc.estDansLeChainageAlertcSuivant(alertcB.getEntiteAlertc(), alertcA.getEntiteAlertc()))
				return false;
			else if(LocalisationInfo.autoriserErreurChainageAlertcMemeRoute &&
					alertcA.getEntiteAlertc().getNomRoute().equals(alertcB.getEntiteAlertc().getNomRoute()))
			{
				// This fallback applies only when chaining fails both ways, the flag allows it and
				// both points carry the same road name; the result is whether A's own sens equals
				// "P".
				return alertcA.getSensAlertc().equals("P");
			}
			else
				throw new ErreurAlertc("ERREUR SENS ALERTC # LES POINTS ALERTC N'APPARTIENNENT PAS A LA MEME ROUTE");
		}
		
		// This line is reached when either point is null or estVide, so missing input raises
		// ErreurAlertc instead of returning a direction.
		throw new ErreurAlertc("ERREUR SENS ALERTC # LES POINTS ALERTC SONT VIDES");
	}
}
