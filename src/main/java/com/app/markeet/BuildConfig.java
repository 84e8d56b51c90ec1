package com.app.markeet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.horuslinkz.eday";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "eday";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.6";
  public static final boolean IS_DRIVER_APP = false;
}
