/*
 * Holds one document's name, its map from search term to match count, and a percentage score.
 * Instances sort by the total of the counts, lowest first.
 */
package gls.utils.fichiers;

import java.util.TreeMap;

public class Occurrence implements Comparable<Occurrence> {

	private String nom = null;
	private int nbOccurrence = 0;
	private TreeMap<String, Integer> tmap = null;
	private float pourcentage = 0;
	private String poucentageAvecSymbole = null;
	
	
	public void setNbOccurrence(int nbOccurrence) {
		this.nbOccurrence = nbOccurrence;
	}
	public int getNbOccurrence() {
		// The total is recomputed from tmap on each call, so any value from setNbOccurrence is
		// overwritten. tmap must be set first.
		this.nbOccurrence=0;
		for (Integer i : tmap.values()) {
			
			this.nbOccurrence +=i;
			
		}

		return nbOccurrence;
	}
	public void setTmap(TreeMap<String, Integer> tmap) {
		this.tmap = tmap;
	}
	public TreeMap<String, Integer> getTmap() {
		return tmap;
	}
	public void setPourcentage(float pourcentage) {
		this.pourcentage = pourcentage;
	}
	public float getPourcentage() {
		return pourcentage;
	}
	public void setPoucentageAvecSymbole(String poucentageAvecSymbole) {
		this.poucentageAvecSymbole = poucentageAvecSymbole;
	}
	public String getPoucentageAvecSymbole() {
		// Keeps one decimal digit, truncated, unless that digit is 0: 66.66667 gives "66.6%" and
		// 100.0 gives "100%". Any value from the setter is overwritten.
		String pourcent = String.valueOf(this.getPourcentage());
		String unChiffreApresLaVirgule = null;
		int finChaine = pourcent.indexOf(".");
		
		int finChaineApresLVirgule = finChaine+2;
		
		unChiffreApresLaVirgule = pourcent.substring(finChaine+1, finChaineApresLVirgule);
		
		if(!unChiffreApresLaVirgule.equals("0"))
			finChaine = finChaineApresLVirgule;
		
		this.poucentageAvecSymbole = pourcent.substring(0,finChaine)+"%";
		return poucentageAvecSymbole;
	}
	@Override
	public int compareTo(Occurrence other) {
		int n = other.getNbOccurrence();
		int m = this.getNbOccurrence();
		// The order is ascending: the object with fewer total matches sorts earlier.
		if(n > m){
			return -1;
		}
		else if(n == m){
			return 0;
		}
		else return 1;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	public String getNom() {
		return nom;
	}
	
	
	
}
