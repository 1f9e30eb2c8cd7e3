package com.normetec.prismandroid.vue;

import android.widget.Button;

/**
 * Interface : permet de gérer les actions détectées.
 */
public interface IActionPermanente {

    // Actions disponibles
    public enum ACTION_ETAT {
        /**
         * Each detected mowing state has a numeric code (303, 304, 305), exposed through
         * getValue().
         */
        FAUCHAGE_PLANTES_INVASIVES(303), FAUCHAGE_AMBROISIES(304), FAUCHAGE_OBSTACLE(305);

        private final int value;

        private ACTION_ETAT(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Différents types d'actions
    public enum ACTION_TYPE {
        SPEED, ZONE_FAUCHAGE, POINT_PASSAGE;
    }

    /**
     * Notifie une action.
     *
     * @param type type de l'action
     * @param action code de l'action
     * @param mess message associé
     * @param data données associées
     */
    void notifyAction(ACTION_TYPE type, int action, String mess, Object data);

    void init();

    void setActionPermanente(Button actionPermanente);

}
