/*
 * Drives two web-page screens under Robolectric. The help screen loads the page named in its
 * htmlpath extra. The ad detail screen shows the ad's title, loads its landing URL and requests
 * each counter URL in its ec list from the vendor stub server. Closing the ad then leads through
 * the beginner guide, whose start button records the guide as shown and opens the main screen.
 * Each test starts from the shared setUp, which starts the stub servers and clears preferences
 * stored by earlier tests.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppAdOther;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AppWebPagesTest {

	@Before
	public void setUp() throws Exception {
		// Clears stored preferences, so the guide counts as not yet shown when the ad test closes
		// its screen.
		AppTestSupport.setUp();
	}

	private static String loaded(android.app.Activity activity) {
		// Reads the last URL handed to the screen's WebView, as Robolectric's shadow records it.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void helpLoadsThePageItIsGiven() {
		ApplicationStone app = ApplicationStone.getInstance();
		Intent intent = new Intent(app, AppHelpActivity.class);
		intent.putExtra("htmlpath", app.getString(R.string.CAD_Help_Help));
		AppHelpActivity help = Robolectric.buildActivity(AppHelpActivity.class, intent).setup().get();
		assertEquals(app.getString(R.string.CAD_Help_Help), loaded(help));
	}

	@Test
	public void adDetailShowsTheAdPingsItsCountersThenLeadsThroughTheGuide() throws Exception {
		AppAdOther.AdDetail detail = new AppAdOther.AdDetail();
		detail.setAti("Spring offer");
		detail.setAl("http://ads.example/landing/7");
		detail.setEc(Arrays.asList("http://ads.example/ping/show-7", "http://ads.example/ping/view-7"));
		AppAdOther ad = new AppAdOther();
		ad.setRes(1);
		ad.setAd(Collections.singletonList(detail));
		Intent intent = new Intent(ApplicationStone.getInstance(), AppAdDetailActivity.class);
		intent.putExtra(AppAdDetailActivity.AD_DETAIL, ad);
		AppAdDetailActivity activity = Robolectric.buildActivity(AppAdDetailActivity.class, intent).setup().get();
		assertEquals("Spring offer", activity.getHeaderTextViewTitle().getText().toString());
		assertEquals("http://ads.example/landing/7", loaded(activity));
		// await keeps idling the main looper until the vendor server has counted exactly one
		// request for each ec URL, and fails after a minute.
		AppTestSupport.await(() -> VendorServer.hits("ads.example/ping/show-7") == 1 && VendorServer.hits("ads.example/ping/view-7") == 1);

		// closed before the guide was ever shown: the guide comes next, then the main screen
		activity.getHeaderImageButtonRight1().performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppBeginnerGuideActivity.class.getName(), next.getComponent().getClassName());
		AppBeginnerGuideActivity guide = Robolectric.buildActivity(AppBeginnerGuideActivity.class, next).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPagerGuide);
		// Jumps to the last guide page without animation; the idle that follows lets the pager
		// build that page's view.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A ViewPager keeps views only for pages near the current one, so the loop clicks the
		// start button on whichever child shows it instead of assuming a child index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View start = pager.getChildAt(i).findViewById(R.id.buttonGuideStart);
			if (start.getVisibility() == android.view.View.VISIBLE) {
				start.performClick();
			}
		}
		assertEquals(true, AppSharedPreferences.getInstance().getGuideShow());
		assertEquals(MainActivityQQ6.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
