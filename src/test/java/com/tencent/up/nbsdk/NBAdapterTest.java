/*
 * Robolectric tests of NBAdapter.openUrl and closeView as the game calls them, each starting from
 * the activity that NBViewTestBase records and finding the NB view in the decor view by its tag.
 * They cover load mode "1" with debug params, load mode "0", params that are not JSON, empty urls
 * and urls for another app, reopening after a close, and falling back to
 * UnityPlayer.currentActivity when no activity was recorded.
 */
package com.tencent.up.nbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.up.nb.NBApplication;
import com.tencent.up.nb.view.NBView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tencent.up.nbsdk.example.GameStart.nbView;

@RunWith(RobolectricTestRunner.class)
public class NBAdapterTest extends NBViewTestBase {
    /**
     * The view shows in these tests without waiting on the loader, so this url need not answer.
     */
    private static final String URL = "https://pages.example/index";

    /** The game's surface, recording whether it was left on top. */
    static class GameSurface extends SurfaceView {
        /**
         * Starts true, so the test sees false only if setZOrderOnTop(false) was called on this
         * surface.
         */
        boolean onTop = true;

        GameSurface(Context context) {
            super(context);
        }

        @Override
        public void setZOrderOnTop(boolean onTop) {
            this.onTop = onTop;
            super.setZOrderOnTop(onTop);
        }
    }

    @Test
    public void debugParamsShowTheViewFullScreenOverTheGame() {
        // The surface stands after an empty group, so the search must go past that group.
        FrameLayout content = new FrameLayout(activity);
        content.addView(new FrameLayout(activity));
        GameSurface surface = new GameSurface(activity);
        content.addView(surface);
        activity.setContentView(content);

        // Load mode "1" with debug params shows the view at once; the asserts run without
        // waitForLoader.
        NBAdapter.openUrl(URL, "{\"debug\":true}", "1");

        NBView view = nbView(activity);
        assertNotNull(view);
        assertEquals(EnterManager.NB_VIEW_TAG, view.getTag());
        // The view goes into the decor view itself, not into the content FrameLayout, and fills it
        // in both directions, so it covers the whole window.
        assertSame(activity.getWindow().getDecorView(), view.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // The focus highlight is turned off and the game's surface is taken off the top Z order,
        // so the NB view draws over the game.
        assertFalse(view.getDefaultFocusHighlightEnabled());
        assertFalse(surface.onTop);
    }

    @Test
    public void otherLoadModeShowsTheViewAndASecondOpenDoesNothing() {
        NBAdapter.openUrl(URL, "{}", "0");
        NBView view = nbView(activity);
        assertNotNull(view);

        // A second open while the view is shown adds nothing: the same view is still the last
        // child, and the decor still has two children.
        NBAdapter.openUrl(URL, "{}", "0");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertSame(view, decor.getChildAt(decor.getChildCount() - 1));
        assertSame(view, nbView(activity));
        assertEquals(2, decor.getChildCount());
    }

    @Test
    public void paramsThatAreNotJsonOpenNothingAndTheNextCallOpens() {
        // Params that fail to parse as JSON open nothing, yet must not leave the open blocked; the
        // next call, with localDebug, shows the view.
        NBAdapter.openUrl(URL, "not json", "0");
        assertNull(nbView(activity));

        NBAdapter.openUrl(URL, "{\"localDebug\":true}", "0");
        assertNotNull(nbView(activity));
    }

    @Test
    public void otherUrlsOpenAnotherAppAndAnEmptyOneNothing() {
        NBAdapter.openUrl("", "{}", "0");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(nbView(activity));

        // A scheme url is started as a new-task ACTION_VIEW intent carrying that url, rather than
        // opening the NB view.
        NBAdapter.openUrl("weixin://dl/business", "{}", "0");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://dl/business", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(nbView(activity));
    }

    @Test
    public void closeRemovesTheViewAndALaterOpenShowsItAgain() {
        NBAdapter.openUrl(URL, "{\"debug\":true}", "0");
        assertNotNull(nbView(activity));

        // Calls the base's @After early; it also idles the main looper, so the removal has run and
        // hasShowMainView is cleared before the asserts.
        closeView();
        assertNull(nbView(activity));
        assertFalse(NBApplication.getInstance().hasShowMainView);

        NBAdapter.openUrl(URL, "{\"debug\":true}", "0");
        assertNotNull(nbView(activity));
    }

    @Test
    public void withNoActivityRecordedUnitysCurrentActivityIsUsed() {
        // Records a null activity; with UnityPlayer.currentActivity also null from the base setup,
        // this open finds no activity and leaves hasShowMainView false.
        new NBSDKLifecycleListener().onCreate(null, null);
        NBAdapter.openUrl(URL, "{\"debug\":true}", "0");
        assertFalse(NBApplication.getInstance().hasShowMainView);

        // Once Unity's current activity is set, the open uses it, and the activity recorded
        // earlier gets no view.
        UnityPlayer.currentActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NBAdapter.openUrl(URL, "{\"debug\":true}", "0");
        assertNotNull(nbView(UnityPlayer.currentActivity));
        assertNull(nbView(activity));
    }
}
