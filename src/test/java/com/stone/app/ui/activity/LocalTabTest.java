/*
 * Robolectric tests that drive the local files tab of the main screen through its real views.
 * Before each test, a Plans folder is seeded under the storage root with three drawings and an
 * empty subfolder, Old. Each test starts the app through the splash with the MainScreens helpers
 * and opens the local page. It then clicks rows, menus, popups and dialogs, and asserts on files
 * on disk, the rows' names, started intents and stored settings. localPage must come before
 * openPlans: the first switches to the local tab and finds its page view, and the second needs
 * that view to find the list and enter Plans.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.MainScreens.bottomTab;
import static com.stone.app.ui.activity.MainScreens.chooseMenu;
import static com.stone.app.ui.activity.MainScreens.choosePopup;
import static com.stone.app.ui.activity.MainScreens.click;
import static com.stone.app.ui.activity.MainScreens.clickRow;
import static com.stone.app.ui.activity.MainScreens.dialogButton;
import static com.stone.app.ui.activity.MainScreens.idle;
import static com.stone.app.ui.activity.MainScreens.longClickRow;
import static com.stone.app.ui.activity.MainScreens.names;
import static com.stone.app.ui.activity.MainScreens.nextStarted;
import static com.stone.app.ui.activity.MainScreens.page;
import static com.stone.app.ui.activity.MainScreens.resetSingletons;
import static com.stone.app.ui.activity.MainScreens.startApp;
import static com.stone.app.ui.activity.MainScreens.typeInDialog;
import static com.stone.app.ui.activity.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.fragment.FragmentTab1_0;
import com.stone.app.ui.fragment.FragmentTab1_1;
import com.stone.tools.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** The local tab: folders, new folder, the per-file menu, multi-select, list modes, all drawings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocalTabTest {

    /**
     * Storage root reported by FileUtils, set again before every test.
     */
    private File root;
    /**
     * Seeded folder that every test works in; the tests count its entries and check paths under
     * it.
     */
    private File plans;

    /**
     * Runs before each test. mkdirs does not fail on an existing folder, and FileOutputStream
     * overwrites an existing file, so the seed is rebuilt to the same sizes each time.
     */
    @Before
    public void files() throws Exception {
        root = new File(FileUtils.getStorageRoot());
        plans = new File(root, "Plans");
        plans.mkdirs();
        // Sizes differ from name order on purpose: by name the order is a, b, c, but by size it is
        // a 100, c 200, b 300. A sort by size is therefore visible in the row order.
        write(new File(plans, "b-house.dwg"), 300);
        write(new File(plans, "a-site.dwg"), 100);
        write(new File(plans, "c-detail.dxf"), 200);
        // Gives the listing a folder row, so Plans shows 4 rows: three files plus Old.
        new File(plans, "Old").mkdirs();
    }

    /**
     * Creates or truncates the file and fills it with size zero bytes, so only its length matters.
     */
    private static void write(File file, int size) throws Exception {
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    /**
     * Selects the first bottom tab and returns the view of its FragmentTab1_0 child page. Calling
     * it on a fresh activity returns that activity's page.
     */
    private View localPage(MainActivityQQ6 main) {
        bottomTab(main, R.id.radioButton1);
        return page(main, "FragmentTab1", FragmentTab1_0.class).getView();
    }

    /**
     * Waits until the root listing has rows, since a worker fills it, then clicks the Plans row
     * found by name. Seeing a-site.dwg proves the Plans listing has replaced the root one. The
     * same list view is returned, now showing Plans.
     */
    private AbsListView openPlans(View local) {
        final AbsListView list = local.findViewById(R.id.appDataShow_ListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        clickRow(list, names(list).indexOf("Plans"));
        waitFor(() -> names(list).contains("a-site.dwg"));
        return list;
    }

    @Test
    public void foldersOpenWithABreadcrumbAndTheLastFolderIsKept() {
        MainActivityQQ6 main = startApp();
        View local = localPage(main);
        AbsListView list = openPlans(local);
        // 4 rows: a-site.dwg, b-house.dwg, c-detail.dxf and the folder Old.
        assertEquals(4, list.getAdapter().getCount());
        // Opening a folder stores its path as the app's local file path.
        assertEquals(plans.getPath(), ApplicationStone.getInstance().getLocalFilePath());

        // A drawing row opens the viewer, passing the file's full path as fileName.
        clickRow(list, names(list).indexOf("a-site.dwg"));
        assertEquals(new File(plans, "a-site.dwg").getPath(), nextStarted(CADFilesActivity.class).getStringExtra("fileName"));

        RecyclerView crumbs = local.findViewById(R.id.RecyclerViewFilePath);
        // After one step down from the root, the breadcrumb holds two entries: the root and Plans.
        assertEquals(2, crumbs.getAdapter().getItemCount());
        // Tapping crumb 0 goes back to the root, where the Plans row shows again.
        crumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> names(list).contains("Plans"));

        // Enters Plans once more so that it is the last folder visited before the restart below.
        clickRow(list, names(list).indexOf("Plans"));
        waitFor(() -> names(list).contains("a-site.dwg"));
        // A fresh start shows a-site.dwg without any click, so the kept folder is reopened on
        // start-up.
        AbsListView again = localPage(startApp()).findViewById(R.id.appDataShow_ListView);
        waitFor(() -> names(again).contains("a-site.dwg"));
    }

    @Test
    public void newFolderIsMadeAndADuplicateNameRefused() {
        View local = localPage(startApp());
        openPlans(local);
        click(local, R.id.imageViewFolderAdd);
        // The 200 ms idle lets the name dialog raise the soft keyboard before it is checked.
        idle(200);
        assertTrue(shadowOf((InputMethodManager) local.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // A new name creates the folder and closes the dialog.
        Dialog first = typeInDialog("Sections");
        assertTrue(new File(plans, "Sections").isDirectory());
        assertFalse(first.isShowing());

        click(local, R.id.imageViewFolderAdd);
        // Old already exists, so the dialog stays open and the folder count stays at 2: Old and
        // Sections.
        Dialog second = typeInDialog("Old");
        assertTrue(second.isShowing());
        assertEquals(2, plans.listFiles(File::isDirectory).length);
    }

    @Test
    public void fileMenuRenamesFavouritesUploadsCopiesMovesDeletesAndShowsDetail() {
        View local = localPage(startApp());
        AbsListView list = openPlans(local);

        // Each action starts with its own long click, because choosing an entry closes the
        // per-file menu.
        longClickRow(list, names(list).indexOf("a-site.dwg"));
        chooseMenu(R.string.rename);
        // Typing only the base name gives site.dwg, so the extension is kept.
        typeInDialog("site");
        File site = new File(plans, "site.dwg");
        // Waits because the rename and the relisting may finish after the dialog closes.
        waitFor(() -> site.exists() && names(list).contains("site.dwg"));

        longClickRow(list, names(list).indexOf("site.dwg"));
        chooseMenu(R.string.favorite);
        assertTrue(ApplicationStone.getInstance().checkFavoriteFile(site.getPath()));

        longClickRow(list, names(list).indexOf("site.dwg"));
        chooseMenu(R.string.upload);
        // Upload passes the path as a one-element array.
        assertEquals(Arrays.asList(site.getPath()), Arrays.asList(nextStarted(FileUploadActivity.class).getStringArrayExtra("filePathArray")));

        longClickRow(list, names(list).indexOf("site.dwg"));
        chooseMenu(R.string.copy);
        // Copy and move open the same screen and differ only in fileOperateType.
        assertEquals("copy", nextStarted(FileMoveActivity.class).getStringExtra("fileOperateType"));
        longClickRow(list, names(list).indexOf("site.dwg"));
        chooseMenu(R.string.move);
        assertEquals("move", nextStarted(FileMoveActivity.class).getStringExtra("fileOperateType"));
        longClickRow(list, names(list).indexOf("site.dwg"));
        chooseMenu(R.string.detail);
        assertEquals(site.getPath(), nextStarted(FileDetailActivity.class).getStringExtra("extra_file_detail_path"));

        longClickRow(list, names(list).indexOf("site.dwg"));
        chooseMenu(R.string.delete);
        // Delete asks for confirmation first; OK removes the file from disk and from the rows.
        dialogButton(R.id.dialog_ok);
        assertFalse(site.exists());
        assertFalse(names(list).contains("site.dwg"));
    }

    @Test
    public void deleteWhileFilteredKeepsTheRowsOnTheirFiles() {
        View local = localPage(startApp());
        AbsListView list = openPlans(local);
        click(local, R.id.textViewFileFilter);
        choosePopup("DWG");
        // The DWG filter leaves 2 rows, a-site.dwg and b-house.dwg, and drops both the DXF file
        // and the folder.
        assertEquals(2, list.getAdapter().getCount());

        // Both names are read before the delete, because deleting row 0 moves the second file up
        // to row 0.
        String first = names(list).get(0);
        String second = names(list).get(1);
        longClickRow(list, 0);
        chooseMenu(R.string.delete);
        dialogButton(R.id.dialog_ok);
        assertFalse(new File(plans, first).exists());

        longClickRow(list, 0);
        chooseMenu(R.string.detail);
        // Row 0 must now stand for the second file; a stale position would name the deleted one.
        assertEquals(new File(plans, second).getPath(), nextStarted(FileDetailActivity.class).getStringExtra("extra_file_detail_path"));
    }

    @Test
    public void gridFilterAndSortChangeWhatTheListShows() {
        View local = localPage(startApp());
        AbsListView list = openPlans(local);
        // The mode button swaps the list container for the grid container; the grid shows the same
        // 4 entries.
        click(local, R.id.imageViewFileShowMode);
        assertEquals(View.VISIBLE, local.findViewById(R.id.swipeRefreshLayoutGrid).getVisibility());
        assertEquals(View.GONE, local.findViewById(R.id.swipeRefreshLayoutList).getVisibility());
        AbsListView grid = local.findViewById(R.id.appDataShow_GridView);
        assertEquals(4, grid.getAdapter().getCount());
        // Toggles back to the list, which the sort assertions below read.
        click(local, R.id.imageViewFileShowMode);

        click(local, R.id.textViewFileSort);
        choosePopup(local.getContext().getString(R.string.sort_size));
        // The first pick of size sorts files largest first: b 300, c 200, a 100. The folder Old
        // stays ahead of the files.
        assertEquals(Arrays.asList("Old", "b-house.dwg", "c-detail.dxf", "a-site.dwg"), names(list));
        click(local, R.id.textViewFileSort);
        choosePopup(local.getContext().getString(R.string.sort_size));
        // Picking the same entry again reverses the order to a 100, c 200, b 300, still after Old.
        assertEquals(Arrays.asList("Old", "a-site.dwg", "c-detail.dxf", "b-house.dwg"), names(list));

        click(local, R.id.textViewFileFilter);
        choosePopup("DXF");
        // Filtering to DXF leaves c-detail.dxf alone, with no folder row.
        assertEquals(Arrays.asList("c-detail.dxf"), names(list));
    }

    @Test
    public void multiSelectBarDeletesTheChosenFiles() {
        MainActivityQQ6 main = startApp();
        View local = localPage(main);
        AbsListView list = openPlans(local);
        // The manage button on the tab's top bar enters edit mode, which hides the main footer.
        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab1").getView(), R.id.buttonTopMyManage);
        assertEquals(View.GONE, main.findViewById(R.id.main_footer_view).getVisibility());

        ((CheckBox) local.findViewById(R.id.checkBoxSelectAll)).performClick();
        idle(100);
        assertTrue(local.findViewById(R.id.viewOperationToolBarBottom).isShown());
        // Select all covers all 4 rows, the folder included. With this selection the upload button
        // is not shown.
        assertTrue(((TextView) local.findViewById(R.id.textViewSelectCount)).getText().toString().contains("4"));
        assertFalse(local.findViewById(R.id.buttonOperationUpload).isShown());
        click(local, R.id.buttonOperationDelete);
        dialogButton(R.id.dialog_ok);
        // Plans ends empty, so the delete also removes the selected folder Old.
        waitFor(() -> plans.list().length == 0);
    }

    @Test
    public void editModeReachesTheShownPageAfterTheScreenIsRecreated() {
        // Repeats startApp step by step because the controller is needed to recreate the activity.
        // 2100 ms lets the splash hand over.
        resetSingletons();
        Robolectric.buildActivity(AppSplashActivity.class).setup();
        idle(2100);
        ActivityController<MainActivityQQ6> controller = Robolectric.buildActivity(MainActivityQQ6.class, nextStarted(MainActivityQQ6.class)).setup();
        localPage(controller.get());
        // After recreate, controller.get returns the new activity instance, which has its own
        // views and fragments.
        controller.recreate();
        idle(100);
        MainActivityQQ6 main = controller.get();
        View local = localPage(main);
        click(main.getSupportFragmentManager().findFragmentByTag("FragmentTab1").getView(), R.id.buttonTopMyManage);
        // Edit mode must reach the page shown by the recreated activity, not the old one.
        assertTrue(local.findViewById(R.id.checkBoxSelectAll).isShown());
    }

    @Test
    public void allDrawingsAreFoundInEveryFolderAndCached() throws Exception {
        // A drawing one level down, written before start-up, shows that the all-drawings scan
        // descends into subfolders.
        write(new File(new File(plans, "Old"), "d-old.dwg"), 10);
        MainActivityQQ6 main = startApp();
        bottomTab(main, R.id.radioButton1);
        View tab1 = main.getSupportFragmentManager().findFragmentByTag("FragmentTab1").getView();
        // Scoped to the top bar: it reuses radioButton1's id, which here selects the
        // FragmentTab1_1 page.
        tab1.findViewById(R.id.radioGroupTopBar).findViewById(R.id.radioButton1).performClick();
        idle(100);
        AbsListView list = page(main, "FragmentTab1", FragmentTab1_1.class).getView().findViewById(R.id.appDataShow_ListView);
        waitFor(() -> names(list).contains("d-old.dwg"));
        assertTrue(names(list).containsAll(Arrays.asList("a-site.dwg", "b-house.dwg", "d-old.dwg")));
        // The scan's result is also cached in stored settings under ListData_LocalALL.
        assertTrue(AppSharedPreferences.getInstance().getStringValue("ListData_LocalALL", "").contains("d-old.dwg"));
    }
}
