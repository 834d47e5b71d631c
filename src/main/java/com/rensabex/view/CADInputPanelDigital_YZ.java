/*
 * Implements a two-field numeric keypad panel that edits one value as two text parts, converting
 * between a double and EngineerData (mode 3) or ArchData (mode 4) records through JNI calls. The
 * host pushes a value in with getInputPanelData, which fills both fields. Keypad taps then edit
 * whichever field cursorEditText points at, and each edit runs setInputPanelData. That method
 * parses both fields, converts them back to a double and sends it to the engine when it differs
 * from m_digital. Focus changes move cursorEditText and the engine highlight. The cancel, done and
 * change actions reset both fields before notifying the optional listener.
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

/**
 * 数值面板
 */
public class CADInputPanelDigital_YZ extends LinearLayout implements View.OnClickListener {
	/**
	 * Static, so every instance shares it; init sets it from its own context, and colors, the
	 * minus-button setting and the decimal count are read from it.
	 */
	public static CADFilesActivity m_CADFilesActivity = null;
	//数值面板Inch
	private int m_intPanelInch = 3;
	// 面板主容器
	private View viewMain;

	/**
	 * The first field holds the part parsed into mrFeet and carries the sign; the second holds the
	 * rest of the value.
	 */
	private AutoResizeEditText editTextInputDigital1;
	private AutoResizeEditText editTextInputDigital2;

	//监听事件
	public CADInputPanelClickListener onPanelClickListener;

	/**
	 * The listener is optional: onClick checks for null before every callback, so without one the
	 * panel still clears its fields.
	 */
	public void setOnPanelClickListener(CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}

