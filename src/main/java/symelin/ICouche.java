/*
 * Contract for a map layer: display flags and zoom thresholds, selection, its linked container and
 * data files, and edits of entities by number with attribute arrays and x and y coordinate arrays.
 */
package symelin;

public interface ICouche {
	public boolean isAffichableGestionCouche();
	public boolean isVisible();
	public boolean isSelection();
	public String getNom();
	public String getType();
	public float getSeuilAffichageMax();
	public float getSeuilAffichageMin();
	public LiensCD getLiens();
	public IFichierCont getCont();
	public IFichierDon getDon();
	
	public void setVisible(boolean vis);
	public void setSelection();
	public void seLiens(LiensCD l);
	public void ajouteEntite(int num,String[] tab_attributs,String id,float []x,float[]y);
	public void supprimeEntite(int num);
	public void modifieEntite(int num,String[] tab_attributs,float []x,float[]y);
	public void modifieContourEntite(int num,float []x,float[]y);
	public void setIndex();
	public void reinitialisationSelection();
		
}
