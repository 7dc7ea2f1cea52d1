package com.dorratro.tgame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorratro.tgame";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "YYB";
  public static final String RELEASE_DATE = "2022-03-04";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "2.1.0";

  public static final boolean IS_DEBUG = false;
  public static final boolean IS_RELEASE_SERVER = true;
  public static final boolean IS_CONSOLE_LOG = false;
  public static final boolean IS_PROGUARD = false;
}
