/*
 * Static entry points for the host game: each one logs the call and forwards it to EnterManager.
 * Going through getInstance also creates the EnterManager singleton on first use.
 */
package com.tencent.up.nbsdk;

import android.app.Activity;

import com.tencent.up.nb.common.TLog;

public class NBAdapter {
    public static void openUrl(String actionUrl, String params, String load_mode) {
        TLog.d("nbsdk_java", "enter openUrl  " + actionUrl + " params = " + params);
        EnterManager.getInstance().showMainView(actionUrl, params, load_mode);
    }

    public static void closeView() {
        TLog.d("nbsdk_java", "closeView");
        EnterManager.getInstance().closeMainView();
    }

    public static void setActivity(Activity activity) {
        TLog.d("nbsdk_java", "setActivity");
        EnterManager.getInstance().setActivity(activity);
    }

    public static void setModuleName(String module) {
        TLog.d("nbsdk_java", "setModuleName " + module);
        EnterManager.setMuduleName(module);
    }
}
