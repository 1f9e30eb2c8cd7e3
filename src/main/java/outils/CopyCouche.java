/*
 * Copies a point layer. It reads a source Don and Ctr pair, writes empty copies with the same Don
 * header and point type, and reopens those copies from disk. It then appends every source record
 * with its coordinates. The empty files must be written before they are reopened, since the copy
 * works on the file-backed versions.
 */
package outils;

import symelin.Enregistrement;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.IFichierCont;
import symelin.IFichierDon;

import java.io.IOException;
import java.util.Vector;

public class CopyCouche {

	public static void main(String[] args) throws ExceptAtlas, IOException {
		// Chargement du fichier Don/Ctr source.
		IFichierCont ifcsource = null;
		IFichierDon ifdsource = null;
		try {
			ifdsource = new FichierDonFichierString("\\\\serveur.example\\Calcul\\Serpe\\parametres\\dirif\\carto\\rds.don");
			ifcsource = new FichierContFichierString("\\\\serveur.example\\Calcul\\Serpe\\parametres\\dirif\\carto\\rds.ctr");
		} catch (ExceptAtlas e) {
			System.out.println("Erreur chargement des fichiers Don/Ctr");
			e.printStackTrace();
		}
		Vector v = ifdsource.getEntete();
		int k;
		
		// The first four header entries are cast to String[], String[], char[] and int[] in that
		// order, matching the constructor's parameters.
		FichierDonMemoire        donDest = new FichierDonMemoire("rds","rds",(String[])v.get(0),(String[])v.get(1),(char[])v.get(2),(int[])v.get(3));
		FichierContMemoire       contDest = new FichierContMemoire("rds","rds",'p',10);

		donDest.toFile("\\\\serveur.example\\Calcul\\Serpe\\parametres\\dirif\\carto\\rds_2.don");	
		contDest.toFile("\\\\serveur.example\\Calcul\\Serpe\\parametres\\dirif\\carto\\rds_2.ctr");	
		
		IFichierDon ifddest = null;
		IFichierCont ifcdest = null;
		try {
			ifddest = new FichierDonFichierString("\\\\serveur.example\\Calcul\\Serpe\\parametres\\dirif\\carto\\rds_2.don");
			ifcdest = new FichierContFichierString("\\\\serveur.example\\Calcul\\Serpe\\parametres\\dirif\\carto\\rds_2.ctr");
		} catch (ExceptAtlas e) {
			System.out.println("Erreur chargement des fichiers Don/Ctr");
			e.printStackTrace();
		}
		
		Enregistrement[] enregsource = ifdsource.getAllEnreg();
		// Boucle sur tous les enregistrements de sur le don source.
		for (k = 0; k < enregsource.length; k++) {
				ifddest.ajouteEnreg(enregsource[k].getValeurs());
				// After each record is added, the destination's value count becomes both the
				// entity name and the entity number. The coordinates are looked up by the source
				// record's own number, not by the loop index k.
				ifcdest.ajouteEntite("" + ifddest.getNbval(),ifddest.getNbval(),ifcsource.getX(enregsource[k].getNum()),ifcsource.getY(enregsource[k].getNum()));
		}
		System.out.println("OK");
	}
}
