/*
 * Builds the same file name under one user's drive conflict folder and under that user's drive
 * download folder, and expects checkConflictFilePath to accept only the first.
 */
package com.stone.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Folders the file screens rest on: conflict copies are told apart. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilePathTest {

    @Test
    public void onlyFilesInADriveConflictFolderAreConflicts() {
        ApplicationStone app = ApplicationStone.getInstance();
        // Both paths share the user and the file name, so only the parent folder can decide the
        // result.
        String conflict = app.getAppDropBoxDrivePathConflict("user1") + File.separator + "plan.dwg";
        String download = app.getAppDropBoxDrivePathDownload("user1") + File.separator + "plan.dwg";
        assertTrue(app.checkConflictFilePath(conflict));
        assertFalse(app.checkConflictFilePath(download));
    }
}
