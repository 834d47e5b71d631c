/*
 * A numeric keypad panel that edits a rectangle's height and width, each split across two text
 * fields, in the feet-and-inch form (mode 3) or the architectural form (mode 4) held in
 * m_intPanelInch. getInputPanelData fills the fields from corner coordinates a caller passes in.
 * Key presses edit the field held in cursorEditText, and each edit runs setInputPanelData. That
 * method parses all four fields, converts them to doubles through native calls, and sends a new
 * corner to the native side when the height or width has changed. m_h and m_w hold the last
 * accepted size and pointData holds the corners, while color and precision lookups read the static
 * m_CADFilesActivity.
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
 * Implements OnClickListener so that one onClick serves every keypad button registered in init;
 * the four edit texts change only through these buttons and the focus listener.
 */
public class CADInputPanelRectangle_YZ extends LinearLayout implements View.OnClickListener {
    /**
     * The first field of each pair (…1) is parsed as the feet part and is the only place a minus
     * sign is looked for; the second (…2) is parsed as the inch part, as setInputPanelData reads
     * them.
     */
    private AutoResizeEditText editTextInputHeight1;
    private AutoResizeEditText editTextInputWidth1;
    private AutoResizeEditText editTextInputHeight2;
    private AutoResizeEditText editTextInputWidth2;
    /**
     * Called after the panel zeroes its fields on Cancel, Done or the change key; it may be null,
     * and each call site checks it.
     */
    public CADInputPanelClickListener onPanelClickListener;

    public void setOnPanelClickListener(CADInputPanelClickListener listener) {
        onPanelClickListener = listener;
    }

