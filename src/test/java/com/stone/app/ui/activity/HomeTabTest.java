/*
 * Exercises the home tab's two pages: the recent list, whose long-press menu shares, favourites,
 * shows detail and clears, and the favourites page, which opens files, searches and drops a
 * favourite through its star. Both tests depend on startApp leaving at least one recent entry;
 * recent entries are stored as the path followed by "_##" and more text. Each action is checked by
 * the intent it starts or by the state kept in ApplicationStone.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.MainScreens.app;
import static com.stone.app.ui.activity.MainScreens.chooseMenu;
import static com.stone.app.ui.activity.MainScreens.click;
import static com.stone.app.ui.activity.MainScreens.clickRow;
import static com.stone.app.ui.activity.MainScreens.dialogButton;
import static com.stone.app.ui.activity.MainScreens.loaded;
import static com.stone.app.ui.activity.MainScreens.longClickRow;
import static com.stone.app.ui.activity.MainScreens.nextStarted;
import static com.stone.app.ui.activity.MainScreens.page;
import static com.stone.app.ui.activity.MainScreens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.belvoto.android.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.fragment.FragmentTab0_0;
import com.stone.app.ui.fragment.FragmentTab0_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home tab: the recent list and its menu, the favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeTabTest {

    @Test
    public void recentRowOpensAndItsMenuSharesFavouritesShowsDetailAndClears() {
        MainActivityQQ6 main = startApp();
        // Splitting on "_##" leaves the bare path at index 0.
        String path = ApplicationStone.getInstance().getRecentOpenFile().get(0).split("_##")[0];
        AbsListView list = loaded(page(main, "FragmentTab0", FragmentTab0_0.class).getView().findViewById(R.id.appDataShow_ListView), 1);

        clickRow(list, 0);
        assertEquals(path, nextStarted(CADFilesActivity.class).getStringExtra("fileName"));

        // Each action gets its own long press, so every menu item is reached from a freshly opened
        // menu.
        longClickRow(list, 0);
        chooseMenu(R.string.share);
        // Sharing starts a chooser wrapping an intent that carries the file as EXTRA_STREAM.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).hasExtra(Intent.EXTRA_STREAM));

        longClickRow(list, 0);
        chooseMenu(R.string.favorite);
        assertTrue(ApplicationStone.getInstance().checkFavoriteFile(path));

        longClickRow(list, 0);
        chooseMenu(R.string.detail);
        assertEquals(path, nextStarted(FileDetailActivity.class).getStringExtra("extra_file_detail_path"));

        longClickRow(list, 0);
        // Clearing, once confirmed, empties both the list on screen and the stored recent records.
        chooseMenu(R.string.clear);
        dialogButton(R.id.dialog_ok);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ApplicationStone.getInstance().getRecentOpenFile().isEmpty());
    }

    @Test
    public void aRecentRecordWithoutASourceIsListed() throws Exception {
        java.io.File plan = new java.io.File(app().getExternalFilesDir(null), "plan.dwg");
        java.nio.file.Files.write(plan.toPath(), "AC1032 drawing".getBytes());
        // The record is stored with an empty source string; the test's only check is the call to
        // loaded with the row count 1.
        ApplicationStone.getInstance().setRecentOpenFile(plan.getPath(), "");
        MainActivityQQ6 main = startApp();
        loaded(page(main, "FragmentTab0", FragmentTab0_0.class).getView().findViewById(R.id.appDataShow_ListView), 1);
    }

    @Test
    public void favouritesOpenLoseTheirStarAndSearch() {
        MainActivityQQ6 main = startApp();
        String path = ApplicationStone.getInstance().getRecentOpenFile().get(0).split("_##")[0];
        ApplicationStone.getInstance().setFavoriteFile(path, "local");
        View tab0 = main.getSupportFragmentManager().findFragmentByTag("FragmentTab0").getView();
        // radioButton1 on the top bar switches the tab to the favourites page, FragmentTab0_1.
        tab0.findViewById(R.id.radioGroupTopBar).findViewById(R.id.radioButton1).performClick();
        View favourites = page(main, "FragmentTab0", FragmentTab0_1.class).getView();
        AbsListView list = loaded(favourites.findViewById(R.id.appDataShow_ListView), 1);

        clickRow(list, 0);
        assertEquals(path, nextStarted(CADFilesActivity.class).getStringExtra("fileName"));

        click(favourites, R.id.imageViewFileSearch);
        // The favourites page starts the search screen with type 12, the favourites search in
        // FileScreensTest.
        assertEquals(12, nextStarted(FileSearchActivity.class).getIntExtra("File_search_type", 0));

        // The star is taken from a row view built by the adapter; tapping it removes the
        // favourite.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewFileFavorite).performClick();
        assertFalse(ApplicationStone.getInstance().checkFavoriteFile(path));
    }
}
