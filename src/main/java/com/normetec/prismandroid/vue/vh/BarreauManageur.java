/*
 * Stores road segments (barreaux) and their localisation buffers in a local SQLite database, and
 * matches GPS positions against them to update a segment's level. sauvegarderBarreauVH replaces
 * each segment whose stored date_maj is older than the incoming one. It writes the header row to
 * table barreau and, unless readOnly, each buffer polygon's points to localisation_barreau and its
 * bounding box to bounds_localisation_barreau. Position lookups (miseAJour and
 * getBarreauVH(Position)) narrow candidates by bounding box, test each buffer polygon by ray
 * casting, and on one-way segments may also check the direction of travel from recent positions. A
 * segment is returned only when the same single id is matched on two consecutive lookups, tracked
 * in the shared idDernierBarreauTrouve, and mapMajBarreaux remembers the last level recorded per
 * segment.
 */
package com.normetec.prismandroid.vue.vh;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.service.barreau.IBarreauManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismcentral.beans.BarreauVH;

import gls.outils.GLS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;

public class BarreauManageur implements IBarreauManager {
	private static final String LOG_CAT = "BarreauManageur";
	/**
	 * Set to true at the end of sauvegarderBarreauVH and read by aBarreau. It is held only in
	 * memory, so it is false on a new instance until segments have been saved once.
	 */
	private boolean loadingFinished = false; // flag de fin de chargement des barreaux
	private SQLiteDatabase bd;
	private Context context;
	
	/**
	 * Segment id mapped to the last level recorded by miseAJour. estMiseAJourCCHValidee compares
	 * against it to decide whether a new level counts as a change, and resetPassageBarreaux
	 * empties it.
	 */
	private Map<Integer, String> mapMajBarreaux = new HashMap<>();
	/**
	 * Id matched by the previous position lookup, or -1 after no match or an ambiguous match. Both
	 * miseAJour and getBarreauVH(Position) read and write it, so their calls take part in the same
	 * two-step confirmation.
	 */
	int idDernierBarreauTrouve = -1;
	/**
	 * Recent positions, oldest first, filled only by miseAJour through ajouterPositionHistoriques,
	 * which keeps at most six entries. verificationDirection reads them to judge the direction of
	 * travel.
	 */
	Queue<Position> dernieresPositions = new LinkedList<Position>();

	// longeur en degres d 'un metre
	private static final double DEGRES_PAR_METRES = 8.983156581409856e-06;
	 
	// rayon terrestre en metres
	private static final double RAYON_TERRESTRE = 6356000;
	
	/**
	 * Opens the database at construction so that every other method can use bd directly; loadDB
	 * repeats the same steps after closeDB.
	 */
	public BarreauManageur(Context context) {
		super();
		this.context = context;
		PrismBarreauOpenHelper helper = new PrismBarreauOpenHelper(this.context);
		
		this.bd = helper.getWritableDatabase();
		helper.addNewColumns(bd);
	}

	public void resetBD() {
		PrismBarreauOpenHelper.reset(bd);
	}

	/**
	 * Efface l'ensemble des passages à 0 des barreaux
	 */
	public void resetPassageBarreaux() {
		// Clearing only forgets the levels recorded by miseAJour, so the next match of any segment
		// is treated as a first pass by estMiseAJourCCHValidee.
		if (mapMajBarreaux == null) {
			mapMajBarreaux = new HashMap<>();
		} else {
			mapMajBarreaux.clear();
		}
	}

