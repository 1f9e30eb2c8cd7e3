package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des erreurs de route modification, fils de Exception
 */

public class ErreurRouteModification extends Exception {}
