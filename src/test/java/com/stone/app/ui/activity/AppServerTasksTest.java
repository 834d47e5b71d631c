/*
 * Runs the server-list task from the about screen and checks what it stores in
 * AppSharedPreferences. It checks the default server, the user and cloud links, the customer token
 * and id, the auth path list and the app settings, and the events posted along the way. A second
 * run on the same day must reuse the cached list: it still starts its services and posts a
 * completion event, but sends neither the server-list nor the app-settings request again.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.AppTestSupport.await;
import static com.stone.app.ui.activity.AppTestSupport.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.stone.app.model.MyCloudLookup;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AppServerTasksTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	@Test
	public void serverListHandsOnToLinkAndCustomerBesideTheAppSettings() throws Exception {
		final AppSharedPreferences prefs = AppSharedPreferences.getInstance();
		final AppTestSupport.Events events = new AppTestSupport.Events();
		AppAboutActivity screen = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		screen.startAuthServerList("");
		// The call must start exactly two services; runStartedServices runs them by hand and
		// returns how many it ran.
		assertEquals(2, runStartedServices());
		// The services reply in parallel, so the wait covers both results: the customer token and
		// the app settings with a maximum wait of 3.
		await(() -> !prefs.getCustomerToken().isEmpty() && prefs.getAppSetting().getAd_setting().getMaxWaitTime() == 3);

		// The last value posted under code 5592415 must be TRUE once the list has loaded.
		assertEquals(Boolean.TRUE, events.last(5592415));
		assertEquals("main", prefs.getServerListDefault().getCode());
		MyCloudLookup link = prefs.getServerLink();
		assertEquals("https://user.vendor.example", link.getUser_server());
		assertEquals("https://cloud.vendor.example", link.getCloud_server());
		// The customer token ends in @ followed by the stored customer id.
		assertTrue(prefs.getCustomerToken().endsWith("@" + prefs.getCustomerId()));
		assertEquals("all", prefs.getServerAuthPathList().get(0).getCountry());

		// the same day the cached list is kept: no new server-list or app-settings request
		int lists = VendorServer.hits("auth.alpha-two.example/v1/serverList");
		int settings = VendorServer.hits("settings.example/api/v2/AppSetting");
		// Earlier events are cleared so the wait below only sees this second run.
		events.posted.clear();
		screen.startAuthServerList("");
		assertEquals(2, runStartedServices());
		// An event under code 4473935 is taken as the sign that the second run has finished.
		await(() -> events.last(4473935) != null);
		// The short sleep lets any late request arrive before the request counts are compared;
		// both must be unchanged.
		Thread.sleep(200);
		assertEquals(lists, VendorServer.hits("auth.alpha-two.example/v1/serverList"));
		assertEquals(settings, VendorServer.hits("settings.example/api/v2/AppSetting"));
	}
}
