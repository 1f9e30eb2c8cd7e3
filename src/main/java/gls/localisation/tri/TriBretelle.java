/*
 * Orders the segments of a slip road and finds the main or secondary roads it joins. initialiser
 * picks the slip-road candidate list that matches the start segment's layer and decides whether a
 * new sort is needed. trier then walks the chain forward and backward through those candidates and
 * searches the road layers at the chain's first and last points for connecting segments, filtered
 * by a locked idgdf or road name. The matches fill listeRoutesAssociees, and one of them becomes
 * the current associated road. trierRouteAssociee hands that road to a reused TriRoute, whose
 * route getRoute then reports, so the expected call order is initialiser, trier,
 * trierRouteAssociee.
 */
package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;

import java.util.Vector;

public class TriBretelle extends Tri
{
	private Vector			listeTronconsBretelle		= null;
	private ICouche			coucheBretelle				= null;
	private IFichierDon		donBretelle					= null;
	private IFichierCont	contBretelle				= null;
	/**
	 * Candidate slip-road segments that the chain walks may step onto; setCoucheBretelle fills it
	 * from the layer of the start segment.
	 */
	private Vector			listeTronconBretelle		= null;
	/**
	 * Road connections found by the last search, in discovery order; it is cleared and refilled by
	 * each search, never replaced once created.
	 */
	private Vector			listeRoutesAssociees		= null;
	private String			idgdfRoute					= null;
	/**
	 * Currently selected associated road; when null, getBretelleInfoAssociee falls back to the
	 * first entry of listeRoutesAssociees.
	 */
	private BretelleInfo	bretelleInfoAssociee		= null;
	/**
	 * Kept between calls so that trierRouteAssociee can re-initialise the same TriRoute instead of
	 * building a new one.
	 */
	private TriRoute		triRouteAssociee			= null;
	/**
	 * True while idgdfRoute restricts the road search to one idgdf; initialiser clears it and
	 * idgdfRoute whenever it is false.
	 */
	private boolean			verrouillerIdgdfBretelle	= false;
	private boolean			verrouillerNomRoute			= false;
	/**
	 * When true, secondary roads are searched even if main roads already gave results.
	 */
	private boolean			clicDroit					= false;
//	Eviter de retrier
	private boolean			retrier						= true;

	public TriBretelle()
	{

	}

	/**
	 * Builds a GeoPositionnement from the layer, start record and point, then follows the same
	 * path as the other constructor.
	 */
	public TriBretelle( ICouche couche, Enregistrement tronconDepart, GeoPoint pt )
	{
		initialiser( couche, tronconDepart, pt );
	}

	public TriBretelle( GeoPositionnement geoPositionnement )
	{
		initialiser( geoPositionnement );
	}

	@Override
	public void initialiser( GeoPositionnement geoPositionnement )
	{
		// The start segment is assumed to have changed unless an earlier positioning shows
		// otherwise.
		retrier = true;
		setCoucheBretelle( geoPositionnement.getTroncon().getCouche() );
//		eviter de retrier si le troncon de départ n'a pas changé
		if (this.geoPositionnement != null)
			retrier = !getTronconDepart().equals( geoPositionnement.getTroncon() );

		// getTronconDepart() above is read before this assignment, so the comparison is against
		// the previous positioning.
		this.geoPositionnement = geoPositionnement;
//		Seulement si on ne verrouille pas
		if (!verrouillerNomRoute) setVerrouillerNomRoute( null );
		if (!verrouillerIdgdfBretelle) setVerrouillerIdgdfBretelle( null );
	}

	public void initialiser( ICouche couche, Enregistrement tronconDepart, GeoPoint pt )
	{
		initialiser( new GeoPositionnement( pt, tronconDepart, couche ) );
	}

	/**
	 * Layer "sliproad" selects the secondary slip-road data and "sliproad2" the principal data; a
	 * layer with any other name keeps the fields from the previous call.
	 */
	private void setCoucheBretelle( ICouche couche )
	{
		if (couche.getNom().equals( "sliproad" ))
		{
			coucheBretelle = LocalisationInfo.getCoucheBretelleSecondaire();
			donBretelle = LocalisationInfo.getDonBretelleSecondaire();
			contBretelle = LocalisationInfo.getContBretelleSecondaire();
			listeTronconBretelle = LocalisationInfo.getListeTronconBretelleSecondaire();
		}
		else
			if (couche.getNom().equals( "sliproad2" ))
			{
				coucheBretelle = LocalisationInfo.getCoucheBretellePrincipale();
				donBretelle = LocalisationInfo.getDonBretellePrincipale();
				contBretelle = LocalisationInfo.getContBretellePrincipale();
				listeTronconBretelle = LocalisationInfo.getListeTronconBretellePrincipale();
			}
	}

