package com.belvoto.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvoto.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official_matecad";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "2.1.2";
}
