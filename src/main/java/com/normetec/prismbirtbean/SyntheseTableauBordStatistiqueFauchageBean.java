/*
 * Gives its own type to a SyntheseTableauBordStatistiqueSchemaRoutierBean row and adds no fields
 * or behaviour. Its single constructor always passes the cumulative distance through, so it never
 * uses the parent's shorter form that sets distanceCumulee to -1.
 */
package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.Vector;

public class SyntheseTableauBordStatistiqueFauchageBean extends
SyntheseTableauBordStatistiqueSchemaRoutierBean {


	public SyntheseTableauBordStatistiqueFauchageBean(String idTroncon, String nomTroncon, int pourcentage,
			int frequenceMin, String[] idPatrouilles, Date dateDernierPassage, Date dateMaj,
			Vector<double[]> xs, Vector<double[]> ys, String prDebut, String absPrDebut, String prFin,
			String absPrFin, String nomCircuit, String delegation, String centre, String niveauExploitation,
			int longueur, int distanceCumulee)
	{
		super(idTroncon, nomTroncon, pourcentage, frequenceMin, idPatrouilles, dateDernierPassage, dateMaj, xs,
				ys, prDebut, absPrDebut, prFin, absPrFin, nomCircuit, delegation, centre, niveauExploitation,
				longueur, distanceCumulee);
	}

}
