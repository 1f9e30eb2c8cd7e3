package com.tallevio.prismandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normetec.prismandroid.cd27.recette";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cd27Recette";
  public static final int VERSION_CODE = 58008;
  public static final String VERSION_NAME = "5.8.008";
  // Field from default config (highest priority).
  public static final int COMPILE_SDK_VERSION = 36;
}
