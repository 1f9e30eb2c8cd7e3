package symelin.localisation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import symelin.Enregistrement;
import symelin.android.CartoInfo;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.outils.GLS;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LayerUtil {

	private static final String TAG = "FichierDonContSql";
	
	public static final String BRETELLE = "sliproad";
	public static final int CHAMP_NOM_COMPLEMENTAIRE_TRONCON = 12;
	public static final int CHAMP_PR_DEBUT_TRONCON = 13;
	// L'abscisse est le champ d'indice 14
	public static final int CHAMP_ABSCISSE_PR_DEBUT_TRONCON = 14;
	
	
	/**
	 * Retourne les noms des couches linéaires de la base vectorielle de localisation.
	 * Le fichier passé en paramètre n'est pas utilisé.
	 */
	public static List<String> getCouchesLocalisation(File carteLocalisation){

		SQLiteDatabase myDb = null;

		try{

			String url=MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE,"_v"+PrismUtils.getCartoVectorielleVersion()).getPath();

			myDb = SQLiteDatabase.openDatabase(url , null, SQLiteDatabase.OPEN_READONLY);


		}catch (Exception e) {
			Log.e(TAG,"",e);
		}


		// Empty result means no linear couche was found or the database could not be read.
		List<String> result = new Vector<String>();

		String[] selectionArgs =  {};

		Cursor cursor = null;
		try {
			// If opening failed above, myDb is null and this throws; the catch logs it and an
			// empty list is returned.
			cursor = myDb.rawQuery("SELECT f_table_name FROM geometry_columns WHERE type = 'LINESTRING'", selectionArgs);

			if (cursor.moveToFirst()) {

				do {

					result.add(cursor.getString(0));

				} while (cursor.moveToNext());
			}

			// If the loop throws, the cursor is closed in the finally block, where the database
			// opened above is closed too.
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (myDb != null) {
				myDb.close();
			}
		}


		return result;

	}
	
	public static boolean coucheVectorielleExiste(File carteLocalisation,String couche){
		
		List<String> listCouches = getCouchesLocalisation(carteLocalisation);
		
		return MetierCommun.estDedans(listCouches, couche);
		
		
		
	}
	
	public static String getAucunPr() {
		return PrismApplication.getContext().getString(R.string.aucunpr);
	}

	public static String getAucuneRoute() {
		return PrismApplication.getContext().getString(R.string.aucunaxe);
	}

	
	
	/**
	 * Retourne le troncon le plus proche parmi les couches de localisation de la voie
	 * @param voie
	 * @param x
	 * @param y
	 * @param taille du rayon de recherche
	 * @return le positionnement sur le troncon le plus proche
	 * Retourne null si aucun troncon ne correspond au critère de recherche,
	 * sauf si la gestion des routes sans référentiel est active
	 */
	public static GeoPositionnement getTronconLePlusProche(Voie voie, float x, float y, int taille) {
		
		Map<String,List<Integer>> resultats = getTronconPlusProche(voie, x, y, taille);
		
		if (!resultats.isEmpty()) {
			// The map is a HashMap, so the "first" couche taken here depends on hash order, not on
			// distance order.
			List<String> couches = GLS.getListe(resultats.keySet().iterator());
			
			/** on récupère la 1ère couche et le 1er troncon de la liste */
			String nomCouche = couches.get(0).toString();

			// récupération de la référence du troncon
			List<Integer> references = resultats.get(nomCouche);

			// Only the first reference is used; other tied troncons are ignored.
			return new GeoPositionnement(new GeoPoint(x, y), getEnregistrement(nomCouche, references.get(0).intValue()),
					MetierLocalisation.getCouchesLocalisation(nomCouche));
		}else{
			// Le GPS peut être un peu à côté des axes mais il faut afficher quand même :
			// on retourne un GeoPositionnement avec un troncon à null si dans les préférences, on a gestionRouteSansReferentiel à true
			if (PrismUtils.gestionRouteSansReferentiel())
			{
				// Returns a positionnement with no troncon, so callers must handle a null troncon
				// when this preference is on.
				return new GeoPositionnement(new GeoPoint(x, y));
			} else {
				// sinon, pas de positionnement du tout
				return null;
			}
		}
	}

	/**
	 * Retourne le nom du troncon, suivi de son nom complémentaire s'il existe
	 */
	public static String getNomTroncon(Enregistrement troncon){

		
		// Field 1 is read as the troncon name; field 12 is appended after " - " only when not
		// empty, for example "A1 - sliproad".
		String result = troncon.getValeur(1);		
		String name = troncon.getValeur(CHAMP_NOM_COMPLEMENTAIRE_TRONCON);
		
		if(!GLS.estVide(name)){
			result = result+" - "+name;
		}

		return result;
	}
	
	/**
	 * Retourne les tronçons à proximité parmi les couches de localisation de la voie,
	 * en ne gardant pour chaque nom de tronçon que le positionnement le plus proche
	 * @param voie
	 * @param x
	 * @param y
	 * @param taille du rayon de recherche
	 * @return les positionnements retenus, liste vide si aucun troncon ne correspond
	 */
	public static List<GeoPositionnement> getTronconsLesPlusProches(Voie voie, float x, float y, int taille) {
		
		Map<String,List<Integer>> resultats = getTronconsPlusProches(voie, x, y, taille);
		
		List<GeoPositionnement> tronconsResultat = new ArrayList<GeoPositionnement>();
		Map<String,GeoPositionnement> bestTronconsByName = new HashMap<String, GeoPositionnement>();
		
		if (!resultats.isEmpty()) {

			for (String couche : resultats.keySet()) {

				List<Integer> references = resultats.get(couche);

				for (int ref : references) {

					GeoPositionnement positionnement = new GeoPositionnement(new GeoPoint(x, y),getEnregistrement(couche, ref), MetierLocalisation.getCouchesLocalisation(couche));

					// Positionnements are grouped by displayed name (name plus complementary
					// name), so two troncons with the same label in different couches are merged.
					String nomTroncon = getNomTroncon(positionnement.getTroncon().getTroncon());

					if(bestTronconsByName.containsKey(nomTroncon)){
						
						// Only a strictly smaller projection distance replaces the kept one; on
						// equality the first seen stays.
						if(bestTronconsByName.get(nomTroncon).getDistanceProjection()>positionnement.getDistanceProjection()){
							
							bestTronconsByName.put(nomTroncon, positionnement);
							
						}
					}else{
						
						bestTronconsByName.put(nomTroncon, positionnement);
						
					}

				}

			}

		}
		if (!bestTronconsByName.isEmpty()) {
			// Result order follows HashMap iteration, not distance.
			tronconsResultat.addAll(bestTronconsByName.values());
		}

		return tronconsResultat;
	}
	


	/**
	 * Recherche le troncon le plus proche dans toutes les couches de la base vectorielle
	 */
	public static Map<String,List<Integer>> getTronconPlusProche(float x, float y, int taille){

		String url=MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE,"_v"+PrismUtils.getCartoVectorielleVersion()).getPath();

		// The File built from the path only feeds getCouchesLocalisation, which ignores it and
		// reopens the database by itself.
		return getTronconPlusProche(getCouchesLocalisation(new File(url)), x, y, taille);

	}
	

	/**
	 * Recherche le troncon le plus proche dans les couches de localisation de la voie
	 */
	public static Map<String,List<Integer>> getTronconPlusProche(Voie voie, float x, float y, int taille){

		Map<String,?> test = MetierLocalisation.getCouchesLocalisation(voie);

		List<String> listeCouches = GLS.getListe(test.keySet().iterator());

		return getTronconPlusProche(listeCouches, x, y, taille);

	}

	/**
	 * Retourne, par couche, les troncons situés à la plus petite distance trouvée
	 * (plusieurs en cas d'égalité)
	 */
	public static Map<String,List<Integer>> getTronconPlusProche(List<String> couches,float x, float y, int taille){

		// Starts at the largest double so the first distance read always wins; if no couche
		// returns any distance, the map stays empty.
		double dist = Double.MAX_VALUE;

		Map<String,List<Integer>> result = new HashMap<String,List<Integer>>();

		List<Integer> troncons = new Vector<Integer>();

		for(String couche:couches){

			Object[] numsEntXYDist = MetierLocalisation.getCoucheVectorielle(couche).getAllNumEntXYAndDistance(x, y, taille);

			// Index 0 holds the record numbers and index 1 their distances, read in parallel by
			// position i.
			Vector enrs = (Vector) numsEntXYDist[0];            
			Vector distances = (Vector) numsEntXYDist[1];

			for (int i = 0; i < distances.size(); i++) {

				Double distance = (Double)distances.get(i);

				// Distances are compared as unboxed Double values; equality is exact, so only
				// identical distances count as a tie.
				if(distance<dist){

					dist = distance;

					// A strictly closer troncon resets the tie list, and the whole map is cleared
					// too, so only the couche holding the new minimum remains.
					troncons.clear();

					troncons.add((Integer)enrs.get(i));

					result.clear();

					// The same list object is shared by every couche put here, so on a tie across
					// couches each key maps to the full tie list, including troncons from the
					// other couche.
					result.put(couche,troncons);

				}else if(distance==dist){

					troncons.add((Integer)enrs.get(i));

					result.put(couche,troncons);
				}
			}
		}

		return result;
	}

	/**
	 * Retourne tout les troncons à proximité
	 * 
	 * @param voie
	 * @param x
	 * @param y
	 * @param taille
	 * @return les troncons trouvés, par couche
	 */
	public static Map<String,List<Integer>> getTronconsPlusProches(Voie voie, float x, float y, int taille){

		Map<String,?> test = MetierLocalisation.getCouchesLocalisation(voie);

		List<String> listeCouches = GLS.getListe(test.keySet().iterator());

		return getTronconsPlusProches(listeCouches, x, y, taille);
		
	}
	
	/**
	 * Retourne tout les troncons à proximité dans les couches données, par couche
	 */
	public static Map<String,List<Integer>> getTronconsPlusProches(List<String> couches,float x, float y, int taille){

		Map<String,List<Integer>> result = new HashMap<String,List<Integer>>();

		for(String couche:couches){
			

			// Every couche gets an entry, even when nothing is near, so the map is never empty
			// when couches is not; callers testing isEmpty still iterate couches with no
			// references.
			result.put(couche,MetierCommun.getListe(MetierLocalisation.getCoucheVectorielle(couche).getAllNumEntXY(x, y, taille)));

		}

		return result;
	}

	
	/**
	 * @param couche
	 * @param noEnreg
	 * @return l'enregistrement de la couche à l'indice donné
	 */
	public static Enregistrement getEnregistrement(String couche,int noEnreg){

		return MetierLocalisation.getCoucheVectorielle(couche).getEnreg(noEnreg);
	}
}
