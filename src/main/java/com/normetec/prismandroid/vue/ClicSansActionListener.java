/*
 * Click listener whose click does nothing, so a plain tap has no effect.
 */
package com.normetec.prismandroid.vue;

import android.view.View;

/**
 * Click listener that deliberately does nothing; the long click is handled by
 * SuppressionCapturesGPSListener.
 */
class ClicSansActionListener implements View.OnClickListener {
    final PrismAndroidActivity activity;

    ClicSansActionListener(final PrismAndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Aucune action sur un clic simple
    }
}
