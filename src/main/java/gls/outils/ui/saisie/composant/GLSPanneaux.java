/*
 * A growable list of panels that also stores one integer position, which starts at -1 until
 * setIndice sets it.
 */
package gls.outils.ui.saisie.composant;

import java.util.Vector;

public class GLSPanneaux extends Vector<GLSPanneau>
{

	private int indice = -1;

	public GLSPanneaux()
	{
		super();
	}

	public void ajouter(GLSPanneau panneau)
	{
		add(panneau);
	}

	public void setIndice(int indice)
	{
		this.indice = indice;
	}

	public int getIndice()
	{
		return this.indice;
	}

}
