/*
 * Static bridge that lets a Unity game open and close a full-screen NBView laid over the window's
 * decor view, or hand a non-http URL to another app through an ACTION_VIEW intent. showMainView
 * sends http URLs to initApplication. That method marks a view as shown, initialises
 * NBApplication, and then either shows the view at once or asks NBLoader to fetch a package, whose
 * loadListener callback calls showView. showView posts showNBView to the UI thread, which adds the
 * view, and closeMainView removes it. The static activity, the provider list and NBApplication's
 * hasShowMainView flag are shared by all these calls.
 */
package com.tencent.up.nbsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.up.nb.ILoadListener;
import com.tencent.up.nb.INBListener;
import com.tencent.up.nb.NBApplication;
import com.tencent.up.nb.NBLoader;
import com.tencent.up.nb.ParamManager;
import com.tencent.up.nb.common.TLog;
import com.tencent.up.nb.common.ViewUtils;
import com.tencent.up.nb.view.NBView;
import com.tencent.up.nbsdk.engine.NBExtendPackages;
import com.tencent.up.nbsdk.jni.JNIManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * The singleton exists to be the INBListener handed to NBLoader in initApplication; it forwards
 * event logs to native code and native actions to the registered IEnterManager.
 */
public class EnterManager implements INBListener {

    public static final String NB_VIEW_TAG = "NB_VIEW_TAG";
    private volatile static EnterManager sInstance = null;
    /**
     * Each entry point that reassigns this falls back to UnityPlayer.currentActivity when it is
     * unset, and that value is then kept for later calls.
     */
    private static Activity mActivity;
    /**
     * Extra Hippy API providers for the next NBView: setExtPackages replaces them, showNBView
     * appends an NBExtendPackages entry, and closeMainView empties the list.
     */
    private static ArrayList<HippyAPIProvider> hippyPackages = new ArrayList<>();
    private static IEnterManager iEnterManager;

    public static synchronized EnterManager getInstance() {
        if (sInstance == null) {
            sInstance = new EnterManager();
        }
        return sInstance;
    }

