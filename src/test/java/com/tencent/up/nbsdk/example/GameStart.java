package com.tencent.up.nbsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.up.nb.NBApplication;
import com.tencent.up.nb.view.NBView;
import com.tencent.up.nbsdk.EnterManager;
import com.tencent.up.nbsdk.NBAdapter;
import com.tencent.up.nbsdk.NBSDKLifecycleListener;
import com.tencent.up.nbsdk.modules.NBViewModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's and GCloud's part under Robolectric. Reads nb.url, nb.params,
 * nb.load_mode and nb.module, opens the NB view over a game activity, then closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log, including the view's TLog lines, to stdout.
        ShadowLog.stream = System.out;
        Activity activity = gameActivity();
        new NBSDKLifecycleListener().onCreate(activity, null);
        // Each value falls back to a default when its property is not set. An empty url opens
        // nothing, so nb.url has to be given to show a view.
        NBAdapter.setModuleName(System.getProperty("nb.module", "Demo"));
        NBAdapter.openUrl(System.getProperty("nb.url", ""), System.getProperty("nb.params", "{}"), System.getProperty("nb.load_mode", "0"));
        waitForLoader(activity);
        NBView view = nbView(activity);
        System.out.println("NB view shown: " + (view != null));
        if (view != null) {
            // The page script reaches NBViewModule through the packages that the NB view runs with.
            for (HippyAPIProvider provider : view.getPackages()) {
                // Only the package that registers NBViewModule gives a provider; for the others
                // this is null.
                Provider<?> module = provider.getNativeModules(new HippyEngineContext()).get(NBViewModule.class);
                if (module != null) {
                    ((NBViewModule) module.get()).getNBSDKVersion(value -> System.out.println("NB SDK version: " + value));
                }
            }
        }
        NBAdapter.closeView();
        // Runs the close posted to the main looper before checking that the view is gone.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("NB view shown: " + (nbView(activity) != null));
    }

    /** The game's activity: its content is a FrameLayout that holds the game's SurfaceView. */
    public static Activity gameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // The surface that the adapter looks for under the content view.
        content.addView(new SurfaceView(activity));
        activity.setContentView(content);
        return activity;
    }

    /** Runs the main looper until the NB view is shown or the open has ended, 30 s at most. */
    public static void waitForLoader(Activity activity) throws InterruptedException {
        // Deadline of 30 000 ms from now.
        long deadline = System.currentTimeMillis() + 30000;
        // Idles once before the loop, so an open that completes at once is seen without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        // Stops when the view is shown, when hasShowMainView has been cleared because the open
        // ended without a view, or at the deadline.
        while (NBApplication.getInstance().hasShowMainView && nbView(activity) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static NBView nbView(Activity activity) {
        // Searches the whole decor view by tag, so the view is found wherever it was added.
        return (NBView) activity.getWindow().getDecorView().findViewWithTag(EnterManager.NB_VIEW_TAG);
    }
}
