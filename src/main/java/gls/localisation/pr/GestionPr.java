package gls.localisation.pr;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.comparator.CollatorFactory;
import gls.comparator.MyCollator;
import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurPR;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.TriRoute;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;

import java.util.Vector;

import org.apache.log4j.Logger;

/** 
 * GESTIONNAIRE de la LOCALISATION par les PR et calcul des distances inter-PR
 * Gère les méthodes pour le calcul des distances inter PR 
 *  - traite le cas singulier d'existence d'un seul PR sur le tri
 * permet de verifier si un PR est coherent sur un tronçon
 */
public class GestionPr
{
	/* Logger */
	private static final Logger log = Logger.getLogger ( GestionPr.class ) ;
	
	
	///////////////////////////////
	// recherche les PR d'une route et rend un vecteur trié
	///////////////////////////////
	/** @param code code de la route dont on recherche les PR 
	 * @return vecteur ordonnée */	 
	public static Vector<String> getPr ( String code )
	{
		return getPr(code,false) ;
	}
	
	/** comparer les departements ou true si l'un des deux est vide */
	public static boolean estMemeDepartement ( LocalisantPr pr, LocalisantPr autre )
	{
		// A missing PR on either side counts as the same department, so the comparison never fails
		// on null.
		return pr==null || autre==null ? true 
			: estMemeDepartement ( pr.getDepartement(), autre.getDepartement() ) ;
	}
	
	///////////////////////////////
	// recherche les PR d'une route et rend un vecteur trié
	///////////////////////////////
	/** @param inclureVide ajoute la chaine vide en tete du vecteur */
	public static Vector<String> getPr ( String code, boolean inclureVide )
	{
		Vector<String> vPr = new Vector<String> () ;
		
		// Any failure in the search ends with an empty or partial list instead of an exception, so
		// an unknown route yields an empty vector, or just "" when inclureVide is set.
		try   
		{  
			int[] indices = new int[1] ; 
			String[] valeurs = new String[1] ;
				
			indices[0] = 0;
			valeurs[0] = code;
	
			// recherche sans utilisation du filtre : par le mot cle
			Enregistrement[] enr = Recherche.getEnregistrements ( LocalisationInfo.getCouche("pr"), indices, valeurs);
			
			// ajoute les prs trouve
			if ( !GLS.estVide(enr) )
				for ( Enregistrement e : enr )
				{
					// extraction du numero de PR 2eme attribut
					String pr = e.getValeur(1) ;
					
					// test si non vide
					if ( !GLS.estVide(pr) )
						vPr.add(pr) ;
				}
		}
		catch(Exception e)
		{
			// pas d'enregistrement correspondant 
			log.debug ( "#--> ERREUR GET PR ROUTE INEXISTANT " + code ) ;
		}
		
		// tri des pr
		MyCollator comparateur = (MyCollator) CollatorFactory.create() ;
		// The sort result is a new vector and comparateur is not used by it. The empty entry is
		// inserted after sorting so it always stays first.
		Vector<String> vTriePr = MyCollator.sortIntegerPositif(vPr);

		if ( inclureVide )
			vTriePr.add(0, "") ;
			
		return vTriePr ;
	}
	
	
	/** retourne le numero d'un pr a partir de son code
	 * @return le numero de PR
	 */
	public final static int getNumeroPr ( String codePr )
	{
		return new LocalisantPr(codePr).getPr() ;
	}
	
	///////////////////////////////
	// calcul la distance inter PR entre notre position et le PR precedent ou suivant - methode avec debut
	///////////////////////////////
	/** calcul la distance inter PR entre notre position et le PR precedent si avant, 
	 * le PR suivant sinon
	 * - methode avec debut 
	 * renvoi une nouvelle distance
	 * 
	 * @return la distance dans un DistanceInfo
	 */
	public static DistanceInfo getDistanceInterPrPrecedent ( TriRoute tri, LocalisantPr pr, boolean avant )
	{
		// When avant is false the next-PR distance is computed, and when true the previous-PR one.
		// This is the reverse of getDistanceInterPrSuivant's flag.
		return ! avant ? getDistanceInterPrSuivant(tri,pr) : getDistanceInterPrPrecedent(tri,pr) ;
	}
	
