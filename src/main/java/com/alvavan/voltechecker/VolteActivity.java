/*
 * Checks whether this phone's model appears in a downloaded list of supported devices and shows a
 * pass or fail screen. Pressing check, with a network, disables the button, shows a spinning
 * progress circle on a yellow background and, after a fixed 5 second delay, starts getData.
 * getData downloads the JSON title list, strips the first word of each title into arraylist,
 * animates the circle to 100 and, 2.5 seconds later, compares Build.MODEL with the list, switches
 * from screen1 to screen2 on a green or red background, and re-enables the button. On a failed
 * match a report link appears, which opens a confirmation dialog.
 */
package com.alvavan.voltechecker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolteActivity extends AppCompatActivity {

    /**
     * Model names parsed by getData; cleared at the start of each run and read on the UI thread
     * when the result is shown.
     */
    private ArrayList<String> arraylist;
    private CircleProgressView circleView;
    /**
     * Stays empty until a result is shown, when it is set to Build.MODEL, so the log in onCreate
     * prints the empty value.
     */
    private String deviceModel = "";
    private TextView resultText, errorReport;
    private RelativeLayout screen1, rootLayout;
    private LinearLayout screen2;
    private ImageView resultImage;
    private Button check;
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",true);
        setContentView(R.layout.activity_volte);
        getSupportActionBar().hide();
        StartAppAd.showAd(this);
        arraylist = new ArrayList<>();
        Log.e("Device Name", ">> " + deviceModel);
        circleView = findViewById(R.id.circleView);
        circleView.setShowTextWhileSpinning(true);

        rootLayout = findViewById(R.id.activity_volte);
        screen1 = findViewById(R.id.rlPart1);
        screen2 = findViewById(R.id.llScreen2);
        resultImage = findViewById(R.id.ivResult);
        resultText = findViewById(R.id.tvResult1);
        errorReport = findViewById(R.id.tvResult2);

        // Starting state: screen1 visible, result screen2 gone, the report link hidden but still
        // taking its space, and the progress circle gone until a check starts.
        screen1.setVisibility(View.VISIBLE);
        screen2.setVisibility(View.GONE);
        errorReport.setVisibility(View.INVISIBLE);
        errorReport.setOnClickListener(new ReportErrorClickListener());

        circleView.setVisibility(View.GONE);

        check = findViewById(R.id.btnCheck);
        check.setOnClickListener(new CheckClickListener());
    }
    class ReportErrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The network check gates the confirmation dialog; without a network only a warning
            // appears. YES only shows a toast and NO only dismisses, so no report is sent in
            // either case.
            if (isConnectingToInternet(VolteActivity.this)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(VolteActivity.this);
                alert.setTitle("Confirmation");
                alert.setMessage("Is your device really supports VoLTE..?");
                alert.setPositiveButton("YES", new ConfirmYesListener());
                alert.setNegativeButton("NO", new ConfirmNoListener());
                alert.create().show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(VolteActivity.this);
                alert.setTitle("Warning");
                alert.setMessage("Internet Connection Required..!");
                alert.setPositiveButton("OK", new ReportDismissListener());
                alert.create().show();
            }
        }

        class ConfirmYesListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(VolteActivity.this, "We are sorry, we look into this issue", Toast.LENGTH_SHORT).show();
            }
        }

        class ConfirmNoListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        class ReportDismissListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    class CheckClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isConnectingToInternet(VolteActivity.this)) {
                // Locks the button against a second check while one runs; it is unlocked at the
                // end of ResultDisplayRunnable.
                check.setClickable(false);
                screen2.setVisibility(View.GONE);
                screen1.setVisibility(View.VISIBLE);
                // Resetting to screen1 and the yellow background lets a repeated check start from
                // the waiting view even after a result was shown.
                rootLayout.setBackgroundColor(getResources().getColor(R.color.yellowbkg));
                circleView.setVisibility(View.VISIBLE);
                // Value and animated target are both set to 0 so the circle starts empty, then
                // spin() switches it to spinning.
                circleView.setValue(0);
                circleView.setValueAnimated(0);
                circleView.spin();

                // The Handler is created on the UI thread, so the runnable, and the
                // AsyncTask.execute it calls, run there after 5000 ms, which AsyncTask requires;
                // the fetch only begins after this delay.
                new Handler().postDelayed(new DelayedFetchRunnable(),5000);

            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(VolteActivity.this);
                alert.setTitle("Warning");
                alert.setMessage("Internet Connection Required..!");
                alert.setPositiveButton("OK", new CheckDismissListener());
                alert.create().show();
            }
        }

        class CheckDismissListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        class DelayedFetchRunnable implements Runnable {
            @Override
            public void run() {
                new getData().execute();
            }
        }

    }

    public class getData extends AsyncTask<String, String, String> {

        HttpURLConnection urlConnection;

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            arraylist.clear();
            // Repeats the lock from the click handler, keeping the button inert for the whole
            // download.
            check.setClickable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL("http://devicelist.example/mobile/geturls?title");
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            try {
                // Expects the same shape as the device list screen: an object with a "message"
                // array of objects holding a "title" string. An empty or malformed body throws and
                // is caught, keeping only titles added before the failure.
                JSONObject object = new JSONObject(result.toString());
                JSONArray array = object.getJSONArray("message");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String str = item.getString("title").replaceAll("\t", "");
                    // keep everything after the first word of the title
                    String[] words = str.split(" ");
                    str = "";
                    // Example: "Brand Model X1" splits to [Brand, Model, X1]; the loop builds "
                    // Model X1" and trim gives "Model X1". A one-word title becomes the empty
                    // string, and runs of spaces yield empty words whose extra spaces trim removes
                    // only at the ends.
                    for (int j = 1; j < words.length; j++)
                        str = str + " " + words[j];

                    arraylist.add(str.trim());
                    Log.e("DEVICE NAME" + i, arraylist.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // Fills the circle, and the 2500 ms delay keeps it on screen before the result
            // replaces it.
            circleView.setValueAnimated(100);
            Log.e("Result Size", "?? " + arraylist.size());
            new Handler().postDelayed(new ResultDisplayRunnable(),2500);
        }

        class ResultDisplayRunnable implements Runnable {
            @Override
            public void run() {
                circleView.setVisibility(View.GONE);
                deviceModel = Build.MODEL;
                // contains compares with String.equals, so the model must match a parsed name
                // exactly, case included; an empty list from a failed download always leads to the
                // not-supported branch.
                if (arraylist.contains(deviceModel)) {
                    Log.e("VOLTE", "SUPPORTED");
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.greenbkg));
                    resultImage.setImageDrawable(getResources().getDrawable(R.mipmap.like));
                    resultText.setText("Awesome !!!Your Device " + deviceModel + " Supports VoLTE");
                    screen1.setVisibility(View.GONE);
                    screen2.setVisibility(View.VISIBLE);
                    errorReport.setVisibility(View.INVISIBLE);

                } else {
                    Log.e("VOLTE", "NOT SUPPORTED");
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.redbkg));
                    resultImage.setImageDrawable(getResources().getDrawable(R.mipmap.dislike));
                    resultText.setText("Sorry !!!Your Device " + deviceModel + " does not support VoLTE");
                    screen1.setVisibility(View.GONE);
                    screen2.setVisibility(View.VISIBLE);
                    // The report link appears only on the not-supported result.
                    errorReport.setVisibility(View.VISIBLE);
                }
                // Runs after either branch, releasing the lock taken when the check began.
                check.setClickable(true);
            }
        }
    }

    /**
     * Scans every network from getAllNetworkInfo and returns true at the first in CONNECTED state;
     * a missing service, a null array or no connected network gives false. Unlike the device list
     * screen's check, it does not rely on the active network.
     */
    public static boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
