/*
 * Private static build metadata: application id, release build type, empty flavor, version 1 /
 * "1.0", and debug off.
 */
package com.daltedex.eden;

public final class EdenConfig {
    private static String APPLICATION_ID = "com.daltedex.eden";
    private static String BUILD_TYPE = "release";
    private static String FLAVOR = "";
    private static int VERSION_CODE = 1;
    private static String VERSION_NAME = "1.0";
    private static boolean DEBUG = false;
}
