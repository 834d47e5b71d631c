package com.stone.app.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.services.IntentServiceSingleTask;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServers;

/** What the app-area tests share: the replacement servers, waiting for answers, the service runs. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the replacement servers and forgets what an earlier test stored or listened to. */
	static void setUp() throws Exception {
		StubServers.start();
		MainScreens.resetSingletons();
		AppSharedPreferences.getInstance().clearData();
	}

	/** Lets the main thread run until the condition holds (HTTP answers arrive there); a minute at most. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a browser does with a sign-in page: the redirect it answers with. */
	public static String redirectOf(String url) throws Exception {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		try {
			return connection.getResponseCode() == 302 ? connection.getHeaderField("Location") : null;
		} finally {
			connection.disconnect();
		}
	}

	/** Runs each service start the app asked for, as the system would; returns how many. */
	static int runStartedServices() {
		int count = 0;
		Intent intent;
		while ((intent = shadowOf(ApplicationStone.getInstance()).getNextStartedService()) != null) {
			Robolectric.buildService(IntentServiceSingleTask.class, intent).create().startCommand(0, ++count);
		}
		return count;
	}

	/** A finger lifted on the right or left half of a switch, as a tap there. */
	static void tapSwitch(View switchButton, boolean on) {
		float x = on ? switchButton.getWidth() - 1 : 1;
		switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, switchButton.getHeight() / 2f, 0));
	}

	/** The events the app posts on its bus, as code and data, in order. */
	public static final class Events {
		final List<Object[]> posted = new CopyOnWriteArrayList<Object[]>();

		Events() {
			EventBusUtils.register(this);
		}

		@Subscribe
		public void onEvent(EventBusData event) {
			posted.add(new Object[] { event.getCode(), event.getData() });
		}

		/** The data of the last event with this code, or null. */
		Object last(int code) {
			Object data = null;
			for (Object[] event : posted) {
				if ((Integer) event[0] == code) {
					data = event[1];
				}
			}
			return data;
		}
	}

	static String latestToast() {
		return ShadowToast.getLatestToast() == null ? null
				: String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
	}
}
