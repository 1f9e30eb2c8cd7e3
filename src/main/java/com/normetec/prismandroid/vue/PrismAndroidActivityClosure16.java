package com.normetec.prismandroid.vue;

import android.view.View;

/**
 * Click listener that deliberately does nothing; the long click is handled by
 * PrismAndroidActivityClosure17.
 */
class PrismAndroidActivityClosure16 implements View.OnClickListener {
    final PrismAndroidActivity activity;

    PrismAndroidActivityClosure16(final PrismAndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Aucune action sur un clic simple
    }
}
