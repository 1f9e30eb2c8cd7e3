/*
 * Default single-field description: field "nom", type 'C', size 50; the four arrays are parallel
 * by index.
 */
package gls.outils;

public interface ConstantesOutilsSymeLin {

	static final String[] NOMS_CHAMPS_DEFAUT = {"nom"};
	static final String[] LIBELLES_CHAMPS_DEFAUT = {"nom"};
	static final char[] TYPES_CHAMPS_DEFAUT = {'C'};
	static final int[] TAILLES_CHAMPS_DEFAUT = {50};	
}