	private void setClicDroit( boolean clic )
	{
		clicDroit = clic;
	}

	public void setVerrouillerNomRoute( boolean verrouiller, String nom )
	{
		this.nomRoute = nom;
		verrouillerNomRoute = verrouiller;
	}

	public void setVerrouillerIdgdfBretelle( boolean verrouiller, String idgdfRoute )
	{
		this.idgdfRoute = idgdfRoute;
		verrouillerIdgdfBretelle = verrouiller;
	}

	public void setVerrouillerNomRoute( String nomRoute )
	{
		setVerrouillerNomRoute( nomRoute != null, nomRoute );
	}

	public void setVerrouillerIdgdfBretelle( String idgdf )
	{
		setVerrouillerIdgdfBretelle( idgdf != null, idgdf );
	}

	/**
	 * Searches the road layers at the chain's two ends; in trier, verrouiller carries the name
	 * lock and verrouillerAttributaire the idgdf lock. Unlocked, any segment with non-blank fields
	 * 0 and 1 is kept. With both locks set, only a field-0 match with idgdfRoute counts, and the
	 * first one ends the search. With the name lock alone, every field-1 match with nomRoute is
	 * kept. If only the idgdf is locked, verrouiller is false and no filter applies.
	 */
	private Vector<BretelleInfo> rechercherIdgdfTronconsBretelle( boolean verrouiller, boolean verrouillerAttributaire )
	{
		Vector tronconsPrecedent = null;
		Vector tronconsSuivant = null;
		ICouche couche = null;
		GeoPoint ptDebut = null;
		GeoPoint ptFin = null;

		if (listeRoutesAssociees != null)
			listeRoutesAssociees.clear();
		else
			listeRoutesAssociees = new Vector<BretelleInfo>();

		// A failed lookup of a point is ignored and leaves that end null, so the layers are
		// searched only from the end that is known.
		try
		{
			ptDebut = getPremierTroncon().getPremierPoint();
		}
		catch (Exception e)
		{}
		LocalisationInfo.ecrireLog( "+--> test 2" );
		try
		{
			ptFin = getDernierTroncon().getDernierPoint();
		}
		catch (Exception e)
		{}

		LocalisationInfo.ecrireLog( "+--> Point debut "+ptDebut+" - "+getPremierTroncon().estInverse()+" --- Point fin "+ptFin+" - "+getDernierTroncon().estInverse() );
		// Runs over every entry of LISTE_ROUTES_PRINCIPALES except the last one; a layer that is
		// not loaded is skipped.
		for (int i = 0; i < LocalisationInfo.LISTE_ROUTES_PRINCIPALES.length - 1; i++)
		{
			couche = LocalisationInfo.getCouche( LocalisationInfo.LISTE_ROUTES_PRINCIPALES[i] );

			if (couche != null)
			{
				IFichierDon donRoute = couche.getDon();
				IFichierCont contRoute = couche.getCont();

				LocalisationInfo.ecrireLog( "+--> Recherche sur la ICouche "+LocalisationInfo.LISTE_ROUTES_PRINCIPALES[i] );

				if (ptDebut != null)
				{
					tronconsPrecedent = rechercherTronconsChainesPrecedentAtPointContrainteDF( contRoute, donRoute, ptDebut );
				}

				if (ptFin != null)
				{
					tronconsSuivant = rechercherTronconsChainesSuivantAtPointContrainteDF( contRoute, donRoute, ptFin );
				}

				LocalisationInfo.ecrireLog( "+--> Fin recherche troncon" );

				// Segments at the start point are tagged "d" and those at the end point "f", so
				// each BretelleInfo records which end of the slip road it touches.
				if (!GLS.estVide( tronconsPrecedent ))
				{
					LocalisationInfo.ecrireLog( "+--> On a trouve des troncons au début" );

					for (int k = 0; k < tronconsPrecedent.size(); k++)
					{
						Enregistrement tr = (Enregistrement)tronconsPrecedent.get( k );

						if (!verrouiller)
						{
							if (!tr.getValeur( 1 ).trim().equals( "" ) && !tr.getValeur( 0 ).trim().equals( "" ))
								listeRoutesAssociees.add( creerInfoRoute( couche, ptDebut, "d", tr ) );
						}
						else
						{
							if (verrouillerAttributaire)
							{
								LocalisationInfo.ecrireLog( "+--> Idgdf troncons " + tr.getValeur( 0 )  );
								// String.valueOf turns a null idgdfRoute into "null", so the
								// comparison itself never throws.
								if (tr.getValeur( 0 ).equals( String.valueOf( idgdfRoute )))
								{
									listeRoutesAssociees.add( creerInfoRoute( couche, ptDebut, "d", tr ) );
									return listeRoutesAssociees;
								}
							}
							else
								if (tr.getValeur( 1 ).equals( nomRoute ))
								{
									listeRoutesAssociees.add( creerInfoRoute( couche, ptDebut, "d", tr ) );
								}
						}
					}
				}

				if (!GLS.estVide( tronconsSuivant ))
				{
					LocalisationInfo.ecrireLog( "+--> On a trouve des troncons en fin" );

					for (int k = 0; k < tronconsSuivant.size(); k++)
					{
						Enregistrement tr = (Enregistrement)tronconsSuivant.get( k );

						if (!verrouiller)
						{
							if (!tr.getValeur( 1 ).trim().equals( "" ) && !tr.getValeur( 0 ).trim().equals( "" ))
								listeRoutesAssociees.add( creerInfoRoute( couche, ptFin, "f", tr ) );
						}
						else
						{
							if (verrouillerAttributaire)
							{
								LocalisationInfo.ecrireLog( "+--> Idgdf troncons " + tr.getValeur( 0 )  );
								if (tr.getValeur( 0 ).equals( String.valueOf( idgdfRoute )))
								{
									listeRoutesAssociees.add( creerInfoRoute( couche, ptFin, "f", tr ) );
									return listeRoutesAssociees;
								}
							}
							else
								if (tr.getValeur( 1 ).equals( nomRoute ))
								{
									listeRoutesAssociees.add( creerInfoRoute( couche, ptFin, "f", tr ) );
								}
						}
					}
				}
			}
		}

		// Secondary roads are a fallback used only when no main road matched, unless clicDroit
		// forces them too.
		if ((listeRoutesAssociees.size() == 0) || (clicDroit))
		{
			// Mirrors the main-road loop exactly, also leaving out the last entry of
			// LISTE_ROUTES_SECONDAIRES.
			for (int i = 0; i < LocalisationInfo.LISTE_ROUTES_SECONDAIRES.length - 1; i++)
			{
				couche = LocalisationInfo.getCouche( LocalisationInfo.LISTE_ROUTES_SECONDAIRES[i] );
				if (couche == null) continue;

				IFichierDon donRoute = couche.getDon();
				IFichierCont contRoute = couche.getCont();

				LocalisationInfo.ecrireLog( "+--> Recherche sur la ICouche "+LocalisationInfo.LISTE_ROUTES_SECONDAIRES[i] );

				if (ptDebut != null)
				{
					tronconsPrecedent = rechercherTronconsChainesPrecedentAtPointContrainteDF( contRoute, donRoute, ptDebut );
				}

				if (ptFin != null)
				{
					tronconsSuivant = rechercherTronconsChainesSuivantAtPointContrainteDF( contRoute, donRoute, ptFin );
				}

				LocalisationInfo.ecrireLog( "+--> Fin recherche troncon" );

				if (!GLS.estVide( tronconsPrecedent ))
				{
					LocalisationInfo.ecrireLog( "+--> On a trouve des troncons" );

					for (int k = 0; k < tronconsPrecedent.size(); k++)
					{
						Enregistrement tr = (Enregistrement)tronconsPrecedent.get( k );

						if (!verrouiller)
						{
							if (!tr.getValeur( 1 ).trim().equals( "" ) && !tr.getValeur( 0 ).trim().equals( "" ))
								listeRoutesAssociees.add( creerInfoRoute( couche, ptDebut, "d", tr ) );
						}
						else
						{
							if (verrouillerAttributaire)
							{
								LocalisationInfo.ecrireLog( "+--> Idgdf troncons " + tr.getValeur( 0 )  );
								if (tr.getValeur( 0 ).equals( String.valueOf( idgdfRoute )))
								{
									listeRoutesAssociees.add( creerInfoRoute( couche, ptDebut, "d", tr ) );
									return listeRoutesAssociees;
								}
							}
							else
								if (tr.getValeur( 1 ).equals( nomRoute ))
								{
									listeRoutesAssociees.add( creerInfoRoute( couche, ptDebut, "d", tr ) );
								}
						}
					}
				}

				if (!GLS.estVide( tronconsSuivant ))
				{
					LocalisationInfo.ecrireLog( "+--> On a trouve des troncons" );
					for (int k = 0; k < tronconsSuivant.size(); k++)
					{
						Enregistrement tr = (Enregistrement)tronconsSuivant.get( k );

						if (!verrouiller)
						{
							if (!tr.getValeur( 1 ).trim().equals( "" ) && !tr.getValeur( 0 ).trim().equals( "" ))
								listeRoutesAssociees.add( creerInfoRoute( couche, ptFin, "f", tr ) );
						}
						else
						{
							if (verrouillerAttributaire)
							{
								LocalisationInfo.ecrireLog( "+--> Idgdf troncons " + tr.getValeur( 0 )  );
								if (tr.getValeur( 0 ).equals( String.valueOf( idgdfRoute )))
								{
									listeRoutesAssociees.add( creerInfoRoute( couche, ptFin, "f", tr ) );
									return listeRoutesAssociees;
								}
							}
							else
								if (tr.getValeur( 1 ).equals( nomRoute ))
								{
									listeRoutesAssociees.add( creerInfoRoute( couche, ptFin, "f", tr ) );
								}
						}
					}
				}
			}
		}

		return listeRoutesAssociees;
	}

