package outils;

import java.awt.event.WindowAdapter;

/**
 * Ecouteur de fenetre des outils MID/MIF : la fermeture est deja traitee par l'ecouteur qui
 * quitte le programme, celui-ci n'ajoute rien.
 */
public class ImportMifMidWindowListener extends WindowAdapter {
}
