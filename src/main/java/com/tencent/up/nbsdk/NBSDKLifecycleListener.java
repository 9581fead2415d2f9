/*
 * GCloud lifecycle observer whose only working callback is the two-argument onCreate. It records
 * the created Activity in EnterManager, so that later view and intent calls do not depend on
 * UnityPlayer.currentActivity; every other callback is empty.
 */
package com.tencent.up.nbsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.plugin.GCloudAppLifecycleObserver;
import com.tencent.up.nb.common.TLog;

public class NBSDKLifecycleListener extends GCloudAppLifecycleObserver {
    public void onCreate(Bundle saveInstanceState) {

    }

    /**
     * A null activity is logged as "empty" and still passed on, which clears EnterManager's stored
     * activity.
     */
    public void onCreate(Activity context, Bundle saveInstanceState) {
        TLog.d("NBSDKLifecycleListener", "onCreate activity:" + (context != null ? context.getClass().getName() : "empty"));
        NBAdapter.setActivity(context);
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {
    }


    public void onStop() {
    }

    public void onDestroy() {

    }

    public void onRestart() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
