package com.tencent.up.nb;

/**
 * Replacement for the NB core library: the game's side of the calls that the NB view makes.
 */
public interface INBListener {
    void reportEventLog(String msdkData, String eventkey);

    void callNativeAction(String url);
}
