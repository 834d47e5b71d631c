/*
 * Displays the X and Y coordinates of a measured point in two auto-resizing text views and passes
 * button taps on to a CADInputPanelClickListener. Construction inflates the layout and keeps the
 * host CADFilesActivity in a static field that all instances share. getInputPanelData reads the
 * first two array values and rounds each one to the activity's intPanelPointCount decimals.
 * Depending on the unit mode, it then either shows them as they are or runs each through a native
 * engineer or arch conversion and restores a minus sign from the rounded text. On detach, the
 * static reference is cleared if it belongs to this view's context.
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
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeTextView;

public class CADInputPanelMeasurePoint extends LinearLayout implements View.OnClickListener {
	/**
	 * Public and nullable; the click handler skips the callback whenever it is unset.
	 */
	public CADInputPanelClickListener onPanelClickListener;
	/**
	 * activity
	 */
	public static CADFilesActivity m_CADFilesActivity = null;
	/**
	 * inch format
	 */
	private int m_intPanelInch = 3;
	/**
	 * point data
	 */
	private double[] pointData = new double[4];
	/**
	 * autoresize textview
	 */
	private AutoResizeTextView textViewInputMeasureX;
	private AutoResizeTextView textViewInputMeasureY;
	
	public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}

	/**
	 * CADInputPanelMeasurePoint
	 * @param context
	 */
	public CADInputPanelMeasurePoint(Context context) {
		super(context);

		this.init(context, null);
	}

	/**
	 * CADInputPanelMeasurePoint
	 * @param context
	 * @param attrs
	 */
	public CADInputPanelMeasurePoint(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.init(context, attrs);
	}

	/**
	 * init
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// Without an AttributeSet or in the layout editor, the text views stay null and the
		// activity is not stored; getInputPanelData then fails inside its try block and leaves the
		// display unchanged.
		if (attrs != null && !isInEditMode()) {
			View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_measure_point, this, true);

			// The cast throws ClassCastException unless the inflating context is a
			// CADFilesActivity; the most recently built panel sets the shared static field.
			m_CADFilesActivity = (CADFilesActivity)context;

			textViewInputMeasureX = (AutoResizeTextView)viewMain.findViewById(R.id.textViewInputMeasureX);
			textViewInputMeasureY = (AutoResizeTextView)viewMain.findViewById(R.id.textViewInputMeasureY);
			
			viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Cases that match no id fall through the switch and do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.imageButtonInputPanelChange: //change
			if (onPanelClickListener != null) {
				onPanelClickListener.onChange();
			}
			break;
		case R.id.imageButtonInputPanel_Cancel: //cancel
			if (onPanelClickListener != null) {
				onPanelClickListener.onCancel();
			}
			break;
		case R.id.imageButtonInputPanel_Done: //done
			if (onPanelClickListener != null) {
				onPanelClickListener.onDone();
			}
			break;
		}
	}

	/**
	 * getInputPanelData
	 * @param intPanelInch - PanelUnity
	 * @param data     - PanelInput data
	 * @param count    - PanelInput count
	 */
	public void getInputPanelData(int intPanelInch, double[] data, int count) {
		try {
			m_intPanelInch = intPanelInch;
			
			// The array reference is stored, not copied; indices 0 and 1 are X and Y, and any
			// further entries are not read here.
			pointData = data;
			if (pointData != null) {
				// Modes 3 and 4 convert X and Y separately and in the same way: round to text,
				// parse back, convert natively, then build the display string. Every other mode
				// shows the rounded decimal text for both coordinates.
				if (m_intPanelInch == 3 || m_intPanelInch == 4) {
					double number1 = pointData[0];
					double number2 = pointData[1];
					// The rounded text serves two purposes: it is parsed again as the input to the
					// native conversion, and it is checked for a minus sign.
					String strData1 = InputPanelUtils.formatDouble2String(number1, m_CADFilesActivity.intPanelPointCount);
					String strData2 = InputPanelUtils.formatDouble2String(number2, m_CADFilesActivity.intPanelPointCount);
					if (m_intPanelInch == 3) {
						EngineerData engineerData1 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData1));
						// The leading minus is decided from the rounded decimal text, not from the
						// raw double. If that text contains '-', a '-' is written in front of the
						// engineer-formatted result; otherwise the result is shown as it is.
						if (strData1.contains("-")) {
							textViewInputMeasureX.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPartAll(engineerData1, m_CADFilesActivity.intPanelPointCount)));
						} else {
							textViewInputMeasureX.setText(String.format("%s", InputPanelUtils.formatEngineerStringPartAll(engineerData1, m_CADFilesActivity.intPanelPointCount)));
						}
						
						EngineerData engineerData2 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData2));
						if (strData2.contains("-")) {
							textViewInputMeasureY.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPartAll(engineerData2, m_CADFilesActivity.intPanelPointCount)));
						} else {
							textViewInputMeasureY.setText(String.format("%s", InputPanelUtils.formatEngineerStringPartAll(engineerData2, m_CADFilesActivity.intPanelPointCount)));
						}
						
					} else if (m_intPanelInch == 4) {
						// Mode 4 applies the same sign rule, using DoubleToArch and
						// formatInchStringPartAll in place of the engineer pair.
						ArchData archData1 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData1));
						if (strData1.contains("-")) {
							textViewInputMeasureX.setText(String.format("-%s", InputPanelUtils.formatInchStringPartAll(archData1)));
						} else {
							textViewInputMeasureX.setText(String.format("%s", InputPanelUtils.formatInchStringPartAll(archData1)));
						}
						
						ArchData archData2 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData2));
						if (strData2.contains("-")) {
							textViewInputMeasureY.setText(String.format("-%s", InputPanelUtils.formatInchStringPartAll(archData2)));
						} else {
							textViewInputMeasureY.setText(String.format("%s", InputPanelUtils.formatInchStringPartAll(archData2)));
						}
					}
				} else {
					// These use intPanelPointCount decimals for both coordinates, unlike the
					// measured-angle panel, which uses zero for its second value.
					textViewInputMeasureX.setText(InputPanelUtils.formatDouble2String(pointData[0], m_CADFilesActivity.intPanelPointCount));
					textViewInputMeasureY.setText(InputPanelUtils.formatDouble2String(pointData[1], m_CADFilesActivity.intPanelPointCount));
				}
			}
		} catch (Exception e) {
			// A missing activity, uninitialised views or an array shorter than two end up here and
			// are only logged.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The check stops a panel from an older activity from clearing a reference that a newer
		// panel has already replaced.
		if (m_CADFilesActivity == getContext()) {
			m_CADFilesActivity = null;
		}
	}
}
