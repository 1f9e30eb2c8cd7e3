/*
 * Holds action search criteria in public fields, with numeric fields defaulting to -1 and the
 * others to null; byMcig returns a filter with only mcig set.
 */
package com.normetec.prismcentral.beans;

import java.util.List;

public class ActionFiltre
{

	public long id = -1;
	public String mcig = null;
	public long debut = -1;
	public long fin = -1;
	public List<String> type = null;
	public List<String> sousType = null;
	public List<String> nature = null;
	public List<String> domaine = null;
	public String codeEvenement = null;
	public String delegation = null;
	public String centre = null;

	/**
	 * Every other field keeps its default of -1 or null.
	 */
	public static ActionFiltre byMcig(final String mcig)
	{
		final ActionFiltre filtre = new ActionFiltre();
		filtre.mcig = mcig;
		return filtre;
	}
}
