package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des erreurs d'aucune route, fils de Exception
 */

public class ErreurAucuneRoute extends Exception {}
