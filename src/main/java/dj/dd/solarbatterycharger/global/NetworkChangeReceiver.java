/*
 * Relays connectivity broadcasts to the screen it was built with by calling that screen's
 * setNetworkdetail.
 */
package dj.dd.solarbatterycharger.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import dj.dd.solarbatterycharger.activity.ExitActivity;
import dj.dd.solarbatterycharger.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Tests the stored context, not the broadcast's. With the no-argument constructor it is
        // null, so broadcasts are ignored.
        if (this.context instanceof SplashActivity)
            ((SplashActivity) this.context).setNetworkdetail();
        else if (this.context instanceof ExitActivity)
            ((ExitActivity) this.context).setNetworkdetail();
    }
}
