/*
 * Robolectric tests of the app's start and its main screen; each test starts the app through the
 * splash with MainScreens.startApp, which first clears shared singletons. They cover the four
 * tabs, the side menu's entries, the new-drawing popup and the back key. They also cover start-up
 * housekeeping of backups, services and permissions. With the stub servers started, they check
 * registration, sign-out, sign-in and an update offer. Started screens do not run by themselves: a
 * test checks the next started intent with nextStarted, or builds that screen from it with follow,
 * consuming intents in the order they were started.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.MainScreens.app;
import static com.stone.app.ui.activity.MainScreens.bottomTab;
import static com.stone.app.ui.activity.MainScreens.click;
import static com.stone.app.ui.activity.MainScreens.follow;
import static com.stone.app.ui.activity.MainScreens.idle;
import static com.stone.app.ui.activity.MainScreens.nextStarted;
import static com.stone.app.ui.activity.MainScreens.startApp;
import static com.stone.app.ui.activity.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.services.IntentServiceSingleTask;
import com.stone.app.ui.view.CustomDialogAppUpdate;
import com.stone.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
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
        // The splash seeds a sample drawing, so recent files hold exactly one path under the
        // sample folder.
        MainActivityQQ6 main = startApp();

        List<String> recent = ApplicationStone.getInstance().getRecentOpenFile();
        assertEquals(1, recent.size());
        assertTrue(recent.get(0).startsWith(ApplicationStone.getInstance().getAppSamplePath()));
        ListView recentList = main.findViewById(R.id.appDataShow_ListView);
        // The first tab's list shows that single recent file.
        assertEquals(1, recentList.getAdapter().getCount());

        FragmentManager tabs = main.getSupportFragmentManager();
        assertTrue(tabs.findFragmentByTag("FragmentTab0").isVisible());
        // Parallel arrays: buttons[i] is the bottom button that shows the fragment tagged tags[i].
        String[] tags = {"FragmentTab1", "FragmentTab3", "FragmentTab4"};
        int[] buttons = {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3};
        for (int i = 0; i < tags.length; i++) {
            bottomTab(main, buttons[i]);
            // The tag is the assertion message, so a failure names the tab.
            assertTrue(tags[i], tabs.findFragmentByTag(tags[i]).isVisible());
            assertTrue(tabs.findFragmentByTag("FragmentTab0").isHidden());
        }
    }

    @Test
    public void sideMenuEntriesOpenTheirScreens() {
        MainActivityQQ6 main = startApp();
        // Opens the side menu. click asserts the target is shown, so the menu entries below can
        // only be clicked while it is open.
        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab0").getView(), R.id.buttonTopMyCenter);

        // Menu entries are found from the activity's window because the menu belongs to it, not to
        // a fragment.
        click(main, R.id.viewMessage);
        nextStarted(AppMessageActivity.class);
        click(main, R.id.buttonMenusHelp);
        assertEquals(main.getString(R.string.CAD_Help_Help), nextStarted(AppHelpActivity.class).getStringExtra("htmlpath"));
        click(main, R.id.buttonMenusAbout);
        nextStarted(AppAboutActivity.class);

        click(main, R.id.buttonMenusFeedBack);
        // Feedback and share start a chooser; the actual intent is read from its EXTRA_INTENT.
        Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        click(main, R.id.buttonMenusShare);
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_app_explain), share.getStringExtra(Intent.EXTRA_TEXT));

        click(main, R.id.buttonMenusSocial);
        // Social opens a dialog whose YouTube entry starts a browser view of a youtube address.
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
        // The middle button opens a popup; its add entry starts the viewer for a result.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.textViewFileAdd).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CADFilesActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 110, with isNewFile set and the blank file path from getCreateNewFile as
        // fileName.
        assertEquals(110, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("isNewFile", false));
        assertEquals(ApplicationStone.getInstance().getCreateNewFile(), started.intent.getStringExtra("fileName"));
    }

    @Test
    public void backTwiceLeavesButBackInEditModeLeavesEditMode() {
        MainActivityQQ6 main = startApp();
        bottomTab(main, R.id.radioButton1);
        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab1").getView(), R.id.buttonTopMyManage);
        // Edit mode is kept in stored settings, so the test reads it from there.
        assertTrue(AppSharedPreferences.getInstance().getAppListDataEditMode());
        // The first back press only leaves edit mode and does not finish the screen.
        main.onBackPressed();
        idle(100);
        assertFalse(AppSharedPreferences.getInstance().getAppListDataEditMode());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The second press only warns with the exit toast; the third one finishes. The order
        // matters.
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
        // A 15-day age should be removed at start-up, while the just-made recent.dwg should
        // survive.
        old.setLastModified(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000);
        // a backup that a drive download made a month ago
        File download = new File(backups.getParentFile(), "plan.dwg");
        Files.write(download.toPath(), "plan".getBytes("UTF-8"));
        // Backs up the downloaded file; checkDownloadFilesExists then finds the backup through the
        // MD5 set as FileMD5_Old and returns its path.
        FileUtils.backupDownloadFiles(download.getPath());
        FileModel_NetworkDisk model = new FileModel_NetworkDisk();
        model.setFileMD5_Old(FileUtils.getFileMD5(download));
        File backup = new File(FileUtils.checkDownloadFilesExists(model));
        // This backup is aged 30 days, so start-up should remove it as well.
        backup.setLastModified(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);

        MainActivityQQ6 main = startApp();
        // The removal runs off the main thread, so the test polls until both files are gone.
        waitFor(() -> !old.exists() && !backup.exists());
        // With its backup gone, the MD5 lookup returns an empty path.
        assertEquals("", FileUtils.checkDownloadFilesExists(model));
        assertTrue(recent.exists());

        // Start-up also starts IntentServiceSingleTask.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(IntentServiceSingleTask.class.getName(), service.getComponent().getClassName());

        // The storage permission request comes only after a further second of idle time.
        idle(1000);
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void sideMenuRegistersSignsOutAndSignsInAgain() throws Exception {
        StubServers.start();
        // Storage permissions are granted before start-up in this test.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityQQ6 main = startApp();
        TextView name = main.findViewById(R.id.textViewUserName);
        TextView login = main.findViewById(R.id.textViewUserLogin);
        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab0").getView(), R.id.buttonTopMyCenter);
        assertEquals(main.getString(R.string.account_login), login.getText().toString());
        click(main, R.id.textViewUserLogin);

        AccountLoginActivity loginScreen = follow(AccountLoginActivity.class);
        click(loginScreen, R.id.textViewRegister);
        AccountRegister1Activity step1 = follow(AccountRegister1Activity.class);
        // Runs the queued services, which store the server link; the register steps wait for that
        // link first.
        AppTestSupport.runStartedServices();
        waitFor(() -> AppSharedPreferences.getInstance().getServerLink() != null);
        String phone = "13800000004";
        ((EditText) step1.findViewById(R.id.editTextUserName)).setText(phone);
        click(step1, R.id.buttonVerifyCodeSend);
        // The stub vendor server records the code it sent to each number; the test reads it back
        // and types it in.
        waitFor(() -> VendorServer.codeSentTo(phone) != null);
        ((EditText) step1.findViewById(R.id.editTextVerifyCode)).setText(VendorServer.codeSentTo(phone));
        click(step1, R.id.buttonNext);
        // The next step opens only after the server has accepted the code.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        AccountRegister2Activity step2 = follow(AccountRegister2Activity.class);
        ((EditText) step2.findViewById(R.id.editTextPassword)).setText("secret1");
        click(step2, R.id.buttonRegister);
        // Registration is complete once a user token is stored.
        waitFor(() -> !AppSharedPreferences.getInstance().getUserToken().isEmpty());

        // A new main screen is built from the started intent, so the name and login views are
        // looked up again.
        main = follow(MainActivityQQ6.class);
        name = main.findViewById(R.id.textViewUserName);
        login = main.findViewById(R.id.textViewUserLogin);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(phone, name.getText().toString());
        assertEquals(main.getString(R.string.account_logout), login.getText().toString());

        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab0").getView(), R.id.buttonTopMyCenter);
        click(main, R.id.textViewUserLogin);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Once signed out, the name is hidden and the entry reads login again.
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(main.getString(R.string.account_login), login.getText().toString());

        // signing in again with the account's number and password; a wrong password is refused
        click(main, R.id.textViewUserLogin);
        loginScreen = follow(AccountLoginActivity.class);
        ((EditText) loginScreen.findViewById(R.id.editTextUserName)).setText(phone);
        ((EditText) loginScreen.findViewById(R.id.editTextPassword)).setText("secret2");
        click(loginScreen, R.id.buttonLogin);
        // A wrong password is refused with a toast. The login screen stays open and the cloud
        // login status stays off.
        waitFor(() -> "wrong login name or password".equals(AppTestSupport.latestToast()));
        assertFalse(loginScreen.isFinishing());
        assertFalse(AppSharedPreferences.getInstance().getCloudLoginStatus(main.getLanguageNow()));
        ((EditText) loginScreen.findViewById(R.id.editTextPassword)).setText("secret1");
        click(loginScreen, R.id.buttonLogin);
        // With the right password, the login screen starts the main screen again, showing the
        // number and the logout entry.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        main = follow(MainActivityQQ6.class);
        assertEquals(phone, ((TextView) main.findViewById(R.id.textViewUserName)).getText().toString());
        assertEquals(main.getString(R.string.account_logout), ((TextView) main.findViewById(R.id.textViewUserLogin)).getText().toString());
    }

    @Test
    public void startUpOffersANewerVersion() throws Exception {
        StubServers.start();
        // Publishes version code 24, above the 23 that the finally block restores, so this offer
        // does not carry over to other tests using the stub server.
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
