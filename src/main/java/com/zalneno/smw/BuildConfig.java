package com.zalneno.smw;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zalneno.smw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "全国版本_小米";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "5.5.3";
}
