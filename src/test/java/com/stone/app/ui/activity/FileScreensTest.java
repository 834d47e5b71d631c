/*
 * Exercises the local-file screens against real files in a Plans folder under the storage root,
 * recreated before each test. The folder holds site.dwg, house.dxf and an Old subfolder with
 * site-old.dwg. Each screen is started through MainScreens helpers with the extras it reads; where
 * a screen hands work back to another, the test checks the intent that screen starts or feeds a
 * result back through receiveResult. Paid status is switched through a private static field and
 * always switched back.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.MainScreens.app;
import static com.stone.app.ui.activity.MainScreens.bottomTab;
import static com.stone.app.ui.activity.MainScreens.click;
import static com.stone.app.ui.activity.MainScreens.clickRow;
import static com.stone.app.ui.activity.MainScreens.dialogButton;
import static com.stone.app.ui.activity.MainScreens.follow;
import static com.stone.app.ui.activity.MainScreens.idle;
import static com.stone.app.ui.activity.MainScreens.names;
import static com.stone.app.ui.activity.MainScreens.nextStarted;
import static com.stone.app.ui.activity.MainScreens.screen;
import static com.stone.app.ui.activity.MainScreens.startApp;
import static com.stone.app.ui.activity.MainScreens.typeInDialog;
import static com.stone.app.ui.activity.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.tools.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The local-file screens: search, detail, move/copy/select/save-as, picker, upload chooser, fonts, debug browser. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FileScreensTest {

    /**
     * Plans, its Old subfolder and the two drawings in Plans; moves, copies and deletes in the
     * tests change these.
     */
    private File plans;
    private File site;
    private File house;
    private File old;

    @Before
    public void files() throws Exception {
        plans = new File(FileUtils.getStorageRoot(), "Plans");
        old = new File(plans, "Old");
        old.mkdirs();
        site = write(new File(plans, "site.dwg"));
        house = write(new File(plans, "house.dxf"));
        write(new File(old, "site-old.dwg"));
    }

    /**
     * Every file is 64 zero bytes, so only names and extensions set the files apart.
     */
    private static File write(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[64]);
        out.close();
        return file;
    }

    /**
     * It waits for at least one row, so it suits only searches that are expected to find
     * something.
     */
    private static AbsListView search(FileSearchActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.editTextSearchValue)).setText(text);
        click(screen, R.id.imageViewFileSearchNow);
        final AbsListView list = screen.findViewById(R.id.appDataShow_ListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void searchFindsByNameInTheFolderRecentFavouritesAndAllDrawings() {
        startApp();
        // site.dwg is recorded as a recent file and house.dxf as a favourite, both with the source
        // "local".
        ApplicationStone.getInstance().setRecentOpenFile(site.getPath(), "local");
        ApplicationStone.getInstance().setFavoriteFile(house.getPath(), "local");

        // Type 21 with a root searches Plans including its Old subfolder, so both site files
        // match; they are sorted because the list order is not checked.
        Intent inFolder = new Intent().putExtra("File_search_type", 21).putExtra("File_search_root", plans.getPath());
        assertEquals(Arrays.asList("site-old.dwg", "site.dwg"), sorted(names(search(screen(FileSearchActivity.class, inFolder), "site"))));
        // Type 22 searches every drawing; both site files are found and house.dxf, whose name
        // lacks the text, is not.
        AbsListView drawings = search(screen(FileSearchActivity.class, new Intent().putExtra("File_search_type", 22)), "site");
        assertTrue(names(drawings).containsAll(Arrays.asList("site.dwg", "site-old.dwg")));
        assertFalse(names(drawings).contains("house.dxf"));
        // Type 11 searches only recent files, so site-old.dwg is left out.
        assertEquals(Arrays.asList("site.dwg"), names(search(screen(FileSearchActivity.class, new Intent().putExtra("File_search_type", 11)), "site")));
        // Type 12 searches only favourites.
        AbsListView favourites = search(screen(FileSearchActivity.class, new Intent().putExtra("File_search_type", 12)), "house");
        assertEquals(Arrays.asList("house.dxf"), names(favourites));

        // Tapping a result starts the viewer with the path in the fileName extra.
        clickRow(favourites, 0);
        assertEquals(house.getPath(), nextStarted(CADFilesActivity.class).getStringExtra("fileName"));
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private static java.util.List<String> sorted(java.util.List<String> names) {
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void detailShowsTheFileOpensItAndDeletesIt() {
        FileDetailActivity detail = screen(FileDetailActivity.class,
                new Intent().putExtra("extra_file_detail_path", site.getPath()).putExtra("extra_file_from_key", "local"));
        assertEquals("site.dwg", ((TextView) detail.findViewById(R.id.textViewFileName)).getText().toString());
        assertEquals("DWG", ((TextView) detail.findViewById(R.id.textViewFileType)).getText().toString().toUpperCase());

        // The header's right button opens the file in the viewer.
        detail.getHeaderButtonRight().performClick();
        assertEquals(site.getPath(), nextStarted(CADFilesActivity.class).getStringExtra("fileName"));

        GridView menu = detail.findViewById(R.id.gridViewMenuList);
        // The menu has seven entries; the last, at index 6, deletes after the dialog is confirmed,
        // and the screen then finishes with RESULT_OK.
        assertEquals(7, menu.getAdapter().getCount());
        clickRow(menu, 6);
        dialogButton(R.id.dialog_ok);
        assertFalse(site.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void moveCopyAndSelectFolderDoTheirWorkAndStopOnANameClash() throws Exception {
        FileMoveActivity move = screen(FileMoveActivity.class, new Intent().putExtra("fileOperateType", "move")
                .putExtra("filePathArray", new String[] {site.getPath()}).putExtra("folderPath", plans.getPath()));
        assertEquals(app().getString(R.string.move), move.getHeaderTextViewTitle().getText().toString());
        AbsListView folders = move.findViewById(R.id.listViewFolders);
        // Tapping Old enters it; site-old.dwg in the list shows the listing is now Old's.
        waitFor(() -> names(folders).contains("Old"));
        clickRow(folders, names(folders).indexOf("Old"));
        waitFor(() -> names(folders).contains("site-old.dwg"));
        // OK moves into the folder currently shown, and the result names it under "moveTopath".
        click(move, R.id.buttonMoveOK);
        assertTrue(new File(old, "site.dwg").exists());
        assertFalse(site.exists());
        assertEquals(old.getPath(), shadowOf(move).getResultIntent().getStringExtra("moveTopath"));

        // house.dxf is copied into Plans, where it already is, so the name clashes: an alert shows
        // and the screen stays open.
        FileMoveActivity copy = screen(FileMoveActivity.class, new Intent().putExtra("fileOperateType", "copy")
                .putExtra("filePathArray", new String[] {house.getPath()}).putExtra("folderPath", plans.getPath()));
        click(copy, R.id.buttonMoveOK);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(copy.isFinishing());

        // Select mode takes no files; OK returns the current folder as FolderPathNew.
        FileMoveActivity select = screen(FileMoveActivity.class, new Intent().putExtra("fileOperateType", "select").putExtra("folderPath", old.getPath()));
        click(select, R.id.buttonMoveOK);
        assertEquals(old.getPath(), shadowOf(select).getResultIntent().getStringExtra("FolderPathNew"));
    }

    @Test
    public void saveAsAsksANameOnlyForPaidUsers() throws Exception {
        Intent save = new Intent().putExtra("fileOperateType", "save").putExtra("filePathArray", new String[] {site.getPath()}).putExtra("folderPath", old.getPath());
        FileMoveActivity unpaid = screen(FileMoveActivity.class, save);
        // Unpaid users get no name dialog and the screen stays open.
        click(unpaid, R.id.buttonMoveOK);
        assertFalse(unpaid.isFinishing());

        // appPurchased is a private static field set through reflection; the finally block puts it
        // back so later tests run unpaid.
        java.lang.reflect.Field paid = ApplicationStone.class.getDeclaredField("appPurchased");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            FileMoveActivity screen = screen(FileMoveActivity.class, save);
            click(screen, R.id.buttonMoveOK);
            // The name is typed without an extension, and the returned path ends in .dwg.
            typeInDialog("site-copy");
            waitFor(screen::isFinishing);
            assertEquals(new File(old, "site-copy.dwg").getPath(), shadowOf(screen).getResultIntent().getStringExtra("NewSaveFilePath"));
        } finally {
            paid.set(null, false);
        }
    }

    @Test
    public void pickerReturnsTheFilesChosenAcrossFolders() throws Exception {
        // A text file is added to show that the "dwg" picker leaves it out.
        write(new File(plans, "notes.txt"));
        FileSelectActivity picker = screen(FileSelectActivity.class, new Intent().putExtra("extra_file_select_type", "dwg").putExtra("extra_file_select_root", plans.getPath()));
        AbsListView list = picker.findViewById(R.id.listViewFolders);
        waitFor(() -> names(list).contains("site.dwg"));
        assertFalse(names(list).contains("notes.txt"));
        // Tapping a file selects it and tapping a folder enters it; the first choice survives the
        // move into Old, so two paths come back.
        clickRow(list, names(list).indexOf("site.dwg"));
        clickRow(list, names(list).indexOf("Old"));
        waitFor(() -> names(list).contains("site-old.dwg"));
        clickRow(list, names(list).indexOf("site-old.dwg"));
        click(picker, R.id.buttonSelectFileOK);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2, shadowOf(picker).getResultIntent().getStringArrayExtra("filePathArray").length);
    }

    @Test
    public void uploadChooserSendsToTheDriveLoginAndClosesWhenItSucceeds() {
        FileUploadActivity upload = screen(FileUploadActivity.class, new Intent().putExtra("filePathArray", new String[] {site.getPath()}));
        // While signed out the Dropbox status label shows the login text.
        assertEquals(app().getString(R.string.account_login), ((TextView) upload.findViewById(R.id.textViewDropboxStatus)).getText().toString());
        click(upload, R.id.viewDropbox);
        Intent login = nextStarted(LoginDropBoxDriveActivity.class);
        // A RESULT_OK from the login screen makes the upload chooser finish with RESULT_OK as
        // well.
        shadowOf(upload).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertTrue(upload.isFinishing());
    }

    @Test
    public void fontsManagerListsAddsDeletesAndChangesItsFolder() throws Exception {
        MainActivityQQ6 main = startApp();
        // simplex.shx sits in the fonts folder; arial.ttf is written outside it, in Plans, to be
        // imported.
        File fonts = new File(ApplicationStone.getInstance().getAppFontsPath());
        write(new File(fonts, "simplex.shx"));
        File newFont = write(new File(plans, "arial.ttf"));
        bottomTab(main, R.id.radioButton3);
        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab4").getView(), R.id.viewFontsManage);
        FontsManageActivity manager = follow(FontsManageActivity.class);
        AbsListView list = manager.findViewById(R.id.appDataShow_ListView);
        waitFor(() -> names(list).equals(Arrays.asList("simplex.shx")));

        // The header's right button asks the picker for fonts; the chosen path is fed back and the
        // font is copied into the fonts folder.
        manager.getHeaderButtonRight().performClick();
        Intent pick = nextStarted(FileSelectActivity.class);
        assertEquals("font", pick.getStringExtra("extra_file_select_type"));
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePathArray", new String[] {newFont.getPath()}));
        waitFor(() -> names(list).size() == 2);
        assertTrue(new File(fonts, "arial.ttf").exists());

        // The delete icon is taken from a row view built by the adapter itself.
        list.getAdapter().getView(names(list).indexOf("simplex.shx"), null, list).findViewById(R.id.imageViewFileDelete).performClick();
        dialogButton(R.id.dialog_ok);
        assertEquals(Arrays.asList("arial.ttf"), names(list));
        assertFalse(new File(fonts, "simplex.shx").exists());

        // The folder screen's FolderPathNew becomes the fonts path; the list then shows only
        // arial.ttf, so the dwg and dxf files in Plans are left out.
        click(manager, R.id.buttonSelectFontsFolder);
        Intent folder = nextStarted(FileMoveActivity.class);
        shadowOf(manager).receiveResult(folder, Activity.RESULT_OK, new Intent().putExtra("FolderPathNew", plans.getPath()));
        assertEquals(plans.getPath(), ApplicationStone.getInstance().getAppFontsPath());
        waitFor(() -> names(list).equals(Arrays.asList("arial.ttf")));
    }

    @Test
    public void debugBrowserWalksFoldersMakesOneAndDeletesTheChosen() {
        AndroidDebugSDCardActivity browser = screen(AndroidDebugSDCardActivity.class, new Intent());
        // The debug browser starts from the storage root, where Plans appears.
        click(browser, R.id.buttonFileSDAll);
        AbsListView list = browser.findViewById(R.id.listViewShowData);
        waitFor(() -> names(list).contains("Plans"));
        clickRow(list, names(list).indexOf("Plans"));
        waitFor(() -> names(list).contains("site.dwg"));
        assertEquals(plans.getPath(), ((TextView) browser.findViewById(R.id.textViewPath)).getText().toString());

        // The new folder's name is typed into a dialog and created inside the folder shown, Plans.
        click(browser, R.id.buttonFolderNew);
        typeInDialog("New");
        assertTrue(new File(plans, "New").isDirectory());

        waitFor(() -> names(list).contains("New"));
        // A long click with a null view selects site.dwg by its position before the delete button
        // is pressed and confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, names(list).indexOf("site.dwg"), 0);
        click(browser, R.id.buttonFileDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(site.exists());
        assertFalse(names(list).contains("site.dwg"));
    }
}
