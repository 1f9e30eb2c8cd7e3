/*
 * Holds the two end labels of a road direction and a flag that chooses their orientation. When the
 * flag is false, the getters swap start and end. Because the flag starts false, getSensDebut()
 * returns the end label until setSens(true) is called. The constructor takes the labels only from
 * an array of exactly two elements; otherwise both are null and estRenseigne reports false.
 */
package gls.localisation;

import gls.outils.ConstantesGLS;

public class InfoSensRoute
{
	private boolean sens;
	private String sensDebut;
	private String sensFin;
	
	public InfoSensRoute(String[] sens)
	{
		if (sens != null && sens.length == 2)
		{
			this.sensDebut = sens[0];
			this.sensFin = sens[1];
		}
		else
		{
			this.sensDebut = this.sensFin = null;
		}
	}
	
	public boolean estRenseigne()
	{
		return !ConstantesGLS.estNulle(this.sensDebut) && !ConstantesGLS.estNulle(this.sensFin);
	}
	
	public String getSensDebut(boolean sens)
	{
		if (sens)
			return this.sensDebut;
		else
			return this.sensFin;
	}
	public String getSensDebut()
	{
		return this.getSensDebut(this.sens);
	}
	public void setSensDebut(String sensDebut) {this.sensDebut = sensDebut;}
	
	public String getSensFin()
	{
		return this.getSensFin(this.sens);
	}
	public String getSensFin(boolean sens)
	{
		if (sens)
			return this.sensFin;
		else
			return this.sensDebut;
	}
	public void setSensFin(String sensFin) {this.sensFin = sensFin;}
	
	public boolean isSensOk()
	{
		return this.sens;
	}
	public void setSens(boolean sens)
	{
		this.sens = sens;
	}
}