    public static void showMainView(String url, String params, String load_mode) {
        mActivity = (mActivity != null ? mActivity : UnityPlayer.currentActivity);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            initApplication(url, params, load_mode);
        } else {
            if (mActivity != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    TLog.e("showMainView ", "other app " + e);
                }

            }
        }
    }


    public static void setMuduleName(String moduleName) {
        mActivity = (mActivity != null ? mActivity : UnityPlayer.currentActivity);
        NBLoader.getInstance(mActivity).setModuleName(moduleName);
    }

    /**
     * A null argument leaves the current list untouched; otherwise the old contents are replaced,
     * not merged.
     */
    public static void setExtPackages(ArrayList<HippyAPIProvider> packages) {
        if (packages != null && hippyPackages != null) {
            hippyPackages.clear();
            hippyPackages.addAll(packages);
        }
    }


    public static void closeMainView() {
        try {
            mActivity = (mActivity != null ? mActivity : UnityPlayer.currentActivity);
            if (mActivity == null) {
                return;
            }
            // View tree changes are posted to the UI thread because the caller may be on a game or
            // native thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
                    if (rootView == null) {
                        return;
                    }
                    View oldView = rootView.findViewWithTag(NB_VIEW_TAG);
                    // The view is told it is closing while still attached, then detached;
                    // reportClose below reaches native code even when no tagged view was found.
                    if (oldView instanceof NBView) {
                        ((NBView) oldView).onClosedView();
                        rootView.removeView(oldView);
                    }
                    // Cleared on the UI thread, where showNBView adds to it, once the view is gone,
                    // so the next showNBView starts without the previous NBExtendPackages entry.
                    if (hippyPackages != null) {
                        hippyPackages.clear();
                    }
                    JNIManager.reportClose();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setIEnterManager(IEnterManager _iEnterManager) {
        iEnterManager = _iEnterManager;

    }

    /**
     * No listener is passed, so a finished download shows nothing; the download starts only when
     * NBLoader reports no package yet.
     */
    public static void preloadPackage(Activity activity, String url) {
        if (!alreadyHasPackage(activity)) {
            NBLoader.getInstance(activity).loadByDownloadUrl(url, null);
        }
    }

    private static boolean alreadyHasPackage(Activity activity) {
        NBLoader.getInstance(activity);
        return NBLoader.alreadyHasPackage();
    }

    private static void initApplication(String url, String params, String load_mode) {
        try {
            // The flag blocks a second open while one is in progress; each failure path here, in
            // loadListener and in showNBView sets it back to false so a later call can try again.
            if (NBApplication.getInstance().hasShowMainView) {
                return;
            }

            TLog.d("nb_java", "initApplication");
            NBApplication.getInstance().hasShowMainView = true;
            NBApplication.getInstance().init(mActivity, params);
            // Stored before the load-mode branch because getPackageGetUrl reads it back for mode
            // "2".
            ParamManager.setNBProtocolUrl(url);

            if (NBApplication.getInstance().isDebug() || NBApplication.getInstance().isLocalDebug()) {
                EnterManager.showView(true);
            } else {
                // Mode "1" treats the URL as a direct package download, and mode "2" requests the
                // package through the URL built by getPackageGetUrl. Any other value, null
                // included, shows the view straight away without loading.
                if ("1".equals(load_mode)) {
                    NBLoader.getInstance(mActivity).loadByDownloadUrl(url, loadListener);
                } else if ("2".equals(load_mode)) {
                    NBLoader.getInstance(mActivity).loadByRequestUrl(getPackageGetUrl(), loadListener);
                } else {
                    EnterManager.showView(true);
                }
                // The listener is registered only on this non-debug path.
                NBLoader.setINBListener(getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
            NBApplication.getInstance().hasShowMainView = false;
        }
    }


    private static void showNBView(FrameLayout.LayoutParams layoutParams, boolean use_nbpackage) {
        TLog.e("nb_java", "showNBView :");
        if (layoutParams == null) {
            NBApplication.getInstance().hasShowMainView = false;
            return;

        }
        mActivity = (mActivity != null ? mActivity : UnityPlayer.currentActivity);
        ViewGroup rootView = mActivity != null ? (ViewGroup) mActivity.getWindow().getDecorView() : null;
        if (mActivity != null && rootView != null) {
            View hippyView = null;
            if (use_nbpackage) {
                // Appended on every show, so repeated shows without closeMainView's clear would
                // stack several NBExtendPackages entries.
                hippyPackages.add(new NBExtendPackages());
                hippyView = new NBView(mActivity, hippyPackages);
            } else {
                NBApplication.getInstance().hasShowMainView = false;
            }

            if (hippyView != null) {
                hippyView.setLayoutParams(layoutParams);
                hippyView.setTag(NB_VIEW_TAG);
                // The Unity SurfaceView is taken off the top z-layer so that the view added to the
                // decor view can draw above it.
                SurfaceView unityView = findSurfaceChild(rootView);
                if (unityView != null) {
                    unityView.setZOrderOnTop(false);
                    unityView.setZOrderMediaOverlay(false);
                    TLog.e("nb_java", "surfaceivew setZOrderOnTop false");
                }
                rootView.addView(hippyView);
                setFocusHighlight(hippyView);
                TLog.e("nb_java", "showNBView addView");
            } else {
                NBApplication.getInstance().hasShowMainView = false;
            }
        } else {
            NBApplication.getInstance().hasShowMainView = false;
        }
    }

    /**
     * Recurses through the whole tree. On API 26 and above it turns off the default focus
     * highlight on the root and every descendant; below that it only walks the tree.
     */
    private static void setFocusHighlight(View rootView) {
        TLog.e("nb_java", "setFocusHighlight");
        if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vg.setDefaultFocusHighlightEnabled(false);
            }
            for (int i = 0; i < vg.getChildCount(); i++) {
                View view = vg.getChildAt(i);
                if (view instanceof ViewGroup) {
                    setFocusHighlight(view);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        view.setDefaultFocusHighlightEnabled(false);
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                rootView.setDefaultFocusHighlightEnabled(false);
            }
        }
    }

    /**
     * Depth-first search. A ViewGroup child that holds no SurfaceView lets the search go on to
     * its later siblings. Returns null when nothing is found.
     */
    private static SurfaceView findSurfaceChild(ViewGroup parent) {
        SurfaceView surfaceView = null;

        if (parent != null) {
            View view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                view = parent.getChildAt(i);
                if (view instanceof ViewGroup) {
                    surfaceView = findSurfaceChild((ViewGroup) view);
                    if (surfaceView != null) {
                        return surfaceView;
                    }
                } else if (view instanceof SurfaceView) {
                    return (SurfaceView) view;
                }
            }
        }

        return surfaceView;
    }


    /**
     * NBLoader callback. If use_nb is false, the H5 URL is sent to native code under action id
     * "1008" (skipped when empty). Otherwise bSucc picks showView(true) or showView(false); with
     * false, showNBView adds no view and clears the flag.
     */
    private static ILoadListener loadListener = new ILoadListener() {
        @Override
        public void onLoadResult(boolean bSucc, boolean use_nb) {
            if (!use_nb) {
                TLog.e("nb_java", "showView use h5 :" + ParamManager.getH5Url());
                String url = ParamManager.getH5Url();
                if (!TextUtils.isEmpty(url)) {
                    JNIManager.openActionResult("1008", url);
                }
                NBApplication.getInstance().hasShowMainView = false;
                return;
            }
            if (!bSucc) {
                EnterManager.showView(false);
                NBApplication.getInstance().hasShowMainView = false;
            } else {
                EnterManager.showView(true);
            }
        }
    };

    /**
     * Builds match-parent params with all four margins requested as 0 dp, then posts showNBView to
     * the UI thread, since loader callbacks and Unity calls may arrive on other threads.
     */
    private static void showView(final boolean use_nb) {
        TLog.e("nb_java", "showView ");
        mActivity = (mActivity != null ? mActivity : UnityPlayer.currentActivity);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(ViewUtils.dip2px(mActivity, 0f), ViewUtils.dip2px(mActivity, 0f), ViewUtils.dip2px(mActivity, 0f), ViewUtils.dip2px(mActivity, 0f));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNBView(layoutParams, use_nb);
            }
        });
    }


    public static void setActivity(Activity activity) {
        TLog.e("nb_java", "setActivity");
        mActivity = activity;
    }


    private static String getPackageGetUrl() {
        String appKey = ParamManager.getAppKey();
        String gameId = ParamManager.getGameId();
        String openid = ParamManager.getOpenId();
        String url = ParamManager.getNBProtocolUrl();
        if (!url.contains("?")) {
            url = url + "?appKey=" + appKey + "&gameId=" + gameId + "&openId=" + openid + "&system=Android";
        }
        TLog.d("getPackageGetUrl ", url);
        return url;
    }

    @Override
    public void reportEventLog(String msdkData, String eventkey) {
        JNIManager.reportEvent(msdkData, eventkey);

    }


    /**
     * The action is dropped silently when no IEnterManager has been registered through
     * setIEnterManager.
     */
    @Override
    public void callNativeAction(String url) {
        if (iEnterManager != null) {
            iEnterManager.callNativeAction(url);
        }
    }

}
