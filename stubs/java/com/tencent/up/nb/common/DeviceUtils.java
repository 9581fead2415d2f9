package com.tencent.up.nb.common;

/**
 * Replacement for the NB core library's device facts: its version name.
 */
public class DeviceUtils {
    public static String verName = "1.0.0";
}
