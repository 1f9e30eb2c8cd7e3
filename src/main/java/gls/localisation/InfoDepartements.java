/*
 * A Vector of valid departments, built in one of two ways. The first reads the department layer
 * from LocalisationInfo, in source order or sorted by name. The second looks up given numbers in
 * the global list. getDepartement finds an entry by exact match on its number string.
 */
package gls.localisation;

import symelin.IFichierDon;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class InfoDepartements extends Vector<InfoDepartement>
{
	public InfoDepartements() {this(false);}
	
	public InfoDepartements(boolean triAlpha)
	{
		// French collation orders names with accents next to their unaccented letters, so É sorts
		// with E.
		Collator
			compareOperator = Collator.getInstance(Locale.FRENCH);
		
		// Ordered by collated name, so two departments whose names compare equal share one key,
		// and the sorted list can hold fewer entries than the unsorted one. Only the keys are
		// read.
		Map<InfoDepartement,List<String>>
			liste = new TreeMap<InfoDepartement,List<String>>
			(
				new Comparator<InfoDepartement>()
				{
					public int compare(InfoDepartement o1, InfoDepartement o2) {return compareOperator.compare(o1.getNom(), o2.getNom());}
				}
			);
		
		// Without the department layer the list stays empty, and estVide reports true.
		if (LocalisationInfo.aCoucheDepartement)
		{
			IFichierDon departements = LocalisationInfo.getDonDepartement();
			
			for (int i = 0; i < departements.getNbval(); ++i)
			{
				InfoDepartement departement = new InfoDepartement(departements.getEnreg(i));
				if (departement.estValide())
				{
					super.add(departement);
					liste.put(departement, new Vector<String>());
				}
			}
			
			if (triAlpha)
			{
				// The list, built in source order, is replaced by the map's name order.
				super.removeAllElements();
				for (InfoDepartement departement: liste.keySet())
					super.add(departement);
			}
		}
	}
	
	/**
	 * Numbers that are not found, or whose departments are not valid, are skipped; a number given
	 * twice is added twice.
	 */
	public InfoDepartements(String[] numeros)
	{
		if (numeros != null && numeros.length > 0)
		{
			for (int i = 0; i < numeros.length; ++i)
			{
				final InfoDepartement
					departement = LocalisationInfo.getListeDepartements().getDepartement(numeros[i]);
				if (departement != null)
					if (departement.estValide())
						super.add(departement);
			}
		}
	}
	
	public boolean estVide() {return !LocalisationInfo.aCoucheDepartement || super.isEmpty();}
	/**
	 * The int is converted with String.valueOf, so 1 matches "1" but not "01".
	 */
	public InfoDepartement getDepartement(int numero) {return this.getDepartement(String.valueOf(numero));}
	
	public InfoDepartement getDepartement(String numero)
	{
		InfoDepartement
			departement = null;
		
		// A number that LocalisationInfo.estNulle rejects returns null without any search.
		if (!LocalisationInfo.estNulle(numero))
		{
			boolean
				finListe = size() == 0, 
				trouve = false;
			
			int
				rang = 0;
			
			while (!trouve && !finListe)
			{
				final InfoDepartement
					infoDepartement = InfoDepartements.this.get(rang);
				
				LocalisationInfo.ecrireLogDebug("NUM DPT "+infoDepartement.getNumero()+" -- "+numero);
				
				if (infoDepartement.getNumero().equals(numero))
				{
					departement = infoDepartement;
					trouve = true;
				}
				// The search ends at the first match or after the last element.
				finListe = ++rang == size();
			}
		}
		return departement;
	}
}
