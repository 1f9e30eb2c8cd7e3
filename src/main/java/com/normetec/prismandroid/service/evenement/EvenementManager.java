/*
 * Keeps events in a local SQLite database and answers queries over them, either by distance from a
 * position or by column filters and date. Each event is one row in the "evenement" table, and each
 * of its coordinate pairs is a row in "localisation", linked by the event's _id. Saving replaces
 * any row with the same id_situation and id_reference. Nature and photos are stored as
 * Java-serialized blobs and rebuilt on read. Proximity queries first filter in SQL with a
 * flat-earth test, then compute true distances with Location.distanceBetween and sort nearest
 * first; nouveauEvenementsProches remembers the previous call's results to detect new arrivals.
 */
package com.normetec.prismandroid.service.evenement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.vue.util.PrismUtils;

import gls.outils.GLS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvenementManager implements IEvenementManager {

	private static final String TAG = "EvenementManager";

	/**
	 * Turns a radius in metres into degrees so it can be compared with the stored coordinates. The
	 * queries square it together with the radius: for m = 100, (100 * 8.983e-6)^2 is about 8.07e-7
	 * square degrees.
	 */
	private static final double DEGRES_PAR_METRES = 8.983156581409856E-6;

	private static final String NOM_BASE = "EvenementPrism";
	private static final int VERSION_DB = 9;

	/**
	 * Single writable handle opened in the constructor and used by every method; getDatabase hands
	 * the same handle out.
	 */
	private SQLiteDatabase bd;

	private Context context;
	
	/**
	 * Reference ids matched by the previous nouveauEvenementsProches call. The whole set is
	 * replaced on each successful call, so an id counts as new only if it was absent from the
	 * immediately preceding result.
	 */
	private Set<String> anciensEvenementsProches;

	/**
	 * Opens the database at construction through PrismEvenementOpenHelper, which, as an
	 * SQLiteOpenHelper-style helper, may create or upgrade the schema to VERSION_DB on this call.
	 */
	public EvenementManager(final Context ctx) {
		context = ctx;
		final PrismEvenementOpenHelper helper = new PrismEvenementOpenHelper(
				context, NOM_BASE, null, VERSION_DB);
		bd = helper.getWritableDatabase();
		anciensEvenementsProches = new HashSet<String>();
	}

	@Override
	public void resetBD() {
		// Passes this manager's open handle to the helper's static reset.
		PrismEvenementOpenHelper.reset(bd);
	}

	/**
	 * Acts as an upsert: the old row and its positions, matched on (id_situation, id_reference),
	 * are removed first; a terminated event is only removed and never written back. The method is
	 * synchronized, like nouveauEvenementsProches.
	 */
	@Override
	public synchronized void sauvegarderEvenement(final Evenement evenement, boolean faireNotification) {
		supprimerEvenement(evenement);
		if (!evenement.isTermine()) {
			insererEvenement(evenement);
		}
	}

	/**
	 * Writes the evenement row first, because its generated _id is the foreign key for each
	 * localisation row inserted afterwards.
	 */
	private void insererEvenement(final Evenement evenement) {
		final float[] x = evenement.getLocalisation().getX();
		final float[] y = evenement.getLocalisation().getY();

		// Counts the x coordinates, or 0 when there is no x array; stored in nb_positions and used
		// as the loop bound below.
		final int nbPos;

		if (x == null) {
			nbPos = 0;
		} else {
			nbPos = x.length;
		}

		Log.d(TAG, "insererEvenement " + evenement);
		Log.d(TAG, "insererEvenement " + evenement.getLocalisation());

		final ContentValues values = new ContentValues();
		values.put("id_situation", evenement.getIdSituation());
		values.put("id_reference", evenement.getIdReference());
		values.put("version", evenement.getNumVersion());
		values.put("date_creation", evenement.getDateCreation());
		values.put("etat", evenement.getEtat());
		values.put("erreur", evenement.getErreur());
		values.put("nb_positions", new Integer(nbPos));
		// Blobs come from serialiser, which returns null when serialization fails, so the column
		// may hold null.
		values.put("nature", serialiser(evenement.getValeurNature()));
		values.put("photos", serialiser(evenement.getPhotos()));
		values.put("code_utilisateur", evenement.getCodeUtilisateur());
		// SQLite has no boolean type, so flags are stored as 1/0; the readers rebuild them with ==
		// 1.
		values.put("lu", evenement.isLu() ? 1 : 0);
		values.put("programme", evenement.isProgramme() ? 1 : 0);
		values.put("urgent", evenement.getUrgence());
		values.put("previsionnel", evenement.isPrevisionnel() ? 1 : 0);
		values.put("publie", evenement.isPublie() ? 1 : 0);
		values.put("code_evenement", evenement.getCodeEvenement());
		values.put("type", evenement.getType());
		values.put("traite", evenement.isTraite() ? 1 : 0);
		values.put("id_createur", evenement.getIdCreateur());
		values.put("delegation", evenement.getDistrict());
		values.put("centre", evenement.getCei());
		values.put("date_fin", evenement.getDateFin());

		// code_mm comes from the nature registry, not from the event itself. When the nature code
		// is unknown, the column is left unset, and queries filtering on code_mm will not match
		// this event.
		Nature n = IdentificationControleurFactory.getInstance()
				.natureForCode(evenement.getValeurNature().getCode());
		if (n != null) {
			values.put("code_mm", n.getCodeMM());
		} else {
			PrismLogs.log("ERREUR GRAVE - la nature "
					+ evenement.getValeurNature().getCode()
					+ " n'existe pas");
		}

		// insertOrThrow reports failure by throwing, so id stays -1 in that case, and the check
		// below turns it into a RuntimeException after logging.
		long id = -1;
		try {
			id = bd.insertOrThrow("evenement", null, values);
		} catch (Exception e) {
			DefaultExceptionHandler.logException(e, PrismUtils.debugForceEnvoiException());
			Log.d(TAG, "inserEvenement Exception " + values);
			PrismLogs.log("ERREUR GRAVE - L'insertion de l'\ufffdv\ufffdnement a \ufffdchou\ufffd !");
		}
		if (id == -1) {
			PrismLogs.log("ERREUR GRAVE - L'insertion de l'\ufffdv\ufffdnement a \ufffdchou\ufffd !" + values.toString());
			throw new RuntimeException(
					"L'insertion de l'\ufffdv\ufffdnement a \ufffdchou\ufffd !");
		}

		/*
		 * Si on n'a pas de localisation on ne renseigne pas de
		 * localisation, elles seront donnees par le serveur
		 */
		if (x == null || y == null || x.length ==0 || x.length != y.length) {
			// This branch runs when coordinates are null, empty or of unequal length. With carto
			// enabled, it throws to the caller; otherwise it only logs, and the event row stays
			// without localisation rows.
			if (PrismUtils.isCartoEnable()) {
				PrismLogs.log("ERREUR GRAVE - L'insertion de la localisation a échoué - aucune position dans l'évènement");
				RuntimeException e = new RuntimeException("ERREUR GRAVE - L'insertion de la localisation a échoué - aucune position dans l'évènement");
				DefaultExceptionHandler.logException(e, PrismUtils.debugForceEnvoiException());
				throw e;
			} else {
				PrismLogs.log("ERREUR GRAVE LOCALISATION - L'insertion de la localisation a \ufffdchou\ufffd - aucune position dans l'\ufffdv\ufffdnement - l'\ufffdv\ufffdnement sera localis\ufffd par le serveur");			
			}
		} else {
			// indice keeps each position's order in the arrays. A failed position insert is logged
			// and skipped, so the remaining positions are still written.
			for (int idx = 0; idx < nbPos; idx++) {
				ContentValues v = new ContentValues();
				v.put("id_evenement", id);
				v.put("x", x[idx]);
				v.put("y", y[idx]);
				v.put("indice", idx);

				try {
					bd.insertOrThrow("localisation", null, v);
				} catch (Exception e) {
					PrismLogs
							.log("ERREUR GRAVE - L'insertion de la localisation a \ufffdchou\ufffd !"+v.toString());
					DefaultExceptionHandler.logException(e, PrismUtils.debugForceEnvoiException());
				}
			}
		}
	}

	/**
	 * Standard Java serialization into a byte array; the object graph must be Serializable. Any
	 * failure is logged and yields null instead of an exception.
	 */
	private byte[] serialiser(final Object o) {
		try {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			final ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(o);
			// Closing flushes the ObjectOutputStream's buffer; toByteArray before it could return
			// incomplete bytes.
			out.close();
			return bos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "Impossible de serialiser cet objet", e);
			PrismLogs.log("ERREUR GRAVE - serialisation impossible ! - "+e.getMessage());
			return null;
		}
	}

	/**
	 * Inverse of serialiser. Any failure, including a null blob (ByteArrayInputStream rejects
	 * null), returns null, so callers' casts receive null rather than an exception.
	 */
	private Object deserialiser(final byte[] b) {
		try {
			final ByteArrayInputStream bis = new ByteArrayInputStream(b);
			final ObjectInputStream in = new ObjectInputStream(bis);
			return in.readObject();
		} catch (Exception e) {
			Log.e(TAG, "Impossible de deserialiser cet objet", e);
			PrismLogs.log("ERREUR GRAVE - deserialisation impossible !- "+e.getMessage());
			return null;
		}
	}

	@Override
	public void supprimerEvenementsNonLocalises() {
		final int num = bd
				.delete("evenement",
						"_id not in (select id_evenement from localisation)",
						null);
		Log.d(TAG, "Evenements non localis\ufffds supprim\ufffds ! " + num + " evenements supprim\ufffds");
	}

	@Override
	public void supprimerEvenements() {
		final int num = bd.delete("evenement", null, null);
		Log.d(TAG, "Evenements supprim\ufffds ! " + num + " evenements supprim\ufffds");
		final int nbl = bd.delete("localisation", null, null);
		Log.d(TAG, "Evenements loc supprim\ufffds ! " + nbl + " loc supprim\ufffdes");
	}

	@Override
	public boolean supprimerEvenement(final Evenement evenement) {
		final Cursor c = bd.rawQuery(
				"SELECT _id FROM evenement WHERE id_situation=? AND id_reference=?",
				new String[] { evenement.getIdSituation(),
						evenement.getIdReference() });
		if (c.moveToFirst()) {
			final int nbl = bd.delete("localisation", "id_evenement=?",
					new String[] { Long.toString(c.getLong(0)) });			
			bd.delete("evenement", "_id=?",
					new String[] { Long.toString(c.getLong(0)) });
			Log.d(TAG, "Evenement id=" + c.getLong(0) + " ("
					+ evenement.getIdSituation() + ","
					+ evenement.getIdReference() + ") supprim\ufffd ! " + nbl
					+ " positions supprim\ufffdes");
			try {
				c.close();
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
			return true;
		} else {
			try {
				c.close();
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
			return false;
		}
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position p, int m) {		
		return listerEvenements(p,m,null);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position p, int m, Integer[] codes) {
		Log.d(TAG, "D\ufffdbut recherche \ufffdv\ufffdnements proches");
		long debut = System.currentTimeMillis();

		// p.getY() is used as latitude; at 60 degrees, cos^2 = 0.25, so a longitude gap counts
		// half as much distance as the same latitude gap.
		final double cos = Math.cos(Math.toRadians(p.getY()));
		final double carreCos = Math.pow(cos, 2);

		final double degresParMetresCarre = m
				* DEGRES_PAR_METRES * m * DEGRES_PAR_METRES;
		String codesList = null;
		// Builds a quoted IN list placed inside the subquery's WHERE; for codes {3, 7} it gives '
		// and code_mm in ("3","7") '. A null or empty array adds no filter.
		if (codes != null && codes.length > 0) {
			codesList = " and code_mm in (\"" + codes[0] + "\"";
			for (int i = 1; i < codes.length; i++) {
				codesList += ",\"";
				codesList += codes[i] + "\"";
			}
			codesList += ") ";
		}

		// Column order here fixes the cursor indexes read below: 7 is nature, 8 is photos, 16 is
		// code_mm and 22 is date_fin.
		String string = "SELECT id_situation, id_reference, version, date_creation, etat, erreur, nb_positions, nature, photos, code_utilisateur,"
				+ "lu,programme,previsionnel,urgent,publie,code_evenement,code_mm,type,traite,id_createur,delegation,centre,date_fin "
				+ " FROM evenement "
				+ "WHERE _id IN (SELECT DISTINCT id_evenement FROM localisation"
				+ " WHERE CAST( ((? - y) * (? - y) + (? - x) * (? - x) * ?) AS REAL) < CAST(? AS REAL)"
				+ (codesList == null ? "" : codesList) + " )";

		// Bind values follow the placeholders in order: latitude twice, longitude twice, cos^2,
		// then the squared radius.
		final Cursor c = bd.rawQuery(string, new String[] {
				Float.toString(p.getY()), Float.toString(p.getY()),
				Float.toString(p.getX()), Float.toString(p.getX()),
				Double.toString(carreCos), Double.toString(degresParMetresCarre) });

		final List<EvenementAvecDistance> resultat = new ArrayList<EvenementAvecDistance>(c.getCount());
		if (c.moveToFirst()) {
			do {
				// The nature blob is rebuilt first because the Evenement constructor takes it; a
				// failed deserialization passes null.
				final ValeurNature natureEvt = (ValeurNature) deserialiser(c.getBlob(7));
				final Evenement ev = new Evenement(natureEvt);
				ev.setIdSituation(c.getString(0));
				ev.setIdReference(c.getString(1));
				ev.setNumVersion(c.getInt(2));
				ev.setDateCreation(c.getLong(3));
				ev.setEtat(c.getInt(4));
				if (!c.isNull(5)) {
					ev.setErreur(c.getString(5));
				}
				ev.setPhotos((List) deserialiser(c.getBlob(8)));
				ev.setCodeUtilisateur(c.getString(9));
				ev.setLu(c.getInt((10)) == 1);
				ev.setProgramme(c.getInt((11)) == 1);

				ev.setPrevisionnel(c.getInt((12)) == 1);
				ev.setUrgence(c.getInt((13)));
				ev.setPublie(c.getInt((14)) == 1);
				ev.setCodeEvenement(c.getString(15));
				// Index 16 (code_mm) is skipped here and stored in codeMM below.
				ev.setType(c.getInt((17)));
				ev.setTraite(c.getInt((18)) == 1);
				ev.setIdCreateur(c.getInt((19)));
				
				if (!c.isNull(20)) {
					ev.setDistrict(c.getString(20));
				}

				if (!c.isNull(21)) {
					ev.setCei(c.getString(21));
				}
				ev.setDateFin(c.getLong(22));
				
				EvenementAvecDistance evs = new EvenementAvecDistance();
				
				// No localisation rows are read in this loop, so the positions used come from
				// whatever the Evenement built from natureEvt carries.
				evs.avecDistance = ev.getValeurNature() != null && ev.getLocalisation() != null;
				evs.e = ev;
				evs.codeMM = c.getInt(16);
				// Any exception from distance, such as missing coordinate arrays, gives
				// Float.MAX_VALUE so the event sorts last.
				try {
					float dist[] = distance(p,ev);				
					evs.distance = dist[0];
					evs.bearing = dist[1];
				} catch (Exception e) {
					evs.distance = Float.MAX_VALUE;
					evs.bearing = 0;
				}
				resultat.add(evs);				
			} while (c.moveToNext());
		}

		try {
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "erreur close cursor lister evenement", e);
		}
		Log.d(TAG,
				"Chargement des \ufffdv\ufffdnements proches termin\ufffd en "
						+ (System.currentTimeMillis() - debut) + "ms");

		// Sorts ascending by distance; Collections.sort is stable, so equal distances keep cursor
		// order.
		Collections.sort(resultat, new Comparator<EvenementAvecDistance>()  {
			@Override
			public int compare(EvenementAvecDistance object1,
					EvenementAvecDistance object2) {
				if ( object1.distance > object2.distance )
				return +1;
				else if ( object1.distance < object2.distance )
				return -1;
				return 0;
			}
		});
		
		return resultat;
	}

	@Override
	public synchronized boolean nouveauEvenementsProches(Position p, int m, int codeMM, boolean avecNotification, boolean teteABase) {
		Log.d(TAG, "D\ufffdbut recherche \ufffdv\ufffdnements proches");

		final double cos = Math.cos(Math.toRadians(p.getY()));
		final double carreCos = Math.pow(cos, 2);

		final double degresParMetresCarre = m
				* DEGRES_PAR_METRES * m * DEGRES_PAR_METRES;
		
		String string;
		// Face-to-face mode keeps scheduled or already processed events; the other mode excludes
		// rows with programme or traite set.
		if (teteABase) {
			// en tête à tête on ne se soucie pas de si l'évènement est programmé ou traité
			string = "SELECT _id,id_reference  FROM evenement "
					+ "WHERE _id IN (SELECT DISTINCT id_evenement FROM localisation"
					+ " WHERE CAST( ((? - y) * (? - y) + (? - x) * (? - x) * ?) AS REAL) < CAST(? AS REAL) ) AND code_mm=?";
		} else {
			/*
			 * on recherche les nouvelles alertes proches :
			 * __ les évènements correspondent au code d'alerte donné
			 * __ ils ne doivent pas être programmés
			 * __ ils ne doivent pas être traités
			 */
			string = "SELECT _id,id_reference  FROM evenement "
					+ "WHERE _id IN (SELECT DISTINCT id_evenement FROM localisation"
					+ " WHERE CAST( ((? - y) * (? - y) + (? - x) * (? - x) * ?) AS REAL) < CAST(? AS REAL) ) AND code_mm=? AND programme=0 AND traite = 0 ";
		}

		// Same bind order as listerEvenements, with codeMM appended for the final placeholder.
		final Cursor c = bd.rawQuery(string, new String[] {
				Float.toString(p.getY()), Float.toString(p.getY()),
				Float.toString(p.getX()), Float.toString(p.getX()),
				Double.toString(carreCos), Double.toString(degresParMetresCarre), Integer.toString(codeMM) });
		boolean existeNouvelleAlerte = false;
		Set<String> idEvtProches = new HashSet<String>();
		try {
			if (c.moveToFirst()) {
				do {
					final String idRef = c.getString(1);
					idEvtProches.add(idRef);
					if (!anciensEvenementsProches.contains(idRef)) {
						existeNouvelleAlerte = true;
					} 
				} while (c.moveToNext());
			}
			// Reached only if the whole cursor was read; on an exception the previous set is kept
			// and false or a partial result is returned.
			anciensEvenementsProches = idEvtProches;
		} catch (Throwable t) {
			Log.e(TAG, "Erreur s\ufffdlection evts proches ", t);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Throwable t2) {
					Log.e(TAG, "Erreur close cursor evt proche", t2);
				}
			}
		}
		
		return existeNouvelleAlerte;
	}

	/**
	 * Returns {metres, initial bearing in degrees} from p to the nearest of the event's positions,
	 * as filled by Location.distanceBetween. A null p gives {Float.MAX_VALUE, 0}; null coordinate
	 * arrays throw, which callers catch.
	 */
	public static float[] distance(Position p, Evenement ev) {
		float[] res = { Float.MAX_VALUE, 0 };
		if (p!=null) {
			float[] lon = ev.getLocalisation().getX();
			float[] lat = ev.getLocalisation().getY();
			for (int i=0;i<lon.length;i++) {
				float[] r = new float[2];
				Location.distanceBetween(p.getY(), p.getX(), lat[i], lon[i], r);
				if (r[0] < res[0]) {
					res[0]=r[0];
					res[1]=r[1];
				}
			}
		}			
		return res;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(final int limite) {
		return listerEvenements(limite, null, new String[] {},
				new String[] {}, null, new Integer[] {});
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(final int limite, Integer[] codes) {
		return listerEvenements(limite, null, new String[] {},
				new String[] {}, codes);
	}
	
	@Override
	public List<EvenementAvecDistance> listerEvenements(final int limite,
			final String[] colonnes, final String[] valeurs,
			final String[] operateurs) {
		return listerEvenements(limite, colonnes, valeurs, operateurs, null, new Integer[]{});
	}
	
	@Override
	public List<EvenementAvecDistance> listerEvenements(final int limite,
			final String[] colonnes, final String[] valeurs,
			final String[] operateurs, Integer[] codes) {
		return listerEvenements(limite, colonnes, valeurs, operateurs, null, codes);
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(Position p,
			int rayonRecherche,
			final int limite, final String[] colonnes,
			final String[] valeurs, final String[] operateurs,
			final String[] codesNature) {
		Log.d(TAG, "D\ufffdbut recherche \ufffdv\ufffdnements par date");
		long debut = System.currentTimeMillis();

		Log.d(TAG, "D\ufffdbut recherche \ufffdv\ufffdnements proches");

		final double cos = Math.cos(Math.toRadians(p.getY()));
		final double carreCos = Math.pow(cos, 2);

		final double degresParMetresCarre = rayonRecherche
				* DEGRES_PAR_METRES * rayonRecherche * DEGRES_PAR_METRES;
		
		String req;
		String[] params;
		
		// With filter columns, their clause is ANDed after the radius test. valeurs must hold one
		// value per column, in column order, after the six geometric binds.
		if (!GLS.estVide(colonnes)) {
			req = "SELECT id_situation, id_reference, version, date_creation, etat, erreur, nb_positions, nature, photos, code_utilisateur,"
					+ "lu,programme,previsionnel,urgent,publie,code_evenement,code_mm,type,traite,id_createur,delegation,centre,date_fin "
					+ " FROM evenement "
					+ "WHERE _id IN (SELECT DISTINCT id_evenement FROM localisation"
					+ " WHERE CAST( ((? - y) * (? - y) + (? - x) * (? - x) * ?) AS REAL) < CAST(? AS REAL) ) AND ";
			final String params1clause = generateParams(colonnes, operateurs);
			req += params1clause;
			params = new String[valeurs.length+6];
			params[0] = Float.toString(p.getY());
			params[1] = Float.toString(p.getY());
			params[2] = Float.toString(p.getX());
			params[3] = Float.toString(p.getX());
			params[4] = Double.toString(carreCos);
			params[5] = Double.toString(degresParMetresCarre);
			// Copies filter values after the six fixed binds; for valeurs {"a","b"}, params has
			// length 8, with params[6] = "a" and params[7] = "b".
			for (int i = 6; i < valeurs.length+6; i++) {
				params[i] = valeurs[i-6];
			}			
		} else {
			params = new String[] { Float.toString(p.getY()), Float.toString(p.getY()),
					Float.toString(p.getX()), Float.toString(p.getX()),
					Double.toString(carreCos), Double.toString(degresParMetresCarre) };
			req = "SELECT id_situation, id_reference, version, date_creation, etat, erreur, nb_positions, nature, photos, code_utilisateur,"
					+ "lu,programme,previsionnel,urgent,publie,code_evenement,code_mm,type,traite,id_createur,delegation,centre,date_fin "
					+ " FROM evenement "
					+ "WHERE _id IN (SELECT DISTINCT id_evenement FROM localisation"
					+ " WHERE CAST( ((? - y) * (? - y) + (? - x) * (? - x) * ?) AS REAL) < CAST(? AS REAL) )";
		}
		
		final Cursor c = bd.rawQuery(req, params);

		final List<EvenementAvecDistance> resultat = new ArrayList<EvenementAvecDistance>(c.getCount());
		if (c.moveToFirst()) {
			do {
				final ValeurNature natureEvt = (ValeurNature) deserialiser(c.getBlob(7));
				//RG : si les codes de nature ne sont pas renseignés on passe tout les evenements.
				if (!GLS.estVide(codesNature)) {
					if (!MetierCommun.estDedans(codesNature, natureEvt.getCode())) {
						continue;
					}
				}			
				final Evenement ev = new Evenement(natureEvt);
				ev.setIdSituation(c.getString(0));
				ev.setIdReference(c.getString(1));
				ev.setNumVersion(c.getInt(2));
				ev.setDateCreation(c.getLong(3));
				ev.setEtat(c.getInt(4));
				if (!c.isNull(5)) {
					ev.setErreur(c.getString(5));
				}
				ev.setPhotos((List) deserialiser(c.getBlob(8)));
				ev.setCodeUtilisateur(c.getString(9));
				ev.setLu(c.getInt((10)) == 1);
				ev.setProgramme(c.getInt((11)) == 1);

				ev.setPrevisionnel(c.getInt((12)) == 1);
				ev.setUrgence(c.getInt((13)));
				ev.setPublie(c.getInt((14)) == 1);
				ev.setCodeEvenement(c.getString(15));
				ev.setType(c.getInt((17)));
				ev.setTraite(c.getInt((18)) == 1);
				ev.setIdCreateur(c.getInt((19)));
				
				if (!c.isNull(20)) {
					ev.setDistrict(c.getString(20));
				}

				if (!c.isNull(21)) {
					ev.setCei(c.getString(21));
				}
				ev.setDateFin(c.getLong(22));
				
				EvenementAvecDistance evs = new EvenementAvecDistance();
				
				evs.avecDistance = ev.getValeurNature() != null && ev.getLocalisation() != null;
				evs.e = ev;
				evs.codeMM = c.getInt(16);
				try {
					float dist[] = distance(p,ev);				
					evs.distance = dist[0];
					evs.bearing = dist[1];
				} catch (Exception e) {
					evs.distance = Float.MAX_VALUE;
					evs.bearing = 0;
				}
				resultat.add(evs);
				
			} while (c.moveToNext());
		}

		try {
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "erreur close cursor lister evenement", e);
		}
		Log.d(TAG,
				"Chargement des \ufffdv\ufffdnements proches termin\ufffd en "
						+ (System.currentTimeMillis() - debut) + "ms");

		// Same nearest-first ordering as the other proximity listing.
		Collections.sort(resultat, new Comparator<EvenementAvecDistance>()  {
			@Override
			public int compare(EvenementAvecDistance object1,
					EvenementAvecDistance object2) {
				if ( object1.distance > object2.distance )
				return +1;
				else if ( object1.distance < object2.distance )
				return -1;
				return 0;
			}
		});
		
		return resultat;
	}

	@Override
	public List<EvenementAvecDistance> listerEvenements(final int limite,
			final String[] colonnes, final String[] valeurs,
			final String[] operateurs, final String[] codesNature) {
		return listerEvenements(limite, colonnes, valeurs, operateurs, codesNature, new Integer[]{});
	}	

	@Override
	public List<EvenementAvecDistance> listerEvenements(final int limite,
			final String[] colonnes, final String[] valeurs,
			final String[] operateurs, final String[] codesNature, Integer[] codes) {
		Log.d(TAG, "D\ufffdbut recherche \ufffdv\ufffdnements par date");
		long debut = System.currentTimeMillis();
		
		String codesList = null;
		// Same IN list as the proximity variant but without a leading "and"; the query below adds
		// WHERE or AND as needed.
		if (codes != null && codes.length > 0) {
			codesList = " code_mm in (\"" + codes[0] + "\"";
			for (int i = 1; i < codes.length; i++) {
				codesList += ",\"";
				codesList += codes[i] + "\"";
			}
			codesList += ") ";
		}
		
		// There are three shapes: with filter columns, WHERE with their clause, plus AND with the
		// code list if any; with only codes, WHERE with the code list; with neither, no WHERE
		// clause.
		String query = "SELECT id_situation, id_reference, version, date_creation, etat, erreur, nb_positions, nature, photos, code_utilisateur,"
				+ "lu,programme,previsionnel,urgent,publie,code_evenement,code_mm,type,traite,id_createur,delegation,centre,date_fin "
				+ " FROM evenement " + ( !GLS.estVide(colonnes) ? " WHERE " + generateParams(colonnes, operateurs) + (codesList != null?" AND "+codesList:"")
						: ( codesList != null ? " WHERE " + codesList : "" ) ) + " ORDER BY date_creation DESC";
		// A zero or negative limite means no limit; limite = 20 appends " LIMIT 20".
		if ( limite > 0 ) {
			query += " LIMIT " + limite;
		}
		
		// valeurs binds only the placeholders produced by generateParams, so its length must equal
		// the number of filter columns.
		final Cursor c = bd.rawQuery(query, 
				valeurs);
		final List<EvenementAvecDistance> resultat = new ArrayList<EvenementAvecDistance>(c.getCount());
		if (c.moveToFirst()) {
			do {
				final ValeurNature natureEvt = (ValeurNature) deserialiser(c.getBlob(7));
				if (GLS.estVide(codesNature)
						|| MetierCommun.estDedans(codesNature, natureEvt.getCode())) {
					final Evenement ev = new Evenement(natureEvt);
					ev.setIdSituation(c.getString(0));
					ev.setIdReference(c.getString(1));
					ev.setNumVersion(c.getInt(2));
					ev.setDateCreation(c.getLong(3));
					ev.setEtat(c.getInt(4));
					if (!c.isNull(5)) {
						ev.setErreur(c.getString(5));
					}
					ev.setPhotos((List) deserialiser(c.getBlob(8)));
					ev.setCodeUtilisateur(c.getString(9));
					ev.setLu(c.getInt((10)) == 1);
					ev.setProgramme(c.getInt((11)) == 1);

					ev.setPrevisionnel(c.getInt((12)) == 1);
					ev.setUrgence(c.getInt((13)));
					ev.setPublie(c.getInt((14)) == 1);
					ev.setCodeEvenement(c.getString(15));
					ev.setType(c.getInt((17)));
					ev.setTraite(c.getInt((18)) == 1);
					ev.setIdCreateur(c.getInt((19)));
					
					if (!c.isNull(20)) {
						ev.setDistrict(c.getString(20));
					}

					if (!c.isNull(21)) {
						ev.setCei(c.getString(21));
					}
					ev.setDateFin(c.getLong(22));
					
					EvenementAvecDistance evs = new EvenementAvecDistance();
					
					evs.e = ev;
					evs.codeMM = c.getInt(16);
					// NaN marks that no distance was computed; avecDistance false tells callers
					// the same.
					evs.avecDistance = false;
					evs.distance = Float.NaN;
					evs.bearing = Float.NaN;
					resultat.add(evs);
				} else {
					Log.d(TAG, "LST EVT - Nature pas dedans "+ natureEvt.getCode());
				}
			} while (c.moveToNext());
		}

		try {
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "erreur close cursor lister evenement", e);
		}
		Log.d(TAG,
				"Chargement des \ufffdv\ufffdnements par date termin\ufffd en "
						+ (System.currentTimeMillis() - debut) + "ms");

		return resultat;
	}


	/**
	 * Joins each column with its operator and a placeholder: columns {"etat","urgent"} with
	 * operators {"=",">"} give "etat = ? AND urgent > ? ". operateurs must be at least as long as
	 * colonnes; null or empty input gives "".
	 */
	private String generateParams(final String[] colonnes,
			final String[] operateurs) {
		StringBuffer sb = new StringBuffer();
		if ((colonnes != null) && (colonnes.length > 0)) {
			int i;
			for (i = 0; i < (colonnes.length - 1); i++) {
				sb.append(colonnes[i] + " " + operateurs[i] + " ? AND ");
			}
			sb.append(colonnes[i] + " " + operateurs[i] + " ? ");
		}
		return sb.toString();
	}

	/**
	 * Returns the shared handle; statements run on it affect every method here.
	 */
	public SQLiteDatabase getDatabase() {
		return bd;
	}

	/**
	 * Counts distinct id_situation values, so several references under one situation count once.
	 * It stays -1 only if the cursor returns no row.
	 */
	public int nbEvenements() {
		Log.d(TAG, "D\ufffdbut recherche \ufffdv\ufffdnements par date");
		long debut = System.currentTimeMillis();
		final Cursor c = bd.rawQuery("SELECT count(distinct(id_situation)) "
				+ " FROM evenement", new String[] {});
		int nb = -1;
		if (c.moveToFirst()) {
			do {
				nb = c.getInt(0);
			} while (c.moveToNext());
		}
		try {
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "erreur close cursor nb evenement", e);
		}
		Log.d(TAG,
				"Chargement des \ufffdv\ufffdnements par date termin\ufffd en "
						+ (System.currentTimeMillis() - debut) + "ms");
		return nb;
	}	
}
