package gls.localisation.exception;

/** 
 * Classe Exception spcifique pour la gestion des erreurs d'aucune route associe, fils de Exception
 */

public class ErreurAucuneRouteAssociee extends Exception {}
