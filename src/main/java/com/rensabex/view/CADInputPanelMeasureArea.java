/*
 * Shows the area and perimeter results of a measure command and offers Undo, Add and Cancel
 * buttons. The host calls getInputPanelData with a unit code, the two values and a button count;
 * the unit code decides between square inches or square feet with engineering or architectural
 * perimeter text, or plain decimals. Undo and Add send button commands straight to the native
 * engine, while Cancel goes to the registered listener. The activity reference is a static field
 * shared by every instance and is cleared on detach.
 */
package com.rensabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvoto.android.R;
import com.rensabex.ArchData;
import com.rensabex.EngineerData;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeTextView;
import com.stone.tools.DeviceUtils;

/**
 *测量周长/面积：
 * 1，根据界面样式定制化；
 * 2，能展示测量数据的结果
 */
public class CADInputPanelMeasureArea extends LinearLayout implements View.OnClickListener {
    /**
     * Static, like the field in the line panel, but a separate field; set in init and used only
     * for the decimal count.
     */
    public static CADFilesActivity m_CADFilesActivity = null;
    private int m_intPanelInch = 3;
    /**
     * How many command buttons to show (1, 2 or 3); showCmdButton resets it to 1 on devices that
     * are not tablets.
     */
    private int m_intCmdButtonCount = 1;
    private AutoResizeTextView textViewInputMeasureArea;
    private AutoResizeTextView textViewInputMeasurePerimeter;
    private double[] pointData = new double[4];
    public CADInputPanelClickListener onPanelClickListener;
    private View viewMain;

    public CADInputPanelMeasureArea(Context context) {
        super(context);     //调用父类构造方法
        init(context, null);
    }

    public CADInputPanelMeasureArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
        this.onPanelClickListener = onPanelClickListener;
    }

    private void init(Context context, AttributeSet attrs) {
        // As in the line panel, only the XML-attribute constructor inflates the views; otherwise
        // viewMain and both text views stay null.
        if (attrs != null && !isInEditMode()) {
            viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_measure_area, this, true);
            m_CADFilesActivity = (CADFilesActivity) context;
            textViewInputMeasureArea = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureArea);
            textViewInputMeasurePerimeter = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasurePerimeter);

            viewMain.findViewById(R.id.imageButtonInputPanel_Add).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setOnClickListener(this);
            viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
            showCmdButton();
        }
    }

    private void showCmdButton() {
        // On a phone the count is forced to 1 whatever the host asked for, so Add and Undo are
        // always hidden there.
        if (!DeviceUtils.isTabletOrPad(ApplicationStone.getInstance()))
            m_intCmdButtonCount = 1;
        // 2 shows only Undo, 3 shows Add and Undo, and 1 or any other value hides both.
        switch (m_intCmdButtonCount) {
            case 1: {
                viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(GONE);
                viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setVisibility(GONE);
                break;
            }
            case 2: {
                viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(GONE);
                viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setVisibility(VISIBLE);
                break;
            }
            case 3: {
                viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(VISIBLE);
                viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setVisibility(VISIBLE);
                break;
            }
            default: {
                viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(GONE);
                viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setVisibility(GONE);
                break;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonInputPanel_Undo: {
                // Undo maps to kPanelButton1 and Add to kPanelButton2; both send no data and a
                // count of 0.
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelButton1.toInt(), null, 0);
                break;
            }
            case R.id.imageButtonInputPanel_Add: {
                ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelButton2.toInt(), null, 0);
                break;
            }
            case R.id.imageButtonInputPanel_Cancel: {
                if (onPanelClickListener != null) onPanelClickListener.onCancel();
                break;
            }
        }
    }

    /**
     * data[0] is read as the area and data[1] as the perimeter; the array is kept by reference,
     * and count is not used here.
     */
    public void getInputPanelData(int intPanelInch, double[] data, int count, int intCmdCount) {
        try {
            m_intPanelInch = intPanelInch;
            m_intCmdButtonCount = intCmdCount;
            // Button visibility is refreshed on every call, before the data check, so it changes
            // even when data is null.
            showCmdButton();
            pointData = data;
            if (pointData != null) {
                // Codes 3 and 4 get unit-aware text; any other code shows both values as plain
                // decimals.
                if (intPanelInch == 3 || intPanelInch == 4) {
                    double areaValue = pointData[0];
                    String strData1 = InputPanelUtils.formatDouble2String(pointData[0], m_CADFilesActivity.intPanelPointCount);

                    String strData2 = InputPanelUtils.formatDouble2String(pointData[1], m_CADFilesActivity.intPanelPointCount);
                    if (m_intPanelInch == 3) {  //英尺，英寸
                        // Above 14.4 the area is divided by 144 and shown in square feet;
                        // otherwise it is shown in square inches. For example, 288 becomes 2 sq ft
                        // and 10 stays 10 sq in.
                        if (areaValue > 14.4) {
                            strData1 = InputPanelUtils.formatDouble2String(areaValue / 144, m_CADFilesActivity.intPanelPointCount);
                            textViewInputMeasureArea.setText(strData1 + " sq ft");
                        } else {
                            textViewInputMeasureArea.setText(strData1 + " sq in");
                        }

                        // The perimeter is rounded to the panel's decimal count by formatting and
                        // parsing it back, then converted by the engine into engineering parts for
                        // display.
                        EngineerData engineerData2 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData2));
                        textViewInputMeasurePerimeter.setText(InputPanelUtils.formatEngineerStringPartAll(engineerData2, m_CADFilesActivity.intPanelPointCount));
                    } else if (m_intPanelInch == 4) {   //建筑尺寸
                        if (areaValue > 14.4) {
                            strData1 = InputPanelUtils.formatDouble2String(areaValue / 144, m_CADFilesActivity.intPanelPointCount);
                            textViewInputMeasureArea.setText(strData1 + " sq ft");
                        } else {
                            textViewInputMeasureArea.setText(strData1 + " sq in");
                        }
                        // In the architectural branch the rounded perimeter goes through
                        // DoubleToArch and is formatted with formatInchStringPartAll instead.
                        ArchData archData2 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData2));
                        textViewInputMeasurePerimeter.setText(InputPanelUtils.formatInchStringPartAll(archData2));
                    }
                } else {
                    textViewInputMeasureArea.setText(InputPanelUtils.formatDouble2String(pointData[0], m_CADFilesActivity.intPanelPointCount));
                    textViewInputMeasurePerimeter.setText(InputPanelUtils.formatDouble2String(pointData[1], m_CADFilesActivity.intPanelPointCount));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared reference only if it still belongs to this view's context.
        if (m_CADFilesActivity == getContext()) {
            m_CADFilesActivity = null;
        }
    }
}
