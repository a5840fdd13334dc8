package com.tencent.stat;

/**
 * Stand-in for Tencent MTA's StatReportStrategy (when analytics are sent).
 */
public enum StatReportStrategy {
    INSTANT
}