	@Override
	public synchronized void sauvegarderBarreauVH(List<BarreauVH> barreaux,boolean readOnly,boolean delaySync) {
		// The whole incoming list goes to BarreauSingleton before any date check, including
		// segments that are not rewritten below.
		BarreauSingleton.setBarreaux(barreaux);

		for (BarreauVH barreau : barreaux) {
			Log.d("BarreauManager", "[sauvegarderBarreauVH]: "
					+ barreau.getTronconID());
			// A segment is rewritten only when verificationMiseAJourBarreau says so. Delete comes
			// first so the insert does not clash with the existing row, and a failed delete is
			// ignored so the insert is still attempted. A failed insert is printed and the loop
			// moves on, and synchronisation is skipped both for that segment and whenever
			// delaySync is true.
			if (verificationMiseAJourBarreau(barreau)) {
				try {
					supprimerBarreauVH(barreau,readOnly);
				} catch (Exception e) {
				}
				try {
					insererBarreauVH(barreau,readOnly);
					if(!delaySync){
						SynchroControleurFactory.getInstance().recevoirBarreauVH(barreau);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		// Set even when some inserts failed, since errors are caught per segment above.
		this.loadingFinished = true;
	}

	/**
	 * Calcul si une mise à jour est necessaire ou non en comparant la date en
	 * base et la date du barreau
	 */
	private boolean verificationMiseAJourBarreau(BarreauVH barreau) {
		String[] arguments = { barreau.getId() };
		Cursor cursor = bd
				.rawQuery(
						"SELECT date_maj FROM barreau WHERE _id = ?", arguments);
		boolean majNecessaire = true;
		if (cursor.moveToFirst()) {
			Date dateBase = new Date(cursor.getLong(0));
			if (barreau.getMajDate() != null && dateBase.before(barreau.getMajDate())) {
				majNecessaire = true;
			} else {
				majNecessaire = false;
			}
		}
		cursor.close();
		return majNecessaire;
	}

	/**
	 * Writes one header row and, when not readOnly, the point rows and one bounds row per buffer.
	 * Failures propagate to sauvegarderBarreauVH, which logs them and continues with the next
	 * segment.
	 */
	private void insererBarreauVH(BarreauVH barreau,boolean readOnly) {
		PrismLogs.log("insertion d'un barreau VH");
		ContentValues cv = new ContentValues();
		cv.put("_id ", barreau.getId());
		cv.put("id_groupe",
				barreau.getIdParent());
		cv.put("code", (barreau.getCode() != null) ? barreau.getCode() : "");
		cv.put("libelle",
				barreau.getLibelle());

		// A segment without a date is stamped with the current time and level NR. This changes the
		// caller's object as well as the stored row.
		if (barreau.getMajDate() == null) {
			barreau.setMajDate(GregorianCalendar.getInstance().getTime());
			barreau.setStatus("NR");
		}
		cv.put("date_maj", barreau.getMajDate()
				.getTime());

		cv.put("centre",
				barreau.getCentre());
		cv.put("axe", barreau.getAxe());
		cv.put("croisement_1",
				barreau.getCroisement1());
		cv.put("croisement_2",
				barreau.getCroisement2());
		cv.put("troncon_id",
				barreau.getTronconID());
		
		// In simple mode only the status is stored as cch, and the advanced columns are left
		// unset. Advanced mode stores cch, cch2 and the detail fields, defaulting both levels to
		// NR.
		if(!ConfigurationControleurFactory.getInstance().isSaisieVHAvance()){
			cv.put("cch", (barreau.getStatus() != null) ? barreau.getStatus() : "NR");
		}else{
			cv.put("cch", (barreau.getCch() != null) ? barreau.getCch() : "NR");
			cv.put("cch2", (barreau.getCch2() != null) ? barreau.getCch2() : "NR");
			cv.put("meteo", barreau.getMeteo());
			cv.put("temperature", barreau.getTemperature());
			cv.put("vent", barreau.getVent());
			cv.put("etat_chaussee", barreau.getEtatChaussee());
			cv.put("equipements", barreau.getEquipements());
			cv.put("traitement", barreau.getTraitement());
			cv.put("commentaire_interne", barreau.getCommentaireInterne());
			cv.put("commentaire_tipi", barreau.getCommentaire());
		}
		
		// The first and last entries of the X and Y arrays become the start and end coordinates.
		// If the arrays are missing or empty, the resulting exception puts 0 in all four columns.
		try {
			cv.put("xdeb", barreau.getX()[0]);
			cv.put("ydeb", barreau.getY()[0]);
			cv.put("xfin", barreau.getX()[barreau.getX().length - 1]);
			cv.put("yfin", barreau.getY()[barreau.getY().length - 1]);
		} catch (Exception e) {
			cv.put("xdeb", 0d);
			cv.put("ydeb", 0d);
			cv.put("xfin", 0d);
			cv.put("yfin", 0d);
		}

		cv.put("sens", barreau.getSens());
		cv.put("delegation",
				barreau.getDelegation());

		if (bd.insertOrThrow("barreau", null, cv) == -1) {
			PrismLogs.log("ERREUR GRAVE - L'insertion du barreau a échoué !");
			throw new RuntimeException("L'insertion du barreau a échoué !");
		}

		// Geometry is written only when not readOnly. Buffer i pairs getXs().get(i) with
		// getYs().get(i), and each point stores its index j and buffer number i so that readers
		// can rebuild each polygon in order.
		if((!readOnly)){
			if(barreau.getXs() != null ){
				int length = 0;
				int i = 0;
				for (i = 0; i < barreau.getXs().size(); i++) {
					double[] xs = barreau.getXs().get(i);
					double[] ys = barreau.getYs().get(i);
					// Bounds start at the opposite extremes so that the first point sets them. A
					// null or empty buffer still gets a bounds row with minx = MAX_VALUE and maxx
					// = -MAX_VALUE, which the strict comparisons in the lookups can never satisfy.
					double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;

					if (xs != null && ys != null && xs.length > 0) {
						length = xs.length;

						for (int j = 0; j < length; j++) {
							ContentValues contentValues = new ContentValues();
							contentValues.put(
									"id_barreau",
									barreau.getId());
							contentValues.put("x", xs[j]);
							contentValues.put("y", ys[j]);
							contentValues.put("indice", j);
							contentValues.put("id_buffer", i);

							if (xs[j] < xmin) {
								xmin = xs[j];
							}
							if (ys[j] < ymin) {
								ymin = ys[j];
							}
							if (xs[j] > xmax) {
								xmax = xs[j];
							}
							if (ys[j] > ymax) {
								ymax = ys[j];
							}
							bd.insertOrThrow(
									"localisation_barreau",
									null, contentValues);
						}
					}
					// emprise du buffer pour la recherche rapide par position
					ContentValues contentValues = new ContentValues();
					// The bounds row carries no buffer number, so a segment with several buffers
					// has several rows. The lookups accept the repeated id because it equals the
					// id already found.
					contentValues.put(
							"id_barreau",
							barreau.getId());
					contentValues.put("minx", xmin);
					contentValues.put("miny", ymin);
					contentValues.put("maxx", xmax);
					contentValues.put("maxy", ymax);

					bd.insertOrThrow(
							"bounds_localisation_barreau", null,
							contentValues);


				}
			}
		}
		
	}
	
	/**
	 * Loads every stored point of the segment in buffer order, then index order, into one flat
	 * pair of float arrays. For example, buffer 0 with 3 points and buffer 1 with 2 points gives
	 * arrays of length 5, with the second buffer following the first.
	 */
	public void updateLocalisationBarreauVH(
			BarreauVH barreau) {

			String[] arguments = { barreau.getId() };
			Cursor cursor = bd
					.rawQuery(
							"SELECT x,y,id_buffer FROM localisation_barreau WHERE id_barreau = ? order by id_buffer, indice", arguments);
			
			int size = cursor.getCount();
			float[] xs = new float[size];
			float[] ys = new float[size];
			
			int i = 0;

			// The inner loop advances the cursor until the buffer number changes or the rows run
			// out. The outer loop then starts the next buffer from the row already under the
			// cursor and stops once the cursor is past the last row.
			if (cursor.moveToFirst()) {
				
				do{
					int idBuffer = cursor.getInt(2);
					do{
						
						xs[i]= (float) cursor.getDouble(0);
						ys[i]= (float) cursor.getDouble(1);
						i++;
					}while(cursor.moveToNext() &&cursor.getInt(2) == idBuffer);
					
				}while(!cursor.isAfterLast());
			}

			cursor.close();

			barreau.setX(xs);
			barreau.setY(ys);
			
	}
	
	@Override
	public void updateBarreauVH(BarreauVH barreau) {
		// Same as the two-argument form, with the result always sent to synchronisation.
		updateBarreauVH(barreau, true);
	}
	
	@Override
	public void updateBarreauVH(BarreauVH barreau,boolean envoi) {
		ContentValues contentValueMaj = new ContentValues();
		contentValueMaj.put("date_maj", barreau.getMajDate()
				.getTime());
		
		if(!ConfigurationControleurFactory.getInstance().isSaisieVHAvance()){
			contentValueMaj.put("cch", (barreau.getStatus() != null) ? barreau.getStatus() : "NR");
		}else{
			contentValueMaj.put("cch", (barreau.getCch() != null) ? barreau.getCch()
					: (barreau.getStatus() != null) ? barreau.getStatus() : "NR");
			contentValueMaj.put("cch2", (barreau.getCch2() != null) ? barreau.getCch2() : "NR");
			contentValueMaj.put("meteo", barreau.getMeteo());
			contentValueMaj.put("temperature", barreau.getTemperature());
			contentValueMaj.put("vent", barreau.getVent());
			contentValueMaj.put("etat_chaussee", barreau.getEtatChaussee());
			contentValueMaj.put("equipements", barreau.getEquipements());
			contentValueMaj.put("traitement", barreau.getTraitement());
			contentValueMaj.put("commentaire_interne", barreau.getCommentaireInterne());
			contentValueMaj.put("commentaire_tipi", barreau.getCommentaire());
		}
		
		
		String[] args = { barreau.getId() };

		if (bd.update("barreau", contentValueMaj,
				"_id = ?", args) == -1) {
			PrismLogs.log("ERREUR GRAVE - L'insertion du barreau a échoué !");
			throw new RuntimeException("L'insertion du barreau a échoué !");
		}
	
		// The patrol name and main-log id are set after the database write. They travel with the
		// object passed to synchronisation but are not among the columns written here.
		barreau.setIdPatrouilleur(IdentificationControleurFactory.getInstance().getUtilisateur().getNom());
				
		// Any failure while reading the current main log, for example when none is open, leaves
		// mcig null instead of aborting the update.
		try{
			barreau.setMcig(IdentificationControleurFactory.getInstance().getMainCourrante().getId());
		}catch(Exception e){
			barreau.setMcig(null);
		}
		
		
		if(envoi){
			SynchroControleurFactory.getInstance().recevoirBarreauVH(barreau);
		}
		
		
	}
	
	private byte[] serialiser( Object obj ){
	      try{
	         ByteArrayOutputStream bas = new ByteArrayOutputStream( 1024 );
	         ObjectOutput objOut = new ObjectOutputStream( bas );
	         objOut.writeObject( obj );
	         objOut.close();
	         return bas.toByteArray();
	      }catch( Exception e ){
	    	  Log.e(LOG_CAT, "Impossible de serialiser cet objet",e);
	      }
	      return null;
	   }

	   private Object deserialiser( byte[] objSer ){
	      try{
	         ByteArrayInputStream bas = new ByteArrayInputStream( objSer );
	         ObjectInputStream objIn = new ObjectInputStream( bas );
	         return objIn.readObject();
	      }catch( Exception e ){
	    	  Log.e(LOG_CAT, "Impossible de deserialiser cet objet",e);
	      }      
	      return null;
	   }
	   
	   
	   
	   
	/**
	 * Removes header rows that have no point rows, such as segments saved with readOnly true, and
	 * logs how many were deleted.
	 */
	public void supprimerBarreauVHNonLocalises() {

		int deleted = bd.delete("barreau",
				"_id not in (select id_barreau from localisation_barreau)", null);
		Log.d(LOG_CAT, "BarreauVHs non localisés supprimés ! " + deleted
				+ " BarreauVHs supprimés");
	}

	@Override
	public boolean supprimerBarreauVH(BarreauVH barreau,boolean readOnly) {
		String[] arguments = { barreau.getId() };

		Cursor cursor = bd.rawQuery(
				"SELECT _id FROM barreau WHERE _id=? ", arguments);
		if (cursor.moveToFirst()) {
			if (( !readOnly)){
				bd.delete("bounds_localisation_barreau",
						"id_barreau=?",
						new String[] { Long.toString(cursor.getLong(0)) });

				bd.delete("localisation_barreau",
						"id_barreau=?", new String[] { Long.toString(cursor
								.getLong(0)) });
			}
			int deleted = bd.delete("barreau",
					"_id=?",
					new String[] { Long.toString(cursor.getLong(0)) });
			Log.d(LOG_CAT,
					"barreau id=" + cursor.getLong(0) + " supprimé ! "
							+ deleted + " ligne(s) supprimée(s)");
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	@Override
	public List<BarreauVH> getBarreauxVH() {
		long ts2 = System.currentTimeMillis();
		String query = "SELECT * FROM barreau ORDER BY centre, id_groupe";
		String[] arguments = {};
		Cursor cursor = bd.rawQuery(query, arguments);

		List<BarreauVH> resultat = new ArrayList<BarreauVH>(cursor.getCount());

		if (cursor.moveToFirst()) {
			do {

				BarreauVH b = generateBarreau(cursor);
				resultat.add(b);
			} while (cursor.moveToNext());
		}
		cursor.close();

		Log.d(LOG_CAT,
				"Chargement des " + resultat.size()
						+ " barreaux par date terminé en "
						+ (System.currentTimeMillis() - ts2) + "ms");
		return resultat;
	}
	
	@Override
	public List<BarreauVH> getBarreauxVHOrdered() {
		long ts2 = System.currentTimeMillis();
		String query = "SELECT * FROM barreau ORDER BY centre, id_groupe, _id";
		String[] arguments = {};
		Cursor cursor = bd.rawQuery(query, arguments);

		List<BarreauVH> resultat = new ArrayList<BarreauVH>(cursor.getCount());

		if (cursor.moveToFirst()) {
			do {

				BarreauVH b = generateBarreau(cursor);
				resultat.add(b);
			} while (cursor.moveToNext());
		}
		cursor.close();

		Log.d(LOG_CAT,
				"Chargement des " + resultat.size()
						+ " barreaux par date terminé en "
						+ (System.currentTimeMillis() - ts2) + "ms");
		return resultat;
	}
	
	/**
	 * Columns are read by position from SELECT *, so this depends on the column order of the
	 * barreau table. Column 7 becomes the status, and columns 20 to 23 become a two-point X/Y path
	 * from start to end.
	 */
	private BarreauVH generateBarreau(Cursor cursor) {
		
		BarreauVH b = new BarreauVH();
		b.setId(cursor.getString(0));
		b.setIdGroupe(cursor.getString(1));
		b.setCode(cursor.getString(2));
		b.setAxe(cursor.getString(3));
		b.setCentre(cursor.getString(4));
		b.setLibelle(cursor.getString(5));
		b.setMajDate(new Date(cursor.getLong(6)));
		b.setStatus(cursor.getString(7));
		b.setCroisement1(cursor.getString(8));
		b.setCroisement2(cursor.getString(9));
		b.setTronconID(cursor.getString(10));
		b.setCch2(cursor.getString(11));
		b.setMeteo(cursor.getString(12));
		b.setTemperature(cursor.getString(13));
		b.setVent(cursor.getString(14));
		b.setEtatChaussee(cursor.getString(15));
		b.setEquipements(cursor.getString(16));
		b.setTraitement(cursor.getString(17));
		
		b.setCommentaireInterne(cursor.getString(18));
		b.setCommentaire(cursor.getString(19));
		
		float x1 = cursor.getFloat(20);
		float y1 = cursor.getFloat(21);
		float x2 = cursor.getFloat(22);
		float y2 = cursor.getFloat(23);
		
		float[] xs = { x1, x2 };
		float[] ys = { y1, y2 };

		b.setX(xs);
		b.setY(ys);
		
		b.setSens(cursor.getString(24));
		// Reading column 25 inside a try lets a table without that column still yield a segment,
		// with delegation left unset.
		try {
			b.setDelegation(cursor.getString(25));
		} catch (Exception e) {
			Log.d("", "No more column 25");
		}
		return b;
	}
	
	/**
	 * Returns null when no row matches. If several rows matched, the last one read would be
	 * returned.
	 */
	public BarreauVH getBarreauVH(int idBarreau) {
		
		long ts2 = System.currentTimeMillis();
		String query = "SELECT * FROM barreau WHERE _id  = ?";
		String[] arguments = {String.valueOf(idBarreau)};
		Cursor cursor = bd.rawQuery(query, arguments);

		BarreauVH b = null;
		if (cursor.moveToFirst()) {
			do {

				b = generateBarreau(cursor);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		
		
		Log.d(LOG_CAT,
				"[getBarreauVH]Chargement du barreaux "+ idBarreau
						+ " en "+ (System.currentTimeMillis() - ts2) + "ms");
		
		return b;
	}

	/**
	 * Records the position, then finds the single segment whose buffer contains it. It returns the
	 * segment only when that same id was also found by the previous lookup, the segment passes
	 * estFiltre, and either the new level is accepted or PrismUtils forces a date refresh. In
	 * every other case it returns null.
	 */
	public BarreauVH miseAJour(Position position, String cch, boolean class1) {
		Log.d(LOG_CAT, "[miseAJour]" + position+" -- "+cch+" -- "+class1);
		ajouterPositionHistoriques(dernieresPositions, position, 5);
		
		
		// The x value appears twice and the y value twice to fill minx < x < maxx and miny < y <
		// maxy in placeholder order. A point exactly on a bounding edge is excluded.
		String[] arguments = { Double.toString(position.getX()),
				Double.toString(position.getX()),
				Double.toString(position.getY()),
				Double.toString(position.getY()) };
		Cursor cursor = bd.rawQuery("SELECT id_barreau FROM bounds_localisation_barreau"
				+ " WHERE minx < ? and ? < maxx and miny < ? and ? < maxy",
				arguments);
		
		int idBarreauTrouve = -1;
		
		if (cursor.moveToFirst()) {
			
			
			do {

				String[] arguments2 = { String.valueOf(cursor.getInt(0)) };
				int idBArreau = cursor.getInt(0);

				Cursor cursor2 = bd
						.rawQuery(
								"SELECT x,y,id_buffer FROM localisation_barreau WHERE id_barreau = ? order by id_buffer, indice", arguments2);


				if (cursor2.moveToFirst()) {
					
					
				
					do{
						
						int idBuffer = cursor2.getInt(2);
						ArrayList<double[]> list1 = new ArrayList<double[]>();
						
						do{
							list1.add(new double[] { cursor2.getDouble(0), cursor2.getDouble(1) });
							
						}while(cursor2.moveToNext() &&cursor2.getInt(2) == idBuffer);
						
							// The segment is reloaded for each buffer so that
							// verificationDirection gets its start and end coordinates.
							BarreauVH temp = getBarreauVH(idBArreau);
							
							// In debug mode containment alone is enough. Otherwise one-way
							// segments must also pass the direction check.
							if (pointInPolygon2(position, list1)) {
								if (ConfigurationControleurFactory.getInstance().getDebug()
										|| verificationDirection(
												dernieresPositions, position, list1, temp) ) {
									// plusieurs barreaux trouves a cette position : aucun n'est retenu
									if (idBarreauTrouve != -1
											&& idBarreauTrouve != idBArreau) {
										cursor2.close();
										cursor.close();
										idDernierBarreauTrouve = -1;
										return null;
									}
									idBarreauTrouve = idBArreau;
								}
							}
							
						
					}while(!cursor2.isAfterLast());
				}

				cursor2.close();
			} while (cursor.moveToNext());
			
			// Confirmation across two lookups. If the first call finds segment 12 with
			// idDernierBarreauTrouve at -1, it stores 12 and returns null; a second call that
			// finds 12 again continues here. A confirmed match that is filtered out or not updated
			// leaves the stored id as is.
			if(idBarreauTrouve != -1 &&idBarreauTrouve == idDernierBarreauTrouve){
				Log.d(LOG_CAT, "[miseAJour]Barreau à mettre à jour:" +idDernierBarreauTrouve);
				BarreauVH b = getBarreauVH(idBarreauTrouve);
				if (b != null && estFiltre(b)) {
					boolean miseAJourCCH = estMiseAJourCCHValidee(idBarreauTrouve, cch,
							class1, PrismUtils.isBarreauxVHTestCCHMax());
					Log.d(LOG_CAT, "[miseAJour]miseAJourCCH->"
							+ ((mapMajBarreaux.containsKey(idBarreauTrouve)) ? mapMajBarreaux
									.get(idBarreauTrouve) : "NULL") + "/" + idBarreauTrouve + "/" + cch
							+ "/" + class1 + "/" + PrismUtils.isBarreauxVHTestCCHMax()+" -- "+b.getStatus());
					
					Log.d(LOG_CAT, "[miseAJour]miseAJourCCH:"
							+ miseAJourCCH);
					
					// When forced, the date is refreshed and saved even when the level is not
					// accepted.
					boolean forceMajDate = PrismUtils.isBarreauxVHForceMiseAJourDate();
					Log.d(LOG_CAT, "[miseAJour]forceMajDate:"
							+ forceMajDate);
					if(miseAJourCCH  || forceMajDate){
						
						
						// Level NR is recorded in mapMajBarreaux but nothing is written, and the
						// segment is returned with misAJour false.
						if (!GLS.egal(cch, "NR")) 
						{
							
							// Only an accepted level changes the stored status and the recorded
							// level, while the date is refreshed in both cases.
							if (miseAJourCCH) {
								Log.d(LOG_CAT, "[miseAJour]miseAJourCCH:"
										+ idBarreauTrouve + " -> " + cch);
								mapMajBarreaux.put(idBarreauTrouve, cch);
								b.setStatus(cch);
							}
							b.setMajDate(GregorianCalendar.getInstance().getTime());
							Log.d(LOG_CAT, "[miseAJour]barreau.setMajDate:"
									+ b.getMajDate());

							// The path is replaced by the single current point. updateBarreauVH
							// does not store coordinates, so only the object handed to
							// synchronisation carries it.
							float[] xs = { position.getX() };
							float[] ys = { position.getY() };
							b.setX(xs);
							b.setY(ys);
							
							// The detail fields are reset only when the level actually changes to
							// C1, and only if either the configuration asks for it or a Scoop
							// connection is open.
							if((ConfigurationControleurFactory.getInstance().isRazC1() || 
									(ScoopService.getInstance() != null &&
									 ScoopService.getInstance().getScoopConnection()!=null))){
								if(miseAJourCCH && cch.equals("C1")){
									razBarreau(b);
								}
							}
							
							updateBarreauVH(b, PrismUtils.estEnvoiAutoBarreauVH());
							Log.d(LOG_CAT, "[miseAJour]updateBarreauVH:"
									+ b.getStatus()+" ok");

							// Tells the caller whether the level changed, as opposed to a
							// date-only refresh.
							b.setMisAJour(miseAJourCCH);
						} else {
							mapMajBarreaux.put(idBarreauTrouve, cch);
							b.setMisAJour(false);
						}
						cursor.close();
						return b;
					}
				}
			}else{
				idDernierBarreauTrouve = idBarreauTrouve;
			}
					
				
		}else{
			idDernierBarreauTrouve = -1;
		
		}
		
		cursor.close();
		return null;
	}
	
	/**
	 * Resets the detail fields to NR or empty text, the direction to both ways and the duration to
	 * 2. This runs before updateBarreauVH, so in advanced mode these values are the ones written.
	 */
	private void razBarreau(BarreauVH barreau) {
		barreau.setCch2("NR");
		barreau.setTendanceCC("NR");
		barreau.setTraitement("NR");
		barreau.setMeteo("NR");
		
		barreau.setCommentaire("");
		barreau.setCommentaireInterne("");
		
		barreau.setEquipements("NR");
		barreau.setEtatChaussee("NR");
		barreau.setTemperature("NR");
		barreau.setVent("NR");
		barreau.setSens("les 2 sens");
		barreau.setDuree(2);	
	}

	/**
	 * Vérifie si un niveau est reconnu ou non
	 */
	private boolean estCChValide(String niveau) {

		if (niveau == null
				|| (niveau != null && !(niveau.equals("NR")
						|| niveau.equals("C1") || niveau.equals("C2")
						|| niveau.equals("C3") || niveau.equals("C4")))) {
			return false;
		}
		return true;

	}

	/**
	 * Compare deux niveaux de catégorie de chaussée
	 * 
	 * @param oldCCH
	 * @param newCCH
	 * @return true si newCCH supérieur à oldCCH
	 */
	private boolean estCCHSuperieure(String oldCCH, String newCCH) {
		return getCCHForce(newCCH) > getCCHForce(oldCCH);
	}

	private int getCCHForce(String nomCCH) {
		return ConstantesPrismCommun.EnumVHTypeCCH.valueOf(nomCCH).getForce();
	}

	/**
	 * Returns true when the segment has no recorded level yet. With class1, with a recorded NR, or
	 * when testCCHMax is false, any different level is accepted. A new NR is always accepted, and
	 * with testCCHMax set any other level must be strictly stronger. For example, recorded C2 and
	 * new C2 give false, while recorded C2 and new NR give true.
	 */
	private boolean estMiseAJourCCHValidee(int key, String nouveauNiveau, boolean class1,
			boolean testCCHMax) {
		if (mapMajBarreaux.containsKey(key)) {
			String oldNiveau = mapMajBarreaux.get(key);
			if(class1){
				return !GLS.egal(oldNiveau,nouveauNiveau);
			}
			if (GLS.egal(oldNiveau,"NR")) {
				return !GLS.egal(oldNiveau,nouveauNiveau);
			}
			if(GLS.egal(nouveauNiveau,"NR")){
				return true;
			}
			
			if (testCCHMax) {
				if (estCCHSuperieure(oldNiveau, nouveauNiveau)) {
					return true;
				}
				return false;
			}
			return !GLS.egal(oldNiveau,nouveauNiveau);
		}
		return true;
	}

	/**
	 * Only one-way segments are checked; any other segment, or a null one, passes. The current
	 * position's distances to the segment's start and end are the reference. An earlier in-buffer
	 * position counts toward distMinEchecs when it is nearer the start than the current one and
	 * its distance to the start grew since the previous in-buffer position. It counts toward
	 * distMaxEchecs in the mirror case for the end.
	 */
	private boolean verificationDirection(Collection<Position> positions,
			Position position, ArrayList<double[]> list, BarreauVH barreau) {
		
		

		
		if((barreau != null &&  barreau.estSensUnique())){
			Position debut = new Position();
			debut.setX(barreau.getX()[0]);
			debut.setY(barreau.getY()[0]);
			Position fin = new Position();
			fin.setX(barreau.getX()[barreau.getX().length -1]);
			fin.setY(barreau.getY()[barreau.getY().length -1]);
			
			int centaineDernieresPositions = 0;
			Iterator<Position> iter = positions.iterator();
			double distMin = calculDistance(position.getX(), position.getY(),
					debut.getX(), debut.getY());
			double distMax = calculDistance(position.getX(), position.getY(),
					fin.getX(), fin.getY());

			int distMinEchecs = 0;
			int distMaxEchecs = 0;

			double dernierDistMin = -1;
			double dernierDistMax = -1;
			while (iter.hasNext()) {
				Position p = iter.next();
				boolean dansBuffer = pointInPolygon2(p, list);
				if (dansBuffer) {
					centaineDernieresPositions++;
					double a = calculDistance(p.getX(), p.getY(), debut.getX(),
							debut.getY());
					double b = calculDistance(p.getX(), p.getY(), fin.getX(),
							fin.getY());
					if ((dernierDistMin == -1 || dernierDistMin < a)
							&& a < distMin) {
						distMinEchecs++;
					}
					if ((dernierDistMax == -1 || dernierDistMax > b)
							&& b > distMax) {
						distMaxEchecs++;
					}
					dernierDistMax = b;
					dernierDistMin = a;
				}
			}

			// Passing needs at least 5 of the recent positions inside this buffer and more than 3
			// counted in either direction. The current position is itself in the queue but never
			// counts, since its distances equal the reference. For example, five earlier positions
			// each farther from the start than the one before and all nearer than now give
			// distMinEchecs 5 and pass.
			if (centaineDernieresPositions < 5
					|| !(distMinEchecs > 3 || distMaxEchecs > 3)) {
				return false;
			}
		}
		return true;

	}

	// distance orthodromique (formule de haversine), en metres
	private double calculDistance(double lon1, double lat1, double lon2,
			double lat2) {
		final double R = RAYON_TERRESTRE; // m

		double dLat = Math.toRadians((lat2 - lat1));
		double dLong = Math.toRadians((lon2 - lon1));

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLong / 2) * Math.sin(dLong / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;
		return d;
	}

	/**
	 * Trims from the head before adding, so the queue holds at most size + 1 entries. With size 5,
	 * a queue of 6 drops one and then adds, staying at 6.
	 */
	private void ajouterPositionHistoriques(Queue<Position> dernieresPositions,
			Position position, int size) {
		Log.d(LOG_CAT, "[ajouterPositionHistoriques]Size: "
				+ dernieresPositions.size());
		while (!dernieresPositions.isEmpty()
				&& dernieresPositions.size() > size) {
			dernieresPositions.remove();
		}
		dernieresPositions.add(position);

	}

	private boolean pointInPolygon(Position position, ArrayList list) {
		if (list.size() < 3) {
			return false;
		}

		double[] geom = (double[]) list.get(list.size() - 1);
		double[] pointPrecedent = { geom[0], geom[1] };
		double testx = new Float(position.getX()).doubleValue();
		double testy = new Float(position.getY()).doubleValue();
		boolean rentour = false;

		for (int i = 0; i < list.size(); i++) {
			double[] geom2 = (double[]) list.get(i);
			double[] point = { geom2[0], geom2[1] };
			double[] gauche;
			double[] droite;
			if (point[0] > pointPrecedent[0]) {
				gauche = pointPrecedent;
				droite = point;
			} else {
				gauche = point;
				droite = pointPrecedent;
			}
			if ((point[0] < testx) == (testx <= pointPrecedent[0])) {
				if ((testy - gauche[1]) * (droite[0] - gauche[0]) < (droite[1] - gauche[1])
						* (testy - gauche[0])) {
					rentour = !rentour;
				}
			}
			pointPrecedent = point;
		}
		return rentour;
	}

	// test d'appartenance par lancer de rayon
	public boolean pointInPolygon2(Position position, ArrayList<double[]> poly) {
		double x3 = Float.valueOf(position.getX());
		double y3 = Float.valueOf(position.getY());
		double x4[] = new double[poly.size()];
		double y4[] = new double[poly.size()];
		for (int i = 0; i < poly.size(); i++) {
			x4[i] = poly.get(i)[0];
			y4[i] = poly.get(i)[1];
		}
		int i, j;
		boolean rentour = false;

		for (i = 0, j = x4.length - 1; i < x4.length; j = i++) {
			if (((y4[i] > y3) != (y4[j] > y3))
					&& (x3 < (x4[j] - x4[i]) * (y3 - y4[i]) / (y4[j] - y4[i])
							+ x4[i])) {
				rentour = !rentour;
			}
		}
		return rentour;
	}


	

	
	@Override
	public boolean aBarreau() {

		return loadingFinished;
	}

	@Override
	public boolean aBarreauEnBase() {
		int count = 0;
		boolean resultat = true;
		try {
			Cursor cursor = bd.rawQuery("SELECT COUNT(*) FROM barreau", null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			return this.loadingFinished;
		}
		if (count == 0) {
			resultat = false;
		}
		return resultat;
	}
	@Override
	public List<BarreauVH> getBarreaux(double xmin, double ymin, double xmax, double ymax) {

		List<BarreauVH> barreaux = new Vector<BarreauVH>();
		String[] arguments2 = {};
		Cursor cursor2 = bd.rawQuery("SELECT id_barreau FROM bounds_localisation_barreau",
				arguments2);

		if (cursor2.moveToFirst()) {
			do {
				String[] arguments3 = { String.valueOf(cursor2.getInt(0)) };
				int idBArreau = cursor2.getInt(0);
				BarreauVH temp = getBarreauVH(idBArreau);
				
				Cursor cursor3 = bd
						.rawQuery(
								"SELECT x,y,id_buffer FROM localisation_barreau WHERE id_barreau = ? order by id_buffer, indice", arguments3);

				ArrayList<double[]> list = new ArrayList<double[]>();
				if (cursor3.moveToFirst()) {
					do{
						// Same grouping by buffer number as updateLocalisationBarreauVH, but each
						// buffer becomes its own pair of arrays.
						int idBuffer = cursor3.getInt(2);
						List<Double> xs = new ArrayList<Double>();
						List<Double> ys = new ArrayList<Double>();
						
						do{

							double[] geom = new double[] { cursor3.getDouble(0), cursor3.getDouble(1) };
							xs.add(geom[0]);
							ys.add(geom[1]);
							
						}while(cursor3.moveToNext() && cursor3.getInt(2) == idBuffer);
						
							
							
						if(temp != null){
							double[] x1 = convertDouble(xs);
							double[] y1 = convertDouble(ys);
							temp.addGeomX(x1);
							temp.addGeomY(y1);
						}

					}while(!cursor3.isAfterLast());

				}
				
				if(temp != null){
					barreaux.add(temp);	
				}
				
				cursor3.close();

			} while (cursor2.moveToNext());
		}
		cursor2.close();
		
		return barreaux;
	}
	
	/**
	 * Unboxes the list into a primitive array of the same length and order.
	 */
	private double[] convertDouble(List<Double> doubles){
		int size = doubles.size();
		double[] ds = new double[size];
		for (int i = 0; i < size; i++) {
			ds[i] = doubles.get(i);
		}
		return ds;
	}

	@Override
	public void loadDB() {
		PrismBarreauOpenHelper helper = new PrismBarreauOpenHelper(this.context);
		this.bd = helper.getWritableDatabase();
		helper.addNewColumns(bd);

	}

	@Override
	public void closeDB() {
		// Until loadDB is called again, every method that uses bd fails, except aBarreauEnBase,
		// which falls back to the flag.
		bd.close();
	}
	
	
	/**
	 * The filter mode comes from PrismUtils. "*" accepts all segments, while "centre",
	 * "délégation" and "circuit" require the segment's value to equal the current one. Any other
	 * mode accepts the segment.
	 */
	public static boolean estFiltre(BarreauVH barreau) {
		if (GLS.egal(PrismUtils.getFiltreBarreauxVH(),"*")) {
			return true;
		}

		if (GLS.egal(PrismUtils.getFiltreBarreauxVH(),"centre")) {
			if (GLS.egal(PrismUtils.getCentre(), barreau.getCentre())) {
				return true;
			} else {
				return false;
			}

		}

		if (GLS.egal(PrismUtils.getFiltreBarreauxVH(),"délégation")) {
			if (GLS.egal(PrismUtils.getDelegation(), barreau.getDelegation())) {
				return true;
			} else {
				return false;
			}

		}
		if (GLS.egal(PrismUtils.getFiltreBarreauxVH(),"circuit")) {
			if (GLS.egal(IdentificationControleurFactory.getInstance()
					.getCircuit(), barreau.getCircuit())) {
				return true;
			} else {
				return false;
			}

		}
		
		return true;

	}

	@Override
	public BarreauVH getBarreauVH(Position position) {
		Log.d(LOG_CAT, "[getBarreauVH]" + position);
		
		
		
		String[] arguments = { Double.toString(position.getX()),
				Double.toString(position.getX()),
				Double.toString(position.getY()),
				Double.toString(position.getY()) };
		Cursor cursor = bd.rawQuery("SELECT id_barreau FROM bounds_localisation_barreau"
				+ " WHERE minx < ? and ? < maxx and miny < ? and ? < maxy",
				arguments);
		
		int idBarreauTrouve = -1;
		
		if (cursor.moveToFirst()) {
			
			do {

				String[] arguments2 = { String.valueOf(cursor.getInt(0)) };
				int idBArreau = cursor.getInt(0);

				Cursor cursor2 = bd
						.rawQuery(
								"SELECT x,y,id_buffer FROM localisation_barreau WHERE id_barreau = ? order by id_buffer, indice", arguments2);


				if (cursor2.moveToFirst()) {
					
					
				
					do{
						
						int idBuffer = cursor2.getInt(2);
						ArrayList<double[]> list1 = new ArrayList<double[]>();
						
						do{
							list1.add(new double[] { cursor2.getDouble(0), cursor2.getDouble(1) });
							
						}while(cursor2.moveToNext() &&cursor2.getInt(2) == idBuffer);
						
							BarreauVH temp = getBarreauVH(idBArreau);
							
							if (pointInPolygon2(position, list1)) {
								if (ConfigurationControleurFactory.getInstance().getDebug()
										|| verificationDirection(
												dernieresPositions, position, list1, temp) ) {
									// plusieurs barreaux trouves a cette position : aucun n'est retenu
									if (idBarreauTrouve != -1
											&& idBarreauTrouve != idBArreau) {
										cursor2.close();
										cursor.close();
										idDernierBarreauTrouve = -1;
										return null;
									}
									idBarreauTrouve = idBArreau;
								}
							}
							
						
					}while(!cursor2.isAfterLast());
				}

				cursor2.close();
			} while (cursor.moveToNext());
			
			// Once confirmed, the segment is reloaded from the database by id and returned
			// unchanged.
			if(idBarreauTrouve != -1 &&idBarreauTrouve == idDernierBarreauTrouve){
				Log.d(LOG_CAT, "[miseAJour]Barreau à mettre à jour:" +idDernierBarreauTrouve);
				cursor.close();
				return getBarreauVH(idBarreauTrouve);
			}else{
				idDernierBarreauTrouve = idBarreauTrouve;
			}
					
				
		}else{
			idDernierBarreauTrouve = -1;
			
		}
		cursor.close();

		return null;

	}

	
	
	

}
