/*
 * Loads the tab-separated alertc table through MonFichier into one static list of EntiteAlertc
 * records and answers lookups on it by number and country. Because the list is static, an instance
 * must be constructed before any static lookup, and each new instance replaces the list that every
 * caller sees. Links between records are resolved by linear scans, and the chaining test walks
 * those links from one record towards another.
 */
package gls.localisation.alertc;

import gls.localisation.LocalisationInfo;
import gls.outils.fichier.MonFichier;

import java.util.Vector;

public class ListeEntiteAlertc extends MonFichier
{

	private static Vector listeEntiteAlertc;
	
	public ListeEntiteAlertc(String nomFichierTable)
	{
		super(nomFichierTable, 2);
		listeEntiteAlertc = new Vector();	

		while(isReady())
		{
			String ligneAlertc = null;
			try
			{
				ligneAlertc = lire();
			}
			catch(Exception excEntiteAlertc)
			{
				LocalisationInfo.ecrireLog("#--> Erreur lecture fichier alertc");
				break;
			}
			
			// Decoupage de la ligne sur les tabulations
			String[] valeurs = new String[8+1];
			// Each line is split by hand on tab characters into a nine-slot array, and slots past
			// the last column stay null. The array always has nine entries, so EntiteAlertc's
			// length tests always pass and absent columns arrive as null. Example: "12\tP\tX"
			// fills slots 0 to 2, and the previous and next links then fall back to 0.
			String valeur = "";
			int indiceColonne = 0;
			for(int j = 0; j < ligneAlertc.length(); j++)
			{
				char car = ligneAlertc.charAt(j);
				if(car != '\t')
					valeur = valeur + car;
				else
				{
					valeurs[indiceColonne] = valeur;
					indiceColonne++;
					valeur = "";
				}
			}
			valeurs[indiceColonne] = valeur;
			
			try
			{
				// Lines the constructor rejects, such as one whose first column is not a number,
				// are dropped silently.
				listeEntiteAlertc.add(new EntiteAlertc(valeurs));
			}
			catch(Exception ex)
			{}
		}
	}
	
	public static Vector getListeEntiteAlertc()
	{
		return listeEntiteAlertc;
	}

	public static EntiteAlertc getLocalisant(long localisant)
	{
		// The country defaults to F32 in this and every other lookup that takes only numbers.
		return getLocalisant(localisant, "F32");
	}
	
	public static EntiteAlertc getLocalisant(long localisant, String pays)
	{
		// The first match is returned. The result is null without a log line when the list is
		// empty, the country is null or the number is -1, and null with a log line when the scan
		// finds nothing.
		if(listeEntiteAlertc.size() != 0 && pays != null && localisant != -1)
		{			
			for(int i = 0; i < listeEntiteAlertc.size(); i++)
			{
				EntiteAlertc alertc = (EntiteAlertc)listeEntiteAlertc.get(i);
				if(alertc.getLocalisant() == localisant && alertc.getCodePays().equals(pays))
					return alertc;
			}	
			LocalisationInfo.ecrireLog("+--> Le point alertc " + localisant + " n'est pas dans la liste");
		}
		return null;
	}

	public static boolean sontDansLeMemeChainage(EntiteAlertc alertc1, EntiteAlertc alertc2)
	{
		return estDansLeChainageAlertcSuivant(alertc1, alertc2) || estDansLeChainageAlertcSuivant(alertc2, alertc1);
	}
	
	/**
	 * Follows the next links from the start point until the target is reached or a point has no
	 * successor. A closed loop of links that never reaches the target ends the walk once the number
	 * of steps exceeds the number of points in the list.
	 */
	public static boolean estDansLeChainageAlertcSuivant(EntiteAlertc alertcDepart, EntiteAlertc alertcArrivee)
	{
		boolean estAlertcArrivee = false;
		boolean erreur = false;
		
		if(alertcDepart != null && alertcArrivee != null)
		{
	
			// The same object as start and target counts as found with no step; otherwise each
			// step compares through the EntiteAlertc equals overload, so number and country
			// decide.
			estAlertcArrivee = alertcDepart == alertcArrivee ? true : false;
			
			EntiteAlertc prochainAlertc = alertcDepart;
			int nbEtapes = 0;
			while(!estAlertcArrivee && !erreur)
			{
				prochainAlertc = ListeEntiteAlertc.getLocalisantSuivant(prochainAlertc.getLocalisant(), prochainAlertc.getCodePays());
				if(prochainAlertc == null || ++nbEtapes > listeEntiteAlertc.size())
					erreur = true;
				else
					estAlertcArrivee = prochainAlertc.equals(alertcArrivee);
			}
			
			LocalisationInfo.ecrireLog("+--> Point alertc trouve dans le chainage " + alertcDepart + " -- " + alertcArrivee + " - " + estAlertcArrivee);
			
			return estAlertcArrivee;
		}
	
		return false;
	}

	public static boolean estDansLeChainageAlertcSuivant(long alertcDepart, long alertcArriveeAlertc, String pays)
	{
		return estDansLeChainageAlertcSuivant(getLocalisant(alertcDepart, pays), getLocalisant(alertcArriveeAlertc, pays));	
	}
	
	public static boolean estDansLeChainageAlertcSuivant(long alertcDepart, long alertcArriveeAlertc)
	{
		return estDansLeChainageAlertcSuivant(alertcDepart, alertcArriveeAlertc, "F32");
	}
	
	public static EntiteAlertc getLocalisantPrecedent(long alertc)
	{
		return getLocalisantPrecedent(alertc, "F32");
	}
	
	public static EntiteAlertc getLocalisantPrecedent(EntiteAlertc alertc)
    {
		return getLocalisantPrecedent(alertc.getLocalisant(), alertc.getCodePays());
	}
	
	public static EntiteAlertc getLocalisantPrecedent(long localisant, String pays)
	{
		if(listeEntiteAlertc.size() == 0)
            return null;
		
		for(int i = 0; i < listeEntiteAlertc.size(); i++)
		{
			EntiteAlertc alertc = (EntiteAlertc)listeEntiteAlertc.get(i);
			if(alertc.getLocalisantSuivant() == localisant && alertc.getCodePays().equals(pays))
				return alertc;
		}
		return null;
	}

	public static EntiteAlertc getLocalisantSuivant(long alertc)
	{
		return getLocalisantSuivant(alertc, "F32");		
	}
	
	public static EntiteAlertc getLocalisantSuivant(EntiteAlertc alertc)
    {
		return getLocalisantSuivant(alertc.getLocalisant(), alertc.getCodePays());
	}
	
	public static EntiteAlertc getLocalisantSuivant(long localisant, String pays)
	{
		if(listeEntiteAlertc.size() == 0)
            return null;
		
		for(int i = 0; i < listeEntiteAlertc.size(); i++)
		{
			EntiteAlertc alertc = (EntiteAlertc)listeEntiteAlertc.get(i);
			// The successor is the record whose previous-link holds this number, not the record
			// named by this record's own next-link; getLocalisantPrecedent likewise matches on the
			// other records' next-link.
			if(alertc.getLocalisantPrecedent() == localisant && alertc.getCodePays().equals(pays))
				return alertc;
		}
		return null;
	}
}
