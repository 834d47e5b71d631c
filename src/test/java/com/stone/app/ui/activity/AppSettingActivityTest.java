/*
 * Drives the settings screen, and its object-snap child screen, as the drawing viewer opens them:
 * through clicks on rows, radio buttons, choice lists and custom switches. Each change is read
 * back from the store it writes, which is the application singleton, InputPanelUtils or
 * AppSharedPreferences. The open-mode extra decides which rows appear. A hidden debug row appears
 * after repeated taps and switches the server list. Leaving either screen must report RESULT_OK.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.AppTestSupport.await;
import static com.stone.app.ui.activity.AppTestSupport.runStartedServices;
import static com.stone.app.ui.activity.AppTestSupport.tapSwitch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_CMD_MASK;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	/** Started as the viewer's setting button does. */
	private AppSettingActivity startSettings(int openMode) {
		Intent intent = new Intent(ApplicationStone.getInstance(), AppSettingActivity.class);
		// The screen-mode flag is set as the viewer sets it; openMode chooses the rows shown, with
		// 0 as the view-only case tested below.
		intent.putExtra(AppSettingActivity.EXTRA_SCREEN_MODE, true);
		intent.putExtra(AppSettingActivity.EXTRA_OPEN_MODE, openMode);
		return Robolectric.buildActivity(AppSettingActivity.class, intent).setup().get();
	}

	/** Picks an entry of the choice list a row opens. */
	private void pick(Activity activity, int row, int position) {
		activity.findViewById(row).performClick();
		// The row shows its choices in a popup window, and the application's latest popup is taken
		// to be that one, so only one row may be opened per pick.
		ListView list = (ListView) shadowOf(ApplicationStone.getInstance()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listViewDataShow);
		// A freshly built row view is passed with the position, as a user tap would reach the
		// list's item listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void eachRowStoresItsSettingAndBackReturnsOk() {
		AppSettingActivity activity = startSettings(1);
		ApplicationStone app = ApplicationStone.getInstance();

		((RadioButton) activity.findViewById(R.id.radioButtonBgColor2)).performClick();
		// The second background radio button stores 2.
		assertEquals(2, app.getBackgroundColor());
		tapSwitch(activity.findViewById(R.id.customSwitchButtonFontsLost), false);
		// The lost-fonts switch off stores 0 and keep-screen-on stores 1, so both settings are
		// kept as integers.
		assertEquals(0, app.getFontsShow());
		tapSwitch(activity.findViewById(R.id.customSwitchButtonKeepScreenOn), true);
		assertEquals(1, app.getKeepScreenOn());
		tapSwitch(activity.findViewById(R.id.customSwitchButtonCmdPanel), true);
		// The command-panel, simulated-mouse and polar-tracking settings are kept by
		// InputPanelUtils, not by the application.
		assertTrue(InputPanelUtils.getPanelShowStatus());
		tapSwitch(activity.findViewById(R.id.customSwitchButtonSimulationMouse), true);
		assertTrue(InputPanelUtils.getSimulationMouse());
		tapSwitch(activity.findViewById(R.id.customSwitchButtonPolarAxisTracking), true);
		assertTrue(InputPanelUtils.getPolarAxisTracking());

		// object snap off dims the rows that depend on it
		tapSwitch(activity.findViewById(R.id.customSwitchButtonObjectSnap), false);
		assertFalse(InputPanelUtils.getObjectSnap());
		// The snap-mode row is disabled while snap is off and enabled again once it is turned back
		// on.
		assertFalse(activity.findViewById(R.id.viewObjectSnapMode).isEnabled());
		tapSwitch(activity.findViewById(R.id.customSwitchButtonObjectSnap), true);
		assertTrue(activity.findViewById(R.id.viewObjectSnapMode).isEnabled());
		tapSwitch(activity.findViewById(R.id.customSwitchButtonObjectSnapTracking), true);
		assertTrue(InputPanelUtils.getObjectSnapTracking());

		pick(activity, R.id.viewDrawingVersion, 5);
		assertEquals(5, app.getVersions());
		// Choice 5 of the drawing versions is stored as 5, and the row's label shows 2018.
		assertEquals("2018", ((TextView) activity.findViewById(R.id.textViewDrawingVersionNow)).getText().toString());
		pick(activity, R.id.viewZoomSize, 2);
		// The magnifier size is stored as the position picked.
		assertEquals(2, app.getMagnifierSize());
		// the third magnifier position is stored as 4
		pick(activity, R.id.viewZoomPosition, 2);
		assertEquals(4, app.getMagnifierPosition());
		pick(activity, R.id.viewOpenMode, 0);
		// The open mode is stored in AppSharedPreferences rather than in the application.
		assertEquals(0, AppSharedPreferences.getInstance().getOpenFileMode());

		activity.findViewById(R.id.viewFontsManage).performClick();
		Intent fonts = shadowOf(activity).getNextStartedActivity();
		assertEquals(FontsManageActivity.class.getName(), fonts.getComponent().getClassName());
		// The fonts screen gets the app's fonts folder as its search root.
		assertEquals(app.getAppFontsPath(), fonts.getStringExtra("File_search_root"));

		activity.getHeaderButtonLeft().performClick();
		// The left header button leaves with RESULT_OK and finishes the screen.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void viewOnlyModeHidesDrawingVersionAndCommandPanel() {
		AppSettingActivity activity = startSettings(0);
		// Open mode 0 hides the drawing-version and command-panel rows but keeps the magnifier
		// rows.
		assertEquals(View.GONE, activity.findViewById(R.id.viewDrawingVersion).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.viewDrawingCmdPanel).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.viewZoomSize).getVisibility());
	}

	@Test
	public void eachObjectSnapModeSwitchSetsOnlyItsOwnMode() {
		Intent intent = new Intent(ApplicationStone.getInstance(), AppSettingChildActivity.class);
		AppSettingChildActivity activity = Robolectric.buildActivity(AppSettingChildActivity.class, intent).setup().get();
		// The midpoint mode is read first to show that switching the other modes leaves it as it
		// was.
		boolean mid = InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskMid);

		tapSwitch(activity.findViewById(R.id.customSwitchButtonEndpoint), false);
		// Each switch is read back through its own OCS_CMD_MASK constant.
		assertFalse(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd));
		tapSwitch(activity.findViewById(R.id.customSwitchButtonNearest), true);
		assertTrue(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskNear));
		tapSwitch(activity.findViewById(R.id.customSwitchButtonEndpoint), true);
		assertTrue(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd));
		assertEquals(mid, InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskMid));

		// Back from the child screen also returns RESULT_OK.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void fiveTapsShowTheDebugServerSwitchWhichReloadsTheServerList() throws Exception {
		AppSettingActivity activity = startSettings(1);
		View debugRow = activity.findViewById(R.id.viewDebug);
		// The debug row starts hidden.
		assertEquals(View.GONE, debugRow.getVisibility());
		// Five taps on the spacer reveal the debug row.
		for (int i = 0; i < 5; i++) {
			activity.findViewById(R.id.viewSpace).performClick();
		}
		assertEquals(View.VISIBLE, debugRow.getVisibility());
		// Runs whatever the taps posted before the switch is used.
		shadowOf(Looper.getMainLooper()).idle();

		// A stored login name shows that switching servers clears it.
		AppSharedPreferences.getInstance().setLoginName("13800000001");
		tapSwitch(activity.findViewById(R.id.customSwitchButtonDebug), true);
		assertTrue(AppSharedPreferences.getInstance().getAppServerDebug());
		assertEquals("", AppSharedPreferences.getInstance().getLoginName());
		// Turning debug on starts the server-list services again; the reloaded default is the
		// debug entry, and the request carries debug=1.
		assertTrue(runStartedServices() > 0);
		await(() -> AppSharedPreferences.getInstance().getServerLink() != null);
		assertEquals("debug", AppSharedPreferences.getInstance().getServerListDefault().getCode());
		assertEquals("1", VendorServer.lastParams("auth.alpha-two.example/v1/serverList").get("debug"));
	}
}
