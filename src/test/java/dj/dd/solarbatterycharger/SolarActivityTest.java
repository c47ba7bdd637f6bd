/*
 * Robolectric tests of the charging screen. The time of day picks either a battery level picture
 * with a toast saying the light is too weak, or a running animation. A full level brings one
 * dialog, and closing the screen leaves no timers queued. Time is moved by replacing the default
 * time zone, and the level is set with a sticky battery broadcast before the screen starts.
 */
package dj.dd.solarbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.TextView;

import dj.dd.solarbatterycharger.activity.SolarActivity;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SolarActivityTest {

    @After
    public void restoreTimeZone() {
        // Setting null restores the time zone the VM started with, so one test's fake zone does
        // not carry into the next.
        TimeZone.setDefault(null);
    }

    /** Makes the local time now half past the given hour of the day. */
    private static void localHour(int hour) {
        // Milliseconds since midnight UTC. The zone offset is the target time minus this value.
        // For hour 21 at 10:00 UTC, that is 77,400,000 − 36,000,000 = 41,400,000 ms (+11.5 h), so
        // local time is 21:30. For hour 3 at 20:00 UTC, it is 12,600,000 − 72,000,000 =
        // −59,400,000 ms, giving 03:30. Half past keeps the run clear of an hour boundary.
        long sinceMidnight = System.currentTimeMillis() % 86_400_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + 30) * 60_000L - sinceMidnight), "test"));
    }

    private static SolarActivity start(int level) {
        // level is static, so without this reset its value would carry over from an earlier test
        // in the same JVM.
        SolarActivity.level = 0; // as in a new process
        // Sent before the screen starts, so registering for the sticky broadcast hands it this
        // level at once.
        Host.battery(level);
        return Robolectric.buildActivity(SolarActivity.class).setup().get();
    }

    private static int picture(SolarActivity solar) {
        // The shadow records which resource the background drawable was inflated from, which tells
        // the level pictures apart.
        return shadowOf(solar.findViewById(R.id.ImageViewBattery).getBackground()).getCreatedFromResId();
    }

    @Test
    public void eveningShowsTheLevelPictureAndTheShownLevelAdvancesEvery20Seconds() {
        localHour(21);
        SolarActivity solar = start(50);
        TextView info = solar.findViewById(R.id.TextViewInfo);

        assertEquals(R.drawable.b3, picture(solar));
        assertEquals("This light is not sufficent for charging", ShadowToast.getTextOfLatestToast());
        // After one second the text shows the level; each further 20 seconds moves the shown level
        // up by one, here from 50% to 51%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("50%", info.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("51%", info.getText().toString());
    }

    @Test
    public void nightBeforeEightShowsTheLevelPicture() {
        localHour(3);
        SolarActivity solar = start(50);

        assertEquals(R.drawable.b3, picture(solar));
        assertEquals("This light is not sufficent for charging", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheScreenStopsItsTimers() {
        localHour(21);
        // A screen carried through to destroy, after which idling the looper must leave no task
        // scheduled.
        Robolectric.buildActivity(SolarActivity.class).setup().pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void morningAnimatesThePicture() {
        localHour(10);
        SolarActivity solar = start(50);

        assertTrue(((AnimationDrawable) solar.findViewById(R.id.ImageViewBattery).getBackground()).isRunning());
        // In the morning there is no weak-light toast, only the animation.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullBatteryBringsTheDialogAndBackFinishesWithNoAdFilled() {
        localHour(21);
        SolarActivity solar = start(100);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Charging level", shadowOf(dialog).getTitle().toString());
        assertEquals("Full", shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.b5, picture(solar));
        // A second full update must not bring another dialog, so the shown-dialog count stays at
        // one.
        Host.battery(100); // a later update, still full
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        solar.onBackPressed();
        assertTrue(solar.isFinishing());
    }
}
