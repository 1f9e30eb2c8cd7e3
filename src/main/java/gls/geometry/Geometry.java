package gls.geometry;

import symelin.Couche;
import symelin.Enregistrement;
import symelin.IFichierCont;

import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.tri.Tri;
import gls.outils.GLS;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

/**
 * class definissant des fonctions pouvant etre utilisees dans ce projet.
 */
public class Geometry
{
	public static final String SEPARATEUR_COORDONNEES = ";";
	public static final String SEPARATEUR_POINTS = ":";
	
	
	
	/**
	 * retourne la distance entre deux points du plan.
	 * 
	 * @param pX
	 *            composante X du premier point
	 * @param pY
	 *            composante Y du premier point
	 * @param pX2
	 *            composante X du second point
	 * @param pY2
	 *            composante Y du second point
	 */
	public static final double distance(float pX,float pY,float pX2,float pY2)
	{
		return new Point2D.Float(pX, pY).distance(pX2,pY2);
	}
	
	public static double getEchelle(int pWidth, int pHeight, int pLargPan, int pHautPan)
	{
		// The panel sizes must be non-zero. Otherwise integer-to-double division gives Infinity or
		// NaN rather than an exception.
		double facteur1 = (double) pHeight / (double) pHautPan;
		double facteur2 = (double) pWidth / (double) pLargPan;
		
		// Takes the larger of the two ratios so that both dimensions fit. For example, 2000×1000
		// on 400×400 gives max(2.5, 5) = 5.
		return Math.max(facteur1, facteur2);
	}
	
	/**
	 * recherche le facteur d'opportunite permettant de deplacer une figure
	 * dans le plan.
	 * 
	 * @param pWidth
	 *            Taille du label en X en mètres
	 * @param pHeight
	 *            Taille du label en Y en mètres
	 * @param pLargPan
	 *            Largeur Ecran en pixels
	 * @param pHautPan
	 *            Hauteur Ecran en pixels
	 */
	public static double getEchelle(double pWidth, double pHeight, double pLargPan, double pHautPan)
	{
		// A zero panel dimension gives Infinity or NaN here.
		double facteur1 = pHeight / pHautPan;
		double facteur2 = pWidth / pLargPan;
		
		return Math.max(facteur1, facteur2);
	}
	
	/**
	 * retourne la distance entre deux points sphere.
	 * @param pLatA Latitude du premier point
	 * @param pLongA Longitude du premier point
	 * @param pLatB Latitude du second point
	 * @param pLongB Longitude du second point
	 * @return distance en m
	 */
	public static double distanceLL(double pLatA, double pLongA, double pLatB, double pLongB)
	{
		// Mean Earth radius in metres, so the result is a great-circle distance in metres. Inputs
		// are in degrees and converted here.
		int rayonTerre = 6378000;
		double latA =  toRadians(pLatA);
		double latB =  toRadians(pLatB);
		
		double diffLat = toRadians(pLatB - pLatA);
		double diffLong = toRadians(pLongB - pLongA);
		
		double longAng = diffLong / 2.0;
		double latAng = diffLat / 2.0;
		
		double chord;
		double central;
		
		// Haversine term: sin²(Δlat/2) + cos(latA)·cos(latB)·sin²(Δlong/2). It stays in [0,1] for
		// real coordinates. For example, 1° of latitude apart at the same longitude gives about
		// 6378000 × 0.01745 ≈ 111.3 km.
		chord = Math.sin(latAng) * Math.sin(latAng) + Math.cos(latA) * Math.cos(latB) * Math.sin(longAng) * Math.sin(longAng);
		// atan2 of sqrt(chord) and sqrt(1-chord) gives the central angle. If rounding pushes chord
		// slightly above 1, sqrt(1-chord) is NaN and the result is NaN.
		central = 2.0 * Math.atan2(Math.sqrt(chord), Math.sqrt(1-chord));
		
		return rayonTerre * central;
	}
	
	/**
	 * Methode pour recalculer la longueur d'un enregistrement
	 */
	public static int calculerLongueur(Couche pCouche, Enregistrement pEnregistrement)
	{
		int longueur = 0;
		
		float[] xs = null;
		float[] ys = null;
		
			// No null check: pCouche, its container and pEnregistrement must all be non-null.
			xs = pCouche.getCont().getX(pEnregistrement.getNum());
			ys = pCouche.getCont().getY(pEnregistrement.getNum());
			
			longueur = Geometry.calculerLongueur(xs, ys);
		
		
		return longueur;
	}
	
	/**
	 * Methode pour recalculer la longueur d'un fond
	 */
	public static int calculerLongueur(Vector<GeoPoint> pListePoints)
	{
		int longueur = 0;
		GeoPoint pointActuel;
		GeoPoint pointSuivant;
		
		if (GLS.estVide(pListePoints) == false)
		{
			// Needs at least two points. One point gives a length of 0.
			for (int indice = 0; (indice + 1) < pListePoints.size(); indice++)
			{
				pointActuel = pListePoints.get(indice);
				pointSuivant = pListePoints.get(indice + 1);
				
				// The compound assignment truncates each segment distance to int before summing,
				// as in the float[] overload.
				longueur += pointActuel.distance(pointSuivant);
			}
		}
		return longueur;
	}
	
	/**
	 * Methode pour calculer la longueur d'un enregistrement
	 * @param pXList liste des abscisses du trçon
	 * @param pYList liste des ordonnees du trçon
	 * @return la longueur du trçon
	 */
	public static int calculerLongueur(float[] pXList, float[] pYList)
	{
		int longueur = 0;
		
		// An empty or single-point array gives 0. pYList must be at least as long as pXList.
		for (int indice = 0; indice < pXList.length - 1; indice++)
		{
			// Each segment length is narrowed to int by the compound assignment, so every segment
			// loses its fractional part. For example, three segments of 1.9 add up to 3, not 5.7.
			longueur += distance(pXList[indice], pYList[indice], pXList[indice + 1], pYList[indice + 1]);
		}
		return longueur;
	}
	
	/**
	 * Methode pour calculer une longueur en soherique
	 * @param pXList
	 * @param pYList
	 * @return
	 */
	public static int calculerLongueurLL(float[] pXList, float[] pYList)
	{
		int longueur = 0;
		for (int indice = 0; indice < pXList.length - 1; indice++)
		{
			// Each coordinate pair is passed to distanceLL as (latitude, longitude), so pXList
			// must hold latitudes and pYList longitudes. Each segment's distance is truncated when
			// added to the int total.
			longueur += distanceLL(pXList[indice], pYList[indice], pXList[indice + 1], pYList[indice + 1]);
		}
		return longueur;
	}
	
	/**
	 * Methode pour obtenir les coordonnées X Y d'un enregistrement
	 * @param pCont fichier de geometrie contenant les coordonnees
	 * @param pEnregistrement enregistrement dans le fichier de geometrie
	 * @return
	 */
	public static Point2D.Double getCoordonneesEnregistrement(IFichierCont pCont, Enregistrement pEnregistrement)
	{
		float[] xs = null;
		float[] ys = null;
		Point2D.Double point = null;
		if (pEnregistrement != null && pCont != null)
		{
			xs = pCont.getX(pEnregistrement.getNum());
			ys = pCont.getY(pEnregistrement.getNum());
			// Only the first vertex of the record is returned. An empty coordinate array throws
			// ArrayIndexOutOfBoundsException.
			point = new Point2D.Double(xs[0], ys[0]);
		}
		return point;
	}
	
