/*
 * Tests VolteActivity's model check against a three-title list served locally. Build.MODEL is set
 * per test through ShadowBuild. check() drives a full run: it clicks, advances the main clock 5000
 * ms, runs the queued background work, delivers its result and advances another 2500 ms. The tests
 * cover three cases: a listed model that ends green with the report link hidden, an unlisted one
 * that ends red with a report dialog and toast, and an offline run where both the check and the
 * report warn and no task is queued.
 */
package com.alvavan.voltechecker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolteActivityTest {

    private HttpServer server;
    private VolteActivity volte;
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void start() throws Exception {
        // The server must start before the activity is built, so the proxy properties are already
        // set when it fetches.
        server = DeviceListTestServer.start("Brand Model X", "Other\tPhone 2", "Solo");
        // The override precedes setup, so the activity's tasks wait in executor until check() runs
        // them.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        volte = Robolectric.buildActivity(VolteActivity.class).setup().get();
    }

    @After
    public void stop() {
        ShadowPausedAsyncTask.reset();
        executor.shutdownNow();
        server.stop(0);
    }

    private void check() {
        volte.findViewById(R.id.btnCheck).performClick();
        // The clock is advanced before runAll; the expectations depend on work being queued only
        // after this delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        executor.runAll();
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    private int background() {
        // The root background must be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) volte.findViewById(R.id.activity_volte).getBackground()).getColor();
    }

    private String result() {
        return ((TextView) volte.findViewById(R.id.tvResult1)).getText().toString();
    }

    private static ShadowAlertDialog latestDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void listedModelIsSupported() {
        ShadowBuild.setModel("Model X");
        volte.findViewById(R.id.btnCheck).performClick();
        // Right after the click, with no time advanced, the screen is yellow, the circle is
        // visible and the button stops taking clicks until the run ends.
        assertEquals(volte.getResources().getColor(R.color.yellowbkg), background());
        assertEquals(View.VISIBLE, volte.findViewById(R.id.circleView).getVisibility());
        assertFalse(volte.findViewById(R.id.btnCheck).isClickable());

        check();
        // "Model X" is an exact title on the list, and the result text runs "!!!" straight into
        // "Your".
        assertEquals("Awesome !!!Your Device Model X Supports VoLTE", result());
        assertEquals(volte.getResources().getColor(R.color.greenbkg), background());
        assertEquals(View.VISIBLE, volte.findViewById(R.id.llScreen2).getVisibility());
        // The report link is hidden after a supported result.
        assertEquals(View.INVISIBLE, volte.findViewById(R.id.tvResult2).getVisibility());
        assertTrue(volte.findViewById(R.id.btnCheck).isClickable());
    }

    @Test
    public void unlistedModelIsNotSupportedAndCanBeReported() {
        // "Model" is only part of a listed model ("Model X"), so it is not on the list.
        ShadowBuild.setModel("Model");
        check();
        // The model is compared with whole titles, so a partial match gives the red, unsupported
        // result with the report link shown.
        assertEquals("Sorry !!!Your Device Model does not support VoLTE", result());
        assertEquals(volte.getResources().getColor(R.color.redbkg), background());
        assertEquals(View.VISIBLE, volte.findViewById(R.id.tvResult2).getVisibility());

        volte.findViewById(R.id.tvResult2).performClick();
        assertEquals("Is your device really supports VoLTE..?", latestDialog().getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the report ends in a toast rather than a new screen.
        assertEquals("We are sorry, we look into this issue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutConnectionCheckAndReportWarn() {
        ConnectivityManager connectivity = (ConnectivityManager) volte.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the default-network-active flag is cleared here, unlike DeviceActivityTest, which
        // removes the active network info; the expected warning shows this flag is what the screen
        // reads.
        shadowOf(connectivity).setDefaultNetworkActive(false);

        volte.findViewById(R.id.btnCheck).performClick();
        assertEquals("Internet Connection Required..!", latestDialog().getMessage());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 7500 ms covers both delays of a full check, so any step still pending would have run by
        // now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7500));
        assertFalse(warning.isShowing());
        // No fetch was queued for the background.
        assertFalse(executor.hasQueuedTasks());
        assertEquals(View.GONE, volte.findViewById(R.id.llScreen2).getVisibility());

        volte.findViewById(R.id.tvResult2).performClick();
        // The report link makes its own connection check and opens a new warning.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != warning);
        assertEquals("Internet Connection Required..!", latestDialog().getMessage());
    }
}
