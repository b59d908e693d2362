package com.vallenor;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.vallenor";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "4.34.15";

  public static final int VERSION_CODE = 413415;

}
