/*
 * Callback receiving the object whose text was refused and its character limit.
 */
package gls.outils.ui.limiteur;

public interface MyDocListener
{
	public void texteTropLong(Object objectLimite,int nbMax);
}
