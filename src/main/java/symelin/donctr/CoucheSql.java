/*
 * Layer of type "SQL" that passes entity edits to the data file and the contour file held in its
 * LiensCD, changing the attribute record first and the geometry second. The links must be set with
 * seLiens before any getter or edit is called, because those methods read liensCD directly.
 * Visibility is a plain flag, and the selection and indexing calls do nothing.
 */
package symelin.donctr;

import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;
import symelin.LiensCD;

public class CoucheSql implements ICouche {
	/**
	 * Null until seLiens is called; until then getCont, getDon and the edit methods throw a
	 * NullPointerException.
	 */
	LiensCD liensCD = null;
	protected boolean visible;
	protected String nomCouche;
	protected float seuilAffichageMax;
	protected float seuilAffichageMin;
	/**
	 * Shared by all SQL layers. Added entities use the numEnt passed by the caller as their contour
	 * number.
	 */
	static int num;
	public CoucheSql(String nomCouche){
		super();
		this.nomCouche =nomCouche;
	}

	@Override
	public String getNom() {
		return nomCouche;
	}

	@Override
	public IFichierCont getCont() {
		return liensCD.getCont();
	}

	@Override
	public IFichierDon getDon() {
		return liensCD.getDon();
	}

	@Override
	public boolean isAffichableGestionCouche() {
		return false;
	}

	@Override
	public LiensCD getLiens() {
		return liensCD;
	}

	@Override
	public void seLiens(LiensCD liens) {
		this.liensCD = liens;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void modifieEntite(int numEnt, String[] tabVal, float[] x, float[] y) {
		getDon().modifieEnreg(numEnt, tabVal);
		getCont().modifieEntite(numEnt, x, y);
		
	}

	@Override
	public void modifieContourEntite(int numEnt, float[] x, float[] y) {
		getCont().modifieEntite(numEnt, x, y);
		
	}

	@Override
	public boolean isSelection() {
		return false;
	}

	@Override
	public void setSelection() {
		
	}

	@Override
	public void reinitialisationSelection() {
		
	}

	@Override
	public String getType() {
		return "SQL";
	}

	@Override
	public void setIndex() {
		
	}

	@Override
	public void ajouteEntite(int numEnt, String[] tabVal, String nomCouche, float[] x, float[] y) {
		// The record is added before the contour, and the contour is stored under the caller's
		// numEnt and layer name.
		liensCD.getDon().ajouteEnreg(tabVal);
		liensCD.getCont().ajouteEntite(nomCouche, numEnt, x, y);
		
	}

	@Override
	public void supprimeEntite(int numEnt) {
		liensCD.getDon().supprimeEnreg(numEnt);
		liensCD.getCont().supprimeEntite(numEnt);
	}

	@Override
	public void setVisible(boolean etat) {
		visible = etat;
	}

	@Override
	public float getSeuilAffichageMax() {
		return seuilAffichageMax;
	}

	@Override
	public float getSeuilAffichageMin() {
		return seuilAffichageMin;
	}

}
