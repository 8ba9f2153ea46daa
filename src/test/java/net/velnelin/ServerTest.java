package net.velnelin;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;

import net.velnelin.entity.User;
import net.velnelin.fragments.FragmentConstants;
import net.velnelin.fragments.HomeFragment;
import net.velnelin.fragments.MessageFragment;
import net.velnelin.fragments.MyFragment;
import net.velnelin.fragments.RankFragment;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend stand-in per test JVM on a free loopback port, back at its
 * seed before each test; the app reaches it through the campus.server_url setting.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTest {

    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("campus.server_url", "http://127.0.0.1:" + server.port() + "/");
        server.reset();
        // Each test is a new start of the app: the process-wide tab fragments and tab state are new.
        FragmentConstants.Tab.TAB_HOME.fragment = new HomeFragment();
        FragmentConstants.Tab.TAB_RANK.fragment = new RankFragment();
        FragmentConstants.Tab.TAB_MSG.fragment = new MessageFragment();
        FragmentConstants.Tab.TAB_MY.fragment = new MyFragment();
        FragmentConstants.getInstances().reset();
        CampusApplication.count = 0;
        EMClient.getInstance().logout(true);
        Field chat = EMClient.class.getDeclaredField("chatManager");
        chat.setAccessible(true);
        Constructor<EMChatManager> empty = EMChatManager.class.getDeclaredConstructor();
        empty.setAccessible(true);
        chat.set(EMClient.getInstance(), empty.newInstance());
    }

    /** Runs the main looper until the condition holds (the server answers on another thread). */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Idles the main looper for a while, so that answers that change nothing visible arrive too. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A location fix in the host, which the location stand-in hands on to the app. */
    protected static void locationFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Points the app at a port where nothing listens: each request fails as with no network. */
    protected static void offline() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("campus.server_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
    }

    /** The bytes the server serves at that URL. */
    protected static byte[] served(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        in.close();
        return out.toByteArray();
    }

    /** Logs the account in through the server, as LoginActivity does, and keeps the user. */
    protected static User login(String account, String password) throws Exception {
        BaseObjectType<User> body = NetworkRequest.getInstance().login(account, password).execute().body();
        assertTrue(body.message, body.state);
        CampusApplication.getInstance().setUser(body.getObject());
        return body.getObject();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until that toast is the latest one. */
    protected static void waitToast(final String toast) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Row i of the list, headers skipped, built by the list's own adapter. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The list's rows, headers and footers left out. */
    protected static int size(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