	/**
	 * Wraps the road record with its layer and attaches the junction point and the "d"/"f" end
	 * tag.
	 */
	public static BretelleInfo creerInfoRoute( ICouche couche, GeoPoint pt, String infoSens, Enregistrement route )
	{
		return new BretelleInfo( new InfoTroncon( route, couche ), pt, infoSens );
	}

//	Retourne la liste des noms de routes associes à cette bretelle
//	s'il y a plusieurs noms identiques elles sont numérotees
	public Vector getListeNomRoutes()
	{
		// Returns null rather than an empty vector when no associated road exists.
		if (listeRoutesAssociees != null && listeRoutesAssociees.size() > 0)
		{
			Vector<String> noms = new Vector<String>();
			int indice = 0;
			int compteur = 1;
			String n = null;

			for (indice = 0; indice < listeRoutesAssociees.size(); indice++)
				noms.add( ((BretelleInfo)listeRoutesAssociees.get( indice )).getGeoPositionnement()
						.getTroncon().getNom() );

			// For each name, later equal names receive increasing suffixes and the first one
			// becomes "(1)". With A, B, A, A, the first pass gives "A (1)", "A (2)" and "A (3)".
			// The next passes find no match, because the renamed entries no longer equal each
			// other, so the result is A (1), B, A (2), A (3).
			for (indice = 0; indice < noms.size(); indice++)
			{
				n = noms.get( indice );

				compteur = 1;
				for (int k = indice + 1; k < noms.size(); k++)
				{
					if (n.equals( noms.get( k ) ))
					{
						if (compteur == 1) noms.setElementAt( n + " (1)", indice );

						compteur++;
						noms.setElementAt( n + " (" + compteur + ")", k );
					}
				}
			}

			return noms;
		}

		return null;
	}

