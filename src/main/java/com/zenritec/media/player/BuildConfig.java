package com.zenritec.media.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenritec.media.player";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_REVISION = "a8f0540";
  public static final String BUILD_TIME = "2023-11-23 18:46:26";
  }
