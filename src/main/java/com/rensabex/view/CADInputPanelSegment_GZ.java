/*
 * A numeric keypad panel for entering the second point of a segment, either as length and angle
 * (format 0) or as X and Y deltas (format 1) from the first point. Outside code passes in point
 * coordinates through getInputPanelData, which fills the visible pair of fields. Key presses edit
 * whichever field cursorEditText points at, and setInputPanelData turns the two field values into
 * a new end point and sends it to the native side through JNIMethodCall. Focus changes and
 * highlight commands keep cursorEditText and the native highlight in step, and pointData plus the
 * cached m_length/m_angle/m_DeltaX/m_DeltaY values are shared across all these paths.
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
import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeEditText;
import com.stone.tools.ViewUtils;

public class CADInputPanelSegment_GZ extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; init sets it from the inflating context and
     * onDetachedFromWindow clears it.
     */
    public static CADFilesActivity m_CADFilesActivity = null;

    public CADInputPanelSegment_GZ(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelSegment_GZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
        this.onPanelClickListener = onPanelClickListener;
    }

    /**
     * Container for the length and angle fields, shown only when m_intPanelFormat is 0.
     */
    private View viewPanel_JZB;
    private AutoResizeEditText editTextInputLength;
    private AutoResizeEditText editTextInputAngle;

    /**
     * Container for the X and Y delta fields, shown when m_intPanelFormat is anything other than
     * 0.
     */
    private View viewPanel_XDZB;
    private AutoResizeEditText editTextInputX;
    private AutoResizeEditText editTextInputY;

    public CADInputPanelClickListener onPanelClickListener;

    /**
     * 0 selects the length/angle pair; the Change button flips it between 0 and 1.
     */
    private int m_intPanelFormat = 0;
    /**
     * Gaining focus moves cursorEditText to the focused field and updates the highlight. Both
     * gaining and losing focus then refill any other empty field with "0".
     */
    private View.OnFocusChangeListener onEditTextFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                showHighLightView(v);
            dealWithEditTextValue();
        }
    };

    /**
     * Inflation and wiring run only when attrs is non-null and not in edit mode, so the
     * one-argument constructor leaves every view field null. The context must be a
     * CADFilesActivity, or the cast throws ClassCastException.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null && !isInEditMode()) {
            View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_segment_gz, this, true);
            m_CADFilesActivity = (CADFilesActivity) context;

            viewPanel_JZB = viewMain.findViewById(R.id.viewPanel_JZB);
            editTextInputLength = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputLength);
            editTextInputAngle = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputAngle);
            editTextInputLength.setOnFocusChangeListener(onEditTextFocusChange);
            editTextInputAngle.setOnFocusChangeListener(onEditTextFocusChange);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputLength);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputAngle);

            viewPanel_XDZB = viewMain.findViewById(R.id.viewPanel_XDZB);
            editTextInputX = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputX);
            editTextInputY = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputY);
            editTextInputX.setOnFocusChangeListener(onEditTextFocusChange);
            editTextInputY.setOnFocusChangeListener(onEditTextFocusChange);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputX);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputY);

            // Start with the length field as the editing target until focus or getInputPanelData
            // changes it.
            cursorEditText = editTextInputLength;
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
            viewMain.findViewById(R.id.imageButtonInputPanel_Delete).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Add).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Done).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanelChange).setOnClickListener(this);
            // The Separator and Space ids handled in onClick get no listener here, so only the
            // buttons wired above reach onClick.
            viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The field that keypad input edits; it always refers to one of the four fields or is null
     * before init runs.
     */
    private EditText cursorEditText = null;

    /**
     * Character keys go through insertText and Delete goes through deleteText. Cancel, Done and
     * Change reset all four fields to "0" before they notify the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonInputPanel_0:
                insertText("0");
                break;
            case R.id.buttonInputPanel_1:
                insertText("1");
                break;
            case R.id.buttonInputPanel_2:
                insertText("2");
                break;
            case R.id.buttonInputPanel_3:
                insertText("3");
                break;
            case R.id.buttonInputPanel_4:
                insertText("4");
                break;
            case R.id.buttonInputPanel_5:
                insertText("5");
                break;
            case R.id.buttonInputPanel_6:
                insertText("6");
                break;
            case R.id.buttonInputPanel_7:
                insertText("7");
                break;
            case R.id.buttonInputPanel_8:
                insertText("8");
                break;
            case R.id.buttonInputPanel_9:
                insertText("9");
                break;
            case R.id.buttonInputPanel_Point:
                insertText(".");
                break;
            case R.id.buttonInputPanel_Minus:
                insertText("-");
                break;
            case R.id.imageButtonInputPanel_Separator:
                insertText("/");
                break;
            case R.id.imageButtonInputPanel_Space:
                insertText(" ");
                break;
            case R.id.imageButtonInputPanel_Delete:
                deleteText();
                break;
            case R.id.imageButtonInputPanel_Cancel:
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onCancel();
                }
                break;
            case R.id.imageButtonInputPanelChange:
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onChange();
                }
                // Toggles 0 to 1 and 1 to 0.
                m_intPanelFormat = (m_intPanelFormat + 1) % 2;
                // Count 0 keeps the current pointData, so only the visible field pair and its
                // derived values change.
                getInputPanelData(m_intPanelFormat, null, 0);
                break;
            case R.id.imageButtonInputPanel_Done:
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onDone();
                }
                break;
            case R.id.imageButtonInputPanel_Add:
                JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_ADD");
                clearTextAll();
                double[] kPanelButton1 = null;
                // Sends the kPanelButton1 command with a null array and a count of 0, after the
                // fields have been reset.
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelButton1.toInt(), kPanelButton1, 0);
                break;
        }
    }

    /**
     * Every field other than cursorEditText that is empty gets "0", and each refill triggers a
     * push through setInputPanelData. This keeps a half-cleared field from blocking later
     * recalculation, because setInputPanelData returns early on empty text.
     */
    private void dealWithEditTextValue() {
        try {
            if (cursorEditText != editTextInputLength && TextUtils.isEmpty(editTextInputLength.getText().toString())) {
                editTextInputLength.setText("0");
                setInputPanelData();
            }
            if (cursorEditText != editTextInputAngle && TextUtils.isEmpty(editTextInputAngle.getText().toString())) {
                editTextInputAngle.setText("0");
                setInputPanelData();
            }
            if (cursorEditText != editTextInputX && TextUtils.isEmpty(editTextInputX.getText().toString())) {
                editTextInputX.setText("0");
                setInputPanelData();
            }
            if (cursorEditText != editTextInputY && TextUtils.isEmpty(editTextInputY.getText().toString())) {
                editTextInputY.setText("0");
                setInputPanelData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First sends kPanelHilight with 0. It then sends 1 for the first field of either pair or 2
     * for the second. For any other view only the 0 is sent and cursorEditText is unchanged.
     */
    private void showHighLightView(View v) {
        double[] kPanelHilight = {0};
        ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), kPanelHilight, 1);
        switch (v.getId()) {
            case R.id.editTextInputLength:
                cursorEditText = editTextInputLength;
                kPanelHilight[0] = 1;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), kPanelHilight, 1);
                break;
            case R.id.editTextInputAngle:
                cursorEditText = editTextInputAngle;
                kPanelHilight[0] = 2;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), kPanelHilight, 1);
                break;
            case R.id.editTextInputX:
                cursorEditText = editTextInputX;
                kPanelHilight[0] = 1;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), kPanelHilight, 1);
                break;
            case R.id.editTextInputY:
                cursorEditText = editTextInputY;
                kPanelHilight[0] = 2;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), kPanelHilight, 1);
                break;
        }
    }

    /**
     * Holds the first point's x,y at indexes 0 and 1 and the second point's x,y at indexes 2 and
     * 3, matching the argument order passed to InputPanelUtils.
     */
    private double[] pointData = new double[4];
    /**
     * The cached values that the visible fields last held. setInputPanelData compares against them
     * so that it sends new points only when an entered value actually changes.
     */
    private double m_length = 0;
    private double m_angle = 0;
    private double m_DeltaX = 0;
    private double m_DeltaY = 0;

    /**
     * Resets text colours and records the format. It then optionally takes new coordinates, shows
     * the matching field pair, and rewrites that pair from pointData. Any exception is printed and
     * the panel is left as far as it got.
     */
    public void getInputPanelData(int intPanelFormat, double[] data, int count) {
        try {
            initEditTextStyleAll();
            m_intPanelFormat = intPanelFormat;
            // A count of 4 replaces the whole point and a count of 2 replaces only the second
            // point; any other count keeps pointData as it is.
            if (count > 0) {
                if (count == 4) {
                    // Java assigns the reference, so pointData becomes the caller's array, and
                    // later writes to indexes 2 and 3 go into that array.
                    pointData = data;
                } else if (count == 2) {
                    pointData[2] = data[0];
                    pointData[3] = data[1];
                }
            }
            if (pointData != null) {
                if (m_intPanelFormat == 0) {
                    viewPanel_XDZB.setVisibility(View.GONE);
                    viewPanel_JZB.setVisibility(View.VISIBLE);

                    // Length is formatted with the activity's intPanelPointCount, while the angle
                    // below passes 0 in that position.
                    String strData1 = InputPanelUtils.formatDouble2String(InputPanelUtils.getLength(pointData[0], pointData[1], pointData[2], pointData[3]), m_CADFilesActivity.intPanelPointCount);
                    String strData2 = InputPanelUtils.formatDouble2String(InputPanelUtils.getAngle(pointData[0], pointData[1], pointData[2], pointData[3]), 0);
                    if (checkInputPanelDataChangeJZB(strData1, strData2)) {
                        m_length = InputPanelUtils.formatString2Double(strData1);
                        m_angle = InputPanelUtils.formatString2Double(strData2);

                        // When only the length text contains "-", only the length is rewritten and
                        // the angle text is kept. When only the angle contains "-", only the angle
                        // is rewritten. In every other case both fields are rewritten.
                        if (editTextInputLength.getText().toString().contains("-") && !editTextInputAngle.getText().toString().contains("-")) {
                            editTextInputLength.setText(strData1);
                        } else if (!editTextInputLength.getText().toString().contains("-") && editTextInputAngle.getText().toString().contains("-")) {
                            editTextInputAngle.setText(strData2);
                        } else {
                            editTextInputLength.setText(strData1);
                            editTextInputAngle.setText(strData2);
                        }

                        // The cursor moves back to the first field only if neither field has
                        // focus, so a field the user is typing in keeps input.
                        if (!editTextInputLength.isFocused() && !editTextInputAngle.isFocused())
                            cursorEditText = editTextInputLength;
                        ViewUtils.setEditTextCursorToLast(cursorEditText);
                        showHighLightView(cursorEditText);
                    }
                } else {
                    viewPanel_JZB.setVisibility(View.GONE);
                    viewPanel_XDZB.setVisibility(View.VISIBLE);

                    // Both deltas use intPanelPointCount, and here both fields are always
                    // rewritten with no minus-sign check.
                    String strData1 = InputPanelUtils.formatDouble2String(InputPanelUtils.getDeltaX(pointData[0], pointData[1], pointData[2], pointData[3]), m_CADFilesActivity.intPanelPointCount);
                    String strData2 = InputPanelUtils.formatDouble2String(InputPanelUtils.getDeltaY(pointData[0], pointData[1], pointData[2], pointData[3]), m_CADFilesActivity.intPanelPointCount);
                    if (checkInputPanelDataChangeXDZB(strData1, strData2)) {
                        m_DeltaX = InputPanelUtils.formatString2Double(strData1);
                        m_DeltaY = InputPanelUtils.formatString2Double(strData2);

                        editTextInputX.setText(strData1);
                        editTextInputY.setText(strData2);

                        if (!editTextInputX.isFocused() && !editTextInputY.isFocused())
                            cursorEditText = editTextInputX;
                        ViewUtils.setEditTextCursorToLast(cursorEditText);
                        showHighLightView(cursorEditText);
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkInputPanelDataChangeJZB(String data1, String data2) {
        return true;
    }

    private boolean checkInputPanelDataChangeXDZB(String data1, String data2) {
        return true;
    }

    /**
     * Setting the caches to 0 alongside the "0" text means a later entry of a non-zero value is
     * seen as a change and pushed.
     */
    private void clearTextAll() {
        try {
            editTextInputLength.setText("0");
            editTextInputAngle.setText("0");
            editTextInputX.setText("0");
            editTextInputY.setText("0");

            m_length = 0;
            m_angle = 0;
            m_DeltaX = 0;
            m_DeltaY = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes and sends the point only when InputPanelUtils.checkInsertValue returns true for
     * the key applied to cursorEditText.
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
     * Unlike insertText, this always recalculates after the delete.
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
     * Reads the visible field pair, and when the values differ from the cache it computes the new
     * end point from pointData[0..1] and sends it with command 0. It returns without sending if
     * either field is empty.
     */
    private void setInputPanelData() {
        try {
            // Refreshes the native highlight for the current field before any early return below.
            showHighLightView(cursorEditText);

            if (m_intPanelFormat == 0) {
                if (editTextInputLength == null || TextUtils.isEmpty(editTextInputLength.getText().toString())) {
                    return;
                }
                double length = InputPanelUtils.formatString2Double(editTextInputLength.getText().toString());

                if (editTextInputAngle == null || TextUtils.isEmpty(editTextInputAngle.getText().toString())) {
                    return;
                }
                // Java's remainder keeps the sign, so 450 becomes 90, -30 stays -30, and 720
                // becomes 0.
                double angle = InputPanelUtils.formatString2Double(editTextInputAngle.getText().toString()) % 360;
                // The cache is updated before sending, so if the native call fails, re-entering
                // the same value is not sent again until something else changes.
                if (m_length != length || m_angle != angle) {
                    m_length = length;
                    m_angle = angle;

                    double[] panelInputData = InputPanelUtils.getLineJPoint2(pointData[0], pointData[1], length, angle);
                    // Skips the native call when the computed point equals the stored one, for
                    // example when the length goes from 5 to 5.0.
                    if (pointData[2] != panelInputData[0] || pointData[3] != panelInputData[1]) {
                        pointData[2] = panelInputData[0];
                        pointData[3] = panelInputData[1];

                        // pointData already holds the new point at this stage. A false result only
                        // paints the current field red and skips the colour reset and the final
                        // highlight.
                        if (!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, panelInputData, 2)) {
                            cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                            return;
                        }
                        // Clears any red left by an earlier failed send.
                        initEditTextStyleAll();
                    }
                }
            } else {
                if (editTextInputX == null || TextUtils.isEmpty(editTextInputX.getText().toString())) {
                    return;
                }
                double DeltaX = InputPanelUtils.formatString2Double(editTextInputX.getText().toString());

                if (editTextInputY == null || TextUtils.isEmpty(editTextInputY.getText().toString())) {
                    return;
                }
                double DeltaY = InputPanelUtils.formatString2Double(editTextInputY.getText().toString());
                // Same change-then-send flow as the length/angle branch, but it takes the raw
                // deltas without wrapping them.
                if (m_DeltaX != DeltaX || m_DeltaY != DeltaY) {
                    m_DeltaX = DeltaX;
                    m_DeltaY = DeltaY;

                    // The end point comes from InputPanelUtils.getLineXPoint2 applied to the first
                    // point and the two deltas.
                    double[] panelInputData = InputPanelUtils.getLineXPoint2(pointData[0], pointData[1], DeltaX, DeltaY);
                    if (pointData[2] != panelInputData[0] || pointData[3] != panelInputData[1]) {
                        pointData[2] = panelInputData[0];
                        pointData[3] = panelInputData[1];
                        if (!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, panelInputData, 2)) {
                            cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                            return;
                        }
                        initEditTextStyleAll();
                    }
                }
            }
            // Sends the highlight again after a successful update or when nothing changed.
            showHighLightView(cursorEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity's context for colours, so it needs init to have run and m_CADFilesActivity
     * to still be set.
     */
    private void initEditTextStyleAll() {
        editTextInputLength.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputAngle.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputX.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputY.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared static only when it still refers to this panel's own activity, so
        // detaching one panel does not wipe a reference set by another instance.
        if (m_CADFilesActivity == getContext()) {
            m_CADFilesActivity = null;
        }
    }
}
