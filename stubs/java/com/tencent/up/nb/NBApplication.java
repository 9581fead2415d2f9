package com.tencent.up.nb;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the NB core library: the state of the NB view's app, its contexts and the
 * params that it was opened with.
 */
public class NBApplication {
    private static final NBApplication sInstance = new NBApplication();
    public boolean hasShowMainView;
    private Context rootContext;
    private Context currContext;
    private JSONObject params = new JSONObject();

    public static NBApplication getInstance() {
        return sInstance;
    }

    public void init(Context context, String params) throws JSONException {
        rootContext = context;
        this.params = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        ParamManager.setParams(this.params);
    }

    public boolean isDebug() {
        return params.optBoolean("debug");
    }

    public boolean isLocalDebug() {
        return params.optBoolean("localDebug");
    }

    public Context getRootContext() {
        return rootContext;
    }

    public Context getCurrContext() {
        return currContext;
    }

    public void setCurrContext(Context context) {
        currContext = context;
    }
}
