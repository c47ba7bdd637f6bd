package dj.dd.solarbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import dj.dd.solarbatterycharger.activity.ExitActivity;
import dj.dd.solarbatterycharger.activity.SolarActivity;
import dj.dd.solarbatterycharger.activity.SplashActivity;
import dj.dd.solarbatterycharger.global.Globals;
import dj.dd.solarbatterycharger.global.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void cardsComeOnlineThenFromTheCacheWhenConnectivityDrops() throws Exception {
        Host.network(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView cards = splash.findViewById(R.id.rvApps);
        // The fetch posts from a worker thread, so the main looper is idled until the adapter is
        // set.
        Host.await(() -> cards.getAdapter() != null);

        // 12 other apps in the catalog, ten shown, the asking app left out
        assertEquals(10, cards.getAdapter().getItemCount());
        // Cards keep the catalog's order.
        assertEquals("Torch Light", Globals.listName.get(0));
        assertFalse(Globals.listName.contains("Solar Battery Charger"));
        assertEquals(host.publisher.url() + "/privacy.html", Globals.privacyPolicy);
        // The cache holds the whole body, including entries beyond the ten cards shown.
        assertTrue(PreferencesUtils.getInstance(splash).getPrefString("splash_json").contains("Tip Calculator"));

        // Stopping the server and clearing both the adapter and the names means the cards and
        // names can only come back from the cached body after the offline broadcast.
        host.publisher.stop();
        cards.setAdapter(null);
        Globals.listName.clear();
        Host.network(false);
        Host.await(() -> cards.getAdapter() != null);
        assertEquals(10, cards.getAdapter().getItemCount());
        assertEquals("Torch Light", Globals.listName.get(0));
    }

    @Test
    public void offlineWithNoCacheShowsNoCards() {
        Host.network(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No cache reads back "", so showApps returns early and no adapter is ever set.
        assertNull(((RecyclerView) splash.findViewById(R.id.rvApps)).getAdapter());
    }

    @Test
    public void tappedCardOpensItsLinkOrToastsWhenNothingCanOpenIt() throws Exception {
        Host.network(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView cards = splash.findViewById(R.id.rvApps);
        // Waits until card 1 is laid out, not just until the adapter exists, because a click needs
        // its view.
        Host.await(() -> cards.findViewHolderForAdapterPosition(1) != null);

        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=dj.dd.compass"), view.getData());

        // From here startActivity throws when no activity resolves the intent, so the second tap
        // shows the toast.
        shadowOf(splash.getApplication()).checkActivities(true);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOpensChargingScreenAndBackOpensExitScreenWhoseOkFinishes() {
        // Offline with no cache, so no fetch thread runs during this test.
        Host.network(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.findViewById(R.id.btnStart).performClick();
        assertEquals(SolarActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        splash.onBackPressed();
        Intent exit = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The results are delivered by hand; CANCELED must leave the launcher open, and OK must
        // finish it.
        shadowOf(splash).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(splash.isFinishing());
        shadowOf(splash).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }
}
