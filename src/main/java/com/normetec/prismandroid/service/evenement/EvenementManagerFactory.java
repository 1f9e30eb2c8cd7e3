package com.normetec.prismandroid.service.evenement;

import android.content.Context;

/**
 * Factory permettant d'instancier le gestionnaire d'évènements. 
 */
public class EvenementManagerFactory {

    /**
     * Created lazily without synchronisation, and the first caller's Context is kept for the life
     * of the process.
     */
    private static IEvenementManager instance;

    /**
     * @return instance singleton de la façade {@link EvenementManagerFacade}
     */
    public static IEvenementManager getInstance(Context context) {
        // Calls after the first ignore their context argument.
        if (instance == null) {
            instance = new EvenementManagerFacade(context);
        }
        return instance;
    }

}
