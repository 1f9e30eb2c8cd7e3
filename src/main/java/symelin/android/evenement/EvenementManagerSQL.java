/*
 * Stores events as rows of a SpatiaLite table inside the local vector map database, opened through
 * jsqlite. The constructor opens the database, creates the table and its spatial index, wraps the
 * table in a FichierDonContSql, then sets the table's SRID; every later row read and write goes
 * through that wrapper. Saving serializes the nature and photos to Base64, writes one row with the
 * event's points as geometry, then removes the older rows that share its situation id. The listing
 * and proximity methods return null or false, so only saving, deleting, resetting and counting act
 * on stored data.
 */
package symelin.android.evenement;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import symelin.Enregistrement;
import symelin.android.CartoInfo;
import symelin.donctr.FichierDonContSql;
import symelin.localisation.MetierLocalisation;

import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.IEvenementManager;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.vue.util.PrismUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import jsqlite.Database;

public class EvenementManagerSQL implements IEvenementManager {

	/** tag utilise pour les logs. */
	private static final String TAG = "EvenementManager";

	/**
	 * SRID 4326 is WGS 84 longitude and latitude. The constructor passes it to
	 * FichierDonContSql and initialisationGeometry.
	 */
	private static final int PROJECTION = 4326;

	// nom de la table
	private String nomTable;
	/**
	 * Column name used in every SpatiaLite call below; it must match the Geometry column declared
	 * in creationTableEvement.
	 */
	private final String GEOMETRY = "Geometry";

	/**
	 * Slots in the value array handed to the wrapper; they follow the column order declared after
	 * _id in creationTableEvement, from id_situation at 0 to previsionnel at 14.
	 */
	private final static int ID = 0;
	private final static int ID_REFERENCE = 1;
	private final static int DATE_CREATION = 3;
	private final static int ETAT = 4;
	private final static int ERREUR = 5;
	private final static int NB_POSITIONS = 6;
	private final static int NATURE = 7;
	private final static int PHOTOS = 8;
	private final static int CODE_UTILISATEUR = 9;
	private final static int CODE_MM = 10;
	private final static int LU = 11;
	private final static int PROGRAMME = 12;
	private final static int URGENT = 13;
	private final static int PREVISIONNEL = 14;

	/**
	 * Slot of the version column, between ID_REFERENCE and DATE_CREATION, so slots 0 to 14 have no
	 * gap.
	 */
	private final static int VERSION = 2;

	/**
	 * Alias of ID: the situation id is slot 0, used both to fill the row and as the field searched
	 * by getEnreg.
	 */
	private final static int ID_SITUATION = ID;

	// accees à la base de donnée
	private Database db;
	/**
	 * Set once in the constructor; all lookups, inserts and deletions below go through it.
	 */
	FichierDonContSql fEvenement = null;
	
	public EvenementManagerSQL(Context context, String nomTable) {
		super();
		this.nomTable = nomTable;
		
		// The file name is built from the vector format and a suffix carrying the current vector
		// map version.
		String databaseName = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE,
												"_v"+ PrismUtils.getCartoVectorielleVersion()).toString();
		
