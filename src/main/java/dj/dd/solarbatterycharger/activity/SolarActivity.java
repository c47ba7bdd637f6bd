/*
 * Shows a simulated solar-charging screen. During daytime hours the battery picture animates, and
 * a percentage starts from the real battery level and rises by one every 20 seconds. The sticky
 * battery broadcast writes the static level field, which both the picture choice and the level
 * timer read, and shows an alert when the battery reports full. An interstitial ad is loaded at
 * start, shown when that alert is dismissed or on Back, and reloaded after each dismissal.
 */
package dj.dd.solarbatterycharger.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dj.dd.solarbatterycharger.R;

import java.util.Calendar;

public class SolarActivity extends AppCompatActivity {

    ImageView imgViewBattery;
    TextView txtViewInfo;
    private AnimationDrawable frameAnimation;

    int timeHour, timeMinutes, timeSec, nextLevel, timeAmPm;

    /**
     * Static and shared: every battery broadcast overwrites it with the real level, and levelTimer
     * raises it by one, so a later broadcast can pull the shown value back down. It is 0 before
     * the first broadcast and -1 when a broadcast lacks the extra.
     */
    public static int level;

    RelativeLayout top;
    Calendar calendar;

    CountDownTimer countDownTimer, levelTimer;
    AlertDialog alertDialog;

    /**
     * True while an interstitial is on screen, false after it has been dismissed.
     */
    private boolean isFBLoad;
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solar);
        initFBInterstitialAd();
        loadFBAd();

        imgViewBattery = findViewById(R.id.ImageViewBattery);
        txtViewInfo = findViewById(R.id.TextViewInfo);
        top = findViewById(R.id.top);

        imgViewBattery.setBackgroundResource(R.drawable.battery_animation);
        // The battery_animation background is cast to an AnimationDrawable so daytime can start it
        // and night can stop it. Later setBackgroundResource calls replace the background, while
        // frameAnimation still refers to this first drawable.
        frameAnimation = (AnimationDrawable) imgViewBattery.getBackground();

        // onFinish restarts this timer, so it repeats every second until onDestroy cancels it.
        countDownTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                calendar = Calendar.getInstance();
                String sec = formatDigits(calendar.get(Calendar.SECOND));
                if (sec.equalsIgnoreCase("20")) {
                } else if (sec.equalsIgnoreCase("50")) {
                }
            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();

        // ACTION_BATTERY_CHANGED is sticky, so the current status arrives as soon as the receiver
        // is registered, before the picture below is chosen by level.
        registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        calendar = Calendar.getInstance();
        timeHour = calendar.get(Calendar.HOUR);
        timeMinutes = calendar.get(Calendar.MINUTE);
        timeSec = calendar.get(Calendar.SECOND);

        txtViewInfo.setTextSize(45);
        txtViewInfo.setTextColor(Color.BLUE);

        timeAmPm = calendar.get(Calendar.AM_PM);

        // True from 8 AM to 8:59 PM: 8–11 AM, hour 0 in PM (noon), or 1–8 PM. For example, 3 AM
        // and 9 PM (hour 9, AM_PM 1) fall to the else branch.
        if ((timeHour >= 8 && timeHour <= 11) && timeAmPm == Calendar.AM ||
                (timeHour >= 1 && timeHour <= 8) && timeAmPm == Calendar.PM ||
                (timeHour == 0 && timeAmPm == Calendar.PM)) {

            top.setBackgroundResource(R.drawable.solar);
            frameAnimation.start();

        } else {
            top.setBackgroundResource(R.drawable.solar);

            // Without the animation, the still picture is chosen by level in bands of 20: 57 gives
            // b3. Any level of 20 or below, including -1, gives b1, and a level above 100 changes
            // nothing.
            if(level <= 20) {
                imgViewBattery.setBackgroundResource(R.drawable.b1);
            } else if(level > 20 && level <= 40) {
                imgViewBattery.setBackgroundResource(R.drawable.b2);
            } else if(level > 40 && level <= 60) {
                imgViewBattery.setBackgroundResource(R.drawable.b3);
            } else if(level > 60 && level <= 80) {
                imgViewBattery.setBackgroundResource(R.drawable.b4);
            } else if(level > 80 && level <= 100) {
                imgViewBattery.setBackgroundResource(R.drawable.b5);
            }

            Toast.makeText(getApplicationContext(), "This light is not sufficent for charging", Toast.LENGTH_SHORT).show();
            frameAnimation.stop();
        }


        // Every 20 s the shown level rises by one, until it reaches 100%. For example, 57% is
        // shown for 20 s, then 58%.
        levelTimer = new CountDownTimer(20000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (level < 100) {
                    txtViewInfo.setText(level + "%");
                } else if (level >= 100) {
                    txtViewInfo.setText("100%");
                }
            }

            @Override
            public void onFinish() {
                // After each 20 s run the level rises by one. At 100 the timer is cancelled;
                // otherwise it restarts, so from 99 the next finish shows 100% and stops.
                nextLevel = level + 1;
                level = nextLevel;

                if (nextLevel >= 100) {
                    txtViewInfo.setText("100%");
                    cancel();
                } else {
                    start();
                }
            }
        }.start();
    }

    /**
     * Pads values below 10 with a leading zero, for example 7 becomes "07", so seconds compare as
     * two-character strings.
     */
    private String formatDigits(long num) {
        return (num < 10) ? "0" + num : Long.toString(num);
    }

    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Reads the current charge from the broadcast, or -1 if the extra is missing. This
            // replaces any rise levelTimer has made.
            level = intent.getIntExtra("level", -1);

            // A broadcast that reports 100 shows the dialog unless it is already on screen; it can
            // only be closed with Ok.
            if (level == 100 && (alertDialog == null || !alertDialog.isShowing())) {
                // Shows the full-battery picture b5 in place of whatever background the image had.
                imgViewBattery.setBackgroundResource(R.drawable.b5);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle("Charging level");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Full")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Closing the full-battery alert also shows the interstitial, if
                                // one has finished loading.
                                showFBInterstitial();
                            }
                        });

                // create alert dialog
                alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Both timers restart themselves from onFinish, so they keep running until they are
        // cancelled here.
        countDownTimer.cancel();
        levelTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The ad appears only if one is loaded; the activity finishes either way.
        showFBInterstitial();
        finish();
    }

    /**
     * Only two callbacks act. Display sets the flag; dismissal clears it and then tests it, and
     * since it was just cleared, the test passes and a new ad is always requested.
     */
    public void initFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                setFBLoad(true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                setFBLoad(false);
                if (!isFBLoad()) {
                    loadFBAd();
                }
            }
        });
    }

    public void loadFBAd() {
        interstitialAdFB.loadAd();

    }

    public void showFBInterstitial() {

        // Because of the null and loaded checks, a call before initFBInterstitialAd, or before
        // loading finishes, does nothing.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    public boolean isFBLoad() {
        return isFBLoad;
    }

    public void setFBLoad(boolean FBLoad) {
        isFBLoad = FBLoad;
    }
}
