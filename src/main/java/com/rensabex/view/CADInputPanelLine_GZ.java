/*
 * A Line-command input panel that edits the end point of a segment starting at a fixed point,
 * either as length and angle or as X/Y offsets. On-screen keypad buttons edit whichever field
 * holds the cursor; each accepted edit recomputes the end point and sends it to the native engine
 * through the shared JNI call object, turning the text red when the engine rejects it. The host
 * pushes points in through getInputPanelData, which rewrites the fields from them. pointData, the
 * cached length/angle/delta values and cursorEditText are shared by all of these paths. Only the
 * XML constructor (non-null attrs) builds the child views, so the other methods rely on that
 * construction having happened.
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
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeEditText;
import com.stone.tools.ViewUtils;

public class CADInputPanelLine_GZ extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so every instance of this class shares one activity reference; it is set during
     * inflation and on attach, and read for colours and the decimal-place count
     * intPanelPointCount.
     */
    public static CADFilesActivity m_CADFilesActivity = null;
    /**
     * Flipped between 0 and 1 by the Change button; it picks which sub-panel is visible and
     * whether setInputPanelData works from length/angle or from X/Y offsets.
     */
    private int m_intPanelFormat = 0;          //面板输出格式 0:绝对坐标，1：相对坐标
    private AutoResizeEditText editTextInputLength;
    private AutoResizeEditText editTextInputAngle;
    private AutoResizeEditText editTextInputX;
    private AutoResizeEditText editTextInputY;
    private View viewPanel_JZB;
    private View viewPanel_XDZB;
    /**
     * When getInputPanelData is called with count 4 this field is pointed at the caller's array,
     * so later writes to [2] and [3] go into that same array.
     */
    private double[] pointData = new double[4];        //pointData： [0], [1] 上次点坐标 [2], [3]为实时计算生成的坐标
    /**
     * m_length, m_angle, m_DeltaX and m_DeltaY hold the last values shown or sent;
     * setInputPanelData compares fresh field values against them and does nothing when nothing
     * changed.
     */
    private double m_length = 0;
    private double m_angle = 0;
    private double m_DeltaX = 0;
    private double m_DeltaY = 0;
    /**
     * The field that keypad input and delete act on; it starts on the length field and moves with
     * focus in showHighLightView.
     */
    private EditText cursorEditText = null;
    public CADInputPanelClickListener onPanelClickListener;

    public CADInputPanelLine_GZ(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelLine_GZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
        this.onPanelClickListener = onPanelClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers this view's context as the shared activity on attach, but only when
        // inflation actually created the fields.
        if (editTextInputLength != null) m_CADFilesActivity = (CADFilesActivity) getContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared reference only if it still points at this view's context, so a panel
        // attached later under another activity is left alone.
        if (m_CADFilesActivity == getContext()) m_CADFilesActivity = null;
    }

    private void init(Context context, AttributeSet attrs) {
        // Only the XML-attribute constructor inflates the layout; with the Context-only
        // constructor, or in the layout editor, every view field stays null.
        if (attrs != null && !isInEditMode()) {
            View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_line_gz, this, true);
            m_CADFilesActivity = (CADFilesActivity) context;

            viewPanel_JZB = viewMain.findViewById(R.id.viewPanel_JZB);
            editTextInputLength = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputLength); //EditText:可输入的TextView
            editTextInputAngle = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputAngle);
            // All four fields share one focus listener, which moves cursorEditText and fills empty
            // fields with 0.
            editTextInputLength.setOnFocusChangeListener(onEditTextFocusChange);
            editTextInputAngle.setOnFocusChangeListener(onEditTextFocusChange);     //监听器，当许多组件的焦点发生变化时，系统就会调用该方法
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputLength);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputAngle);

            viewPanel_XDZB = viewMain.findViewById(R.id.viewPanel_XDZB);
            editTextInputX = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputX);
            editTextInputY = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputY);
            editTextInputX.setOnFocusChangeListener(onEditTextFocusChange);
            editTextInputY.setOnFocusChangeListener(onEditTextFocusChange);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputX);
            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputY);
            // The length field is the default input target until focus or getInputPanelData moves
            // it.
            cursorEditText = editTextInputLength;

            // The digit, minus, point, delete, cancel, done and change buttons all route to
            // onClick below.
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
            viewMain.findViewById(R.id.imageButtonInputPanel_Done).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanelChange).setOnClickListener(this);
        }
    }

    /**
     * Each character key goes through insertText, so it lands in cursorEditText and, if
     * InputPanelUtils accepts it, triggers a recompute.
     */
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.imageButtonInputPanel_Space: {
                insertText(" ");
                break;
            }
            case R.id.buttonInputPanel_Point: {
                insertText(".");
                break;
            }
            case R.id.buttonInputPanel_Minus: {
                insertText("-");
                break;
            }
            case R.id.imageButtonInputPanel_Separator: {
                insertText("/");
                break;
            }
            case R.id.imageButtonInputPanel_Delete: {
                deleteText();
                break;
            }
            // Fields and cached values are reset to 0 before the listener is told, so the panel
            // starts from zero the next time it is shown.
            case R.id.imageButtonInputPanel_Cancel: {
                clearTextAll();
                if (onPanelClickListener != null) onPanelClickListener.onCancel();
                break;
            }
            case R.id.imageButtonInputPanel_Done: {
                clearTextAll();
                if (onPanelClickListener != null) onPanelClickListener.onDone();
                break;
            }
            case R.id.imageButtonInputPanelChange: {
                clearTextAll();
                if (onPanelClickListener != null) onPanelClickListener.onChange();
                // (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0, so the mode alternates; calling
                // getInputPanelData with count 0 then keeps the stored points and refills the
                // newly visible fields from them.
                m_intPanelFormat = (m_intPanelFormat + 1) % 2;
                getInputPanelData(m_intPanelFormat, null, 0);
                break;
            }
        }
    }

    /**
     * When a field gains focus it first becomes cursorEditText, and only then are the other fields
     * checked for being empty.
     */
    private View.OnFocusChangeListener onEditTextFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showHighLightView(v);   //设置编辑框状态
            }
            dealWithEditTextValue();
        }
    };

    /**
     * A field that was left empty gets "0" and the point is recomputed, but only once the cursor
     * is on another field, so the field being typed in may stay blank. Each filled field triggers
     * its own setInputPanelData call.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showHighLightView(View v) {    //设置编辑框状态
        // The highlight command is first sent with 0, then sent again with a per-field value; the
        // length field and the X field use 1, while the angle field and the Y field use 2.
        ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0}, 1);
        switch (v.getId()) {
            case R.id.editTextInputAngle: {
                cursorEditText = editTextInputAngle;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2}, 1);
                break;
            }
            case R.id.editTextInputX: {
                cursorEditText = editTextInputX;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
                break;
            }
            case R.id.editTextInputY: {
                cursorEditText = editTextInputY;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2}, 1);
                break;
            }
            case R.id.editTextInputLength: {
                cursorEditText = editTextInputLength;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
                break;
            }
        }
    }

    /*
    *绝对模式： 格式化输出数据为：长度（intPanelPointCount位小数点），角度（0位小数点）
    *相对模式： 格式化输出数据为： x值（intPanelPointCount位小数点），y值（intPanelPointCount位小数点）
    */
    public void getInputPanelData(int intPanelFormat, double[] data, int count) {
        try {
            initEditTextStyleAll();
            m_intPanelFormat = intPanelFormat;
            // count selects the update: 4 replaces the whole point array (start and end), 2
            // replaces only the end point in [2] and [3], and 0 or less keeps the stored points
            // and only reformats them.
            if (count > 0) {    //初始化
                if (count == 4) pointData = data;
                else if (count == 2) {
                    pointData[2] = data[0];
                    pointData[3] = data[1];
                }
            }
            if (pointData != null) {
                // In mode 0 the displayed values are the distance and the angle from start to end;
                // the length uses intPanelPointCount decimals, while the angle is formatted with 0
                // decimals.
                if (m_intPanelFormat == 0) {
                    viewPanel_XDZB.setVisibility(View.GONE);
                    viewPanel_JZB.setVisibility(View.VISIBLE);
                    String strData1 = InputPanelUtils.formatDouble2String(InputPanelUtils.getLength(pointData[0], pointData[1], pointData[2], pointData[3]), m_CADFilesActivity.intPanelPointCount);
                    String strData2 = InputPanelUtils.formatDouble2String(InputPanelUtils.getAngle(pointData[0], pointData[1], pointData[2], pointData[3]), 0);
                    // That check returns true for any input, so the fields are always rewritten
                    // here.
                    if (checkInputPanelDataChangeJZB(strData1, strData2)) {
                        // The cache is filled from the formatted strings, so a later
                        // setInputPanelData that reads back these same texts sees no change and
                        // sends nothing.
                        m_length = InputPanelUtils.formatString2Double(strData1);
                        m_angle = InputPanelUtils.formatString2Double(strData2);

                        // A field whose text contains a minus sign is preserved while its partner
                        // is overwritten; if both or neither contain one, both are overwritten.
                        if (editTextInputLength.getText().toString().contains("-") && !editTextInputAngle.getText().toString().contains("-")) {
                            editTextInputLength.setText(strData1);
                        } else if (!editTextInputLength.getText().toString().contains("-") && editTextInputAngle.getText().toString().contains("-")) {
                            editTextInputAngle.setText(strData2);
                        } else {
                            editTextInputLength.setText(strData1);
                            editTextInputAngle.setText(strData2);
                        }
                        // If neither field in this mode has focus, the cursor falls back to the
                        // first field of the pair; a focused field keeps it.
                        if (!editTextInputLength.isFocused() && !editTextInputAngle.isFocused()) {
                            cursorEditText = editTextInputLength;
                        }
                        ViewUtils.setEditTextCursorToLast(cursorEditText);
                        showHighLightView(cursorEditText);
                    }
                } else {
                    viewPanel_JZB.setVisibility(View.GONE);
                    viewPanel_XDZB.setVisibility(View.VISIBLE);

                    // In mode 1 both offsets, end minus start in X and Y, use the same decimal
                    // count.
                    String strData1 = InputPanelUtils.formatDouble2String(InputPanelUtils.getDeltaX(pointData[0], pointData[1], pointData[2], pointData[3]), m_CADFilesActivity.intPanelPointCount);
                    String strData2 = InputPanelUtils.formatDouble2String(InputPanelUtils.getDeltaY(pointData[0], pointData[1], pointData[2], pointData[3]), m_CADFilesActivity.intPanelPointCount);

                    if (checkInputPanelDataChangeXDZB(strData1, strData2)) {
                        m_DeltaX = InputPanelUtils.formatString2Double(strData1);
                        m_DeltaY = InputPanelUtils.formatString2Double(strData2);

                        editTextInputX.setText(strData1);
                        editTextInputY.setText(strData2);
                        if (!editTextInputX.isFocused() && !editTextInputY.isFocused()) {
                            cursorEditText = editTextInputX;
                        }
                        ViewUtils.setEditTextCursorToLast(cursorEditText);
                        showHighLightView(cursorEditText);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both change checks return true for any arguments, so both branches of getInputPanelData
     * always refresh their fields.
     */
    private boolean checkInputPanelDataChangeJZB(String data1, String data2) {
        return true;
    }

    private boolean checkInputPanelDataChangeXDZB(String data1, String data2) {
        return true;
    }

    /**
     * All four fields are reset even though only one pair is visible, so switching mode never
     * shows stale text.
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

    private void insertText(String text) {
        try {
            // Recomputes only when checkInsertValue reports that the keystroke was accepted into
            // the field.
            if (InputPanelUtils.checkInsertValue(cursorEditText, text)) //将输入值判断是否在规定的范围内并进行格式化
                setInputPanelData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteText() {
        try {
            // The point is recomputed after any delete, even one that leaves the field empty;
            // setInputPanelData then returns early.
            InputPanelUtils.deleteEditTextValue(cursorEditText);
            setInputPanelData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Converts the visible pair of fields into an end point and hands it to the engine. Nothing is
     * sent if a field is empty, if the values match the cache, or if the computed point equals the
     * stored end point.
     */
    private void setInputPanelData() {
        try {
            showHighLightView(cursorEditText);
            if (m_intPanelFormat == 0) { //绝对坐标
                double length;
                double angle;
                if (editTextInputLength == null || TextUtils.isEmpty(editTextInputLength.getText().toString()))
                    return;
                else length = InputPanelUtils.formatString2Double(editTextInputLength.getText().toString());

                if (editTextInputAngle == null || TextUtils.isEmpty(editTextInputAngle.getText().toString()))
                    return;
                else
                    angle = InputPanelUtils.formatString2Double(editTextInputAngle.getText().toString()) % 360;

                if (m_length != length || m_angle != angle) {
                    // The cache is updated before the engine answers, so a value the engine
                    // rejects is not sent again until the field changes.
                    m_length = length;
                    m_angle = angle;
                    // The new end point is measured from the fixed start point in [0] and [1], not
                    // from the previous end point.
                    double[] panelInputData = InputPanelUtils.getLineJPoint2(pointData[0], pointData[1], length, angle);

                    if (pointData[2] != panelInputData[0] || pointData[3] != panelInputData[1]) {
                        pointData[2] = panelInputData[0];
                        pointData[3] = panelInputData[1];

                        //将计算出的点传给引擎
                        if (!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, panelInputData, 2)) {
                            // Rejection is shown only by colouring the current field red; the
                            // early return also skips the final highlight call.
                            cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                            return;
                        }
                        // After the engine accepts a point, every field returns to the normal
                        // colour, which clears any red left by an earlier rejection.
                        initEditTextStyleAll();
                    }
                }
            } else { //相对坐标
                double DeltaX;
                double DeltaY;
                if (editTextInputX == null || TextUtils.isEmpty(editTextInputX.getText().toString()))
                    return;
                else {
                    DeltaX = InputPanelUtils.formatString2Double(editTextInputX.getText().toString());
                }

                if (editTextInputY == null || TextUtils.isEmpty(editTextInputY.getText().toString()))
                    return;
                else {
                    DeltaY = InputPanelUtils.formatString2Double(editTextInputY.getText().toString());
                }

                if (m_DeltaX != DeltaX || m_DeltaY != DeltaY) {
                    m_DeltaX = DeltaX;
                    m_DeltaY = DeltaY;

                    // In relative mode the typed X and Y are offsets added through getLineXPoint2
                    // to the start point in [0] and [1].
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
            // This highlight call is reached only when no early return happened, and it repeats
            // the one made at the top of the method.
            showHighLightView(cursorEditText); //设置编辑框状态
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets every field, including the hidden ones, to the normal text colour; the view fields
     * must already exist.
     */
    private void initEditTextStyleAll() {
        editTextInputLength.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputAngle.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputX.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputY.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
    }
}
