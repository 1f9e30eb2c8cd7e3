package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;

import java.io.Serializable;

/**
 * Contract for in-memory event filters. Implementations are Serializable, so the state they hold
 * has to be serializable too.
 */
public interface FiltreJava extends Serializable {

    /**
     * Vérifie si la donnée suit le filtre ou non
     *
     * @param ev l'événement à vérifier
     * @return vrai ou faux si le filtre suit l'événement
     */
    boolean accept(Evenement ev);

    /***
     * Valeur du filtre
     * @param valeur
     */
    void setValeur(Object valeur);

    /**
     * Valeur du filtre
     *
     * @return valeur
     */
    Object getValeur();

    /**
     * Nom du champ
     *
     * @return champ
     */
    String getChampNom();

    /**
     * Nom de la nature
     *
     * @return nature
     */
    String getNatureNom();
}
