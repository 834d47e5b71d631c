/*
 * Records three file opens on the application singleton, two of them for the same path with
 * different sources. It then checks the split fields of the stored records and removal by path.
 */
package com.stone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recent-files store: records "path_##time_##source", the last opened first, one per path. */
@RunWith(RobolectricTestRunner.class)
public class RecentFilesTest {

    @Test
    public void reopenedFileMovesFirstOnceAndRemoveDropsIt() {
        ApplicationStone app = ApplicationStone.getInstance();
        app.setRecentOpenFile("/sdcard/a.dwg", "local");
        app.setRecentOpenFile("/sdcard/b.dwg", "cloud");
        // Reopening a.dwg replaces its record instead of adding one: three opens leave two
        // records, and the newer source wins.
        app.setRecentOpenFile("/sdcard/a.dwg", "netdisk");

        List<String> records = app.getRecentOpenFile();
        assertEquals(2, records.size());
        // Splitting on the separator gives path, time and source in that order, so index 1 is the
        // time and index 2 the source.
        String[] first = records.get(0).split("_##");
        assertEquals("/sdcard/a.dwg", first[0]);
        assertTrue(first[1].length() <= 13);
        assertTrue(Long.parseLong(first[1]) > 0);
        assertEquals("netdisk", first[2]);
        // b.dwg was opened before the second opening of a.dwg, so it drops to second place.
        assertTrue(records.get(1).startsWith("/sdcard/b.dwg_##"));

        app.removeRecentOpenFiles("/sdcard/b.dwg");
        assertEquals(1, app.getRecentOpenFile().size());
    }
}
