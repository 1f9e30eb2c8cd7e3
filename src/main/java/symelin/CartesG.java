/*
 * Paints a map onto the screen from two kinds of layers held by the parent class: raster layers
 * first, then vector layers over them, all drawn into an off-screen image that is copied to the
 * screen in one step. A layer is drawn only if it is visible and the current echellez lies inside
 * its inclusive display range. sensCroissant decides whether layers are walked from the first
 * index up or from the last down, which decides which layer ends up on top. Mouse press, drag and
 * release go straight to the parent's cartes handlers, and the other mouse events do nothing.
 */
package symelin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.BasicConfigurator;

public class CartesG
extends Cartes
implements MouseMotionListener, MouseListener
{
    
    static boolean delay         = true;
    
    /**
     *  Constructeur
     */
    public CartesG()
    {
        super();
        // Sets up log4j with a console appender and default layout; this runs again for each new
        // instance.
        BasicConfigurator.configure();
        construitCartes(0);
        // The component listens to its own mouse events, so the drag, press and release handlers
        // below receive them.
        addMouseMotionListener(this);
        addMouseListener(this);

    }
    
    public final void dessineCarte(Graphics g, boolean sensCroissant)
    {
        
        // calculEchelleMatrice runs before any layer reads echelle, echellez or origine.
        calculEchelleMatrice();
        
        // dessin dans une image tampon avant affichage
        Image im = createImage(getSize().width, getSize().height);
        Graphics imG = im.getGraphics();
        
        // Raster goes first so that the vector layers drawn next paint over it.
        dessineRaster(imG,sensCroissant);
        
        dessineVectorielle(imG,sensCroissant);
        
        // The finished frame is copied at 0,0 in a single call, so the screen never shows a
        // half-drawn map.
        g.drawImage(im,0,0,this);
        
    }
    
    
    private void dessineVectorielle(Graphics g, boolean sensCroissant)
    {
        // Later draws cover earlier ones, so when this is true the layer with the highest index
        // ends up on top.
        if(sensCroissant)
        {
            // Both display bounds are inclusive: with a minimum of 1000 and a maximum of 50000, an
            // echellez of 50000 draws the layer and 50001 skips it.
            for(int i=0;i<getNbcouches();i++)
            {
                // dessin des couches vectorielles
                if( getCouche(i).isVisible() &&
                getCouche(i).getSeuilAffichageMin()<=(float)this.echellez &&
                getCouche(i).getSeuilAffichageMax()>=(float)this.echellez
                )
                {
                    ((CoucheD)(getCouche(i)))
                    .dessine(g,
                    this.echelle,
                    new Point2D.Float((float)origine.x,(float)origine.y),
                    getAireDessin()
                    );
                }
            }
        }
        else
        {
            // Reverse walk, so layer 0 is drawn last and ends up on top.
            for(int i=getNbcouches()-1;i>=0;i--)
            {
                // dessin des couches vectorielles
                if( getCouche(i).isVisible() &&
                getCouche(i).getSeuilAffichageMin()<=(float)this.echellez &&
                getCouche(i).getSeuilAffichageMax()>=(float)this.echellez
                )
                {
                    ((CoucheD)(getCouche(i)))
                    .dessine(g,
                    this.echelle,
                    new Point2D.Float((float)origine.x,(float)origine.y),
                    getAireDessin()
                    );
                }
            }
        }
        
    }
    
    private void dessineRaster(Graphics g,boolean sensCroissant)
    {
        if(sensCroissant)
        {
            // Raster layers receive the component's width and height instead of the origin point
            // that vector layers get.
            for(int i=0;i<getNbcouchesRaster();i++)
            {
                // dessin des couches raster
                if( getCoucheRaster(i).isVisible() &&
                getCoucheRaster(i).getSeuilAffichageMin()<=(float)echellez &&
                getCoucheRaster(i).getSeuilAffichageMax()>=(float)echellez
                )
                {
                    ((CoucheRaster)(getCoucheRaster(i)))
                    .dessine(g,echelle,getSize().width,getSize().height,getAireDessin());
                }
            }
        }
        else
        {
            for( int i=getNbcouchesRaster()-1;i>=0;i--)
            {
                // dessin des couches raster
                if( getCoucheRaster(i).isVisible() &&
                getCoucheRaster(i).getSeuilAffichageMin()<=(float)echellez &&
                getCoucheRaster(i).getSeuilAffichageMax()>=(float)echellez
                )
                {
                    ((CoucheRaster)(getCoucheRaster(i)))
                    .dessine(g,echelle,getSize().width,getSize().height,getAireDessin());
                }
            }
        }
    }
    
    
    public final void dessineCarte(Graphics g)
    {
        // The drawing order comes from the parent's sensDessinCroissant field.
        dessineCarte(g,sensDessinCroissant);
    }

    public void dessineCarte(int largeur, int hauteur)
    {
    }
    
    /**
     * Permet de dessiner une seule couche
     * @param nb numero de la couche a dessiner
     */
    public void dessineCouche(int nb)
    {
        // Draws straight onto the component's graphics without the off-screen image, over whatever
        // is already on screen.
        Graphics g = getGraphics();
        calculEchelleMatrice();
        // An index at or above the vector layer count does nothing.
        if (nb<getNbcouches())
        {
            // dessin des couches vectorielles
            if( getCouche(nb).isVisible() &&
            getCouche(nb).getSeuilAffichageMin()<=(float)this.echellez &&
            getCouche(nb).getSeuilAffichageMax()>=(float)this.echellez
            )
                ((CoucheD)(getCouche(nb)))
                .dessine(
                g,
                this.echelle,
                new Point2D.Float((float)origine.x,(float)origine.y),
                getAireDessin()
                );
        }
    }
    
    
     /**
     * Permet de dessiner un agregat seulement
     * @param couche numero de la couche
     * @param agreg numero de l'entite dans la couche
     * @param couleur couleur du remplissage de l'entite
     * @param outlineColor couleur du contour de l'entite
     * @param modeDessin mode de dessin de l'entite
     */
    public void dessineCoucheEnt(int couche,int agreg,Color couleur,Color outlineColor,int modeDessin)
    {
        Graphics g = getGraphics();
        calculEchelleMatrice();
        if (couche<getNbcouches())
        {
            // dessin des couches vectorielles
            if( getCouche(couche).isVisible() &&
            getCouche(couche).getSeuilAffichageMin()<=(float)this.echellez &&
            getCouche(couche).getSeuilAffichageMax()>=(float)this.echellez
            )
            {
                // The entity is drawn through the layer's content object, not through the layer
                // itself.
                FichierCont FichCont=(FichierCont)getCouche(couche).getCont();
                // Valid entity numbers run from 0 to getNbent()-1: with 5 entities, 5 and -1 are
                // both ignored.
                if(agreg<FichCont.getNbent() && agreg>-1) {
                    FichCont.dessineEnt(
                    g,
                    agreg,
                    this.echelle,
                    new Point2D.Float((float)origine.x,(float)origine.y),
                    getAireDessin(),
                    couleur,
                    outlineColor,
                    modeDessin,
                    null,
                    0,0);
                }
            }
        }
    }
    
    public final void mouseDragged(MouseEvent evt)
    {
        cartesDragged(evt);
    }
    
    /**
     * Clicks do nothing, because the map reacts only to press, drag and release.
     */
    public final void mouseClicked(MouseEvent evt) {}
    
    public final void mousePressed(MouseEvent evt)
    {
        cartesPressed(evt);
    }
    
    
    /**
     *  Permet de recuperer les coordonnées de la souris sur l'ecran au relachement
     */
    public final void mouseReleased(MouseEvent evt) {

        cartesReleased(evt);
    }
    
    public final void mouseMoved(MouseEvent evt){}
    
    public final void mouseEntered(MouseEvent evt)
    {
    }
    
    
    public final void mouseExited(MouseEvent evt)
    {
    }
    
    
    public void sauvegarderCarte(String nomfic) {}

    /**
     * Movement hooks left empty, so the moves handled by the parent get no extra reaction here.
     */
    protected void initialisationDeplacement() {}

    protected void reactionDeplacement(int x, int y) {}

    protected void translater(Graphics g, int x, int y) {}
    
    
} // CartesG
