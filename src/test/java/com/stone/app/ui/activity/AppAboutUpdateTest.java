/*
 * Covers the about screen and update checks against the stub vendor server. The test publishes a
 * version and then looks for the resulting toast or update dialog. The about screen shows the
 * installed version, opens a hidden debug browser after repeated taps and opens the website. A
 * manual check either reports the app as up to date or offers a newer version through a store
 * link. A completed download broadcast with no file starts nothing, and the automatic check stays
 * silent when nothing is newer. After each test, the installed version is published again so that
 * later screens see no pending update.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.AppTestSupport.await;
import static com.stone.app.ui.activity.AppTestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.AppUpdateManager;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.view.CustomDialogAppUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AppAboutUpdateTest {

	/**
	 * Part of the update-check address, used as the key when asking the stub server how many
	 * matching requests it has had.
	 */
	private static final String UPDATE_CHECK = "update-intl.example/Apk/";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	/** Later tests start the main screen, whose start-up check would offer a newer version left published. */
	@After
	public void publishTheInstalledVersion() {
		// Version code 23 named 2.1.2 matches the installed version that the about screen shows,
		// so no update is offered afterwards.
		VendorServer.publishVersion(ApplicationStone.getInstance().getPackageName(), 23, "2.1.2", 20000, "");
	}

	@Test
	public void aboutShowsVersionOpensWebsiteAndChecksForUpdates() throws Exception {
		AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		// The label is the installed version name with a V in front.
		assertEquals("V2.1.2", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());

		// ten taps on the name open the hidden file browser, whose app list shows this app
		for (int i = 0; i < 10; i++) {
			about.findViewById(R.id.textViewAppName).performClick();
		}
		// After ten taps, the one started intent is for the debug file browser.
		Intent debug = shadowOf(about).getNextStartedActivity();
		assertEquals(AndroidDebugSDCardActivity.class.getName(), debug.getComponent().getClassName());
		// The app-list screen is built on its own to check that its list of installed apps
		// includes this package.
		AndroidDebugAppListActivity apps = Robolectric.buildActivity(AndroidDebugAppListActivity.class).setup().get();
		ListView list = (ListView) apps.findViewById(R.id.listViewAppInfo);
		boolean listed = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item is an ApplicationInfo; a single matching package name is enough.
			listed |= about.getPackageName().equals(((ApplicationInfo) list.getAdapter().getItem(i)).packageName);
		}
		assertTrue(listed);

		about.findViewById(R.id.viewAppAboutOfficial).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://examplevendor.example/", web.getStringExtra("url"));

		// the installed version is the latest
		VendorServer.publishVersion(about.getPackageName(), 23, "2.1.2", 20000, "");
		about.findViewById(R.id.textViewVersionCheck).performClick();
		await(() -> about.getString(R.string.app_update_latest).equals(latestToast()));

		// Version 24 is newer, so the check offers it; the size 20480 is shown as 20.00MB, which
		// is 20480 / 1024 to two decimals.
		VendorServer.publishVersion(about.getPackageName(), 24, "2.1.3", 20480, "Faster opening");
		about.findViewById(R.id.textViewVersionCheck).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogAppUpdate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.textViewAppVersion)).getText().toString().endsWith("2.1.3"));
		assertTrue(((TextView) dialog.findViewById(R.id.textViewAppSize)).getText().toString().endsWith("20.00MB"));
		assertEquals("Faster opening", ((TextView) dialog.findViewById(R.id.textViewAppIntro)).getText().toString());
		// Confirming opens a store page with a VIEW intent whose address ends in id= followed by
		// this package.
		dialog.findViewById(R.id.buttonDialogOK).performClick();
		Intent store = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=" + about.getPackageName()));
	}

	@Test
	public void aFinishedUpdateDownloadWithoutItsFileStartsNoInstaller() {
		ApplicationStone app = ApplicationStone.getInstance();
		// Stores id 7 as the pending update download, so the broadcast below matches it.
		AppSharedPreferences.getInstance().setLongValue("download_id", 7L);
		// The simulated DownloadManager has no file for id 7, so the receiver must not start an
		// installer.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		// Runs the receiver's work on the main looper before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void automaticCheckIsSilentForTheInstalledVersion() throws Exception {
		AppAboutActivity screen = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		VendorServer.publishVersion(screen.getPackageName(), 23, "2.1.2", 20000, "");
		// The request count is read first, so the wait below can tell when this check has reached
		// the server.
		int checks = VendorServer.hits(UPDATE_CHECK);
		// true selects the automatic check, which must stay silent when the published version is
		// the installed one.
		new AppUpdateManager(screen).getUpdateInfo(true);
		await(() -> VendorServer.hits(UPDATE_CHECK) > checks);
		// The request is counted before its reply is handled, so the test waits a little longer
		// before asserting that no dialog and no toast appeared.
		Thread.sleep(200);
		await(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(latestToast());
	}
}
