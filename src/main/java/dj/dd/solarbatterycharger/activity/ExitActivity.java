/*
 * Shows an exit screen with a grid of other apps and a privacy-policy link, and asks for
 * confirmation when Back is pressed. The app list comes from a network request started on a worker
 * thread. That request caches the raw JSON in preferences and fills three parallel lists in
 * Globals. When there is no connection, showMoreAppsFromCache rebuilds the same lists from that
 * cache. Both paths end in showMoreApps, which binds the lists to the grid and opens the tapped
 * entry's link.
 */
package dj.dd.solarbatterycharger.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dj.dd.solarbatterycharger.R;
import dj.dd.solarbatterycharger.adapter.AppList_Adapter;
import dj.dd.solarbatterycharger.global.CallApi;
import dj.dd.solarbatterycharger.global.Globals;
import dj.dd.solarbatterycharger.global.NetworkChangeReceiver;
import dj.dd.solarbatterycharger.global.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements OnItemClickListener, whose body matches the anonymous grid listener that
 * showMoreApps installs.
 */
public class ExitActivity extends Activity implements AdapterView.OnItemClickListener {

    GridView appGrid;
    private PreferencesUtils pref;

    /**
     * A new receiver is created in each onResume and unregistered in onPause, so the two calls
     * always refer to the same instance.
     */
    private BroadcastReceiver mNetworkBroadcastReceiver;
    LinearLayout privacy_policy;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exit);

        pref = PreferencesUtils.getInstance(this);

        appGrid = findViewById(R.id.backActivityAppGrid);

        privacy_policy = findViewById(R.id.privacy_policy);

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both a connection and a non-null Globals.privacyPolicy are required; if either
                // is missing, the same no-connection toast appears, even when only the policy
                // value is absent.
                if(Globals.CheckNet(ExitActivity.this) && Globals.privacyPolicy != null) {
                    startActivity(new Intent(ExitActivity.this, WebActivity.class));
                } else {
                    Toast.makeText(ExitActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Picks the source of the app list: a live request when Globals.CheckNet reports a connection,
     * otherwise the last cached response. Both paths clear and refill the shared Globals lists
     * before they are shown.
     */
    public void setNetworkdetail() {

        if (Globals.CheckNet(this)) {
            CallApiForBackDialog();

        } else {
            showMoreAppsFromCache();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is bound to this activity and registered for connectivity changes only
        // while the activity is resumed; onPause undoes it, so registrations do not pile up across
        // resume cycles.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    private void CallApiForBackDialog() {
        // The three lists are parallel: index i in each describes one app. They are cleared
        // together, on the calling thread, before the worker thread starts.
        Globals.listIcon_back.clear();
        Globals.listName_back.clear();
        Globals.listUrl_back.clear();

        // CallApi.callGet is invoked from a new worker thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                pref = PreferencesUtils.getInstance(ExitActivity.this);
                CallApi.callGet("", Globals.strURLExitHalf + Globals.APP_ID,
                        false, new CallApi.ResultCallBack() {

                            @Override
                            public void onSuccess(final int responseCode, final String strResponse) {
                                System.out.println("Response-" + strResponse);
                                System.out.println("Code-" + responseCode);

                                try {
                                    JSONObject json = new JSONObject(strResponse);

                                    // The whole response is cached before "data" is read, so
                                    // showMoreAppsFromCache can rebuild the list offline. A payload
                                    // without "data" is still cached and then throws below.
                                    pref.setPrefString("exit_json", json.toString());

                                    Log.e("e pref", " " + pref.toString());

                                    JSONArray jArray = json.getJSONArray("data");

                                    // Each element must have application_name, application_link
                                    // and icon_link. If any key is missing, getString throws, the
                                    // loop stops and showMoreApps is skipped, leaving only the
                                    // items read so far in the lists.
                                    for (int d = 0; d < jArray.length(); d++) {

                                        JSONObject objJson = jArray
                                                .getJSONObject(d);
                                        String appName = objJson
                                                .getString("application_name");
                                        String appLink = objJson.getString("application_link");
                                        String appIcon = objJson.getString("icon_link");

                                        System.out.println("photo_url -" + appName);
                                        System.out.println("photo_url -" + appLink);
                                        System.out.println("photo_url -" + appIcon);

                                        Globals.listIcon_back.add(appIcon);
                                        Globals.listName_back.add(appName);
                                        Globals.listUrl_back.add(appLink);

                                    }

                                    // Runs once, after every item has been added, so the adapter
                                    // is built over the complete lists.
                                    showMoreApps();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // A failed request leaves the lists empty, since they were cleared
                            // before the request, and the grid's adapter is not changed.
                            @Override
                            public void onFailure(int responseCode,
                                                  String strResponse) {

                            }

                            public void onCancelled() {
                            }
                        });
            }
        }).start();
    }

    /**
     * Builds an adapter over the shared Globals lists and hands it to the grid through
     * runOnUiThread, because this method is also reached from the request callback set up on the
     * worker thread.
     */
    private void showMoreApps() {

        AppList_Adapter.BackActivityListAdapter adapterApp = new AppList_Adapter.BackActivityListAdapter(ExitActivity.this, Globals.listUrl_back, Globals.listIcon_back, Globals.listName_back);
        runOnUiThread(new Runnable() {
            public void run() {
                appGrid.setAdapter(adapterApp);
            }
        });

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // position indexes the same Globals lists the adapter was built from, so the link
                // matches the tapped cell while those lists keep their contents.
                Uri uri = Uri.parse(Globals.listUrl_back.get(position));

                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // ActivityNotFoundException means no installed app handles the link; the catch
                // shows a toast instead of letting the exception escape.
                try {
                    ExitActivity.this.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri uri = Uri.parse(Globals.listUrl_back.get(position));

        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ExitActivity.this.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    // Rebuilds the app list from the cached response when offline.
    private void showMoreAppsFromCache() {
        Globals.listIcon_back.clear();
        Globals.listName_back.clear();
        Globals.listUrl_back.clear();

        // exit_json holds the last full response saved by CallApiForBackDialog. An empty value,
        // meaning nothing has been cached yet, skips parsing and leaves the cleared lists empty.
        String strResponse = pref.getPrefString("exit_json");
        Log.e("pref", " " + strResponse.toString());
        if (!TextUtils.isEmpty(strResponse)) {

            try {
                JSONObject json = new JSONObject(strResponse);

                JSONArray jArray = json.getJSONArray("data");

                Log.e("pcdfd", " " + jArray.toString());

                // An empty cached array leaves the grid untouched instead of binding an adapter
                // with no items.
                if (jArray.length() != 0) {
                    for (int d = 0; d < jArray.length(); d++) {

                        JSONObject objJson = jArray.getJSONObject(d);
                        String appName = objJson
                                .getString("application_name");
                        String appLink = objJson.getString("application_link");
                        String appIcon = objJson.getString("icon_link");

                        System.out.println("photo_url -" + appName);
                        System.out.println("photo_url -" + appLink);
                        System.out.println("photo_url -" + appIcon);

                        Globals.listIcon_back.add(appIcon);
                        Globals.listName_back.add(appName);
                        Globals.listUrl_back.add(appLink);

                    }

                    showMoreApps();
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

    }

    TextView btnNo, btnYes;

    /**
     * Replaces the default Back action with a confirmation dialog. Both buttons finish the
     * activity, but only Yes sets RESULT_OK, so a caller using startActivityForResult gets the
     * default RESULT_CANCELED when No is chosen.
     */
    @Override
    public void onBackPressed() {

        Dialog dialog = new Dialog(ExitActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and the full-width, content-height window let the dialogbox
        // layout draw its own look instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.dialogbox);
        btnNo = dialog.findViewById(R.id.btnNo);
        btnYes = dialog.findViewById(R.id.btnYes);


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog.show();
    }
}
