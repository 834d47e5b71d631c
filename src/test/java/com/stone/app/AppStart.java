/*
 * Plays the launcher's part on a simulated 360x640 dp device with native graphics. After the stub
 * servers are up, it resolves the app package's one launcher activity. It then builds each
 * activity from the intent the previous one started, runs the main looper for 2.5 s of simulated
 * time, saves a rendering of the window and takes the next started intent. The loop ends after
 * five screens, when nothing more is started, or at an intent that names no component, which is
 * printed instead of followed.
 */
package com.stone.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.StubServers;

/**
 * The start command (README): does the host's part and no more. With the replacement servers up it
 * starts the manifest's launcher activity, lets each screen hand over to the next (the splash to
 * the main screen after its 2 s delay), prints each activity reached and writes a PNG of each
 * screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The servers must be running before the first screen is built, so that any request the
        // screens send on start-up gets a reply.
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The query is limited to this app's package, so launcher entries of other installed apps
        // cannot be counted.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one launcher entry is required; zero or several entries would make the starting
        // screen ambiguous, and the run fails here.
        assertEquals(1, launchers.size());
        // Setting the resolved class name gives the first intent a component, so the loop can load
        // it by name just as it loads every later intent.
        intent.setClassName(app, launchers.get(0).activityInfo.name);

        File folder = new File("target", "start");
        folder.mkdirs();
        int count = 0;
        // The cap of five screens stops two screens that keep starting each other from looping for
        // ever.
        while (intent != null && count < 5) {
            // An implicit intent, such as a browser or share request, names no class of this app,
            // so there is nothing here to build.
            if (intent.getComponent() == null) {
                System.out.println("Asks another app: " + intent);
                break;
            }
            // asSubclass throws ClassCastException when the named class is not an Activity, which
            // ends the run with an error rather than a wrong build.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible; the intent is
            // handed over so that its extras reach the screen.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            count++;
            System.out.println("Activity " + count + ": " + type.getName());
            // 2.5 s of looper time is longer than the splash screen's delay, so its hand-over has
            // already been posted when the next intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            File png = new File(folder, count + "-" + type.getSimpleName() + ".png");
            writePng(activity.getWindow().getDecorView(), png);
            System.out.println("  screen: " + png.getPath());
            // Takes the next intent the application was asked to start; null means no screen
            // handed over and ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its laid-out size and writes it as PNG, where the
     * quality value has no effect. A view with zero width or height makes createBitmap throw, so
     * this needs a window that has been laid out.
     */
    private static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
