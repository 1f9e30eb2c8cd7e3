/*
 * Builds a map from a project file with eight road layers, then computes and prints a zoom factor
 * for each of several coordinate boxes, using the map's extent. initialiserCarto must run first,
 * because it fills couches and sets carte, which calcul reads. main calls the two in that order
 * with fixed boxes.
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
import java.util.Vector;

public class CalculerZoom {

	/**
	 * Set by initialiserCarto; calcul reads its extent and size, so it is null until then.
	 */
	Cartes carte;
	/**
	 * Holds the layers in the order they are added to carte.
	 */
	Vector couches;

	public void initialiserCarto( String filename) {
		FichierProjet fp = null;
		try {
			String nomfp = filename;
			fp = new FichierProjet(nomfp);
		} catch (ExceptAtlas e2) {
			e2.AfficheToConsole();
		}
		couches = new Vector();
		// Every layer reads from the same fp. The eight calls differ only in the third argument (2
		// to 9), the name, the first colour, and the int after the second colour (15, 5 or 3).
		CoucheD mainRoad = new CoucheD(fp, 
				0, 
				2, 0, 
				"mainroad", 
				1.0f, 
				Color.blue, 
				Color.black,
				15, 
				"", 
				0,
				0,
				-1,
				0, 
				0,
				new Font("Arial", Font.PLAIN, 24),
				Color.black);
		couches.add(mainRoad);

		mainRoad = new CoucheD(fp, 
				0, 
				3, 0, 
				"class1", 
				1.0f, 
				Color.red, 
				Color.black,
				5, 
				"", 
				0,
				0,
				-1,
				0, 
				0,
				new Font("Arial", Font.PLAIN, 24),
				Color.black);
		couches.add(mainRoad);

		mainRoad = new CoucheD(fp, 
				0, 
				4, 0, 
				"class2", 
				1.0f, 
				Color.red, 
				Color.black,
				3, 
				"", 
				0,
				0,
				-1,
				0, 
				0,
				new Font("Arial", Font.PLAIN, 24),
				Color.black);
		couches.add(mainRoad);

		mainRoad = new CoucheD(fp, 
				0, 
				5, 0, 
				"class3", 
				1.0f, 
				Color.red, 
				Color.black,
				3, 
				"", 
				0,
				0,
				-1,
				0, 
				0,
				new Font("Arial", Font.PLAIN, 24),
				Color.black);
		couches.add(mainRoad);

		mainRoad = new CoucheD(fp, 
				0, 
				6, 0, 
				"class4", 
				1.0f, 
				Color.red, 
				Color.black,
				3, 
				"", 
				0,
				0,
				-1,
				0, 
				0,
				new Font("Arial", Font.PLAIN, 24),
				Color.black);
		couches.add(mainRoad);

		mainRoad = new CoucheD(fp, 
				0, 
				7, 0, 
				"class5", 
				1.0f, 
				Color.red, 
				Color.black,
				3, 
				"", 
				0,
				0,
				-1,
				0, 
				0,
				new Font("Arial", Font.PLAIN, 24),
				Color.black);
		couches.add(mainRoad);

		mainRoad = new CoucheD(fp, 
				0, 
				8, 0, 
				"class6", 
				1.0f, 
				Color.red, 
				Color.black,
				3, 
				"", 
				0,
				0,
				-1,
				0, 
				0,
				new Font("Arial", Font.PLAIN, 24),
				Color.black);
		couches.add(mainRoad);
		
		mainRoad = new CoucheD(fp, 
				0, 
				9, 0, 
				"class7", 
				1.0f, 
				Color.red, 
				Color.black,
				3, 
				"", 
				0,
				0,
				-1,
				0, 
				0,
				new Font("Arial", Font.PLAIN, 24),
				Color.black);
		couches.add(mainRoad);

		Couche c;
		// The map is created only after all layers exist, and they are added in list order,
		// mainroad first.
		carte = new CartesG2();
		for (int i = 0; i < couches.size(); i++) {
			c = (Couche) couches.get(i);
			carte.ajoutCouche(c);
		}
	}

	/**
	 * Needs initialiserCarto to have run. Either corner may be given first, since both spans use
	 * Math.abs.
	 */
	public void calcul( double minX, double minY, double maxX, double maxY ) {
		double dh = Math.abs( minX - maxX );
		double dv = Math.abs( minY - maxY );
		
		double w = Math.abs( carte.getMaxx() - carte.getMinx() );
		double h = Math.abs( carte.getMaxy() - carte.getMiny() );
		double z;
		// Takes the larger ratio when carte's width exceeds its height, and the smaller otherwise.
		// For a 1000 by 500 extent and a 100 by 100 box the ratios are 10 and 5, giving 10 or 5. A
		// zero-size box yields Infinity, because double division does not throw.
		if( carte.getWidth() > carte.getHeight() )
			z = Math.max( w / dh, h / dv );
		else
			z = Math.min( w / dh, h / dv );
		// Prints minX, maxY and the factor, separated by semicolons.
		System.out.println(minX+";"+maxY+";"+z);
		
	}
	
	/**
	 * Makes eleven calcul calls, each printing one line.
	 */
	public static void main(String[] args) {
		CalculerZoom z = new CalculerZoom();
		z.initialiserCarto("C:\\SerpeJuin\\Serpe\\parametres\\dirno\\carto\\zoom.prj");
		z.calcul(728178.53, 5470680.03, 863839.69, 5567338.43);
		z.calcul(785933.68, 5472083.52, 804534.95, 5497139.82);
		z.calcul(729179.38, 5479422.94, 753226.27, 5491980.05);
		z.calcul(598622.07, 5366560.10, 707150.97, 5503917.10);
		z.calcul(685423.40, 5444789.20, 697787.75, 5454396.69);
		z.calcul(630150.83, 5436052.44, 645801.20, 5451245.58);
		z.calcul(707497.00, 5366268.64, 832298.08, 5458131.38);
		z.calcul(798041.53, 5433954.76, 809501.43, 5441111.14);
		z.calcul(791939.10, 5270579.93, 863161.03, 5415398.16);
		z.calcul(815445.57, 5402857.87, 826803.61, 5409920.48);
		z.calcul(826138.83, 5370587.33, 835845.21, 5381773.52);
	}

}
