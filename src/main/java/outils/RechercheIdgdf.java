/*
 * Sorts the lines of an identifier file by road layer. A project is opened and eight layers,
 * mainroad then class1 to class7, are built on it. Each line whose first ";"-separated field is
 * found in a layer is written to a text file named after that layer. Lines leave the shared list
 * once written, so a line lands only in the first layer, in list order, that holds it. main takes
 * the project file and the identifier file as its two arguments.
 */
package outils;

import symelin.Cartes;
import symelin.CartesG2;
import symelin.Couche;
import symelin.CoucheD;
import symelin.ExceptAtlas;
import symelin.FichierProjet;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class RechercheIdgdf {

	/*
	 * Chargement des couches mainroad et class1 à class7 du projet
	 */
	public Vector<Couche> chargementCouche(String nomFichier) {
		FichierProjet proj = null;
		try {
			proj = new FichierProjet(nomFichier);
		} catch (ExceptAtlas e) {
			e.AfficheToConsole();
		}
		Vector<Couche> layers = new Vector<Couche>();
		// The layers differ only in name, third constructor argument (2 for mainroad, 3 to 9 for
		// class1 to class7), colour and the value 15, 5 or 3. The order they are added below is
		// the search order used by recherche.
		Couche mainroad = new CoucheD(proj, 0, 2, 0, "mainroad", 1.0f,
				Color.blue, Color.black, 15, "", 0, 0, -1, 0, 0, new Font(
						"Arial", Font.PLAIN, 24), Color.black);
		Couche class1 = new CoucheD(proj, 0, 3, 0, "class1", 1.0f, Color.red,
				Color.black, 5, "", 0, 0, -1, 0, 0, new Font("Arial",
						Font.PLAIN, 24), Color.black);
		Couche class2 = new CoucheD(proj, 0, 4, 0, "class2", 1.0f, Color.red,
				Color.black, 3, "", 0, 0, -1, 0, 0, new Font("Arial",
						Font.PLAIN, 24), Color.black);
		Couche class3 = new CoucheD(proj, 0, 5, 0, "class3", 1.0f, Color.red,
				Color.black, 3, "", 0, 0, -1, 0, 0, new Font("Arial",
						Font.PLAIN, 24), Color.black);
		Couche class4 = new CoucheD(proj, 0, 6, 0, "class4", 1.0f, Color.red,
				Color.black, 3, "", 0, 0, -1, 0, 0, new Font("Arial",
						Font.PLAIN, 24), Color.black);
		Couche class5 = new CoucheD(proj, 0, 7, 0, "class5", 1.0f, Color.red,
				Color.black, 3, "", 0, 0, -1, 0, 0, new Font("Arial",
						Font.PLAIN, 24), Color.black);
		Couche class6 = new CoucheD(proj, 0, 8, 0, "class6", 1.0f, Color.red,
				Color.black, 3, "", 0, 0, -1, 0, 0, new Font("Arial",
						Font.PLAIN, 24), Color.black);
		Couche class7 = new CoucheD(proj, 0, 9, 0, "class7", 1.0f, Color.red,
				Color.black, 3, "", 0, 0, -1, 0, 0, new Font("Arial",
						Font.PLAIN, 24), Color.black);
		layers.add(mainroad);
		layers.add(class1);
		layers.add(class2);
		layers.add(class3);
		layers.add(class4);
		layers.add(class5);
		layers.add(class6);
		layers.add(class7);
		Cartes carte = new CartesG2();
		for (int i = 0; i < layers.size(); i++)
			carte.ajoutCouche(layers.get(i));

		return layers;
	}

	/*
	 * Chargement du fichier à atraiter (id gdf)
	 */
	public Vector<String> chargementFichier(String nomFichier)
			throws FileNotFoundException {
        BufferedReader reader = new BufferedReader(new FileReader(nomFichier));
		Vector<String> lesIdgdf = new Vector<String>();
		String donnee = null;
		try {
			while ((donnee = reader.readLine()) != null) {
				// Only lines with at least two fields are kept: "12;A" stays, while "12" and "12;"
				// each split to a single element and are dropped.
				if (donnee.split(";").length > 1)
					lesIdgdf.add(donnee);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lesIdgdf;
	}

	/*
	 * Recherche des éléments de couches associés aux id fichiers dans les
	 * couches
	 */
	public void recherche(Vector<Couche> couches, Vector<String> lesIdgdf)
			throws FileNotFoundException {
		int nbCouches = couches.size();
		for (int i = 0; i < nbCouches; i++) {
			Couche cCourante = couches.get(i);
			String nomCouche = cCourante.getNom();
			// Each layer gets its own output file, created or overwritten even when no line
			// matches.
			PrintWriter writer = new PrintWriter(new File(nomCouche + ".txt"));
			int nbIdGdf = lesIdgdf.size();
			for (int j = 0; j < lesIdgdf.size(); j++) {
				String idCourant = lesIdgdf.get(j);
				// A non-empty array from getEnreg on field 0 with the line's first field counts as
				// a match.
				if (cCourante.getDon().getEnreg(0,
						idCourant.split(";")[0]).length > 0) {
					writer.println(idCourant);
					// Removing shifts later lines down by one, so j steps back to read the line
					// now at j. Removed lines are skipped by later layers, and the caller's vector
					// ends up holding only unmatched lines.
					lesIdgdf.remove(idCourant);
					j--;
				}
			}
			writer.close();
		}
	}

	public static void main(String[] args) throws FileNotFoundException {
		RechercheIdgdf r = new RechercheIdgdf();
		Vector<Couche> lesCouches = r.chargementCouche(args[0]);
		Vector<String> donnees = r.chargementFichier(args[1]);
		r.recherche(lesCouches, donnees);
	}

}
