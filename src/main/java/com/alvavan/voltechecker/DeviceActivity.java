/*
 * Downloads a JSON list of device titles over HTTP and shows them in a ListView that the user can
 * re-sort. onCreate checks for a connected network and either starts the getData task or shows a
 * warning dialog whose OK button repeats the check. getData clears the shared arraylist and shows
 * a progress dialog on the UI thread, fills the list in the background, then wraps that same list
 * in a new DeviceAdapter. The sort listener reorders the list in place and calls
 * notifyDataSetChanged on that adapter, so it depends on a download having finished.
 */
package com.alvavan.voltechecker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    ArrayList<String> arraylist;
    DeviceAdapter adapter;
    ListView listView;
    /**
     * False at start; each sort click flips it, so the first click sorts descending and the next
     * ascending.
     */
    boolean descending;
    TextView sortView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",true);
        setContentView(R.layout.activity_device);
        getSupportActionBar().hide();
        StartAppAd.showAd(this);

        descending = false;
        listView = findViewById(R.id.listView);
        sortView = findViewById(R.id.imageView2);
        arraylist = new ArrayList<String>();

        if (isNetworkAvailable(DeviceActivity.this)) {
            new getData().execute();
        } else {
            showAlertDialog();
        }

        sortView.setOnClickListener(new SortClickListener());
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports connected; the null check comes
        // first, so a device with no active network gives false rather than failing.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    class RetryClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The warning dialog is not cancellable, so each OK press either starts the download
            // or, still offline, opens the warning again.
            if (isNetworkAvailable(DeviceActivity.this)) {
                new getData().execute();
            } else {
                showAlertDialog();
            }
        }
    }

    // toggles between ascending and descending order
    class SortClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both branches sort arraylist in place, the same object the adapter holds, so
            // notifyDataSetChanged is enough to redraw. Example: [B, C, A] becomes [C, B, A] on
            // the first click and [A, B, C] on the next.
            if (descending == true) {
                Collections.sort(arraylist);
                adapter.notifyDataSetChanged();
                descending = false;
            } else {
                Collections.sort(arraylist, Collections.reverseOrder());
                adapter.notifyDataSetChanged();
                descending = true;
            }
        }
    }

    public void showAlertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(DeviceActivity.this);
        alert.setTitle("Warning");
        alert.setCancelable(false);
        alert.setMessage("Internet Connection Required..!");
        alert.setPositiveButton("OK", new RetryClickListener());
        alert.create().show();
    }

    public class getData extends AsyncTask<String, String, String> {

        HttpURLConnection urlConnection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download, so titles from an earlier run are gone
            // and a retry does not add duplicates.
            arraylist.clear();
            progressDialog = new ProgressDialog(DeviceActivity.this);
            progressDialog.setMessage("Loading..Please Wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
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
                // Lines are joined without separators, which JSON tolerates since line breaks
                // between tokens are only whitespace.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            try {
                // The body must be an object with a "message" array of objects that each have a
                // "title" string; tabs are stripped from each title. Empty or malformed data
                // throws and is caught, leaving only the titles added before the failure.
                JSONObject object = new JSONObject(result.toString());
                JSONArray array = object.getJSONArray("message");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    arraylist.add(item.getString("title").replaceAll("\t", ""));
                    Log.e("DEVICE NAME" + i, ">> " + arraylist.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // A fresh adapter is built each run over the same arraylist instance, which
            // onPostExecute reads instead of the returned body.
            adapter = new DeviceAdapter(DeviceActivity.this, arraylist);
            listView.setAdapter(adapter);
            // A failed download or unreadable data leaves the list empty, and a toast says so.
            if (arraylist.isEmpty()) {
                Toast.makeText(DeviceActivity.this, "Could not load the device list", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
