/*
 * Runs one suite three times, once per drive name, against the local servers for Google Drive, Box
 * and Graph. setUp starts the servers, resets the app's singletons and lets HttpURLConnection
 * accept PATCH. It then picks the Drive adapter for the current name and empties that drive's
 * store, so each test starts from an empty root. Drive hides what differs between the drives:
 * screen and fragment classes, the row id on the cloud tab, the server's IdStore and SignIn, and
 * thin wrappers over each Netdisk*Utils class. The tests use these together with signIn, showPage
 * and openDetail, which follow the app's own routes into a drive.
 */
package com.stone.app.ui.drives;

import static com.stone.app.ui.activity.AppTestSupport.await;
import static com.stone.app.ui.activity.AppTestSupport.redirectOf;
import static com.stone.app.ui.activity.MainScreens.bottomTab;
import static com.stone.app.ui.activity.MainScreens.choosePopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.stone.app.ui.drives.DriveTestSupport.idle;
import static com.stone.app.ui.drives.DriveTestSupport.openedPath;
import static com.stone.app.ui.drives.DriveTestSupport.read;
import static com.stone.app.ui.drives.DriveTestSupport.rowNames;
import static com.stone.app.ui.drives.DriveTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainScreens;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.activity.FileDetailBoxDriveActivity;
import com.stone.app.ui.activity.FileDetailGoogleDriveActivity;
import com.stone.app.ui.activity.FileDetailOneDriveActivity;
import com.stone.app.ui.activity.FileSearchBoxDriveActivity;
import com.stone.app.ui.activity.FileSearchGoogleDriveActivity;
import com.stone.app.ui.activity.FileSearchOneDriveActivity;
import com.stone.app.ui.activity.FileUploadBoxDriveActivity;
import com.stone.app.ui.activity.FileUploadGoogleDriveActivity;
import com.stone.app.ui.activity.FileUploadOneDriveActivity;
import com.stone.app.ui.activity.LoginBoxDriveActivity;
import com.stone.app.ui.activity.LoginGoogleDriveActivity;
import com.stone.app.ui.activity.LoginOneDriveActivity;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.fragment.FragmentTab3;
import com.stone.app.ui.fragment.FragmentTabBoxDrive;
import com.stone.app.ui.fragment.FragmentTabBoxDrive_0;
import com.stone.app.ui.fragment.FragmentTabGoogleDrive;
import com.stone.app.ui.fragment.FragmentTabOneDrive;
import com.stone.app.ui.fragment.FragmentTabGoogleDrive_0;
import com.stone.app.ui.fragment.FragmentTabOneDrive_0;
import com.stone.tools.EventBusUtils;
import com.stone.util.NetdiskBoxDriveUtils;
import com.stone.util.NetdiskGoogleDriveUtils;
import com.stone.util.NetdiskOneDriveUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BoxServer;
import stubserver.GoogleDriveServer;
import stubserver.GraphServer;
import stubserver.IdStore;
import stubserver.SignIn;
import stubserver.StubServers;

