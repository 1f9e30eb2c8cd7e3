/*
 * Reads and edits the geometries of one table in a SpatiaLite database through jsqlite, answering
 * the contour-file calls with SQL. Point searches test each geometry buffered by a tolerance,
 * after a rowid filter on the table's spatial index, and edits become INSERT OR REPLACE, UPDATE or
 * DELETE statements keyed on PK_UID. Every query uses the connection opened by the constructor and
 * the table name taken from the file name. The per-entity selection and visibility calls work on
 * the in-memory tabent array instead, and they ignore indices outside it.
 */
package symelin.donctr.tmp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import symelin.EntGeo;
import symelin.IFichierCont;

import commun.UnPoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import jsqlite.Database;
import jsqlite.Stmt;

public class FichierContSql implements IFichierCont {

	private final static String TAG = "MainActivityTest";
	private SQLiteDatabase database;
	
	private Database db;
	/**
	 * Column names used by every statement. GEOMETRY also forms the spatial index table name
	 * idx_<nom>_Geometry that addQueryIndex and getEntiteBBox read.
	 */
	private final String PK_ID = "PK_UID";
	private final String GEOMETRY = "Geometry";
	protected char type;
	protected float minx, miny, maxx, maxy;
	protected int longeur;

	protected String nomfichier;
	protected String nom;
	protected int nbent;
	protected int nbseg;

	private boolean enPointille;

	protected EntGeo[] tabent;
	protected InputStream is;

