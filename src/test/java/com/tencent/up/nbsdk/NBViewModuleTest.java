/*
 * Tests the calls the page script makes on NBViewModule, reaching the module the way the engine
 * would, through the provider that NBExtendPackages registers. The tests cover closing the current
 * page or the view, the alert dialog, opening a scheme url, the version string, and the
 * INBListener that an open installs for the game. They also check that extra packages set through
 * EnterManager apply only until the view closes.
 */
package com.tencent.up.nbsdk;

import static com.tencent.up.nbsdk.example.GameStart.nbView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.up.nb.INBListener;
import com.tencent.up.nb.NBApplication;
import com.tencent.up.nb.NBLoader;
import com.tencent.up.nb.common.DeviceUtils;
import com.tencent.up.nbsdk.engine.NBExtendPackages;
import com.tencent.up.nbsdk.modules.NBViewModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The page script's calls, made on the NBViewModule that NBExtendPackages registers. */
@RunWith(RobolectricTestRunner.class)
public class NBViewModuleTest extends NBViewTestBase {
    private static final String URL = "https://pages.example/index";
    /**
     * Collects each value that a Promise resolves, in call order; the tests pass resolved::add as
     * the Promise.
     */
    private final List<Object> resolved = new ArrayList<>();

    private NBViewModule module() {
        // Makes a fresh module on each call, through the registered provider, with a new engine
        // context.
        return (NBViewModule) new NBExtendPackages().getNativeModules(new HippyEngineContext()).get(NBViewModule.class).get();
    }

    @Test
    public void closeCurrentPageFinishesThePageElseClosesTheView() {
        // With a page recorded as the current context, closeCurrentPage finishes that activity and
        // clears the record.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NBApplication.getInstance().setCurrContext(page);
        module().closeCurrentPage();
        assertTrue(page.isFinishing());
        assertNull(NBApplication.getInstance().getCurrContext());

        // With no page recorded, closeCurrentPage closes the NB view instead; idling the main
        // looper lets the removal run before the check.
        NBAdapter.openUrl(URL, "{\"debug\":true}", "0");
        module().closeCurrentPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nbView(activity));
    }

    @Test
    public void showAlertDialogShowsTitleAndMessageUntilConfirmed() {
        NBAdapter.openUrl(URL, "{\"debug\":true}", "0");
        HippyMap map = new HippyMap();
        map.pushString("title", "Notice");
        map.pushString("msg", "Saved");
        // The map's title and msg keys fill the dialog's title and message.
        module().showAlertDialog(map);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle());
        assertEquals("Saved", shadowOf(dialog).getMessage());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button has a fixed label that is not taken from the map.
        assertEquals("确定", ok.getText());
        // Clicking the button dismisses the dialog once the main looper has run.
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openSchemeUrlStartsTheSchemeAndResolvesItsResult() {
        NBApplication.getInstance().setCurrContext(activity);
        HippyMap map = new HippyMap();
        map.pushString("scheme", "weixin://dl/business");
        // The scheme is started from the current context as a new-task ACTION_VIEW intent.
        module().openSchemeUrl(map, resolved::add);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://dl/business", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A null map, or a map without a scheme, still resolves, with ret 0. A started scheme
        // resolves ret 1. The three results are checked in call order.
        module().openSchemeUrl(null, resolved::add);
        module().openSchemeUrl(new HippyMap(), resolved::add);
        assertEquals(1, ((HippyMap) resolved.get(0)).getInt("ret"));
        assertEquals(0, ((HippyMap) resolved.get(1)).getInt("ret"));
        assertEquals(0, ((HippyMap) resolved.get(2)).getInt("ret"));
    }

    @Test
    public void getNBSDKVersionResolvesTheCoreVersionAndBuild() {
        // Resolves exactly one string: DeviceUtils.verName, an underscore, then Version.BuildNo.
        module().getNBSDKVersion(resolved::add);
        assertEquals(Arrays.asList(DeviceUtils.verName + "_" + Version.BuildNo), resolved);
    }

    @Test
    public void theViewsCallsReachTheGame() {
        NBAdapter.openUrl(URL, "{}", "0");
        INBListener game = NBLoader.getINBListener();
        List<String> actions = new ArrayList<>();
        EnterManager.setIEnterManager(null);
        game.callNativeAction("action://dropped");
        EnterManager.setIEnterManager(actions::add);
        game.callNativeAction("action://pay");
        assertEquals(Arrays.asList("action://pay"), actions);
        // Throws UnsatisfiedLinkError unless the native side's reportEvent is bound.
        game.reportEventLog("{\"page\":1}", "page_open");
    }

    @Test
    public void extraPackagesReachTheViewUntilItCloses() {
        // Extra packages set on EnterManager come first in the view's package list, ahead of
        // NBExtendPackages.
        HippyAPIProvider extra = context -> new HashMap<>();
        EnterManager.setExtPackages(new ArrayList<>(Arrays.asList(extra)));
        NBAdapter.openUrl(URL, "{\"debug\":true}", "0");
        List<HippyAPIProvider> packages = nbView(activity).getPackages();
        assertEquals(2, packages.size());
        assertSame(extra, packages.get(0));
        assertTrue(packages.get(1) instanceof NBExtendPackages);

        // After the view closes the extras are gone, so the next open runs with NBExtendPackages
        // alone.
        closeView();
        NBAdapter.openUrl(URL, "{\"debug\":true}", "0");
        packages = nbView(activity).getPackages();
        assertEquals(1, packages.size());
        assertTrue(packages.get(0) instanceof NBExtendPackages);
    }
}
