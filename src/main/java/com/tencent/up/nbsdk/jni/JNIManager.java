/*
 * Native bridge whose static methods report events, close notices and action results to the
 * "nbsdk" library. The library is loaded once, when the class is first initialised, for example on
 * the first native call.
 */
package com.tencent.up.nbsdk.jni;

import com.tencent.up.nb.common.TLog;

public class JNIManager {
    public static JNIManager sInstance = null;

    static {
        // A load failure is printed and swallowed, so class initialisation still succeeds and a
        // later native call then throws UnsatisfiedLinkError.
        try {
            TLog.e("nbsdk_so", "load library!");
            System.loadLibrary("nbsdk");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static synchronized JNIManager getsInstance() {
        if (sInstance == null) {
            sInstance = new JNIManager();
        }
        return sInstance;
    }

    public native static void reportEvent(String msdkData, String eventkey);

    public native static void openActionResult(String actionId, String result);

    public native static void reportClose();

}
