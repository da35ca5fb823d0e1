/*
 * Tests DeviceActivity under Robolectric against a local title server started through
 * DeviceListTestServer. AsyncTask work goes to a PausedExecutorService, so each test chooses when
 * the background fetch runs by calling fetch(), which also delivers the result on the main looper.
 * The tests cover four cases: the titles appearing once the progress dialog closes, the header
 * image switching between descending and ascending order, a no-connection dialog that keeps
 * reappearing until a network is back, and an empty list when nothing answers.
 */
package com.alvavan.voltechecker;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    private HttpServer server;
    /**
     * Tasks wait here until runAll, so the progress dialog can be checked while the fetch is still
     * pending.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void pauseTasks() {
        // This must run before an activity is built, or its AsyncTask would use the default
        // executor and finish unobserved.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stop() {
        // This restores the default executor so the override does not leak into the next test.
        ShadowPausedAsyncTask.reset();
        executor.shutdownNow();
        // Every test has to assign server, or this line throws a NullPointerException.
        server.stop(0);
    }

    private void fetch() {
        // The order matters: runAll does the background work, and idle then runs the result step
        // that the task posted to the main looper.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> shown(DeviceActivity devices) {
        // The rows are read from the ListView's own adapter, so the test sees what is displayed
        // rather than any list the activity keeps.
        ListAdapter adapter = ((ListView) devices.findViewById(R.id.listView)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void listShowsTitlesAndHeaderTogglesOrder() throws Exception {
        server = DeviceListTestServer.start("Brand B2", "Alpha\tOne", "Zeta Z");
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        fetch();
        assertFalse(progress.isShowing());
        // Before any click, the rows keep the server's order.
        assertEquals(asList("Brand B2", "AlphaOne", "Zeta Z"), shown(devices));

        devices.findViewById(R.id.imageView2).performClick();
        // The first click sorts descending (Zeta Z, Brand B2, AlphaOne), and the next click flips
        // to ascending.
        assertEquals(asList("Zeta Z", "Brand B2", "AlphaOne"), shown(devices));
        devices.findViewById(R.id.imageView2).performClick();
        assertEquals(asList("AlphaOne", "Brand B2", "Zeta Z"), shown(devices));
    }

    @Test
    public void withoutConnectionOkRetriesUntilConnected() throws Exception {
        server = DeviceListTestServer.start("Brand B2");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored once the retry path has been shown.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Required..!", shadowOf(warning).getMessage());
        // A non-cancelable dialog leaves only its button as a way out.
        assertFalse(shadowOf(warning).isCancelable());

        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // While still offline, OK brings up a new dialog instance rather than keeping the old one.
        assertNotSame(warning, again);
        assertTrue(again.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // With the network restored, OK lets the fetch be queued, and fetch() then runs it.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        fetch();
        assertEquals(asList("Brand B2"), shown(devices));
    }

    @Test
    public void noAnswerLeavesEmptyList() throws Exception {
        server = DeviceListTestServer.start("Brand B2");
        // The server is stopped before the activity starts, so the request fails and the list must
        // stay empty without a crash.
        server.stop(0);
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        fetch();
        assertEquals(asList(), shown(devices));
    }
}
