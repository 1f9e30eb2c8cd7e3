/*
 * Field value holding a double and a checked flag. EvenementTri gives it no text form, so sorting
 * on a decimal field leaves every pair tied.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

public class ValeurChampDecimal extends ValeurChamp {

	private static final long serialVersionUID = -3702831056969409872L;
	private double valeur;
	private boolean checked;
	public ValeurChampDecimal(String nomChamp) {
		super(nomChamp);
	}
	public double getValeur() {
		return valeur;
	}
	public void setValeur(double valeur) {
		this.valeur = valeur;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	


}
