/*
 * Exposes page-control calls to Hippy script: closing the current page, showing a one-button
 * alert, opening a URL through an ACTION_VIEW intent, and reporting the SDK version. The methods
 * keep no state of their own. They read the current context held by NBApplication, and three of
 * them fall back to its root context when none is set, so the page acted on depends on whoever
 * last set that context. Results go back through a Promise, which each method accepts as null and
 * then simply skips.
 */
package com.tencent.up.nbsdk.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.up.nb.NBApplication;
import com.tencent.up.nb.common.TLog;
import com.tencent.up.nbsdk.EnterManager;
import com.tencent.up.nbsdk.Version;

/**
 * 页面view控制module
 */
@HippyNativeModule(name = "NBViewModule")
public class NBViewModule extends HippyNativeModuleBase {
    final static String CLASSNAME = "NBViewModule";
    private HippyEngineContext hippyContext;

    public NBViewModule(HippyEngineContext context) {
        super(context);
        hippyContext = context;
    }

    /**
     * 关闭当前页面
     */
    @HippyMethod(name = "closeCurrentPage")
    public void closeCurrentPage() {

        // A current context that is set but is not an Activity matches neither branch, so the call
        // does nothing.
        if (NBApplication.getInstance().getCurrContext() != null) {
            Context context = NBApplication.getInstance().getCurrContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
                // Clearing the current context makes later calls fall back to the root context, or
                // to closeMainView here, instead of reusing the finished Activity.
                NBApplication.getInstance().setCurrContext(null);
            }
        } else {
            EnterManager.getInstance().closeMainView();
        }
    }


    @HippyMethod(name = "showAlertDialog")
    public void showAlertDialog(HippyMap hippyMap) {
        // The current context takes priority over the root context, and the chosen one is cast to
        // Activity before any null check.
        Activity activity = (Activity) (NBApplication.getInstance().getCurrContext() == null ?
                NBApplication.getInstance().getRootContext() : NBApplication.getInstance().getCurrContext());

        // With no arguments or no context to host the dialog, the call returns without showing
        // anything.
        if (hippyMap == null || activity == null) {
            return;
        }
        String title = hippyMap.getString("title");
        String msg = hippyMap.getString("msg");

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
        normalDialog.setTitle(title);
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.create().show();
    }

    @HippyMethod(name = "openSchemeUrl")
    public void openSchemeUrl(HippyMap hippyMap, Promise promise) {
        HippyMap callback = new HippyMap();
        Activity activity = (Activity) (NBApplication.getInstance().getCurrContext() == null ?
                NBApplication.getInstance().getRootContext() : NBApplication.getInstance().getCurrContext());

        // A missing map or context reports ret 0, the same failure code used when launching fails.
        if (hippyMap == null || activity == null) {
            callback.pushInt("ret", 0);
            if (promise != null) {
                promise.resolve(callback);
            }
            return;
        }
        String url = hippyMap.getString("scheme");
        try {
            // A null or unusable scheme, or a URL no installed app can handle, throws here and is
            // reported below as ret 0.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // Reaching this line means startActivity returned without throwing, so ret 1 only
            // shows the launch was handed off.
            callback.pushInt("ret", 1);
            if (promise != null) {
                promise.resolve(callback);
            }
        } catch (Exception e) {
            TLog.e("openSchemeUrl ", "other app " + e);
            callback.pushInt("ret", 0);
            if (promise != null) {
                promise.resolve(callback);
            }
        }
    }

    @HippyMethod(name = "getNBSDKVersion")
    public void getNBSDKVersion(Promise promise) {
        // The version is resolved as a bare value, not wrapped in a HippyMap as openSchemeUrl
        // does.
        if(promise != null) {
            promise.resolve(Version.getNBSDKVersion());
        }
    }

}
