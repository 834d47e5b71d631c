/*
 * Keypad panel for editing a circle's radius and sending the resulting point to native drawing
 * code through JNI. getInputPanelData takes four values from native code, derives the radius with
 * getCircleRadius and a direction with getAngle, and shows the radius formatted with the
 * activity's intPanelPointCount. Key presses edit the field through InputPanelUtils.
 * setInputPanelData then rebuilds a point from the first two values, the typed radius and the
 * stored direction, and sends it with kPanelNone; a false return turns the text red. The hosting
 * activity is held in a static field that attach and detach set and clear.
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

public class CADInputPanelCircle_GZ extends LinearLayout implements View.OnClickListener {
	/**
	 * Shared by all instances. getInputPanelData reads intPanelPointCount from it, so a refresh
	 * while it is null throws, and the exception is caught there.
	 */
	public static CADFilesActivity m_CADFilesActivity = null;

	public CADInputPanelClickListener onPanelClickListener;
	public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}

	/**
	 * Non-null only after init has inflated the layout; onAttachedToWindow uses it as that test.
	 */
	private View viewMain;
	private AutoResizeEditText editTextInputRadius;


	private OnFocusChangeListener onEditTextFocusChange = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				showHighLightView(v);
			}
		}
	};
	/**
	 * Only ever points at editTextInputRadius.
	 */
	private EditText cursorEditText =null;

	/**
	 * Starts as four zeros and is then replaced by the array from getInputPanelData;
	 * setInputPanelData reads elements 0 and 1 from it.
	 */
	private double [] pointData =new double[4];	//点坐标值
	/**
	 * Direction from getAngle over the last refreshed four values; it is reused for every radius
	 * edit until the next refresh.
	 */
	private double anglePoint2 =0;
	/**
	 * Radius parsed from the shown text at the last refresh or edit; an edit is sent only when its
	 * parsed value differs from this.
	 */
	private double m_radius =0;

	public CADInputPanelCircle_GZ(Context context) {
		super(context);
		init(context,null);
	}

	public CADInputPanelCircle_GZ(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// A panel built from code alone, or shown in the layout editor, is never inflated, and its
		// views stay null.
		if (null==attrs||isInEditMode()){
			return;
		}
		viewMain = LayoutInflater.from(context).
		inflate(R.layout.cadmain_input_panel_circle_gz,this, true);

		m_CADFilesActivity = (CADFilesActivity) context;

		editTextInputRadius=(AutoResizeEditText) viewMain.findViewById(R.id.editTextInputRadius);
		editTextInputRadius.setOnFocusChangeListener(onEditTextFocusChange);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputRadius);

		cursorEditText =editTextInputRadius ;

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

		// Minus is wired to the listener but disabled and drawn at half alpha, so the keypad
		// cannot enter a negative radius.
		viewMain.findViewById(R.id.buttonInputPanel_Minus).setEnabled(false);
		ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Minus),0.5f);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.imageButtonInputPanel_Done:
				clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onDone();
				}
				break;
			case R.id.imageButtonInputPanel_Delete:
				deleteText();
				break;
			case R.id.buttonInputPanel_Point:
				insertText(".");
				break;
			case R.id.buttonInputPanel_3:
				insertText("3");
				break;
			case R.id.buttonInputPanel_6:
				insertText("6");
				break;
			case R.id.buttonInputPanel_9:
				insertText("9");
				break;
			case R.id.buttonInputPanel_Minus:
				insertText("-");
				break;
			case R.id.buttonInputPanel_2:
				insertText("2");
				break;
			case R.id.buttonInputPanel_5:
				insertText("5");
				break;
			case R.id.buttonInputPanel_8:
				insertText("8");
				break;
			case R.id.buttonInputPanel_0:
				insertText("0");
				break;
			case R.id.buttonInputPanel_1:
				insertText("1");
				break;
			case R.id.buttonInputPanel_4:
				insertText("4");
				break;
			case R.id.buttonInputPanel_7:
				insertText("7");
				break;
			case R.id.imageButtonInputPanel_Separator:
				insertText("/");
				break;
			case R.id.imageButtonInputPanel_Space:
				insertText(" ");
				break;
			case R.id.imageButtonInputPanel_Cancel:
				clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onCancel();
				}
				break;
			case R.id.imageButtonInputPanelChange:
				clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onChange();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Highlight value 0 is always sent first; value 1 follows only for the radius field.
	 */
	private void showHighLightView(View view){
		//解除高亮操作
		ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0}, 1);

		//想用哪个输入框高亮，直接设置为1，当有其他输入框是自己想要的高亮的时候，只需要用case进行区分就好
		switch( view.getId()){
			case R.id.editTextInputRadius: {
				cursorEditText = editTextInputRadius;
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),new double[]{1},1);
				break;
			}
		}
	}

	public void getInputPanelData(double[] data,int count) {
		try {
			//刷新前，先重置输入框样式
			initEditTextStyleAll();
			pointData = data;
			// A null array is stored before this check, so a later edit reads pointData[0] from
			// null; the exception is caught in setInputPanelData and nothing is sent.
			if (null == pointData) {
				return;
			}
			// All four values feed getCircleRadius. An array shorter than four throws here, and
			// the exception is caught, leaving the field unchanged.
			String strData_01 = InputPanelUtils.formatDouble2String(
					InputPanelUtils.getCircleRadius(pointData[0], pointData[1], pointData[2] , pointData[3]),
					m_CADFilesActivity.intPanelPointCount);
			String strData_02 = InputPanelUtils.formatDouble2String(
					InputPanelUtils.getCircleRadius(pointData[0], pointData[1], pointData[2] , pointData[3]),
					m_CADFilesActivity.intPanelPointCount);

			// The check always returns true, so every refresh that gets this far rewrites
			// anglePoint2, m_radius and the field.
			if (checkInputPanelDataChangeJZB(strData_01, strData_02)) {
				// The angle of the two points is kept unrounded, so later radius edits keep that
				// direction.
				anglePoint2 = InputPanelUtils.getAngle(pointData[0], pointData[1], pointData[2] , pointData[3]);

				m_radius=InputPanelUtils.formatString2Double(strData_01);
				editTextInputRadius.setText(strData_01);
				ViewUtils.setEditTextCursorToLast(cursorEditText);
				showHighLightView(cursorEditText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkInputPanelDataChangeJZB(String strData_01,String strData_02) {
		return true;
	}

	/**
	 * Zeroing m_radius means that any later non-zero entry counts as a change and is sent, while
	 * typing 0 is not.
	 */
	private void clearTextAll() {
		try {
			editTextInputRadius.setText("0");
			m_radius=0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void insertText(String text){
		try {
			if (InputPanelUtils.checkInsertValue(cursorEditText, text)) {
				setInputPanelData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteText(){
		try {
			// Always tries to push the result, even when nothing was deleted; an unchanged value
			// is filtered out by the m_radius comparison.
			InputPanelUtils.deleteEditTextValue(cursorEditText);
			setInputPanelData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setInputPanelData(){
		try {
			showHighLightView(cursorEditText);
			// An empty field is never sent, so deleting the last digit leaves native code at the
			// previous radius.
			if(editTextInputRadius!=null&&!TextUtils.isEmpty(editTextInputRadius.getText().toString())){
				double newRadius=InputPanelUtils.formatString2Double(editTextInputRadius.getText().toString());
				// Example: after a refresh showing 5, typing 0 makes 50, which differs, so a point
				// is rebuilt at radius 50 along anglePoint2; deleting back to 5 sends again
				// because m_radius is now 50.
				if(m_radius!=newRadius){
					m_radius=newRadius;
					// The array from getCirclePoint2 is sent with a count of 2, built from
					// elements 0 and 1 of the last refreshed data.
					double [] radiusPoints=InputPanelUtils.getCirclePoint2(pointData[0], pointData[1], newRadius, anglePoint2);
					// A false return leaves the text red and skips the re-highlight below.
					// m_radius has already changed, so the same text is not resent.
					if (!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelNone.toInt(),radiusPoints,2)) {
						cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity,R.color.red));
						return;
					}else{
						initEditTextStyleAll();
					}
				}
				showHighLightView(cursorEditText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initEditTextStyleAll(){
		editTextInputRadius.setTextColor(ContextCompat.getColor(m_CADFilesActivity,R.color.new_input_panel_edittext));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (viewMain != null) {
			m_CADFilesActivity = (CADFilesActivity) getContext();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the shared static only while it still refers to this view's context, so a panel
		// in another activity keeps its reference.
		if (m_CADFilesActivity == getContext()) {
			m_CADFilesActivity = null;
		}
	}
}
