/*
 * Fills in missing communes for events stored in a PostgreSQL table. Each event with no commune is
 * located by its coordinates and the nearest commune is looked up. An UPDATE statement for it is
 * written to a SQL script and echoed to the console rather than run. main runs only that pass; a
 * second private pass compares stored communes with looked-up ones and prints updates only where
 * they differ.
 */
package unnamed;

import symelin.Enregistrement;

import gls.geometry.GeoPoint;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.MonFichier;
import gls.outils.sql.ConnectionBDD;
import gls.outils.sql.Utils;
import gls.outils.ui.carto.CartoLocalisationImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class Correctif {
	
	public static void main(String[] args) {
		Correctif correctif = new Correctif();
		correctif.majCommuneErreur();
	}

	static public void corrigerPhotos(String dossierPhotos, String ancienNom, String bonNom)
	{
		
	}
	
	
	private void majCommuneErreur()
	{
		ResultSet rs = null;
		Connection cnt = null;
		Statement st = null;
		HashMap<Long,String> communes = new HashMap<Long,String>();
		try {
			CartoLocalisationImpl importeurCommune = new CartoLocalisationImpl("c:/data/carto/", "client1");
			
			cnt = new ConnectionBDD("jdbc:postgresql://localhost:2222/prism", "prism", "<password>").getConnection();
			st = null;

			// A scroll-insensitive cursor is needed because rs.first() moves to the first row
			// before the do-while loop.
			st = cnt.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery("select k_eventid as id,st_x(coordonnees) as x,st_y(coordonnees) as y,commune from prism.evenement e where commune is null");
			GLS.getFichier();
			Fichier.effacer(new File("c:/tmp/import_commune.sql"));
			MonFichier fichier = new MonFichier("c:/tmp/import_commune.sql",1, StandardCharsets.UTF_8);
			// rs.first() returns false on an empty result, so no statement is written for zero
			// rows.
			if(rs.first()) {
				do {
					long id = rs.getLong("id");
					float x = rs.getFloat("x");
					float y = rs.getFloat("y");
					String commune = rs.getString("commune");
					Enregistrement enr = Recherche.rechercherPremiereCommuneDistance(new GeoPoint(x,y),1);
					if(enr != null)
					{
						// Single quotes in the commune name are doubled for SQL, so L'Isle becomes
						// 'L''Isle'.
						String sql = "update prism.evenement set commune = '" + enr.getValeur(0).replaceAll("'", "''") + "' where k_eventid = " + id + ";\n";
						System.out.println(sql);
						fichier.ecrire(sql);
					}
					else
					{
						System.out.println("Erreur commune");
					}
				} while(rs.next());
				
				fichier.fermer();
			}
			rs.close();
		} catch (Exception e) {
			GLS.getLogs().error("", e);
			e.printStackTrace();
			System.out.println(e);
		} finally {
			Utils.close(cnt, st, rs);
		}
	}

	
	private void majNomCommuneErreur()
	{
		ResultSet rs = null;
		Connection cnt = null;
		Statement st = null;
		HashMap<Long,String> communes = new HashMap<Long,String>();
		try {
			CartoLocalisationImpl importeurCommune = new CartoLocalisationImpl("e:/carto/", "client2");
			
			cnt = new ConnectionBDD("jdbc:postgresql://localhost:5432/client2", "prism", "<password>").getConnection();
			st = null;

			st = cnt.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery("select k_eventid as id, st_x(coordonnees) as x,st_y(coordonnees) as y,commune from prism.evenement e where not commune is null");

			if(rs.first()) {
				do {
					long id = rs.getLong("id");
					float x = rs.getFloat("x");
					float y = rs.getFloat("y");
					String commune = rs.getString("commune");
					// This lookup passes 10000 where the first pass passes 1, and a null result
					// prints the point converted by toLL.
					Enregistrement enr = Recherche.rechercherPremiereCommuneDistance(new GeoPoint(x,y),10000);
					if(enr != null)
					{
						String com = enr.getValeur(0);
						// Only a looked-up name that differs from the stored one produces an
						// update line; nothing is written to a file in this pass.
						if(!com.equals(commune))
							System.out.println("update prism.evenement set commune = '" + com.replaceAll("'", "''") + "' where k_eventid = " + id + ";");
					}
					else
					{
						System.out.println("Erreur commune" + new GeoPoint(x,y).toLL());
					}
				} while(rs.next());
			}
			rs.close();
		} catch (Exception e) {
			GLS.getLogs().error("", e);
			e.printStackTrace();
			System.out.println(e);
		} finally {
			Utils.close(cnt, st, rs);
		}
	}

	

}
