package net.evtelio.dating;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.evtelio.dating";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "2.1.0";
  public static final String PAY_SKU_1_M = "flirtme1";
  public static final String PAY_SKU_3_M = "flirtme3";
  public static final String PAY_SKU_6_M = "flirtme6";
  public static final String RC_APP_KEY = "YOUR_RC_APP_KEY";
  public static final String RC_APP_KEY_PROD = "YOUR_RC_APP_KEY";
}
