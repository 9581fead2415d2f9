package com.tencent.up.nb.common;

import android.util.Log;

/**
 * Replacement for the NB core library's log, written to android.util.Log.
 */
public class TLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
