/*
 * Starts the app at ActWelCome, as the launcher would, and follows each screen it opens for at
 * most five hops, idling three seconds before each look. It then prints where it stopped, the text
 * shown there, and where the screenshot was saved.
 */
package com.pelbera.lingke.linke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start: `mvn -B test -Dtest=LaunchApp` starts the server replacement, launches ActWelCome as the
 * launcher does, follows it to the screen that it opens, prints what that screen shows and saves its picture.
 */
public class LaunchApp extends AppTestBase {
    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(ActWelCome.class).setup().get();
        System.out.println("server replacement: " + System.getProperty("lingke.server"));
        // The hop limit ends the walk even if screens keep starting one another.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // With no screen started after the idle, the current one is where the app stays.
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        settle();
        File shot = screenshot(screen, "launch");
        System.out.println("screen reached: " + screen.getClass().getName());
        System.out.println("it shows: " + texts(screen.getWindow().getDecorView()));
        System.out.println("screenshot: " + shot);
    }
}
