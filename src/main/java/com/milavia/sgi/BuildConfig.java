package com.milavia.sgi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.milavia.sgi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2040102;
  public static final String VERSION_NAME = "2.4.1";
  public static final String REMINDER_ACTION = "com.milavia.sgi.REMINDER_ACTION";
  public static final long UNDO_DELAY = 3000L;
  public static final long SPLASH_DURATION = 3600L;
  public static final String FEEDBACK_EMAIL = "feedback@mail.example";
  public static final int DEF_DAIMOKU_RATE = 55;
  public static final int MIN_DAIMOKU_RATE = 1;
  public static final int MAX_DAIMOKU_RATE = 150;
  public static final int CHANT_DAIMOKU_NORMAL = 28;
  public static final int CHANT_DAIMOKU_FAST = 42;
  public static final String MEMBERAPI_URL = "https://api.members.example";
}
