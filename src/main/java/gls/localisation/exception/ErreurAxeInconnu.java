package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des erreurs d'axe inconnu, fils de Exception
 */

public class ErreurAxeInconnu extends Exception {}
