package com.zalnenia.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalnenia.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lv";
  public static final int VERSION_CODE = 99;
  public static final String VERSION_NAME = "4.0.17";
  // Field from the product flavor: lv
  public static final String COUNRTY = "lv";
  public static final String COUNTRY = "lv";
  public static final String URL_BASE = "https://mobapp.insurer.example";
  public static final String URL_HEALTHY = "https://health.insurer.example";
  public static final String WEB_BASIC_AUTH_USERNAME = "";
  public static final String WEB_BASIC_AUTH_PASSWORD = "";
  public static final String WEB_WORK_HEALTHY_BASIC_AUTH_USERNAME = "";
  public static final String WEB_WORK_HEALTHY_BASIC_AUTH_PASSWORD = "";
}