	// 输入框焦点监听
	private OnFocusChangeListener onEditTextFocusChange = new OnFocusChangeListener() {
		// dealWithEditTextValue runs on both gaining and losing focus, so an emptied field that is
		// no longer current is refilled with "0" right away.
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showHighLightView(v);
			}
			//处理EditText赋值问题
			dealWithEditTextValue();
		}
	};
	//当前类型输入框
	private EditText cursorEditText = null;

	//点类型：当前点、基点、相对点、数值点
	private double[] pointData = new double[4];
	//输入点数值
	private double m_digital = 0;

	/**
	 * 构造方法
	 *
	 * @param context
	 */
	public CADInputPanelDigital_YZ(Context context) {
		super(context);
		// This constructor passes null attributes, so init skips all inflation and wiring and
		// every view field stays null.
		init(context, null);
	}

	/**
	 * 构造方法
	 *
	 * @param context
	 * @param attrs
	 */
	public CADInputPanelDigital_YZ(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 初始化
	 *
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// Wiring happens only when the panel is inflated from XML outside the layout editor, and
		// the cast below requires the hosting context to be a CADFilesActivity.
		if (attrs != null && isInEditMode() == false) {
			//加载主容器
			viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_digital_yz, this, true);

			//CADFilesActivity
			m_CADFilesActivity = (CADFilesActivity) context;

			// 输入框
			editTextInputDigital1 = (AutoResizeEditText) this.viewMain.findViewById(R.id.editTextInputDigital1);
			// Both fields share one focus listener; showHighLightView tells them apart by view id.
			editTextInputDigital1.setOnFocusChangeListener(onEditTextFocusChange);
			//解决手机切换键盘问题
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputDigital1);

			// 输入框
			editTextInputDigital2 = (AutoResizeEditText) this.viewMain.findViewById(R.id.editTextInputDigital2);
			editTextInputDigital2.setOnFocusChangeListener(onEditTextFocusChange);
			//解决手机切换键盘问题
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity, editTextInputDigital2);

			//默认当光标位置
			cursorEditText = editTextInputDigital1;

			//绑定单击事件
			//按键面板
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

			//功能按钮
			viewMain.findViewById(R.id.imageButtonInputPanel_Space).setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanel_Separator).setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanel_Delete).setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanel_Done).setOnClickListener(this);

			//-----------------------新面板-----------------------
			viewMain.findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The static reference is cleared only when it is this view's own activity and that
		// activity is finishing or being recreated, so a detach from a living activity, or from
		// another activity's panel, keeps it.
		super.onDetachedFromWindow();
		//Activity结束或重建时释放
		if (m_CADFilesActivity != null && m_CADFilesActivity == getContext()
				&& (m_CADFilesActivity.isFinishing() || m_CADFilesActivity.isChangingConfigurations())) {
			m_CADFilesActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		// <editor-fold desc="各组件操作">
		int id = v.getId();
		// Each digit, minus, point, space or separator key inserts one character at the cursor of
		// the current field, and delete removes one.
		switch (id) {
			// The change, cancel and done actions all reset both fields to "0" and m_digital to 0
			// before calling the listener, so the next value typed is compared against 0.
			case R.id.imageButtonInputPanelChange:
				this.clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onChange();
				}
				break;
			case R.id.imageButtonInputPanel_Cancel:
				this.clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onCancel();
				}
				break;
			case R.id.imageButtonInputPanel_Space:
				this.insertText(" ");
				break;
			case R.id.imageButtonInputPanel_Separator:
				this.insertText("/");
				break;
			case R.id.buttonInputPanel_7:
				this.insertText("7");
				break;
			case R.id.buttonInputPanel_4:
				this.insertText("4");
				break;
			case R.id.buttonInputPanel_1:
				this.insertText("1");
				break;
			case R.id.buttonInputPanel_0:
				this.insertText("0");
				break;
			case R.id.buttonInputPanel_8:
				this.insertText("8");
				break;
			case R.id.buttonInputPanel_5:
				this.insertText("5");
				break;
			case R.id.buttonInputPanel_2:
				this.insertText("2");
				break;
			case R.id.buttonInputPanel_Minus:
				this.insertText("-");
				break;
			case R.id.buttonInputPanel_9:
				this.insertText("9");
				break;
			case R.id.buttonInputPanel_6:
				this.insertText("6");
				break;
			case R.id.buttonInputPanel_3:
				this.insertText("3");
				break;
			case R.id.buttonInputPanel_Point:
				this.insertText(".");
				break;
			case R.id.imageButtonInputPanel_Delete:
				this.deleteText();
				break;
			case R.id.imageButtonInputPanel_Done:
				this.clearTextAll();
				if (onPanelClickListener != null) {
					onPanelClickListener.onDone();
				}
				break;
		}
		// </editor-fold>
	}

	/**
	 * 处理EditText赋值问题
	 */
	private void dealWithEditTextValue() {
		try {
			// A field is filled only when it is empty and not the current one, and each fill
			// immediately pushes the new value to the engine, so up to two sends can happen here.
			if (cursorEditText != editTextInputDigital1 && TextUtils.isEmpty(this.editTextInputDigital1.getText().toString())) {
				this.editTextInputDigital1.setText("0");
				setInputPanelData();
			}
			if (cursorEditText != editTextInputDigital2 && TextUtils.isEmpty(this.editTextInputDigital2.getText().toString())) {
				this.editTextInputDigital2.setText("0");
				setInputPanelData();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 显示高亮区域
	 *
	 * @param v
	 */
	private void showHighLightView(View v) {
		// The highlight is first cleared with 0; only the two known field ids then set it back to
		// 1 and move cursorEditText, so any other view leaves the highlight off.
		ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{0}, 1);
		int id = v.getId();
		switch (id) {
			case R.id.editTextInputDigital1:
				cursorEditText = editTextInputDigital1;
				//面板进入
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
				break;
			case R.id.editTextInputDigital2:
				cursorEditText = editTextInputDigital2;
				//面板进入
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(), new double[]{1}, 1);
				break;
		}
	}

	/**
	 * 接收输入命令并显示
	 */
	public void getInputPanelData(int intPanelInch, double[] data, int count) {
		// Resetting both colors first removes any red left by an earlier rejected entry before the
		// new value is shown.
		try {
			// 初始化StyleAll
			this.initEditTextStyleAll();

			//数值面板Inch
			this.m_intPanelInch = intPanelInch;
			// Mode 3 hides viewYZShow and enables the point button. Mode 4 shows it and disables it. Any other
			// mode leaves both as they are and produces no text below.
			if (this.m_intPanelInch == 3) {
				//-----------------------新面板-----------------------
				if (findViewById(R.id.viewYZShow).getVisibility() == View.VISIBLE) {
					findViewById(R.id.viewYZShow).setVisibility(View.GONE);
				}
				findViewById(R.id.buttonInputPanel_Point).setEnabled(true);
				ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point), 1.0F);
			} else if (this.m_intPanelInch == 4) {
				//-----------------------新面板-----------------------
				if (findViewById(R.id.viewYZShow).getVisibility() != View.VISIBLE) {
					findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
				}
				//禁用点
				findViewById(R.id.buttonInputPanel_Point).setEnabled(false);
				ViewUtils.setViewAlpha(findViewById(R.id.buttonInputPanel_Point), 0.5F);
			}
			//kPanelNoReg 0:可用1：不可用
			if (m_CADFilesActivity.boolkPanelNoReg) {
				//禁用负号
				viewMain.findViewById(R.id.buttonInputPanel_Minus).setEnabled(false);
				ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Minus), 0.5F);
			} else {
				//启用负号
				viewMain.findViewById(R.id.buttonInputPanel_Minus).setEnabled(true);
				ViewUtils.setViewAlpha(viewMain.findViewById(R.id.buttonInputPanel_Minus), 1.0F);
			}

			//点数值，0:当前点,1:基点,2:相对点,3:数值点
			pointData = data;
			// Only data[0] is read; a null array updates the mode and button states but leaves the
			// field text unchanged.
			if (pointData != null) {
				// The value is rounded to intPanelPointCount decimals as text, and that text is
				// parsed back, so m_digital holds the rounded value the fields show.
				String strData1 = InputPanelUtils.formatDouble2String(pointData[0], m_CADFilesActivity.intPanelPointCount);
				String strData2 = InputPanelUtils.formatDouble2String(pointData[0], m_CADFilesActivity.intPanelPointCount);
				if (this.checkInputPanelDataChangeJZB(strData1, strData2)) {
					// m_digital is set before the fields are filled, so a later setInputPanelData
					// that parses to this same value does not send it back to the engine.
					m_digital = InputPanelUtils.formatString2Double(strData1);
					if (this.m_intPanelInch == 3) {
						EngineerData engineerData1 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToEngineer(InputPanelUtils.formatString2Double(strData1));
						// The sign is written as a leading "-" on the first field only;
						// setInputPanelData later restores it by checking that field for "-".
						if (m_digital < 0)
							editTextInputDigital1.setText(String.format("-%s", InputPanelUtils.formatEngineerStringPart1(engineerData1)));
						else
							editTextInputDigital1.setText(String.format("%s", InputPanelUtils.formatEngineerStringPart1(engineerData1)));
						editTextInputDigital2.setText(String.format(InputPanelUtils.formatEngineerStringPart2(engineerData1)));
					} else if (this.m_intPanelInch == 4) {
						ArchData archData1 = ApplicationStone.getInstance().getJNIMethodCall().DoubleToArch(InputPanelUtils.formatString2Double(strData1));
						if (m_digital < 0)
							editTextInputDigital1.setText(String.format("-%s", InputPanelUtils.formatInchStringPart1(archData1)));
						else
							editTextInputDigital1.setText(String.format("%s", InputPanelUtils.formatInchStringPart1(archData1)));

						editTextInputDigital2.setText(String.format(InputPanelUtils.formatInchStringPart2(archData1)));
					}
					// The caret goes to the end of the current field so the next key appends, and
					// the engine highlight is re-sent for that field.
					ViewUtils.setEditTextCursorToLast(cursorEditText);
					showHighLightView(cursorEditText);
				}
			}
		} catch (Exception ex) {
			// 输出错误消息
			ex.printStackTrace();
		}
	}

	/**
	 * 判断输入数据是否改变（当前总是返回true）
	 *
	 * @param data1
	 * @param data2
	 * @return
	 */
	private boolean checkInputPanelDataChangeJZB(String data1, String data2) {
		// With this check returning true, every non-null call overwrites both fields, even while
		// the user is typing.
		return true;
	}

	// <editor-fold desc="清空EditText值">

	/**
	 * 清空EditText值
	 */
	private void clearTextAll() {
		try {
			//初始化
			this.editTextInputDigital1.setText("0");
			this.editTextInputDigital2.setText("0");
			// Only the text and m_digital are reset; nothing is sent to the engine here.
			m_digital = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// </editor-fold>

	// <editor-fold desc="执行插入值方法">

	/**
	 * 执行插入值方法
	 *
	 * @param text 单击标签内容
	 */
	private void insertText(String text) {
		try {
			// The value is pushed only when checkInsertValue reports true; otherwise the field and
			// the engine stay as they were.
			if (InputPanelUtils.checkInsertValue(this.cursorEditText, text)) {
				setInputPanelData(); //返回值给Command
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// </editor-fold>

	// <editor-fold desc="删除光标前一个值">

	/**
	 * 删除光标前一个值
	 */
	private void deleteText() {
		try {
			// A push follows every delete, even one that removes nothing, but setInputPanelData
			// sends nothing if the parsed value still equals m_digital.
			InputPanelUtils.deleteEditTextValue(cursorEditText);
			setInputPanelData();  //返回值给Command
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// </editor-fold>

	/**
	 * 返回值给Command
	 */
	private void setInputPanelData() {
		// Both fields must parse before anything is sent. Each early return below skips the send
		// and the final highlight and keeps the last accepted m_digital.
		try {
			//显示高亮区域
			showHighLightView(cursorEditText);

			//数值
			double digital = 0;

			// In any mode other than 3 or 4, digital stays 0, so 0 is sent only if the last
			// accepted value was nonzero.
			if (this.m_intPanelInch == 3) {
				EngineerData engineerData1 = new EngineerData();
				//1
				//如果x="" 默认为"0"值
				if (editTextInputDigital1 == null || TextUtils.isEmpty(editTextInputDigital1.getText().toString())) {
					// An empty first field stops the method without sending, so clearing a field
					// leaves the engine holding its previous value.
					engineerData1.mrFeet = 0;
					return;
				} else {
					// no error Check DataFormat
					if (!InputPanelUtils.formatString2EngineerDataPart1(editTextInputDigital1.getText().toString(), engineerData1)) {
						// A first field that fails to parse turns red and stops the method. Its
						// color returns to normal once a later edit parses, even before the second
						// field is checked.
						editTextInputDigital1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					} else {
						editTextInputDigital1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
				}
				//2
				//如果y="" 默认为"0"值
				if (editTextInputDigital2 == null || TextUtils.isEmpty(editTextInputDigital2.getText().toString())) {
					engineerData1.mrInch = 0;
					return;
				} else {
					// no error Check DataFormat
					if (!InputPanelUtils.formatString2EngineerDataPart2(editTextInputDigital2.getText().toString(), engineerData1)) {
						editTextInputDigital2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					} else {
						editTextInputDigital2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
				}
				//执行命令
				digital = ApplicationStone.getInstance().getJNIMethodCall().EngineerToDouble(engineerData1.mrFeet, engineerData1.mrInch);
				//输入的是负数
				if (editTextInputDigital1.getText().toString().contains("-")) {
					// The conversion result is negated whenever the first field contains "-"
					// anywhere. For example, text "-5" with a conversion result of 60.0 sends
					// -60.0.
					digital = 0 - digital;
				}
			} else if (this.m_intPanelInch == 4) {
				// Mode 4 parses the same two fields into an ArchData. ArchToDouble also takes
				// mrNume and mnDeno, which only the second-part parser fills.
				ArchData archData1 = new ArchData();
				//1
				//如果x="" 默认为"0"值
				if (editTextInputDigital1 == null || TextUtils.isEmpty(editTextInputDigital1.getText().toString())) {
					// As in mode 3, an empty first field stops the method before conversion.
					archData1.mrFeet = 0;
					return;
				} else {
					// no error Check DataFormat
					if (!InputPanelUtils.formatString2ArchDataPart1(editTextInputDigital1.getText().toString(), archData1)) {
						editTextInputDigital1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					} else {
						editTextInputDigital1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
				}
				//2
				//如果y="" 默认为"0"值
				if (editTextInputDigital2 == null || TextUtils.isEmpty(editTextInputDigital2.getText().toString())) {
					archData1.mrInch = 0;
					return;
				} else {
					// no error Check DataFormat
					if (!InputPanelUtils.formatString2ArchDataPart2(editTextInputDigital2.getText().toString(), archData1)) {
						editTextInputDigital2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
						return;
					} else {
						editTextInputDigital2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
					}
				}
				//执行命令
				digital = ApplicationStone.getInstance().getJNIMethodCall().ArchToDouble(archData1.mrFeet, archData1.mrInch, archData1.mrNume, archData1.mnDeno);
				//输入的是负数
				if (editTextInputDigital1.getText().toString().contains("-")) {
					// The sign is applied to mode 4 results the same way as in mode 3.
					digital = 0 - digital;
				}
			}
			// Only a value that differs from the last one accepted goes to the engine. clearTextAll
			// sets m_digital to 0, so an entry that works out to 0 right after a clear is not sent
			// again.
			if (m_digital != digital) {
				// The value goes to the engine as a one-element array with a count of 1.
				double[] panelInputData = {digital};
				// m_digital is updated only when the engine accepts the value. A rejected value
				// turns the current field red and is sent again when retyped.
				if (ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(0, panelInputData, 1) == false) {
					// Rejection marks only the current field red, while the other field keeps its
					// color.
					cursorEditText.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
					return;
				}
				// After acceptance, both fields are reset to the normal color, which clears red
				// from either one.
				m_digital = digital;
				// 初始化StyleAll
				this.initEditTextStyleAll();
			}
			//显示高亮区域
			showHighLightView(cursorEditText);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 初始化EditText样式
	 */
	private void initEditTextStyleAll() {
		// Both fields get the normal input color. This needs the static activity to be set,
		// because it supplies the context for the color lookup.
		this.editTextInputDigital1.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
		this.editTextInputDigital2.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.new_input_panel_edittext));
	}
}
