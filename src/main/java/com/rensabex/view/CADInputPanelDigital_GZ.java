/*
 * Provides a numeric keypad view that edits one number shown in a single text field and passes
 * each changed value to the JNI call onPanelInputDouble. Key clicks go through onClick to
 * insertText or deleteText, which edit the field via InputPanelUtils and then call
 * setInputPanelData to parse and send the value. Cancel and Done reset the field to 0 before
 * notifying the listener. getInputPanelData loads a caller's value into the field. Highlight
 * commands are sent when the field gains focus and around each send, and the hosting activity is
 * held in a static field shared by all instances.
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

public class CADInputPanelDigital_GZ extends LinearLayout implements View.OnClickListener {
    private AutoResizeEditText editTextInputDigital;
    private View viewMain;
    /**
     * Shared by every instance of this class. It is set from the context in init and again on
     * attach, and cleared on detach only when that same activity is finishing or changing
     * configuration. The methods below read it without a null check.
     */
    public static CADFilesActivity m_CADFilesActivity = null;

    /**
     * Only gaining focus triggers highlight commands; losing focus sends none.
     */
    private View.OnFocusChangeListener onEditTextFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showHighLightView(v);
            }
        }
    };
    /**
     * Optional listener; each callback is skipped when it is null.
     */
    public CADInputPanelClickListener onPanelClickListener;

    public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
        this.onPanelClickListener = onPanelClickListener;
    }

    public CADInputPanelDigital_GZ(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelDigital_GZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflation and all wiring happen only when the view is built from XML attributes outside the
     * layout editor. The one-argument constructor leaves viewMain and the edit text null, so the
     * panel has no keys. The context must be a CADFilesActivity, or the cast throws
     * ClassCastException.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null && !isInEditMode()) {
            viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_digital_gz, this, true);
            m_CADFilesActivity = (CADFilesActivity) context;
            editTextInputDigital = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputDigital);
            editTextInputDigital.setOnFocusChangeListener(onEditTextFocusChange);

            m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputDigital);
            // Setting the target here lets insertText and deleteText work before any focus event
            // has fired.
            cursorEditText = editTextInputDigital;

            // Twelve character keys (0 to 9, minus and point) and three action keys (delete,
            // cancel, done) get this listener.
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

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an inflated panel refreshes the static reference, so an instance built without
        // attributes never overwrites it.
        if (viewMain != null) {
            m_CADFilesActivity = (CADFilesActivity) getContext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The identity check stops a detach from one activity clearing a reference that now points
        // to another. A detach while the activity stays alive keeps the reference.
        if (m_CADFilesActivity != null && m_CADFilesActivity == getContext()
                && (m_CADFilesActivity.isFinishing() || m_CADFilesActivity.isChangingConfigurations())) {
            m_CADFilesActivity = null;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Each character key passes one character to insertText. Cancel and Done reset the field
        // and m_digital to 0 before the listener callback, so the next typed value is compared
        // against zero.
        int id = v.getId();
        switch (id) {
            case R.id.imageButtonInputPanelChange:// 切换面板
                clearTextAll();
                if (onPanelClickListener != null)
                    onPanelClickListener.onChange();
                break;
            case R.id.imageButtonInputPanel_Cancel://取消
                clearTextAll();
                if (onPanelClickListener != null)
                    onPanelClickListener.onCancel();
                break;
            case R.id.imageButtonInputPanel_Space:// 空格
                insertText(" ");
                break;
            case R.id.imageButtonInputPanel_Separator:// /
                insertText("/");
                break;
            case R.id.buttonInputPanel_7: // 7
                insertText("7");
                break;
            case R.id.buttonInputPanel_4: // 4
                insertText("4");
                break;
            case R.id.buttonInputPanel_1: // 1
                insertText("1");
                break;
            case R.id.buttonInputPanel_0: // 0
                insertText("0");
                break;
            case R.id.buttonInputPanel_8: // 8
                insertText("8");
                break;
            case R.id.buttonInputPanel_5: // 5
                insertText("5");
                break;
            case R.id.buttonInputPanel_2: // 2
                insertText("2");
                break;
            case R.id.buttonInputPanel_Minus: // -
                insertText("-");
                break;
            case R.id.buttonInputPanel_9: // 9
                insertText("9");
                break;
            case R.id.buttonInputPanel_6: // 6
                insertText("6");
                break;
            case R.id.buttonInputPanel_3: // 3
                insertText("3");
                break;
            case R.id.buttonInputPanel_Point: // .
                insertText(".");
                break;
            case R.id.imageButtonInputPanel_Delete: // 删除
                deleteText();
                break;
            case R.id.imageButtonInputPanel_Done: // 完成
                clearTextAll();
                if (onPanelClickListener != null)
                    onPanelClickListener.onDone();
                break;

        }
    }

    /**
     * 显示高亮
     */
    private void showHighLightView(View v) {
        // Sends 0 to the highlight command first and then 1 for the digital field, so each call
        // starts from a cleared highlight. A view with any other ID gets only the clearing call.
        ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0}, 1);
        int id = v.getId();
        switch (id) {
            case R.id.editTextInputDigital:// 第一个点
                cursorEditText = editTextInputDigital;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
                break;
        }
    }

    /**
     * Holds the array last passed to getInputPanelData; only element 0 is read.
     */
    private double[] pointData = new double[4];

    /**
     * Target of insertText and deleteText. Every assignment sets it to editTextInputDigital.
     */
    private EditText cursorEditText = null;
    /**
     * Last value loaded or sent. setInputPanelData compares the parsed text against it so that an
     * unchanged number is not sent again.
     */
    private double m_digital = 0;

    /**
     * 获取输入面板的输入数据
     */
    public void getInputPanelData(double[] data, int count) {
        try {
            // Resetting the color first clears any red left by a rejected value when new data
            // arrives.
            initEditTextStyleAll();
            // When the activity flag boolkPanelNoReg is set, the minus key is disabled and drawn
            // at half opacity, so a minus sign cannot be typed from the keypad.
            if (m_CADFilesActivity.boolkPanelNoReg) {
                viewMain.findViewById(R.id.buttonInputPanel_Minus).setEnabled(false);
                ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Minus), 0.5F);
            } else {
                viewMain.findViewById(R.id.buttonInputPanel_Minus).setEnabled(true);
                ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Minus), 1);
            }
            this.pointData = data;
            if (pointData != null) {
                // The value is formatted with the activity's intPanelPointCount decimals. Because
                // the change check returns true, the field is overwritten on every call with a
                // non-null array.
                String StrData1 = InputPanelUtils.formatDouble2String(
                        pointData[0], m_CADFilesActivity.intPanelPointCount);
                String StrData2 = InputPanelUtils.formatDouble2String(
                        pointData[0], m_CADFilesActivity.intPanelPointCount);
                boolean isChange = checkInputPanelDataChangeJZB(StrData1, StrData2);
                if (isChange) {
                    // m_digital is taken from the formatted text rather than the raw double, so a
                    // later setInputPanelData that parses the same text sees no change and sends
                    // nothing.
                    m_digital = InputPanelUtils
                            .formatString2Double(StrData1);
                    editTextInputDigital.setText(StrData1);
                    ViewUtils.setEditTextCursorToLast(cursorEditText);
                    showHighLightView(cursorEditText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 面板数据变化检测，始终视为已变化
     */
    private boolean checkInputPanelDataChangeJZB(String editData, String ocsData) {
        boolean isChange = true;
        return isChange;
    }

    /**
     * 清空面板所有内容
     */
    private void clearTextAll() {
        try {
            editTextInputDigital.setText("0");
            m_digital = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入文本
     */
    private void insertText(String text) {
        try {
            // checkInsertValue decides whether the character is accepted; only then is the value
            // parsed and sent.
            boolean setInputPanelData = InputPanelUtils.checkInsertValue(cursorEditText, text);
            if (setInputPanelData) {
                setInputPanelData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文本
     */
    private void deleteText() {
        try {
            // Unlike insertText, a send attempt always follows a deletion. It sends nothing if the
            // text becomes empty or parses to the current m_digital.
            InputPanelUtils.deleteEditTextValue(cursorEditText);
            setInputPanelData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将输入面板数据传到JNI
     */
    private void setInputPanelData() {
        try {
            // The highlight is sent before parsing and again after an accepted or unchanged value.
            // A rejected value returns early and skips the second highlight.
            showHighLightView(cursorEditText);
            if (editTextInputDigital != null && !TextUtils.isEmpty(editTextInputDigital.getText().toString())) {
                double digital = InputPanelUtils.formatString2Double(editTextInputDigital.getText().toString());
                // For example, text "5" with m_digital 3 sends {5} under command code 0 with count
                // 1, and m_digital becomes 5 whatever the result.
                if (m_digital != digital) {
                    m_digital = digital;
                    double[] digitalInputDouble = new double[]{digital};
                    boolean isNot = ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, digitalInputDouble, 1);

                    // A false result turns the text red while m_digital keeps the new value, so
                    // typing the same number again will not resend it.
                    if (!isNot) {
                        cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    } else {
                        // A true result restores the normal color, replacing any earlier red.
                        initEditTextStyleAll();
                    }
                }
                showHighLightView(cursorEditText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before loading data and after an accepted value, so the field shows the normal color
     * unless the latest send returned false.
     */
    private void initEditTextStyleAll() {
        //文本样式
        editTextInputDigital.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
    }
}
