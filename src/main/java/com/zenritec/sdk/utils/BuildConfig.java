package com.zenritec.sdk.utils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.zenritec.sdk.utils";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String ZENRITEC_CONTENT_AUTHORITIES_PREFIX = ".IHContent";
}
