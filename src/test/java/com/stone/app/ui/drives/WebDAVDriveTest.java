/*
 * Drives WebDAV sign-in, browsing, download, sync, upload, folder edits and search through the
 * app's screens and through NetdiskWebDAVUtils, against a WebDAV server started on loopback.
 * Before each test, setUp starts the stub servers, resets the app's singletons and writes a new
 * folder under the server root holding two drawings, a text file and an empty subfolder. Most
 * tests sign in first through the login screen. They then click list rows and await asynchronous
 * results before asserting on the screens or on the files under the server root. Direct utility
 * calls go through call, which binds a NetdiskWebDAVUtils to a handler and hands back the Message
 * that reply collects, whose what code the tests compare.
 */
package com.stone.app.ui.drives;

import static com.stone.app.ui.activity.AppTestSupport.await;
import static com.stone.app.ui.activity.MainScreens.choosePopup;
import static com.stone.app.ui.drives.DriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainScreens;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.WebDAVFileModel;
import com.stone.app.ui.activity.FileDetailWebDAVActivity;
import com.stone.app.ui.activity.FileSearchActivity;
import com.stone.app.ui.activity.FileSearchWebDAVActivity;
import com.stone.app.ui.activity.FileUploadWebDAVActivity;
import com.stone.app.ui.activity.LoginWebDAVActivity;
import com.stone.app.ui.fragment.FragmentTabWebDAV_0;
import com.stone.app.ui.fragment.FragmentTabWebDAV_1;
import com.stone.tools.EventBusUtils;
import com.stone.util.NetdiskWebDAVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServers;
import stubserver.WebDavServer;

