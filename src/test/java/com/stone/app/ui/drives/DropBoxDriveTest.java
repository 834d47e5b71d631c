/*
 * Exercises Dropbox end to end against DropboxServer. Each test starts the servers, resets the
 * app's singletons and builds a new folder under the server root with two drawings, a text file
 * and a subfolder. It then signs in by exchanging the code taken from the authorization redirect.
 * One test browses that folder in the drive page: it filters, sorts, switches views, opens
 * drawings, syncs local edits back and then shows the kept listing offline. Another calls
 * NetdiskDropBoxDriveUtils directly to create, rename, move and delete. A third searches and opens
 * a detail screen. Direct calls go through call(), which wraps reply() so each returns its own
 * first handler message.
 */
package com.stone.app.ui.drives;

import static com.stone.app.ui.activity.AppTestSupport.await;
import static com.stone.app.ui.activity.AppTestSupport.redirectOf;
import static com.stone.app.ui.activity.MainScreens.choosePopup;
import static com.stone.app.ui.drives.DriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainScreens;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.activity.FileDetailDropBoxDriveActivity;
import com.stone.app.ui.activity.FileSearchDropBoxDriveActivity;
import com.stone.app.ui.activity.FileUploadDropBoxDriveActivity;
import com.stone.app.ui.fragment.FragmentTabDropBoxDrive_0;
import com.stone.tools.EventBusUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import stubserver.DropboxServer;
import stubserver.StubServers;

