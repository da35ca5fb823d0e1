/*
 * Shows the convert screen from its layout with the action bar hidden, after starting the StartApp
 * ad SDK and showing an ad; pressing back runs the default handling and then finish.
 */
package com.alvavan.voltechecker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class ConvertActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",true);
        setContentView(R.layout.activity_convert);
        getSupportActionBar().hide();
        StartAppAd.showAd(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
