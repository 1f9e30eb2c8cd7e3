/*
 * Action that passes the message it receives, cast to ZoneSensible, to validationPointPassage on a
 * MiseAJourLocalisationTempReelActivity, then returns true.
 */
package com.normetec.prismandroid.vue.util;

import android.app.Activity;

import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.vue.MiseAJourLocalisationTempReelActivity;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

public class ActionEnCoursValidationPointPassage extends ActionEnCoursImpl {

    private MiseAJourLocalisationTempReelActivity localisationActivity;
    private Activity context;

    public ActionEnCoursValidationPointPassage(final Activity context, final MiseAJourLocalisationTempReelActivity mlt) {
        this.localisationActivity = mlt;
        this.context = context;
    }

    /**
     * Takes the current PrismAndroidActivity instance as the context, read once at construction.
     */
    public ActionEnCoursValidationPointPassage(final MiseAJourLocalisationTempReelActivity mlt) {
        this(PrismAndroidActivity.getInstance(), mlt);
    }

    @Override
    public boolean action(final int modeGps, final Object message) {

        // message must be a ZoneSensible or null. Any other type throws ClassCastException here,
        // before the activity is called.
        this.localisationActivity.validationPointPassage((ZoneSensible) message);

        return true;
    }
}
