/*
 * Plain mutable holder for an enrollment code, the id_utilisateur it belongs to and a
 * validityTime; values pass through unchanged, with no check on the code or on whether
 * validityTime has passed.
 */
package com.normetec.prismcentral.beans;

public class TabletEnrollmentCode {

    private String code;
    private long id_utilisateur;
    private long validityTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(long validityTime) {
        this.validityTime = validityTime;
    }

    public long getId_utilisateur() {
        return id_utilisateur;
    }

    public void setId_utilisateur(long id_utilisateur) {
        this.id_utilisateur = id_utilisateur;
    }

}
