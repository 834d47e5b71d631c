package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.MainScreens.app;
import static com.stone.app.ui.activity.MainScreens.bottomTab;
import static com.stone.app.ui.activity.MainScreens.click;
import static com.stone.app.ui.activity.MainScreens.idle;
import static com.stone.app.ui.activity.MainScreens.nextStarted;
import static com.stone.app.ui.activity.MainScreens.startApp;
import static com.stone.app.ui.activity.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.services.IntentServiceSingleTask;
import com.stone.app.ui.view.CustomDialogAppUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServers;
import stubserver.VendorServer;

/** The start and the main screen: splash, tabs, side menu, new drawing, back, start-up housekeeping. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainScreenTest {

    @Test
    public void splashSeedsTheSampleThenMainShowsItsFourTabs() {
        MainActivityQQ6 main = startApp();

        List<String> recent = ApplicationStone.getInstance().getRecentOpenFile();
        assertEquals(1, recent.size());
        assertTrue(recent.get(0).startsWith(ApplicationStone.getInstance().getAppSamplePath()));
        ListView recentList = main.findViewById(R.id.appDataShow_ListView);
        assertEquals(1, recentList.getAdapter().getCount());

        FragmentManager tabs = main.getSupportFragmentManager();
        assertTrue(tabs.findFragmentByTag("FragmentTab0").isVisible());
        String[] tags = {"FragmentTab1", "FragmentTab3", "FragmentTab4"};
        int[] buttons = {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3};
        for (int i = 0; i < tags.length; i++) {
            bottomTab(main, buttons[i]);
            assertTrue(tags[i], tabs.findFragmentByTag(tags[i]).isVisible());
            assertTrue(tabs.findFragmentByTag("FragmentTab0").isHidden());
        }
    }

    @Test
    public void sideMenuEntriesOpenTheirScreens() {
        MainActivityQQ6 main = startApp();
        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab0").getView(), R.id.buttonTopMyCenter);

        click(main, R.id.viewMessage);
        nextStarted(AppMessageActivity.class);
        click(main, R.id.buttonMenusHelp);
        assertEquals(main.getString(R.string.CAD_Help_Help), nextStarted(AppHelpActivity.class).getStringExtra("htmlpath"));
        click(main, R.id.buttonMenusAbout);
        nextStarted(AppAboutActivity.class);

        click(main, R.id.buttonMenusFeedBack);
        Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        click(main, R.id.buttonMenusShare);
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_app_explain), share.getStringExtra(Intent.EXTRA_TEXT));

        click(main, R.id.buttonMenusSocial);
        Dialog social = ShadowDialog.getLatestDialog();
        social.findViewById(R.id.viewSocialYouTube).performClick();
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("youtube"));
    }

    @Test
    public void newDrawingOpensTheViewerOnABlankFile() {
        MainActivityQQ6 main = startApp();
        click(main, R.id.viewMiddleNew);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.textViewFileAdd).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CADFilesActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(110, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("isNewFile", false));
        assertEquals(ApplicationStone.getInstance().getCreateNewFile(), started.intent.getStringExtra("fileName"));
    }

    @Test
    public void backTwiceLeavesButBackInEditModeLeavesEditMode() {
        MainActivityQQ6 main = startApp();
        bottomTab(main, R.id.radioButton1);
        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab1").getView(), R.id.buttonTopMyManage);
        assertTrue(AppSharedPreferences.getInstance().getAppListDataEditMode());
        main.onBackPressed();
        idle(100);
        assertFalse(AppSharedPreferences.getInstance().getAppListDataEditMode());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startUpRemovesOldBackupsAsksStorageAndAsksForTheServerList() throws Exception {
        File backups = new File(ApplicationStone.getInstance().getAppBackupPathRoot());
        File old = new File(backups, "old.dwg");
        File recent = new File(backups, "recent.dwg");
        assertTrue(old.createNewFile() && recent.createNewFile());
        old.setLastModified(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000);

        MainActivityQQ6 main = startApp();
        waitFor(() -> !old.exists());
        assertTrue(recent.exists());

        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(IntentServiceSingleTask.class.getName(), service.getComponent().getClassName());

        idle(1000);
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void startUpOffersANewerVersion() throws Exception {
        StubServers.start();
        VendorServer.publishVersion(app().getPackageName(), 24, "2.1.3", 20480, "");
        try {
            startApp();
            // loading dialogs of the start-up requests may show above it
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomDialogAppUpdate));
        } finally {
            VendorServer.publishVersion(app().getPackageName(), 23, "2.1.2", 20000, "");
        }
    }
}