	public Vector getListeRoutesAssociees()
	{
		return listeRoutesAssociees;
	}

	public boolean aDesRoutesAssociees()
	{
		return getNbRoutesAssociees()>0;
	}

	public int getNbRoutesAssociees()
	{
		return listeRoutesAssociees != null ? listeRoutesAssociees.size() : 0;
	}

	@Override
	public void trier()
	{
		// Sorts again with the name and idgdf currently held in the fields.
		trier( nomRoute, idgdfRoute );
	}

	public void trier( String nomRoute, String idgdfRoute )
	{
		// The chain and the road search run only when initialiser saw a new start segment;
		// otherwise the previous results stay.
		initialiserInversionTronconDepart( true );
//	on ne retrie pas si le troncon est le meme

		if (retrier)
		{
			listeTronconSuivant = null;
			listeTronconPrecedent = null;

			// Both walks are limited to listeTronconBretelle, so they never leave the slip-road
			// layer chosen in initialiser.
			listeTronconSuivant = getTronconsSuivant( getTronconDepart().getTroncon(),
					getTronconDepart().getCouche(), listeTronconBretelle );
			listeTronconPrecedent = getTronconsPrecedent( getTronconDepart().getTroncon(),
					getTronconDepart().getCouche(), listeTronconBretelle );

			// Each lock is switched on exactly when its value is non-null, so passing null for
			// both gives an unfiltered search.
			setVerrouillerIdgdfBretelle( idgdfRoute );
			setVerrouillerNomRoute( nomRoute );
			rechercherIdgdfTronconsBretelle( verrouillerNomRoute, verrouillerIdgdfBretelle );
//	Si on a rien trouve alors on relache l'attributaire
			if (GLS.estVide( listeRoutesAssociees ) && verrouillerIdgdfBretelle && verrouillerNomRoute)
			{
				rechercherIdgdfTronconsBretelle( verrouillerNomRoute, false );
			}

			// The first road found becomes the current selection, or null if none was found.
			setBretelleInfoAssociee( 0 );
		}
	}

