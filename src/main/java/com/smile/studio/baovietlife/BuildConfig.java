package com.smile.studio.baovietlife;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.smile.studio.baovietlife";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chplay";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.0.4";
}
