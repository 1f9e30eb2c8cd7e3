/*
 * Adds or moves a point entry in the plo layer for a route, PR number and PR abscissa.
 * ajouterEntiteCouchePlo looks for an entry with those three values. If one is found, it hands off
 * to deplacerEntiteCouchePlo, which rewrites that record's values and geometry. Otherwise it
 * builds a new row and adds it with the point's coordinates. Both paths fill the row through
 * getNouvelleLignePlo.
 */
package gls.localisation.plo;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.OutilsSymeLin;

/**
 * Gestionnaire de plo ( precodage localisation )
 *
 *
 */

public class GestionPlo implements ConstantesPlo{

    static public void ajouterEntiteCouchePlo(Localisation localisation,LocalisantPr localisantPr, GeoPoint geoPoint) throws Exception{
	
	
	// On teste deja si elle n'existe pas a ce PR et a cette abscisse
	Enregistrement enregistrement=null;
	
	// A failed lookup is swallowed and treated as no existing entry, so a new one is created.
	try {
	    enregistrement = Recherche.getEntiteCouchePlo(localisation.getRoute(),
							  String.valueOf(localisantPr.getEntitePr().getPr()),
							  String.valueOf(localisantPr.getEntitePr().getAbscisse()));
	} catch(Exception e) {}
	
	// Si elle est presente, on la deplace
	if(enregistrement!=null) {
	    deplacerEntiteCouchePlo(localisation,localisantPr,geoPoint);
	} else {   // Si elle n'est pas presente, on la cree
		
	    float[][] tfBornePlo = Geometry.toFloat(geoPoint);
	    // Creation de la borne     
	    OutilsSymeLin.ajoutObjetCouche(LocalisationInfo.getCouche(NOM_COUCHE_PLO),
					  getNouvelleLignePlo(localisation,localisantPr),
					  tfBornePlo
					  );
	}
    }
    
    static private String[] getNouvelleLignePlo(Localisation localisation,LocalisantPr localisantPr) throws Exception {
	// Starts from an all-null row sized to CHAMPS_PLO, so every field but the four set ones ends
	// up as a single space.
	return getNouvelleLignePlo(new String[CHAMPS_PLO.length],localisation,localisantPr);
    }
    
    static private String[] getNouvelleLignePlo(String[] vecteurPlo,Localisation localisation,LocalisantPr localisantPr) throws Exception {

	vecteurPlo[0]  = localisation.getRoute(); // Route
	vecteurPlo[1]  = String.valueOf(localisantPr.getEntitePr().getPr()); // PRD
	vecteurPlo[2]  = String.valueOf(localisantPr.getEntitePr().getAbscisse()); // ABD
	vecteurPlo[12]  = TYPE_PBF; // TYPE

	// On evite les champ vide
	for (int i=0; i< vecteurPlo.length; i++){
	    // Null or empty values become one space; non-empty values already in the row are kept.
	    if (vecteurPlo[i] == null || vecteurPlo[i].equals("")) {
		vecteurPlo[i] = " ";
	    }
	}
	
	return(vecteurPlo);
    }
    
    static public void deplacerEntiteCouchePlo(Localisation localisation, LocalisantPr localisantPr, GeoPoint geoPoint) throws Exception {
	// Lookup exceptions propagate to the caller here, unlike in ajouterEntiteCouchePlo.
	Enregistrement enregistrement = Recherche.getEntiteCouchePlo(localisation.getRoute(), 
							    String.valueOf(localisantPr.getEntitePr().getPr()),
							    String.valueOf(localisantPr.getEntitePr().getAbscisse()));
	
	ICouche couche = LocalisationInfo.getCouche(NOM_COUCHE_PLO);
	
	float[][] tfBorne = Geometry.toFloat(geoPoint);
	// The record's current values are the starting row, so fields other than route, PR, abscissa
	// and type keep their contents.
	couche.modifieEntite(enregistrement.getNum(),
			     getNouvelleLignePlo(enregistrement.getValeurs(),localisation,localisantPr),
			     tfBorne[0], tfBorne[1]);
    }
}
