/*
 * Turns key presses from an on-screen keypad into a pair of coordinates and sends them to the
 * native side through ApplicationStone's JNI call object. Each coordinate has two text fields, the
 * X1/X2 pair and the Y1/Y2 pair, parsed in one of two modes: mode 3 uses EngineerData and mode 4
 * uses ArchData. getInputPanelData loads a pair from outside, splits each value across its two
 * fields and resets the edit cursor. Each keypad press edits the field held in cursorEditText,
 * then setInputPanelData parses all four fields, marks a field that fails in red, and sends the
 * pair only when it differs from the last pair loaded or accepted. Focus changes move
 * cursorEditText, send a highlight index, and fill empty fields with "0".
 */
package com.rensabex.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvoto.android.R;
import com.rensabex.ArchData;
import com.rensabex.EngineerData;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeEditText;
import com.stone.tools.ViewUtils;

/**
 * Works as a view only when inflated from XML inside a CADFilesActivity, since init builds the
 * children only when attributes are present and casts the context to that activity.
 */
public class CADInputPanelCoords_YZ extends LinearLayout implements View.OnClickListener {

    /**
     * Receives onDone, onCancel and onChange; each is skipped while this is null, and the fields
     * are cleared before any of them runs.
     */
    public CADInputPanelClickListener onPanelClickListener;

