/*
 * Pairs an mcigId with a Localisation, set only in the constructor; the class exposes neither
 * getters nor setters.
 */
package com.normetec.prismcentral.beans;

public class TronconLocalisation {

    private String mcigId;
    private Localisation localisation;

    public TronconLocalisation(String mcigId, Localisation localisation) {
        this.mcigId = mcigId;
        this.localisation = localisation;
    }

}
