/*
 * Keypad panel for typing one angle and sending it to native drawing code through JNI. Native code
 * pushes values in through getInputPanelData, which reads data[0] as radians, shows it in degrees
 * and keeps it in m_angle. Each key press edits the field through InputPanelUtils, and then
 * setInputPanelData converts the text back to radians and sends it with kPanelNone, turning the
 * text red when the call returns false. Focus and edits first clear the native highlight and then
 * set it for the angle field. The hosting activity is held in a static field shared by all
 * instances.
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

public class CADInputPanelAngle_GZ extends LinearLayout implements View.OnClickListener {
	/**
	 * Set by init of any inflated instance, so the latest one overwrites it; cleared again in
	 * onDetachedFromWindow.
	 */
	public static CADFilesActivity m_CADFilesActivity =null;

	private AutoResizeEditText editTextInputAngle;

	public CADInputPanelClickListener onPanelClickListener;
	public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}

	private OnFocusChangeListener onEditTextFocusChange =new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				showHighLightView(v);
			}
		}
	};
	/**
	 * The field that key presses edit; this panel only ever points it at editTextInputAngle.
	 */
	private EditText cursorEditText =null;

	/**
	 * Replaced by the array passed to getInputPanelData; this panel reads only element 0.
	 */
	private double [] pointData =new double[4];	//点坐标值

	/**
	 * Last angle in degrees taken as matching the native side; setInputPanelData sends only when
	 * the parsed text differs from it.
	 */
	private double m_angle =0;

	public CADInputPanelAngle_GZ(Context context) {
		super(context);
		init(context,null);
	}

	public CADInputPanelAngle_GZ(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// A panel built from code alone, or shown in the layout editor, is never inflated, so its
		// views stay null and later calls throw inside their try blocks.
		if(null==attrs||isInEditMode()){
			return;
		}
		View viewMain = LayoutInflater.from(context).
		inflate(R.layout.cadmain_input_panel_angle_gz,this,true);

		// The context must be a CADFilesActivity, or this cast throws.
		m_CADFilesActivity = (CADFilesActivity) context;

		editTextInputAngle=(AutoResizeEditText) viewMain.findViewById(R.id.editTextInputAngle);
		editTextInputAngle.setOnFocusChangeListener(onEditTextFocusChange);
		m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputAngle);

		cursorEditText =editTextInputAngle;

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
        int id = v.getId();
        switch (id) {
            // The field is reset to 0 before the listener is told. Because setText does not go
            // through setInputPanelData, that reset is not sent to native code.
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
	 * Highlight value 0 is always sent first; value 1 follows only for the angle field, so any
	 * other view leaves nothing highlighted.
	 */
	private void showHighLightView(View view){
		//解除高亮操作
		ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0}, 1);

		//想用哪个输入框高亮，直接设置为1，当有其他输入框是自己想要的高亮的时候，只需要用case进行区分就好
		switch( view.getId()){
			case R.id.editTextInputAngle: {
				cursorEditText = editTextInputAngle;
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
			if (null == pointData) {
				return;
			}
			// pointData[0] is read as radians and converted to degrees; where the circle panel
			// passes the activity's intPanelPointCount, this passes 0.
			String strData_01 = InputPanelUtils.formatDouble2String(InputPanelUtils.toDegrees(pointData[0]), 0);
			String strData_02 = InputPanelUtils.formatDouble2String(InputPanelUtils.toDegrees(pointData[0]), 0);

			// checkInputPanelDataChangeJZB always returns true, so each refresh that reaches here
			// rewrites the field and m_angle.
			if (checkInputPanelDataChangeJZB(strData_01, strData_02)) {
				// m_angle comes from the shown text, not the raw radians, so the later comparison
				// in setInputPanelData works against what the user sees.
				m_angle = InputPanelUtils.formatString2Double(strData_01);
				editTextInputAngle.setText(strData_01);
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
	 * Zeroing m_angle means that any later non-zero entry counts as a change and is sent, while
	 * typing 0 is not.
	 */
	private void clearTextAll() {
		try {
			editTextInputAngle.setText("0");
			m_angle = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * checkInsertValue decides whether the key is accepted; only an accepted key leads to the new
	 * text being pushed to native code.
	 */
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
			// Unlike insertText, this always tries to push the result, even when nothing was
			// deleted; an unchanged value is then filtered out by the m_angle comparison.
			InputPanelUtils.deleteEditTextValue(cursorEditText);
			setInputPanelData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setInputPanelData(){
		try {
			showHighLightView(cursorEditText);
			// An empty field is never sent, so deleting the last character leaves native code at
			// the previous angle.
			if(editTextInputAngle!=null&&!TextUtils.isEmpty(editTextInputAngle.getText().toString())){
				// Java's % keeps the sign of the left operand, so 370 gives 10 and -370 gives -10;
				// the result always lies strictly between -360 and 360.
				double newAngle=InputPanelUtils.formatString2Double(editTextInputAngle.getText().toString())%360;
				// Example: with m_angle at 10, entering 370 also gives 10, so nothing is sent;
				// entering 45 sends 45 converted by toRadians.
				if(m_angle!=newAngle){
					// m_angle is updated before the call, so a value the native side rejects is
					// not resent until the text parses to a different number.
					m_angle=newAngle;
					double [] points = {InputPanelUtils.toRadians(newAngle)};
					// A false return leaves the text red and skips the re-highlight below until a
					// later edit or refresh resets the style.
					if (!ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelNone.toInt(),points,1)) {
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
		editTextInputAngle.setTextColor(ContextCompat.getColor(m_CADFilesActivity,R.color.new_input_panel_edittext));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the shared static only while it still refers to this view's context, so a panel
		// in another activity keeps its reference; this class sets nothing again when the view is
		// re-attached.
		if (m_CADFilesActivity == getContext()) {
			m_CADFilesActivity = null;
		}
	}
}
