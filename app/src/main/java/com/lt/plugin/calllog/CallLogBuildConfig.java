package com.lt.plugin.calllog;

/**
 * Build constants for the call log plugin: release type, no flavor, version 1.0.
 */
public final class CallLogBuildConfig {
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.lt.plugin.calllog";
  @Deprecated
  public static final String PACKAGE_NAME = APPLICATION_ID;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String PLUGIN_VERSION = "1.0";
}
