/*
 * Shows a measured length and angle in two auto-resizing text views and passes button taps on to a
 * CADInputPanelClickListener. Construction inflates the layout and stores the host
 * CADFilesActivity in a static field. getInputPanelData later uses that activity's
 * intPanelPointCount as the number of decimals for the first two array values. For two unit modes,
 * the length also goes through a native conversion before display. When the view detaches, the
 * static activity reference is cleared if it still points at this view's context.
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

public class CADInputPanelMeasureLength extends LinearLayout implements View.OnClickListener {
	/**
	 * Public, so callers can also assign it directly; each button branch checks it for null before
	 * calling it.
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
	private AutoResizeTextView textViewInputMeasureLength;
	private AutoResizeTextView textViewInputMeasureAngle;
	
	public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}

	/**
	 * CADInputPanelMeasureLength
	 * @param context
	 */
	public CADInputPanelMeasureLength(Context context) {
		super(context);

		this.init(context, null);
	}

	/**
	 * CADInputPanelMeasureLength
	 * @param context
	 * @param attrs
	 */
	public CADInputPanelMeasureLength(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.init(context, attrs);
	}

	/**
	 * init
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// With a null AttributeSet (the one-argument constructor) or inside the layout editor,
		// nothing is inflated. The text views then stay null and no activity is captured, so later
		// getInputPanelData calls fail inside their try block and change nothing.
		if (attrs != null && !isInEditMode()) {
			View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_measure_length, this, true);

			// This cast requires the inflating context to be a CADFilesActivity; any other context
			// throws ClassCastException here. The field is static, so the newest panel of this
			// class sets it for every instance.
			m_CADFilesActivity = (CADFilesActivity)context;

			textViewInputMeasureLength = (AutoResizeTextView)viewMain.findViewById(R.id.textViewInputMeasureLength);
			textViewInputMeasureAngle = (AutoResizeTextView)viewMain.findViewById(R.id.textViewInputMeasureAngle);
			
			viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
			
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch forwards to the listener when one is set; ids with no matching case are
		// ignored.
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
			// The caller's array is kept by reference, not copied; index 0 holds the length and
			// index 1 holds the angle that goes through toDegrees.
			pointData = data;
			if (pointData != null) {
				// Modes 3 and 4 first turn the length into text with intPanelPointCount decimals
				// and parse it back. They pass that rounded value to DoubleToEngineer (3) or
				// DoubleToArch (4), so the converted text matches the rounded decimal. Every other
				// mode shows the decimal strings directly.
				if (m_intPanelInch == 3 || m_intPanelInch == 4) {
					double angle1 = pointData[0];
					double angle2 = pointData[1];
					String strData1 = InputPanelUtils.formatDouble2String(angle1, m_CADFilesActivity.intPanelPointCount);
					// The angle is converted with toDegrees and formatted with zero decimal places
					// in all modes.
					String strData2 = InputPanelUtils.formatDouble2String(InputPanelUtils.toDegrees(angle2), 0);
					if (m_intPanelInch == 3) {
						EngineerData engineerData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData1));
						textViewInputMeasureLength.setText(InputPanelUtils.formatEngineerStringPartAll(engineerData, m_CADFilesActivity.intPanelPointCount));
						textViewInputMeasureAngle.setText(strData2);
						
					} else if (m_intPanelInch == 4) {
						ArchData archData = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData1));
						textViewInputMeasureLength.setText(InputPanelUtils.formatInchStringPartAll(archData));
						textViewInputMeasureAngle.setText(strData2);
					}
				} else {

					textViewInputMeasureLength.setText(InputPanelUtils.formatDouble2String(pointData[0], m_CADFilesActivity.intPanelPointCount));
					textViewInputMeasureAngle.setText(InputPanelUtils.formatDouble2String(InputPanelUtils.toDegrees(pointData[1]), 0));

				}
			}
		} catch (Exception e) {
			// Any failure, such as a null activity reference or an array shorter than two, is only
			// logged, and the views keep their previous text.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Comparing with this view's own context stops a panel from an older activity from
		// clearing a reference that a newer one has set.
		if (m_CADFilesActivity == getContext()) {
			m_CADFilesActivity = null;
		}
	}
}
