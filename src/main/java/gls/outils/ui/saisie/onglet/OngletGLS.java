package gls.outils.ui.saisie.onglet;

import gls.outils.GLS;
import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantsSaisieGLS;
import gls.outils.ui.saisie.composant.GLSComposant;
import gls.outils.ui.saisie.composant.GLSCoucheBox;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * Cette classe permet de decrire un onglet particulier d'un formulaire à l'aide d'un ensemble de composants
 *
 */
public class OngletGLS
{
	/**
	 * Le nom  de l'onglet qui va permettre le repérage de l'onglet
	 */
	protected String nom;

	/**
	 * Le libellé de l'onglet (affiché à l'écran)
	 */
	protected String libelle;
	
	/** 
     * Les composants de l'onglet
     */
	protected ComposantsSaisieGLS composants;
	
	/**
	 * Constructeur
	 */
	public OngletGLS(String nom, String libelle)	
	{
		this(nom, libelle, new ComposantsSaisieGLS());
	}
	
	/**
	 * Constructeur
	 */
	public OngletGLS(String nom, String libelle, ComposantsSaisieGLS composants)	
	{
		this.nom = nom;
		this.libelle = libelle;
		this.composants = composants;
	}
	
    /** 
     * Get pour le paramètre nom
     * @return le paramètre nom
     */
    public String getNom()
    {
        return nom;
    }
    
    
    /** 
     * Set pour le paramètre nom
     * @param nom : le paramètre nom
     */
    public void setNom(String nom)
    {
        this.nom = nom;
    }
    
    
    /** 
     * Get pour le paramètre libelle
     * @return le paramètre libelle
     */
    public String getLibelle()
    {
        return libelle;
    }
    
    
    /** 
     * Set pour le paramètre libelle
     * @param libelle : le paramètre libelle
     */
    public void setLibelle(String libelle)
    {
        this.libelle = libelle;
    }
    
    
    /** 
     * Get pour le paramètre composants
     * @return le paramètre composants
     */
    public ComposantsSaisieGLS getComposants()
    {
        return composants;
    }
    
    
    /** 
     * Set pour le paramètre composants
     * @param composants : le paramètre composants
     */
    public void setComposants(ComposantsSaisieGLS composants)
    {
        this.composants = composants;
    }
    
    
    /**
     * Indique si l'onglet contient des composants
     * 
     * @return true / false suivant qu'il comporte des composants ou non
     */
    public boolean aDesComposants()
    {
        // False when the list is null or, depending on GLS.estVide, empty.
        return !GLS.estVide(composants);   
    }
    
    /**
     * Ajoute le composant passé en paramètre à l'onglet
     * 
     * @param composant : le composant à ajouter
     */
    public void ajouterComposant(ComposantSaisieGLS composant)
    {
        // Created lazily because setComposants may have been given null.
        if (composants == null)
        	composants = new ComposantsSaisieGLS();
        
        composants.ajouter(composant);    
    }
    
    
    /**
     * Retourne le composant précisé en paramètre
     * 
     * @return le composant concerné
     */
    public ComposantSaisieGLS getComposant(String nomComposant)
    throws Exception
    {
        // Throws when the tab has no components; when it has some, a missing name is handled by
        // composants.get.
        if (!aDesComposants())
            throw new Exception("IL N'Y A AUCUN COMPOSANT"); 
        
        return composants.get(nomComposant);
    }
    
    public ComposantsSaisieGLS getComposantsDynamiques()
    {
        ComposantsSaisieGLS composantsDynamiques = new ComposantsSaisieGLS();
        
        // Throws NullPointerException if composants is null, and the same applies to the three
        // filters below.
        for (ComposantSaisieGLS composant: composants)
            if (!(composant instanceof GLSComposant))
                composantsDynamiques.add(composant);
               
        return composantsDynamiques;
    }
    
    public ComposantsSaisieGLS getComposantsDynamiquesNonCarto()
    {
        ComposantsSaisieGLS composantsDynamiques = new ComposantsSaisieGLS();
        
        for (ComposantSaisieGLS composant: composants)
            if (     !(composant instanceof GLSComposant)
                  && !(composant instanceof GLSCoucheBox)
               )
                composantsDynamiques.add(composant);
               
        return composantsDynamiques;
    }    
    
    public ComposantsSaisieGLS getComposantsStatiques()
    {
        ComposantsSaisieGLS composantsStatiques = new ComposantsSaisieGLS();
        
        for (ComposantSaisieGLS composant: composants)
            if (composant instanceof GLSComposant)
                composantsStatiques.add(composant);
               
        return composantsStatiques;
    }
    

    public Vector<GLSCoucheBox> getComposantsCarto()
    {
        Vector<GLSCoucheBox> composantsCarto = new Vector<GLSCoucheBox>();
        
        for (ComposantSaisieGLS composant: composants)
            if (composant instanceof GLSCoucheBox)
                composantsCarto.add((GLSCoucheBox) composant);
               
        return composantsCarto;
    }    
        
    
    /**
     * Place en tête de liste les composants nommés, dans l'ordre donné
     */
    public void reorganiserComposants(String[] nomComposantsOrdre)
    {
    	if ( nomComposantsOrdre!=null )
    	{
	        String       nomComposant;
	        int          indiceObjetListe;
	        
	        // Walks the names from last to first, each one moved to index 0, so they end up in the
	        // given order. For example, ["a","b"] moves b first, then a, giving a, b, ... Names
	        // that are not found are skipped.
	        for (int i = nomComposantsOrdre.length - 1; i >= 0; i--)
	        {
	            nomComposant = nomComposantsOrdre[i];
	            indiceObjetListe =  GLS.getIndiceObjetListe(composants, nomComposant);
	            if (indiceObjetListe > -1)
	                composants.insertElementAt(composants.remove(indiceObjetListe), 0);
	        }
    	}
    }
    
    
    /**
     * Retourne un JPanel correspondant à l'onglet
     */
    public JPanel getPanneau()
    {
        // Builds a new panel on each call.
        return GLS.getUI().creerPanneauComposants(composants);
    }
    
}
