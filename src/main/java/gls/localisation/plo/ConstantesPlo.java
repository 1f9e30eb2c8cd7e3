/*
 * Constants for the plo layer code: the layer name, the type written to new entries, and the
 * ordered field names.
 */
package gls.localisation.plo;

/**
 * Constante propre a la plo ( precodage localisation )
 *
 *
 */


public interface ConstantesPlo {
    public static final String NOM_COUCHE_PLO = "plo";
    public static final String TYPE_PBF = "PBF";

    /**
     * GestionPlo fills indexes 0, 1, 2 and 12 of a row by position.
     */
    public static final String CHAMPS_PLO[] = { "route",
					  "prd", "abd",
					  "prf", "abf",
					  "cumuld","cumulf","longueur",
					  "num_borne","n_borne",
					  "fid_2",
					  "etat",
					  "type",
					  "ajout",
					  "deplac",
					  "declass",
					  "cote_rt"
					  
    };


}
