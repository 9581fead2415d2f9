/*
 * Callback that the host registers through EnterManager.setIEnterManager to receive native action
 * URLs coming from the view.
 */
package com.tencent.up.nbsdk;

public interface IEnterManager {
    public void callNativeAction(String actionUrl);
}