    /**
     * Inflation needs a non-null AttributeSet, so only this constructor, the one layout XML uses,
     * builds the panel's child views.
     */
    public CADInputPanelRectangle_YZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Passes null attrs, so init returns before inflating and the four edit text fields stay null.
     */
    public CADInputPanelRectangle_YZ(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Instance initializers such as cursorEditText = null and onEditTextFocusChange run before any
     * constructor body, so they are already set when init uses or overwrites them.
     */
    private void init(Context context, AttributeSet attrs) {
        //初始化View,加载布局
        if (attrs == null || isInEditMode()) {
            // In edit mode (layout preview) nothing is inflated or wired.
            return;
        }
        // attachToRoot is true, so the inflated views become children of this LinearLayout and
        // later findViewById calls on the panel itself find them.
        View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_rectangle_yz, this, true);
        // The context must be a CADFilesActivity, or this cast throws. The field is static, so the
        // last panel inflated or attached sets it for every instance.
        m_CADFilesActivity = (CADFilesActivity) context;

        editTextInputHeight1 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputHeight1);
        editTextInputWidth1 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputWidth1);
        // Every field gets the same listener, so focusing any of them makes it the cursor target
        // and zero-fills the other empty fields.
        editTextInputHeight1.setOnFocusChangeListener(onEditTextFocusChange);
        editTextInputWidth1.setOnFocusChangeListener(onEditTextFocusChange);
        m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputHeight1);
        m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputWidth1);

        editTextInputHeight2 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputHeight2);
        editTextInputWidth2 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputWidth2);
        editTextInputHeight2.setOnFocusChangeListener(onEditTextFocusChange);
        editTextInputWidth2.setOnFocusChangeListener(onEditTextFocusChange);
        m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputHeight2);
        m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputWidth2);

        // Height1 is the default target for key input until another field gains focus or
        // getInputPanelData resets it.
        cursorEditText = editTextInputHeight1;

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

        // Shown by default; getInputPanelData hides it for mode 3 and shows it for mode 4.
        viewMain.findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the shared static again when a panel re-enters a window, because an earlier detach
        // may have cleared it.
        if (getContext() instanceof CADFilesActivity) {
            m_CADFilesActivity = (CADFilesActivity) getContext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the static only if it still refers to this panel's context, so detaching this
        // panel leaves a reference set from another activity in place.
        if (m_CADFilesActivity == getContext()) {
            m_CADFilesActivity = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Digit, minus, point, space and separator keys insert their character into the cursor
        // field, and Delete removes text from it. Cancel, Done and the change key first zero every
        // field and the stored size, then notify the listener.
        switch (v.getId()) {
            case R.id.imageButtonInputPanelChange:
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onChange();
                }
                break;
            case R.id.imageButtonInputPanel_Cancel:
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onCancel();
                }
                break;
            case R.id.imageButtonInputPanel_Space:
                insertText(" ");
                break;
            case R.id.imageButtonInputPanel_Separator:
                insertText("/");
                break;
            case R.id.buttonInputPanel_7:
                insertText("7");
                break;
            case R.id.buttonInputPanel_4:
                insertText("4");
                break;
            case R.id.buttonInputPanel_1:
                insertText("1");
                break;
            case R.id.buttonInputPanel_0:
                insertText("0");
                break;
            case R.id.buttonInputPanel_8:
                insertText("8");
                break;
            case R.id.buttonInputPanel_5:
                insertText("5");
                break;
            case R.id.buttonInputPanel_2:
                insertText("2");
                break;
            case R.id.buttonInputPanel_Minus:
                insertText("-");
                break;
            case R.id.buttonInputPanel_9:
                insertText("9");
                break;
            case R.id.buttonInputPanel_6:
                insertText("6");
                break;
            case R.id.buttonInputPanel_3:
                insertText("3");
                break;
            case R.id.buttonInputPanel_Point:
                insertText(".");
                break;
            case R.id.imageButtonInputPanel_Delete:
                deleteText();
                break;
            case R.id.imageButtonInputPanel_Done:
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onDone();
                }
                break;
        }
    }

    /**
     * On gaining focus, showHighLightView first moves cursorEditText to the focused field. Then,
     * on gain or loss, every other empty field is filled with "0" and pushed.
     */
    private OnFocusChangeListener onEditTextFocusChange = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                showHighLightView(view);
            }
            dealWithEditTextValue();
        }
    };

    /**
     * Each empty field other than the cursor field becomes "0" and triggers setInputPanelData,
     * which returns early while any field is still empty. Example: with the cursor on Height1 and
     * both Height2 and Width1 empty, Height2 is set to "0" and the first call stops at the empty
     * Width1. Width1 is then set to "0", and that second call is the one that can send. If the
     * cursor field itself is empty, every call stops at it.
     */
    private void dealWithEditTextValue() {
        try {
            if (cursorEditText != editTextInputHeight1 && TextUtils.isEmpty(editTextInputHeight1.getText().toString())) {
                editTextInputHeight1.setText("0");
                setInputPanelData();
            }

            if (cursorEditText != editTextInputHeight2 && TextUtils.isEmpty(editTextInputHeight2.getText().toString())) {
                editTextInputHeight2.setText("0");
                setInputPanelData();
            }

            if (cursorEditText != editTextInputWidth1 && TextUtils.isEmpty(editTextInputWidth1.getText().toString())) {
                editTextInputWidth1.setText("0");
                setInputPanelData();
            }

            if (cursorEditText != editTextInputWidth2 && TextUtils.isEmpty(editTextInputWidth2.getText().toString())) {
                editTextInputWidth2.setText("0");
                setInputPanelData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so every panel instance shares it. Text colors and the decimal count in
     * getInputPanelData read it.
     */
    public static CADFilesActivity m_CADFilesActivity = null;
    /**
     * Chooses the parse and format path in getInputPanelData and setInputPanelData; any other
     * value leaves the fields unfilled and makes setInputPanelData compute a size of zero.
     */
    private int m_intPanelInch = 3; //英尺英寸：3 建筑：4

    private EditText cursorEditText = null; //光标所在EditText对象
    /**
     * Indices 0 and 1 are the fixed point passed to getRectPoint2, and indices 2 and 3 are
     * replaced when getInputPanelData receives two values. With nCount 4 the caller's array itself
     * is stored, not a copy, so a later nCount 2 call writes into that array.
     */
    private double[] pointData = new double[4]; //保存4位点数据
    /**
     * Last height and width accepted by the native side, or as parsed back from the formatted text
     * in getInputPanelData. setInputPanelData compares its new values against them to decide
     * whether to send.
     */
    private double m_h = 0.0;
    private double m_w = 0.0;

    /**
     * Every call first sends 0.0 with kPanelHilight, then sends 1.0 for either height field or 2.0
     * for either width field and makes that field the cursor target. A view with any other id gets
     * only the 0.0 call and leaves cursorEditText unchanged.
     */
    private void showHighLightView(View view) {
        ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0.0}, 1);
        switch (view.getId()) {
            case R.id.editTextInputHeight1:
                cursorEditText = editTextInputHeight1;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1.0}, 1);
                break;
            case R.id.editTextInputHeight2:
                cursorEditText = editTextInputHeight2;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1.0}, 1);
                break;
            case R.id.editTextInputWidth1:
                cursorEditText = editTextInputWidth1;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2.0}, 1);
                break;
            case R.id.editTextInputWidth2:
                cursorEditText = editTextInputWidth2;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2.0}, 1);
                break;
        }
    }

    //初始化输入法数据,nPanelInch:3 英尺英寸,4 建筑
    public void getInputPanelData(int nPanelInch, double[] data, int nCount) {
        // Resets every field's color, applies the mode, merges data into pointData, derives width
        // and height from the corners and writes them into the four fields in the chosen format.
        // An exception at any step is printed and the remaining steps are skipped.
        try {
            initEditTextStyleAll();

            m_intPanelInch = nPanelInch;

            //设置英尺英寸、建筑
            if (m_intPanelInch == 3) {//英尺英寸
                // Mode 3 hides viewYZShow and enables the decimal-point key at full opacity; mode
                // 4 shows it and disables the point key at half opacity.
                if (findViewById(R.id.viewYZShow).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.viewYZShow).setVisibility(View.GONE);
                }
                findViewById(R.id.buttonInputPanel_Point).setEnabled(true);
                ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point), 1.0f);
            } else if (m_intPanelInch == 4) {//建筑
                if (findViewById(R.id.viewYZShow).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.buttonInputPanel_Point).setEnabled(false);
                ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point), 0.5f);//50% transparency
            }

            // nCount 4 replaces all four coordinates, and nCount 2 replaces only the second pair
            // and keeps the first. Any other count leaves pointData as it was.
            if (nCount == 4) {
                pointData = data;
            } else if (nCount == 2) {
                pointData[2] = data[0];
                pointData[3] = data[1];
            }

            if (pointData != null) {
                // valueData[0] is used as the width and valueData[1] as the height.
                double[] valueData = InputPanelUtils.getRectW_H(pointData[0], pointData[1], pointData[2], pointData[3]);

                // Both values are formatted with the activity's intPanelPointCount and parsed back
                // below, so m_h and m_w hold the value as displayed rather than the raw result of
                // getRectW_H.
                String m_h_Input = InputPanelUtils.formatDouble2String(valueData[1], m_CADFilesActivity.intPanelPointCount);
                String m_w_Input = InputPanelUtils.formatDouble2String(valueData[0], m_CADFilesActivity.intPanelPointCount);

                if (checkInputPanelDataChangeJZB(m_h_Input, m_w_Input)) {
                    m_h = InputPanelUtils.formatString2Double(m_h_Input);
                    m_w = InputPanelUtils.formatString2Double(m_w_Input);

                    // The native conversion is split into two texts: part 1 goes to the first
                    // field, prefixed with "-" when the value is negative, and part 2 goes to the
                    // second field.
                    if (m_intPanelInch == 3) {
                        EngineerData m_h_EngineerData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(m_h_Input));
                        if (m_h < 0.0) {
                            editTextInputHeight1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(m_h_EngineerData)));
                        } else {
                            editTextInputHeight1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(m_h_EngineerData)));
                        }
                        editTextInputHeight2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(m_h_EngineerData)));

                        EngineerData m_w_EngineerData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(m_w_Input));
                        if (m_w < 0.0) {
                            editTextInputWidth1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(m_w_EngineerData)));
                        } else {
                            editTextInputWidth1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(m_w_EngineerData)));
                        }
                        editTextInputWidth2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(m_w_EngineerData)));
                    } else if (m_intPanelInch == 4) {
                        // Same split for mode 4, using the native DoubleToArch conversion and the
                        // inch formatters.
                        ArchData m_h_ArchData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(m_h_Input));
                        if (m_h < 0.0) {
                            editTextInputHeight1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(m_h_ArchData)));
                        } else {
                            editTextInputHeight1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(m_h_ArchData)));
                        }
                        editTextInputHeight2.setText(String.format(InputPanelUtils.formatInchStringPart2(m_h_ArchData)));

                        ArchData m_w_ArchData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(m_w_Input));
                        if (m_w < 0.0) {
                            editTextInputWidth1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(m_w_ArchData)));
                        } else {
                            editTextInputWidth1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(m_w_ArchData)));
                        }
                        editTextInputWidth2.setText(String.format(InputPanelUtils.formatInchStringPart2(m_w_ArchData)));
                    }

                    // The focused field stays the cursor target; when no field has focus, Height1
                    // becomes the target again. The cursor is then moved to the end of the
                    // target's text and the highlight is refreshed.
                    if (!editTextInputHeight1.isFocused() && !editTextInputHeight2.isFocused() && !editTextInputWidth1.isFocused() && !editTextInputWidth2.isFocused()) {
                        cursorEditText = editTextInputHeight1;
                    }
                    ViewUtils.setEditTextCursorToLast(cursorEditText);
                    showHighLightView(cursorEditText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkInputPanelDataChangeJZB(String m_h_Input, String m_w_Input) {
        return true;
    }

    private void clearTextAll() {
        try {
            editTextInputHeight1.setText("0");
            editTextInputHeight2.setText("0");

            editTextInputWidth1.setText("0");
            editTextInputWidth2.setText("0");

            m_h = 0.0;
            m_w = 0.0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when checkInsertValue returns true is the size recomputed and sent, so a key it rejects
     * leads to no native call.
     */
    private void insertText(String value) {
        try {
            if (InputPanelUtils.checkInsertValue(cursorEditText, value)) {
                setInputPanelData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes after every delete; if the field is left empty, setInputPanelData returns early
     * without sending.
     */
    private void deleteText() {
        try {
            InputPanelUtils.deleteEditTextValue(cursorEditText);
            setInputPanelData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将输入值保存到长度
    private void setInputPanelData() {
        // Parses the fields in the order Height1, Height2, Width1, Width2 and stops at the first
        // that is empty (nothing is sent) or fails to parse (that field turns red). Fields after a
        // failing one keep their previous color.
        try {
            showHighLightView(cursorEditText);

            double m_h1;
            double m_h2;
            double m_w1;
            double m_w2;

            // These locals shadow the fields of the same name; this.m_h and this.m_w are the last
            // accepted values used in the comparison below.
            double m_h = 0.0d;//高度
            double m_w = 0.0d;//宽度

            if (m_intPanelInch == 3) {
                EngineerData m_EngineerData1 = new EngineerData();
                if (editTextInputHeight1 != null && !TextUtils.isEmpty(editTextInputHeight1.getText().toString())) {
                    boolean isCorrect = InputPanelUtils.formatString2EngineerDataPart1(editTextInputHeight1.getText().toString(), m_EngineerData1);
                    if (!isCorrect) {
                        //为保持界面数值与底层一致，不现实把乱码输入到底层中，仅显示为红色
                        editTextInputHeight1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                    editTextInputHeight1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    // An empty field ends the method here, so no size is sent until all four
                    // fields hold text; the zero-fill in dealWithEditTextValue is what lets this
                    // pass.
                    m_EngineerData1.mrFeet = 0.0;
                    return;
                }

                if (editTextInputHeight2 != null && !TextUtils.isEmpty(editTextInputHeight2.getText().toString())) {
                    boolean isCorrect = InputPanelUtils.formatString2EngineerDataPart2(editTextInputHeight2.getText().toString(), m_EngineerData1);
                    if (!isCorrect) {
                        //为保持界面数值与底层一致，不现实把乱码输入到底层中，仅显示为红色
                        editTextInputHeight2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                    editTextInputHeight2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    m_EngineerData1.mrInch = 0.0;
                    return;
                }
                m_h1 = m_EngineerData1.mrFeet;
                m_h2 = m_EngineerData1.mrInch;
                // The native call combines the parsed feet and inch parts into one double. The
                // result is then negated whenever Height1's text contains "-" anywhere, so the
                // sign is taken from the first field only.
                m_h = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(m_h1, m_h2);
                if (editTextInputHeight1.getText().toString().contains("-")) {
                    m_h = 0.0 - m_h;
                }

                EngineerData m_EngineerData2 = new EngineerData();
                if (editTextInputWidth1 != null && !TextUtils.isEmpty(editTextInputWidth1.getText().toString())) {
                    boolean isCorrect = InputPanelUtils.formatString2EngineerDataPart1(editTextInputWidth1.getText().toString(), m_EngineerData2);
                    if (!isCorrect) {
                        //为保持界面数值与底层一致，不现实把乱码输入到底层中，仅显示为红色
                        editTextInputWidth1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                    editTextInputWidth1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    m_EngineerData2.mrFeet = 0.0;
                    return;
                }

                if (editTextInputWidth2 != null && !TextUtils.isEmpty(editTextInputWidth2.getText().toString())) {
                    boolean isCorrect = InputPanelUtils.formatString2EngineerDataPart2(editTextInputWidth2.getText().toString(), m_EngineerData2);
                    if (!isCorrect) {
                        //为保持界面数值与底层一致，不现实把乱码输入到底层中，仅显示为红色
                        editTextInputWidth2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                    editTextInputWidth2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    m_EngineerData2.mrInch = 0.0;
                    return;
                }
                m_w1 = m_EngineerData2.mrFeet;
                m_w2 = m_EngineerData2.mrInch;
                // Width follows the same rule: its sign is taken only from a "-" in Width1's text.
                m_w = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(m_w1, m_w2);
                if (editTextInputWidth1.getText().toString().contains("-")) {
                    m_w = 0.0 - m_w;
                }
            } else if (m_intPanelInch == 4) {
                ArchData m_ArchData1 = new ArchData();
                if (editTextInputHeight1 != null && !TextUtils.isEmpty(editTextInputHeight1.getText().toString())) {
                    boolean isCorrect = InputPanelUtils.formatString2ArchDataPart1(editTextInputHeight1.getText().toString(), m_ArchData1);
                    if (!isCorrect) {
                        //为保持界面数值与底层一致，不现实把乱码输入到底层中，仅显示为红色
                        editTextInputHeight1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                    editTextInputHeight1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    m_ArchData1.mrFeet = 0.0;
                    return;
                }

                if (editTextInputHeight2 != null && !TextUtils.isEmpty(editTextInputHeight2.getText().toString())) {
                    boolean isCorrect = InputPanelUtils.formatString2ArchDataPart2(editTextInputHeight2.getText().toString(), m_ArchData1);
                    if (!isCorrect) {
                        //为保持界面数值与底层一致，不现实把乱码输入到底层中，仅显示为红色
                        editTextInputHeight2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                    editTextInputHeight2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    m_ArchData1.mrInch = 0.0;
                    return;
                }
                m_h1 = m_ArchData1.mrFeet;
                m_h2 = m_ArchData1.mrInch;
                double m_h3 = m_ArchData1.mrNume;
                // Mode 4 also passes the numerator and denominator that the two ArchData parsers
                // filled.
                m_h = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(m_h1, m_h2, m_h3, m_ArchData1.mnDeno);
                if (editTextInputHeight1.getText().toString().contains("-")) {
                    m_h = 0.0 - m_h;
                }

                ArchData m_ArchData2 = new ArchData();
                if (editTextInputWidth1 != null && !TextUtils.isEmpty(editTextInputWidth1.getText().toString())) {
                    boolean isCorrect = InputPanelUtils.formatString2ArchDataPart1(editTextInputWidth1.getText().toString(), m_ArchData2);
                    if (!isCorrect) {
                        //为保持界面数值与底层一致，不现实把乱码输入到底层中，仅显示为红色
                        editTextInputWidth1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                    editTextInputWidth1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    m_ArchData2.mrFeet = 0.0;
                    return;
                }

                if (editTextInputWidth2 != null && !TextUtils.isEmpty(editTextInputWidth2.getText().toString())) {
                    boolean isCorrect = InputPanelUtils.formatString2ArchDataPart2(editTextInputWidth2.getText().toString(), m_ArchData2);
                    if (!isCorrect) {
                        //为保持界面数值与底层一致，不现实把乱码输入到底层中，仅显示为红色
                        editTextInputWidth2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                    editTextInputWidth2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                } else {
                    m_ArchData2.mrInch = 0.0;
                    return;
                }
                m_w1 = m_ArchData2.mrFeet;
                m_w2 = m_ArchData2.mrInch;
                double m_w3 = m_ArchData2.mrNume;
                m_w = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(m_w1, m_w2, m_w3, m_ArchData2.mnDeno);
                if (editTextInputWidth1.getText().toString().contains("-")) {
                    m_w = 0.0 - m_w;
                }
            }

            // Only a changed height or width is sent, so repeating the same text sends nothing.
            // The fields are updated only after the native side accepts the pair, so a rejected
            // pair is sent again when the same value is retyped.
            if (this.m_h != m_h || this.m_w != m_w) {
                // The new corner is built from the fixed point in pointData[0..1] and the signed
                // width and height. The count 2 here compares with 1 for the one-element highlight
                // arrays.
                double[] arrayData = InputPanelUtils.getRectPoint2(pointData[0], pointData[1], m_w, m_h);
                boolean isPromptError = ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, arrayData, 2);
                // A false result turns only the cursor field red, even if the value came from
                // another field, and skips the closing highlight call.
                if (!isPromptError) {
                    cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                }
                this.m_h = m_h;
                this.m_w = m_w;
                // Once a pair is accepted, this clears any red left from earlier failed parses or
                // rejections.
                initEditTextStyleAll();
            }
            // Reached after an accepted send or when nothing changed, and repeats the highlight
            // calls for the cursor field.
            showHighLightView(cursorEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all four fields to the normal text color. It reads the static activity, so
     * m_CADFilesActivity must be set.
     */
    private void initEditTextStyleAll() {
        editTextInputHeight1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputHeight2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputWidth1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputWidth2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
    }
}
