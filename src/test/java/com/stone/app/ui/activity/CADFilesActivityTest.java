/*
 * Drives CADFilesActivity end to end under Robolectric at SDK 35. Each test writes a small drawing
 * into a temporary folder, opens it through an ACTION_VIEW intent, answers the open-mode dialog,
 * then clicks, taps and types through the real views. Results come from activity fields, visible
 * panels, the dialogs and toasts Robolectric records, the pixel buffer the engine fills on each
 * paint, and the PDF or image files the export menu writes next to the drawing. The click, tap,
 * start and open helpers idle the main looper after acting, so dialogs, posted tasks and engine
 * callbacks settle before the next assertion.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawing viewer as another app starts it (ACTION_VIEW with a file Uri), on the stand-in
 * engine that the build makes (target/native/libcadengine.so).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CADFilesActivityTest {

    /**
     * Each test gets a fresh folder, so drawing names and exported files cannot collide between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * open() takes the latest dialog as the open-mode question, so this preference has to be set
     * before every test that opens a file.
     */
    @Before
    public void askTheOpenMode() {
        // the preferences object is kept across tests; the viewer asks unless told not to
        AppSharedPreferences.getInstance().setOpenFileModeDialog(false);
    }

    File drawing(String name) throws IOException {
        return drawing(tmp, name);
    }

    /**
     * Creates the named file and writes a short fixed text into it as UTF-8.
     * TemporaryFolder.newFile throws if the name already exists, so each name is used only once
     * per test.
     */
    static File drawing(TemporaryFolder tmp, String name) throws IOException {
        File f = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write("AC1032 drawing".getBytes("UTF-8"));
        out.close();
        return f;
    }

    static void idle() {
        // Runs every task already due on the paused main looper. It does not move the clock
        // forward, so tasks delayed into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CADFilesActivity start(File f) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // before the first idle runs their posted work.
        CADFilesActivity a = Robolectric.buildActivity(CADFilesActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Starts the viewer on the file and answers the open-mode question: 0 view, 1 edit. */
    static CADFilesActivity open(File f, int mode) {
        CADFilesActivity a = start(f);
        // Takes whatever dialog was shown last. If the viewer showed no dialog this is null and
        // the click below throws; if another dialog followed the mode question, the wrong one is
        // used.
        Dialog modeDialog = ShadowDialog.getLatestDialog();
        // Mode 0 clicks the view button and any other value clicks the edit button, so open(f, 1)
        // enters edit mode.
        modeDialog.findViewById(mode == 0 ? R.id.buttonOpenMode0 : R.id.buttonOpenMode1).performClick();
        idle();
        return a;
    }

    static void click(View parent, int id) {
        // performClick calls the listener directly without going through touch dispatch, so
        // buttons inside panels and popups can be pressed by id.
        parent.findViewById(id).performClick();
        idle();
    }

    static void click(CADFilesActivity a, int id) {
        // Searches the whole window, which finds ids in the activity's bars and panels. Views
        // inside popup windows are not part of this window and need the popup's own view.
        click(a.getWindow().getDecorView(), id);
    }

    static void tap(View v, float x, float y) {
        // Down and up share one down time and come 50 ms apart, well within a tap and far short of
        // a long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Line command: a tapped first point, then a length of 5 typed on the line panel, Done. */
    static void drawLine(CADFilesActivity a) {
        // Draw menu, then the line command; the tap sets the first point at view pixel (200, 200).
        click(a, R.id.imageButtonCmd_draw);
        click(a, R.id.buttonCmd_line);
        tap(a.m_MyCADView, 200, 200);
        View linePanel = a.findViewById(R.id.viewInputPanelLine_GZ);
        // A length of 5 goes in on the line panel's keys, and Done commits the segment from the
        // tapped point.
        click(linePanel, R.id.buttonInputPanel_5);
        click(linePanel, R.id.imageButtonInputPanel_Done);
    }

    /**
     * Indexed by digit value, so DIGIT_KEYS[7] is the 7 key.
     */
    private static final int[] DIGIT_KEYS = {R.id.buttonInputPanel_0, R.id.buttonInputPanel_1, R.id.buttonInputPanel_2, R.id.buttonInputPanel_3,
            R.id.buttonInputPanel_4, R.id.buttonInputPanel_5, R.id.buttonInputPanel_6, R.id.buttonInputPanel_7, R.id.buttonInputPanel_8, R.id.buttonInputPanel_9};

    /** Types digits over the text of one field of an input panel, on the panel's keys. */
    static void typeInto(View panel, int field, String digits) {
        // Focus and selectAll make the first key press replace the field's text instead of adding
        // to it.
        EditText text = panel.findViewById(field);
        text.requestFocus();
        text.selectAll();
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit into its index, so '9' - '0' is 9. Any character that is not a
            // digit gives an index outside the array and throws.
            click(panel, DIGIT_KEYS[c - '0']);
        }
    }

    /** The drawing's segments (x0, y0, x1, y1 on the paper) in the PDF that the export menu writes beside the file. */
    static List<double[]> exportedSegments(CADFilesActivity a, File f) throws Exception {
        // Export menu, then the positive button of its format question, which opens the PDF popup.
        click(a, R.id.imageButtonCmd_export);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The popup's content view is a private field of the activity, so it is read by
        // reflection.
        View popup = (View) field(a, "contentViewExportPDF");
        ((EditText) popup.findViewById(R.id.editTextPDF_FileName)).setText("segments");
        click(popup, R.id.buttonSavePDF);
        List<double[]> segments = new ArrayList<>();
        // ISO-8859-1 maps every byte to one char, so binary streams inside the PDF cannot break
        // reading it line by line.
        for (String line : Files.readAllLines(new File(f.getParent(), "segments.pdf").toPath(), StandardCharsets.ISO_8859_1)) {
            String[] w = line.split(" ");
            // Keeps only path lines of the form "x0 y0 m x1 y1 l S" (move to, line to, stroke).
            // w[0], w[1] are the start, w[2] is "m", and w[3], w[4] are the end: "10 20 m 30 40 l
            // S" gives {10, 20, 30, 40}.
            if (line.endsWith(" l S")) {
                segments.add(new double[] {Double.parseDouble(w[0]), Double.parseDouble(w[1]), Double.parseDouble(w[3]), Double.parseDouble(w[4])});
            }
        }
        return segments;
    }

    /** Has the view paint itself through the engine and returns the pixels the engine drew. */
    static int[] paint(CADFilesActivity a) {
        View v = a.m_MyCADView;
        // Drawing onto a throwaway bitmap the size of the view runs the view's draw path, which
        // has the engine fill drawbuffer. The bitmap itself is not read.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        // Cloned so that a later paint writing into the same array cannot change this snapshot,
        // and two paints can be compared.
        return JNIMethodCall.drawbuffer.clone();
    }

    static AlertDialog lastAlert() {
        // Casts the latest dialog; if that dialog is not an AlertDialog, the cast throws
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared in
        // CADFilesActivity itself and not in a superclass.
        Field fd = o.getClass().getDeclaredField(name);
        fd.setAccessible(true);
        return fd.get(o);
    }

    @Test
    public void opensADrawingInViewModeAndSwitchesToEdit() throws Exception {
        File f = drawing("plan.dwg");
        CADFilesActivity a = open(f, 0);

        assertTrue(a.isloadOk);
        assertEquals(0, a.intCurrentOpenModeValue);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutMenusNew).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.viewTopSave).getVisibility());
        // A recent entry begins with the absolute path and may carry more text after it, so only
        // the start is compared.
        assertTrue(ApplicationStone.getInstance().getRecentOpenFile().get(0).startsWith(f.getAbsolutePath()));

        // From the top menu, edit mode asks for confirmation first; its positive button switches
        // the mode to 1, and the save button and main command table then show.
        click(a, R.id.viewTopMenusShow);
        click((View) field(a, "popupWindow_TopMenus"), R.id.textViewMenusOpenModeEdit);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, a.intCurrentOpenModeValue);
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewTopSave).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cmdTableMainMenus).getVisibility());
    }

    @Test
    public void aMissingFileIsReportedAndTheViewerCloses() throws Exception {
        // The file is never created, so the viewer is asked to open a path that does not exist.
        File f = new File(tmp.getRoot(), "gone.dwg");
        CADFilesActivity a = open(f, 1);

        assertEquals(a.getString(R.string.cad_openfile_error), AppTestSupport.latestToast());
        assertTrue(a.isFinishing());
        // Passes unless the viewer both reports a good load and lists the missing file among the
        // recent files.
        assertFalse(a.isloadOk && ApplicationStone.getInstance().getRecentOpenFile().toString().contains("gone.dwg"));
    }

    @Test
    public void theLayerListShowsTheLayersAndATapHidesOne() throws Exception {
        CADFilesActivity a = open(drawing("layers.dwg"), 0);

        // The layer button fills the static layer list; this drawing has one layer, named "0".
        click(a, R.id.imageButtonCmd_new_layer);
        ListView list = CADFilesActivity.getCmdLayerListView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0", ((TextView) row.findViewById(R.id.layerName)).getText().toString());

        // The ListView gets no size in a test, so it is laid out by hand at 400 by 400 pixels to
        // create child 0 for the item click.
        list.layout(0, 0, 400, 400);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        // the engine got the layer switched off: the list it sends next says so
        click(a, R.id.imageButtonCmd_new_layer);
        click(a, R.id.imageButtonCmd_new_layer);
        // Row 0's layer must now read as not open, which is the state the tap set.
        assertFalse(((com.rensabex.LayerModel) ((JNIMethodCall.LayerListView) CADFilesActivity.getCmdLayerListView().getAdapter()).m_List.get(0)).isbOpen());
    }

    @Test
    public void measuresTheDistanceBetweenTwoTappedPointsAndTheAreaOfAnOutline() throws Exception {
        CADFilesActivity a = open(drawing("measure.dwg"), 0);

        click(a, R.id.imageButtonCmd_new_measure);
        // Length measure: after two taps, the measure panel shows and its text parses to a
        // positive distance.
        click(a, R.id.buttonCmd_lenth);
        View canvas = a.m_MyCADView;
        tap(canvas, 100, 100);
        tap(canvas, 400, 500);

        View panel = a.findViewById(R.id.viewInputPanelMeasureLength);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String length = ((TextView) panel.findViewById(R.id.textViewInputMeasureLength)).getText().toString();
        assertTrue(length, Double.parseDouble(length) > 0);

        // a typed second point: Done shows its distance as a tapped one does
        tap(canvas, 100, 100);
        // A new first tap shows the coordinate panel; x0 is the X field's value before it is
        // retyped.
        View coords = a.findViewById(R.id.viewInputPanelCoords_GZ);
        double x0 = Double.parseDouble(((TextView) coords.findViewById(R.id.editTextInputX)).getText().toString());
        // X becomes 9, so the expected length is |9 - x0|: for x0 = 3.5 that is 5.5, compared to
        // within 0.01.
        typeInto(coords, R.id.editTextInputX, "9");
        click(coords, R.id.imageButtonInputPanel_Done);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(Math.abs(9 - x0), Double.parseDouble(((TextView) panel.findViewById(R.id.textViewInputMeasureLength)).getText().toString()), 0.01);

        // area: the points of an outline
        click(a, R.id.imageButtonCmd_new_measure);
        // Area measure: three taps outline a triangle on the view at (100,100), (400,100) and
        // (400,500), and the area panel must show a positive value.
        click(a, R.id.buttonCmd_area);
        tap(canvas, 100, 100);
        tap(canvas, 400, 100);
        tap(canvas, 400, 500);
        View areaPanel = a.findViewById(R.id.viewInputPanelMeasureArea);
        assertEquals(View.VISIBLE, areaPanel.getVisibility());
        String area = ((TextView) areaPanel.findViewById(R.id.textViewInputMeasureArea)).getText().toString();
        assertTrue(area, Double.parseDouble(area) > 0);
    }

    @Test
    public void drawsALineWithTheInputPanelAndExitAsksToSave() throws Exception {
        CADFilesActivity a = open(drawing("draw.dwg"), 1);
        drawLine(a);
        // goutType is true after the line is drawn; the undo test shows it turning false again
        // after undo.
        assertTrue(a.goutType());

        // Back offers save / don't save / cancel; saving is refused while unpaid
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog exit = lastAlert();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // assertSame shows that no new dialog replaced the exit question after the save was
        // refused, and the screen stays open.
        assertSame(exit, lastAlert());
        assertFalse(a.isFinishing());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // A second Back raises a new dialog; its neutral button finishes the activity without
        // saving.
        assertNotSame(exit, lastAlert());
        lastAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTypedLengthDrawsNothingUntilDoneCommitsOneLineAndATapDropsIt() throws Exception {
        CADFilesActivity a = open(drawing("typed.dwg"), 1);
        click(a, R.id.imageButtonCmd_draw);
        click(a, R.id.buttonCmd_line);
        tap(a.m_MyCADView, 200, 200);
        // Snapshot taken with only the first point set, before any length is typed.
        int[] before = paint(a);
        View linePanel = a.findViewById(R.id.viewInputPanelLine_GZ);
        click(linePanel, R.id.buttonInputPanel_4);
        click(linePanel, R.id.buttonInputPanel_0);
        // Typing 4 then 0 (a length of 40) leaves the pixels exactly as they were.
        assertArrayEquals(before, paint(a));

        click(linePanel, R.id.imageButtonInputPanel_Done);
        assertFalse(Arrays.equals(before, paint(a)));
        // one undo takes the whole line away: Done added one segment
        click(a, R.id.viewTopUndo);
        // One undo restores the exact snapshot, so Done added a single step.
        assertArrayEquals(before, paint(a));

        // a tap after a typed length takes the tapped point: Done adds nothing more
        click(a, R.id.imageButtonCmd_draw);
        click(a, R.id.buttonCmd_line);
        tap(a.m_MyCADView, 200, 200);
        click(linePanel, R.id.buttonInputPanel_4);
        tap(a.m_MyCADView, 300, 300);
        click(linePanel, R.id.imageButtonInputPanel_Done);
        click(a, R.id.viewTopUndo);
        // Had Done added a segment after the tapped one, a single undo would leave pixels that
        // differ from the snapshot.
        assertArrayEquals(before, paint(a));
    }

    @Test
    public void exportsAPdfUnderTheTypedNameAndRefusesAnExistingOne() throws Exception {
        File f = drawing("sheet.dwg");
        CADFilesActivity a = open(f, 0);

        click(a, R.id.imageButtonCmd_new_export);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        View popup = (View) field(a, "contentViewExportPDF");
        // The popup's path field starts at the drawing's own folder.
        assertEquals(f.getParentFile(), new File(((TextView) popup.findViewById(R.id.textViewPDF_FilePath)).getText().toString()));
        ((EditText) popup.findViewById(R.id.editTextPDF_FileName)).setText("A1 sheet");
        click(popup, R.id.buttonSavePDF);
        File pdf = new File(f.getParent(), "A1 sheet.pdf");
        // The typed name keeps its space and gets ".pdf" appended to it.
        assertTrue(pdf.length() > 0);

        long before = pdf.lastModified();
        // The time is set back a minute, so any rewrite would show in lastModified: a time of
        // 1000000 becomes 940000 and must stay at that value.
        pdf.setLastModified(before - 60000);
        click(a, R.id.imageButtonCmd_new_export);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) popup.findViewById(R.id.editTextPDF_FileName)).setText("A1 sheet");
        click(popup, R.id.buttonSavePDF);
        assertEquals(a.getString(R.string.toast_fileexist), AppTestSupport.latestToast());
        // After the refusal, the existing PDF still has the time set above, so it was not written
        // again.
        assertEquals(before - 60000, pdf.lastModified());
    }

    @Test
    public void undoRedoFullScreenAndFit() throws Exception {
        CADFilesActivity a = open(drawing("undo.dwg"), 1);
        drawLine(a);
        assertTrue(a.goutType());

        click(a, R.id.viewTopUndo);
        assertFalse(a.goutType());
        click(a, R.id.viewTopRedo);
        assertTrue(a.goutType());

        // Fit runs first; full screen then hides the toolbar parent and sets bFullScreen, and
        // exit-screen reverses both.
        click(a, R.id.viewTopFitScreen);
        click(a, R.id.viewTopFullScreen);
        assertTrue(a.m_MyCADView.bFullScreen);
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutParentToolsBar).getVisibility());
        click(a, R.id.viewTopExitScreen);
        assertFalse(a.m_MyCADView.bFullScreen);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutParentToolsBar).getVisibility());
    }

    @Test
    public void aTapSelectsTheDrawingWhichCanBeMovedAndErased() throws Exception {
        CADFilesActivity a = open(drawing("edit.dwg"), 1);
        drawLine(a);
        int[] drawn = paint(a);

        // The tap at (300, 300) makes the edit bar appear; its text button stays gone, because the
        // selection is a line.
        tap(a.m_MyCADView, 300, 300);
        View editBar = a.findViewById(R.id.cmdTableEditItem);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.buttonCmd_Edit_text).getVisibility());

        // move: base point and second point
        click(a, R.id.buttonCmd_Edit_move);
        // The base point (100, 100) and the second point (150, 160) move the selection by 50 and
        // 60 view pixels; the edit bar then hides and the pixels change.
        tap(a.m_MyCADView, 100, 100);
        tap(a.m_MyCADView, 150, 160);
        assertEquals(View.INVISIBLE, editBar.getVisibility());
        assertFalse(Arrays.equals(drawn, paint(a)));

        tap(a.m_MyCADView, 300, 300);
        click(a, R.id.buttonCmd_Edit_erase);
        assertEquals(View.INVISIBLE, editBar.getVisibility());
        // After erase, the same tap does not bring the edit bar back.
        tap(a.m_MyCADView, 300, 300);
        assertEquals(View.INVISIBLE, editBar.getVisibility());
    }

    @Test
    public void leavingDuringACommandLeavesNoWorkForTheClosedScreen() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed in the
        // middle of a command.
        org.robolectric.android.controller.ActivityController<CADFilesActivity> screen = Robolectric.buildActivity(CADFilesActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(drawing("leave.dwg")))).setup();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpenMode1).performClick();
        idle();
        click(screen.get(), R.id.imageButtonCmd_draw);
        click(screen.get(), R.id.buttonCmd_line);
        // No assertion follows: the test passes as long as destroying during the line command, and
        // then running the queued main-thread tasks, throws nothing.
        screen.pause().stop().destroy();
        idle();
    }

    @Test
    public void theMenuShowsTheCommandHistoryHelpAndFileInfo() throws Exception {
        File f = drawing("menu.dwg");
        CADFilesActivity a = open(f, 1);
        click(a, R.id.imageButtonCmd_draw);
        click(a, R.id.buttonCmd_line);

        click(a, R.id.viewTopMenusShow);
        View menus = (View) field(a, "popupWindow_TopMenus");
        click(menus, R.id.textViewMenusHistory);
        // History starts AppHistoryActivity, and its text must contain the line command's first
        // prompt.
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(AppHistoryActivity.class.getName(), history.getComponent().getClassName());
        AppHistoryActivity h = Robolectric.buildActivity(AppHistoryActivity.class, history).setup().get();
        String shown = ((TextView) h.findViewById(R.id.textViewHistory)).getText().toString();
        assertTrue(shown, shown.contains("Specify first point"));

        click(a, R.id.viewTopMenusShow);
        click(menus, R.id.textViewMenusHelp);
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(AppHelpActivity.class.getName(), help.getComponent().getClassName());
        // The help extra names the line page, the help for the command chosen last.
        assertEquals(a.getString(R.string.CAD_Help_Line), help.getStringExtra("htmlpath"));

        click(a, R.id.viewTopMenusShow);
        click(menus, R.id.textViewMenusFileInfo);
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), info.getComponent().getClassName());
        // File info passes the drawing's absolute path in extra_file_detail_path.
        assertEquals(f.getAbsolutePath(), info.getStringExtra("extra_file_detail_path"));
    }

    @Test
    public void exportsAnImageUnderTheTypedName() throws Exception {
        File f = drawing("pic.dwg");
        CADFilesActivity a = open(f, 0);

        click(a, R.id.imageButtonCmd_new_export);
        // The neutral button of the export question picks image export, where the positive button
        // picks PDF.
        lastAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        View popup = (View) field(a, "contentViewExportImage");
        ((EditText) popup.findViewById(R.id.editTextImage_FileName)).setText("view1");
        click(popup, R.id.buttonSaveImage);
        assertTrue(new File(f.getParent(), "view1.bmp").length() > 0); // the format list starts at bmp
        assertEquals(a.getString(R.string.cad_export_success), AppTestSupport.latestToast());
    }

    @Test
    public void volumeKeysZoomADragPansAWheelZoomsAndFitShowsTheWholeDrawingAgain() throws Exception {
        CADFilesActivity a = open(drawing("zoom.dwg"), 0);
        int[] whole = paint(a);

        // Volume up zooms, so the paint differs from the whole view; Fit then restores the exact
        // pixels.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        assertFalse(Arrays.equals(whole, paint(a)));
        click(a, R.id.viewTopFitScreen);
        assertArrayEquals(whole, paint(a));

        // a finger drag pans the drawing
        long t = SystemClock.uptimeMillis();
        View v = a.m_MyCADView;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Five moves of 20 px right and 10 px down each, taking the finger from (100, 100) to
        // (200, 150), where it lifts.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 20 * i, 100 + 10 * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, 150, 0));
        idle();
        assertFalse(Arrays.equals(whole, paint(a)));

        // a mouse wheel notch zooms
        click(a, R.id.viewTopFitScreen);
        MotionEvent.PointerProperties mouse = new MotionEvent.PointerProperties();
        mouse.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords wheel = new MotionEvent.PointerCoords();
        wheel.setAxisValue(MotionEvent.AXIS_VSCROLL, 1);
        // One scroll event from a single mouse pointer with VSCROLL 1 and a mouse source; this one
        // notch must change the paint.
        a.onGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[] {mouse},
                new MotionEvent.PointerCoords[] {wheel}, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_MOUSE, 0));
        idle();
        assertFalse(Arrays.equals(whole, paint(a)));
    }

    @Test
    public void aLayoutIsChosenFromTheListAndVisualStylesNeedModelSpace() throws Exception {
        CADFilesActivity a = open(drawing("layouts.dwg"), 0);
        click(a, R.id.imageButtonCmd_new_view3d_change);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cmdTableView).getVisibility());
        click(a, R.id.imageButtonCmd_new_view3d_change);

        click(a, R.id.imageButtonCmd_new_layout);
        ListView list = CADFilesActivity.getCmdLayoutListView();
        // Two layouts are listed; choosing item 1 takes the engine out of model space, and the 3D
        // view button then answers with the model-change error alert.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertFalse(ApplicationStone.getInstance().getJNIMethodCall().isModelSpace());
        click(a, R.id.imageButtonCmd_new_view3d_change);
        assertEquals(a.getString(R.string.cad_modelchanage_error), shadowOf(lastAlert()).getMessage().toString());
    }

    @Test
    public void typedTextAndAColourGoToTheDrawingAndTheSelectedTextIsRetyped() throws Exception {
        CADFilesActivity a = open(drawing("text.dwg"), 1);
        click(a, R.id.imageButtonCmd_color);
        click(a, R.id.buttonColor_red);
        // The engine reports red as the opaque ARGB value 0xFFFF0000.
        assertEquals(0xFFFF0000L, ApplicationStone.getInstance().getJNIMethodCall().getCurrentColor());

        click(a, R.id.imageButtonCmd_draw);
        click(a, R.id.buttonCmd_text);
        // The text command opens a value dialog; OK puts "Room 1" into the drawing.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editTextDialogValue)).setText("Room 1");
        click(edit.getWindow().getDecorView(), R.id.buttonDialogOK);
        assertTrue(a.goutType());

        // the selected text is typed again
        tap(a.m_MyCADView, 300, 300);
        // Edit text reopens the dialog filled with the selected text; retyping it as "Room 2" and
        // selecting again shows that the change stuck.
        click(a, R.id.buttonCmd_Edit_text);
        Dialog retype = ShadowDialog.getLatestDialog();
        assertEquals("Room 1", ((EditText) retype.findViewById(R.id.editTextDialogValue)).getText().toString());
        ((EditText) retype.findViewById(R.id.editTextDialogValue)).setText("Room 2");
        click(retype.getWindow().getDecorView(), R.id.buttonDialogOK);
        tap(a.m_MyCADView, 300, 300);
        click(a, R.id.buttonCmd_Edit_text);
        assertEquals("Room 2", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextDialogValue)).getText().toString());
    }

    @Test
    public void settingsComeBackAsTheDrawingBackground() throws Exception {
        CADFilesActivity a = open(drawing("bg.dwg"), 1);
        click(a, R.id.imageButtonCmd_setting);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(AppSettingActivity.class.getName(), settings.getComponent().getClassName());

        // With background setting 1, even a cancelled settings result repaints the drawing in
        // opaque white, both as the view's background and as the engine's first pixel.
        ApplicationStone.getInstance().setBackgroundColor(1);
        shadowOf(a).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) a.m_MyCADView.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, paint(a)[0]);
        ApplicationStone.getInstance().setBackgroundColor(0);
    }

    @Test
    public void fontsADxfNamesAndNoFolderHoldsAreReported() throws Exception {
        // A minimal DXF whose only STYLE entry, Notes, uses the font RomanX.shx.
        File dxf = tmp.newFile("fonts.dxf");
        FileOutputStream out = new FileOutputStream(dxf);
        out.write("0\nSECTION\n2\nTABLES\n0\nTABLE\n2\nSTYLE\n0\nSTYLE\n2\nNotes\n3\nRomanX.shx\n0\nENDTAB\n0\nENDSEC\n0\nEOF\n".getBytes("UTF-8"));
        out.close();
        CADFilesActivity a = open(dxf, 0);

        AlertDialog lost = lastAlert();
        // The alert names the missing font in lower case.
        assertTrue(shadowOf(lost).getMessage().toString().contains("romanx.shx"));
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the alert empties the missing-font text.
        assertEquals("", a.strFontsLostsShow);
    }

    /**
     * A 360 by 640 dp screen at xhdpi checks that the prompt and keyword row fit on a small phone.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePromptAndTheCommandKeywordsOfAPolyline() throws Exception {
        File f = drawing("pline.dwg");
        CADFilesActivity a = open(f, 1);
        click(a, R.id.imageButtonCmd_draw);
        click(a, R.id.buttonCmd_pline);
        tap(a.m_MyCADView, 100, 100);
        // P0 is (100, 100) and P1 is (300, 100) on the view.
        tap(a.m_MyCADView, 300, 100);
        // Add with nothing typed, then 30 on the keys at 90°, Add, then 20 at 0°
        View panel = a.findViewById(R.id.viewInputPanelSegment_GZ);
        // Add with empty fields must not add a segment, because the export below finds only four.
        click(panel, R.id.imageButtonInputPanel_Add);
        click(panel, R.id.buttonInputPanel_3);
        click(panel, R.id.buttonInputPanel_0);
        typeInto(panel, R.id.editTextInputAngle, "90");
        click(panel, R.id.imageButtonInputPanel_Add);
        // 20 is typed but not added; the across segment of length 20 in the export shows that
        // Close took it as the next point.
        typeInto(panel, R.id.editTextInputLength, "20");
        TextView prompt = a.findViewById(R.id.textViewTipsMessageValue);
        assertEquals("Specify next point:", prompt.getText().toString());
        // The prompt's laid-out text plus its padding fits the view's height, so no line is cut
        // off.
        assertTrue(prompt.getLayout().getHeight() + prompt.getCompoundPaddingTop() + prompt.getCompoundPaddingBottom() <= prompt.getHeight());
        assertFalse(a.goutType());

        // the keywords, each with its word, are whole on the screen, on whichever row shows them
        android.widget.RadioGroup keys = a.findViewById(R.id.radioGroupCommandInputPanel_First);
        // The keywords show on the first row, or on the second when the first is hidden.
        if (keys.getVisibility() != View.VISIBLE) {
            keys = a.findViewById(R.id.radioGroupCommandInputPanel_Second);
        }
        assertEquals(4, keys.getChildCount());
        String[] words = {"Finish", "Close", "Undo", "Cancel"};
        View close = null;
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView key = (TextView) keys.getChildAt(i);
            android.graphics.Rect shown = new android.graphics.Rect();
            // getGlobalVisibleRect must be true and as wide as the key, so no part of the key is
            // clipped, and its right edge must lie inside the display width.
            assertTrue(key.getGlobalVisibleRect(shown));
            assertEquals(key.getWidth(), shown.width());
            assertTrue(shown.right <= a.getResources().getDisplayMetrics().widthPixels);
            assertEquals(words[i], key.getText().toString());
            assertEquals(1, key.getLineCount());
            assertTrue(key.getLayout().getHeight() + key.getCompoundPaddingTop() + key.getCompoundPaddingBottom() <= key.getHeight());
            // The Close key is found by the tag stored under the second group's id, not by its
            // label.
            if ("CMD_PLINE-Close".equals(key.getTag(R.id.radioGroupCommandInputPanel_Second))) {
                close = key;
            }
        }
        close.performClick();
        idle();
        assertTrue(a.goutType());

        // the closed outline P0, P1, P1 + (0, 30), P1 + (20, 30), back to P0
        List<double[]> outline = exportedSegments(a, f);
        assertEquals(4, outline.size());
        double[] p0p1 = outline.get(0), up = outline.get(1), across = outline.get(2), back = outline.get(3);
        // Each segment starts where the one before it ended.
        assertArrayEquals(new double[] {p0p1[2], p0p1[3]}, new double[] {up[0], up[1]}, 0.01);
        // Up is vertical and across is horizontal; on the PDF page y grows upward, so up[3] must
        // exceed up[1].
        assertEquals(0, up[2] - up[0], 0.01);
        assertEquals(0, across[3] - across[1], 0.01);
        assertTrue(up[3] > up[1]);
        // Rise over run is 30 / 20 = 1.5, whatever scale the page uses.
        assertEquals(1.5, (up[3] - up[1]) / (across[2] - across[0]), 0.01);
        assertArrayEquals(new double[] {across[2], across[3]}, new double[] {back[0], back[1]}, 0.01);
        // The last segment ends at P0, which closes the outline.
        assertArrayEquals(new double[] {p0p1[0], p0p1[1]}, new double[] {back[2], back[3]}, 0.01);
    }
}
