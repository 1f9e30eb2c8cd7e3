/*
 * Joins the data-file and contour-file contracts into one type and adds queries driven by
 * coordinates, distances and rectangles given as minx, miny, maxx and maxy. Results come back as
 * nested lists of double arrays, as lists of EntGeoSQL or string values, or as maps from a string
 * key to nested lists.
 */
package symelin.donctr;

import symelin.Colonne;
import symelin.Enregistrement;
import symelin.IFichierCont;
import symelin.IFichierDon;
import symelin.entgeo.EntGeoSQL;

import java.util.List;
import java.util.Map;

public interface IFichierDonContSql extends IFichierDon, IFichierCont {

	/**
	 * Unlike the IFichierCont search of the same name, the coordinates are boxed Float values and
	 * a record total is also passed.
	 */
	int[] getAllNumEntXYPlusProche(Float x, Float y, double d,
			int nbEnregTotal);

	List<List<double[]>> getEnregBBox(int nbTotal, String nomCouche);

	List<String> getEnregColumnInBBox(List<List<double[]>> listBBox,
			int nbTotal, boolean typeCouche);

	EntGeoSQL getEntGeoSQL(int index);

	Colonne getColonne(int colonnePivot, boolean typeCouche);

	List<double[]> getEnregBBox(int enregPivot, String litteralCouche, int nbTotal);

	List<EntGeoSQL> getEntiteBBox(double minx, double miny, double maxx, double maxy,int nombre, byte preparation, String requeteFinale);

	double distanceDeutTroncon(int numEnt, float x, float y);

	/**
	 * The four getEntiteBBox overloads share the rectangle arguments. The others add a
	 * simplification count, a preparation byte, or a count with a final query string.
	 */
	List<List<double[]>> getEntiteBBox(double minx, double miny, double maxx, double maxy);

	void miseAJour(String nomCouche, int enregPivot);

	List<List<double[]>> getEntiteBBox(double minx, double miny, double maxx,
			double maxy, int nbSimplification);

	List<List<double[]>> getEntiteBBox(double minx, double miny, double maxx,
			double maxy, int nbSimplification, byte preparation);

	List<EntGeoSQL> getEntitesInBBox(double minx, double miny, double maxx,
			double maxy, int nbEnregTotal, String colonneAffichageSelectionne);

	Map<String, List<List<double[]>>> getEntitesGroupInBBox(double minx, double miny,
			double maxx, double maxy, int nbEnregTotal,
			double distanceRegroupementPoint, String colonneAffichageSelectionne);

	Map<String, List<List<double[]>>> getEntitesInBBox(double minx, double miny,
			double maxx, double maxy, int nbEnregTotal, int nbCouches);

	List<String> rechercheParIntersection(String litteralCouche,
			int enregPivot, String nomCouche);

	List<Enregistrement> getEnregInBBox(List<List<double[]>> listBBox);

	List<EntGeoSQL> getEntGeoSQL(int index, String litteralCouche,
			int nbTotal);

	List<EntGeoSQL> getEntGeoSQLInBBox(List<List<double[]>> listBBox, int nbTotal,
			int[] listeTypes, String[] listeColonnesSelectionnees,
			int colonnePivot);

	/**
	 * The second rechercheParIntersection overload; the first also takes a layer name.
	 */
	List<String> rechercheParIntersection(String litteralCouche,
			int enregPivot);

}
