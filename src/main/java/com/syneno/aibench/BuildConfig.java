package com.syneno.aibench;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.syneno.aibench";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "1.0.1";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "31444631303335";
}