	/**
	 * Methode pour obtenir les coordonnees d'un enregistrement
	 * @param pCont fichier de geometrie contenant les coordonnees
	 * @param pEnregistrement enregistrement dans le fichier de geometrie
	 * @return
	 */
	public static double[] getCoordonneesEnregistrementDouble(IFichierCont pCont, Enregistrement pEnregistrement)
	{
		float[] xs = null;
		float[] ys = null;
		double[] point = null;
		if (pEnregistrement != null && pCont != null)
		{
			xs = pCont.getX(pEnregistrement.getNum());
			ys = pCont.getY(pEnregistrement.getNum());
			// Same first-vertex rule as getCoordonneesEnregistrement, but returned as {x, y}.
			point = new double[]{xs[0], ys[0]};
		}
		return point;
	}	
	
	/**
	 * Methode pour obtenir toutes les coordonnees d'un enregistrement
	 * @param pCont fichier de geometrie contenant les coordonnees
	 * @param pEnregistrement enregistrement dans le fichier de geometrie
	 */
	public static float[][] getListeCoordonneesEnregistrement(IFichierCont pCont, Enregistrement pEnregistrement)
	{
		float[][] points = null;
		if (pEnregistrement != null && pCont != null)
		{
			float[] xs = pCont.getX(pEnregistrement.getNum());
			float[] ys = pCont.getY(pEnregistrement.getNum());
			// The arrays come from the container as they are. The result has the shape [X list][Y
			// list].
			points = new float[][]{xs, ys};
		}
		return points;
	}
	
	
	/**
	 * permet de passer les coordonnees euclidiennes d'un troncon en spheriques.
	 * @param pPoints composantes X et Y du troncon
	 * @return un tableau de coordonnees spheriques LL
	 */
	public static float[][] toLL(float[][] pPoints)
	{
		float[][] pointsLL = null; 
		if (pPoints != null)
		{
			// pPoints must be [X][Y] with Y at least as long as X. Each point is converted one at
			// a time through GeoPoint.toLL.
			int pointsNbr = pPoints[0].length;
			float[] pointsX = new float[pointsNbr];
			float[] pointsY = new float[pPoints[1].length];
			for (int indice = 0; indice < pointsNbr; indice++)
			{
				GeoPoint pointLL = new GeoPoint(pPoints[0][indice], pPoints[1][indice]);
				pointLL = pointLL.toLL();
				pointsX[indice] = (float) pointLL.getX();
				pointsY[indice] = (float) pointLL.getY();
			}
			pointsLL = new float[][] {pointsX, pointsY}; 
		}	
		return pointsLL; 
	}
	
	/**
	 * convertit un tableau de points en coordonnees spheriques en une liste de
	 * String de coordonnees.
	 * @param pPointsList tableau de points a convertir
	 * @return une liste de String correspondant aux tableau de coordonnees passes en parametre.
	 */
	public static String[] getFloatToString(float pPointsList[][][])
	{
		String[] chaines = null;
		if (pPointsList != null && pPointsList.length > 0)
		{
			chaines = new String[pPointsList.length];
			// Any exception leaves the current and all later entries of chaines as null, while
			// earlier entries are kept.
			try
			{
				for (int i = 0; i < pPointsList.length; i++)
				{
					StringBuffer lBuffer = new StringBuffer();
					// Points are written as "x;y" and joined with ":". The last point gets no
					// trailing separator, so the string can be read back by getStringToFloat.
					int a = pPointsList[i][0].length;
					if (a > 0)
					{
						for (int b = 0; b < a -1; b++)
						{
							lBuffer.append(pPointsList[i][0][b]);
							lBuffer.append(SEPARATEUR_COORDONNEES);
							lBuffer.append(pPointsList[i][1][b]);
							lBuffer.append(SEPARATEUR_POINTS);
						}
						lBuffer.append(pPointsList[i][0][a - 1]); //-longitude
						lBuffer.append(SEPARATEUR_COORDONNEES);
						lBuffer.append(pPointsList[i][1][a - 1]); //-latitude
					}
					chaines[i] = lBuffer.toString();
				}
			}
			catch (Exception e)
			{
			}
		}
		return chaines;
	}

	/**
	 * Methode pour convertir un tableau de coordonnees en chaine
	 * @param pPointsList tableau de coordonnees [X][Y]
	 * @return
	 */
	public static String getFloatToString(float pPointsList[][])
	{
		String chaine = "";
		if (pPointsList != null)
		{
			// Format "x1;y1:x2;y2". An exception during the loop returns whatever had been
			// appended so far.
			StringBuffer lBuffer = new StringBuffer();
			try
			{
				int a = pPointsList[0].length;
				if (a > 0)
				{
					for (int b = 0; b < a - 1; b++)
					{
						lBuffer.append(pPointsList[0][b]);
						lBuffer.append(SEPARATEUR_COORDONNEES);
						lBuffer.append(pPointsList[1][b]);
						lBuffer.append(SEPARATEUR_POINTS);
					}
					lBuffer.append(pPointsList[0][a - 1]); //-longitude
					lBuffer.append(SEPARATEUR_COORDONNEES);
					lBuffer.append(pPointsList[1][a - 1]); //-latitude
				}
			}
			catch (Exception e)
			{
			}
			chaine = lBuffer.toString();
		}
		return chaine;
	}

	/**
	 * convertit des tableaux de coordonnees en une chaine de coordonnees.
	 * @param pTabCoordonneeX composantes X des points
	 * @param pTabCoordonneeY composantes Y des points
	 * @return une chaine correspondant aux coordonnees passees
	 *         en parametre.
	 */
	public static String getFloatToString(float pTabCoordonneeX[], float pTabCoordonneeY[])
	{
		String chaine = "";
		// Arrays that are null or of different lengths give the empty string.
		if (pTabCoordonneeX != null && pTabCoordonneeY != null && pTabCoordonneeX.length == pTabCoordonneeY.length)
		{
			StringBuffer lBuffer = new StringBuffer();
			try
			{
				int a = pTabCoordonneeX.length;
				if (a > 0)
				{
					// This format uses a space between X and Y and a comma between points, unlike
					// the ";"/":" format used elsewhere.
					for (int b = 0; b < a - 1; b++)
					{
						lBuffer.append(pTabCoordonneeX[b]);
						lBuffer.append(" ");
						lBuffer.append(pTabCoordonneeY[b]);
						lBuffer.append(",");
					}
					lBuffer.append(pTabCoordonneeX[a - 1]); //-longitude
					lBuffer.append(" ");
					lBuffer.append(pTabCoordonneeY[a - 1]); //-latitude
				}
			}
			catch (Exception e)
			{
			}
			chaine = lBuffer.toString();
		}
		
		return chaine;
	}
	
	/**
	 * convertit des tableaux de coordonnees en une chaine de coordonnees UTM.
	 * @param pTabCoordonneeX composantes X des points
	 * @param pTabCoordonneeY composantes Y des points
	 * @return une chaine correspondant aux coordonnees passees
	 *         en parametre.
	 */
	public static String getFloatToStringUTM(float pTabCoordonneeX[], float pTabCoordonneeY[])
	{
		String chaine = "";
		if (pTabCoordonneeX != null && pTabCoordonneeY != null && pTabCoordonneeX.length == pTabCoordonneeY.length)
		{
			StringBuffer lBuffer = new StringBuffer();
			try
			{
				int a = pTabCoordonneeX.length;
				if (a > 0)
				{
					GeoPoint lPoint;
					for (int b = 0; b < a - 1; b++)
					{
						// Each point goes through GeoPoint.toUTM before it is written. The output
						// format is "x y,x y" as in getFloatToString(float[], float[]).
						lPoint = new GeoPoint(pTabCoordonneeX[b], pTabCoordonneeY[b]).toUTM();
						lBuffer.append(lPoint.getX());
						lBuffer.append(" ");
						lBuffer.append(lPoint.getY());
						lBuffer.append(",");
					}
					
					lPoint = new GeoPoint(pTabCoordonneeX[a - 1], pTabCoordonneeY[a - 1]).toUTM();
					lBuffer.append(lPoint.getX()); //-longitude
					lBuffer.append(" ");
					lBuffer.append(lPoint.getY()); //-latitude
					
					
				}
			}
			catch (Exception e)
			{
			}
			chaine = lBuffer.toString();
		}
		
		return chaine;
	}
	