/**
 * Google Drive, Box and OneDrive, each through its own screens and Netdisk*Utils against the
 * replacement servers: sign-in, refresh and sign-out; browsing with the listing cache; opening a
 * drawing and syncing a local edit; upload and move; new folder, rename and delete; search; detail.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class GoogleBoxOneDriveTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> drives() {
        // Each name is one run. {0} makes it the run's label, and setUp maps it to an adapter.
        return Arrays.asList(new Object[][] { { "google" }, { "box" }, { "onedrive" } });
    }

    /** What differs between the three drives. */
    abstract static class Drive {
        /**
         * Screens the tests start directly. The upload screen also carries out moves when given
         * the move operation.
         */
        Class<? extends Activity> login, search, detail, upload;
        /**
         * The container is looked up by its simple class name as a tag inside the cloud tab. The
         * page is matched by type among the container's child fragments.
         */
        Class<? extends Fragment> container, page;
        /**
         * The view id on the cloud tab whose click opens this drive's container.
         */
        int row;
        /**
         * The server's file store. Tests write files straight into its root and ask it for ids.
         */
        IdStore store;
        /**
         * Lets a test ask the server whether a given token is currently accepted.
         */
        SignIn signIn;

        abstract boolean loggedIn();

        abstract String accessToken();

        abstract String refreshToken();

        abstract void exchange(String code);

        abstract void signOut();

        /**
         * The sync state the app reports for a remote id and size. The tests expect 1 after a
         * download, 2 after a local edit and 0 after a cancelled download.
         */
        abstract int state(String id, long size);

        /**
         * The number of entries the app keeps for a listing key. In these tests "" is the root and
         * a folder's id is that folder.
         */
        abstract int cachedListing(String key);

        /**
         * This and the two methods below start an asynchronous request whose answer reaches h as a
         * what code.
         */
        abstract void mkdir(Handler h, String parentId, String name);

        abstract void rename(Handler h, String id, String name);

        abstract void delete(Handler h, String id);
    }

    /**
     * The drive name from the parameter, resolved into drive by setUp.
     */
    private final String name;
    private Drive drive;
    private Application app;

    public GoogleBoxOneDriveTest(String name) {
        this.name = name;
    }

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        MainScreens.resetSingletons();
        // This must run before any PATCH request. Later runs find PATCH already present and change
        // nothing.
        allowPatch();
        app = RuntimeEnvironment.getApplication();
        // Any name other than google or box falls back to OneDrive.
        drive = name.equals("google") ? google() : name.equals("box") ? box() : oneDrive();
        // Files left in the root by an earlier test are removed, so listings and counts start from
        // an empty root.
        for (File child : drive.store.children(drive.store.root)) {
            drive.store.delete(child);
        }
    }

    @Test
    public void signInRefreshAndSignOut() throws Exception {
        // By the end of setup(), Google's screen has started the browser and the others have
        // loaded the authorize page into their WebView, as the two branches below read.
        ActivityController<? extends Activity> login = Robolectric.buildActivity(drive.login).setup();
        if (drive.login == LoginGoogleDriveActivity.class) {
            // Google's page opens in the system browser, which comes back to the redirect URI:
            // the manifest hands that to the (singleTask) login screen as a new intent.
            Intent browser = shadowOf(app).getNextStartedActivity();
            // The browser intent's data is the authorization URL. Its redirect becomes the VIEW
            // intent the browser would fire when returning.
            Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectOf(browser.getDataString())))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            // The manifest route to the login screen is checked before the intent is delivered by
            // hand.
            assertEquals(LoginGoogleDriveActivity.class.getName(),
                    app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
            // newIntent delivers the intent as onNewIntent, as happens for a singleTask activity
            // that is already running.
            login.newIntent(back);
        } else {
            WebView webView = login.get().findViewById(R.id.webviewLogin);
            String location = redirectOf(shadowOf(webView).getLastLoadedUrl());
            // The redirect is handed to the screen's WebViewClient, which must take it and finish
            // the sign-in.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        }
        // Both parts are required: the login flag is set and the login screen has closed itself.
        await(() -> drive.loggedIn() && login.get().isFinishing());
        String token = drive.accessToken();
        // The token is checked against the server, not merely for being non-empty.
        assertTrue(drive.signIn.valid(token));

        // with both tokens kept, the login screen refreshes instead of signing in again
        Robolectric.buildActivity(drive.login).setup();
        // A refresh shows as a new access token that the server also accepts. The old one is kept
        // in token for comparison.
        await(() -> !drive.accessToken().equals(token) && drive.signIn.valid(drive.accessToken()));
        assertTrue(drive.loggedIn());

        String refreshed = drive.accessToken();
        // signOut is the app's clear-cache call, after which both tokens read as "".
        drive.signOut();
        assertFalse(drive.loggedIn());
        assertEquals("", drive.accessToken());
        assertEquals("", drive.refreshToken());
        if (drive.login != LoginOneDriveActivity.class) { // Graph has no revoke call
            // Polled until the server no longer accepts the refresh token.
            await(() -> !drive.signIn.valid(refreshed));
        }
        if (drive.login == LoginGoogleDriveActivity.class) {
            // Google's redirect reaching the login screen's own WebView signs in as well
            Activity again = Robolectric.buildActivity(drive.login).setup().get();
            WebView webView = again.findViewById(R.id.webviewLogin);
            String location = redirectOf(NetdiskGoogleDriveUtils.getAuthorizationURL());
            // true means the screen took the redirect itself instead of letting the WebView load
            // it.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location));
            await(drive::loggedIn);
        }
    }

    @Test
    public void browseFoldersWithListingCache() throws Exception {
        // The root gets a folder, drawings of 3 and 10 bytes, and a text file. The size sort below
        // depends on b.dxf being the larger drawing.
        File plans = new File(drive.store.root, "Plans");
        plans.mkdir();
        write(new File(plans, "inner.dwg"), "inner");
        write(new File(drive.store.root, "a.dwg"), "aaa");
        write(new File(drive.store.root, "b.dxf"), "bbbbbbbbbb");
        write(new File(drive.store.root, "notes.txt"), "not a drawing");
        signIn();

        Fragment page = showPage();
        ListView list = page.getView().findViewById(R.id.appDataShow_ListView);
        // Three rows, because the text file is not shown.
        await(() -> rowNames(list).size() == 3);
        // The root's kept listing, keyed by "", holds all four entries including the text file.
        assertEquals(4, drive.cachedListing(""));
        // Under the default sort the folder comes first, then a.dwg, then b.dxf.
        assertEquals(Arrays.asList("Plans", "a.dwg", "b.dxf"), rowNames(list));
        choose(page.getView().findViewById(R.id.textViewFileSort), app.getString(R.string.sort_size));
        // By size, b.dxf (10 bytes) now comes before a.dwg (3 bytes), with the folder still on
        // top.
        assertEquals(Arrays.asList("Plans", "b.dxf", "a.dwg"), rowNames(list));
        choose(page.getView().findViewById(R.id.textViewFileFilter), "DXF");
        assertEquals(Arrays.asList("b.dxf"), rowNames(list));
        // The filter is reset to all so the later steps see every row.
        choose(page.getView().findViewById(R.id.textViewFileFilter), app.getString(R.string.filter_all));

        // the container's manage button switches the page's edit mode on and off
        View manage = page.getParentFragment().getView().findViewById(R.id.buttonTopMyManage);
        manage.performClick();
        idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.viewFileMultiSelect).getVisibility());
        manage.performClick();
        idle();

        // Opening the folder row replaces the rows with its children and keeps them under the
        // folder's id.
        list.performItemClick(null, rowNames(list).indexOf("Plans"), 0);
        await(() -> rowNames(list).equals(Arrays.asList("inner.dwg")));
        assertEquals(1, drive.cachedListing(drive.store.id(plans)));

        // offline, a new page shows the cached root listing
        drive.store.delete(new File(drive.store.root, "a.dwg"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // showPage builds a new main screen, so these rows are not left over from the page above.
        ListView again = showPage().getView().findViewById(R.id.appDataShow_ListView);
        assertTrue(rowNames(again).contains("a.dwg"));
    }

    @Test
    public void openDrawingThenSyncLocalEdit() throws Exception {
        File remote = new File(drive.store.root, "a.dwg");
        write(remote, "version 1");
        signIn();
        ListView list = showPage().getView().findViewById(R.id.appDataShow_ListView);
        await(() -> rowNames(list).size() == 1);

        // Tapping the drawing downloads it and then starts the viewer. That launch is recorded on
        // the application's shadow.
        list.performItemClick(null, 0, 0);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        File local = new File(openedPath(shadowOf(app).getNextStartedActivity()));
        assertEquals("version 1", read(local));
        // The state is 1 right after the download, for the remote size of 9 bytes ("version 1").
        assertEquals(1, drive.state(drive.store.id(remote), remote.length()));

        // an edit in the viewer: the page shows the file as changed, its icon offers the sync
        write(local, "version 2!");
        // The event is sent as the viewer would send it after a save. idle() runs the page's
        // handling before the row's state is read.
        EventBusUtils.sendEvent(new EventBusData<Boolean>(1118481, true));
        idle();
        // The row's model now reports 2, the changed state.
        assertEquals(2, ((FileModel_NetworkDisk) list.getAdapter().getItem(0)).getFileState());
        // getView builds a new row view. Clicking its state icon opens a confirm dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewFileState).performClick();
        // Confirming starts the upload of the local copy.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File synced = new File(drive.store.root, "a.dwg");
        // Polled until the server copy holds the edited text.
        await(() -> synced.exists() && read(synced).equals("version 2!"));
    }

    @Test
    public void uploadLocalFilesThenMoveIntoFolder() throws Exception {
        File target = new File(drive.store.root, "Target");
        target.mkdir();
        File local = new File(app.getFilesDir(), "up.dwg");
        write(local, "uploaded");
        signIn();

        // The screen gets the operation from the app's own upload string, plus the local paths to
        // send.
        ActivityController<? extends Activity> upload = Robolectric.buildActivity(drive.upload, new Intent(app, drive.upload)
                .putExtra("file_operation_type", app.getString(R.string.upload))
                .putExtra("filePathArray", new String[] { local.getPath() })).setup();
        ListView folders = upload.get().findViewById(R.id.listViewNetDiskFiles);
        // OK is pressed once Target is listed. It uploads into the folder currently shown, the
        // root, where the file is then read.
        await(() -> rowNames(folders).contains("Target"));
        upload.get().findViewById(R.id.buttonUploadOK).performClick();
        File uploaded = new File(drive.store.root, "up.dwg");
        await(() -> upload.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upload.get()).getResultCode());
        assertEquals("uploaded", read(uploaded));

        // A minimal model of the uploaded file: id, root parent and name.
        FileModel_NetworkDisk model = new FileModel_NetworkDisk();
        model.setFileId(drive.store.id(uploaded));
        model.setParentId(drive.store.rootId);
        model.setFileName("up.dwg");
        ArrayList<FileModel_NetworkDisk> moving = new ArrayList<>(Arrays.asList(model));
        // The same screen class carries out the move when given the move operation and the models
        // to move.
        ActivityController<? extends Activity> move = Robolectric.buildActivity(drive.upload, new Intent(app, drive.upload)
                .putExtra("file_operation_type", app.getString(R.string.move))
                .putExtra("listOperationDatas", moving)).setup();
        ListView moveFolders = move.get().findViewById(R.id.listViewNetDiskFiles);
        await(() -> rowNames(moveFolders).contains("Target"));
        // Opening Target makes it the folder shown. Its list then empties because Target holds
        // nothing yet.
        moveFolders.performItemClick(null, rowNames(moveFolders).indexOf("Target"), 0);
        await(() -> rowNames(moveFolders).isEmpty());
        // OK moves the file into the folder now shown.
        move.get().findViewById(R.id.buttonUploadOK).performClick();
        await(() -> move.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(move.get()).getResultCode());
        assertEquals("uploaded", read(new File(target, "up.dwg")));
        // The file is gone from the root, so the move did not leave a copy.
        assertFalse(uploaded.exists());
    }

    @Test
    public void newFolderRenameAndDelete() throws Exception {
        File drawing = new File(drive.store.root, "a.dwg");
        write(drawing, "aaa");
        signIn();
        // Each answer is copied into the list as it arrives, so the asserts below index the
        // replies by arrival.
        List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };

        // Parent id "" stands for the root, since New appears directly under store.root.
        drive.mkdir(handler, "", "New");
        await(() -> answers.size() == 1);
        assertEquals(170, answers.get(0).what);
        File folder = new File(drive.store.root, "New");
        assertTrue(folder.isDirectory());

        // Rename works by id, and the content is then checked through the new name.
        drive.rename(handler, drive.store.id(drawing), "b.dwg");
        await(() -> answers.size() == 2);
        assertEquals(180, answers.get(1).what);
        File renamed = new File(drive.store.root, "b.dwg");
        assertEquals("aaa", read(renamed));

        // Both deletes start before the wait. Their answers may arrive in either order, so both
        // are checked only for the same code.
        drive.delete(handler, drive.store.id(renamed));
        drive.delete(handler, drive.store.id(folder));
        await(() -> answers.size() == 4);
        assertEquals(160, answers.get(2).what);
        assertEquals(160, answers.get(3).what);
        // The root is empty again: the file and the folder are both gone.
        assertTrue(drive.store.children(drive.store.root).isEmpty());

        // a failure answers its error code with a text
        drive.rename(handler, "no-such-id", "c.dwg");
        // Even the unknown id must produce exactly one answer.
        await(() -> answers.size() == 5);
        assertEquals(408, answers.get(4).what);
        assertTrue(answers.get(4).obj instanceof String);
    }

    @Test
    public void searchCurrentFolder() throws Exception {
        write(new File(drive.store.root, "plan-1.dwg"), "p");
        write(new File(drive.store.root, "site.dxf"), "s");
        signIn();
        // File_search_root "" starts the search at the root.
        Activity search = Robolectric.buildActivity(drive.search, new Intent(app, drive.search)
                .putExtra("File_search_root", "")).setup().get();
        ((EditText) search.findViewById(R.id.editTextSearchValue)).setText("PLAN");
        // The upper-case query finds plan-1.dwg only, so matching ignores case, and site.dxf stays
        // out.
        search.findViewById(R.id.imageViewFileSearchNow).performClick();
        ListView list = search.findViewById(R.id.appDataShow_ListView);
        await(() -> rowNames(list).equals(Arrays.asList("plan-1.dwg")));
    }

    @Test
    public void aFolderLongerThanOnePageListsEveryFile() throws Exception {
        // 101 files make the listing longer than one server page. Each of them must still become a
        // row.
        for (int i = 0; i < 101; i++) {
            write(new File(drive.store.root, "part-" + i + ".dwg"), "p");
        }
        signIn();
        ListView list = showPage().getView().findViewById(R.id.appDataShow_ListView);
        await(() -> rowNames(list).size() == 101);
    }

    @Test
    public void fileDetailShowsFileAndDeletes() throws Exception {
        File drawing = new File(drive.store.root, "a.dwg");
        write(drawing, "aaa");
        signIn();
        ActivityController<? extends Activity> detail = openDetail(drawing);
        assertEquals("a.dwg", ((TextView) detail.get().findViewById(R.id.textViewFileName)).getText().toString());

        AdapterView<?> menus = detail.get().findViewById(R.id.gridViewMenuList);
        menus.performItemClick(null, 2, 2); // sync, move, delete
        // Confirming the delete removes the server file and closes the screen with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !drawing.exists() && detail.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail.get()).getResultCode());
    }

    @Test
    public void aDownloadCancelledInTheDetailIsNotTaken() throws Exception {
        File drawing = new File(drive.store.root, "a.dwg");
        write(drawing, "aaa");
        signIn();
        Activity detail = openDetail(drawing).get();
        ((AdapterView<?>) detail.findViewById(R.id.gridViewMenuList)).performItemClick(null, 0, 0); // sync
        // Cancel is pressed on the dialog the sync opened, yet the file still finishes downloading
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogCancel).performClick();
        File netDisk = new File(ApplicationStone.getInstance().getAppRootPath(), "NetDisk");
        // Waits until a.dwg appears anywhere under the app's NetDisk folder, which shows the
        // download wrote its file.
        await(() -> netDisk.exists() && java.nio.file.Files.walk(netDisk.toPath()).anyMatch(f -> f.endsWith("a.dwg")));
        Thread.sleep(300); // the download's answer follows its file
        // idle() then runs that answer on the main looper, where the screen would handle it.
        idle();
        // State 0 for the 3-byte remote file shows the download was not recorded. The next line
        // checks that no success toast was shown.
        assertEquals(0, drive.state(drive.store.id(drawing), 3));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.toast_downloadsuccess)));
    }

    // ------------------------------------------------------------------ the drives

    private Drive google() {
        // Each method forwards to NetdiskGoogleDriveUtils. The request methods build a new utils
        // bound to the caller's handler.
        Drive d = new Drive() {
            boolean loggedIn() {
                return NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin();
            }

            String accessToken() {
                return NetdiskGoogleDriveUtils.getNetDiskGoogleDriveAccessToken();
            }

            String refreshToken() {
                return NetdiskGoogleDriveUtils.getNetDiskGoogleDriveRefreshToken();
            }

            void exchange(String code) {
                // There is no handler here. signIn learns the result by polling the login flag.
                new NetdiskGoogleDriveUtils(app, null).getAccess_token(code);
            }

            void signOut() {
                NetdiskGoogleDriveUtils.clearGoogleDriveCacheData();
            }

            int state(String id, long size) {
                return NetdiskGoogleDriveUtils.getGoogleDriveFileState(id, size);
            }

            int cachedListing(String key) {
                return NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(key).size();
            }

            void mkdir(Handler h, String parentId, String name) {
                new NetdiskGoogleDriveUtils(app, h).getCreteFolder(parentId, name);
            }

            void rename(Handler h, String id, String name) {
                new NetdiskGoogleDriveUtils(app, h).getFileRename(id, name);
            }

            void delete(Handler h, String id) {
                new NetdiskGoogleDriveUtils(app, h).getFileDelete(id);
            }
        };
        d.login = LoginGoogleDriveActivity.class;
        d.search = FileSearchGoogleDriveActivity.class;
        d.detail = FileDetailGoogleDriveActivity.class;
        d.upload = FileUploadGoogleDriveActivity.class;
        d.container = FragmentTabGoogleDrive.class;
        d.page = FragmentTabGoogleDrive_0.class;
        d.row = R.id.viewGoogleDrive;
        d.store = GoogleDriveServer.store;
        d.signIn = GoogleDriveServer.SIGN_IN;
        return d;
    }

    private Drive box() {
        // Box has the same shape as the Google adapter, backed by NetdiskBoxDriveUtils and
        // BoxServer.
        Drive d = new Drive() {
            boolean loggedIn() {
                return NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin();
            }

            String accessToken() {
                return NetdiskBoxDriveUtils.getNetDiskBoxDriveAccessToken();
            }

            String refreshToken() {
                return NetdiskBoxDriveUtils.getNetDiskBoxDriveRefreshToken();
            }

            void exchange(String code) {
                new NetdiskBoxDriveUtils(app, null).getAccess_token(code);
            }

            void signOut() {
                NetdiskBoxDriveUtils.clearBoxDriveCacheData();
            }

            int state(String id, long size) {
                return NetdiskBoxDriveUtils.getBoxDriveFileState(id, size);
            }

            int cachedListing(String key) {
                return NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(key).size();
            }

            void mkdir(Handler h, String parentId, String name) {
                new NetdiskBoxDriveUtils(app, h).getCreteFolder(parentId, name);
            }

            void rename(Handler h, String id, String name) {
                new NetdiskBoxDriveUtils(app, h).getFileRename(id, name);
            }

            void delete(Handler h, String id) {
                new NetdiskBoxDriveUtils(app, h).getFileDelete(id);
            }
        };
        d.login = LoginBoxDriveActivity.class;
        d.search = FileSearchBoxDriveActivity.class;
        d.detail = FileDetailBoxDriveActivity.class;
        d.upload = FileUploadBoxDriveActivity.class;
        d.container = FragmentTabBoxDrive.class;
        d.page = FragmentTabBoxDrive_0.class;
        d.row = R.id.viewBoxDrive;
        d.store = BoxServer.store;
        d.signIn = BoxServer.SIGN_IN;
        return d;
    }

    private Drive oneDrive() {
        // OneDrive has the same shape, backed by NetdiskOneDriveUtils and GraphServer.
        Drive d = new Drive() {
            boolean loggedIn() {
                return NetdiskOneDriveUtils.getNetDiskOneDriveLogin();
            }

            String accessToken() {
                return NetdiskOneDriveUtils.getNetDiskOneDriveAccessToken();
            }

            String refreshToken() {
                return NetdiskOneDriveUtils.getNetDiskOneDriveRefreshToken();
            }

            void exchange(String code) {
                new NetdiskOneDriveUtils(app, null).getAccess_token(code);
            }

            void signOut() {
                NetdiskOneDriveUtils.clearOneDriveCacheData();
            }

            int state(String id, long size) {
                return NetdiskOneDriveUtils.getOneDriveFileState(id, size);
            }

            int cachedListing(String key) {
                return NetdiskOneDriveUtils.getCacheOneDriveDataToLocal(key).size();
            }

            void mkdir(Handler h, String parentId, String name) {
                new NetdiskOneDriveUtils(app, h).getCreteFolder(parentId, name);
            }

            void rename(Handler h, String id, String name) {
                new NetdiskOneDriveUtils(app, h).getFileRename(id, name);
            }

            void delete(Handler h, String id) {
                new NetdiskOneDriveUtils(app, h).getFileDelete(id);
            }
        };
        d.login = LoginOneDriveActivity.class;
        d.search = FileSearchOneDriveActivity.class;
        d.detail = FileDetailOneDriveActivity.class;
        d.upload = FileUploadOneDriveActivity.class;
        d.container = FragmentTabOneDrive.class;
        d.page = FragmentTabOneDrive_0.class;
        d.row = R.id.viewOneDrive;
        d.store = GraphServer.store;
        d.signIn = GraphServer.SIGN_IN;
        return d;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The drive's page as the app opens it: the main screen's cloud tab, the drive's row (hidden,
     * but clickable), the drive's container placed in the tab, and its pager's page.
     */
    private Fragment showPage() throws Exception {
        // A new main screen is built on each call, so pages from earlier calls are not reused.
        MainActivityQQ6 main = Robolectric.buildActivity(MainActivityQQ6.class).setup().get();
        // radioButton2 shows the tab that is then found under FragmentTab3's simple name.
        bottomTab(main, R.id.radioButton2);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(FragmentTab3.class.getSimpleName());
        tab.getView().findViewById(drive.row).performClick();
        // idle() lets the click's fragment work run, so the container can be found by its tag.
        idle();
        Fragment container = tab.getChildFragmentManager().findFragmentByTag(drive.container.getSimpleName());
        // The pager's pages are the container's child fragments, and the first one of the drive's
        // page type is returned.
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            if (drive.page.isInstance(page)) {
                return page;
            }
        }
        throw new AssertionError("no page");
    }

    /** The detail screen of a drawing in the drive's root, opened as the drive's page opens it. */
    private ActivityController<? extends Activity> openDetail(File drawing) {
        // The model carries id, root parent, name, type, size and size text, with the size read
        // from the store file.
        FileModel_NetworkDisk model = new FileModel_NetworkDisk();
        model.setFileId(drive.store.id(drawing));
        model.setParentId(drive.store.rootId);
        model.setFileName(drawing.getName());
        model.setFileType("dwg");
        model.setFileSize(drawing.length());
        model.setFileSizeShow(drawing.length() + " B");
        return Robolectric.buildActivity(drive.detail, new Intent(app, drive.detail)
                .putExtra("extra_file_from_key", "netdisk")
                .putExtra("extra_file_detail_path", "/" + drawing.getName())
                .putExtra("extra_file_netdisk_model", model)).setup();
    }

    /** Picks a value from a filter or sort bar's list. */
    private void choose(View bar, String value) {
        bar.performClick();
        choosePopup(value);
    }

    /** Signs in as the login screen does: a code from the authorize page, exchanged for tokens. */
    private void signIn() throws Exception {
        // The authorize URL is chosen by login class. Any class other than Google's or Box's is
        // taken as OneDrive.
        String url = drive.login == LoginGoogleDriveActivity.class ? NetdiskGoogleDriveUtils.getAuthorizationURL()
                : drive.login == LoginBoxDriveActivity.class ? NetdiskBoxDriveUtils.getAuthorizationURL()
                : NetdiskOneDriveUtils.getAuthorizationURL();
        // The code travels as a query parameter of the redirect, and exchange passes it to the
        // drive's utils.
        drive.exchange(Uri.parse(redirectOf(url)).getQueryParameter("code"));
        // Polled, since exchange may finish after it returns.
        await(drive::loggedIn);
    }

    /**
     * Android's HttpURLConnection takes PATCH (Drive and Graph update items with it); the JVM's
     * refuses it. This lets the JVM's accept it in place of TRACE, which nothing here sends.
     */
    private static void allowPatch() throws Exception {
        // HttpURLConnection keeps the accepted method names in a private static array field named
        // methods.
        Field methodsField = HttpURLConnection.class.getDeclaredField("methods");
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        // Unsafe reads the static field without going through Field access checks, and returns the
        // array object itself.
        String[] methods = (String[]) unsafe.getObject(unsafe.staticFieldBase(methodsField), unsafe.staticFieldOffset(methodsField));
        // Arrays.asList is a view over that same array, so indexOf sees its current contents.
        List<String> names = Arrays.asList(methods);
        // Later setUp runs find PATCH present and skip the swap. After the first swap,
        // indexOf("TRACE") would return -1.
        if (!names.contains("PATCH")) {
            // The write goes into the shared array, so every later connection in this JVM accepts
            // PATCH.
            methods[names.indexOf("TRACE")] = "PATCH";
        }
    }
}
