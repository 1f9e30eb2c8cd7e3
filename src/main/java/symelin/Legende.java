package symelin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Legende d'une couche
 * @variables cou couche associe
 *            x coodronnee x du step de la legende
 *            y coordonnee y du step de la legende
 *            topdetail booleenne indiquant si l'affichage detaillÃ© est actif
 *
 */

public class Legende {
    /** couche associe */
    private Couche cou;

    /** coordonnee x du step de la legende */
    private int x;

    /** coordonnee y du step de la legende */
    private int y;

    /** booleenne indiquant si l'affichage detaillÃ© est actif */
    boolean topdetail;


    /** hauteur d'une legende non detaillÃ©e */
    private final static int hautlegende_d=25;


    /** hauteur de la legende affichÃ©e */
    private int haut=0;

    /**
     * Constructeur
     * @param cou couche associe
     * @param x coordonnee x de la legende
     * @param y coordonnee y de la legende
     * @param topdetail indiquant si l'affichage detaillÃ© est actif
     */
    public Legende(Couche cou, int x, int y,boolean topdetail) {
        // setHaut reads cou, so cou must be assigned before it is called.
        this.cou=cou;this.y=y;this.x=x;
        this.topdetail=topdetail;
        setHaut();
    }

    /**
     *  Affecte la coordonnee x
     * @param x la coordonnee x
     */
    public final void setX(int x) {
        this.x=x;
    }

    /**
     *  Affecte la coordonnee y
     *  @param y la coordonnee y
     */
    public final void setY(int y) {
        this.y=y;
    }

    /**
     *  Active ou desactive l'affichage detaillÃ©
     */
    public final void setDetail() {
        topdetail=!topdetail;
        setHaut();
    }

    


    /**
     * Modifie la hauteur de la legende en fonction de son niveau de detail
     */
    public final void setHaut() {
        // One detail row is drawn per fill colour of the layer, which sets the height.
        int detail=cou.getCouleursFond().length;
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        float ampli_x= AtlasEnv.getProportionEcranX(d.width);
        float ampli_y= AtlasEnv.getProportionEcranY(d.height);
        if (topdetail==true) {
            // With ampli_y = 1 and 3 colours: 25 + 3*7 + 2 = 48 pixels, since each term is cast to
            // int on its own.
            haut=(int)(ampli_y*hautlegende_d) + detail*(int)(ampli_y*7.5f) + (int)(ampli_y*2.5f);
        }
        else
            haut=(int)(ampli_y*hautlegende_d) + (int)(ampli_y*2.5f);
    }

    /**
     *  Retourne la hauteur affichÃ©e de la legende
     * @return la hauteur
     */
    public final int getHaut() {
        // Recomputed on every call so the height follows changes to the layer's colours or screen
        // size.
        setHaut();
        return haut;
    }

    /**
     * Retourne la coordonnee y de la legende
     * @return la coordonnee y
     */
    public final int getY() {
        return y;
    }

    /**
     * Retourne si le point IXY est dans la legende
     * @param ix la coordonnee x
     * @param iy la coordonnee y
     * @return booleenne
     */
    public final boolean isClickSurCouche(int ix,int iy) {
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        float ampli_x= AtlasEnv.getProportionEcranX(d.width);
        float ampli_y= AtlasEnv.getProportionEcranY(d.height);
        // 105*ampli_x is the same legend width used when drawing.
        if (new Rectangle(x,y,(int)(105*ampli_x),haut).contains(ix,iy))
            return true;
        return false;
    }
    
    /**
     * Retourne si le point IXY est sur la case indiquant si la couche est visible
     * @param ix la coordonnee x
     * @param iy la coordonnee y
     * @return booleenne
     */
    public final boolean isClickLegendeSurVisible(int ix,int iy) {
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        float ampli_x= AtlasEnv.getProportionEcranX(d.width);
        float ampli_y= AtlasEnv.getProportionEcranY(d.height);
        // The x coordinate includes this.x, matching the box drawn in dessineLegende.
        if (new Rectangle(this.x+(int)(ampli_x*2.5f),getY()+(int)(ampli_y*4.5f)
                          ,(int)(ampli_x*6),(int)(ampli_y*6)).contains(ix,iy))
            return true;
        return false;
    }


    

    /**
     * dessine la légende sur l'image
     * @param g3 contexte graphique de dessin
     * @param RollOverOuFond couleur de remplissage de la legende et des cases
     * @param couleurPourLeTrait permet d'avoir une couleur de trait adaptée au fond
     */


