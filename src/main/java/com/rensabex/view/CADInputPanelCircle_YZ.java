/*
 * A keypad panel edits a circle's radius as two text parts and sends each accepted value to the
 * drawing engine through the JNI call object. getInputPanelData takes four doubles from the
 * caller, keeps the angle and rounded radius, and writes the radius into both fields. It uses
 * engineering parts (DoubleToEngineer) when m_intPanelInch is 3 and architectural parts
 * (DoubleToArch) when it is 4. Key clicks then edit cursorEditText, and setInputPanelData parses
 * both fields back to one double, rebuilds the second point and sends it. The methods share
 * cursorEditText, pointDatas, anglePoint2 and m_radius, which is the last value the engine
 * accepted or that getInputPanelData set.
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

public class CADInputPanelCircle_YZ extends LinearLayout implements View.OnClickListener {

    /**
     * Unit mode: 3 parses the fields as engineering feet and inches, 4 as architectural parts with
     * numerator and denominator; getInputPanelData overwrites it on every call.
     */
    private int m_intPanelInch = 3;
    private AutoResizeEditText editTextInputRadius1, editTextInputRadius2;
    public CADInputPanelClickListener onPanelClickListener;

    /**
     * Static, so every instance shares it and the last inflated panel overwrites it; colours and
     * the decimal count intPanelPointCount are read from it.
     */
    public static CADFilesActivity m_CADFilesActivity = null;

    public void setOnPanelClickListener(CADInputPanelClickListener listener) {
        this.onPanelClickListener = listener;
    }

    public CADInputPanelCircle_YZ(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelCircle_YZ(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // A panel built in code without attributes, or shown in the layout editor, inflates
        // nothing, so both edit fields stay null.
        if (attributeSet == null || isInEditMode()) return;
        View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_circle_yz, this, true);
        // The hosting Context must be a CADFilesActivity, otherwise this cast throws
        // ClassCastException during construction.
        m_CADFilesActivity = (CADFilesActivity) context;

        editTextInputRadius1 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputRadius1);
        editTextInputRadius2 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputRadius2);
        editTextInputRadius1.setOnFocusChangeListener(onEditTextFocusChange);
        editTextInputRadius2.setOnFocusChangeListener(onEditTextFocusChange);
        m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputRadius1);
        m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputRadius2);

        // Key presses go to the first field until a focus change picks another one in
        // showHighLightView.
        cursorEditText = editTextInputRadius1;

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

        // The minus key starts disabled and dimmed to half alpha, and nothing in this class turns
        // it back on.
        viewMain.findViewById(R.id.buttonInputPanel_Minus).setEnabled(false);
        ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Minus),0.5f);

        // Starts visible; getInputPanelData hides it in mode 3 and shows it again in mode 4.
        viewMain.findViewById(R.id.viewYZShow).setVisibility(VISIBLE);

    }

    /**
     * The highlight runs first, so cursorEditText already names the newly focused field when
     * dealWithEditTextValue skips that field in its empty check.
     */
    private View.OnFocusChangeListener onEditTextFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showHighLightView(v);
            }
            dealWithEditTextValue();
        }
    };


    //点击事件的处理
    @Override
    public void onClick(View v) {
        // Character keys go through insertText into cursorEditText. Change, Cancel and Done set
        // both fields to "0" before notifying the listener, and a null listener is skipped.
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
            case R.id.buttonInputPanel_Minus:
                insertText("-");
                break;
            case R.id.buttonInputPanel_Point:
                insertText(".");
                break;
            case R.id.imageButtonInputPanel_Space:
                insertText(" ");
                break;
            case R.id.imageButtonInputPanelChange:
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onChange();
                }
                break;
            case R.id.imageButtonInputPanel_Separator:
                insertText("/");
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
            case R.id.imageButtonInputPanel_Done:
                clearTextAll();
                if (onPanelClickListener != null) {
                    onPanelClickListener.onDone();
                }
                break;
        }
    }

    /**
     * Only fields other than cursorEditText are filled, so the field being typed in may stay
     * empty. Example: field 1 is empty when focus moves to field 2, so field 1 becomes "0" and
     * setInputPanelData parses and may resend the value.
     */
    private void dealWithEditTextValue() {
        try {
            if (cursorEditText != editTextInputRadius1) {
                if (TextUtils.isEmpty(editTextInputRadius1.getText().toString())) {
                    editTextInputRadius1.setText("0");
                    setInputPanelData();
                }
            }
            if (cursorEditText != editTextInputRadius2) {
                if (TextUtils.isEmpty(editTextInputRadius2.getText().toString())) {
                    editTextInputRadius2.setText("0");
                    setInputPanelData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field that key presses edit and that gets highlighted; init sets it and
     * showHighLightView updates it.
     */
    private EditText cursorEditText = null;


    /**
     * 高亮绘制下显示当前相对坐标系
     */
    private void showHighLightView(View v) {
        //先将界面上的所有高亮取消掉
        ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0}, 1);

        // Both fields send the same highlight value 1. A view with any other id clears the
        // highlight and leaves cursorEditText unchanged.
        switch (v.getId()) {
            case R.id.editTextInputRadius1:
                cursorEditText = editTextInputRadius1;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
                break;
            case R.id.editTextInputRadius2:
                cursorEditText = editTextInputRadius2;
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
                break;
        }
    }

    /**
     * Entries 0 and 1 are the first point passed to getCirclePoint2. All four entries are read, so
     * any array stored here needs at least four elements.
     */
    private double[] pointDatas = new double[4];
    /**
     * Angle from getAngle over the four pointDatas values, reused for every radius edit until the
     * next getInputPanelData.
     */
    private double anglePoint2 = 0;
    /**
     * Radius last synced with the engine; setInputPanelData sends only values that differ from it.
     */
    private double m_radius = 0;

    /**
     * The caller's unit mode and point data refresh the keys, the stored angle and radius, and
     * both field texts. A null array returns after the key and colour updates and keeps the old
     * texts.
     */
    public void getInputPanelData(int intPanelInch, double[] intPanelDisplayTypeDatas, int intCount) {
        try {
            // Resets both text colours first, so a red field from a rejected value turns normal
            // when new data arrives.
            initEditTextStyleAll();
            m_intPanelInch = intPanelInch;
            // Code 4 shows viewYZShow and code 3 hides it; code 3 turns the point key back on.
            if (m_intPanelInch == 4) {
                if (findViewById(R.id.viewYZShow).getVisibility() != VISIBLE) {
                    findViewById(R.id.viewYZShow).setVisibility(VISIBLE);
                }
                findViewById(R.id.buttonInputPanel_Point).setEnabled(false);
                ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point),0.5f);
            } else if (m_intPanelInch == 3) {
                if (findViewById(R.id.viewYZShow).getVisibility() == VISIBLE) {
                    findViewById(R.id.viewYZShow).setVisibility(GONE);
                }
                findViewById(R.id.buttonInputPanel_Point).setEnabled(true);
                ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point),1.0f);
            }

            // The caller's array itself is stored. A shorter array throws inside the try and is
            // only printed, after the keys were already updated.
            pointDatas = intPanelDisplayTypeDatas;

            if (pointDatas != null) {
                // The radius is formatted with intPanelPointCount as the precision before anything
                // else uses it.
                String strCircleRadius = InputPanelUtils.formatDouble2String(InputPanelUtils.getCircleRadius(pointDatas[0], pointDatas[1], pointDatas[2], pointDatas[3]), m_CADFilesActivity.intPanelPointCount);
                String strCircle1Radius = InputPanelUtils.formatDouble2String(InputPanelUtils.getCircleRadius(pointDatas[0], pointDatas[1], pointDatas[2], pointDatas[3]), m_CADFilesActivity.intPanelPointCount);
                if (checkInputPanelDataChangeJZB(strCircleRadius, strCircle1Radius)) {
                    // The angle of the second point relative to the first is kept unrounded.
                    // setInputPanelData reuses it for every later radius edit.
                    anglePoint2 = InputPanelUtils.getAngle(pointDatas[0], pointDatas[1],
                                    pointDatas[2], pointDatas[3]);
                    // m_radius is parsed back from the formatted string, so it equals what the
                    // fields will parse to. A later setInputPanelData on unchanged text then finds
                    // no difference and sends nothing.
                    m_radius = InputPanelUtils.formatString2Double(strCircleRadius);
                } else {
                    return;
                }
                // A leading "-" goes into the first field only when m_radius is negative; the
                // second field takes part 2 as returned.
                if (m_intPanelInch == 3) {
                    EngineerData engineerData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strCircleRadius));
                    if (m_radius < 0) {
                        editTextInputRadius1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(engineerData)));
                    } else {
                        editTextInputRadius1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(engineerData)));
                    }
                    editTextInputRadius2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(engineerData)));
                } else if (m_intPanelInch == 4) {
                    ArchData archData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strCircleRadius));
                    editTextInputRadius1.setText(String.format(InputPanelUtils.formatInchStringPart1(archData)));
                    if (m_radius < 0)
                        editTextInputRadius1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(archData)));
                    else
                        editTextInputRadius1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(archData)));
                    editTextInputRadius2.setText(String.format(InputPanelUtils.formatInchStringPart2(archData)));
                }
                // Moves the caret to the end of the active field and re-highlights it after the
                // texts were replaced.
                ViewUtils.setEditTextCursorToLast(cursorEditText);
                showHighLightView(cursorEditText);
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkInputPanelDataChangeJZB(String strPointX, String strPointY) {
        return true;
    }

    /**
     * Both fields become "0" without calling setInputPanelData, so the engine is not sent this
     * reset.
     */
    private void clearTextAll() {
        try {
            editTextInputRadius1.setText("0");
            editTextInputRadius2.setText("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * checkInsertValue decides whether the character is accepted. Only then is the value parsed
     * and possibly sent, so a rejected key changes nothing in the engine.
     */
    private void insertText(String strValue) {
        try {
            if (InputPanelUtils.checkInsertValue(cursorEditText, strValue)) {
                setInputPanelData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reparses after deleting. If the field becomes empty, setInputPanelData returns before
     * sending anything.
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
     * Both fields are parsed as parts of one value in the current unit mode. An invalid part turns
     * red and stops the method, and an empty part stops it with no colour change. The engine then
     * converts the parts to a double, which is compared with m_radius before any send.
     */
    private void setInputPanelData() {
        try {
            showHighLightView(cursorEditText);
            EngineerData engineerData;
            ArchData archData;
            double valueDouble = 0;
            /*
            这里做Cursor渲染点的位置计算功能
             */
            if (m_intPanelInch == 3) {//Engineer
                engineerData = new EngineerData();


                // Example in mode 3: if field 2 is empty after a delete, the method returns at its
                // empty check and EngineerToDouble is never called, so nothing is sent until a
                // digit is typed there.
                if (editTextInputRadius1 != null && !TextUtils.isEmpty(editTextInputRadius1.getText().toString())) {
                    if (InputPanelUtils.formatString2EngineerDataPart1(editTextInputRadius1.getText().toString(), engineerData)) {
                        editTextInputRadius1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                    } else {
                        editTextInputRadius1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                } else {
                    engineerData.mrFeet = 0;
                    return;
                }

                if (editTextInputRadius2 != null && !TextUtils.isEmpty(editTextInputRadius2.getText().toString())) {
                    if (InputPanelUtils.formatString2EngineerDataPart2(editTextInputRadius2.getText().toString(), engineerData)) {
                        editTextInputRadius2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                    } else {
                        editTextInputRadius2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                } else {
                    engineerData.mrInch = 0;
                    return;
                }

                // The engine, not Java code, turns the feet and inch parts into the single radius
                // value.
                valueDouble = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(
                        engineerData.mrFeet,
                        engineerData.mrInch);
            } else if (m_intPanelInch == 4) {
                // Same checks as mode 3, but the second field fills the inch, numerator and
                // denominator parts used by ArchToDouble.
                archData = new ArchData();

                if (editTextInputRadius1 != null && !TextUtils.isEmpty(editTextInputRadius1.getText().toString())) {
                    if (InputPanelUtils.formatString2ArchDataPart1(editTextInputRadius1.getText().toString(), archData)) {
                        editTextInputRadius1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                    } else {
                        editTextInputRadius1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                } else {
                    archData.mrFeet = 0;
                    return;
                }

                if (editTextInputRadius2 != null && !TextUtils.isEmpty(editTextInputRadius2.getText().toString())) {
                    if (InputPanelUtils.formatString2ArchDataPart2(editTextInputRadius2.getText().toString(), archData)) {
                        editTextInputRadius2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
                    } else {
                        editTextInputRadius2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                        return;
                    }
                } else {
                    archData.mrInch = 0;
                    return;
                }

                valueDouble = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(
                        archData.mrFeet,
                        archData.mrInch,
                        archData.mrNume,
                        archData.mnDeno);
            }
            // Only a changed value is sent. The second point is rebuilt from the first pair of
            // pointDatas at the new radius along the stored anglePoint2, so editing the radius
            // keeps its direction. m_radius is updated only after the engine accepts the value,
            // so typing a rejected value again sends it again.
            if (m_radius != valueDouble) {
                double[] panelInputData = InputPanelUtils.getCirclePoint2(pointDatas[0], pointDatas[1], valueDouble, anglePoint2);
                // Command 0 with two values sends the rebuilt point. A false result marks the
                // active field red and leaves m_radius unchanged.
                if (!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, panelInputData, 2)) {
                    cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
                    return;
                } else {
                    m_radius = valueDouble;
                    // Clears any red left on either field by earlier rejected or invalid input,
                    // now that a value was accepted.
                    initEditTextStyleAll();
                }
            }
            // Highlights again at the end, so the active field stays highlighted after the engine
            // call.
            showHighLightView(cursorEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts both fields in the normal input colour. Callers use it to clear red marks after new
     * data or an accepted value.
     */
    private void initEditTextStyleAll() {
        editTextInputRadius1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
        editTextInputRadius2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
    }
}
