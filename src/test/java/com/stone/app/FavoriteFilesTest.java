/*
 * Checks the favourites store kept by the application singleton, using files in the app's root
 * folder. Two files that exist on disk and one path that does not are each added with a source
 * label. The test then checks the listing, its order and removal by path.
 */
package com.stone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.stone.app.model.FileModel;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites store: toggled by path, listed (existing files only) with their source. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFilesTest {

    @Test
    public void listsExistingFavouritesLastAddedFirstWithTheirSource() throws Exception {
        ApplicationStone app = ApplicationStone.getInstance();
        File a = new File(app.getAppRootPath(), "a.dwg");
        File b = new File(app.getAppRootPath(), "b.dwg");
        // createNewFile returns false without failing if the file is already there, so a leftover
        // file from an earlier run does not break the test.
        a.createNewFile();
        b.createNewFile();
        app.setFavoriteFile(a.getPath(), "local");
        app.setFavoriteFile(b.getPath(), "cloud");
        // This path is never created on disk: three entries are added but only two may be listed.
        app.setFavoriteFile(new File(app.getAppRootPath(), "gone.dwg").getPath(), "local");
        assertTrue(app.checkFavoriteFile(a.getPath()));

        List<FileModel> list = app.getFavoriteFile();
        assertEquals(2, list.size());
        // b was added after a, so it heads the list together with its own source label.
        assertEquals(b.getPath(), list.get(0).getFilePath());
        assertEquals("cloud", list.get(0).getFileFrom());
        assertEquals("local", list.get(1).getFileFrom());

        // Removal goes by path alone; the source the file was added with plays no part.
        app.removeFavoriteFile(a.getPath());
        assertFalse(app.checkFavoriteFile(a.getPath()));
        assertEquals(1, app.getFavoriteFile().size());
    }
}