	/**
	 * Methode pour obtenir la projection d'un point sur un troncon
	 * @param pTroncon
	 * @param pPoint
	 * @return
	 */
	public static GeoPoint getProjectionPointTroncon(InfoTroncon pTroncon, GeoPoint pPoint)
	{
		GeoPoint position = null;
		
		try
		{
			// Any failure, including a null troncon, is printed and the method returns null.
			position = initialiserPositionnement(pTroncon.getX(), pTroncon.getY(), pPoint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return position;
	}
	
	/**
	 * initialise le positionnement sur un troncon de geometrie cont.
	 * calcul necessaire a l'ajout du point geographique.
	 */
	public static GeoPoint getProjectionPointTroncon(IFichierCont pCont, Enregistrement pEnregistrement, GeoPoint pPoint)
	{
		GeoPoint precP;

		int num = pEnregistrement.getNum();
		float[] tx = pCont.getX(num);
		float[] ty = pCont.getY(num);

		precP = new GeoPoint(pPoint.getX(), pPoint.getY());
		precP = initialiserPositionnement(tx, ty, precP);

		return precP;
	}
	
	/**
	 * Methode pour initialiser le positionnement du point du polygone sa projection
	 */
	public static GeoPoint initialiserPositionnement(float[] pPolyX, float[] pPolyY, GeoPoint pPoint)
	{
		// Returns the projection of pPoint onto the polyline, with tag_int set to the index of the
		// segment start. The polyline needs at least two vertices.
		double distance;
		GeoPoint projection = null;
		int numeroSegment = 0;
		
		GeoPoint geoPoint;
		GeoPoint p = pPoint;
		
		// calcul de la distance au premier point du troncon.
		distance = p.distance(new GeoPoint(pPolyX[0], pPolyY[0]));
		
		// choix de la distance mini
		for (int indice = 1; indice < pPolyX.length; indice++)
		{
			double dist = p.distance(pPolyX[indice], pPolyY[indice]);
			if (dist <= distance)
			{
				distance = dist;
				numeroSegment = indice;
			}
		}
		
		geoPoint = new GeoPoint(pPolyX[numeroSegment], pPolyY[numeroSegment]);
		int dernier_indice = pPolyX.length - 1;
		
		// recherche de la projection
		if (distance > 0)
		{
			GeoPoint projI = null;
			GeoPoint projF = null;
			
			// Nearest vertex is the first one: try the first segment, then fall back to the best
			// perpendicular projection over the whole line.
			if (numeroSegment == 0)
			{
				projF = p.projection(pPolyX[numeroSegment], pPolyY[numeroSegment], pPolyX[numeroSegment + 1], pPolyY[numeroSegment
					+ 1]);
				if (projF.estDansLePlan(pPolyX[numeroSegment], pPolyY[numeroSegment], pPolyX[numeroSegment + 1],
					pPolyY[numeroSegment + 1]))
				{
					geoPoint = projF;
				}
				else
				{
					projF = rechercherProjectionProche(p, pPolyX, pPolyY, dernier_indice);
					if (projF != null)
					{
						geoPoint = projF;
						// If no projection is found, the first vertex is kept and tag_int stays 0.
						numeroSegment = geoPoint.tag_int;
					}
				}
			}
			else
			{
				if (numeroSegment == dernier_indice)
				{
					// When the previous vertex duplicates the last one, step back two so the
					// segment used is not zero-length.
					if (pPolyX.length > 2 && geoPoint.equals(pPolyX[numeroSegment - 1], pPolyY[numeroSegment - 1]))
					{
						numeroSegment -= 2;
					}
					else
					{
						numeroSegment -= 1;
					}
					projF = p.projection(pPolyX[numeroSegment], pPolyY[numeroSegment], pPolyX[numeroSegment + 1],
						pPolyY[numeroSegment + 1]);
					if (projF.estDansLePlan(pPolyX[numeroSegment], pPolyY[numeroSegment], pPolyX[numeroSegment + 1],
						pPolyY[numeroSegment + 1]))
					{
						geoPoint = projF;
					}
					else
					{
						projF = rechercherProjectionProche(p, pPolyX, pPolyY, dernier_indice);
						if (projF == null)
						{
							// No perpendicular projection exists anywhere, so the point snaps to
							// the last vertex.
							geoPoint = new GeoPoint(pPolyX[dernier_indice], pPolyY[dernier_indice]);
						}
						else
						{
							geoPoint = projF;
							numeroSegment = geoPoint.tag_int;
						}
					}
				}
				else
				{
					// Interior vertex: first try the segment that starts there, then the one that
					// ends there.
					projF = p.projection(pPolyX[numeroSegment], pPolyY[numeroSegment], pPolyX[numeroSegment + 1],
						pPolyY[numeroSegment + 1]);
					if (projF.estDansLePlan(pPolyX[numeroSegment], pPolyY[numeroSegment], pPolyX[numeroSegment + 1],
						pPolyY[numeroSegment + 1]))
					{
						geoPoint = projF;
					}
					else
					{
						// Duplicate consecutive vertex: use the segment from numeroSegment-2 so it
						// has a real length.
						if (geoPoint.equals(pPolyX[numeroSegment - 1], pPolyY[numeroSegment - 1]))
						{
							if (numeroSegment == 1)
							{
								projF = rechercherProjectionProche(p, pPolyX, pPolyY, dernier_indice);
								// No projection found: geoPoint stays on the nearest vertex with
								// its current segment index.
								if (projF == null)
								{
								}
								else
								{
									geoPoint = projF;
									numeroSegment = geoPoint.tag_int;
								}
							}
							else
							{

								projI = p.projection(pPolyX[numeroSegment - 2], pPolyY[numeroSegment - 2], pPolyX[numeroSegment],
									pPolyY[numeroSegment]);
								if (projI.estDansLePlan(pPolyX[numeroSegment - 2], pPolyY[numeroSegment - 2], pPolyX[numeroSegment],
									pPolyY[numeroSegment]))
								{
									geoPoint = projI;
									numeroSegment -= 2;
								}
								else
								{
									projF = rechercherProjectionProche(p, pPolyX, pPolyY, dernier_indice);
									if (projF == null)
									{
									}
									else
									{
										geoPoint = projF;
										numeroSegment = geoPoint.tag_int;
									}
								}
							}
						}
						else
						{
							projI = p.projection(pPolyX[numeroSegment - 1], pPolyY[numeroSegment - 1], pPolyX[numeroSegment],
								pPolyY[numeroSegment]);
							if (projI.estDansLePlan(pPolyX[numeroSegment - 1], pPolyY[numeroSegment - 1], pPolyX[numeroSegment],
								pPolyY[numeroSegment]))
							{
								geoPoint = projI;
								numeroSegment -= 1;
							}
							else
							{
								projF = rechercherProjectionProche(p, pPolyX, pPolyY, dernier_indice);
								if (projF == null)
								{
								}
								else
								{
									geoPoint = projF;
									numeroSegment = geoPoint.tag_int;
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// The point sits on a vertex. The last vertex is reported as the end of the final
			// segment so tag_int is always a valid segment start.
			geoPoint = new GeoPoint(pPolyX[numeroSegment], pPolyY[numeroSegment]);
			if (numeroSegment == dernier_indice)
			{
				numeroSegment -= 1;
			}
		}
		// Carries the caller's label over to the result. tag_int holds the segment index.
		geoPoint.tag_string = p.tag_string;
		geoPoint.tag_int = numeroSegment;
		
		geoPoint.tag_int = numeroSegment;
		
		projection = geoPoint;
		return projection;
	}
	
	/**
	 * retourne un GeoPoint correspondant a l'intersection des polylignes de
	 * deux troncons.
	 * 
	 * @param pTroncon        Troncon sur le quel on recherchera l'intersection
	 * @param pTroncon2       Troncon diagonale
	 * @throws Exception
	 *  
	 * @return L'intersection entre les deux troncons si elle existe
	 */
	public static GeoPoint getIntersectionPoint(InfoTroncon pTroncon, InfoTroncon pTroncon2) throws Exception
	{
		// Scans segment pairs to find a crossing. Each call that throws counts as "no crossing"
		// for that pair.
		float[] polyX = pTroncon.getX();
		float[] polyY = pTroncon.getY();
		
		float[] polyX2 = pTroncon2.getX();
		float[] polyY2 = pTroncon2.getY();
		
		Point2D.Float pointInter = null;

		int     departRech      = 0;
		boolean pasEncoreTrouve = true;
		boolean finSegments     = false;
		boolean pasEncoreFini   = true;
		
		int     indice;
		int     indice2;
		
		indice          = departRech;
		indice2         = departRech;
		
		indice = departRech;
		while (pasEncoreFini && pasEncoreTrouve)
		{
			// Each segment of pTroncon is tested against every segment of pTroncon2.
			indice2     = departRech;
			finSegments = false;
			while (!finSegments && pasEncoreTrouve)
			{
				try
				{
					pointInter =
					getIntersectionPoint(polyX[indice], polyY[indice], polyX[indice + 1], polyY[indice + 1], polyX2[indice2], polyY2[indice2], polyX2[indice2 + 1], polyY2[indice2 + 1]);
				}
				catch (Exception e) { }
	
				indice2++;
				if (pointInter != null)
				{
					pasEncoreTrouve = false;
				}
				finSegments = (indice2 >= polyX2.length - 1);
			}
			
			indice++;
			pasEncoreFini = (indice < polyX.length - 1);
		}

		if (pasEncoreTrouve) 
		{
			// No intersection found: the caller gets a bare Exception.
			throw new Exception();
		}
    	
		return new GeoPoint(pointInter);
	}
	
	/**
	 * retourne le point d'intersection entre la droite definit par les 2 points du premier segment et la droite
	 * definit par les 2 points du 2nd segment
	 *
	 * @param pSegment1 segment 1 definit par X1,Y1 et X2,Y2
	 * @param pSegment2 segment 2 definit par X1,Y1 et X2,Y2
	 *
	 * @return Intersection entre les deux segments
	 *
	 * @throws Exception
	 */
	public Point2D.Float getIntersectionPoint(Line2D.Float pSegment1, Line2D.Float pSegment2) throws Exception
	{
		return getIntersectionPoint(pSegment1.getX1(), pSegment1.getY1(), pSegment1.getX2(), pSegment1.getY2(),
				pSegment2.getX1(), pSegment2.getY1(), pSegment2.getX2(), pSegment2.getY2());
	}		
	
	/**
	 * retourne le point d'intersection entre la droite definit par (x1, y1), (x2,y2) et
	 * la droite definit par (x3,y3), (x4,y4).
	 *
	 * @param x1 x du point 1
	 * @param y1 y du point 1
	 * @param x2 x du point 2
	 * @param y2 y du point 2
	 * @param x3 x du point 3
	 * @param y3 y du point 3
	 * @param x4 x du point 4
	 * @param y4 y du point 4
	 * @return Intersection entre les deux droites.
	 *
	 * @throws Exception
	 */
	public static Point2D.Float getIntersectionPoint(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) throws Exception
	{
		double 		  t;
		double        denominateur;
		Point2D.Float point;
		// Rejects pairs of segments that do not touch before any division is done.
		if (!Line2D.linesIntersect(x1,y1,x2,y2,x3,y3,x4,y4))
		{
			throw new Exception("NO INTERSECTION");
		}

		denominateur = (x4 - x3) * (y2 - y1) - (y4 - y3) * (x2 - x1);

		// A zero denominator means the segments are parallel or collinear. They touch but have no
		// single crossing point.
		if (denominateur == 0) 
		{
			throw new Exception("DET NULL INTERSECTION");
		}
                
		// t is the position along segment 1: 0 is (x1,y1) and 1 is (x2,y2).
		t = ((x4 - x3) * (y3 - y1) + (y4 - y3) * (x1 - x3)) / denominateur;

		// At the ends the point is taken from a shared endpoint instead, to avoid the rounding of
		// the parametric formula.
		if (t == 0 || t == 1)
		{
			point = getIntersectionPointExtreme(x1, y1, x2, y2, x3, y3, x4, y4);
		}
		else
		{
			point =  new Point2D.Float((float)(x1 + t * (x2 - x1)), (float)(y1 + t * (y2 - y1)));
		}

		// Final check that the float result lies on segment 1, since the cast to float can move it
		// slightly.
		if (!GeoPoint.estDansLePlan(point.x, point.y, (float)x1, (float)y1,(float)x2, (float)y2))
		{
			throw new Exception("POINT PAS DANS LE PLAN");
		}
                
		return point;
	}

	/**
	 * calcul l'intersection entre deux segments ( pour eviter certains cas limites du calcul normal)
	 *
	 * @param x1 x du point 1 du segment 1
	 * @param y1 y du point 1 du segment 1
	 * @param x2 x du point 2 du segment 1
	 * @param y2 y du point 2 du segment 1
	 * @param x3 x du point 1 du segment 2
	 * @param y3 y du point 1 du segment 2
	 * @param x4 x du point 2 du segment 2
	 * @param y4 y du point 2 du segment 2
	 *
	 * @return  l'intersection correspondante au cas extreme sinon plante.
	 *
	 * @throws Exception
	 */
	public static Point2D.Float  getIntersectionPointExtreme(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) throws Exception
	{
		Point2D.Float point;

		// Works only when the segments share an endpoint exactly. A mere touch along a segment
		// throws.
		if ((x1 == x3 && y1 == y3) || (x1 == x4 && y1 == y4))
		{
			point = new Point2D.Float((float)x1, (float)y1);
		}
		else if ((x2 == x3 && y2 == y3) || (x2 == x4 && y2 == y4))
		{
			point = new Point2D.Float((float)x2, (float)y2);
		}
		else
		{
			throw new Exception("ERREUR POINT EXTREME");
		}
                
		return point;
	}
	
	/**
	 * epure la liste de points en evitant les points en doublons
	 * 
	 * @param pPoints points geographiques en 2 dimensions.
	 * @return les points epures
	 */
	public static Vector<GeoPoint> epurerListePoints(Vector<GeoPoint> pPoints)
	{
		// Changes the given Vector in place and returns the same instance. An empty Vector throws.
		Vector<GeoPoint> points = pPoints;
		GeoPoint p0;
		GeoPoint p1;
		int indice;
		
		p1 = points.get(points.size() - 1);
		indice = points.size() - 2;
		// Walks backwards so that removing at indice+1 does not shift indices still to be visited.
		// Only consecutive duplicates are removed.
		while (indice >= 0)
		{
			p0 = points.get(indice);
			if (p0.equals(p1))
			{
				points.remove(indice + 1);
			}
			indice--;
			p1 = p0;
		}
		
		return points;
	}
	
	/**
	 * convertit des points geographiques en un tableau de points geographiques (GeoPoint).
	 * Methode utilise notamment pour le dessin.
	 * 
	 * @param pXList composante X des points du satellite de mesure
	 * @param pYList composante Y des points du satellite de mesure
	 * @return un tableau de points geographiques correspondant au satellite.
	 */
	public static Vector<GeoPoint> toGeoPoints(float[] pXList, float[] pYList,boolean modeUTM)
	{
		Vector<GeoPoint> points = null;

		
		if (pXList != null && pYList != null && pXList.length == pYList.length)
		{
			GeoPoint point;
			points = new Vector<GeoPoint>();
			for (int i=0;i<pXList.length;i++)
			{
				point = new GeoPoint(pXList[i], pYList[i]);
				if	(modeUTM)
				{
					// The toUTM result is not assigned. It has effect only if toUTM changes the
					// point in place.
					point.toUTM();
				}
				points.add(point);
			}
		}
		return points;
	}	
	
	public static Vector<GeoPoint> toGeoPoints(float[] pXList, float[] pYList)
	{
		return toGeoPoints(pXList,pYList,false);
	}
	
	/**
	 * Methode pour determiner si des objet possedent des points en commun
	 * @param pRectangle objet reference
	 * @param pXlist liste des composantes X
	 * @param pYlist liste des composantes Y
	 * @return Vrai si les polylignes se croisent
	 */
	public boolean estIntersecte(Shape pRectangle, float[] pXlist, float[] pYlist)
	{
		Area area;
		Line2D.Float ligne;
		boolean pasEncoreTrouve = true;
		int i = 0;
		
		while (i < pXlist.length - 1  && pasEncoreTrouve)
		{
			// ++i advances the index inside the expression. Java evaluates operands left to right,
			// so the first pair uses the old i and the second pair uses i+1.
			ligne = new Line2D.Float(pXlist[i], pYlist[i], pXlist[++i], pYlist[i]);
			// Recreated each time because Area.intersect changes the Area in place.
			area = new Area(pRectangle);
			
			area.intersect(new Area(ligne));
			if (!area.isEmpty() || ligne.intersects(pRectangle.getBounds2D()))
			{
				pasEncoreTrouve = false;
			}
		}
		return !pasEncoreTrouve;
	}
	
	/**
	 * converti la geometrie en sa description felh.
	 * @param pCoordonnees coordonnees euclidiennes ou spheriques.
	 * @return les points geographiques de la geometrie.
	 */
	public static Vector toGeoPoints(float[][] pCoordonnees)
	{
		Vector pointsVect = null;
		float[] pointsX;
		float[] pointsY;
		
		if (pCoordonnees != null && pCoordonnees.length == 2  && pCoordonnees[0].length == pCoordonnees[1].length)
		{
			pointsX = pCoordonnees[0];
			pointsY = pCoordonnees[1];
			
			pointsVect = new Vector();
			for (int i = 0; i < pointsX.length; i++)
			{
				pointsVect.add(new GeoPoint(pointsX[i], pointsY[i]));
			}
		}
		return pointsVect;
	}
	
	/**
	 * Methode pour passer d'un vecteur de points geographiques à des points 2D
	 * @param pPoints liste de points geographiques
	 * @return liste de points 2D
	 */
	public static Vector<Point2D.Double> toPoint2D(Vector<GeoPoint> pPoints)
	{
		Vector<Point2D.Double> pointsVect = null;
		
		if (pPoints != null)
		{
			pointsVect = new Vector<Point2D.Double>();
			for (GeoPoint point : pPoints)
			{
				pointsVect.add(point.toPoint2D());
			}
		}
		return pointsVect;
	}
	
	/**
	 * Methode pour convertir une chaine en points geographiques
	 * @param pContenu description d'un satellite de mesure
	 * @return les points correspondant à la description du satellite
	 */
	public static Vector<Point2D.Double> getStringToPoints(String pContenu)
	{
		String[] listePoints;
		Vector<Point2D.Double> points = new Vector<Point2D.Double>();
		
		
		// Separator characters are used as regex patterns. ":" and ";" have no special meaning in
		// a regex.
		listePoints = pContenu.split(SEPARATEUR_POINTS);
		for (String point : listePoints)
		{
			String[] coordonnees = point.split(SEPARATEUR_COORDONNEES);
			// Entries with fewer than two coordinates are skipped silently.
			if (GLS.estVide(coordonnees) == false && coordonnees.length >= 2)
			{
				points.add(new Point2D.Double(GLS.getDouble(coordonnees[0]), GLS.getDouble(coordonnees[1])));
			}
		}
		return points;
	}
	
	/**
	 * convertit une chaine en un tableau de coordonnees.
	 * @param pChaine description d'un tableau de geometrie sous forme XLSCoord.
	 * @return Une liste de valeurs correspondant aux coordonnees de l'objet.
	 */
	public static float[][] getStringToFloat(String pChaine) throws Exception
	{
		float[][] coordonnees = null;
		String[] listePoints = pChaine.split(SEPARATEUR_POINTS);
		String[] coords;
		int i = 0;
		float[] coordonneesX = null;
		float[] coordonneesY;
		
		// Arrays are sized to the number of entries. This is safe only because every invalid entry
		// throws instead of leaving a gap.
		coordonneesX = new float[listePoints.length];
		coordonneesY = new float[listePoints.length];
		for (String point : listePoints)
		{
			coords = point.split(SEPARATEUR_COORDONNEES);
			if (GLS.estVide(coords) == false && coords.length >= 2)
			{
				coordonneesX[i] = Float.valueOf(coords[0]).floatValue();
				coordonneesY[i++] = Float.valueOf(coords[1]).floatValue();
			}
			else
			{
				throw new Exception("COORDONNEES INVALIDES " + point);
			}
		}
		coordonnees = new float[][]{coordonneesX, coordonneesY};
		return coordonnees;
	}
	
	/**
	 * converti la liste des points geographiques d'un objet en vecteur de points geographiques.
	 * @param pContenu description du tableau de points geographiques sous forme XLSCoord.
	 * @return les points geographiques correspondant au tableau de points.
	 */
	public static Vector<GeoPoint> getStringToGeopoints(String pContenu)
	{
		Vector<GeoPoint> points = new Vector<GeoPoint>();
		GeoPoint point;
		String[] listePoints;
		String[] coords;
		
		listePoints = pContenu.split(SEPARATEUR_POINTS);
		for (String coordonneesString : listePoints)
		{
			coords = coordonneesString.split(SEPARATEUR_COORDONNEES);
			if (GLS.estVide(coords) == false && coords.length >= 2)
			{
				point = new GeoPoint();
				point.set(GLS.getDouble(coords[0]), GLS.getDouble(coords[1]));
				// An optional third value is read as Z. A fourth value, such as the one written by
				// getPointToString with an index, is ignored.
				if (coords.length >= 3)
				{
					point.setZ(GLS.getDouble(coords[2]));
				}
				points.add(point);
			}
		}
		return points;
	}

	/**
	 * Methode pour obtenir la version double d'une chaine de points
	 * @param pContenu
	 * @return
	 */
	public static double[] getStringToDoubleSDO(String pContenu)
	{
		Vector listeNombres = new Vector();
		double[] geometrie = null;
		
		String[] listePoints;
		String[] coords;
		
		listePoints = pContenu.split(SEPARATEUR_POINTS);
		for (String points : listePoints)
		{
			coords = points.split(SEPARATEUR_COORDONNEES);
			// Requires exactly two values. Points carrying Z are dropped rather than being cut
			// down to X and Y.
			if (GLS.estVide(coords) == false && coords.length == 2)
			{
				listeNombres.add(new Double(GLS.getDouble(coords[0])));
				listeNombres.add(new Double(GLS.getDouble(coords[1])));
			}
		}
		
		geometrie = new double[listeNombres.size()];
		for (int i = 0; i < listeNombres.size(); i++)
		{
			geometrie[i] = ((Double) listeNombres.get(i)).doubleValue();
		}
		return geometrie;
	}

	/**
	 * Methode pour obtenir les points geographique sous forme chaine.
	 * @param pPoints liste des points du tableau de points
	 * @return
	 */
	public static String getGeopointsToString(Vector<GeoPoint> pPoints)
	{
		return getGeopointsToString(pPoints, false);
	}
	
	/**
	 * pExtended forces the four-value form "x;y;z;index" for every point.
	 */
	public static String getGeopointsToString(Vector<GeoPoint> pPoints, boolean pExtended)
	{
		StringBuffer description = new StringBuffer();
		if (GLS.estVide(pPoints) == false)
		{
			for (int indice = 0; indice < pPoints.size() - 1; indice++)
			{
				description.append(getPointToString(pPoints.get(indice), pExtended));
				description.append(Geometry.SEPARATEUR_POINTS);
			}
			
			// A single point is written twice ("p:p") so the string always describes at least one
			// segment.
			if (pPoints.size() == 1)
			{
				description.append(getPointToString(pPoints.firstElement(), pExtended));
				description.append(Geometry.SEPARATEUR_POINTS);
			}

			description.append(getPointToString(pPoints.lastElement(), pExtended));
		}
		return description.toString();
	}
	
	/**
	 * Methode pour obtenir une chaine representatnt la liste des points geographique
	 * @param pListe liste des points geographique
	 * @return Liste de points sous forme chaine.
	 */
	public static String getPointsToString(Vector<Point2D.Double> pListe)
	{
		StringBuffer description = new StringBuffer();
		if (GLS.estVide(pListe) == false)
		{
			for (int indice = 0; indice < pListe.size() - 1; indice++)
			{
				description.append(getPointToString(pListe.get(indice)));
				description.append(Geometry.SEPARATEUR_POINTS);
			}
			
			// A single point is duplicated, as in getGeopointsToString.
			if (pListe.size() == 1)
			{
				description.append(getPointToString(pListe.firstElement()));
				description.append(Geometry.SEPARATEUR_POINTS);
			}

			description.append(getPointToString(pListe.lastElement()));
		}
		return description.toString();
	}
	
	/**
	 * extrait la liste des coordonnees d'un fond definit par un PGgeometry.
	 * @param pPGgeometry fond definit par un PGgeo
	 * @return les coordonnees du fond
	 */
	public static float[][] getPointsToFloat(PGgeometry pPGgeometry)
	{
		float[][] coordonneesPoints = null;
		if (pPGgeometry != null)
		{
			// Geometry types other than LineString, Point and MultiLineString give null.
			if (	(pPGgeometry.getGeometry() instanceof LineString))
			{
				coordonneesPoints = getPointsToFloat((LineString) pPGgeometry.getGeometry()); 
			}
			else if (pPGgeometry.getGeometry() instanceof Point)
			{
				coordonneesPoints = getPointToFloat((Point) pPGgeometry.getGeometry());
			}
			else if (pPGgeometry.getGeometry() instanceof MultiLineString)
			{
				coordonneesPoints = getPointsToFloat((MultiLineString) pPGgeometry.getGeometry());
			}
		}
		return coordonneesPoints;
	}	
	
	/**
	 * convertit des points de geometrie stockes pour PostGres dans un
	 * objet PGgeometry en un tableau de coordonnees X,Y.
	 * @param pFond geometrie du fond
	 * @return les coordonnées euclidiennes du troncon au format: [Coordonnees X][Coordonnees Y]
	 */
	public static float[][] getPointsToFloat(LineString pFond)
	{
		float[][] coordonneesPoints = null;
		
		if (GLS.estVide(pFond.getPoints()) == false)
		{
			Point[] points = pFond.getPoints();
			coordonneesPoints = new float[2][points.length];
			for (int i = 0; i < points.length; i++)
			{
				coordonneesPoints[0][i] = (float) points[i].getX();
				coordonneesPoints[1][i] = (float) points[i].getY();
			}
		}
		return coordonneesPoints;
	}

	/**
	 * Methode pour extraire la liste des points d'un MultiLineString.
	 * @param pFond objet MultiLineString référencant les fonds.
	 * @return liste des points du fond.
	 */
	public static float[][] getPointsToFloat(MultiLineString pFond)
	{
		// The lines are concatenated into one array, so the break between lines is lost.
		LineString[] objets = pFond.getLines();
		int nbPointsTotal = 0;
		for (LineString objet : objets)
		{
			nbPointsTotal += objet.getPoints().length;
		}
		
		float[][] coordonneesPoints = new float[2][nbPointsTotal];
		Point[] points;
		int indiceTotal = 0;
 		for (LineString objet : pFond.getLines())
		{
			points = objet.getPoints();
			for (int i = 0; i < points.length ; i++)
			{
				coordonneesPoints[0][indiceTotal] = (float) points[i].getX();
				coordonneesPoints[1][indiceTotal] = (float) points[i].getY();
				indiceTotal++;
			}			
		}
		return coordonneesPoints;
	}	
	
	/**
	 * Methode pour obtenir une chaine à partir d'un PGgeometry.
	 * @param pPGgeometry description de la geometrie 
	 * @return chaine des coordonnees du trçon.
	 */
	public static String getPointsToString(PGgeometry pPGgeometry)
	{
		String coordonnees = null;
		if (pPGgeometry != null)
		{
			if (pPGgeometry.getGeometry() instanceof LineString)
			{
				coordonnees = getPointsToString((LineString) pPGgeometry.getGeometry());
			}
		}
		return coordonnees;
	}
	
	/**
	 * Methode pour obtenir les coordonnees d'un trçon sous une forme chaine
	 * @param pFond geometrie du fond
	 * @return les coordonnées euclidiennes du troncon séparer par des points
	 */
	public static String getPointsToString(LineString pFond)
	{
		StringBuffer coordonneesPoints = new StringBuffer();
		
		if (GLS.estVide(pFond.getPoints()) == false)
		{
			Point[] points;
			
			points = pFond.getPoints();
			// Every point, including the last, is followed by ":" here. The last point is then
			// written again, so it appears twice.
			for (Point point : points)
			{
				coordonneesPoints.append(Geometry.getPointToString(point));
				coordonneesPoints.append(Geometry.SEPARATEUR_POINTS);
			}

			// A single point is written three times in all.
			if (points.length == 1)
			{
				coordonneesPoints.append(Geometry.getPointToString(pFond.getPoint(0)));
				coordonneesPoints.append(Geometry.SEPARATEUR_POINTS);
			}

			coordonneesPoints.append(Geometry.getPointToString(points[points.length - 1]));
		}
		return coordonneesPoints.toString();
	}
	

	
	/**
	 * convertit le LineString d'un troncon en sa description float.
	 * @param pFond description du troncon a convertir
	 * @return Les coordonnees geographiques du LineString.
	 */
	public static float[][] getLineToFloat(LineString pFond)
	{
		// An empty LineString returns [null, null] rather than null.
		float[][] coordonnees = new float[2][];
		
		if (GLS.estVide(pFond.getPoints()) == false)
		{
			Point[] points = pFond.getPoints();
			coordonnees[0] = new float[points.length];
			coordonnees[1] = new float[points.length];
			for (int i = 0; i < points.length; i++)
			{				
				coordonnees[0][i] = (float) points[i].getX();
				coordonnees[1][i] = (float) points[i].getY();
			}
		}
		return coordonnees;
	}
	
	/**
	 * convertit un point en sa description float.
	 * @param pPoint Point a convertir
	 * @return Les coordonnees geographiques du Point.
	 */
	public static float[][] getPointToFloat(Point pPoint)
	{
		float[][] coordonnees = new float[2][];
		
		if (pPoint != null)
		{
			// A single Point is doubled into a two-vertex array so that drawing code gets a
			// segment.
			coordonnees[0] = new float[2];
			coordonnees[1] = new float[2];
			for (int i = 0; i < 2; i++)
			{				
				coordonnees[0][i] = (float) pPoint.getX();
				coordonnees[1][i] = (float) pPoint.getY();
			}
		}
		return coordonnees;
	}


	
	/**
	 * Methode pour obtenir les points geographique d'une geometrie sous forme de cahine.
	 * @param pPoint description de la geometrie en points geographiques
	 * @return
	 */
	public static String getPointToString(GeoPoint pPoint)
	{
		return getPointToString(pPoint, false);
	}
	public static String getPointToString(GeoPoint pPoint, boolean pExtended)
	{
		String coordonnee = null;
		// Writes the long form when Z is above -1, when extended output is asked for, or when
		// tag_double is positive. Otherwise only "x;y" is written.
		if (pPoint.getZ() > -1 || pExtended || pPoint.tag_double > 0)
		{
			coordonnee = getPointToString(pPoint.getX(), pPoint.getY(), pPoint.getZ(), pPoint.tag_double);
		}
		else
		{
			coordonnee = pPoint.getX() + Geometry.SEPARATEUR_COORDONNEES + pPoint.getY(); 
		}
		return coordonnee;
	}
	
	/**
	 * 
	 * @param pX
	 * @param pY
	 * @param pZ
	 * @param pIndice
	 * @return
	 */
	public static String getPointToString(double pX, double pY, double pZ, double pIndice)
	{
		return pX + Geometry.SEPARATEUR_COORDONNEES + pY + Geometry.SEPARATEUR_COORDONNEES + pZ
			+ Geometry.SEPARATEUR_COORDONNEES + pIndice;
	}
	
	/**
	 * 
	 * @param pX
	 * @param pY
	 * @param pZ
	 * @return
	 */
	public static String getPointToString(double pX, double pY, double pZ)
	{
		return pX + Geometry.SEPARATEUR_COORDONNEES + pY + Geometry.SEPARATEUR_COORDONNEES + pZ;
	}

	/**
	 * Methode pour obtenir les points d'un objet geographique sous forme chaine
	 * @param pPoint description du l'objet en Geopoints
	 * @return Objet geometrique en chaine.
	 */
	public static String getPointToString(Point2D.Double pPoint)
	{
		return pPoint.getX() + Geometry.SEPARATEUR_COORDONNEES + pPoint.getY();
	}
	
	/**
	 * Methode pour convertir une composante de PostGres en une chaine.
	 * @param pPoint objet centrant la coordonnees du point
	 * @return Objet PostGres 
	 */
	public static String getPointToString(Point pPoint)
	{
		return pPoint.getX() + Geometry.SEPARATEUR_COORDONNEES + pPoint.getY() + Geometry.SEPARATEUR_COORDONNEES
			+ pPoint.getZ();
	}
	
	/**
	 * convertit un vecteur de points geographiques en float (utilise principalement pour le dessin).
	 * @param pPolygone vecteur de points a convertir.
	 * @return coordonnees euclidiennes en float
	 */
	public static float[][] toFloat(Vector<GeoPoint> pPolygone)
	{
		float[][] coordonnees = null;
		GeoPoint point;
		
		if (pPolygone != null)
		{
			coordonnees = new float[2][];
			// One point is duplicated into two vertices. An empty Vector gives empty arrays.
			if (pPolygone.size() != 1)
			{
				coordonnees[0] = new float[pPolygone.size()];
				coordonnees[1] = new float[pPolygone.size()];
				
				for (int i = 0; i < pPolygone.size(); i++)
				{
					point = pPolygone.get(i);
					coordonnees[0][i] = (float) point.getX();
					coordonnees[1][i] = (float) point.getY();
				}
			}
			else
			{
				coordonnees[0] = new float[2];
				coordonnees[1] = new float[2];
				point = pPolygone.get(0);
				for (int i = 0; i < 2; i++)
				{
					coordonnees[0][i] = (float) point.getX();
					coordonnees[1][i] = (float) point.getY();
				}
			}
		}
		return coordonnees;
	}

	/**
	 * convertit le point en spherique.
	 * @param pPoint Point à transforme.
	 * @return le Point en spherique.
	 */
	public static float[][] toFloatLL(GeoPoint pPoint)
	{
		Vector<GeoPoint> lListe = new Vector<GeoPoint>(1);
		lListe.add(pPoint);
		
		return toFloatLL(lListe);
	}
	
	/**
	 * convertit un vecteur de points geographiques en points spheriques en float (utilise principalement pour le dessin).
	 * @param pPolygone vecteur de points a convertir.
	 * @return coordonnees spheriques en float
	 */
	public static float[][] toFloatLL(Vector<GeoPoint> pPolygone)
	{
		float[][] coordonnees = null;
		GeoPoint point;
		
		if (pPolygone != null)
		{
			coordonnees = new float[2][];
			if (pPolygone.size() != 1)
			{
				coordonnees[0] = new float[pPolygone.size()];
				coordonnees[1] = new float[pPolygone.size()];
				
				for (int i = 0; i < pPolygone.size(); i++)
				{
					// toNewLL is used so the points in the Vector are left unchanged.
					point = pPolygone.get(i).toNewLL();
					coordonnees[0][i] = (float) point.getX();
					coordonnees[1][i] = (float) point.getY();
				}
			}
			else
			{
				coordonnees[0] = new float[2];
				coordonnees[1] = new float[2];
				point = pPolygone.get(0).toNewLL();
				for (int i = 0; i < 2; i++)
				{
					coordonnees[0][i] = (float) point.getX();
					coordonnees[1][i] = (float) point.getY();
				}
			}
		}
		return coordonnees;
	}
	
	/**
	 * convertit les coordonnees euclidiennes d'un point en sa version float.
	 * @param pX composante euclidienne en X
	 * @param pY composante euclidienne en Y
	 * @return les coordonnees du points en float
	 */
	public static float[][] toFloat(float pX, float pY)
	{
		// A single vertex. Unlike toFloat(Vector), it is not doubled.
		float[][] coordonnees = new float[2][1];
		coordonnees[0][0] = pX;
		coordonnees[1][0] = pY;
		return coordonnees;
	}
	
	/**
	 * Methode pour convertir un GeoPoint en float
	 * @param pPoint Geopoint à convertir
	 * @return le Geopoint en une liste de 2 tableau de float
	 */
	public static float[][] toFloat(GeoPoint pPoint)
	{
		float[][] coordonnees = null;
		if (pPoint != null)
		{
			coordonnees = toFloat((float) pPoint.getX(), (float) pPoint.getY());	
		}
		return coordonnees;
	}
	
	/**
	 * Methode pour rechercher le point de la projection le plus proche 
	 * @param pPoint point à projeter sur le trçon perpendiculairement
	 * @param pPolyX liste des composantes X representant le trçon
	 * @param pPolyY liste des composantes Y representant le trçon
	 * @param pDernierSegment index du dernier segment
	 * @return le point de la projection le plus proche
	 */
	public static GeoPoint rechercherProjectionProche(GeoPoint pPoint, float[] pPolyX, float[] pPolyY, int pDernierSegment)
	{
		double distanceCalculee;
		double distanceMinimale = 0;
		GeoPoint projectionMinimale = null;
		// Tests the segments 0 to pDernierSegment-1. Pass the last vertex index so every segment
		// is covered.
		for (int i = 0; i < pDernierSegment; i++)
		{
			GeoPoint projection = pPoint.projection(pPolyX[i], pPolyY[i], pPolyX[i + 1], pPolyY[i + 1]);
			if (projection.estDansLePlan(pPolyX[i], pPolyY[i], pPolyX[i + 1], pPolyY[i + 1]))
			{
				distanceCalculee = projection.distance(pPoint);

				if (projectionMinimale == null)
				{
					projectionMinimale = projection;
					// tag_int records the index of the segment start. The strict < keeps the first
					// of any equal minima.
					projection.tag_int = i;
					distanceMinimale = distanceCalculee;					
				}
				else
				{
					if (distanceCalculee < distanceMinimale)
					{
						projection.tag_int = i;
						projectionMinimale = projection;
						distanceMinimale = distanceCalculee;					
					}
				}
			}
		}
		return projectionMinimale;
	}

	/**
	 * Methode pour rechercher le point distant d un certaine valeur d'un point
	 * @param pTroncon
	 * @param pDistance
	 * @return
	 */
	public static GeoPoint rechercherPointDistance(InfoTroncon pTroncon, double pDistance)
	{
		if (pTroncon != null)
		{
			return rechercherPointDistance(pTroncon.getX(), pTroncon.getY(), pDistance);
		}
		return null;
	}
	
	/**
	 * calcul un point a une certaine distance d'un debut de tronconEva.
	 * 
	 * @param pPolyX composantes X du troncon.
	 * @param pPolyY composantes Y du troncon.
	 * @param pDistance distance du ou l'on doit placer le point a partir se
	 *            l'origine du troncon.
	 * @return un GeoPoint referençant le point recherche.
	 */
	public static GeoPoint rechercherPointDistance(float[] pPolyX, float[] pPolyY, double pDistance)
	{
		GeoPoint position = null;
		
		if (pPolyX != null && pPolyY != null)
		{
			double distanceTotale = 0;
			double distanceSegment = -1;
			
			// Needs at least two vertices. A single-vertex line throws.
			int indice = 1;
			boolean pointTrouve = false;
			boolean finTroncon	= false;
			
			while (pointTrouve == false && finTroncon == false)
			{
				distanceSegment = GeoPoint.distance(pPolyX[indice - 1], pPolyY[indice - 1], pPolyX[indice], pPolyY[indice]);
				distanceTotale += distanceSegment;
				indice++;
				// Stops at the first segment where the running total passes pDistance.
				if (distanceTotale > pDistance) { pointTrouve = true; } else { pointTrouve = false; }
				finTroncon = (indice == pPolyX.length);
			}
			
			if (pointTrouve == true)
			{
				//-- on souhaite avoir la distance du segment.
				int i1 = indice - 2;
				int i2 = indice - 1;
				
				GeoPoint p1 = new GeoPoint(pPolyX[i1], pPolyY[i1]);
				GeoPoint p2 = new GeoPoint(pPolyX[i2], pPolyY[i2]);
		
				// Distance into the found segment. For example, segments of 10 and 10 with
				// pDistance 15 give a total of 20, and 10 - (20 - 15) = 5 along the second
				// segment.
				double distanceParc = distanceSegment - (distanceTotale - pDistance);
				
				position = GeoPoint.recalculLongueur(p1, p2, 0, distanceSegment, distanceParc);
			}
			else
			{
				LocalisationInfo.ecrireLog("#--> ERREUR DISTANCE NON ATTEINTE POINT EVENEMENT " + distanceTotale + " _ " + pDistance);
				// When pDistance is past the end of the line, the last vertex is returned and the
				// event is logged.
				position = new GeoPoint(pPolyX[indice - 1], pPolyY[indice - 1]);
			}
		}
		return position;
	}
	
	/**
	 * recherche le point d'un troncon appartenant ce precedent..
	 * @param pPointProjection projection du nouveau point sur le troncon.
	 * @param pPolyX composantes X abscisse du troncon.
	 * @param pPolyY composantes Y abscisse du troncon.
	 * @return l'index du point du troncon precedent le nouveau point.
	 */
	public static int rechercherPointProche(float[] pPolyX, float[] pPolyY, GeoPoint pPointProjection)
	{
		int indice = 0;
		
		GeoPoint premier = new GeoPoint(pPolyX[0], pPolyY[0]);
		GeoPoint dernier = new GeoPoint(pPolyX[pPolyX.length - 1], pPolyY[pPolyY.length - 1]);
		
		double distancePremier = pPointProjection.distance(premier);
		double distanceDernier = pPointProjection.distance(dernier);
		
		double distance = 0;
		
		int i = 1;
		// Returns the index before the first vertex whose straight-line distance from vertex 0
		// reaches the projection's distance from vertex 0. If none reaches it, 0 is returned.
		while (distance <= distancePremier && i < pPolyX.length)
		{
			distance = GeoPoint.distance(pPolyX[0], pPolyY[0], pPolyX[i], pPolyY[i]);
			if (distance >= distancePremier)
			{
				indice = i - 1;
				break;
			}
			i++;
		}
		return indice;
	}
	
	/**
	 * retourne le sens geographique de circulation d'un troncon.
	 * 
	 * @param pTroncon
	 * @return sens de circulation du troncon sous forme de valeur numerique (-2, -1, 0, 1 ou 2).
	 */
	 public static int getSensGeographique(InfoTroncon pTroncon)
	 {
	 	return getSensGeographique(pTroncon.getPremierPoint(), pTroncon.getDernierPoint());
	 }
	
	 /**
	  * retourne le sens geographique entre deux points selon la pente du segment.
	  * 
	  * @param p1
	  * @param p2
	  * @return sens sous forme de valeur numerique (-2, -1, 0, 1 ou 2).
	  */
	public static int getSensGeographique(GeoPoint p1, GeoPoint p2)
	{
		int sens = 0;
		
		double x1 = p1.getX();
		double y1 = p1.getY();
		double x2 = p2.getX();
		double y2 = p2.getY();
		double pente;
		
		double ecartX = x2 - x1;
		double ecartY = y2 - y1;
		
		// Vertical segments give 0 ("indetermine") whatever their direction in Y.
		if (ecartX == 0)
		{
			sens = 0;
		}
		else
		{
			pente = ecartY / ecartX;
			
			// 0.414214638 is about tan(22.5°) and 0.784213387 is about tan(38.1°). The slope bands
			// map a heading to -2, -1, 1 or 2, and ties at the boundaries go to the earlier
			// branch.
			if ((-0.414214638 <= pente) && (pente <= 0.414214638) && (ecartX > 0))
			{	sens = -2;}
			else if ((-0.784213387 <= pente) && (pente <= -0.414214638) && (ecartX > 0))
			{ 	sens = -2;}
			else if (((0.784213387 <= pente) || (pente <= -0.784213387)) && (ecartY < 0))
			{	sens = 1;}
			else if ((0.414214638 <= pente) && (pente <= 0.784213387) && (ecartX < 0))
			{	sens = 1;}
			else if ((-0.414214638 <= pente) && (pente <= 0.414214638) && (ecartX < 0))
			{	sens = 2;}
			else if ((-0.784213387 <= pente) && (pente <= -0.414214638) && (ecartX < 0))
			{	sens = 2;}
			else if (((0.784213387 <= pente) || (pente <= -0.784213387)) && (ecartY > 0))
			{	sens = -1;}
			else if ((0.414214638 <= pente) && (pente <= 0.784213387) && (ecartX > 0))
			{ sens = -1;}
		}
		return sens;
	}

	
	/**
	 * retourne le sens de circulation specifie par un troncon : vrai si le sens du troncon va
	 * du premier point au dernier point.
	 * 
	 * @param pTroncon
	 * @return Faux si le troncon a un sens de circulation indetermine.
	 *         Vrai si le sens du troncon va du premier point au dernier.
	 *         Faux si le sens du troncon va du dernier point au premier.
	 */
	public static boolean getSensCirculation(Tri pTroncon)
	{
		return getSensCirculation(pTroncon.getPremierPoint(), pTroncon.getDernierPoint());	
	}

	/**
	 * retourne le sens de circulation specifie par deux points : vrai si le sens va
	 * du premier point au dernier point.
	 * 
	 * @param p1 premier point
	 * @param p2 dernier point
	 * @return Faux si le sens de circulation est indetermine.
	 *         Vrai si le sens va du premier point au dernier.
	 *         Faux si le sens va du dernier point au premier.
	 */
	public static boolean getSensCirculation(GeoPoint p1, GeoPoint p2)
	{
		int sens = getSensGeographique(p1, p2);
		// Only headings with a positive code (1 or 2) count as "first point to last". Zero counts
		// as false.
		if (sens > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * converti des degres en radians
	 * 
	 * @param degrees
	 * @return
	 */
	public static double toRadians(double degrees)
	{
		return degrees * Math.PI / 180;
	}

}
