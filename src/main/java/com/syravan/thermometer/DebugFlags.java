/*
 * Two switches, both parsed from "false", that gate debug logging and the test branch of app
 * startup.
 */
package com.syravan.thermometer;

/**
 * 调试参数
 *
 */
public final class DebugFlags {
    public static final boolean logEnabled = Boolean.parseBoolean("false");
    public static final boolean testMode = Boolean.parseBoolean("false");

}
