package com.normetec.prismandroid.vue.util;

import android.app.Activity;

/**
 * Activité de base des écrans de l'application.
 */
public abstract class PrismActivity extends Activity {
}
