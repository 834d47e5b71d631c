/*
 * Drives the app-wide screen stack through its singleton using two real activities built by
 * Robolectric. Both are pushed in order. One finishActivity() call must finish only the newer one
 * and leave the older one as current. AppExit() must then finish what is left and leave no current
 * activity.
 */
package com.stone.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen stack: finishActivity() closes the last added screen; AppExit closes them all. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void finishActivityClosesTheLastAddedThenExitClosesAll() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        AppManager.getInstance().addActivity(first);
        AppManager.getInstance().addActivity(second);

        // Only second was added after first, so it alone is finished here, and first becomes the
        // current screen again.
        AppManager.getInstance().finishActivity();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertSame(first, AppManager.getInstance().currentActivity());

        // AppExit() runs with one screen left, so it must finish first, and currentActivity() must
        // then return null rather than a finished screen.
        AppManager.getInstance().AppExit();
        assertTrue(first.isFinishing());
        assertNull(AppManager.getInstance().currentActivity());
    }
}
