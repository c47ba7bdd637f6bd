/*
 * Shows the launcher screen: cards for the publisher's other apps and a start button that opens
 * the charging screen. setNetworkdetail is where the data comes in. When connected, it runs
 * CallApi.callGet on a worker thread, stores the body under "splash_json" and parses it. When
 * offline, it parses the stored body instead. showApps refills the shared Globals lists and the
 * privacy link, then posts a new adapter to the UI thread. A connectivity receiver, given this
 * activity, is registered in onResume and unregistered in onPause, so it is live only while the
 * screen is in front.
 */
package dj.dd.solarbatterycharger.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import dj.dd.solarbatterycharger.R;
import dj.dd.solarbatterycharger.adapter.AppListAdapter;
import dj.dd.solarbatterycharger.global.CallApi;
import dj.dd.solarbatterycharger.global.Globals;
import dj.dd.solarbatterycharger.global.NetworkChangeReceiver;
import dj.dd.solarbatterycharger.global.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: cards of the publisher's apps, built from a server response or, offline, from
 * the "splash_json" cache of it, and a start control that opens the charging screen. Back opens
 * the exit screen, whose RESULT_OK finishes this one.
 */
public class SplashActivity extends Activity {

    /**
     * Request code for the exit screen; onActivityResult finishes this screen only for this code
     * paired with RESULT_OK.
     */
    private static final int REQUEST_EXIT = 1;

    /**
     * Has no adapter until a response parses, so with no network and no cache it stays empty.
     */
    RecyclerView appList;
    private PreferencesUtils pref;

    /**
     * A new receiver is made on each resume, and the field keeps it so onPause unregisters that
     * same instance.
     */
    private BroadcastReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        pref = PreferencesUtils.getInstance(this);

        appList = findViewById(R.id.rvApps);
        // The layout manager is set before any adapter arrives; without one a RecyclerView lays
        // out no items.
        appList.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, SolarActivity.class));
            }
        });
    }

    /**
     * Fetches fresh data when Globals.CheckNet reports a connection, otherwise rebuilds the cards
     * from the "splash_json" cache.
     */
    public void setNetworkdetail() {

        if (Globals.CheckNet(this)) {
            // callGet blocks on the network, and Android forbids network calls on the main thread,
            // so the request runs here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CallApi.callGet("", Globals.strURLSplashHalf + Globals.APP_ID,
                            false, new CallApi.ResultCallBack() {

                                @Override
                                public void onSuccess(int responseCode, String strResponse) {
                                    // The body is stored before parsing, so even a body that later
                                    // fails to parse is what the offline path reads back.
                                    pref.setPrefString("splash_json", strResponse);
                                    // Runs on the worker thread; showApps posts its view work to
                                    // the UI thread itself.
                                    showApps(strResponse);
                                }

                                // A failed fetch changes neither the cache nor the cards already
                                // shown.
                                @Override
                                public void onFailure(int responseCode, String strResponse) {
                                }
                            });
                }
            }).start();
        } else {
            // A key never written reads back as "", which showApps drops without touching the
            // cards.
            showApps(pref.getPrefString("splash_json"));
        }
    }

    // Fills the three parallel lists and the privacy link from a response, then shows the cards.
    private void showApps(String strResponse) {
        // An empty body returns before the clears below, so the lists and the current adapter stay
        // as they were.
        if (TextUtils.isEmpty(strResponse))
            return;

        // Cleared before parsing, so a new response replaces the old entries rather than adding to
        // them. A JSON error partway leaves only the entries read so far, and no new adapter is
        // set.
        Globals.listIcon.clear();
        Globals.listName.clear();
        Globals.listUrl.clear();
        try {
            JSONObject json = new JSONObject(strResponse);
            // A missing "privacy_policy" or "data" key throws, which lands in the catch and sets
            // no adapter.
            Globals.privacyPolicy = json.getString("privacy_policy");

            JSONArray jArray = json.getJSONArray("data");
            // Each entry appends to all three lists, so they share one index; for example, entry
            // 1's name, link and icon all sit at index 1.
            for (int d = 0; d < jArray.length(); d++) {
                JSONObject objJson = jArray.getJSONObject(d);
                Globals.listName.add(objJson.getString("application_name"));
                Globals.listUrl.add(objJson.getString("application_link"));
                Globals.listIcon.add(objJson.getString("icon_link"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // showApps can run on the fetch thread, and views may only be changed on the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                appList.setAdapter(new AppListAdapter(SplashActivity.this, Globals.listUrl, Globals.listIcon, Globals.listName));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        // Registering for a sticky broadcast delivers the latest one at once, so the receiver also
        // runs on each resume and not only on a later change.
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the register in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen directly; the exit screen's result decides, through
        // onActivityResult.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as RESULT_CANCELED, leaves the launcher open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK)
            finish();
    }
}
