package com.lt.plugin;

public final class BuildConfig {
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.lt.plugin";
  @Deprecated
  public static final String PACKAGE_NAME = APPLICATION_ID;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String PLUGIN_VERSION = "1.0";
  public static final int BUILD_NUMBER = 290759;
  public static final int REVISION_NUMBER = 435;
  public static final String LIBRARY_VERSION = "4.3.5";
  public static final boolean IS_SIGNED_DEBUG = false;
  public static final int VERSION_REVISION = 45;
  public static final String ENCODED_STRING = "6148523063484D364C79396E4C6E6C7062575675633256764C6D4E754C773D3D";
}
