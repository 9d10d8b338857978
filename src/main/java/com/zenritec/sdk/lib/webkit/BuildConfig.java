package com.zenritec.sdk.lib.webkit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.zenritec.sdk.lib.webkit";
  public static final String BUILD_TYPE = "release";
  public static final String ZENRITEC_FILE_AUTHORITIES_PREFIX = ".IHFile";
}