    public final void dessineLegende(Graphics2D g3,Color RollOverOuFond,Color couleurPourLeTrait) {
        String nom=cou.getNom();
        Color[] coul=cou.getCouleursFond();
        String[] l=cou.getLibelles();

        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        float ampli_x= AtlasEnv.getProportionEcranX(d.width);
        float ampli_y= AtlasEnv.getProportionEcranY(d.height);

        
        int width=d.width;
        // Detail rows start below the header block of height hautlegende_d.
        int y=this.y + (int)(ampli_y*hautlegende_d) + 0 ;

        g3.setColor(RollOverOuFond);
	if (cou.isSelection())
	    g3.fill3DRect(this.x,this.y,(int)(105*ampli_x),haut,true);
	else
	    g3.fillRect(this.x,this.y,(int)(105*ampli_x),haut);

        // Visibility check box; an X is drawn inside it when the layer is visible.
        g3.fill3DRect( this.x +(int)(ampli_x*2.5f), this.y + (int)(ampli_y*4.5f),(int)(ampli_x*6),(int)(ampli_y*6),true);
        
        if (cou.isVisible()) {
            g3.setColor(couleurPourLeTrait);
            g3.drawLine( this.x+(int)(ampli_x*2.5f)+1,  this.y+(int)(ampli_y*4.5f)+1, this.x+(int)(ampli_x*2.5f)+(int)(ampli_x*6)-1,  this.y+(int)(ampli_y*4.5f)+(int)(ampli_y*6)-1);
            g3.drawLine( this.x+(int)(ampli_x*2.5f)+1,  this.y+(int)(ampli_y*4.5f)+(int)(ampli_y*6)-1, this.x+(int)(ampli_x*2.5f)+(int)(ampli_x*6)-1,  this.y+(int)(ampli_y*4.5f)+1);
        }
        
        g3.setFont(new Font("Courier", Font.BOLD,AtlasEnv.getProportionPoliceX(width,1)));
        g3.setColor(couleurPourLeTrait);
        // Names longer than 23 characters are split onto two lines, which pushes the contour name
        // down a line.
        if( nom.length()>23){
            String nom2=nom.substring(0,23);
            g3.drawString(nom2,this.x+(int)(ampli_x*11),this.y+(int)(ampli_y*10));
            g3.drawString(nom.substring(23,nom.length()),this.x+(int)(ampli_x*11),this.y+(int)(ampli_y*16));
            g3.drawString("      ("+cou.getCont().getNom()+")",this.x+(int)(ampli_x*11),this.y+(int)(ampli_y*21));
        }
        else {
            g3.drawString(nom,this.x+(int)(ampli_x*11),this.y+(int)(ampli_y*10));
            g3.drawString("      ("+cou.getCont().getNom()+")",this.x+(int)(ampli_x*11),this.y+(int)(ampli_y*16));
        }
        if (topdetail==true) {
            g3.setFont(new Font("Courier", Font.BOLD,AtlasEnv.getProportionPoliceX(width,2)));
            int j=0;
            while (j<coul.length) {

                switch(cou.getCont().getType()) {
                    case IFichierCont.LIGNE: g3.setColor(Color.white); g3.fillRect(this.x+(int)(ampli_x*7.5f),0+y,(int)(ampli_x*7.5f),(int)(ampli_y*5));
                                                 g3.setColor(couleurPourLeTrait);  g3.drawRect(this.x+(int)(ampli_x*7.5f),0+y,(int)(ampli_x*7.5f),(int)(ampli_y*5));
                                                  g3.setColor(coul[j]);  g3.fillRect(this.x+(int)(ampli_x*7.5f)+1,(int)(ampli_y*2.0f)+y,(int)(ampli_x*7.5f)-1,(int)(ampli_y*1.5f));
                                                 break;


                    case IFichierCont.POINT: g3.setColor(coul[j]); g3.fillOval(this.x+(int)(ampli_x*7.5f),y,(int)(ampli_x*5),(int)(ampli_y*5));
                                                 g3.setColor(couleurPourLeTrait); g3.drawOval(this.x+(int)(ampli_x*7.5f),y,(int)(ampli_x*5),(int)(ampli_y*5)); break;


                    case IFichierCont.SURFACE: g3.setColor(coul[j]); g3.fill3DRect(this.x+(int)(ampli_x*7.5f),y,(int)(ampli_x*7.5f),(int)(ampli_y*5),true);break;

               };


                g3.setColor(couleurPourLeTrait);
                // Expects at least as many labels as colours, otherwise this throws
                // ArrayIndexOutOfBoundsException.
                g3.drawString(l[j],this.x+(int)(ampli_x*17.5f),y+(int)(ampli_y*5));

                // Row pitch of 7.5 units, matching the per-colour term in setHaut.
                y+=(int)(ampli_y*7.5f);
                j+=1;
            }
        }
    }
}
