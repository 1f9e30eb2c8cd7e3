package symelin;

import symelin.texture.TextureImage;

import commun.UnPoint;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Superclasse des entités géographiques. Cette classe regroupe les
 * informations communes sur les methodes d'affichage.
 */
public abstract class IEntGeo implements Serializable {
	/**
	 * One logger shared by all entities of this type.
	 */
	protected static Logger logger = Logger.getLogger("symelin.EntGeo");
	public String etiquette=null;
	protected String id;
	protected int num;
	protected TextureImage texture;
	protected double echelle=0;
	protected UnPoint etiquettePositionReelle=null,etiquettePositionEcran=null,iconePositionReelle=null;
	/**
	 * iconeAffichee, etiquetteAffichee and dejaTraiter are per-draw flags, cleared by
	 * reinitialisation.
	 */
	protected boolean iconeAffichee=false,etiquetteAffichee=false,dejaTraiter=false,estSelectionne=false,estCoucheSelectionnee=false;
	public boolean enPointille=false;
	protected boolean visible=true;
	protected final void construit(String id,int num){
		 this.id=id;
		 this.num=num;
	}
	public final String getId(){return id;}
	
	public final void setId(String id){this.id=id;}
	
	public final int getNum(){return num;}
	
	public final void setNum(int num){this.num=num;}
	
	public void setEntVisible(boolean visible){
		this.visible=visible;
	}
	/**
	 * ind is ignored; the result is the same as isEntVisible().
	 */
	public boolean isEntVisible(int ind){
		return visible;
	}
	/**
	 * Accesseur de la propriété visible.
	 * 
	 * @return		vrai si l'entité est visible
	 */
	public boolean isEntVisible(){
		return visible;
	}	
	/**
	 * Remise à zéro des propriétés liées à l'affichage.
	 */
	public void reinitialisation(){
		etiquetteAffichee=false;
		iconeAffichee=false;
		dejaTraiter=false;
	}
	/**
	 * informe si l'entité est sélectionnée
	 * 
	 * @return		vrai si sélectionnée
	 */
	public boolean isEntSelectionne(){
		return estSelectionne;
	}
	/**
	 * sélectionne ou désélectionne l'entité
	 * 
	 * @param SpS		vrai si sélectionnée
	 */
	public void setEntSelectionne(boolean SpS){
		estSelectionne = SpS;
	}
	/**
	 * informe si la couche est sélectionné
	 * 
	 * @return		vrai si sélectionnée
	 */
	public boolean isCoucheSelectionnee(){
		return estCoucheSelectionnee;
	}
	/**
	 * sélectionne ou désélectionne la couche
	 * 
	 * @param SpS		vrai si sélectionnée
	 */
	public void setCoucheSelectionnee(boolean SpS){
		estCoucheSelectionnee = SpS;
	}
	/**
	 * Comparaison de deux entités.
	 * 
	 * @param entGeo	une autre entité
	 * @return			vrai si elles sont égales
	 */
	public boolean memeEntite(IEntGeo entGeo){
		// Entities are equal when both id and num match; throws NullPointerException if either id
		// is null.
		return (entGeo.id.equals(id)&&entGeo.num==num);
	}		
	public abstract double getMaxX();
	public abstract double getMaxY();
	public abstract double getMinX();
	public abstract double getMinY();
	public abstract boolean aAfficher(Vector v);
	public abstract float[] getX();
	public abstract float[] getY();
	
}
