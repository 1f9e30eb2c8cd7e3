/*
 * Column whose string values are the array given to the constructor; only the whole-array getter
 * returns them.
 */
package symelin.donctr;

import symelin.Colonne;

public class ColonneSQL extends Colonne {

	String[] valeurs;
	public ColonneSQL(int numCol , String[] valeurs){
		super();
		this.valeurs = valeurs;
	}
	@Override
	public String[] getValeursToString() {
		return valeurs;
	}

	@Override
	public String getValeurToString(int numEnreg) {
		return null;
	}

}
