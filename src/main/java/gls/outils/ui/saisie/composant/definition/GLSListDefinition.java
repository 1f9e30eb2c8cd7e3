package gls.outils.ui.saisie.composant.definition;

import java.util.Vector;

import javax.swing.ListCellRenderer;

/**
 * Holds the items and an optional cell renderer for a list component; either one may be null, as
 * the no-argument constructor leaves both unset.
 */
public class GLSListDefinition
{
    private Vector        vector;
    private ListCellRenderer listCellRenderer;
    
    
    /**
     * Constructeur
     */
    public GLSListDefinition()
    {
        // Both fields stay null, so readers must handle a missing vector and a missing renderer.
        this(null, null);
    }   
    
    /** 
     * Constructeur 
     */
    public GLSListDefinition(Vector vector)    
    {
        this(vector, null);
    }

    
    /** 
     * Constructeur 
     */
    public GLSListDefinition(ListCellRenderer listCellRenderer)
    {
        this(null, listCellRenderer);
    }    
    
    /** 
     * Constructeur 
     */
    public GLSListDefinition(Vector vector, ListCellRenderer listCellRenderer)    
    {
        super();
        // The vector is stored by reference, so later changes made by the caller show up here too.
        this.vector = vector;
        this.listCellRenderer = listCellRenderer;
    }

    
    /** 
     * Get pour le paramètre vector
     * @return le paramètre vector
     */
    public Vector getVector()
    {
        return vector;
    }
    
    /** 
     * Set pour le paramètre vector
     * @param vector : le paramètre vector
     */
    public void setVector(Vector vector)
    {
        this.vector = vector;
    }

    
    /** 
     * Get pour le paramètre listCellRenderer
     * @return le paramètre listCellRenderer
     */
    public ListCellRenderer getListCellRenderer()
    {
        return listCellRenderer;
    }

    
    /** 
     * Set pour le paramètre listCellRenderer
     * @param listCellRenderer : le paramètre listCellRenderer
     */
    public void setListCellRenderer(ListCellRenderer listCellRenderer)
    {
        this.listCellRenderer = listCellRenderer;
    }
    
}
