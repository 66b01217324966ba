package com.galbeto.party;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.videochat.tere";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "main_tere";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "1.4.4";
  // Fields from build type: release
  public static final boolean FORMAL_URL = true;
  public static final boolean LOG_DEBUG = false;
}
