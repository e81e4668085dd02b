package com.zalvonex.dometcorse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalvonex.dometcorse";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "DomCorse";
  public static final int VERSION_CODE = 4631;
  public static final String VERSION_NAME = "4.6.3";
  public static final String TELEFACT_NEW_BASE_URL = "https://portal-new.example";
  public static final String EDF_SERVICE_API_VERSION = "/v46";
  public static final String EDF_SERVICE_BASE_URL = "https://service.example/backend";
  public static final String TTELEFACT_OLD_BASE_URL = "https://portal-old.example";
  public static final String CGU = "https://service.example/backend/pages/informations_cgu_android.html";
  public static final boolean HIDE_DEBUG = false;
  public static final int SESSION_DURATION = 30;
  public static final int SHARED_PREFERENCE_VERSION = 1;
}