	public FichierContSql(Context context, File sqlitefile , String nomfichier) {
		this.nomfichier = nomfichier;
		// nom is the table name placed in every SQL statement, so the file name given here must
		// match a table in the database.
		nom = nomfichier;
		// No entity is held in memory: the searches read the database.
		tabent = new EntGeo[nbent];
		
        try {
			// Open failures are only logged; db may then be null or unopened, and later queries
			// fail into their own catch blocks.
			db =new Database();
			// 6 : read-write, created if missing
			db.open(sqlitefile.toString(), 6);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "", e);
		}
		
	}

	private void initialisationUtm30N (){
		// The SRID recorded for table class2 is set to 32630 first, then every geometry of table
		// nom is transformed to SRID 32630. If the first step fails, the error is printed and the
		// second step still runs.
		String requeteModifWGS84 = "update geometry_columns set srid=32630 where f_table_name = 'class2'";
		try {
			db.exec(requeteModifWGS84, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
   String requeteUpdate = "UPDATE " + nom +
   " SET  " + 
			GEOMETRY + "= transform(" + GEOMETRY + " , 32630" +
					")";
		try {
			db.exec(requeteUpdate, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initialisationIndexSpatial(String nomCouche){

		// CreateSpatialIndex builds the idx_<table>_<column> index table that the rowid filters in
		// this class query.
		String requeteIndexSpatial = "SELECT CreateSpatialIndex(" +
				"'"+ nomCouche + "', 'geometry'" +
			");" ;
		try {
			db.exec(requeteIndexSpatial,null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Keeps only rows whose spatial index box lies within 200 units of the point
	private String addQueryIndex (double x, double y){
		// The returned text starts with AND, so it must follow a WHERE clause. Example: for the
		// point (1000, 2000), a row whose index box has xmin 1150 passes, since 1150-200 = 950 <=
		// 1000.
		String sql1 = " AND rowid in (SELECT pkid FROM idx_"
				+ nom + "_"+ GEOMETRY +"  " +
				"WHERE xmin-200 <= X(GeomFromText('POINT("+
				x+ " " + y + ")',32630))"+
							" AND ymin-200 <= Y(GeomFromText('POINT("+
				x+ " " + y + ")',32630))"+
										" AND xmax+200 >= X(GeomFromText('POINT("+
				x+ " " + y + ")',32630))"+
													" AND ymax+200 >= Y(GeomFromText('POINT("+
				x+ " " + y + ")',32630))"+
															")";

		return sql1 ;
	}
	
	private String getPolygon2(double minx, double miny, double maxx, double maxy){
		// The ring is closed because the fifth vertex repeats the first: (minx miny), (minx maxy),
		// (maxx maxy), (maxx miny), (minx miny). It is built in SRID 4326 and transformed to
		// 32630.
		return "transform(GeomFromText('POLYGON((" +
				minx + " " + miny +","+
				minx + " " + maxy +","+
				maxx + " " + maxy +","+
				maxx + " " + miny +","+
				minx + " " + miny +
				"))', 4326)"+
				", 32630" +
				")";
		
		}
	
	private String getPolygon(double minx, double miny, double maxx, double maxy){
		// Same rectangle as getPolygon2 but built with BuildMBR, so the bounds are read as SRID
		// 4326 coordinates and the result is in 32630.
		return "transform(setsrid(BuildMBR("+minx + "," + miny +"," + maxx + "," + maxy +"),4326), 32630)";
	}

	public List<List<double[]>> getEntiteBBox(double minx, double miny,
			double maxx, double maxy) {
		List<List<double[]>> listEnreg = null;
		String horlepole = getPolygon(minx, miny, maxx, maxy);

		// Each row returns its geometry simplified with tolerance 200 and transformed back to SRID
		// 4326, as WKT text.
		String sql = "select AsText(transform(simplify(geometry, 200),4326)) from " + nom +
		" where  rowid in (SELECT pkid FROM idx_"
		+ nom + "_"+ GEOMETRY +"  ";

		// The strict inequalities keep only rows whose index box lies entirely inside the
		// transformed rectangle; a box touching or crossing an edge is left out.
		String sql2 = "WHERE  xmin > MbrMinX(" + horlepole + ") "+
		"AND ymin > MbrMinY(" + horlepole + ") "+ 
		"AND  xmax < MbrMaxX(" + horlepole + ") "+ 
		"AND ymax < MbrMaxY(" + horlepole + "))";
		
		// Never null: on an error the caller gets the rows gathered before the failure.
		listEnreg =new Vector<List<double[]>>();
		long timeDebut = GregorianCalendar.getInstance().getTimeInMillis();
		
		try {
			Log.d(TAG," SQL : " + sql + sql2);
			Stmt stmt = db.prepare(sql + sql2);
			long tmpDebutRequete = GregorianCalendar.getInstance().getTimeInMillis();
			while (stmt.step()) {
				long tmpLigneTrouver = GregorianCalendar.getInstance().getTimeInMillis();
				Log.d(TAG,"tps SQL : " + (tmpLigneTrouver - tmpDebutRequete) + "ms");
				List<double[]> enreg = new Vector<double[]>();
				String geomGeoJSON = stmt.column_string(0);
					String geomToString = geomGeoJSON;
					// Example: LINESTRING(1 2, 3 4) becomes "1 2, 3 4" and then the pairs [1,2]
					// and [3,4]. Pieces that do not split into exactly two parts are dropped, and
					// a two-part piece that is not a number throws and ends the loop through the
					// catch below.
					geomToString = geomToString.replaceAll("LINESTRING\\(","").replaceAll("\\)","");
					String[] tabGeom = geomToString.split(", ");
					for (String coord : tabGeom){
						String[] crd = coord.split(" ");
						if (crd.length==2)
							enreg.add(new double[]{Double.parseDouble(crd[0]), 
								Double.parseDouble(crd[1])});
					}
					listEnreg.add(enreg);
				Log.d(TAG,"Tps traitement: " + (GregorianCalendar.getInstance().getTimeInMillis()-tmpLigneTrouver) + "ms");
				tmpDebutRequete = GregorianCalendar.getInstance().getTimeInMillis();
			}
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}	Log.d(TAG,"tps SQL : " + (GregorianCalendar.getInstance().getTimeInMillis() - timeDebut) + "ms");

		return listEnreg;
	}
	
	@Override
	public String getNomFichier() {
		return nomfichier;
	}

	@Override
	public String getNom() {
		return nom;
	}

	@Override
	public int getNbent() {
		return nbent;
	}

	@Override
	public int getNbseg() {
		return nbseg;
	}

	@Override
	public char getType() {
		return type;
	}

	@Override
	public EntGeo getEnt(int num) {
		// Reads the in-memory array only. getX and getY go through here, so num must be a valid
		// index into tabent.
		return tabent[num];
	}

	@Override
	public float[] getX(int num) {
		return getEnt(num).getX();
	}

	@Override
	public float[] getY(int num) {
		return getEnt(num).getY();
	}

	@Override
	public float getMaxx() {
		return maxx;
	}

	@Override
	public float getMinx() {
		return minx;
	}

	@Override
	public float getMaxy() {
		return maxy;
	}

	@Override
	public float getMiny() {
		return miny;
	}

	@Override
	final public float getAmpliL() {
		return maxx - minx;
	}

	@Override
	final public float getAmpliH() {
		return maxy - miny;
	}


	
	@Override
	public double estDedans(int numEnt, float x, float y, double distanceSuportee){
		double distance = -1;
		String sql = "SELECT * FROM " + nom +
			" " +
			" WHERE PK_UID = " + numEnt +
			" AND ST_Contains("+
					GEOMETRY + "," +
													" GeomFromText('POINT("+
													x + " " + y + ")',32630)) "
													+ addQueryIndex(x,y);
					try {
						Stmt stmt = db.prepare(sql);
						while (stmt.step()) {
							stmt.column_string(0);
							stmt.column_string(1);
						}
						stmt.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
		return distance;
	}

	@Override
	public int getNumEntXY(float x, float y, double distanceSuportee){
		// -1 means no entity lies within distanceSuportee. When several entities match, the loop
		// keeps the last row's PK_UID.
		int numEnt = -1;
			// ST_BUFFER widens each geometry by distanceSuportee, so the test holds for geometries
			// within that distance of the point. The index filter has already kept only rows whose
			// box lies within 200 units.
			String sql = "SELECT PK_UID, * FROM " + nom +
				"  " +
				"WHERE ST_CONTAINS("
				+ "ST_BUFFER("+
						GEOMETRY + ","+distanceSuportee+"), "
														+ "GeomFromText('POINT("+
														x + " " + y + ")',32630)) "
														+ addQueryIndex(x,y);
			try {
				Stmt stmt = db.prepare(sql);
				while (stmt.step()) {
					numEnt = stmt.column_int(0);
				}
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return numEnt;
	}

	@Override
	public Object[] getNumEntXYAndDistance(float x, float y, double distanceSuportee){
			Object[] numEnts = getAllNumEntXYAndDistance(x, y, distanceSuportee);
		// Takes the first match and its distance; with no match, -1 is returned as for getNumEntXY.
		Vector vNumEnts = (Vector) numEnts[0];
		// Example: no match gives {-1, Float.MAX_VALUE as a double}; matches 7 and 4, in that
		// order, give {7, distance of 7}.
		if (vNumEnts.isEmpty())
			return new Object[]{Integer.valueOf(-1) , (double) Float.MAX_VALUE};
		return new Object[]{vNumEnts.get(0) , ((Vector) numEnts[1]).get(0)};
	}

	@Override
	public Object[] getAllNumEntXYAndDistance(float x, float y, double distanceSuportee){
		// Same buffer and index filter as getNumEntXY, with st_distance from each geometry to the
		// point as the second column.
		String sql = "SELECT PK_UID, st_distance("+
				GEOMETRY +", GeomFromText('POINT("+
																	x + " " + y + ")',32630))  " +
																	"FROM " + nom +
																	"  " +
																	"WHERE ST_CONTAINS("
																	+ "ST_BUFFER("+
																			GEOMETRY + ","+distanceSuportee+"), "
																											+ "GeomFromText('POINT("+
																											x + " " + y + ")',32630)) "
																											+ addQueryIndex(x,y);
					// Parallel vectors: position i of dist holds the distance of the id at
					// position i of vNumEnts.
					Vector<Integer> vNumEnts = new Vector<Integer>();
					Vector<Double> dist = new Vector<Double>();
					try {
						Stmt stmt = db.prepare(sql);
						while (stmt.step()) {

						int numEnt = stmt.column_int(0);
						double distance = stmt.column_double(1);
						vNumEnts.add(numEnt);
						dist.add(distance);
					}
						stmt.close();
					}
						
						catch (Exception e) {
						e.printStackTrace();
					}
					// Element 0 holds the ids and element 1 the distances. Both are empty when
					// nothing matches or when the query fails before its first row.
					return new Object[] {vNumEnts ,dist};
				}
	
			
					
	
	
	@Override
	public  int[] getAllNumEntXYPlusProche(float x, float y, double distanceSuportee) {
		Object[] entDist = getAllNumEntXYAndDistance(x, y, distanceSuportee);
		// Only the ids at the smallest distance are kept, in query order.
		Vector<Integer> vProches = new Vector<Integer>();
		double distMin = Double.MAX_VALUE;
		for (int i = 0 ; i < ((Vector<Integer>) entDist[0]).size() ; i ++){
			double distance = ((Vector<Double>) entDist[1]).get(i);
			// A strictly smaller distance clears the list, and the equality test below then adds
			// this id. Example: distances 5, 3, 3, 7 for ids 10, 11, 12, 13 give {11, 12}.
			if (distance < distMin){
				vProches.clear();
				distMin = distance;
			}
			if (distance == distMin) vProches.add(((Vector<Integer>) entDist[0]).get(i));
		}
		int[] numEnt = new int[vProches.size()];
		for (int i = 0 ; i < numEnt.length ; i ++){
			numEnt[i] = vProches.get(i);
		}
			return numEnt;
	}
	@Override
	public int[] getAllNumEntXY(float x, float y, double distanceSuportee) {	
	// Returns ids only, in query order, from the same buffered containment test. The array is
	// empty when nothing matches or the query fails.
	String sql = "SELECT PK_UID FROM " + nom + "  WHERE ST_CONTAINS("
	+ "ST_BUFFER(" + GEOMETRY + ","+distanceSuportee+"), "
										+ "GeomFromText('POINT("+
										x + " " + y + ")',32630)) "
										+ addQueryIndex(x,y);
Vector<Integer> vNumEnts = new Vector<Integer>();
		try {
			Stmt stmt = db.prepare(sql);
			while (stmt.step()) {
			

		int numEnt = stmt.column_int(0);
		vNumEnts.add(numEnt);
	}
			stmt.close();
	}
		
		catch (Exception e) {
		e.printStackTrace();
	}
	
int[] numEnts = new int[vNumEnts.size()];
		for (int i = 0 ; i < numEnts.length ; i ++){
			numEnts[i] = vNumEnts.get(i).intValue();
		}
		return numEnts;
	}

	@Override
	public Vector getAllNumEntXY(Vector vX, Vector vY, double distanceSuportee) {
		// Each point of vX and vY is searched in turn, and each id is kept once.
		Vector vNumEnts = new Vector();
		// vY is read at the same index as vX, so it must be at least as long, and both vectors
		// must hold Number values.
		for (int i = 0 ; i < vX.size() ; i ++){
			for (int numEnt : getAllNumEntXY(((Number) vX.get(i)).floatValue(), ((Number) vY.get(i)).floatValue(), distanceSuportee)) {
				// contains compares boxed Integer values, so an id found for several points is
				// added once, at its first position.
				if (!vNumEnts.contains(numEnt)) vNumEnts.add(numEnt);
			}
		}
		return vNumEnts;
	}

	@Override
	public int[] getAllNumEntXY( float[] x, float[] y, double distanceSuportee) {
		return null;
	}
	

	@Override
	public int[] getAllNumEntXY(UnPoint p, int nbPixels) {
		// nbPixels is passed unchanged as the search distance.
		return getAllNumEntXY(p.x,p.y, nbPixels);
	}


	

	/**
	 * Builds GEOMFROMTEXT('LINESTRING(x y,x y...)',32630); x and y must have the same length, at
	 * least that of x.
	 */
	@Override
	public void ajouteEntite(String nomCouche, int numero, float[] x, float[] y) {
		StringBuffer sb = new StringBuffer();
		StringBuffer pqTest;
		
		// sb and pqTest are the same buffer, since append returns it, so the coordinates appended
		// to sb land between this prefix and the closing text.
		pqTest = sb.append("GEOMFROMTEXT('"+"" +
				"LINESTRING"+"(");
		
		for (int index = 0 ; index < x.length ; index ++){
			// Example: x = {1, 2} and y = {3, 4} give GEOMFROMTEXT('LINESTRING(1.0 3.0,2.0
			// 4.0)',32630).
			sb.append((index == 0?"":",")+x[index]+" "+ y[index]);
		}
		pqTest = pqTest.append((")',32630)"));
		
		// INSERT OR REPLACE: a row already holding PK_UID numero is replaced instead of raising a
		// key conflict.
		String sql = "INSERT OR REPLACE INTO " + nom +
		
		" (" + PK_ID + ", " + GEOMETRY + ")"
											
				+" values " 
				+ "(" 
					+numero 
					+" , "+
					pqTest
				+")";
		try {
			 db.exec(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	@Override
	public void modifieEntite(int numero , float[] x, float[] y) {
		StringBuffer sb = new StringBuffer();
		StringBuffer pqTest;
		
		pqTest = sb.append("GEOMFROMTEXT('"+"" +
				"LINESTRING"+"(");
		
		for (int index = 0 ; index < x.length ; index ++){
			sb.append((index == 0?"":",")+x[index]+" "+ y[index]);
		}
		pqTest = pqTest.append((")',32630)"));
		
			// Only the geometry changes. If no row has PK_UID numero, no row is updated and no
			// error is raised.
			String requete = "UPDATE "+nom+" SET "
											+GEOMETRY+"=  "								
											+pqTest+" "+
											"WHERE " + PK_ID + " = " + numero;
					try {
						db.exec(requete, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
		}

		


	
	@Override
	public void supprimeEntite(int numero) {
		String sql = "DELETE FROM " + nom +
		"  " +
		"WHERE "+ PK_ID + " = " + numero;
		try {
			db.exec(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void enregistreFichier(String nom) {
		
		throw new Error("Not implemented");
	}

	@Override
	public EntGeo[] getTabEnt() {
		return tabent;
	}

	@Override
	public void setEntVisible(int numEnt, boolean visible) {
		// Indices outside tabent are ignored here and in the selection getters and setters below,
		// which then return false or do nothing.
		if (numEnt < tabent.length && numEnt >= 0)
			tabent[numEnt].setEntVisible(visible);
	}

	@Override
	public boolean isEntVisible(int numEnt) {
		if (numEnt < tabent.length && numEnt >= 0)
			return tabent[numEnt].isEntVisible(numEnt);
		return false;
	}

	@Override
	public EntGeo[] getEntitesNumeros(int numEnt) {
		Vector vTmp = new Vector();
		// Linear scan that skips cleared slots. The result keeps array order and is empty when no
		// entity has that number.
		for (int i = 0 ; i< tabent.length;i++){
			if (tabent[i]!=null && tabent[i].getNum()==numEnt) vTmp.add(tabent[i]);
		}
		EntGeo[] entGeos = new EntGeo[vTmp.size()];
		for (int i = 0 ; i < entGeos.length ; i++){
			entGeos[i] = (EntGeo)vTmp.get(i);
		}
		return entGeos;
	}

	@Override
	public EntGeo[] getEntitesNumeros(EntGeo[] listeEntites, int numEnt) {
		Vector vA = new Vector<EntGeo>();
		for (int i = 0; i < listeEntites.length; i++) {
			EntGeo entCourant = listeEntites[i];
			if (entCourant != null && entCourant.getNum() == numEnt) {
				vA.add(listeEntites[i]);
			}
		}
		EntGeo[] listeEntAffiche = new EntGeo[vA.size()];
		for (int i = 0 ; i < listeEntAffiche.length ; i++){
			listeEntAffiche[i] = (EntGeo)vA.get(i); 
		}
		return listeEntAffiche;
	}

	@Override
	public void liberationEntGeo() {
		// Slots are cleared but the array keeps its length, so later loops meet null entries.
		for (int i = 0 ; i < tabent.length ; i++){
			tabent[i] = null;
		}

	}

	protected void reinitialisation() {
		for (int i = 0 ; i < tabent.length ; i++){
			if (tabent[i]!=null)tabent[i].reinitialisation();
		}
	}

	protected void reinitialisationSelection() {
		for (int i = 0 ; i < tabent.length ; i++){
			if (tabent[i]!=null)tabent[i].setEntSelectionne(false);
		}
	}

	@Override
	public boolean isEntSelectionne(int numEnt) {
		if (numEnt < tabent.length && numEnt >= 0)
			return tabent[numEnt].isEntSelectionne();
		return false;
	}
	@Override
	public void setEntSelectionne(int numEnt , boolean selectionneEnt) {
		if (numEnt < tabent.length && numEnt >= 0)
			tabent[numEnt].setEntSelectionne(selectionneEnt);
		
	}

	@Override
	public void setCoucheSelectionnee(boolean couche) {
		for (int i = 0 ; i < tabent.length ; i++){
			// No null check, unlike reinitialisation; tabent stays empty (see the constructor).
			tabent[i].setCoucheSelectionnee(couche);
		}
	}

	@Override
	public void toFile(String nomFichier) throws IOException {
		throw new Error("Not implemented");
	}

	@Override
	public void setEnPoitille(boolean etat) {
		enPointille = etat;
	
	}

	@Override
	public void creerStructure(String nomEntite, String nomCouche, char type,
			int nombreAttributs) {
		
	}

	

}