	public void trierRouteAssociee()
	{
		trierRouteAssociee( getBretelleInfoAssociee() );
	}
	public void trierRouteAssociee(boolean calculerDirect)
	{
		trierRouteAssociee( getBretelleInfoAssociee(),calculerDirect );
	}

	/**
	 * calculerDirect defaults to true on the one-argument overload.
	 */
	public void trierRouteAssociee( BretelleInfo routeAssociee )
	{
		trierRouteAssociee(routeAssociee,true);
	}
	
	public void trierRouteAssociee( BretelleInfo routeAssociee,boolean calculerDirect )
	{
		LocalisationInfo.ecrireLog( "+--> init tri route associee "+listeRoutesAssociees );
		LocalisationInfo.ecrireLog( "+--> nb routes associees "+listeRoutesAssociees.size() );
		if (routeAssociee != null)
		{
			bretelleInfoAssociee = routeAssociee;

			LocalisationInfo.ecrireLog( "+--> init tri "+
					routeAssociee.getGeoPositionnement().getTroncon().getNom()+" - "+
					routeAssociee.getGeoPositionnement().getTroncon().getIdgdf() );
			// The first call creates the TriRoute and later calls re-initialise it, so
			// getTriRouteAssociee keeps returning the same object.
			if (triRouteAssociee == null)
				triRouteAssociee = new TriRoute( bretelleInfoAssociee );
			else
				triRouteAssociee.initialiser( bretelleInfoAssociee );

			triRouteAssociee.trier(calculerDirect);
		}
		else
			if (triRouteAssociee != null)
			{
				triRouteAssociee = null;
				bretelleInfoAssociee = null;
			}
			else
				bretelleInfoAssociee = null;
	}

	/**
	 * Linear search using BretelleInfo.equals; returns the index of the first match, or -1 when
	 * the list is empty or the argument is null.
	 */
	public int getIndiceRouteAssociee( BretelleInfo routeAssociee )
	{
		int nbRoutesAssociees = getNbRoutesAssociees();
		int indice = -1;
		if (nbRoutesAssociees > 0 && routeAssociee != null)
		{
			boolean trouve = false;
			boolean termine = false;
			int k = 0;

			while (!trouve && !termine)
			{
				if (((BretelleInfo)listeRoutesAssociees.get( k )).equals( routeAssociee ))
				{
					trouve = true;
					indice = k;
				}

				k++;

				if (k == nbRoutesAssociees)
					termine = true;
			}
		}

		return indice;
	}

	public void supprimerRouteAssociee()
	{
		// The selection is cleared after removal, so the next getBretelleInfoAssociee picks
		// whatever is now first.
		supprimerRouteAssociee( bretelleInfoAssociee );
		bretelleInfoAssociee = null;
	}

