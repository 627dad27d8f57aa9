/*
 * Supplies the shared harness for the app's Robolectric tests: one server replacement started once
 * per JVM, its address and city published as system properties, and helpers that start activities,
 * pump the main looper while background HTTP answers arrive, post forms straight to the server,
 * read texts from view trees and save screenshots. The server is reset before each test and the
 * app's settings object is dropped after it. After any action that sends a request, callers wait
 * with waitFor or settle, because click idles the looper only once.
 */
package com.pelbera.lingke.linke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbera.lingke.linke.app.LinKeApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import linke.server.LinKeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the server replacement runs on 127.0.0.1 and the app reaches it through the
 * lingke.server setting; each test starts from fresh server data and fresh stored settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.loopj.android.http", shadows = ShadowResponderHandler.class)
public abstract class AppTestBase {
    /**
     * Static and null-checked in startServer, so the first test class to run starts it and every
     * later subclass reuses the same instance, port and properties.
     */
    protected static LinKeServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // Started with port 0; the address is built from the number that port() reports back.
            server = LinKeServer.start(0);
            System.setProperty("lingke.server", "http://127.0.0.1:" + server.port());
            System.setProperty("lingke.city", "石家庄市");
        }
    }

    @Before
    public void freshServer() {
        server.reset();
    }

    @After
    public void forgetSettings() {
        // LinKeApp keeps its settings object for the process; each test has a new application
        LinKeApp.spf = null;
    }

    /** Runs the main looper, while waiting for background answers, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            // At most 800 rounds with a 25 ms sleep, about 20 seconds. The looper is idled before
            // each check, so answers already posted by background threads are delivered before the
            // condition is read.
            for (int i = 0; i < 800; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            // Any exception from the condition or from the sleep becomes an AssertionError, so
            // callers need no throws clause.
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Lets background requests finish and the main looper run their answers. */
    protected static void settle() {
        // Fixed at 20 rounds, about half a second, with no condition. Tests use it after a waitFor
        // to let late or repeated answers land before they assert an exact count.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // laid out and has sent its first requests.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // The default intent names only the class and carries no extras.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next screen that the activity started, or null. */
    protected static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen that the activity starts, once it has started one. */
    protected static Intent waitForNext(Activity activity) {
        // peek leaves the intent in place, so next can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity);
    }

    protected static Dialog waitForDialog() {
        // The latest dialog must also be showing, so a dialog dismissed earlier in the test does
        // not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Posts a form to the server replacement, as the app's screens do, and returns its answer. */
    protected static JSONObject post(String endpoint, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Arguments are key, value pairs. Only values are URL-encoded, and an odd count
            // throws. Example: "a","1","b","c d" sends a=1&b=c+d.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The path is the server address + "/lingke/" + endpoint + ".action"; "addcustomer" goes
        // to /lingke/addcustomer.action.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lingke.server") + "/lingke/" + endpoint + ".action").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // For codes of 400 or above the error stream is read, so a refusal's JSON body is still
        // returned rather than an IOException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    protected static String get(String url) throws Exception {
        return new String(fetch(url), StandardCharsets.UTF_8);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void click(Activity activity, int id) {
        // One idle runs what the click posted to the main looper; answers to requests it started
        // still need waitFor.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All texts that the view shows, joined by " | ". */
    protected static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        // Both INVISIBLE and GONE views are skipped together with their children, so the result
        // holds only what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and the separator goes only between found texts. A row with
        // name and phone views gives "张三 | 13911112222".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(b.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // The tree is walked depth first in child order, so texts follow layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }

    /** Saves a picture of the activity's window under target/screens and returns its file. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        // Uses the decor view's current size, so the activity must already be laid out;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // The path is relative to the working directory; missing folders are created and an
        // earlier picture of the same name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