/** WebDAV through the app's screens and NetdiskWebDAVUtils, against a real WebDAV server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebDAVDriveTest {

	/**
	 * This test's folder under the server root, set anew by setUp before each test.
	 */
	private File folder;

	@Before
	public void setUp() throws Exception {
		// The server must be running before the folder is written, and singletons are reset so
		// login state from an earlier test does not carry over.
		StubServers.start();
		MainScreens.resetSingletons();
		// The nanoTime suffix gives each test its own folder name, so folders left by earlier
		// tests in the shared root never collide.
		folder = new File(WebDavServer.root, "Plans" + System.nanoTime());
		write(new File(folder, "a.dwg"), "A1");
		write(new File(folder, "b b.dxf"), "BB2");
		write(new File(folder, "notes.txt"), "not a drawing");
		// The folder now holds four entries, which the cache size assertion in the browse test
		// relies on.
		new File(folder, "Old").mkdir();
	}

	/** The folder as the app names it: the path of its href. */
	private String path() {
		// For a folder named Plans123 this gives "/dav/Plans123/"; file ids are built by appending
		// a name, as in "/dav/Plans123/a.dwg".
		return "/dav/" + folder.getName() + "/";
	}

	/**
	 * Fills in the server URL, user and given password and presses OK, but returns without
	 * waiting, so a caller can inspect a refused login.
	 */
	private static LoginWebDAVActivity signIn(String password) {
		LoginWebDAVActivity login = Robolectric.buildActivity(LoginWebDAVActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editTextWebDAV_Server)).setText(WebDavServer.url);
		((EditText) login.findViewById(R.id.editTextWebDAV_UserName)).setText(WebDavServer.USER);
		((EditText) login.findViewById(R.id.editTextWebDAV_Password)).setText(password);
		login.findViewById(R.id.buttonOK).performClick();
		return login;
	}

	private static void signIn() throws Exception {
		// A login screen that finishes itself is taken as a successful sign-in.
		await(signIn(WebDavServer.PASSWORD)::isFinishing);
	}

	@Test
	public void signInRefusesAWrongPasswordThenSignOut() throws Exception {
		LoginWebDAVActivity refused = signIn("wrong");
		// A refused login shows a toast and leaves the screen open with the login flag still
		// false.
		await(() -> ShadowToast.getLatestToast() != null);
		assertFalse(refused.isFinishing());
		assertFalse(NetdiskWebDAVUtils.getNetDiskWebDAVLogin());

		signIn();
		assertTrue(NetdiskWebDAVUtils.getNetDiskWebDAVLogin());
		assertEquals(WebDavServer.USER, NetdiskWebDAVUtils.getNetDiskWebDAVUserID());

		// Clearing the WebDAV cache data also signs the user out.
		NetdiskWebDAVUtils.clearWebDAVCacheData();
		assertFalse(NetdiskWebDAVUtils.getNetDiskWebDAVLogin());
	}

	@Test
	public void browseOpenSyncAndTheDownloadedTab() throws Exception {
		signIn();
		FragmentTabWebDAV_0 page = new FragmentTabWebDAV_0();
		DriveTestSupport.Host host = host(page);
		ListView list = host.findViewById(R.id.appDataShow_ListView);
		// The root listing loads asynchronously, and the folder row must be present before it can
		// be clicked.
		await(() -> names(list).contains(folder.getName()));
		clickRow(list, folder.getName());
		await(() -> names(list).contains("a.dwg"));
		assertEquals(3, list.getAdapter().getCount());
		// The page shows three rows, but the cache for the folder's path holds all four server
		// entries.
		assertEquals(4, NetdiskWebDAVUtils.getCacheWebDAVDataToLocal(path()).size());
		host.findViewById(R.id.textViewFileFilter).performClick();
		// With the DXF filter only one row remains; the filter is reset to all afterwards so later
		// clicks can find a.dwg.
		choosePopup("DXF");
		assertEquals("b b.dxf", names(list));
		host.findViewById(R.id.textViewFileFilter).performClick();
		choosePopup(host.getString(R.string.filter_all));

		clickRow(list, "a.dwg");
		// Opening a file downloads it first and then starts a viewer activity whose intent carries
		// the local copy's path.
		await(() -> Shadows.shadowOf(host).peekNextStartedActivity() != null);
		File local = new File(openedPath(Shadows.shadowOf(host).getNextStartedActivity()));
		assertEquals("A1", read(local));
		String id = path() + "a.dwg";
		assertEquals(1, NetdiskWebDAVUtils.getWebDAVFileState(id, 2));

		// The local copy is edited, the event posted and the looper idled, and only then is the
		// page switched into manage mode to select and sync the file.
		write(local, "A2");
		EventBusUtils.sendEvent(new EventBusData<Boolean>(1118481, true));
		idle();
		page.handlerFragmentChild.sendEmptyMessage(1);
		idle();
		clickRow(list, "a.dwg");
		host.findViewById(R.id.buttonOperationSync).performClick();
		// Sync uploads the edited local copy, so the server's file changes from A1 to A2.
		await(() -> read(new File(folder, "a.dwg")).equals("A2"));

		// the downloaded tab lists the local copy, opens it and searches the download folder
		FragmentTabWebDAV_1 downloaded = new FragmentTabWebDAV_1();
		DriveTestSupport.Host tab = host(downloaded);
		ListView files = tab.findViewById(R.id.appDataShow_ListView);
		// The downloaded tab lists only the file fetched above.
		assertEquals("a.dwg", names(files));
		clickRow(files, "a.dwg");
		assertEquals(local.getPath(), openedPath(Shadows.shadowOf(tab).getNextStartedActivity()));
		tab.findViewById(R.id.imageViewFileSearch).performClick();
		Intent search = Shadows.shadowOf(tab).getNextStartedActivity();
		assertEquals(FileSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(FileSearchActivity.FILE_SEARCH_NETDISK_DOWNLOAD, search.getIntExtra(FileSearchActivity.FILE_SEARCH_TYPE, 0));
		// The search root must be an ancestor of the local copy's path.
		assertTrue(local.getPath().startsWith(search.getStringExtra(FileSearchActivity.FILE_SEARCH_ROOT)));
		// manage mode deletes local copies
		downloaded.handlerFragmentChild.sendEmptyMessage(1);
		idle();
		clickRow(files, "a.dwg");
		tab.findViewById(R.id.buttonOperationDelete).performClick();
		idle();
		assertFalse(local.exists());
		// Deleting removes the local copy and empties the tab's list.
		assertEquals(0, files.getAdapter().getCount());

		// out of manage mode, a file's long-press menu: Sync downloads it
		page.handlerFragmentChild.sendEmptyMessage(1);
		idle();
		String b = path() + "b b.dxf";
		// The long-click listener is called directly, with the row's index as the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, rowNames(list).indexOf("b b.dxf"), 0);
		MainScreens.chooseMenu(R.string.sync);
		await(() -> NetdiskWebDAVUtils.getWebDAVFileState(b, 3) == 1);
		assertEquals("BB2", read(new File(NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(b))));
	}

	@Test
	public void uploadNewFolderRenameMoveDelete() throws Exception {
		signIn();
		// uploadThroughScreen's file lands at the server root with content UP.
		File drawing = uploadThroughScreen(FileUploadWebDAVActivity.class);
		assertEquals("UP", read(new File(WebDavServer.root, drawing.getName())));

		// Each operation replies with its own code: 170 for a new folder, 180 for a rename, 150
		// for a move and 160 for a delete.
		assertEquals(170, call(utils -> utils.getCreteFolder(path(), "New")).what);
		assertTrue(new File(folder, "New").isDirectory());

		FileModel_NetworkDisk a = model("a.dwg");
		assertEquals(180, call(utils -> utils.getFileRename(a, "c.dwg")).what);
		assertTrue(new File(folder, "c.dwg").isFile());
		assertFalse(new File(folder, "a.dwg").exists());

		// The model is fetched again after the rename, because its id and path come from a fresh
		// server listing.
		FileModel_NetworkDisk c = model("c.dwg");
		assertEquals(150, call(utils -> utils.getFileMove(c, path() + "New/")).what);
		assertEquals("A1", read(new File(folder, "New/c.dwg")));

		String b = model("b b.dxf").getFilePath_network();
		assertEquals(160, call(utils -> utils.getFileDelete(b)).what);
		assertFalse(new File(folder, "b b.dxf").exists());
		// New still exists, now holding c.dwg, so a second create of it replies 407 instead of
		// 170.
		assertEquals(407, call(utils -> utils.getCreteFolder(path(), "New")).what);
	}

	@Test
	public void aNewFolderAskedForBeforeAnyListingDoesNotCrashTheScreen() {
		ApplicationStone app = ApplicationStone.getInstance();
		Intent intent = new Intent(app, FileUploadWebDAVActivity.class).putExtra("file_operation_type", app.getString(R.string.upload))
				.putExtra("filePathArray", new String[] { new File(folder, "a.dwg").getPath() });
		FileUploadWebDAVActivity upload = Robolectric.buildActivity(FileUploadWebDAVActivity.class, intent).setup().get();
		upload.getHeaderButtonRight().performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogValue)).setText("New");
		dialog.findViewById(R.id.buttonDialogOK).performClick();
		idle();
	}

	@Test
	public void selectedFilesAreDeletedAndMovedIntoAFolder() throws Exception {
		signIn();
		FragmentTabWebDAV_0 page = new FragmentTabWebDAV_0();
		DriveTestSupport.Host host = host(page);
		ListView list = host.findViewById(R.id.appDataShow_ListView);
		await(() -> names(list).contains(folder.getName()));
		clickRow(list, folder.getName());
		await(() -> names(list).contains("a.dwg"));
		// Manage mode is switched on so that row clicks select files for the bottom bar.
		page.handlerFragmentChild.sendEmptyMessage(1);
		idle();

		deleteThroughTheBottomBar(host, list, "b b.dxf");
		await(() -> !names(list).contains("b b.dxf"));
		assertFalse(new File(folder, "b b.dxf").exists());

		clickRow(list, "a.dwg");
		host.findViewById(R.id.buttonOperationMove).performClick();
		// The move screen is built from the intent the Move button started, which is why it is set
		// up by hand.
		Activity move = Robolectric.buildActivity(FileUploadWebDAVActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
		ListView folders = move.findViewById(R.id.listViewNetDiskFiles);
		// The move screen is walked down into this test's folder and then into Old before OK is
		// pressed.
		moveScreenRow(folders, folder.getName());
		moveScreenRow(folders, "Old");
		move.findViewById(R.id.buttonUploadOK).performClick();
		await(move::isFinishing);
		assertEquals("A1", read(new File(folder, "Old/a.dwg")));
		assertFalse(new File(folder, "a.dwg").exists());
	}

	/** Deletes a row, in manage mode, through the bottom bar and its confirmation. */
	private static void deleteThroughTheBottomBar(Activity screen, ListView list, String name) {
		clickRow(list, name);
		screen.findViewById(R.id.buttonOperationDelete).performClick();
		// Idling lets the confirmation dialog appear before its positive button is pressed.
		idle();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Opens a folder on the move screen, once its rows show it. */
	private static void moveScreenRow(ListView folders, String name) throws Exception {
		// The move screen's rows load asynchronously, so the name is awaited before its index is
		// taken.
		await(() -> rowNames(folders).contains(name));
		int i = rowNames(folders).indexOf(name);
		// A fresh row view for position i is passed so the click reaches the list's item listener.
		folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
	}

	/** The server's own listing of this test's folder, as the screens turn it into rows. */
	private FileModel_NetworkDisk model(String name) throws Exception {
		@SuppressWarnings("unchecked")
		List<WebDAVFileModel> entries = (List<WebDAVFileModel>) call(utils -> utils.getFileList(path())).obj;
		for (WebDAVFileModel entry : entries) {
			if (entry.getName().equals(name)) {
				FileModel_NetworkDisk model = new FileModel_NetworkDisk();
				model.setFileId(entry.getId());
				model.setFileName(entry.getName());
				model.setFilePath_network(entry.getPath());
				model.setParentId(entry.getParentPath());
				return model;
			}
		}
		throw new AssertionError("no " + name);
	}

	/**
	 * Lets each test pass one NetdiskWebDAVUtils operation as a lambda.
	 */
	interface Call {
		void run(NetdiskWebDAVUtils utils);
	}

	private static Message call(Call call) throws Exception {
		return reply(handler -> call.run(new NetdiskWebDAVUtils(ApplicationStone.getInstance(), handler)));
	}

	@Test
	public void searchTheFolderAndShowADetail() throws Exception {
		signIn();
		Intent intent = new Intent(ApplicationStone.getInstance(), FileSearchWebDAVActivity.class)
				.putExtra(FileSearchWebDAVActivity.FILE_SEARCH_ROOT, path()).putExtra("file_search_show_path", folder.getName() + "/");
		FileSearchWebDAVActivity search = Robolectric.buildActivity(FileSearchWebDAVActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.editTextSearchValue)).setText("B B");
		search.findViewById(R.id.imageViewFileSearchNow).performClick();
		ListView results = search.findViewById(R.id.appDataShow_ListView);
		await(() -> results.getAdapter().getCount() > 0);
		assertEquals("b b.dxf", names(results));

		// The first result row is the model itself, and it is handed to the detail screen as an
		// extra.
		FileModel_NetworkDisk b = (FileModel_NetworkDisk) results.getAdapter().getItem(0);
		Intent detailIntent = new Intent(search, FileDetailWebDAVActivity.class).putExtra("extra_file_from_key", "netdisk")
				.putExtra("extra_file_detail_path", b.getFilePath_network()).putExtra(FileDetailWebDAVActivity.EXTRA_FILE_NETDISK_MODEL, b);
		Activity detail = Robolectric.buildActivity(FileDetailWebDAVActivity.class, detailIntent).setup().get();
		assertEquals("b b.dxf", ((TextView) detail.findViewById(R.id.textViewFileName)).getText().toString());
		assertNotNull(((TextView) detail.findViewById(R.id.textViewFileSize)).getText());

		// the bottom bar deletes the rows selected in manage mode
		search.handlerFragmentChild.sendEmptyMessage(1);
		idle();
		deleteThroughTheBottomBar(search, results, "b b.dxf");
		// Deletion reaches the server asynchronously, so the file's absence is awaited.
		await(() -> !new File(folder, "b b.dxf").exists());
	}
}
