/*
 * Lazily creates one shared BarreauManageur and returns it on every call; the Context from the
 * first call is kept and later ones are ignored.
 */
package com.normetec.prismandroid.vue.vh;

import android.content.Context;

import com.normetec.prismandroid.service.barreau.IBarreauManager;

public class BarreauManagerFactory
  {
  private static IBarreauManager instance = null;
  public static IBarreauManager getInstance(Context context)
    {
    if (instance == null)
      instance = new BarreauManageur(context);
    return instance;
    }
  }
