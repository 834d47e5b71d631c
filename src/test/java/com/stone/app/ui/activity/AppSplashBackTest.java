/*
 * Checks that Back on the splash screen starts the main screen at once, and that after 2100 ms of
 * main-looper time nothing else has been started.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppSplashBackTest {

	@Test
	public void backOnTheSplashStartsTheMainScreenOnce() {
		AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
		splash.onBackPressed();
		assertEquals(MainActivityQQ6.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Runs every main-thread task due within 2100 ms, so any delayed start the splash queued
		// would be recorded here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
