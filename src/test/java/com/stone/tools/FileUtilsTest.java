/*
 * Exercises the FileUtils helpers under Robolectric against a fresh temporary folder for each
 * test, and pins their visible results: listing, sorting, name filtering, searching, copying,
 * renaming, resolving name conflicts and finding backups. Each test builds its files with write(),
 * which also sets their modification time, then calls FileUtils and compares the file names of the
 * returned FileModel lists through names(). The static cancel flag
 * FileUtils.FILE_SEARCH_ALL_DWG_CANCEL is shared by all tests, so setUp clears it before each one.
 * The backup test reads the backup root from ApplicationStone.getInstance(), so it relies on that
 * instance being available under Robolectric.
 */
package com.stone.tools;


import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.model.FileModel_NetworkDisk;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void setUp() {
        root = tmp.getRoot();
        // The flag is static and the search test sets it to true; JUnit promises no test order, so
        // without this reset a later walk could return an empty list.
        FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = false;
    }

    /**
     * Writes content as UTF-8 bytes, so these ASCII strings give a length equal to their character
     * count ("1234567890" is 10 bytes), and sets the modification time that the date sort
     * compares.
     */
    private File write(String relativePath, String content, long modified) throws IOException {
        File file = new File(root, relativePath);
        // Needed for nested paths such as "Site/deep/plan-b.dxf", whose folders do not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        file.setLastModified(modified);
        return file;
    }

    /**
     * Keeps list order, so each assertion on the result checks the order as well as which entries
     * are present.
     */
    private static List<String> names(List<FileModel> list) {
        List<String> names = new ArrayList<String>();
        for (FileModel model : list) {
            names.add(model.getFileName());
        }
        return names;
    }

    @Test
    public void sortPutsFoldersFirstAndOrdersFilesByEachKeyBothWays() throws IOException {
        write("b.dxf", "1234567890", 3000000L);
        write("A.dwg", "12", 1000000L);
        write("c.ocf", "12345", 2000000L);
        new File(root, "zeta").mkdirs();
        new File(root, "Alpha").mkdirs();
        List<FileModel> list = new ArrayList<FileModel>();
        FileUtils.getFileModelListCurrent(root, list);

        FileUtils.sortFileModelList(list, "fileName", true);
        assertEquals(Arrays.asList("Alpha", "zeta", "A.dwg", "b.dxf", "c.ocf"), names(list));
        FileUtils.sortFileModelList(list, "fileName", false);
        // Descending order reverses each group but keeps both folders ahead of the files, so the
        // sort is not a plain reversal of the whole list.
        assertEquals(Arrays.asList("zeta", "Alpha", "c.ocf", "b.dxf", "A.dwg"), names(list));
        FileUtils.sortFileModelList(list, "fileSize", true);
        // subList(2, 5) skips the two folders; the files are 2, 5 and 10 bytes, so ascending size
        // gives A, c, b.
        assertEquals(Arrays.asList("A.dwg", "c.ocf", "b.dxf"), names(list).subList(2, 5));
        FileUtils.sortFileModelList(list, "fileDate", false);
        // The modification times are 3000000, 2000000 and 1000000 ms, so newest first gives b, c,
        // A.
        assertEquals(Arrays.asList("b.dxf", "c.ocf", "A.dwg"), names(list).subList(2, 5));
        FileUtils.sortFileModelList(list, "fileType", true);
        assertEquals(Arrays.asList("A.dwg", "b.dxf", "c.ocf"), names(list).subList(2, 5));
        // The folders must still be at indices 0 and 1 after the last key has been applied.
        assertTrue(list.get(0).isDir() && list.get(1).isDir());
    }

    @Test
    public void nameFiltersDropIllegalCharactersAndAreIdempotent() {
        String filtered = FileUtils.getFileNameFilter("a/b\\c:d*e?f\"g<h>i|j k.dwg");
        // Every one of / \ : * ? " < > | is removed, while the space and the dot survive.
        assertEquals("abcdefghij k.dwg", filtered);
        assertEquals(filtered, FileUtils.getFileNameFilter(filtered));
        String search = FileUtils.getFileNameFilterSearch("pl*an?");
        assertEquals("plan", search);
        assertEquals(search, FileUtils.getFileNameFilterSearch(search));
    }

    /**
     * notes.txt is absent from all three listings and .hidden.dwg is skipped, while the "sub"
     * folder is kept by each listing whatever its file filter.
     */
    @Test
    public void listingsKeepFoldersAndTheirFileTypesAndSkipHiddenEntries() throws IOException {
        write("plan.dwg", "x", 0);
        write("font.shx", "x", 0);
        write("notes.txt", "x", 0);
        write(".hidden.dwg", "x", 0);
        new File(root, "sub").mkdirs();

        List<FileModel> all = new ArrayList<FileModel>();
        FileUtils.getFileModelListCurrent(root, all);
        FileUtils.sortFileModelList(all, "fileName", true);
        assertEquals(Arrays.asList("sub", "font.shx", "plan.dwg"), names(all));

        List<FileModel> dwg = new ArrayList<FileModel>();
        FileUtils.getFileModelListCurrentDwg(root, dwg);
        FileUtils.sortFileModelList(dwg, "fileName", true);
        assertEquals(Arrays.asList("sub", "plan.dwg"), names(dwg));

        List<FileModel> fonts = new ArrayList<FileModel>();
        FileUtils.getFileModelListCurrentFont(root, fonts);
        FileUtils.sortFileModelList(fonts, "fileName", true);
        assertEquals(Arrays.asList("sub", "font.shx"), names(fonts));
    }

    @Test
    public void searchesWalkSubfoldersMatchNamesIgnoringCaseAndStopOnCancel() throws IOException {
        write("Site/PLAN-a.dwg", "x", 0);
        write("Site/deep/plan-b.dxf", "x", 0);
        write("Site/plan-c.shx", "x", 0);
        write("other.dwg", "x", 0);
        new File(root, "Plans").mkdirs();

        List<FileModel> all = new ArrayList<FileModel>();
        FileUtils.getFileModelListSearch_ALL(root, all, "plan");
        FileUtils.sortFileModelList(all, "fileName", true);
        // The walk reaches Site/deep, matches "plan" whatever the case, and also returns the
        // folder "Plans"; other.dwg is left out because its name lacks the keyword.
        assertEquals(Arrays.asList("Plans", "PLAN-a.dwg", "plan-b.dxf", "plan-c.shx"), names(all));

        List<FileModel> dwg = new ArrayList<FileModel>();
        FileUtils.getFileModelListSearch_DWG(root, dwg, "PLAN");
        FileUtils.sortFileModelList(dwg, "fileName", true);
        // The drawing search keeps .dwg and .dxf, and drops the .shx file and the folders.
        assertEquals(Arrays.asList("PLAN-a.dwg", "plan-b.dxf"), names(dwg));

        List<FileModel> every = new ArrayList<FileModel>();
        FileUtils.getFileModelListDWG(root, every);
        // With no keyword, the count is 3: PLAN-a.dwg, plan-b.dxf and other.dwg. Folders and the
        // .shx file are not counted.
        assertEquals(3, every.size());

        FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = true;
        List<FileModel> cancelled = new ArrayList<FileModel>();
        FileUtils.getFileModelListDWG(root, cancelled);
        assertTrue(cancelled.isEmpty());
    }

    @Test
    public void copyFileToTakesAFolderOrAFileAsDestination() throws IOException {
        File src = write("src/a.dwg", "drawing", 0);
        File folder = new File(root, "dest");
        folder.mkdirs();

        assertTrue(FileUtils.copyFileTo(src.getPath(), folder.getPath()));
        assertEquals("drawing", read(new File(folder, "a.dwg")));

        // The path ends in a separator and does not exist yet, so it is taken as a folder to
        // create, with the file copied inside it.
        String newFolder = new File(root, "new").getPath() + File.separator;
        assertTrue(FileUtils.copyFileTo(src.getPath(), newFolder));
        assertTrue(new File(newFolder, "a.dwg").isFile());

        // A destination naming a file is used as the target itself, and its missing parent folder
        // "images" is created.
        File target = new File(root, "images/saved.dwg");
        assertTrue(FileUtils.copyFileTo(src.getPath(), target.getPath()));
        assertEquals("drawing", read(target));

        write("tree/x/y.dwg", "y", 0);
        // The File overload copies the whole folder into the destination under its own name,
        // keeping the subfolders below it.
        assertTrue(FileUtils.copyFileTo(new File(root, "tree"), folder));
        assertTrue(new File(folder, "tree/x/y.dwg").isFile());
        // The source is still there, so copyFileTo copies and does not move.
        assertTrue(src.exists());
    }

    private static String read(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void renameKeepsTheFolderAndReportsTheNewPath() throws IOException {
        File src = write("plan.dwg", "x", 0);
        String renamed = FileUtils.renameFile(src.getPath(), "site.dwg");
        assertEquals(new File(root, "site.dwg").getPath(), renamed);
        assertFalse(src.exists());
        // Renaming to the current name returns the same path.
        assertEquals(renamed, FileUtils.renameFile(renamed, "site.dwg"));
        // The source file was renamed above and no longer exists, so the rename gives an empty
        // string.
        assertEquals("", FileUtils.renameFile(src.getPath(), "other.dwg"));
    }

    @Test
    public void conflictCopyGetsAUniqueNameAndMovesAside() throws IOException {
        File conflictFolder = new File(root, "conflict");
        write("conflict/plan_c.dwg", "old", 0);
        File local = write("down/plan.dwg", "mine", 0);

        String unique = FileUtils.chooseUniqueFilename(conflictFolder.getPath(), "plan_c", ".dwg");
        // plan_c.dwg already exists in the folder, so the first free name gets the suffix "(1)".
        assertEquals("plan_c(1).dwg", unique);
        FileUtils.renameFile(local.getPath(), unique);
        // The parent path is joined to the new name with no separator added, so
        // getFilePathOfParent must end with one.
        assertTrue(FileUtils.moveFileTo(FileUtils.getFilePathOfParent(local.getPath()) + unique, conflictFolder.getPath()));
        assertEquals("mine", read(new File(conflictFolder, "plan_c(1).dwg")));
    }

    @Test
    public void backupOfADownloadIsFoundAgainByItsContent() throws IOException {
        File download = write("down/id1/plan.dwg", "content", 0);
        FileUtils.backupDownloadFiles(download.getPath());

        FileModel_NetworkDisk model = new FileModel_NetworkDisk();
        model.setFileMD5_Old(FileUtils.getFileMD5(download));
        model.setFileSize(download.length());
        // The backup is found by its MD5 and size, not by its path, and the result lies under the
        // app's backup root.
        String found = FileUtils.checkDownloadFilesExists(model);
        assertTrue(found.startsWith(ApplicationStone.getInstance().getAppBackupPathRoot()));
        assertEquals("content", read(new File(found)));

        // A size that is off by one byte is enough for the lookup to fail and return an empty
        // string, even though the MD5 still matches.
        model.setFileSize(download.length() + 1);
        assertEquals("", FileUtils.checkDownloadFilesExists(model));
    }
}
