/*
 * Tests the activity-message list and the main screen's unread badge against messages posted to
 * the stub vendor server. The list screen fetches only when its empty view is tapped. Reading one
 * message, or all of them, lowers the unread count kept by the application singleton and is
 * matched by a posted event. A message with column flag 1 opens its link, while the other shows
 * its expiry text.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.ActivityMessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AppMessageActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	@Test
	public void messagesAreFetchedReadOneByOneOrAllAndOpenTheirLink() throws Exception {
		// Clears the stub server so that only the two messages posted below are listed: one with
		// flag 1 and a link, one with flag 0 and expiry text.
		VendorServer.clearMessages();
		VendorServer.postMessage("New version", "2.1.3 is out", "https://examplevendor.example/news", 1, "");
		VendorServer.postMessage("Offer", "Half price", "", 0, "Until Friday");
		// The recorder is created before the screen so it catches the count updates the screen
		// posts.
		AppTestSupport.Events events = new AppTestSupport.Events();
		AppMessageActivity activity = Robolectric.buildActivity(AppMessageActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.appDataShow_ListView);
		// Nothing is fetched when the screen starts.
		assertEquals(0, list.getAdapter().getCount());

		// a tap on the empty view fetches the list
		activity.findViewById(R.id.nodata_tipsview).findViewById(R.id.tipText).performClick();
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, ApplicationStone.getInstance().getActivityMessageNewCount());
		// The last value posted under code 3355443 follows the unread count here and at each later
		// step.
		assertEquals(2, events.last(3355443));

		// Finds the row holding the flag-1 message, which is the linked one, without relying on
		// the order the server sends.
		int linked = ((ActivityMessageModel) list.getAdapter().getItem(0)).getColumn_flag() == 1 ? 0 : 1;
		// getView is called directly, so the indicator can be read without laying out the list.
		View row = list.getAdapter().getView(linked, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewIndicatorActivity).getVisibility());
		// Tapping marks the message as read, taking the count from 2 to 1, and opens its link in a
		// browser intent.
		list.performItemClick(row, linked, linked);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ApplicationStone.getInstance().getActivityMessageNewCount());
		assertEquals(1, events.last(3355443));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://examplevendor.example/news", browser.getDataString());
		// A freshly built row for the same message now hides the unread indicator.
		assertEquals(View.GONE, list.getAdapter().getView(linked, null, list).findViewById(R.id.imageViewIndicatorActivity).getVisibility());
		// the other one shows its expiry and opens nothing
		View other = list.getAdapter().getView(1 - linked, null, list);
		assertEquals(View.VISIBLE, other.findViewById(R.id.textViewMessageExpireTips).getVisibility());

		// The right header button marks every message as read, taking the count to 0.
		activity.getHeaderButtonRight().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ApplicationStone.getInstance().getActivityMessageNewCount());
		assertEquals(0, events.last(3355443));
	}

	@Test
	public void theMainScreenPollsTheMessagesForItsBadge() throws Exception {
		VendorServer.clearMessages();
		VendorServer.postMessage("One", "first", "", 0, "Today");
		VendorServer.postMessage("Two", "second", "", 0, "Today");
		VendorServer.postMessage("Three", "third", "", 0, "Today");
		MainActivityQQ6 main = Robolectric.buildActivity(MainActivityQQ6.class).setup().get();
		// Unlike the message screen, the main screen fetches without a tap; one simulated second
		// lets its first poll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final TextView badge = (TextView) main.findViewById(R.id.textViewMessageCount);
		// The badge shows the unread number, 3 for the three posted messages.
		await(() -> "3".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
	}
}
