package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

/** Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): it shows no ad. */
public class StartAppAd {

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public static void showAd(Context context) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
