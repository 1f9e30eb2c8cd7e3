/*
 * Long-click handler on the main activity: it deletes the stored GPS captures, refreshes the
 * activity's capture label, and in demo GPS mode may open the mock position chooser.
 */
package com.normetec.prismandroid.vue;

import android.view.View;

import com.normetec.prismandroid.mockgps.PrismMockProvider;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;

/**
 * Long-click handler that clears the stored GPS position captures and refreshes the label showing
 * them.
 */
class SuppressionCapturesGPSListener implements View.OnLongClickListener {
    /**
     * Activity whose capture label is refreshed and on which the position chooser is shown.
     */
    final PrismAndroidActivity activity;

    SuppressionCapturesGPSListener(final PrismAndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Supprime les captures de position GPS
        PrismUtils.supprimerCapturesPositionGPS();
        // The label is refreshed right after deletion so it no longer counts the removed captures.
        activity.miseAJourLibelleCaptureGPS();

        // si l'option demo gps est activée, on affiche le choix de la position
        if (ConfigurationControleurFactory.getInstance().isDemoGpsMode()) {
            // The demo position chooser opens only when demo GPS mode is on and input while
            // driving is not allowed.
            if (!PrismUtils.peutSaisirEnRoulant()) {
                PrismMockProvider.getInstance().afficherChoixPosition(activity);
            }
        }

        // Returning true consumes the long click so no ordinary click follows it.
        return true;
    }
}
