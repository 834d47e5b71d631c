/*
 * A numeric keypad panel that edits an X/Y coordinate pair in two text fields and pushes each
 * changed pair to native code through onPanelInputDouble. Coordinates from outside arrive through
 * getInputPanelData and are formatted to the activity's decimal count. Keypad clicks edit
 * whichever field cursorEditText points at, and setInputPanelData then parses both fields and
 * sends them only when they differ from the cached m_x/m_y. Focus changes move cursorEditText,
 * send a highlight command, and fill an empty unfocused field with "0". Views exist only after
 * init runs with attributes; the single-argument constructor leaves every view field null.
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

public class CADInputPanelCoords_GZ extends LinearLayout implements View.OnClickListener {

	/**
	 * Static, so every instance shares it; init sets it and onDetachedFromWindow clears it only
	 * while it still equals this view's context.
	 */
	public static CADFilesActivity m_CADFilesActivity = null;
	private AutoResizeEditText editTextInputX, editTextInputY;

	/**
	 * Gaining focus moves the cursor and highlight to that field; any focus change, gained or
	 * lost, then fills an empty field that is not the cursor with "0".
	 */
	private OnFocusChangeListener onEditTextFocusChange = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showHighLightView(v);
			}
			dealWithEditTextValue();
		}
	};

	/**
	 * The field that keypad clicks write into; init points it at X, and showHighLightView moves
	 * it.
	 */
	private EditText cursorEditText = null;

	public CADInputPanelClickListener onPanelClickListener;

	public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}

	public CADInputPanelCoords_GZ(Context context) {
		super(context);
		init(context, null);
	}

	public CADInputPanelCoords_GZ(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Without attributes, or in layout preview, nothing is inflated and no listeners are
		// attached.
		if (attrs == null || isInEditMode()) {
			return;
		}
		View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_coords_gz, this, true);
		// The cast requires the hosting context to be a CADFilesActivity, otherwise it throws
		// ClassCastException.
		m_CADFilesActivity = (CADFilesActivity) context;

		editTextInputX = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputX);
		editTextInputY = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputY);

		editTextInputX.setOnFocusChangeListener(onEditTextFocusChange);
		editTextInputY.setOnFocusChangeListener(onEditTextFocusChange);

		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputX);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputY);

		cursorEditText = editTextInputX;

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

	@Override
	public void onClick(View v) {
		// Each digit, minus and point button inserts one character; Delete, Done and Cancel act on
		// the whole panel.
		switch (v.getId()) {
			case R.id.imageButtonInputPanelChange:
				clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onChange();
				}
				break;
			case R.id.imageButtonInputPanel_Cancel:
				// Fields and cache are reset before the listener runs, so it sees the panel
				// already at 0, 0.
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
			default:
				break;
		}
	}

	/**
	 * Example: cursor in Y and X empty, so X becomes "0" and setInputPanelData sends the pair if Y
	 * holds text.
	 */
	private void dealWithEditTextValue() {
		try {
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

	private void showHighLightView(View v) {
		// Sends 0 first, then 1 for the X field or 2 for the Y field, so the command always runs
		// once and runs twice for either field.
		ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
				new double[] { 0 }, 1);
		switch (v.getId()) {
			case R.id.editTextInputX:
				cursorEditText = editTextInputX;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(
						OCS_CMD_PANEL.kPanelHilight.toInt(), new double[] { 1 }, 1);
				break;
			case R.id.editTextInputY:
				cursorEditText = editTextInputY;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(
						OCS_CMD_PANEL.kPanelHilight.toInt(), new double[] { 2 }, 1);
				break;
		}
	}

	/**
	 * pointData is replaced by the caller's array; m_x/m_y hold the last pair shown or sent, which
	 * setInputPanelData compares against.
	 */
	private double[] pointData = new double[4];
	private double m_x = 0;
	private double m_y = 0;

	/**
	 * Reads only data[0] and data[1]; a null array returns after the colors are reset, leaving the
	 * text as it was.
	 */
	public void getInputPanelData(double[] data, int count) {
		try {
			initEditTextStyleAll();
			pointData = data;
			if (pointData == null) {
				return;
			}
			// 精度小数保留位数
			String strData1 = InputPanelUtils.formatDouble2String(pointData[0],
					m_CADFilesActivity.intPanelPointCount);
			String strData2 = InputPanelUtils.formatDouble2String(pointData[1],
					m_CADFilesActivity.intPanelPointCount);

			if (checkInputPanelDataChangeJZB(strData1, strData2)) {
				// The cache is set from the formatted strings, so the setInputPanelData call
				// reached through the highlight sees no change and does not echo the pair back.
				m_x = InputPanelUtils.formatString2Double(strData1);
				m_y = InputPanelUtils.formatString2Double(strData2);

				editTextInputX.setText(strData1);
				editTextInputY.setText(strData2);
				// With neither field focused, input goes back to X.
				if (!editTextInputX.isFocused() && !editTextInputY.isFocused()) {
					cursorEditText = editTextInputX;
				}
				// The caret goes to the end of the text, so keypad digits are appended.
				ViewUtils.setEditTextCursorToLast(cursorEditText);
				showHighLightView(cursorEditText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断坐标是否需要更新，目前总是更新
	 */
	private boolean checkInputPanelDataChangeJZB(String srtData1, String strData2) {
		return true;
	}

	/**
	 * The cache is zeroed too, so a later setInputPanelData with "0" and "0" sends nothing.
	 */
	private void clearTextAll() {
		try {
			editTextInputX.setText("0");
			editTextInputY.setText("0");
			m_x = 0;
			m_y = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void insertText(String value) {
		try {
			// checkInsertValue decides whether the character is accepted; only an accepted insert
			// triggers a send.
			if (InputPanelUtils.checkInsertValue(cursorEditText, value)) {
				setInputPanelData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteText() {
		try {
			InputPanelUtils.deleteEditTextValue(cursorEditText);
			setInputPanelData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early while either field is empty, so nothing is sent until both hold text; e.g. X
	 * "12" with Y "" sends nothing.
	 */
	private void setInputPanelData() {
		try {
			showHighLightView(cursorEditText);

			if (editTextInputX == null || TextUtils.isEmpty(editTextInputX.getText().toString())) {
				return;
			}
			double x = InputPanelUtils.formatString2Double(editTextInputX.getText().toString());

			if (editTextInputY == null || TextUtils.isEmpty(editTextInputY.getText().toString())) {
				return;
			}
			double y = InputPanelUtils.formatString2Double(editTextInputY.getText().toString());

			if (m_x != x || m_y != y) {
				m_x = x;
				m_y = y;
				double[] panelInputData = { x, y };
				// Command 0 with both values and a count of 2; a false result marks the active
				// field red.
				boolean b = ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, panelInputData, 2);
				if (!b) {
					// 显示错误
					cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
					// Returning here skips initEditTextStyleAll, so the red color stays until a
					// later successful send or a new getInputPanelData.
					return;
				}
				initEditTextStyleAll();
			}
			// The highlight is sent again after the native call, as well as at the start.
			showHighLightView(cursorEditText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores both fields to the normal color, clearing any red error mark.
	 */
	private void initEditTextStyleAll() {
		editTextInputX.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		editTextInputY.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the shared reference only when it still points at this view's activity, so a
		// reference set by another instance's context is kept.
		if (m_CADFilesActivity == getContext()) {
			m_CADFilesActivity = null;
		}
	}
}
