package gls.outils.ui;

/**
 * Cette interface représente l'environnement d'affichage d'une application.
 * En aucun cas cette classe ne doit intégrer la gestion de composants du genre
 * arbre, table, etc ...
 *
 * Il s'agit d'un énième ajout de constantes liées à l'affichage de l'application
 *
 */
public interface GlsUIEnvironnement
extends ConstantesUI { }
