package com.tencent.up.nbsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.up.nb.NBApplication;
import com.tencent.up.nbsdk.example.GameStart;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;

/**
 * Gives each test a new game activity, recorded as GCloud records it, and closes the NB view after.
 */
public abstract class NBViewTestBase {
    protected Activity activity;

    @Before
    public void recordActivity() {
        // NBApplication is one instance for the whole process, so a flag or context left over from
        // an earlier test would block or redirect this test's open.
        NBApplication.getInstance().hasShowMainView = false;
        NBApplication.getInstance().setCurrContext(null);
        UnityPlayer.currentActivity = null;
        activity = GameStart.gameActivity();
        new NBSDKLifecycleListener().onCreate(activity, null);
    }

    @After
    public void closeView() {
        NBAdapter.closeView();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
