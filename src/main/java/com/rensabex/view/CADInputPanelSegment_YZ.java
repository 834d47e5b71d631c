/*
 * Runs a numeric keypad panel that sets the second point of a segment, typed either as length plus
 * angle (format 0, the JZB panel) or as delta X plus delta Y (format 1, the XDZB panel), in
 * engineering (3) or architectural (4) units. The host calls getInputPanelData with the base point
 * and, optionally, the current end point; the panel caches them in pointData and fills the fields
 * from them. Each key press edits the field held in cursorEditText, and setInputPanelData then
 * parses every field of the visible panel, converts the parts to a double through the native call
 * object, computes a new end point from pointData[0] and pointData[1], and sends it to the engine.
 * The cached numbers m_length, m_angle, m_DeltaX, m_DeltaY and pointData[2..3] are shared by both
 * methods, so that unchanged input is not sent again. Focus changes move the cursor, resend the
 * highlight value, switch the decimal key on or off, and refill empty fields with "0".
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
import com.rensabex.JNIMethodCall;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeEditText;
import com.stone.tools.ViewUtils;

/**
 * A LinearLayout that registers itself as the click listener for every key in the inflated layout.
 * It must be built from XML with a CADFilesActivity context, because init builds nothing when
 * attrs is null.
 */
public class CADInputPanelSegment_YZ extends LinearLayout implements View.OnClickListener {
	/**
	 * Only the Change key toggles this, through (f + 1) % 2, so from there it is only ever 0 or 1;
	 * any value other than 0 takes the XDZB branch in both getInputPanelData and
	 * setInputPanelData.
	 */
	private int m_intPanelFormat = 0; //0: 距离角度 1: 相对坐标
	/**
	 * Only 3 and 4 have branches; any other value skips unit conversion, so setInputPanelData
	 * would go on with a zero length or zero deltas.
	 */
	private int m_intPanelInch = 3; //3: 工程单位 4: 建筑单位
	/**
	 * One listener is shared by all seven fields, so its branches tell them apart by view id and
	 * by the unit mode, not by which instance fired.
	 */
	private View.OnFocusChangeListener onEditTextFocusChange = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus){
			if(hasFocus)showHighLightView(v);
			// In engineering mode the decimal key is enabled on every focus event. In
			// architectural mode it is enabled only while the angle field holds focus; a focus
			// change on any other field disables it and greys it to half alpha.
			if(m_intPanelInch == 3){
				viewMain.findViewById(R.id.buttonInputPanel_Point).setEnabled(true);
				ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Point),1.0f);
			}else if(m_intPanelInch == 4){
				if (v.getId() == R.id.editTextInputAngle) {
					if (hasFocus) {
						viewMain.findViewById(R.id.buttonInputPanel_Point).setEnabled(true);
						ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Point),1.0f);
					}else{
						viewMain.findViewById(R.id.buttonInputPanel_Point).setEnabled(false);
						ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Point),0.5f);
					}
				}else{
					viewMain.findViewById(R.id.buttonInputPanel_Point).setEnabled(false);
					ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Point),0.5f);
				}
			}
			// This runs on both gain and loss of focus, so any empty field other than the current
			// cursor field is set back to "0" once another field has taken the cursor.
			dealWithEditTextValue();
		}
	};

	/**
	 * The listener may stay null; every callback in onClick checks it first, so the panel still
	 * clears its fields without a host.
	 */
	public CADInputPanelClickListener onPanelClickListener;

	public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}

	/**
	 * The layout is inflated with this view as root and attachToRoot true, so viewMain is this
	 * panel itself; findViewById on either one finds the same children.
	 */
	private View viewMain;
	/**
	 * JZB container: Length1, Angle and Length2. Length1 holds the first part of the length
	 * together with its sign, and Length2 the second part.
	 */
	private View viewPanel_JZB;
	private AutoResizeEditText editTextInputLength1;
	private AutoResizeEditText editTextInputAngle;
	private AutoResizeEditText editTextInputLength2;
	/**
	 * XDZB container: X1 and X2 are the two parts of the X delta, and Y1 and Y2 the two parts of
	 * the Y delta. The first field of each pair carries the sign.
	 */
	private View viewPanel_XDZB;
	private AutoResizeEditText editTextInputX1;
	private AutoResizeEditText editTextInputY1;
	private AutoResizeEditText editTextInputX2;
	private AutoResizeEditText editTextInputY2;
	/**
	 * With no attrs, init returns at once, so every field and child view stays null and later
	 * calls reach them only through the try blocks.
	 */
	public CADInputPanelSegment_YZ(Context context){
		super(context);
		this.init(context, null);
	}

	public CADInputPanelSegment_YZ(Context context, AttributeSet attrs){
		super(context, attrs);
		this.init(context, attrs);
	}

	/**
	 * Static, so it is shared by every instance. init assigns it, it supplies the context for
	 * every colour lookup, and onDetachedFromWindow clears it.
	 */
	public static CADFilesActivity m_CADFilesActivity = null;

	private void init(Context context, AttributeSet attrs){
		// Returning here also covers layout-editor previews, where the activity cast below could
		// not succeed.
		if(attrs == null || isInEditMode()){
			return;
		}
		viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_segment_yz, this, true);
		// The cast throws ClassCastException unless the context passed to the constructor is
		// itself a CADFilesActivity.
		m_CADFilesActivity = (CADFilesActivity) context;
		viewPanel_JZB = viewMain.findViewById(R.id.viewPanel_JZB);
		editTextInputLength1 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputLength1);
		editTextInputAngle = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputAngle);
		// Each of the seven fields gets the shared focus listener and is passed to the activity's
		// hiddenSoftInputMode; the same two steps repeat for each field below.
		editTextInputLength1.setOnFocusChangeListener(onEditTextFocusChange);
		editTextInputAngle.setOnFocusChangeListener(onEditTextFocusChange);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputLength1);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputAngle);
		editTextInputLength2 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputLength2);
		editTextInputLength2.setOnFocusChangeListener(onEditTextFocusChange);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputLength2);

		viewPanel_XDZB = viewMain.findViewById(R.id.viewPanel_XDZB);
		editTextInputX1 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputX1);
		editTextInputY1 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputY1);
		editTextInputX1.setOnFocusChangeListener(onEditTextFocusChange);
		editTextInputY1.setOnFocusChangeListener(onEditTextFocusChange);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputX1);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputY1);
		editTextInputX2 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputX2);
		editTextInputY2 = (AutoResizeEditText) viewMain.findViewById(R.id.editTextInputY2);
		editTextInputX2.setOnFocusChangeListener(onEditTextFocusChange);
		editTextInputY2.setOnFocusChangeListener(onEditTextFocusChange);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputX2);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputY2);

		// The length field is the default target, so keys pressed before any field is focused go
		// into Length1.
		cursorEditText = editTextInputLength1;

		// Digits, minus, point, space, separator, delete and the command buttons all dispatch to
		// onClick by view id.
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
		viewMain.findViewById(R.id.imageButtonInputPanel_Add).setOnClickListener(this);
		viewMain.findViewById(R.id.imageButtonInputPanel_Done).setOnClickListener(this);
		viewMain.findViewById(R.id.imageButtonInputPanelChange).setOnClickListener(this);
		// The Add button and viewYZShow start visible; getInputPanelData then hides viewYZShow in
		// engineering mode and shows it in architectural mode.
		viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(View.VISIBLE);
		viewMain.findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v){
		// Text keys go through insertText or deleteText into cursorEditText; command keys clear
		// the fields and notify the host.
		int viewID = v.getId();
		switch(viewID){
			case R.id.imageButtonInputPanelChange:
				// The fields are cleared before the listener hears onChange. The format then flips
				// (0 becomes 1, 1 becomes 0), and the panel is redrawn from the cached pointData,
				// since null data with count 0 leaves the cache untouched.
				clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onChange();
				}
				m_intPanelFormat = (m_intPanelFormat + 1) % 2;
				getInputPanelData(m_intPanelFormat, m_intPanelInch, null, 0);
				break;
			case R.id.imageButtonInputPanel_Add:{
				// Logs an analytics event and sends kPanelButton1 to the engine with no data; no
				// field or cached value changes.
				JNIMethodCall.setUmengDataAnalysis("CALL_KEYPAD_ADD");
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelButton1.toInt(), null, 0);
				break;}
			case R.id.imageButtonInputPanel_Cancel:
				// Fields and cached numbers are zeroed before onCancel, just as for Done, so the
				// next refresh starts from zero.
				clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onCancel();
				}
				break;
			case R.id.imageButtonInputPanel_Space:
				// Space and "/" go into the field as plain characters; checkInsertValue in
				// insertText decides whether the current field accepts them.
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
			// In architectural mode this key is disabled outside the angle field, so its click
			// only arrives when insertion of "." is allowed by the focus rules.
			case R.id.buttonInputPanel_Point:
				insertText(".");
				break;
			case R.id.imageButtonInputPanel_Delete:
				deleteText();
				break;
			case R.id.imageButtonInputPanel_Done:
				// Clearing first also resets m_length, m_angle and the deltas to 0.0, so the next
				// typed value is compared against zero and not against the old segment.
				clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onDone();
				}
				break;
		}
	}

	/**
	 * For each field that is not the current cursor field and is empty, the text is set to "0" and
	 * setInputPanelData runs again. Example: with the cursor in Angle and both Length1 and X2
	 * empty, two fields get "0" and the engine update is attempted twice.
	 */
	private void dealWithEditTextValue(){
		try{
			if(cursorEditText != editTextInputLength1){
				if(TextUtils.isEmpty(editTextInputLength1.getText().toString())){
					editTextInputLength1.setText("0");
					setInputPanelData();
				}
			}
			if(cursorEditText != editTextInputLength2){
				if(TextUtils.isEmpty(editTextInputLength2.getText().toString())){
					editTextInputLength2.setText("0");
					setInputPanelData();
				}
			}
			if(cursorEditText != editTextInputAngle){
				if(TextUtils.isEmpty(editTextInputAngle.getText().toString())){
					editTextInputAngle.setText("0");
					setInputPanelData();
				}
			}
			if(cursorEditText != editTextInputX1){
				if(TextUtils.isEmpty(editTextInputX1.getText().toString())){
					editTextInputX1.setText("0");
					setInputPanelData();
				}
			}
			if(cursorEditText != editTextInputX2){
				if(TextUtils.isEmpty(editTextInputX2.getText().toString())){
					editTextInputX2.setText("0");
					setInputPanelData();
				}
			}
			if(cursorEditText != editTextInputY1){
				if(TextUtils.isEmpty(editTextInputY1.getText().toString())){
					editTextInputY1.setText("0");
					setInputPanelData();
				}
			}
			if(cursorEditText != editTextInputY2){
				if(TextUtils.isEmpty(editTextInputY2.getText().toString())){
					editTextInputY2.setText("0");
					setInputPanelData();
				}
			}
		}catch(Exception error){
			error.printStackTrace();
		}
	}

	/**
	 * Every call first sends highlight value 0.0, then a second value chosen by field: 1.0 for
	 * Length1, Length2, X1 and X2, and 2.0 for Angle, Y1 and Y2. A view with any other id changes
	 * neither the cursor nor the second send.
	 */
	private void showHighLightView(View v){
		ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0.0}, 1);
		switch(v.getId()){
			case R.id.editTextInputLength1:
				cursorEditText = editTextInputLength1;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1.0}, 1);
				break;
			case R.id.editTextInputAngle:
				cursorEditText = editTextInputAngle;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2.0}, 1);
				break;
			case R.id.editTextInputLength2:
				cursorEditText = editTextInputLength2;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1.0}, 1);
				break;
			case R.id.editTextInputX1:
				cursorEditText = editTextInputX1;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1.0}, 1);
				break;
			case R.id.editTextInputY1:
				cursorEditText = editTextInputY1;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2.0}, 1);
				break;
			case R.id.editTextInputX2:
				cursorEditText = editTextInputX2;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1.0}, 1);
				break;
			case R.id.editTextInputY2:
				cursorEditText = editTextInputY2;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{2.0}, 1);
				break;
		}
	}

	/**
	 * Host entry point. It sets the format and unit, updates the cached points from data when
	 * count is 4 or 2, then writes the fields of the visible panel from pointData and resets the
	 * cursor and highlight.
	 */
	public void getInputPanelData(int intPanelFormat, int intPanelInch, double[] data, int count){
		try{
			// Any red error colour left from earlier input is cleared before the fields are
			// rewritten.
			initEditTextStyleAll();
			m_intPanelFormat = intPanelFormat;
			m_intPanelInch = intPanelInch;
			// Engineering mode hides viewYZShow and enables the decimal key; architectural mode
			// shows it and disables that key, matching the rule kept by the focus listener.
			if (m_intPanelInch == 3){
				if (findViewById(R.id.viewYZShow).getVisibility() == View.VISIBLE) {
					findViewById(R.id.viewYZShow).setVisibility(View.GONE);
				}
				viewMain.findViewById(R.id.buttonInputPanel_Point).setEnabled(true);
				ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Point), 1.0f);
			} else if (m_intPanelInch == 4){
				if (findViewById(R.id.viewYZShow).getVisibility() != View.VISIBLE) {
					findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
				}

				findViewById(R.id.buttonInputPanel_Point).setEnabled(false);
				ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point), 0.5f);
			}
			//缓存数据
			if(count > 0){
				// With count 4, data becomes the cache itself (the reference, not a copy), so the
				// later writes to pointData[2] and [3] land in the caller's array. With count 2,
				// data[0] and data[1] replace only the end point; other counts leave the cache as
				// it is.
				if(count == 4){
					pointData = data;
				}else if(count == 2){
					pointData[2] = data[0];
					pointData[3] = data[1];
				}
			}
			if(pointData != null){
				// Length and angle are computed from base point (0, 1) to end point (2, 3). They
				// are also stored as numbers, because setInputPanelData compares typed values
				// against m_length and m_angle to decide whether anything changed.
				if(m_intPanelFormat == 0){//JZB
					viewPanel_XDZB.setVisibility(View.GONE);
					viewPanel_JZB.setVisibility(View.VISIBLE);
					String strData1 = "" + InputPanelUtils.getLength(pointData[0], pointData[1], pointData[2], pointData[3]);
					String strData2 = InputPanelUtils.formatDouble2String(InputPanelUtils.getAngle(pointData[0], pointData[1], pointData[2], pointData[3]), 0);
					// This check returns true unconditionally, so every refresh with a cached
					// point rewrites all fields of the panel.
					if(checkInputPanelDataChangeJZB(strData1, strData2)){
						m_length = InputPanelUtils.formatString2Double(strData1);
						m_angle = InputPanelUtils.formatString2Double(strData2);
						// The length is split into two parts by the native conversion. A minus
						// sign is added in front of the first part when the length is negative,
						// and setInputPanelData reads the sign back by testing that text for "-".
						if(m_intPanelInch == 3){
							EngineerData tempData1 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData1));
							if(m_length < 0){
								editTextInputLength1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(tempData1)));
							}else{
								editTextInputLength1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(tempData1)));
							}
							editTextInputLength2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(tempData1)));
							editTextInputAngle.setText(strData2);
						}else if(m_intPanelInch == 4){
							ArchData tempData1 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData1));
							if(m_length < 0){
								editTextInputLength1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(tempData1)));
							}else{
								editTextInputLength1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(tempData1)));
							}
							editTextInputLength2.setText(String.format(InputPanelUtils.formatInchStringPart2(tempData1)));
							editTextInputAngle.setText(strData2);
						}
						// If the user is already in one of these fields, that field stays the
						// cursor; otherwise the cursor falls back to Length1. It is then moved to
						// the end of its text, and the highlight is resent.
						if(!editTextInputLength1.isFocused() && !editTextInputLength2.isFocused() && !editTextInputAngle.isFocused()){
							cursorEditText = editTextInputLength1;
						}
						ViewUtils.setEditTextCursorToLast(cursorEditText);
						showHighLightView(cursorEditText);
					}
				}else{//XDZB
					// Same scheme for the relative panel: X and Y deltas are each split into two
					// parts and each carries its own sign in X1 or Y1.
					viewPanel_JZB.setVisibility(View.GONE);
					viewPanel_XDZB.setVisibility(View.VISIBLE);
					String strData1 = "" + InputPanelUtils.getDeltaX(pointData[0], pointData[1], pointData[2], pointData[3]);
					String strData2 = "" + InputPanelUtils.getDeltaY(pointData[0], pointData[1], pointData[2], pointData[3]);
					if(checkInputPanelDataChangeXDZB(strData1, strData2)){
						m_DeltaX = InputPanelUtils.formatString2Double(strData1);
						m_DeltaY = InputPanelUtils.formatString2Double(strData2);
						if(m_intPanelInch == 3){
							EngineerData tempData1 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData1));
							if(m_DeltaX < 0){
								editTextInputX1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(tempData1)));
							}else{
								editTextInputX1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(tempData1)));
							}
							editTextInputX2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(tempData1)));
							EngineerData tempData2 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData2));
							if(m_DeltaY < 0){
								editTextInputY1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(tempData2)));
							}else{
								editTextInputY1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(tempData2)));
							}
							editTextInputY2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(tempData2)));
						}else if(m_intPanelInch == 4){
							ArchData tempData1 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData1));
							if(m_DeltaX < 0){
								editTextInputX1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(tempData1)));
							}else{
								editTextInputX1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(tempData1)));
							}
							editTextInputX2.setText(String.format(InputPanelUtils.formatInchStringPart2(tempData1)));
							ArchData tempData2 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData2));
							if(m_DeltaY < 0){
								editTextInputY1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(tempData2)));
							}else{
								editTextInputY1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(tempData2)));
							}
							editTextInputY2.setText(String.format(InputPanelUtils.formatInchStringPart2(tempData2)));
						}
						// The cursor is kept on the focused XDZB field, or reset to X1 when none
						// of the four has focus.
						if(!editTextInputX1.isFocused() && !editTextInputX2.isFocused() && !editTextInputY1.isFocused() && !editTextInputY2.isFocused()){
							cursorEditText = editTextInputX1;
						}
						ViewUtils.setEditTextCursorToLast(cursorEditText);
						showHighLightView(cursorEditText);
					}
				}
			}
		}catch(Exception error){
			// Any exception, such as a count of 2 with a data array shorter than two, ends the
			// refresh after whatever fields were already written.
			error.printStackTrace();
		}
	}

	/**
	 * Returns true for any input; the strings are not inspected.
	 */
	private boolean checkInputPanelDataChangeJZB(String strData1, String strData2){
		boolean result = true;
		return result;
	}

	private boolean checkInputPanelDataChangeXDZB(String strData1, String strData2){
		boolean result = true;
		return result;
	}

	/**
	 * Sets every field in both panels to "0" and zeroes the four cached numbers. pointData is not
	 * touched, so the base point survives Cancel, Done and Change.
	 */
	private void clearTextAll(){
		try{
			editTextInputLength1.setText("0");
			editTextInputLength2.setText("0");
			editTextInputAngle.setText("0");
			editTextInputX1.setText("0");
			editTextInputX2.setText("0");
			editTextInputY1.setText("0");
			editTextInputY2.setText("0");
			m_length = 0.0;
			m_angle = 0.0;
			m_DeltaX = 0.0;
			m_DeltaY = 0.0;
		}catch(Exception error){
			error.printStackTrace();
		}
	}

	/**
	 * The field that receives key input. init starts it at Length1, and later only
	 * showHighLightView and the two refresh branches change it.
	 */
	private EditText cursorEditText = null;
	/**
	 * Entries 0 and 1 are the base point given to getLineJPoint2 and getLineXPoint2; entries 2 and
	 * 3 are the end point last accepted by the engine or supplied by the host.
	 */
	private double[] pointData = new double[4];
	/**
	 * These four hold the last values shown by a refresh or accepted by the engine. They exist
	 * only for the change check in setInputPanelData.
	 */
	private double m_length = 0.0;
	private double m_angle = 0.0;
	private double m_DeltaX = 0.0;
	private double m_DeltaY = 0.0;

	/**
	 * checkInsertValue both decides whether the text fits the current field and reports the
	 * result; only an accepted insertion triggers a recompute.
	 */
	private void insertText(String value){
		try{
			if(InputPanelUtils.checkInsertValue(cursorEditText, value)){
				cursorEditText.getText().toString();
				setInputPanelData();
			}
		}catch(Exception error){
			error.printStackTrace();
		}
	}

	/**
	 * A delete always triggers a recompute, even when the field was already empty, in which case
	 * setInputPanelData returns early on the empty check.
	 */
	private void deleteText(){
		try{
			InputPanelUtils.deleteEditTextValue(cursorEditText);
			setInputPanelData();
		}catch(Exception error){
			error.printStackTrace();
		}
	}

	/**
	 * Parses the visible panel, converts it, and sends a new end point to the engine. Any empty
	 * field stops the update silently; an unparsable field turns red and stops it. Each field that
	 * passes goes back to the normal colour.
	 */
	private void setInputPanelData(){
		try{
			// The highlight is sent both at the start and at the end; the second send is reached
			// only when no early return happened.
			showHighLightView(cursorEditText);
			if(m_intPanelFormat == 0){//JZB
				double tempValue = 0.0;//需要设置到引擎层的长度值
				if(m_intPanelInch == 3){
					EngineerData tempData1 = new EngineerData();
					// An empty first part ends the update without an error colour;
					// dealWithEditTextValue later refills it with "0" once another field has taken
					// the cursor.
					if(editTextInputLength1 == null || TextUtils.isEmpty(editTextInputLength1.getText().toString())){
						tempData1.mrFeet = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2EngineerDataPart1(editTextInputLength1.getText().toString(), tempData1)){
						editTextInputLength1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputLength1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					if(editTextInputLength2 == null || TextUtils.isEmpty(editTextInputLength2.getText().toString())){
						tempData1.mrInch = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2EngineerDataPart2(editTextInputLength2.getText().toString(), tempData1)){
						editTextInputLength2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputLength2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					// Feet and inch parts are combined natively. The sign comes only from a "-"
					// anywhere in the first field's text, and it is applied to the whole value
					// after the conversion.
					tempValue = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(tempData1.mrFeet, tempData1.mrInch);
					if(editTextInputLength1.getText().toString().contains("-")){
						tempValue = 0.0 - tempValue;
					}
				}else if(m_intPanelInch == 4){
					ArchData tempData1 = new ArchData();
					if(editTextInputLength1 == null || TextUtils.isEmpty(editTextInputLength1.getText().toString())){
						tempData1.mrFeet = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2ArchDataPart1(editTextInputLength1.getText().toString(), tempData1)){
						editTextInputLength1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputLength1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					if(editTextInputLength2 == null || TextUtils.isEmpty(editTextInputLength2.getText().toString())){
						tempData1.mrInch = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2ArchDataPart2(editTextInputLength2.getText().toString(), tempData1)){
						editTextInputLength2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputLength2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					// Architectural parts add a numerator and a denominator to feet and inches,
					// all filled by the two parse calls above.
					tempValue = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(tempData1.mrFeet, tempData1.mrInch, tempData1.mrNume, tempData1.mnDeno);
					if(editTextInputLength1.getText().toString().contains("-")){
						tempValue = 0.0 - tempValue;
					}
				}
				double tempAngle = 0.0;//需要设置到引擎层的角度值
				// The angle is checked last, so a bad length stops the update before the angle
				// field is even validated.
				if(editTextInputAngle == null || TextUtils.isEmpty(editTextInputAngle.getText().toString())){
					return;
				}
				if(!InputPanelUtils.checkEditTextDataValue(editTextInputAngle.getText().toString())){
					editTextInputAngle.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
					return;
				}else{
					editTextInputAngle.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
				}
				// Java's % keeps the sign, so 450 becomes 90, 720 becomes 0 and -30 stays -30;
				// m_angle is compared against this reduced value.
				tempAngle = InputPanelUtils.formatString2Double(editTextInputAngle.getText().toString()) % 360;

				// m_length, m_angle and pointData are updated only after the engine accepts the
				// point. A rejected value is sent again when retyped.
				if(m_length != tempValue || m_angle != tempAngle){
					//结合已存在的点数据补齐，设置到引擎
					double[] tempPointData = InputPanelUtils.getLineJPoint2(pointData[0], pointData[1], tempValue, tempAngle);
					// Even when length or angle differ from the cache, a computed point equal to
					// the cached end point sends nothing and leaves m_length and m_angle
					// unchanged.
					if(pointData[2] != tempPointData[0] || pointData[3] != tempPointData[1]){
						// If the engine returns false, the error colour goes to the cursor field,
						// whichever field's value caused the rejection, and the method returns
						// before the final highlight.
						if(!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, tempPointData, 2)){
							cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
							return;
						}
						m_length = tempValue;
						m_angle = tempAngle;
						pointData[2] = tempPointData[0];
						pointData[3] = tempPointData[1];
						// After acceptance every field returns to the normal colour, clearing red
						// left by earlier rejected or unparsable input.
						initEditTextStyleAll();
					}
				}
			}else{//XDZB
				// The X delta is parsed completely (X1 then X2) before the Y delta (Y1 then Y2);
				// the first field that is empty or fails to parse ends the update.
				double tempDeltaX = 0.0;//需要设置到引擎层的长度值
				double tempDeltaY = 0.0;//需要设置到引擎层的长度值
				if(m_intPanelInch == 3){
					EngineerData tempData1 = new EngineerData();
					if(editTextInputX1 == null || TextUtils.isEmpty(editTextInputX1.getText().toString())){
						tempData1.mrFeet = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2EngineerDataPart1(editTextInputX1.getText().toString(), tempData1)){
						editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					if(editTextInputX2 == null || TextUtils.isEmpty(editTextInputX2.getText().toString())){
						tempData1.mrInch = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2EngineerDataPart2(editTextInputX2.getText().toString(), tempData1)){
						editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					tempDeltaX = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(tempData1.mrFeet, tempData1.mrInch);
					if(editTextInputX1.getText().toString().contains("-")){
						tempDeltaX = 0.0 - tempDeltaX;
					}
					EngineerData tempData2 = new EngineerData();
					if(editTextInputY1 == null || TextUtils.isEmpty(editTextInputY1.getText().toString())){
						tempData2.mrFeet = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2EngineerDataPart1(editTextInputY1.getText().toString(), tempData2)){
						editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					if(editTextInputY2 == null || TextUtils.isEmpty(editTextInputY2.getText().toString())){
						tempData2.mrInch = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2EngineerDataPart2(editTextInputY2.getText().toString(), tempData2)){
						editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					// The Y sign is taken only from Y1, just as the X sign comes only from X1.
					tempDeltaY = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(tempData2.mrFeet, tempData2.mrInch);
					if(editTextInputY1.getText().toString().contains("-")){
						tempDeltaY = 0.0 - tempDeltaY;
					}
				}else if(m_intPanelInch == 4){
					ArchData tempData1 = new ArchData();
					if(editTextInputX1 == null || TextUtils.isEmpty(editTextInputX1.getText().toString())){
						tempData1.mrFeet = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2ArchDataPart1(editTextInputX1.getText().toString(), tempData1)){
						editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					if(editTextInputX2 == null || TextUtils.isEmpty(editTextInputX2.getText().toString())){
						tempData1.mrInch = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2ArchDataPart2(editTextInputX2.getText().toString(), tempData1)){
						editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					tempDeltaX = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(tempData1.mrFeet, tempData1.mrInch, tempData1.mrNume, tempData1.mnDeno);
					if(editTextInputX1.getText().toString().contains("-")){
						tempDeltaX = 0.0 - tempDeltaX;
					}
					ArchData tempData2 = new ArchData();
					if(editTextInputY1 == null || TextUtils.isEmpty(editTextInputY1.getText().toString())){
						tempData2.mrFeet = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2ArchDataPart1(editTextInputY1.getText().toString(), tempData2)){
						editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					if(editTextInputY2 == null || TextUtils.isEmpty(editTextInputY2.getText().toString())){
						tempData2.mrInch = 0.0;
						return;
					}
					if(!InputPanelUtils.formatString2ArchDataPart2(editTextInputY2.getText().toString(), tempData2)){
						editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					}else{
						editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
					tempDeltaY = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(tempData2.mrFeet, tempData2.mrInch, tempData2.mrNume, tempData2.mnDeno);
					if(editTextInputY1.getText().toString().contains("-")){
						tempDeltaY = 0.0 - tempDeltaY;
					}
				}

				// Nothing is sent unless at least one delta differs from the cached pair, and,
				// below, unless the resulting point differs from the cached end point.
				if(m_DeltaX != tempDeltaX || m_DeltaY != tempDeltaY){
					//结合已存在的点数据补齐，设置到引擎
					double[] tempPointData = InputPanelUtils.getLineXPoint2(pointData[0], pointData[1], tempDeltaX, tempDeltaY);
					if(pointData[2] != tempPointData[0] || pointData[3] != tempPointData[1]){
						// A rejected point marks the cursor field red and keeps the old deltas, so
						// retyping the same values triggers another send.
						if(!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, tempPointData, 2)){
							cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
							return;
						}
						m_DeltaX = tempDeltaX;
						m_DeltaY = tempDeltaY;
						pointData[2] = tempPointData[0];
						pointData[3] = tempPointData[1];
						initEditTextStyleAll();
					}
				}
			}
			// Highlights the cursor field again, after any engine update.
			showHighLightView(cursorEditText);
		}catch(Exception error){
			error.printStackTrace();
		}
	}

	/**
	 * Resets all seven fields to the normal text colour. It reads the static activity for the
	 * colour, so it depends on init having run and on that reference not having been cleared by a
	 * detach.
	 */
	private void initEditTextStyleAll(){
		editTextInputLength1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		editTextInputLength2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		editTextInputAngle.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		editTextInputX1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		editTextInputX2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		editTextInputY1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		editTextInputY2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (m_CADFilesActivity == getContext()) {
			m_CADFilesActivity = null;
		}
	}
}
