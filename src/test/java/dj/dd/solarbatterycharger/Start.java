/*
 * Walks the screens in the order a user would meet them. It starts online with the battery at 57
 * and waits for the launcher's cards. Start's recorded intent then builds the charging screen,
 * which is idled for one second so the level text is filled in. Back's recorded intent builds the
 * exit screen, and the walk waits for its grid. Each intent is taken from the launcher's shadow,
 * so the screens run one after another from the same launcher.
 */
package dj.dd.solarbatterycharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import dj.dd.solarbatterycharger.activity.ExitActivity;
import dj.dd.solarbatterycharger.activity.SolarActivity;
import dj.dd.solarbatterycharger.activity.SplashActivity;
import dj.dd.solarbatterycharger.global.Globals;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the launcher under Robolectric, Android's host here, against the publisher
 * stand-in, and prints what each screen shows. It asserts nothing and is not in the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Rule
    public final Host host = new Host();

    @Test
    public void start() throws Exception {
        Host.network(true);
        Host.battery(57);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView cards = splash.findViewById(R.id.rvApps);
        Host.await(() -> cards.getAdapter() != null);
        // The adapter can show fewer items than the list holds (ten of twelve in the tests), so
        // only the shown names are printed.
        int shown = cards.getAdapter().getItemCount();
        System.out.println("Launch screen: " + shown + " cards " + Globals.listName.subList(0, shown)
                + ", button " + ((TextView) splash.findViewById(R.id.btnStart)).getText());

        splash.findViewById(R.id.btnStart).performClick();
        // Robolectric records the started intent without starting anything, so the charging screen
        // is built from it by hand.
        Activity solar = Robolectric.buildActivity(SolarActivity.class, next(splash)).setup().get();
        // One second is enough for the first level update to reach the info text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Charging screen: " + ((TextView) solar.findViewById(R.id.TextViewInfo)).getText()
                + ", picture " + resourceName(solar, solar.findViewById(R.id.ImageViewBattery))
                + ", toast " + ShadowToast.getTextOfLatestToast());

        splash.onBackPressed();
        Activity exit = Robolectric.buildActivity(ExitActivity.class, next(splash)).setup().get();
        GridView grid = exit.findViewById(R.id.backActivityAppGrid);
        Host.await(() -> grid.getAdapter() != null);
        System.out.println("Exit screen: " + grid.getAdapter().getCount() + " cells " + Globals.listName_back
                + ", privacy link to " + Globals.privacyPolicy);
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next one
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String resourceName(Activity activity, View view) {
        int id = shadowOf(view.getBackground()).getCreatedFromResId();
        // -1 means the background was not inflated from a resource id. That is the animation case,
        // seen when the local time picks the animation over a level picture.
        return id == -1 ? "animation" : activity.getResources().getResourceEntryName(id);
    }
}
