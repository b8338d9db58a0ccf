package com.lorrilio.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.lorrilio.app";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "4.0";
}
