package com.tencent.up.nb.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.up.nb.NBApplication;
import com.tencent.up.nb.NBLoader;
import com.tencent.up.nb.ParamManager;
import com.tencent.up.nb.common.TLog;

import java.util.ArrayList;

/**
 * Replacement for the NB core library's view. It stands in for the Hippy root view, whose renderer
 * is not rebuilt: it tells which module of which package (or, in debug, of which url) it would
 * run, with which packages.
 */
public class NBView extends FrameLayout {
    private final ArrayList<HippyAPIProvider> packages;
    private final String moduleName;

    public NBView(Activity activity, ArrayList<HippyAPIProvider> packages) {
        super(activity);
        this.packages = packages;
        NBLoader loader = NBLoader.getInstance(activity);
        moduleName = loader.getModuleName();
        NBApplication app = NBApplication.getInstance();
        String source = app.isDebug() || app.isLocalDebug() ? ParamManager.getNBProtocolUrl() : loader.getPackageFile().getPath();
        TLog.d("NBView", "run module " + moduleName + " of " + source + " with " + packages.size() + " packages");
    }

    public ArrayList<HippyAPIProvider> getPackages() {
        return packages;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void onClosedView() {
        TLog.d("NBView", "closed");
        NBApplication.getInstance().hasShowMainView = false;
    }
}
