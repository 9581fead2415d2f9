package com.tencent.up.nb;

import org.json.JSONObject;

/**
 * Replacement for the NB core library: the values of the current open, from its url, its params
 * and the package server's answer.
 */
public class ParamManager {
    private static String nbProtocolUrl;
    private static String appKey = "";
    private static String gameId = "";
    private static String openId = "";
    private static String h5Url;

    public static void setNBProtocolUrl(String url) {
        nbProtocolUrl = url;
    }

    public static String getNBProtocolUrl() {
        return nbProtocolUrl;
    }

    static void setParams(JSONObject params) {
        appKey = params.optString("appKey");
        gameId = params.optString("gameId");
        openId = params.optString("openId");
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getOpenId() {
        return openId;
    }

    static void setH5Url(String url) {
        h5Url = url;
    }

    public static String getH5Url() {
        return h5Url;
    }
}
