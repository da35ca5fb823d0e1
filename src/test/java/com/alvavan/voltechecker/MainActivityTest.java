/*
 * Tests MainActivity's menu by clicking buttons found by their label. click() returns the intent
 * the click started, or null when the click only opened a dialog. The tests check several things:
 * which screen each button opens, that back finishes the menu, that the Activate VoLTE dialog
 * leads to the TestingSettings screen or to a toast when that screen can't be resolved, and that
 * Rate the App falls back from a market URI to a web page.
 */
package com.alvavan.voltechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void startMenu() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(String label) {
        // This assumes the layout root holds only Buttons, since any other child makes the cast
        // throw a ClassCastException.
        ViewGroup menu = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            Button button = (Button) menu.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                // getNextStartedActivity consumes the recorded intent, so each click reads only
                // what that click started.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Labels must match exactly, including case.
        throw new AssertionError("no button " + label);
    }

    private static String text(Activity screen) {
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The guide screens are recognised by the text of the first child of their layout root.
        return ((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString();
    }

    @Test
    public void menuButtonsOpenTheirScreensAndBackFinishes() {
        assertEquals(VolteActivity.class.getName(), click("Check VoLTE").getComponent().getClassName());
        assertEquals(DeviceActivity.class.getName(), click("Supported Devices").getComponent().getClassName());

        Intent enable = click("How to Enable VoLTE");
        // The guide activity is built from the intent the menu sent, so it receives whatever
        // extras the menu set.
        assertTrue(text(Robolectric.buildActivity(EnableActivity.class, enable).setup().get())
                .startsWith("How to enable VoLTE"));
        Intent convert = click("How to Convert");
        assertTrue(text(Robolectric.buildActivity(ConvertActivity.class, convert).setup().get())
                .startsWith("How to convert"));

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void activateProceedOpensTestingSettings() {
        // Activate VoLTE starts no activity directly, so click returns null and a dialog is shown
        // instead.
        assertEquals(null, click("Activate VoLTE"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that any work posted by the positive button runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.settings", settings.getComponent().getPackageName());
        assertEquals("com.android.settings.TestingSettings", settings.getComponent().getClassName());

        // A settings app without the testing screen: the menu stays and says so.
        shadowOf(main.getApplication()).checkActivities(true);
        click("Activate VoLTE");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With checkActivities(true), an intent that Robolectric's package manager can't resolve
        // throws ActivityNotFoundException, and the test expects the menu to catch it and show
        // this toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Testing settings are not available on this device", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void rateOpensMarketElseStorePage() {
        // Without activity checks, any intent counts as started, so the first choice, the market
        // URI, comes back.
        assertEquals("market://details?id=com.alvavan.voltechecker", click("Rate the App").getDataString());

        String page = "https://play.google.com/store/apps/details?id=com.alvavan.voltechecker";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // A ResolveInfo needs an activityInfo with a package and a class name to match an intent.
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // Only the https page is resolvable, so with checks on the market intent fails and the
        // next started intent is the store page.
        shadowOf(main.getApplication()).checkActivities(true);
        assertEquals(page, click("Rate the App").getDataString());
    }
}