/** Dropbox through the app's screens and NetdiskDropBoxDriveUtils, against the replacement Dropbox server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DropBoxDriveTest {

	/**
	 * The server-side folder of the current test. path() turns its name into the Dropbox path the
	 * app is given.
	 */
	private File folder;

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		MainScreens.resetSingletons();
		// each test has its own folder on the shared server
		folder = new File(DropboxServer.root, "Plans" + System.nanoTime());
		write(new File(folder, "a.dwg"), "A1");
		write(new File(folder, "b.dxf"), "BB2");
		write(new File(folder, "notes.txt"), "not a drawing");
		new File(folder, "Old").mkdir();
	}

	private String path() {
		return "/" + folder.getName();
	}

	private static void signIn() throws Exception {
		// The code is read from the URL that redirectOf returns for the authorization URL, and is
		// then exchanged by a utils instance that has no handler.
		String code = android.net.Uri.parse(redirectOf(NetdiskDropBoxDriveUtils.getAuthorizationURL())).getQueryParameter("code");
		new NetdiskDropBoxDriveUtils(ApplicationStone.getInstance(), null).getAccess_token(code);
		// The login flag is polled, because sign-in only counts as done once it reads true.
		await(NetdiskDropBoxDriveUtils::getNetDiskDropBoxDriveLogin);
	}

	@Test
	public void browseFilterSortOpenAndSync() throws Exception {
		signIn();
		FragmentTabDropBoxDrive_0 page = new FragmentTabDropBoxDrive_0();
		DriveTestSupport.Host host = host(page);
		ListView list = host.findViewById(R.id.appDataShow_ListView);
		// The page opens at the account root, where this test's folder is one entry among those
		// left by other tests. That is why the check uses contains.
		await(() -> names(list).contains(folder.getName()));
		clickRow(list, folder.getName());
		await(() -> names(list).contains("a.dwg"));
		// folders and drawings only
		assertEquals(3, list.getAdapter().getCount());
		// Only three rows are shown, yet the kept listing is later checked to hold four entries.
		// So the cache keeps the text file that the list leaves out.
		assertFalse(names(list).contains("notes.txt"));

		host.findViewById(R.id.textViewFileFilter).performClick();
		// Under the DXF filter only b.dxf remains, and the folder row Old is hidden too.
		choosePopup("DXF");
		assertEquals("b.dxf", names(list));
		host.findViewById(R.id.textViewFileFilter).performClick();
		// The filter is reset to all before sorting, so the order check sees every row.
		choosePopup(host.getString(R.string.filter_all));
		host.findViewById(R.id.textViewFileSort).performClick();
		choosePopup(host.getString(R.string.sort_name));
		// Choosing the name sort a second time must change the order. The test checks only that
		// the two orders differ.
		String order = names(list);
		host.findViewById(R.id.textViewFileSort).performClick();
		choosePopup(host.getString(R.string.sort_name));
		assertNotEquals(order, names(list));

		// The show-mode button swaps which swipe-refresh container is visible, and a second press
		// brings the list back.
		host.findViewById(R.id.imageViewFileShowMode).performClick();
		assertTrue(visible(host.findViewById(R.id.swipeRefreshLayoutGrid)));
		assertFalse(visible(host.findViewById(R.id.swipeRefreshLayoutList)));
		host.findViewById(R.id.imageViewFileShowMode).performClick();
		assertTrue(visible(host.findViewById(R.id.swipeRefreshLayoutList)));

		// the listing is kept for offline use
		assertEquals(4, NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(path()).size());

		// open: download, then the CAD viewer
		clickRow(list, "a.dwg");
		// Opening a drawing downloads it first and only then starts the viewer for a result, so
		// the test polls for the started activity.
		await(() -> Shadows.shadowOf(host).peekNextStartedActivityForResult() != null);
		// getNext… consumes the recorded intent, so the peek for b.dxf below sees only its own
		// launch.
		File local = new File(openedPath(Shadows.shadowOf(host).getNextStartedActivityForResult().intent));
		assertEquals("A1", read(local));
		String id = row(list, "a.dwg").getFileId();
		// The size argument 2 is the byte length of both "A1" and "A2". Since the state later
		// becomes 2 with the same arguments, that change does not come from the size.
		assertEquals(1, NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(id, 2));

		clickRow(list, "b.dxf");
		await(() -> Shadows.shadowOf(host).peekNextStartedActivityForResult() != null);
		// This local copy of b.dxf is kept so it can be edited for the two-file sync.
		File localB = new File(openedPath(Shadows.shadowOf(host).getNextStartedActivityForResult().intent));

		// edited here: the state says so, and sync sends both up, one after the other
		write(local, "A2");
		write(localB, "BB3");
		assertEquals(2, NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(id, 2));
		// what the viewer tells the lists after a save
		EventBusUtils.sendEvent(new EventBusData<Boolean>(1118481, true));
		// idle() delivers the event to the page on the main looper before the page's handler gets
		// message 1.
		idle();
		page.handlerFragmentChild.sendEmptyMessage(1);
		idle();
		clickRow(list, "a.dwg");
		clickRow(list, "b.dxf");
		// Sync runs after both edited rows have been clicked.
		host.findViewById(R.id.buttonOperationSync).performClick();
		// Both server files are polled together, since the test does not fix when each upload
		// lands.
		await(() -> read(new File(folder, "a.dwg")).equals("A2") && read(new File(folder, "b.dxf")).equals("BB3"));
		// Once uploaded, the local copy must read as state 1 again.
		await(() -> NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(id, 2) == 1);

		// offline, the kept listings are shown
		Shadows.shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A new host and page are built after the network is reported absent, so their rows must
		// come from the listing kept earlier.
		ListView offline = host(new FragmentTabDropBoxDrive_0()).findViewById(R.id.appDataShow_ListView);
		clickRow(offline, folder.getName());
		// Three rows again: the kept listing goes through the same filtering as the live one.
		assertEquals(3, offline.getAdapter().getCount());
	}

	/**
	 * Unlike nameOf in DriveTestSupport, this assumes every row is a FileModel_NetworkDisk and
	 * casts without checking.
	 */
	private static FileModel_NetworkDisk row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			FileModel_NetworkDisk model = (FileModel_NetworkDisk) list.getAdapter().getItem(i);
			if (name.equals(model.getFileName())) {
				return model;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void uploadNewFolderRenameMoveDelete() throws Exception {
		signIn();
		// The upload screen opens at the account root, so the drawing lands directly under
		// DropboxServer.root and not in this test's folder.
		File drawing = uploadThroughScreen(FileUploadDropBoxDriveActivity.class);
		assertEquals("UP", read(new File(DropboxServer.root, drawing.getName())));

		// Each utils call answers its handler with a what code. The test requires this code for a
		// created folder.
		assertEquals(170, call(utils -> utils.getCreteFolder(path(), "New")).what);
		assertTrue(new File(folder, "New").isDirectory());

		// model() lists the folder again on every call, so c.dwg is found under its new name after
		// the rename.
		FileModel_NetworkDisk a = model("a.dwg");
		assertEquals(180, call(utils -> utils.getFileRename(a, "c.dwg")).what);
		assertTrue(new File(folder, "c.dwg").isFile());
		assertFalse(new File(folder, "a.dwg").exists());

		FileModel_NetworkDisk c = model("c.dwg");
		// The move target is a full Dropbox path under this test's folder.
		assertEquals(150, call(utils -> utils.getFileMove(c, path() + "/New")).what);
		assertEquals("A1", read(new File(folder, "New/c.dwg")));

		// Delete is given only the id, not a model.
		String b = model("b.dxf").getFileId();
		assertEquals(160, call(utils -> utils.getFileDelete(b)).what);
		assertFalse(new File(folder, "b.dxf").exists());
		// a name that is taken is refused
		assertEquals(407, call(utils -> utils.getCreteFolder(path(), "New")).what);
	}

	/** The server's own listing of this test's folder, as the screens turn it into rows. */
	private FileModel_NetworkDisk model(String name) throws Exception {
		// getFileList answers with its entry list in obj. The cast is unchecked because
		// Message.obj is declared as Object.
		@SuppressWarnings("unchecked")
		java.util.List<com.stone.app.model.DropBoxDriveFileModel> entries = (java.util.List<com.stone.app.model.DropBoxDriveFileModel>) call(utils -> utils.getFileList(path())).obj;
		for (com.stone.app.model.DropBoxDriveFileModel entry : entries) {
			if (entry.getName().equals(name)) {
				// The first entry with a matching name wins. The model gets only id, name, display
				// path and parent path, and all other fields keep their defaults.
				FileModel_NetworkDisk model = new FileModel_NetworkDisk();
				model.setFileId(entry.getId());
				model.setFileName(entry.getName());
				model.setFilePath_network(entry.getPath_display());
				model.setParentId(entry.getParentPath());
				return model;
			}
		}
		throw new AssertionError("no " + name);
	}

	interface Call {
		void run(NetdiskDropBoxDriveUtils utils);
	}

	/**
	 * A new utils object per call, bound to the capturing handler from reply(), so each call's
	 * first message is its own answer.
	 */
	private static Message call(Call call) throws Exception {
		return reply(handler -> call.run(new NetdiskDropBoxDriveUtils(ApplicationStone.getInstance(), handler)));
	}

	@Test
	public void searchTheFolderAndShowADetail() throws Exception {
		signIn();
		// The search is rooted at this test's folder path, and the path shown is the folder's name
		// with a trailing slash.
		Intent intent = new Intent(ApplicationStone.getInstance(), FileSearchDropBoxDriveActivity.class)
				.putExtra("File_search_root", path()).putExtra("file_search_show_path", folder.getName() + "/");
		FileSearchDropBoxDriveActivity search = Robolectric.buildActivity(FileSearchDropBoxDriveActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.editTextSearchValue)).setText("A.D");
		// The upper-case query finds the lower-case a.dwg, so the search ignores case. b.dxf and
		// notes.txt stay out.
		search.findViewById(R.id.imageViewFileSearchNow).performClick();
		ListView results = search.findViewById(R.id.appDataShow_ListView);
		await(() -> results.getAdapter().getCount() > 0);
		assertEquals("a.dwg", names(results));

		FileModel_NetworkDisk a = row(results, "a.dwg");
		// The detail screen is started directly with the row's model, much as a tap in the results
		// would start it.
		Intent detailIntent = new Intent(search, FileDetailDropBoxDriveActivity.class).putExtra("extra_file_from_key", "netdisk")
				.putExtra("extra_file_detail_path", a.getFilePath_network()).putExtra("extra_file_netdisk_model", a);
		Activity detail = Robolectric.buildActivity(FileDetailDropBoxDriveActivity.class, detailIntent).setup().get();
		assertEquals("a.dwg", ((TextView) detail.findViewById(R.id.textViewFileName)).getText().toString());
		// The path shown is checked only for containing the folder name, not for its exact form.
		assertTrue(((TextView) detail.findViewById(R.id.textViewFilePath)).getText().toString().contains(folder.getName()));
	}
}
