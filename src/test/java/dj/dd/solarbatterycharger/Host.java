package dj.dd.solarbatterycharger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import dj.dd.solarbatterycharger.global.Globals;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import publisher.PublisherServer;

/**
 * The host's part that a device would do, for the start and the tests. As a rule, it runs the
 * publisher stand-in on a free port, with Globals.strURL pointed at it.
 */
public class Host extends ExternalResource {

    PublisherServer publisher;

    @Override
    protected void before() throws IOException {
        publisher = new PublisherServer(0, "/dj/service", Paths.get("stubs/publisher/files/catalog.tsv"));
        Globals.strURL = publisher.url();
    }

    @Override
    protected void after() {
        publisher.stop();
    }

    /** Sends the sticky connectivity broadcast, offline taking the active network away. */
    public static void network(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        if (!online)
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
    }

    /** Idles the main looper until what a fetch thread posts to it makes done true, 5 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