	public void supprimerRouteAssociee( BretelleInfo routeAssociee )
	{
		int indice = getIndiceRouteAssociee( routeAssociee );
		// Removal is guarded by LocalisationInfo.estNulle on the index found, which is -1 when the
		// road is not in the list.
		if (!LocalisationInfo.estNulle( indice ))
			listeRoutesAssociees.remove( indice );
	}

	public void setBretelleInfoAssociee( int indice )
	{
		// An index past the end clears the selection instead of throwing.
		if (aDesRoutesAssociees() && indice < listeRoutesAssociees.size())
			bretelleInfoAssociee = (BretelleInfo)listeRoutesAssociees.get( indice );
		else
			bretelleInfoAssociee = null;
	}

	public void setBretelleInfoAssociee( BretelleInfo routeAssociee )
	{
		bretelleInfoAssociee = routeAssociee;
	}

//	Retourne la route associee courante, par defaut la premiere de la liste
	public BretelleInfo getBretelleInfoAssociee()
	{
		// Selects lazily, so the result is null only when the list has no roads.
		if (bretelleInfoAssociee == null)
			setBretelleInfoAssociee( 0 );

		return bretelleInfoAssociee;
	}

	@Override
	public String getRoute()
	{
		// Only known once trierRouteAssociee has sorted a non-null associated road.
		if (triRouteAssociee != null)
			return triRouteAssociee.getRoute();

		return null;
	}

	public TriRoute getTriRouteAssociee()
	{
		return triRouteAssociee;
	}

	/**
	 * Both overrides route the walk through the slip-road candidate list chosen in
	 * setCoucheBretelle.
	 */
	@Override
	public Vector getTronconsSuivant( Enregistrement troncon, ICouche couche )
	{
		return getTronconsSuivant( troncon, couche, listeTronconBretelle );
	}

	@Override
	public Vector getTronconsPrecedent( Enregistrement troncon, ICouche couche )
	{
		return getTronconsPrecedent( troncon, couche, listeTronconBretelle );
	}

	/**
	 * Walks the slip road forward from troncon, one candidate at a time, and returns the segments
	 * in order. A segment with DF "2" starts with its points reversed. Each step first tries a
	 * candidate that continues in the current direction, then a candidate joined in reverse, then
	 * one whose DF value decides its direction. A match flags the segment with the current sense
	 * and becomes the new current segment, with its points flipped when reversed, so the next
	 * search starts from its far end.
	 */
	public Vector getTronconsSuivant( Enregistrement troncon, ICouche couche, Vector listeCandidats )
	{
		InfoTroncon infoTronconSuivant = null;
		String idgdf = null;
		boolean arret = false;

		Vector listeTronconSuivant = new Vector();
		Vector listeIdgdfSuivant = new Vector();
		boolean inversionSens = false;
		InfoTroncon infoTroncon = new InfoTroncon( troncon, couche );

		if (infoTroncon.getDF().equals( "2" ))
		{
			infoTroncon.inverserPoints();
			inversionSens = true;
		}

		LocalisationInfo.ecrireLog( "+--> TRI troncon suivant bretelle" );

		while (!arret)
		{
			idgdf = infoTroncon.getIdgdf();

			if (inversionSens)
			{
				LocalisationInfo.ecrireLog( "+--> Recherche bretelle precedente" );
				infoTronconSuivant = rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche( listeCandidats,
						infoTroncon );

				if (infoTronconSuivant == null)
				{
					infoTronconSuivant = rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(
							listeCandidats, infoTroncon );

					if (infoTronconSuivant != null)
						inversionSens = true;
					else
					{
						infoTronconSuivant = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdfCouche(
								listeCandidats, infoTroncon );
						if (infoTronconSuivant != null
								&& infoTronconSuivant.getDF().equals( "2" ))
							inversionSens = true;
						else
							inversionSens = false;
					}
				}
				else
				{
					inversionSens = false;
				}
			}
			else
			{
				LocalisationInfo.ecrireLog( "+--> Recherche bretelle precedente" );
				infoTronconSuivant = rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche( listeCandidats,
						infoTroncon );
				if (infoTronconSuivant == null)
				{
					infoTronconSuivant = rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(
							listeCandidats, infoTroncon );
					if (infoTronconSuivant == null)
					{
						infoTronconSuivant = rechercherTronconSuivantDansListeContrainteGeographiqueDFCouche(
								listeCandidats, infoTroncon );

						if (infoTronconSuivant != null
								&& infoTronconSuivant.getDF().equals( "2" ))
							inversionSens = true;
					}
					else
						inversionSens = true;
				}
			}

			// The test uses the idgdf of the segment being extended, not the candidate's, so on a
			// loop A→B→A the walk adds B, then A, and stops on the next pass, when A's idgdf is
			// already in the list.
			if (infoTronconSuivant == null
					|| LocalisationInfo.estDejaParcouru( listeIdgdfSuivant, idgdf ))
			{
				arret = true;
			}
			else
			{
				infoTronconSuivant.setInverse( inversionSens );
				LocalisationInfo.ecrireLog( "+--> Ajout bretelle" );
				listeTronconSuivant.add( infoTronconSuivant );
				infoTroncon.set( infoTronconSuivant );
				listeIdgdfSuivant.add( idgdf );

				if (inversionSens)
					infoTroncon.inverserPoints();
			}
		}

		LocalisationInfo.ecrireLog( "+--> Fin recherche" );

		return listeTronconSuivant;
	}

