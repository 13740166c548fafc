package com.dormerex.impact_sensor;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dormerex.impact_sensor";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.1.2";
}
