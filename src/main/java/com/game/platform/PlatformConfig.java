/*
 * Holds the app id and key that initBDGameSDK copies into the SDK settings.
 */
package com.game.platform;

public class PlatformConfig {
    public static int appid   = 0;
    public static String appKey  = "YOUR_APP_KEY";
}