	/**
	 * Backward twin of getTronconsSuivant with the same fallback order. Its visited list comes
	 * from getListeIdgdfSuivant() instead of a new vector, so an idgdf already in that list also
	 * ends the walk, and the idgdfs visited here are appended to the vector it returns.
	 */
	public Vector getTronconsPrecedent( Enregistrement troncon, ICouche couche,
			Vector listeCandidats )
	{
		InfoTroncon infoTronconPrecedent = null;
		String idgdf = null;
		boolean arret = false;

		Vector listeTronconPrecedent = new Vector();
		Vector listeIdgdfSuivant = getListeIdgdfSuivant();
		boolean inversionSens = false;
		InfoTroncon infoTroncon = new InfoTroncon( troncon, couche );

		if (infoTroncon.getDF().equals( "2" ))
		{
			infoTroncon.inverserPoints();
			inversionSens = true;
		}

		LocalisationInfo.ecrireLog( "+--> TRI troncon precedent bretelle" );

		while (!arret)
		{
			idgdf = infoTroncon.getIdgdf();

			if (inversionSens)
			{
				LocalisationInfo.ecrireLog( "+--> Recherche bretelle precedente" );
				infoTronconPrecedent = rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
						listeCandidats, infoTroncon );
				if (infoTronconPrecedent == null)
				{
					infoTronconPrecedent = rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
							listeCandidats, infoTroncon );

					if (infoTronconPrecedent != null)
						inversionSens = true;
					else
					{
						infoTronconPrecedent = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdfCouche(
								listeCandidats, infoTroncon );

						if (infoTronconPrecedent != null
								&& infoTronconPrecedent.getDF().equals( "2" ))
							inversionSens = true;
						else
							inversionSens = false;
					}
				}
				else
					inversionSens = false;
			}
			else
			{
				LocalisationInfo.ecrireLog( "+--> Recherche bretelle precedente" );
				infoTronconPrecedent = rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
						listeCandidats, infoTroncon );
				if (infoTronconPrecedent == null)
				{
					infoTronconPrecedent = rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
							listeCandidats, infoTroncon );
					if (infoTronconPrecedent == null)
					{
						infoTronconPrecedent = rechercherTronconPrecedentDansListeContrainteGeographiqueDFCouche(
								listeCandidats, infoTroncon );

						if (infoTronconPrecedent != null
								&& infoTronconPrecedent.getDF().equals( "2" ))
							inversionSens = true;
					}
					else
						inversionSens = true;
				}
			}

			if (infoTronconPrecedent == null
					|| LocalisationInfo.estDejaParcouru( listeIdgdfSuivant, idgdf ))
			{
				arret = true;
			}
			else
			{
				infoTronconPrecedent.setInverse( inversionSens );
				listeTronconPrecedent.add( infoTronconPrecedent );
				infoTroncon.set( infoTronconPrecedent );
				listeIdgdfSuivant.add( idgdf );

				if (inversionSens)
					infoTroncon.inverserPoints();
			}
		}

		return listeTronconPrecedent;
	}

	/**
	 * Marks this sort as a slip-road sort for callers that hold it as a Tri.
	 */
	@Override
	public boolean estBretelle()
	{
		return true;
	}
}