		try {
			// ouverture de la base en lecture/ecriture, creee si absente (mode 6)
			int sqliteMode = 6;
			this.db = new Database();
			this.db.open(databaseName, sqliteMode);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "", e);
		}

		// Table and spatial index are set up before the wrapper is built on the same file and
		// table, and the SRID update runs last.
		this.creationTableEvement(nomTable);
		this.initialisationIndexSpatial(nomTable);
		fEvenement = new FichierDonContSql(new File(databaseName),nomTable,PROJECTION,"_id");
		this.initialisationGeometry(nomTable, PROJECTION);
	}

	public void creationTableEvement(String nomTable) {
		// IF NOT EXISTS keeps the rows already stored when a manager is built again on an existing
		// table.
		String creationTableEvement = "CREATE TABLE  IF NOT EXISTS " + nomTable + " "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "id_situation TEXT NOT NULL, "
				+ "id_reference TEXT NOT NULL, " + "version INTEGER NOT NULL, "
				+ "date_creation INTEGER NOT NULL, " + "etat INTEGER NOT NULL, " + "erreur TEXT, "
				+ "nb_positions INTEGER NOT NULL, " + "nature BLOB NOT NULL, "
				+ "photos BLOB NOT NULL," + "code_utilisateur TEXT NOT NULL,"
				+ "code_mm INTEGER NOT NULL," + "lu INTEGER NOT NULL," + "programme INTEGER NOT NULL,"
				+ "urgent INTEGER NOT NULL," + "previsionnel INTEGER NOT NULL, " + "Geometry geometry)";

		try {
			this.db.exec(creationTableEvement, null);

			// Registers Geometry with SpatiaLite as a 2D LINESTRING in SRID 4326, e.g.
			// RecoverGeometryColumn('evt', 'Geometry', 4326, 'LINESTRING', 2) for a table named
			// evt.
			String Geom_rule = "SELECT RecoverGeometryColumn('" + nomTable + "', '" + GEOMETRY
					+ "',  " + PROJECTION + ", 'LINESTRING', 2)";

			this.db.exec(Geom_rule, null);

			// Disabling, recreating the spatial index and rebuilding triggers all share one try,
			// so the first failing statement skips the ones after it.
			Geom_rule = "SELECT DisableSpatialIndex('" + nomTable + "', '" + GEOMETRY + "')";
			this.db.exec(Geom_rule, null);

			Geom_rule = "SELECT CreateSpatialIndex('" + nomTable + "', '" + GEOMETRY + "')";
			this.db.exec(Geom_rule, null);

			Geom_rule = "SELECT RebuildGeometryTriggers('" + nomTable + "', '" + GEOMETRY + "')";
			this.db.exec(Geom_rule, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initialisationGeometry(String nomTable, int ProjectionCode) {
		// Sets the SRID on every geometry_columns row of this table, e.g. set srid=4326 where
		// f_table_name = 'evt'.
		String geometry_columns = "update geometry_columns set srid=" + ProjectionCode
				+ " where f_table_name" + " = '" + nomTable + "'";

		try {
			this.db.exec(geometry_columns, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initialisationIndexSpatial(String nomTable) {
		String rule = "SELECT CreateSpatialIndex('" + nomTable + "', '" + GEOMETRY + "');";

		// Errors are printed and ignored, so construction carries on.
		try {
			this.db.exec(rule, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void sauvegarderEvenement(Evenement evenement, boolean items) {

		// Saving replaces rows: a finished event has every row with this situation id deleted, so
		// it ends up with no row in the table. Otherwise the new row is written first and the old
		// rows are deleted only once a new row was added, so a failed write keeps the stored event.
		if (evenement.isTermine()) {
			this.supprimerEvenement(evenement);
			return;
		}
		try {
			Enregistrement[] anciens = fEvenement.getEnreg(ID_SITUATION, evenement.getIdSituation());
			this.insererEvenement(evenement);
			Enregistrement[] apres = fEvenement.getEnreg(ID_SITUATION, evenement.getIdSituation());
			// Example: one stored row before, and a successful insert gives two, 2 > 1, so the one
			// old row is removed; if the insert was skipped both counts are 1 and nothing is
			// deleted.
			if (apres.length > anciens.length) {
				for (Enregistrement e : anciens) {
					int indice = e.getNum();
					// Records numbered -1 are left in place instead of being passed to
					// supprimeEnreg.
					if (indice != -1) {
						fEvenement.supprimeEnreg(indice);
					}
				}
			}
		} catch (Throwable e) {
			Log.e("EvenementManagerSQL", "ERR SUPPR EVT SQl", e);
			PrismLogs.log("ERR SUPPR EVT SQl", e);
		}
	}

	public synchronized void sauvegarderEvenement(Evenement evenement, boolean items,
			boolean aSupprimer) {
		// With aSupprimer false the event is only appended, so older rows with the same situation
		// id stay beside the new one, and a finished event is neither written nor deleted.
		if (aSupprimer) {
			this.sauvegarderEvenement(evenement, items);
		} else if (!evenement.isTermine()) {
			this.insererEvenement(evenement);
		}
	}

	private void insererEvenement(Evenement evenement) {
		try{
			float[] xPoints = evenement.getLocalisation().getX();
			float[] yPoints = evenement.getLocalisation().getY();

			// An event with no points, a null coordinate array, or mismatched X and Y lengths is
			// logged and skipped without a write. If the caller deleted first, the event then has
			// no row at all.
			if(xPoints == null || yPoints == null || xPoints.length == 0 || xPoints.length != yPoints.length)
			{
				PrismLogs.log("ERR INSER EVT SQl - NO POSITIONS");
				return;
			}

			// One geometry point per position; this count goes into nb_positions.
			int nbPositions = xPoints.length;

			String valeurs[] = new String[15];
			valeurs[ID] = evenement.getIdSituation();
			// ID and ID_SITUATION are both 0, so this writes the same slot again with the same id.
			valeurs[ID_SITUATION] = evenement.getIdSituation();
			valeurs[ID_REFERENCE] = evenement.getIdReference();
			valeurs[VERSION] = String.valueOf(evenement.getNumVersion());
			valeurs[DATE_CREATION] = String.valueOf(evenement.getDateCreation());
			valeurs[ETAT] = String.valueOf(evenement.getEtat());
			valeurs[ERREUR] = evenement.getErreur();
			valeurs[NB_POSITIONS] = String.valueOf(nbPositions);
			try{
				// Stored as Base64 of the serialized nature; on IOException the nature's string
				// form is stored instead.
				valeurs[NATURE] = toString(evenement.getValeurNature());
			}catch (IOException e){
				valeurs[NATURE] = String.valueOf(evenement.getValeurNature());
			}
			try{
				valeurs[PHOTOS] = toString(evenement.getPhotos());
			}catch (IOException e){
				// Photos that cannot be serialized become an empty string, so the NOT NULL column
				// still gets a value.
				valeurs[PHOTOS] = "";
			}
			valeurs[CODE_UTILISATEUR] = evenement.getCodeUtilisateur();
			valeurs[LU] = String.valueOf(evenement.isLu() ? 1:0);
			valeurs[PROGRAMME] = String.valueOf(evenement.isProgramme() ? 1:0);
			valeurs[URGENT] = String.valueOf(evenement.getUrgence());
			valeurs[PREVISIONNEL] = String.valueOf(evenement.isPrevisionnel()? 1:0);
			
			Nature nat = IdentificationControleurFactory.getInstance().natureForCode(evenement.getValeurNature().getCode());
			// When no Nature matches the event's code, nothing is inserted and only an error is
			// logged. Any previous row is kept unless the caller deleted it first.
			if(nat!=null){
				valeurs[CODE_MM] = String.valueOf(nat.getCodeMM());
				// The X and Y arrays, checked above to be non-empty and of equal length, become
				// the row's geometry.
				fEvenement.ajouterEnregWithGeom(valeurs, xPoints, yPoints);
			} else{
				Log.e(TAG,"NATURE "+evenement.getValeurNature().getCode()+" N'EXISTE PAS INSERTION IMPOSSIBLE - "+evenement.getkEventid());
			}
		}catch(Throwable e){
            // Errors are logged and swallowed, so the caller sees no failure; sauvegarderEvenement
            // then finds no extra row and keeps the old ones.
            PrismLogs.log("ERR INSER EVT SQl",e);
            DefaultExceptionHandler.logException(e, true);
        }

	}

	/**
	 * Java-serializes the object and encodes the bytes with Base64.DEFAULT, which inserts line
	 * breaks; a non-serializable object raises NotSerializableException, an IOException that the
	 * callers handle.
	 */
	private static String toString(Object object) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		oos.close();
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Removes every row whose situation id matches; returns true even when a lookup or deletion
	 * throws.
	 */
	@Override
	public boolean supprimerEvenement(Evenement evenement) {
		try{
			Enregistrement[] enregs = fEvenement.getEnreg(ID_SITUATION, evenement.getIdSituation());
			for(Enregistrement e : enregs){
				int indice = e.getNum();
				if(indice != -1){
					fEvenement.supprimeEnreg(indice);
				}
			}
		}catch(Throwable e){
			 Log.e("EvenementManagerSQL","ERR SUPPR EVT SQl",e);
			 PrismLogs.log("ERR SUPPR EVT SQl",e);
		}
		
		return true;
	}

	@Override
	public void supprimerEvenements() {
		// Same call as resetBD, so both delegate to razCouche on the wrapper.
		fEvenement.razCouche();
	}

	@Override
	public void supprimerEvenementsNonLocalises() {
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int modeTri) {
		// Every listerEvenements overload returns null, so callers must test for null before
		// iterating.
		return null;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int modeTri, Integer[] natures) {
		return null;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int modeTri, String[] routes,
			String[] etats, String[] directionVariable) {
		return null;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int modeTri, String[] routes,
			String[] etats, String[] directionVariable, Integer[] natures) {
		return null;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int modeTri, String[] routes,
			String[] etats, String[] directionVariable, String[] idSituations) {
		return null;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(int modeTri, String[] routes,
			String[] etats, String[] directionVariable, String[] idSituations, Integer[] natures) {
		return null;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int modeTri) {
		return null;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int modeTri,
			int vitesse, String[] routes, String[] etats, String[] directionVariable,
			String[] idSituations) {
		return null;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position position, int modeTri,
			Integer[] natures) {
		return null;
	}

	@Override
	public void resetBD() {
		fEvenement.razCouche();
	}

	@Override
	public boolean nouveauEvenementsProches(Position position, int modeTri, int vitesse,
			boolean doLocaliser, boolean cartoEnCours) {
		// Always reports that no new nearby event exists.
		return false;
	}
	
	public int getNbEvenement(){
		// Count comes straight from the wrapper's getNbval.
		return fEvenement.getNbval();
	}

}
