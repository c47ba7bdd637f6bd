package dj.dd.solarbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import dj.dd.solarbatterycharger.activity.ExitActivity;
import dj.dd.solarbatterycharger.activity.WebActivity;
import dj.dd.solarbatterycharger.global.Globals;
import dj.dd.solarbatterycharger.global.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void gridComesOnlineThenFromItsCacheAndACellOpensItsLinkOrToasts() throws Exception {
        Host.network(true);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.backActivityAppGrid);
        // The fetch runs on a worker thread and posts to the main looper, so this loop idles the
        // looper until the adapter appears.
        Host.await(() -> grid.getAdapter() != null);

        // The grid shows all twelve catalog apps other than the asking one, unlike the launcher's
        // ten cards.
        assertEquals(12, grid.getAdapter().getCount());
        assertTrue(PreferencesUtils.getInstance(exit).getPrefString("exit_json").contains("Tip Calculator"));
        shadowOf(grid).performItemClick(1);
        assertEquals(Uri.parse("market://details?id=dj.dd.compass"), shadowOf(exit).getNextStartedActivity().getData());
        // After this, startActivity throws when no activity resolves the intent, so the second
        // click takes the toast path.
        shadowOf(exit.getApplication()).checkActivities(true);
        shadowOf(grid).performItemClick(1);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // With the server stopped and the adapter cleared, a new adapter can only come from the
        // cached body after the offline broadcast.
        host.publisher.stop();
        grid.setAdapter(null);
        Host.network(false);
        Host.await(() -> grid.getAdapter() != null);
        assertEquals(12, grid.getAdapter().getCount());
    }

    @Test
    public void privacyLinkOpensThePolicyOnlineAndToastsOffline() {
        Globals.privacyPolicy = host.publisher.url() + "/privacy.html";
        Host.network(true);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();

        exit.findViewById(R.id.privacy_policy).performClick();
        // Robolectric does not start activities itself, so the recorded intent is fed to
        // WebActivity by hand; the first child of its content is the WebView it created.
        Activity web = Robolectric.buildActivity(WebActivity.class, shadowOf(exit).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Globals.privacyPolicy, shadowOf(page).getLastLoadedUrl());

        Host.network(false);
        exit.findViewById(R.id.privacy_policy).performClick();
        // Offline, the click starts nothing and shows the toast instead.
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksYesForResultOkOrNoForNone() {
        Host.network(false);
        // A fresh exit screen for each button, since either choice finishes it.
        for (int button : new int[]{R.id.btnYes, R.id.btnNo}) {
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
            exit.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertTrue(exit.isFinishing());
            // Yes gives RESULT_OK, the result the launcher finishes on; No leaves it
            // RESULT_CANCELED.
            assertEquals(button == R.id.btnYes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        }
    }
}
