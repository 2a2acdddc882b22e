package com.minonor.waza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * The app as the manifest joins it (GoogleAnalyticsController, then the activities) against the
 * shop server stand-in, which the app reaches through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    static final String PASSWORD = "secret123";
    private static int users;

    Application app;

    @Before
    public void startDevice() throws Exception {
        // One server for the whole test JVM.
        if (System.getProperty("http.proxyPort") == null) {
            HttpServer server = ShopServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        app = RuntimeEnvironment.getApplication();
        // A device always has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c81d4e5b607");
    }

    @After
    public void resetAnalytics() throws Exception {
        // The next test's Application starts as a new process would, with no tracker: Robolectric
        // keeps statics between tests.
        Field instance = AnalyticsTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds; AsyncTasks work on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity that the app starts, checks its class and brings it up. */
    <T extends Activity> T next(Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The popup that the app opens next, as "TITLE: detail". */
    String nextPopup() throws InterruptedException {
        PopupActivity popup = next(PopupActivity.class);
        return text(popup, R.id.tvPopTitle) + ": " + text(popup, R.id.tvPopDetail);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the button that shows the label, as a person taps it. */
    static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        view.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new account on the server; the device is left logged out. */
    String newAccount() {
        String userId = "user" + System.nanoTime() % 1000000000L + (++users);
        assertEquals("0000", APIManager.register(app, userId, PASSWORD, "Tester", "tester@waza.example",
                "081234567890", "SEX002", "24121995", "").getResult_cd());
        for (String key : new String[] {"device_uuid", "device_no", "public_mod", "public_exp"}) {
            CacheManager.remove(app, key);
        }
        return userId;
    }

    /** Logs in on the login screen, as the launcher leads there, and lands on MainActivity. */
    MainActivity login(String userId, String password) throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.editLoginID, userId);
        type(login, R.id.editLoginPw, password);
        tap(login, "Login");
        return next(MainActivity.class);
    }
}
