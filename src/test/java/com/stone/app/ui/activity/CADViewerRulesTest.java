package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.CADFilesActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.ArchData;
import com.rensabex.EngineerData;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The rules the viewer's jobs rest on: open mode, typed units, export names, a second file. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CADViewerRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void askAgain() {
        AppSharedPreferences.getInstance().setOpenFileModeDialog(false);
    }

    @Test
    public void theOpenModeIsAskedOnceWhenToldNotToAskAgainAndOcfIsAlwaysReadOnly() throws Exception {
        CADFilesActivity first = CADFilesActivityTest.start(CADFilesActivityTest.drawing(tmp, "a.dwg"));
        View question = ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxShowAgain);
        ((CheckBox) question).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpenMode1).performClick();
        idle();
        assertEquals(1, first.intCurrentOpenModeValue);

        ShadowDialog.reset();
        CADFilesActivity second = CADFilesActivityTest.start(CADFilesActivityTest.drawing(tmp, "b.dwg"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, second.intCurrentOpenModeValue);
        assertTrue(second.isloadOk);

        CADFilesActivity ocf = CADFilesActivityTest.start(CADFilesActivityTest.drawing(tmp, "c.ocf"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ocf.intCurrentOpenModeValue);
        assertTrue(ocf.isOcfFile);
    }

    @Test
    public void aSecondFileSentWhileOneIsOpenIsOfferedAndOpened() throws Exception {
        File one = CADFilesActivityTest.drawing(tmp, "one.dwg"), two = CADFilesActivityTest.drawing(tmp, "two.dwg");
        ActivityController<CADFilesActivity> c = Robolectric.buildActivity(CADFilesActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(one))).setup();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpenMode0).performClick();
        idle();

        c.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(two)));
        idle();
        CADFilesActivityTest.lastAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(two.getAbsolutePath(), c.get().m_OpenFilePath_Current);
        assertTrue(ApplicationStone.getInstance().getRecentOpenFile().get(0).startsWith(two.getAbsolutePath()));
    }

    @Test
    public void feetInchInputIsParsedAndShownAsTheUnitsSay() {
        ArchData arch = new ArchData();
        assertTrue(InputPanelUtils.formatString2ArchDataPart1("-5", arch));
        assertTrue(InputPanelUtils.formatString2ArchDataPart2("3 1/2", arch));
        assertEquals(-5, arch.mrFeet, 0);
        assertEquals(3, arch.mrInch, 0);
        assertEquals(1, arch.mrNume, 0);
        assertEquals(2, arch.mnDeno);
        arch.mrFeet = 5;
        assertEquals("5'-3 1/2\"", InputPanelUtils.formatInchStringPartAll(arch));
        assertFalse(InputPanelUtils.formatString2ArchDataPart1("2.5", arch));
        assertFalse(InputPanelUtils.formatString2ArchDataPart2("1/2 3", arch));

        EngineerData eng = new EngineerData();
        assertTrue(InputPanelUtils.formatString2EngineerDataPart1("-2.5", eng));
        assertTrue(InputPanelUtils.formatString2EngineerDataPart2("3.25", eng));
        assertFalse(InputPanelUtils.formatString2EngineerDataPart2("-3", eng));
        eng.mrFeet = 5;
        assertEquals("5'-3.25\"", InputPanelUtils.formatEngineerStringPartAll(eng, 2));
        assertFalse(InputPanelUtils.checkEditTextDataValue("2."));
        assertTrue(InputPanelUtils.checkEditTextDataValue("-3.5"));
    }

    @Test
    public void architecturalUnitsUseTheFractionPanelWithoutTheDecimalPointKey() throws Exception {
        CADFilesActivity a = CADFilesActivityTest.open(CADFilesActivityTest.drawing(tmp, "units.dwg"), 1);
        double[] point = {1, 2};
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("LUNITS", 4);
        a.showInputPanelStatus(OCS_CMD_PANEL.kPanelPoint.toInt(), point, 2);
        View yz = a.findViewById(R.id.viewInputPanelCoords_YZ);
        assertEquals(View.VISIBLE, yz.getVisibility());
        assertFalse(yz.findViewById(R.id.buttonInputPanel_Point).isEnabled());

        // feet-inch: decimal inches can be typed again
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("LUNITS", 3);
        a.showInputPanelStatus(OCS_CMD_PANEL.kPanelPoint.toInt(), point, 2);
        assertTrue(yz.findViewById(R.id.buttonInputPanel_Point).isEnabled());

        // a value the engine marks decimal, or decimal units, use the plain panel
        a.showInputPanelStatus(OCS_CMD_PANEL.kPanelPoint.toInt() | OCS_CMD_PANEL.kPanelDecimal.toInt(), point, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewInputPanelCoords_GZ).getVisibility());
        assertEquals(View.GONE, yz.getVisibility());
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("LUNITS", 2);
    }

    @Test
    public void theExportSettingsNameTheFileAndTheSizesComeFromTheEngine() {
        String xml = CADFilesActivity.xmlPDF("/d/plan.pdf", "A3", "false", "1", "2", "0.5");
        assertTrue(xml, xml.contains("fileName=\"/d/plan.pdf\"") && xml.contains("paperSize=\"A3\"")
                && xml.contains("portrait=\"false\"") && xml.contains("scale=\"0.5\""));
        String img = CADFilesActivity.xmlImage("/d/plan.png", "1", "640", "480");
        assertTrue(img, img.contains("fileName=\"/d/plan.png\"") && img.contains("width=\"640\""));
        assertEquals(":10,5:20,8:4,4", CADFilesActivity.getSizeXML("<size view=\"10,5\" full=\"20,8\" win=\"4,4\"/>"));
    }
}
