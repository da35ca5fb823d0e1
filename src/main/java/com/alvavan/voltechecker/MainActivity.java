/*
 * Home screen that shows a StartApp splash and ad, then sends button presses to the other screens.
 * The public methods taking a View have the form the android:onClick layout attribute calls; four
 * of them each start one activity: the VoLTE check, enable, convert and supported-device screens.
 * methodActivate shows a dialog built from layout_dialog whose Proceed button shows an ad and
 * opens the system testing settings, and methodRate opens the store page for this package.
 */
package com.alvavan.voltechecker;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

public class MainActivity extends AppCompatActivity {
    /**
     * Used only for StartAppSDK.init in onCreate.
     */
    private String appID = "YOUR_STARTAPP_APP_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.GLOOMY)
                        .setLogo(R.mipmap.ic_launcher)
                        .setAppName("VoLTE Checker"));
        StartAppSDK.init(this,appID,true);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        StartAppAd.showAd(this);
    }

    public void methodCheck(View view) {
        startActivity(new Intent(MainActivity.this,VolteActivity.class));
    }

    public void methodEnable(View view) {
        startActivity(new Intent(MainActivity.this,EnableActivity.class));
    }

    public void methodConvert(View view) {
        startActivity(new Intent(MainActivity.this,ConvertActivity.class));
    }

    public void methodSupported(View view) {
        startActivity(new Intent(MainActivity.this,DeviceActivity.class));
    }

    public void methodActivate(View view) {
        AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
        ab.setTitle("Read Carefully..");
        // A null parent is passed because the dialog places the view in its own frame.
        View vi = getLayoutInflater().inflate(R.layout.layout_dialog,null);
        ab.setView(vi);
        ab.setPositiveButton("Proceed", new SettingsClickListener());
        ab.create().show();
    }

    // opens the hidden testing settings screen of the system settings app
    class SettingsClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // An ad is shown before the settings screen is attempted, whether or not that screen
            // exists.
            StartAppAd.showAd(MainActivity.this);
            Intent in = new Intent(Intent.ACTION_MAIN);
            // This is an explicit component in the system settings package. If the device has no
            // such activity, startActivity throws ActivityNotFoundException, and a toast says so.
            in.setClassName("com.android.settings", "com.android.settings.TestingSettings");
            try {
                startActivity(in);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(MainActivity.this, "Testing settings are not available on this device", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void methodRate(View view) {
        String appPackageName = getPackageName();
        try {
            StartAppAd.showAd(this);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }

    @Override
    public void onBackPressed() {
        // The ad SDK's back-press hook runs before the default handling and finish.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
        finish();
    }
}