    /**
     * Static, so every instance shares the last activity that inflated one; onDetachedFromWindow
     * clears it only when it still points at this panel's own context.
     */
    public static CADFilesActivity m_CADFilesActivity = null;
    private AutoResizeEditText editTextInputX1;
    private AutoResizeEditText editTextInputX2;
    private AutoResizeEditText editTextInputY1;
    private AutoResizeEditText editTextInputY2;
    /**
     * Selects the parse and display mode: 3 reads fields as EngineerData, 4 as ArchData; any other
     * value leaves x and y at 0 in setInputPanelData.
     */
    private int m_intPanelInch = 3;
    /**
     * Shared by all four fields. On gaining focus, showHighLightView runs first and moves
     * cursorEditText to the focused field, so dealWithEditTextValue then skips that field and
     * leaves it as typed.
     */
    private OnFocusChangeListener onEditTextFocusChange = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showHighLightView(v);
            }
            dealWithEditTextValue();
        }
    };
    /**
     * Target of every keypad insert and delete; it starts at X1 and only focus changes or
     * getInputPanelData change it.
     */
    private EditText cursorEditText = null;
    private double pointData[] = new double[4];
    /**
     * Last pair loaded or accepted by the native side; setInputPanelData compares against these to
     * decide whether to send, so they are updated only after a successful send or a load.
     */
    private double m_x = 0;
    private double m_y = 0;

    /**
     * Built with no attributes, so init inflates nothing and the field references stay null; calls
     * that touch the fields then throw inside their try blocks and only print a stack trace.
     */
    public CADInputPanelCoords_YZ(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelCoords_YZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setOnPanelClickListener(CADInputPanelClickListener listener) {
        onPanelClickListener = listener;
    }

    /**
     * The isInEditMode check keeps the layout editor from running the activity cast and the
     * JNI-backed setup.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null && !isInEditMode()) {
            View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_coords_yz, this, true);

            // Throws ClassCastException if the panel is inflated under any other context type.
            m_CADFilesActivity = (CADFilesActivity) context;

            editTextInputX1 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputX1);
            editTextInputX2 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputX2);
            editTextInputY1 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputY1);
            editTextInputY2 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputY2);

            editTextInputX1.setOnFocusChangeListener(onEditTextFocusChange);
            editTextInputX2.setOnFocusChangeListener(onEditTextFocusChange);
            editTextInputY1.setOnFocusChangeListener(onEditTextFocusChange);
            editTextInputY2.setOnFocusChangeListener(onEditTextFocusChange);

            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputX1);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputX2);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputY1);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputY2);

            // Keypad input goes to X1 until a field gains focus.
            cursorEditText = editTextInputX1;

            viewMain.findViewById(R.id.buttonInputPanel_0).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_1).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_2).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_3).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_4).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_5).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_6).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_7).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_8).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_9).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_Minus).setOnClickListener(this);
            viewMain.findViewById(R.id.buttonInputPanel_Point).setOnClickListener(this);

            viewMain.findViewById(R.id.imageButtonInputPanel_Space).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Separator).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Delete).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Done).setOnClickListener(this);
            // Shown at creation; getInputPanelData later hides it in mode 3 and shows it in mode
            // 4.
            viewMain.findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by view id. Digits, minus, point, space and separator go through insertText,
     * Delete goes through deleteText, and Done, Cancel and Change clear the fields before
     * notifying the listener.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // clearTextAll only rewrites the field text and zeroes m_x and m_y, so nothing is sent
            // to the native side before onDone runs.
            case R.id.imageButtonInputPanel_Done: {
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onDone();
                }
                break;
            }
            // Inserts "/" into the current field; whether it is kept depends on
            // InputPanelUtils.checkInsertValue.
            case R.id.imageButtonInputPanel_Separator: {
                insertText("/");
                break;
            }
            case R.id.imageButtonInputPanel_Cancel: {
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onCancel();
                }
                break;
            }
            // Like Done and Cancel, this resets the fields to "0" and zeroes m_x and m_y before
            // the listener runs.
            case R.id.imageButtonInputPanelChange: {
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onChange();
                }
                break;
            }
            case R.id.imageButtonInputPanel_Space: {
                insertText(" ");
                break;
            }
            case R.id.imageButtonInputPanel_Delete: {
                deleteText();
                break;
            }
            case R.id.buttonInputPanel_0: {
                insertText("0");
                break;
            }
            case R.id.buttonInputPanel_1: {
                insertText("1");
                break;
            }
            case R.id.buttonInputPanel_2: {
                insertText("2");
                break;
            }
            case R.id.buttonInputPanel_3: {
                insertText("3");
                break;
            }
            case R.id.buttonInputPanel_4: {
                insertText("4");
                break;
            }
            case R.id.buttonInputPanel_5: {
                insertText("5");
                break;
            }
            case R.id.buttonInputPanel_6: {
                insertText("6");
                break;
            }
            case R.id.buttonInputPanel_7: {
                insertText("7");
                break;
            }
            case R.id.buttonInputPanel_8: {
                insertText("8");
                break;
            }
            case R.id.buttonInputPanel_9: {
                insertText("9");
                break;
            }
            case R.id.buttonInputPanel_Minus: {
                insertText("-");
                break;
            }
            case R.id.buttonInputPanel_Point: {
                insertText(".");
                break;
            }
        }
    }

    /**
     * Runs on every focus gain or loss. Each empty field other than cursorEditText gets "0",
     * followed by a full setInputPanelData pass, so up to three sends can be attempted in one
     * call. Example: if X2 and Y2 are empty and X1 holds the cursor, X2 becomes "0" and a pass
     * runs, then Y2 becomes "0" and another pass runs.
     */
    private void dealWithEditTextValue() {
        try {
            if (cursorEditText != editTextInputX1) {
                if (TextUtils.isEmpty(editTextInputX1.getText().toString())) {
                    editTextInputX1.setText("0");
                    setInputPanelData();
                }
            }
            if (cursorEditText != editTextInputX2) {
                if (TextUtils.isEmpty(editTextInputX2.getText().toString())) {
                    editTextInputX2.setText("0");
                    setInputPanelData();
                }
            }
            if (cursorEditText != editTextInputY1) {
                if (TextUtils.isEmpty(editTextInputY1.getText().toString())) {
                    editTextInputY1.setText("0");
                    setInputPanelData();
                }
            }
            if (cursorEditText != editTextInputY2) {
                if (TextUtils.isEmpty(editTextInputY2.getText().toString())) {
                    editTextInputY2.setText("0");
                    setInputPanelData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sends highlight value 0 first, then a second value chosen by field: 1 for X1 and X2,
     * 2 for Y1 and Y2. A view that matches none of the four ids leaves cursorEditText unchanged
     * after sending only the 0.
     */
    private void showHighLightView(View v) {
        // Each highlight call passes a one-element array with count 1, using the kPanelHilight
        // command code.
        ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0}, 1);
        int id = v.getId();
        switch (id) {
            case R.id.editTextInputX1: {
                cursorEditText = editTextInputX1;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
                break;
            }
            case R.id.editTextInputX2: {
                cursorEditText = editTextInputX2;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
                break;
            }
            case R.id.editTextInputY1: {
                cursorEditText = editTextInputY1;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2}, 1);
                break;
            }
            case R.id.editTextInputY2: {
                cursorEditText = editTextInputY2;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2}, 1);
                break;
            }
        }
    }

    /**
     * Entry point for loading a pair from outside. It sets the mode, adjusts the keypad for that
     * mode, and splits data[0] and data[1] into the four fields. The count argument is not read. A
     * null data array leaves the field text and m_x and m_y unchanged but still switches the mode.
     */
    public void getInputPanelData(int intPanelInch, double[] data, int count) {
        try {
            // Clears any red marks left by earlier invalid input before new values are shown.
            initEditTextStyleAll();
            m_intPanelInch = intPanelInch;
            // Mode 3 hides viewYZShow and enables the decimal point key; mode 4 shows the view and
            // disables the point key, dimming it to alpha 0.5.
            if (m_intPanelInch == 3) {
                if (findViewById(R.id.viewYZShow).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.viewYZShow).setVisibility(View.GONE);
                }
                findViewById(R.id.buttonInputPanel_Point).setEnabled(true);
                ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point), 1.0f);
            } else if (m_intPanelInch == 4) {
                if (findViewById(R.id.viewYZShow).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.buttonInputPanel_Point).setEnabled(false);
                ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point), 0.5f);
            }
            // Stores the caller's array reference, not a copy.
            pointData = data;
            if (pointData != null) {
                // Both values are rounded to the activity's intPanelPointCount places before
                // display.
                String strData1 = InputPanelUtils.formatDouble2String(pointData[0], m_CADFilesActivity.intPanelPointCount);
                String strData2 = InputPanelUtils.formatDouble2String(pointData[1], m_CADFilesActivity.intPanelPointCount);
                // checkInputPanelDataChangeJZB returns true for any pair, so every non-null load
                // rewrites all four fields.
                if (checkInputPanelDataChangeJZB(strData1, strData2)) {
                    // m_x and m_y are parsed back from the rounded strings, so they equal what the
                    // fields display, and setInputPanelData compares against those rounded values.
                    m_x = InputPanelUtils.formatString2Double(strData1);
                    m_y = InputPanelUtils.formatString2Double(strData2);
                    if (m_intPanelInch == 3) {
                        EngineerData tmEngineerData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData1));
                        // The sign is carried only as a leading "-" on the first field, added when
                        // the value is negative; the second field never gets one.
                        // setInputPanelData reads the sign back by checking the first field for
                        // "-".
                        if (m_x < 0) {
                            editTextInputX1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(tmEngineerData)));
                        } else {
                            editTextInputX1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(tmEngineerData)));
                        }
                        // String.format with no arguments returns the part-2 text as given, unless
                        // it contains format specifiers.
                        editTextInputX2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(tmEngineerData)));
                        tmEngineerData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData2));
                        if (m_y < 0) {
                            editTextInputY1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(tmEngineerData)));
                        } else {
                            editTextInputY1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(tmEngineerData)));
                        }
                        editTextInputY2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(tmEngineerData)));
                    } else if (m_intPanelInch == 4) {
                        ArchData tmArchData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData1));
                        if (m_x < 0) {
                            editTextInputX1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(tmArchData)));
                        } else {
                            editTextInputX1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(tmArchData)));
                        }
                        editTextInputX2.setText(String.format(InputPanelUtils.formatInchStringPart2(tmArchData)));
                        tmArchData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData2));
                        if (m_y < 0) {
                            editTextInputY1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(tmArchData)));
                        } else {
                            editTextInputY1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(tmArchData)));
                        }
                        editTextInputY2.setText(String.format(InputPanelUtils.formatInchStringPart2(tmArchData)));
                    }
                    // Keeps the cursor on a field that already has focus; only when none of the
                    // four is focused does the cursor return to X1.
                    if (!editTextInputX1.isFocused() && !editTextInputX2.isFocused() && !editTextInputY1.isFocused() && !editTextInputY2.isFocused()) {
                        cursorEditText = editTextInputX1;
                    }
                    ViewUtils.setEditTextCursorToLast(cursorEditText);
                    // Sends the highlight again so the native side matches the cursor field after
                    // the reload.
                    showHighLightView(cursorEditText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for every pair of strings, so the load in getInputPanelData never skips.
     */
    private boolean checkInputPanelDataChangeJZB(String str0, String str1) {
        return true;
    }

    /**
     * After this, a later pair of (0, 0) matches m_x and m_y and is not sent until some value
     * changes.
     */
    private void clearTextAll() {
        try {
            editTextInputX1.setText("0");
            editTextInputX2.setText("0");
            editTextInputY1.setText("0");
            editTextInputY2.setText("0");
            m_x = 0;
            m_y = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setInputPanelData runs only when checkInsertValue reports the text was accepted, so a
     * rejected key changes nothing and sends nothing.
     */
    private void insertText(String text) {
        try {
            if (InputPanelUtils.checkInsertValue(cursorEditText, text)) {
                setInputPanelData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike insertText, this always runs a full setInputPanelData pass after the delete.
     */
    private void deleteText() {
        try {
            InputPanelUtils.deleteEditTextValue(cursorEditText);
            setInputPanelData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the four fields in order X1, X2, Y1, Y2. The first empty field stops the method
     * without sending, and the first field that fails to parse is turned red before the method
     * stops. The conversion is reached only when all four fields parse, and the pair is then sent
     * if it differs from m_x and m_y.
     */
    private void setInputPanelData() {
        try {
            showHighLightView(cursorEditText);
            double x = 0;
            double y = 0;
            // Mode 3 parses each field pair into an EngineerData and converts it with
            // EngineerToDouble(mrFeet, mrInch).
            if (m_intPanelInch == 3) {

                EngineerData tmEngineerData1 = new EngineerData();
                // The assignment to the new EngineerData is discarded by the return, so an empty
                // field ends the pass with nothing sent and the earlier colors unchanged.
                if (editTextInputX1 == null || TextUtils.isEmpty(editTextInputX1.getText().toString())) {
                    tmEngineerData1.mrFeet = 0;
                    return;
                }
                // A successful parse resets this field's color, so a field that was red returns to
                // normal as soon as it parses.
                if (InputPanelUtils.formatString2EngineerDataPart1(editTextInputX1.getText().toString(), tmEngineerData1)) {
                    editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }

                if (editTextInputX2 == null || TextUtils.isEmpty(editTextInputX2.getText().toString())) {
                    tmEngineerData1.mrInch = 0;
                    return;
                }
                if (InputPanelUtils.formatString2EngineerDataPart2(editTextInputX2.getText().toString(), tmEngineerData1)) {
                    editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }

                x = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(tmEngineerData1.mrFeet, tmEngineerData1.mrInch);
                // Any "-" in the first field's text flips the sign of the converted value; for
                // example, a conversion result of 2.5 becomes -2.5.
                if (editTextInputX1.getText().toString().contains("-")) {
                    x = 0 - x;
                }

                // Y is parsed only after X has fully parsed, so an error in X leaves Y's color as
                // it was.
                EngineerData tmEngineerData2 = new EngineerData();

                if (editTextInputY1 == null || TextUtils.isEmpty(editTextInputY1.getText().toString())) {
                    tmEngineerData2.mrFeet = 0;
                    return;
                }
                if (InputPanelUtils.formatString2EngineerDataPart1(editTextInputY1.getText().toString(), tmEngineerData2)) {
                    editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }

                if (editTextInputY2 == null || TextUtils.isEmpty(editTextInputY2.getText().toString())) {
                    tmEngineerData2.mrInch = 0;
                    return;
                }
                if (InputPanelUtils.formatString2EngineerDataPart2(editTextInputY2.getText().toString(), tmEngineerData2)) {
                    editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }

                y = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(tmEngineerData2.mrFeet, tmEngineerData2.mrInch);
                if (editTextInputY1.getText().toString().contains("-")) {
                    y = 0 - y;
                }

            } else if (m_intPanelInch == 4) {
                // Mode 4 follows the same steps with ArchData, adding the mrNume and mnDeno
                // fraction parts to the conversion.
                ArchData tmArchData1 = new ArchData();
                if (editTextInputX1 == null || TextUtils.isEmpty(editTextInputX1.getText().toString())) {
                    tmArchData1.mrFeet = 0;
                    return;
                }
                if (InputPanelUtils.formatString2ArchDataPart1(editTextInputX1.getText().toString(), tmArchData1)) {
                    editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }

                if (editTextInputX2 == null || TextUtils.isEmpty(editTextInputX2.getText().toString())) {
                    tmArchData1.mrInch = 0;
                    return;
                }
                if (InputPanelUtils.formatString2ArchDataPart2(editTextInputX2.getText().toString(), tmArchData1)) {
                    editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }

                // Passes the feet, inch, numerator and denominator parsed from the X fields.
                x = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(tmArchData1.mrFeet, tmArchData1.mrInch, tmArchData1.mrNume, tmArchData1.mnDeno);
                if (editTextInputX1.getText().toString().contains("-")) {
                    x = 0 - x;
                }

                ArchData tmArchData2 = new ArchData();
                if (editTextInputY1 == null || TextUtils.isEmpty(editTextInputY1.getText().toString())) {
                    tmArchData2.mrFeet = 0;
                    return;
                }
                if (InputPanelUtils.formatString2ArchDataPart1(editTextInputY1.getText().toString(), tmArchData2)) {
                    editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }

                if (editTextInputY2 == null || TextUtils.isEmpty(editTextInputY2.getText().toString())) {
                    tmArchData2.mrInch = 0;
                    return;
                }
                if (InputPanelUtils.formatString2ArchDataPart2(editTextInputY2.getText().toString(), tmArchData2)) {
                    editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }

                y = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(tmArchData2.mrFeet, tmArchData2.mrInch, tmArchData2.mrNume, tmArchData2.mnDeno);
                if (editTextInputY1.getText().toString().contains("-")) {
                    y = 0 - y;
                }
            }
            // Sends only when the pair differs from the last one loaded or accepted. m_x and m_y
            // are updated only after the native side accepts the pair, so a rejected pair is sent
            // again when retyped.
            if (m_x != x || m_y != y) {
                // Sends command 0 with both values and count 2. A false result marks only the
                // cursor field red and keeps m_x and m_y, so the same pair is sent again on the
                // next pass.
                if (!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, new double[]{x, y}, 2)) {
                    cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }
                m_x = x;
                m_y = y;
                // An accepted pair clears every red mark, including marks on fields other than the
                // one just edited.
                initEditTextStyleAll();
            }
            // Sent on both paths: after an accepted send and when the pair equals the stored one.
            showHighLightView(cursorEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from getInputPanelData and after an accepted send; it has no try block of its own and
     * relies on its callers' try blocks.
     */
    private void initEditTextStyleAll() {
        editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Compares with this panel's own context, so detaching one panel does not clear a
        // reference set by a panel in another activity.
        if (m_CADFilesActivity == getContext()) {
            m_CADFilesActivity = null;
        }
    }
}
