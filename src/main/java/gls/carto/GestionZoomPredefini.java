/*
 * Manages named zoom presets for a map, stored as name=value lines in a configuration file read
 * when the object is built. ajouterZoom asks for a name, stores the current origin and zoom under
 * it, then deletes the file and writes every stored entry back. The map must be set, since the
 * current coordinates are read from it.
 */
package gls.carto;

import symelin.Cartes;

import gls.localisation.LocalisationInfo;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.fichier.MonFichier;

import javax.swing.JOptionPane;

public class GestionZoomPredefini
{

	private Cartes carte;
	private FichierCONFIG config;
	private String cheminFichier;

	public GestionZoomPredefini(Cartes c, String cf)
	{
		carte = c;
		config = new FichierCONFIG();
		cheminFichier = cf;
		config.ouvrir(cheminFichier, MonFichier.LECTURE);
		config.charger();
	}

	public void ajouterZoom()
	{
		// The prompt shows the drawing area bounds cast to int; an empty or cancelled answer adds
		// nothing.
		String res = JOptionPane.showInputDialog("MAX COORD : " + (int) carte.getAireDessin().getMaxX() + ";"
				+ (int) carte.getAireDessin().getMaxY() + "\n" + "MIN COORD : " + (int) carte.getAireDessin().getMinX() + ";"
				+ (int) carte.getAireDessin().getMinY() + "\n" + "Saisissez le nom du zoom : ");

		if(!LocalisationInfo.estVide(res))
		{
			config.modifierValeur(res, getCoordonneesCourantes());
			try
			{
				// A failed delete is ignored because the file is rewritten in full just after.
				config.supprimer();
			}
			catch(Exception e)
			{
				// Le fichier est réécrit juste après
			}
			try
			{
				config.ouvrir(cheminFichier, MonFichier.ECRITURE);
				// Keys and values are paired by index, so both lists must stay the same length and
				// order.
				for(int i = 0; i < config.getChamps().size(); i++)
				{
					config.ecrire((String) config.getChamps().get(i) + "=" + (String) config.getValeurs().get(i) + "\n");
				}
				config.fermer();
			}
			catch(Exception e)
			{
				// Échec d'écriture ignoré
			}
		}
	}

	private String getCoordonneesCourantes()
	{
		LocalisationInfo.ecrireLogDebug("Carte est nulle " + ((carte == null) ? "0" : "1"));
		LocalisationInfo.ecrireLogInfo("Coordonnées courantes Av" + carte.getOrigine() + " -- " + carte.getValZoom());

		// Origin x, origin y and zoom value joined by semicolons; this string is what is stored
		// under the zoom name.
		String res = String.valueOf(carte.getOrigine().x).concat(";").concat(String.valueOf(carte.getOrigine().y)).concat(";").concat(String.valueOf(carte.getValZoom()));
		LocalisationInfo.ecrireLogInfo("Coordonnées courantes " + res);

		return res;
	}

}