	public static DistanceInfo getDistanceInterPrPrecedent 
	( TriRoute tri, GeoPositionnement position, LocalisantPr pr, boolean avant )
	{
		return ! avant ? getDistanceInterPrSuivant(tri,position,pr) : getDistanceInterPrPrecedent(tri,position,pr) ;
	}

	/** 
	 * - methode avec debut 
	 * recherche le PR precedent par rapport a la position de départ du tri et renvoie la distance à l'aide de la methode surchargée
	 * 
	 * attention, si on a aucun pr precedent sur le tri, on calcule juste la distance jusqu'au debut du tri
	 * 
	 * @return la distance dans un DistanceInfo, vide si le tri est null
	 */
	public static DistanceInfo getDistanceInterPrPrecedent( TriRoute tri, LocalisantPr pr )
	{
		return tri !=null ? getDistanceInterPrPrecedent
			( tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), pr) : new DistanceInfo() ;
	}
	
	/** 
	 * - methode avec debut 
	 * calcul la distance entre la position donnée et le pr precedent
	 * 
	 * @return la distance dans un DistanceInfo
	 */
	public static DistanceInfo getDistanceInterPrPrecedent
	( TriRoute tri, int indiceTroncon, GeoPositionnement position, LocalisantPr pr )
	{
		DistanceInfo distanceInfo = new DistanceInfo() ;
		
		if ( ! LocalisationInfo.estNulle(indiceTroncon) )
		{
			// position du PR Precedent
			GeoPositionnement geoPositionnement = null ;
			
			// un seul PR sur le tri choisi
			if ( tri.getNbPr() == 1 )
			{
				if ( tri.aPrDebut() )
				{
					// le seul PR se situe apres l'arret
					geoPositionnement = tri.getDernierPositionnement() ;
					geoPositionnement.setObjet(tri.getPrMin()) ;
				}
				else
				{
					// le seul PR se situe avant l'arret
					geoPositionnement = tri.getPremierPositionnement() ;
					geoPositionnement.setObjet(tri.getPrMax()) ;
				}
			}
			else
				geoPositionnement = getPositionPrPrecedent ( tri, indiceTroncon, position, pr ) ;
			
			if ( geoPositionnement != null )
			{		
				LocalisationInfo.ecrireLog("+--> Le pr precedent a été trouvé") ;
				
				// calcule la distance entre l'arret/geopt et le pr precedent
				distanceInfo = Distance.distanceEntrePositionnements
				( tri, position, geoPositionnement ) ;
			}
			else
			{
				// Without a previous PR, the distance runs to the start of the tri. It is the
				// offset from the start of the current section plus the full lengths of sections 0
				// to indiceTroncon-1. For example 30 plus sections of 100 and 250 gives 380.
				LocalisationInfo.ecrireLog("+--> Le pr precedent n'a pas été trouvé") ;
				
				// distance debut du pr actuel
				distanceInfo.setDistance ( position.getDistanceDebut() ) ;
				
				// ajout de toutes les distances entre le troncon du pr actuel (exclu) et 
				// le premier troncon du tri (inclu)
				for ( int i=0 ; i<indiceTroncon ; i++ )
					distanceInfo.ajouterDistance ( tri.getTronconSansException(i).getLongueur() ) ;
			}
			
			// enlève 1 à la distance si le malus est applique
			if ( LocalisationInfo.appliquerMalusDistanceInterPr && distanceInfo.getDistance() > 0 )
				distanceInfo.enleverDistance(1) ;
		}
		
		return distanceInfo ;
	}
	
	/** 
	 * - methode avec debut 
	 * calcule la distance entre la position et le pr precedent 
	 * 
	 * @return la distance dans un DistanceInfo
	 */
	public static DistanceInfo getDistanceInterPrPrecedent
	( TriRoute tri, GeoPositionnement position, LocalisantPr pr )
	{
		// The section index is taken from the tri by the position's section. The getPrPrecedent
		// overloads look it up by idgdf instead.
		return getDistanceInterPrPrecedent
			( tri, tri.getIndiceTroncon(position.getTroncon()), position, pr ) ;
	}
 	
	
	///////////////////////////////
	// getPrPrecedent
	///////////////////////////////
	/** @return le pr precedent à la position renvoyer au format LocalisantPr
	 * à partir du debut du troncon */
	public static LocalisantPr getPrPrecedent ( TriRoute tri )
	{
		return getPrPrecedent ( tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), null ) ;
	}
	
	/** @param pr pr a éviter */
	public static LocalisantPr getPrPrecedent 
		( TriRoute tri, int indiceDepart, GeoPositionnement position, LocalisantPr pr )
	{
		LocalisantPr prPrecedent = null ;
				
		if ( position != null )
		{
			InfoTroncon troncon = position.getTroncon() ;
			
			LocalisationInfo.ecrireLogDebug("Est troncon pr courant " + position.getTroncon().estPR()) ;

			// position sur le pr
			if ( position.getTroncon().estPR() )
			{
				LocalisationInfo.ecrireLogDebug("Recherche sur troncon courant precedents") ;
				
				// On the current section the search is limited to PRs up to the position's offset
				// from the section start. pr is excluded from the candidates, so the PR the
				// position already sits on is not returned.
				prPrecedent = position.getTroncon().getPrMax(pr,-1,position.getDistanceDebut()) ;
			}

			// recherche sur les troncons precedents
			for ( int i=indiceDepart-1 ; prPrecedent==null && troncon!=null ; i-- )
			{
				// récupere le troncon
				troncon = tri.getTronconSansException(i) ;

				if ( troncon != null )
				{
					LocalisationInfo.ecrireLogDebug("Est troncon pr prec " + troncon.estPR()) ;
					
					// troncon cherche le PR de plus grande abscisse
					prPrecedent = troncon.getPrMax(pr) ;
					
					LocalisationInfo.ecrireLogDebug("Recherche sur les troncons precedents " + i) ;
				}
			}
		}
		
		return prPrecedent ;
	}
 	
	
	/** ajoute l'entite PR au point donné, ou la deplace si elle existe deja */ 
	public static void ajouterEntiteCouchePr ( String route, String pr, GeoPoint point ) throws Exception
	{
		ajouterEntiteCouchePr(route,pr,"PR",point) ;
	}
	
	/** ajoute l'entite PR au point donné, ou la deplace si elle existe deja
	 * @throws Exception  */ 
	public static void ajouterEntiteCouchePr ( String route, String pr, String type, GeoPoint point )
		throws Exception
	{
		Enregistrement entite = null ;
		
		try
		{
			// recherche les entites
			entite = Recherche.getEntiteCouchePr(route,pr,type) ;
		}
		catch ( Exception e )
		{
			// entite absente : elle sera ajoutee
		}
		
		if ( entite != null )
		{
			// l'entite existe : deplacement
			deplacerEntiteCouchePr(route,pr,point) ;
		}
		else
		{
			// prepare le geom
			float[][] uxy = Geometry.toFloat(point) ;
		
			// prepare les attributs
			String[] attributs = {
				route, pr, " ",
				type, GLS.egal(type,"PR") ? pr : " " } ;
		
			// ajoute
			OutilsSymeLin.ajoutObjetCouche
			( LocalisationInfo.getCouche("pr") , attributs, uxy ) ;
		}
	}

	/** deplacement d'une entite PR */
	public static void deplacerEntiteCouchePr ( String route, String pr, GeoPoint point ) throws Exception
	{	
		// recherche les entites
		Enregistrement entite = Recherche.getEntiteCouchePr(route,pr) ;

		ICouche couche = LocalisationInfo.getCouche("pr") ;
		
		// uxy[0] and uxy[1] are passed as the two coordinate arrays of the entity outline.
		float[][] uxy = Geometry.toFloat(point) ;

		// modifie
		couche.modifieContourEntite(entite.getNum(),uxy[0],uxy[1]) ;
	}	
	///////////////////////////////
	// vérifie si l'abscisse d'un PR est cohérente avec la distance inter PR 
	///////////////////////////////
	/** retourne vrai si la distance inter PR n'est pas inférieure à l'abscisse du PR,
	 * ou si l'abscisse a pu être corrigée automatiquement
	 * 
	 * @param distanceInter distance inter PR calculée
	 * @param pr PR à vérifier
	 * @return true si le pr est cohérent ou corrigé, false sinon
	 */
	public static boolean verrificationDistanceInterPr ( int distanceInter, LocalisantPr pr )
	{
		long distanceDuree = distanceInter ;
	
		// les PR à abscisse négative ne sont pas vérifiés
		if ( distanceDuree < pr.getDistancePr() && ! pr.estAbscisseNegatif() )
		{
			LocalisationInfo.ecrireLog ( "ERREUR DISTANCE INTER PR " + pr + 
				" ERREUR - distance inter:" + distanceInter + " < " + pr.getDistancePr() ) ;

			if ( LocalisationInfo.correctionAutoAbscissePr )
			{
				// A limit of -1 disables the cap. Otherwise a gap at or above the limit refuses
				// the correction: with a limit of 50, a PR at 1200 against a measured 1150 (gap
				// 50) is rejected, while 1160 (gap 40) is corrected.
				if ( LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr != -1 &&
					 pr.getDistancePr() - distanceDuree >= LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr )
				{
					LocalisationInfo.ecrireLog ( "ERREUR CORRECTION AUTO IMPOSSIBLE " + 
						(pr.getDistancePr() - distanceDuree) + " > " + LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr ) ;
				
					return false ;
				}
				
				LocalisationInfo.ecrireLog ( "CORRECTION AUTO " + pr + " --> NOUVELLE ABSCISSE " + distanceInter ) ;
				
				// The corrected abscissa sits one below the measured distance, so a later check
				// sees it strictly smaller. A measured 1160 gives 1159, and zero or a negative
				// distance clamps to 0 so the abscissa never goes negative.
				if ( distanceInter > 0 )
					pr.setDistancePr(distanceInter-1) ;
				else
					pr.setDistancePr(0) ;

				return true ;
			}

			return false;
		}
		
		return true ;
	}
	
	///////////////////////////////
	// recherche le pr precedent
	///////////////////////////////
	/** @return le pr precedent renvoyer au format LocalisantPr
	 * à partir du debut du troncon */
	public static LocalisantPr getPrPrecedent
		( TriRoute tri, GeoPositionnement position, LocalisantPr pr )
	{
		return getPrPrecedent
		( tri, tri.getIndiceTronconAtIdgdf(position.getTroncon().getIdgdf()), position, pr ) ;
	}
	
	/**
	 * @return le pr precedent la position renvoyé au format LocalisanPr
	 * à partir du debut du troncon */
	public static LocalisantPr getPrPrecedent ( TriRoute tri, GeoPositionnement position )
	{
		return getPrPrecedent 
			( tri, tri.getIndiceTronconAtIdgdf(position.getTroncon().getIdgdf()), position, null ) ;
	}
	
	
	/** renvoi la position du PR precedent par rapport au troncon de depart, ainsi que sont indice */
	public static GeoPositionnement getPositionPrPrecedent ( TriRoute tri, LocalisantPr pr )
	{
		return getPositionPrPrecedent(tri,tri.getIndiceTronconDepart(),tri.getGeoPositionnement(),pr) ;
	}
	
	
	/** renvoi la position du PR precedent par rapport à la position donnée et dont l'indice du troncon
	 * est indiceTroncon
	 */
	public static GeoPositionnement getPositionPrPrecedent 
		( TriRoute tri, int indiceTroncon, GeoPositionnement position, LocalisantPr pr )
	{	
		GeoPositionnement geoPositionnement = null ;
		
		if ( position != null )
		{
			InfoTroncon troncon = position.getTroncon() ;
		
			// position sur le pr
			if ( position.getTroncon().estPR() )
			{
				troncon = position.getTroncon() ;
			
				LocalisationInfo.ecrireLog("+--> PR A EVITER " + pr) ;

				geoPositionnement = troncon.getPositionnementPR
				( troncon.getPrMax(pr,-1,position.getDistanceDebut()) );
								
				// memorise l'indice du troncon dans le tri
				if ( geoPositionnement != null )
					geoPositionnement.setIndiceTri(indiceTroncon) ;
			}
		
			// recherche sur les troncons precedents
			for ( int i=indiceTroncon-1 ; geoPositionnement == null && troncon!=null ; i-- )
			{
				// récupere le troncon
				troncon = tri.getTronconSansException(i) ;

				if ( troncon != null )
				{
					// Sections without PRs are skipped. Only estPR sections are asked for a
					// positioning, and setIndiceTri is called only when one is returned.
					if ( troncon.estPR() )
					{
						// troncon cherche le PR de plus grande abscisse
						geoPositionnement = troncon.getPositionnementPR( troncon.getPrMax(pr) ) ;
						
						// verification si il y a effectivement un PR sur le troncon
						if ( geoPositionnement != null )
							geoPositionnement.setIndiceTri(i) ;
					}
				}
			}
		}

		return geoPositionnement ;
	}
	
	/** renvoi la position du PR precedent par rapport à la position donnée
	 */
	public static GeoPositionnement getPositionPrPrecedent 
		( TriRoute tri, GeoPositionnement position, LocalisantPr pr )
	{
		return getPositionPrPrecedent
		( tri, tri.getIndiceTronconAtIdgdf(position.getTroncon().getIdgdf()), position, pr ) ;
	}
	
	
	/////////////////////////
	// algorithme calcul des distances inters PRs
	/////////////////////////

	///////////////////////////////
	// calcul la distance inter PR entre notre position et le prochain PR - methode avec debut
	///////////////////////////////
	/** calcul la distance inter PR entre notre position et le prochain PR 
	 * @return la distance dans un DistanceInfo
	 * si avant, renvoie la méthode getDistanceInterPrSuivant
	 * sinon renvoie getDistanceInterPrPrecedent
	 * @see #getDistanceInterPrSuivant(TriRoute, LocalisantPr)
	 * @see #getDistanceInterPrPrecedent(TriRoute, LocalisantPr)
	 */
	public static DistanceInfo getDistanceInterPrSuivant ( TriRoute tri, LocalisantPr pr, boolean avant )
	{
		// When avant is true the next-PR distance is computed, otherwise the previous-PR one.
		if ( avant )
			return getDistanceInterPrSuivant(tri,pr) ;
		
		return getDistanceInterPrPrecedent(tri,pr) ;
	}
	
	/** calcul la distance inter PR entre notre position et le prochain PR 
	 * @return la distance dans un DistanceInfo
	 */
	public static DistanceInfo getDistanceInterPrSuivant 
		( TriRoute tri, GeoPositionnement position, LocalisantPr pr, boolean avant )
	{
		if ( avant )
			return getDistanceInterPrSuivant(tri,position,pr) ;
			
		return getDistanceInterPrPrecedent(tri,position,pr) ;
	}

	/** 
	 * - methode avec debut 
	 * recherche le PR suivant par rapport à la position de départ du tri et le distance à l'aide de la methode surchargée
	 * @return la distance dans un DistanceInfo, vide si le tri est null
	 */
	public static DistanceInfo getDistanceInterPrSuivant( TriRoute tri, LocalisantPr pr )
	{
		DistanceInfo distanceInfo = new DistanceInfo();;

		// cas ou le tri est null
		if ( tri != null )
			distanceInfo = getDistanceInterPrSuivant
				( tri,tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), pr) ;
			
		return distanceInfo ;
	}
	
	/** 
	 * - methode avec debut 
	 * calcul la distance entre la position donnée et le pr suivant
	 * @return la distance dans un DistanceInfo
	 */
	public static DistanceInfo getDistanceInterPrSuivant
		( TriRoute tri, GeoPositionnement position, LocalisantPr pr )
	{
		return getDistanceInterPrSuivant
			( tri, tri.getIndiceTroncon(position.getTroncon()), position, pr ) ;
	}
	
	/** 
	 * - methode avec debut 
	 * calcule la distance entre la position et le pr suivant 
	 * 
	 * @return la distance dans un DistanceInfo
	 */
	public static DistanceInfo getDistanceInterPrSuivant
	( TriRoute tri, int indiceDepart, GeoPositionnement position, LocalisantPr pr )
	{
		DistanceInfo distanceInfo = new DistanceInfo() ;
		
		if ( ! LocalisationInfo.estNulle(indiceDepart) )
		{
			// position du PR suivant
			GeoPositionnement geoPositionnement = null ;
			
			// un seul PR sur le tri choisi
			if ( tri.getNbPr() == 1 )
			{
				if ( tri.aPrDebut() )
				{
					// le seul PR se situe apres l'arret
					geoPositionnement = tri.getDernierPositionnement() ;
					geoPositionnement.setObjet(tri.getPrMin()) ;
				}
				else
				{
					// le seul PR se situe avant l'arret
					geoPositionnement = tri.getPremierPositionnement() ;
					geoPositionnement.setObjet(tri.getPrMax()) ;
				}
			}
			// procedure normal de recherche consecutive
			else
				geoPositionnement = getPositionPrSuivant
					( tri, position, pr ) ;
			
			if ( geoPositionnement != null )
			{		
				LocalisationInfo.ecrireLog("+--> Le pr suivant a été trouvé") ;
				
				// calcule la distance entre l'arret/geopt et le pr suivant
				distanceInfo = Distance.distanceEntrePositionnements
					( tri, position, geoPositionnement ) ;
			}
			else
			{
				// Without a next PR, the distance runs to the end of the tri. It is the remaining
				// length of the current section plus the full lengths of every section after
				// indiceDepart.
				LocalisationInfo.ecrireLog("+--> Le pr suivant n'a pas été trouvé") ;
				
				// distance fin du pr actuel
				distanceInfo.setDistance ( position.getDistanceFin() ) ;
				
				// ajout de tout les troncon entre le troncon du pr actuel (exclu)
				// et le dernier troncon du tri (inclu)
				for ( int i=indiceDepart+1 ; i<tri.getNbTroncons() ; i++ )
					distanceInfo.ajouterDistance ( tri.getTronconSansException(i).getLongueur() ) ;
			}
			
			// enlève 1 à la distance si le malus est applique
			if ( LocalisationInfo.appliquerMalusDistanceInterPr && distanceInfo.getDistance() > 0 )
				distanceInfo.enleverDistance(1) ;
		}

		return distanceInfo ;
	}
	
	
	///////////////////////////////
	// getPrSuivant
	///////////////////////////////
	/** @return le pr suivant renvoyé au format LocalisantPr
	 * à partir du debut du troncon ou null si pas */
	public static LocalisantPr getPrSuivant ( TriRoute tri )
	{
		if ( tri != null )
			return getPrSuivant ( tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), null ) ;
		
		return null ;	
	}
	
	
	/**
	 * @return le pr suivant la position renvoyé au format LocalisanPr
	 * à partir du debut du troncon */
	public static LocalisantPr getPrSuivant 
		( TriRoute tri, int indiceDepart, GeoPositionnement position, LocalisantPr pr )
	{
		LocalisantPr prSuivant = null ;
		
		if ( position != null )
		{
			InfoTroncon troncon = position.getTroncon() ;
		
			// position sur le pr
			if ( position.getTroncon().estPR() )
				prSuivant = position.getTroncon().getPrMin(pr,position.getDistanceDebut(),Long.MAX_VALUE) ;
			
			// recherche sur les troncons apres la position debut sans exception
			for ( int i=indiceDepart+1 ; prSuivant==null && troncon!=null ; i++ )
			{
				// récupere le troncon
				troncon = tri.getTronconSansException(i) ;

				if ( troncon != null )
				{
					// troncon cherche le PR de plus petite abscisse
					prSuivant = troncon.getPrMin(pr) ;
				}
			}
		}
		
		return prSuivant ;
	}
	
	/**
	 * @return le pr suivant la position renvoyé au format LocalisanPr
	 * à partir du debut du troncon */
	public static LocalisantPr getPrSuivant 
		( TriRoute tri, GeoPositionnement position, LocalisantPr pr )
	{
		return getPrSuivant 
			( tri, tri.getIndiceTronconAtIdgdf(position.getTroncon().getIdgdf()), position, pr ) ;
	}
	
	
	/**
	 * @return le pr suivant la position renvoyé au format LocalisanPr
	 * à partir du debut du troncon */
	public static LocalisantPr getPrSuivant ( TriRoute tri, GeoPositionnement position )
	{
		return getPrSuivant 
			( tri, tri.getIndiceTronconAtIdgdf(position.getTroncon().getIdgdf()), position, null ) ;
	}
	
	/** renvoi la position du PR suivant par rapport au troncon de depart, ainsi que sont indice */
	public static GeoPositionnement getPositionPrSuivant ( TriRoute tri, LocalisantPr pr )
	{
		if ( tri != null )
			return getPositionPrSuivant(tri,tri.getIndiceTronconDepart(),tri.getGeoPositionnement(),pr) ;

		return null ;
	}
	
	
	/** met à jour le departement du PR en fonction de sa position sur le tri courant */
	public static void miseAJourDepartementPR ( TriRoute tri, LocalisantPr pr )
	{
		// uniquement si le PR n'a pas de departement
		if ( ! pr.aDepartement() )
		{
			// recherche la position
			GeoPositionnement position = Recherche.getPositionAtPR(tri,pr) ;
			
			if ( position != null )
				pr.setDepartement ( position.getDepartement() ) ;
			else
				pr.setDepartement(-1) ;
		}
	}
	
	
	/** 
	 * renvoi la position du PR suivant par rapport à la position donnée et dont l'indice du troncon
	 * est indiceDepart
	 */
	public static GeoPositionnement getPositionPrSuivant 
		( TriRoute tri, int indiceDepart, GeoPositionnement position, LocalisantPr pr )
	{	
		GeoPositionnement geoPositionnement = null ;
		
		if ( position != null )
		{
			InfoTroncon troncon = position.getTroncon() ;
		
			LocalisationInfo.ecrireLogDebug("Nb troncons " + tri.getNbTroncons()) ;
			
			if ( troncon.estPR() )
			{
				LocalisationInfo.ecrireLogDebug("Est pr troncon recherche") ;
			
				geoPositionnement = troncon.getPositionnementPR
				( troncon.getPrMin(pr,position.getDistanceDebut(),Long.MAX_VALUE) ) ;
				
				// memorise l'indice du troncon dans le tri
				if ( geoPositionnement != null )
					geoPositionnement.setIndiceTri(indiceDepart) ;
			}
		
			// recherche sur les troncons suivants
			for ( int i=indiceDepart+1 ; geoPositionnement == null && troncon!=null ; i++ )
			{
				// récupere le troncon
				troncon = tri.getTronconSansException(i) ;

				if ( troncon != null )
				{
					LocalisationInfo.ecrireLogDebug("Recherche sur le troncon "+i+troncon.estPR()) ;
					
					if ( troncon.estPR() )
					{
						// troncon cherche le PR de plus petite abscisse
						geoPositionnement = troncon.getPositionnementPR( troncon.getPrMin(pr) ) ;
						
						// verification si il y a effectivement un PR sur le troncon
						if ( geoPositionnement != null )
							geoPositionnement.setIndiceTri(i) ;
					}
				}
			}
		}

		return geoPositionnement ;
	}
	
	
	/** 
	 * renvoi la position du PR suivant par rapport à la position donnée
	 */
	public static GeoPositionnement getPositionPrSuivant 
		( TriRoute tri, GeoPositionnement position, LocalisantPr pr )
	{
		return getPositionPrSuivant
		( tri, tri.getIndiceTronconAtIdgdf(position.getTroncon().getIdgdf()), position, pr ) ;
	}

	
	/** le sens commun sur un tri d'un debut vers une fin;
	 * si le sens est false, le sens est inverse
	 * @param position position dont on cherche le sens sur le tri
	 * @exception ErreurPR 	si la position n'est pas situee sur le tri ou si le tri est
	 * 					null
	 */
	public static boolean getSensPr(TriRoute tri, GeoPositionnement position)
		throws ErreurPR
	{
		if ( tri == null )
			throw new ErreurPR ( "SENS PR IMPOSSIBLE A DETERMINER # TRI NUL" ) ;
		
		// calcul du sens en tenant compte de l'indice de tri
		// catche l'arret non positionne sur le tri 

		try
		{
			// Any failure from estApres, such as a position not on the tri, is turned into
			// ErreurPR. The message is the same as for a null tri.
			return tri.estApres(position) ;
		}
		catch (Exception e)
		{
			// position n'a pas de position dans le tri : le sens est inapplicable
			throw new ErreurPR ( "SENS PR IMPOSSIBLE A DETERMINER # TRI NUL" ) ;
		}
	}
	
	
	/** @return le sens des deux position sur le tri 
	 * @exception ErreurPR si le tri est nulle ou si l'une des positions 
	 * 						n'est pas situee sur la route du tri */
	public static boolean getSensPr
		( TriRoute tri, GeoPositionnement position, GeoPositionnement autrePosition ) 
		throws ErreurPR
	{
		if ( tri != null )
			try
			{
				return tri.estApres(position,autrePosition) ;
			}
			catch ( Exception e )
			{
			}
		
		// Reached both when tri is null and when estApres throws, so the caller cannot tell the
		// two cases apart.
		throw new ErreurPR ( "#--> SENS PR IMPOSSIBLE A DETERMINER # TRI NUL" ) ;
	}


	/** @return le sens :
	 * true si pr est situé avant autre PR
	 * @exception ErreurPR si les PR sont nulles
	 */
	public static boolean getSensPr
		( LocalisantPr pr, LocalisantPr autrePr ) 
		throws ErreurPR
	{
		if ( pr == null || autrePr == null )
			throw new ErreurPR ( "#--> SENS PR IMPOSSIBLE A DETERMINER # LOCALISANTS NULS" ) ;
		
		return pr.estAvant(autrePr,false) ;
	}

	/** @exception ErreurPR si les PR sont nulles */
	public static boolean getSensPr
		( EntitePr pr, EntitePr autrePr ) 
		throws ErreurPR
	{
		if ( pr == null || autrePr == null )
			throw new ErreurPR ( "#--> SENS PR IMPOSSIBLE A DETERMINER # ENTITES NULLES" ) ;
	
		// Within the same department a PR numbered 0 is placed first: if pr is 0 the result
		// is true, and if only autrePr is 0 it is false. Both at 0 returns true.
		if ( pr.aDepartement() && autrePr.aDepartement() && 
			estMemeDepartement(pr.getDepartement(),autrePr.getDepartement() ) )
		{
			if ( pr.getPr() == 0 )
				return true ;
			else if ( autrePr.getPr() == 0 )
				return false ;
			else 
				return pr.getPr() <= autrePr.getPr() ; 
		}
		else if ( pr.getPr() <= autrePr.getPr() )
			return LocalisationInfo.autoriserPrNonConsecutif || pr.getPr() + 1 == autrePr.getPr() ;
		else
			return ! LocalisationInfo.autoriserPrNonConsecutif && pr.getPr() - 1 != autrePr.getPr() ;
	}

	/** comparaison des departements de deux pr */
	public static boolean estMemeDepartement ( int departement, int autreDepartement )
	{
		// par défaut on considère que s'il y a un -1, ce sont les mêmes
		return departement == -1 || autreDepartement == -1 || departement == autreDepartement ;
	}
}
