package com.tencent.stat;

/**
 * Stand-in for Tencent MTA's StatConfig (analytics settings): the settings are taken and dropped.
 */
public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }
}
