/*
 * Lets the user enter the height and width of a rectangle on an on-screen keypad and sends the
 * resulting opposite corner to the native layer. getInputPanelData receives the corner points,
 * derives width and height from them, fills both edit texts and records the values in m_h and m_w.
 * Key presses edit the field held in cursorEditText. setInputPanelData parses both fields and, if
 * either differs from m_h or m_w, computes the second corner from the first corner plus the new
 * size. It then passes that corner to onPanelInputDouble and colours the field red when the call
 * returns false. Focus changes update cursorEditText, send highlight indices to the native layer,
 * and put "0" into an empty field that is no longer being edited.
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

public class CADInputPanelRectangle_GZ extends LinearLayout implements View.OnClickListener {
	public CADInputPanelClickListener onPanelClickListener;
	/**
	 * activity
	 */
	public static CADFilesActivity m_CADFilesActivity = null;
	/**
	 * edittext
	 */
	private AutoResizeEditText editTextInputHeight;
	private AutoResizeEditText editTextInputWidth;
	/**
	 * edittext Focus
	 */
	private OnFocusChangeListener onEditTextFocusChange = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showHighLightView(v);
			}
			// This runs on both gaining and losing focus. When focus moves from height to width,
			// height loses focus first while it is still the cursor field, so nothing happens.
			// Width then gains focus and becomes the cursor field, so an empty height is set to
			// "0" and sent.
			dealWithEditTextValue();
		}
	};
	/**
	 * edittext cursor
	 */
	private EditText cursorEditText = null;
	/**
	 * point data
	 */
	private double[] pointData = new double[4];
	/**
	 * h/w values
	 */
	private double m_h = 0;
	/**
	 * These hold the last height and width that were shown or sent; setInputPanelData calls the
	 * native layer only when a parsed field differs from one of them.
	 */
	private double m_w = 0;
	
	public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}
	
	/**
	 * CADInputPanelRectangle_GZ
	 * @param context
	 */
	public CADInputPanelRectangle_GZ(Context context) {
		super(context);

		this.init(context, null);
	}

	/**
	 * CADInputPanelRectangle_GZ
	 * @param context
	 * @param attrs
	 */
	public CADInputPanelRectangle_GZ(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.init(context, attrs);
	}

	/**
	 * init
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// Without an AttributeSet or in the layout editor, nothing is inflated and the edit texts
		// stay null, so every later handler fails inside its try block.
		if (attrs != null && !isInEditMode()) {
			View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_rectangle_gz, this, true);

			m_CADFilesActivity = (CADFilesActivity)context;

			editTextInputHeight = (AutoResizeEditText)viewMain.findViewById(R.id.editTextInputHeight);
			editTextInputWidth = (AutoResizeEditText)viewMain.findViewById(R.id.editTextInputWidth);
			editTextInputHeight.setOnFocusChangeListener(onEditTextFocusChange);
			editTextInputWidth.setOnFocusChangeListener(onEditTextFocusChange);
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputHeight);
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputWidth);
			// Height is the default target for key presses until focus or getInputPanelData picks
			// another field.
			cursorEditText = editTextInputHeight;
			
			viewMain.findViewById(R.id.buttonInputPanel_0).setOnClickListener(this);//0
			viewMain.findViewById(R.id.buttonInputPanel_1).setOnClickListener(this);//1
			viewMain.findViewById(R.id.buttonInputPanel_2).setOnClickListener(this);//2
			viewMain.findViewById(R.id.buttonInputPanel_3).setOnClickListener(this);//3
			viewMain.findViewById(R.id.buttonInputPanel_4).setOnClickListener(this);//4
			viewMain.findViewById(R.id.buttonInputPanel_5).setOnClickListener(this);//5
			viewMain.findViewById(R.id.buttonInputPanel_6).setOnClickListener(this);//6
			viewMain.findViewById(R.id.buttonInputPanel_7).setOnClickListener(this);//7
			viewMain.findViewById(R.id.buttonInputPanel_8).setOnClickListener(this);//8
			viewMain.findViewById(R.id.buttonInputPanel_9).setOnClickListener(this);//9
			viewMain.findViewById(R.id.buttonInputPanel_Minus).setOnClickListener(this);//Minus
			viewMain.findViewById(R.id.buttonInputPanel_Point).setOnClickListener(this);//Point
			
			viewMain.findViewById(R.id.imageButtonInputPanel_Delete).setOnClickListener(this);		
			viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanel_Done).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Change, Cancel and Done reset both fields to "0" before they notify the listener, so the
		// listener cannot read the typed values back from the fields.
		int id = v.getId();
		switch (id) {
		case R.id.imageButtonInputPanelChange: //change
			clearTextAll();
			if (onPanelClickListener != null) {
				onPanelClickListener.onChange();
			}
			break;
		case R.id.imageButtonInputPanel_Cancel: //cancel
			clearTextAll();
			if (onPanelClickListener != null) {
				onPanelClickListener.onCancel();
			}
			break;
		case R.id.imageButtonInputPanel_Space: //space
			// Key cases only insert characters into cursorEditText; whether a character is
			// accepted is decided in insertText.
			insertText(" ");
			break;
		case R.id.imageButtonInputPanel_Separator: //separator
			insertText("/");
			break;
		case R.id.buttonInputPanel_7: //7
			insertText("7");
			break;
		case R.id.buttonInputPanel_4: //4
			insertText("4");
			break;
		case R.id.buttonInputPanel_1: //1
			insertText("1");
			break;
		case R.id.buttonInputPanel_0: //0
			insertText("0");
			break;
		case R.id.buttonInputPanel_8: //8
			insertText("8");
			break;
		case R.id.buttonInputPanel_5: //5
			insertText("5");
			break;
		case R.id.buttonInputPanel_2: //2
			insertText("2");
			break;
		case R.id.buttonInputPanel_Minus: //minus
			insertText("-");
			break;
		case R.id.buttonInputPanel_9: //9
			insertText("9");
			break;
		case R.id.buttonInputPanel_6: //6
			insertText("6");
			break;
		case R.id.buttonInputPanel_3: //3
			insertText("3");
			break;
		case R.id.buttonInputPanel_Point: //point
			insertText(".");
			break;	
		case R.id.imageButtonInputPanel_Delete: //delete
			deleteText();
			break;
		case R.id.imageButtonInputPanel_Done: //done
			clearTextAll();
			if (onPanelClickListener != null) {
				onPanelClickListener.onDone();
			}
			break;
		}
	}

	/**
	 * dealWithEditTextValue
	 */
	private void dealWithEditTextValue() {
		try {
			// fill an empty field that is not being edited with 0
			if (cursorEditText != editTextInputHeight && TextUtils.isEmpty(editTextInputHeight.getText().toString())) {
				// setText does not move focus, so cursorEditText stays as it was; the following
				// setInputPanelData sends the now-zero size if it differs from m_h or m_w.
				editTextInputHeight.setText("0");
				setInputPanelData();
				
			}
			if (cursorEditText != editTextInputWidth && TextUtils.isEmpty(editTextInputWidth.getText().toString())) {
				editTextInputWidth.setText("0");
				setInputPanelData();
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * showHighLightView
	 * @param v - editText view
	 */
	private void showHighLightView(View v) {
		// Index 0 is always sent first; after that, the switch sends 1 for the height field or 2
		// for the width field. Any other view sends only the 0.
		ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0.0}, 1); 
		
		int id = v.getId();
		switch (id) {
		case R.id.editTextInputHeight: //Height
			cursorEditText = editTextInputHeight;
			ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1); 
			break;
		case R.id.editTextInputWidth: //Width
			cursorEditText = editTextInputWidth;
			ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2}, 1); 
			break;
		}
	}
	
	/**
	 * getInputPanelData
	 * @param data - PanelInput data
	 * @param count - PanelInput count
	 */
	public void getInputPanelData(double[] data, int count) {
		try {
			initEditTextStyleAll();
			
			// Four values replace the stored corners with the caller's array itself. Two values
			// overwrite only indices 2 and 3 of whatever array is currently stored, which may be
			// the caller's array from an earlier four-value call. Any other count keeps the
			// previous corners and redraws from them.
			if (count == 4) {
				pointData = data;
			} else if (count == 2) {
				pointData[2] = data[0];
				pointData[3] = data[1];
			}
			if (pointData != null) {
				// Index 1 of the result is shown as height and index 0 as width; both are rounded
				// to intPanelPointCount decimals before display.
				double[] arrW_H = InputPanelUtils.getRectW_H(pointData[0], pointData[1], pointData[2], pointData[3]);

				String strData1 = InputPanelUtils.formatDouble2String(arrW_H[1], m_CADFilesActivity.intPanelPointCount);
				String strData2 = InputPanelUtils.formatDouble2String(arrW_H[0], m_CADFilesActivity.intPanelPointCount);
				if (checkInputPanelDataChangeJZB(strData1, strData2)) {
					// m_h and m_w hold the parsed rounded text, not the raw size, so a later
					// setInputPanelData with unchanged fields sends nothing.
					m_h = InputPanelUtils.formatString2Double(strData1);
					m_w = InputPanelUtils.formatString2Double(strData2);

					editTextInputHeight.setText(strData1);
					editTextInputWidth.setText(strData2);

					// If neither field has focus, the cursor goes back to height. Otherwise the
					// focused field, which showHighLightView has already recorded, keeps receiving
					// keys.
					if (!editTextInputHeight.isFocused() && !editTextInputWidth.isFocused()) {
						cursorEditText = editTextInputHeight;
					}
					ViewUtils.setEditTextCursorToLast(cursorEditText);
					showHighLightView(cursorEditText);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}	
	}

	/**
	 * checkInputPanelDataChangeJZB
	 * @param data1 - Height
	 * @param data2 - Width
	 */
	private boolean checkInputPanelDataChangeJZB(String data1, String data2) {
		return true;
	}
	
	/**
	 * clearTextAll
	 */
	private void clearTextAll() {
		try {
			// Setting both fields and m_h/m_w to zero together means the next edit is compared
			// against 0. For example, typing "5" into height gives h=5, w=0, and this is sent.
			editTextInputHeight.setText("0");
			editTextInputWidth.setText("0");
			m_h = 0;
			m_w = 0;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * insertText
	 * @param text - insert value
	 */
	private void insertText(String text) {
		try {
			// setInputPanelData is called only when checkInsertValue returns true for the
			// character, so a rejected key leaves the native state untouched.
			if (InputPanelUtils.checkInsertValue(cursorEditText, text)) {
				setInputPanelData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * deleteText
	 */
	private void deleteText() {
		try {
			// A deletion is always followed by a send attempt. If it empties the field,
			// setInputPanelData skips the send because it requires both fields to be non-empty.
			InputPanelUtils.deleteEditTextValue(cursorEditText);
			setInputPanelData();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * setInputPanelData
	 */
	private void setInputPanelData() {
		try {
			showHighLightView(cursorEditText);

			if (editTextInputHeight != null && !TextUtils.isEmpty(editTextInputHeight.getText().toString())) {
				double h = InputPanelUtils.formatString2Double(editTextInputHeight.getText().toString());
				if (editTextInputWidth != null && !TextUtils.isEmpty(editTextInputWidth.getText().toString())) {
					double w = InputPanelUtils.formatString2Double(editTextInputWidth.getText().toString());
					// m_h and m_w are updated before the native call. A rejected size therefore
					// stays recorded and is not sent again until a field changes.
					if (m_h != h || m_w != w) {
						m_h = h;
						m_w = w;
						// The new corner is computed from the first stored corner (indices 0 and
						// 1) plus the typed width and height, and then sent as two values.
						double[] panelInputData = InputPanelUtils.getRectPoint2(pointData[0], pointData[1], w, h);
						if (!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, panelInputData, 2)) {
							// On rejection, only the focused field turns red and the method
							// returns early, skipping the style reset and the closing highlight.
							cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
							return;
						}

						// A successful send restores the normal colour of both fields, which
						// clears any earlier red mark.
						initEditTextStyleAll();
					}

					showHighLightView(cursorEditText);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * initEditTextStyleAll
	 */
	private void initEditTextStyleAll() {
		// Both fields get the same colour resource; this runs at the start of every
		// getInputPanelData call and after every accepted send.
		editTextInputHeight.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		editTextInputWidth.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (m_CADFilesActivity == getContext()) {
			m_CADFilesActivity = null;
		}
	}
}
