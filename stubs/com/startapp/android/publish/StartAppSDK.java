package com.startapp.android.publish;

import android.content.Context;

/** Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): nothing to initialise. */
public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
