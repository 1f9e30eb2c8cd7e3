/*
 * Keeps a form's tabs in order and gathers components across them. Each gathering method asks
 * every tab for its own filtered list (components that are not GLSComposant, those that are
 * neither GLSComposant nor GLSCoucheBox, GLSComposant only, or GLSCoucheBox only) and appends them
 * in tab order. Name lookup searches every tab and throws only when none yields the component.
 */
package gls.outils.ui.saisie.onglet;

import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantsSaisieGLS;
import gls.outils.ui.saisie.composant.GLSCoucheBox;

import java.util.Iterator;
import java.util.Vector;

/**
* Liste des onglets d'un formulaire
*/
public class OngletsGLS extends Vector<OngletGLS>
{
  
    public OngletsGLS()
    {    
    }        
    
    /**
     * The result follows tab order, then each tab's own component order.
     */
    public ComposantsSaisieGLS getComposantsDynamiques()
    {
        ComposantsSaisieGLS composantsDynamiques = new ComposantsSaisieGLS();
        
        for (OngletGLS onglet : this)
            composantsDynamiques.ajouter(onglet.getComposantsDynamiques());
        
        return  composantsDynamiques;
    }
    
    public ComposantsSaisieGLS getComposantsDynamiquesNonCarto()
    {
        ComposantsSaisieGLS composantsDynamiquesNoncarto = new ComposantsSaisieGLS();
        
        for (OngletGLS onglet : this)
            composantsDynamiquesNoncarto.ajouter(onglet.getComposantsDynamiquesNonCarto());
        
        return  composantsDynamiquesNoncarto;
    }    
    
    public ComposantsSaisieGLS getComposantsStatiques()
    {
        ComposantsSaisieGLS composantsStatiques = new ComposantsSaisieGLS();
        
        for (OngletGLS onglet : this)
            composantsStatiques.ajouter(onglet.getComposantsStatiques());
        
        return  composantsStatiques;
    }

    /**
     * Same gathering as the other methods, but into a plain Vector of GLSCoucheBox filled one
     * element at a time.
     */
    public Vector<GLSCoucheBox> getComposantsCarto()
    {
        Vector<GLSCoucheBox> composantsCarto = new Vector<GLSCoucheBox>();
        
        for ( Iterator<OngletGLS> iteratorOnglets = this.iterator(); iteratorOnglets.hasNext(); )
            for ( GLSCoucheBox composantCarto: iteratorOnglets.next().getComposantsCarto() )
                composantsCarto.add(composantCarto);
               
        return composantsCarto;
    }
    
/**
 * Retourne le composant précisé en paramètre
 * 
 * @return le composant concerné
 */
public ComposantSaisieGLS getComposant(String nomComposant)
throws Exception
{
    // With zero tabs the loop is skipped and the not-found exception is thrown.
    boolean fini = (size() == 0);
    int     i    = 0;
    
    ComposantSaisieGLS composantResultat = null;
        
    while (!fini)
    {
        // Tabs without components are skipped, and a lookup that throws is ignored so the search
        // moves on to the next tab.
        if (get(i).aDesComposants())
            try
            {
                // The loop does not stop on a match, so a later tab's result replaces an earlier
                // one.
                composantResultat = get(i).getComposant(nomComposant);
            }
            catch (Exception e)
            {            
            }
        
        i++;
        fini = (i == this.size());
    }    
    
    // Null here means no tab returned a component, for example when there are no tabs or every
    // lookup threw.
    if (composantResultat == null)
        throw new Exception("LE COMPOSANT " + nomComposant + " N'EXISTE DANS AUCUN ONGLET");
        
    return composantResultat;    
}
}
