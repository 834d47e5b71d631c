/*
 * Implements a keypad panel for editing the second point of a point pair, either as a length and
 * an angle (format 0) or as X and Y offsets (format 1), in one of two unit styles (3, converted
 * through EngineerData, or 4, converted through ArchData). Callers push points in through
 * getInputPanelData, which fills the text fields. Keypad taps go through onClick into insertText
 * or deleteText on the field held by cursorEditText, and every edit runs setInputPanelData. That
 * method parses the fields, derives a new point from pointData[0] and pointData[1], and sends it
 * over the JNI bridge. The cached values m_length, m_angle, m_DeltaX and m_DeltaY let it skip a
 * resubmission when nothing changed, and any field that fails to parse turns red and ends the
 * update.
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
 * A LinearLayout that inflates its own keypad layout and acts as the click listener for every key
 * in it. The unit style (m_intPanelInch) and the coordinate format (m_intPanelFormat) decide which
 * field group is visible and how each field's text is parsed.
 */
public class CADInputPanelLine_YZ extends LinearLayout implements View.OnClickListener {

	// 坐标系：0极坐标，1相对坐标
	private int m_intPanelFormat = 0;

	// 英寸样式
	private int m_intPanelInch = 3;

	/**
	 * Receives onChange, onCancel and onDone from onClick. Each call is null-checked, so leaving
	 * this unset just drops those events.
	 */
	public CADInputPanelClickListener onPanelClickListener;

	/**
	 * Static and shared by every instance. init sets it from the inflating context, and it
	 * supplies the text colors and the soft-input handling. onDetachedFromWindow clears it only
	 * when it still points at this panel's own context.
	 */
	public static CADFilesActivity m_CADFilesActivity = null;

	private View viewMain;
	/**
	 * Field group for format 0 (length parts and angle). It and viewPanel_XDZB are switched so
	 * that exactly one of them is visible.
	 */
	private View viewPanel_JZB;
	private AutoResizeEditText editTextInputLength1;
	private AutoResizeEditText editTextInputLength2;
	private AutoResizeEditText editTextInputAngle;

	/**
	 * Field group for format 1 (X and Y, each split into a first and a second part).
	 */
	private View viewPanel_XDZB;
	private AutoResizeEditText editTextInputX1;
	private AutoResizeEditText editTextInputX2;
	private AutoResizeEditText editTextInputY1;
	private AutoResizeEditText editTextInputY2;

	/**
	 * Accepts null, which silences the panel's change, cancel and done events.
	 */
	public void setOnPanelClickListener(
			CADInputPanelClickListener onPanelClickListener) {
		this.onPanelClickListener = onPanelClickListener;
	}

	/**
	 * attrs is null here, so init inflates nothing and every view field stays null.
	 */
	public CADInputPanelLine_YZ(Context context) {
		super(context);

		init(context, null);
	}

	public CADInputPanelLine_YZ(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	/**
	 * Shared by all seven fields. Gaining focus moves cursorEditText and the native highlight to
	 * that field. Both gaining and losing focus then reset the point key's state and refill blank
	 * fields.
	 */
	private OnFocusChangeListener onEditTextFocusChange = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showHighLightView(v);
			}

			// In style 3 the decimal-point key is always usable.
			if (m_intPanelInch == 3) {
				viewMain.findViewById(R.id.buttonInputPanel_Point).setEnabled(
						true);
				ViewUtils.setViewAlpha(
						viewMain.findViewById(R.id.buttonInputPanel_Point),
						1.0f);
			}
			// 建筑格式时，只有角度输入框可输入小数点
			else if (m_intPanelInch == 4) {
				// In style 4 the key is enabled only when the angle field is the one gaining
				// focus. Any other field, and the angle field losing focus, dim it to half alpha.
				if (v.getId() == R.id.editTextInputAngle && hasFocus) {
					viewMain.findViewById(R.id.buttonInputPanel_Point)
							.setEnabled(true);
					ViewUtils
							.setViewAlpha(
									viewMain.findViewById(R.id.buttonInputPanel_Point),
									1.0f);
				} else {
					viewMain.findViewById(R.id.buttonInputPanel_Point)
							.setEnabled(false);
					ViewUtils
							.setViewAlpha(
									viewMain.findViewById(R.id.buttonInputPanel_Point),
									0.5f);
				}
			}

			// Runs on focus loss as well as gain, so a field left empty gets "0" once the cursor
			// has moved elsewhere.
			dealWithEditTextValue();
		}
	};

	/**
	 * Writes "0" into every empty field except the one under the cursor, so the field being typed
	 * in may stay blank. Each refill immediately reruns setInputPanelData, so the point is
	 * resubmitted from the newly completed values. Exceptions are printed and swallowed.
	 */
	private void dealWithEditTextValue() {
		try {
			if (cursorEditText != editTextInputLength1) {
				if (TextUtils.isEmpty(editTextInputLength1.getText()
						.toString())) {
					editTextInputLength1.setText("0");
					setInputPanelData();
				}
			}
			if (cursorEditText != editTextInputLength2) {
				if (TextUtils.isEmpty(editTextInputLength2.getText()
						.toString())) {
					editTextInputLength2.setText("0");
					setInputPanelData();
				}
			}
			if (cursorEditText != editTextInputAngle) {
				if (TextUtils
						.isEmpty(editTextInputAngle.getText().toString())) {
					editTextInputAngle.setText("0");
					setInputPanelData();
				}
			}
			if (cursorEditText != editTextInputX1) {
				if (TextUtils.isEmpty(editTextInputX1.getText().toString())) {
					editTextInputX1.setText("0");
					setInputPanelData();
				}
			}
			if (cursorEditText != editTextInputX2) {
				if (TextUtils.isEmpty(editTextInputX2.getText().toString())) {
					editTextInputX2.setText("0");
					setInputPanelData();
				}
			}
			if (cursorEditText != editTextInputY1) {
				if (TextUtils.isEmpty(editTextInputY1.getText().toString())) {
					editTextInputY1.setText("0");
					setInputPanelData();
				}
			}
			if (cursorEditText != editTextInputY2) {
				if (TextUtils.isEmpty(editTextInputY2.getText().toString())) {
					editTextInputY2.setText("0");
					setInputPanelData();
				}
			}
		} catch (Exception e) {
			// A null field, such as after the one-argument constructor, ends up here instead of
			// crashing.
			e.printStackTrace();
		}
	}

	// 显示高亮手柄
	private void showHighLightView(View newFocusView) {
		// 取消高亮显示

		ApplicationStone
				.getInstance()
				.getJNIMethodCall()
				.onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
						new double[] { 0 }, 1);

		// First sends 0 to kPanelHilight, which the comment above says cancels the highlight. It
		// then records the focused field as cursorEditText and sends that field's value: 1 for X1,
		// X2 and both length parts, 2 for Y1, Y2 and the angle. An id outside these seven leaves
		// both the cursor and the highlight unchanged.
		switch (newFocusView.getId()) {
		case R.id.editTextInputX1:
			cursorEditText = editTextInputX1;
			ApplicationStone
					.getInstance()
					.getJNIMethodCall()
					.onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
							new double[] { 1 }, 1);
			break;
		case R.id.editTextInputX2:
			cursorEditText = editTextInputX2;
			ApplicationStone
					.getInstance()
					.getJNIMethodCall()
					.onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
							new double[] { 1 }, 1);
			break;
		case R.id.editTextInputY1:
			cursorEditText = editTextInputY1;
			ApplicationStone
					.getInstance()
					.getJNIMethodCall()
					.onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
							new double[] { 2 }, 1);
			break;
		case R.id.editTextInputY2:
			cursorEditText = editTextInputY2;
			ApplicationStone
					.getInstance()
					.getJNIMethodCall()
					.onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
							new double[] { 2 }, 1);
			break;
		case R.id.editTextInputLength1:
			cursorEditText = editTextInputLength1;
			ApplicationStone
					.getInstance()
					.getJNIMethodCall()
					.onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
							new double[] { 1 }, 1);
			break;
		case R.id.editTextInputLength2:
			cursorEditText = editTextInputLength2;
			ApplicationStone
					.getInstance()
					.getJNIMethodCall()
					.onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
							new double[] { 1 }, 1);
			break;
		case R.id.editTextInputAngle:
			cursorEditText = editTextInputAngle;
			ApplicationStone
					.getInstance()
					.getJNIMethodCall()
					.onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
							new double[] { 2 }, 1);
			break;
		}
	}

	/**
	 * Inflation and wiring happen only with XML attributes and outside the layout editor.
	 * Otherwise the panel stays empty.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null && !isInEditMode()) {
			viewMain = LayoutInflater.from(context).inflate(
					R.layout.cadmain_input_panel_line_yz, this, true);

			// Casting the context means a host that is not a CADFilesActivity throws
			// ClassCastException here.
			m_CADFilesActivity = (CADFilesActivity) context;

			viewPanel_JZB = viewMain.findViewById(R.id.viewPanel_JZB);

			editTextInputLength1 = (AutoResizeEditText) viewMain
					.findViewById(R.id.editTextInputLength1);
			editTextInputLength2 = (AutoResizeEditText) viewMain
					.findViewById(R.id.editTextInputLength2);
			editTextInputAngle = (AutoResizeEditText) viewMain
					.findViewById(R.id.editTextInputAngle);

			editTextInputLength1.setOnFocusChangeListener(onEditTextFocusChange);
			editTextInputLength2.setOnFocusChangeListener(onEditTextFocusChange);
			editTextInputAngle.setOnFocusChangeListener(onEditTextFocusChange);

			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity,
					editTextInputLength1);
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity,
					editTextInputLength2);
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity,
					editTextInputAngle);

			viewPanel_XDZB = viewMain.findViewById(R.id.viewPanel_XDZB);
			editTextInputX1 = (AutoResizeEditText) viewMain
					.findViewById(R.id.editTextInputX1);
			editTextInputY1 = (AutoResizeEditText) viewMain
					.findViewById(R.id.editTextInputY1);
			editTextInputX1.setOnFocusChangeListener(onEditTextFocusChange);
			editTextInputY1.setOnFocusChangeListener(onEditTextFocusChange);

			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity,
					editTextInputX1);
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity,
					editTextInputY1);

			editTextInputX2 = (AutoResizeEditText) viewMain
					.findViewById(R.id.editTextInputX2);
			editTextInputY2 = (AutoResizeEditText) viewMain
					.findViewById(R.id.editTextInputY2);
			editTextInputX2.setOnFocusChangeListener(onEditTextFocusChange);
			editTextInputY2.setOnFocusChangeListener(onEditTextFocusChange);
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity,
					editTextInputX2);
			m_CADFilesActivity.hiddenSoftInputMode(m_CADFilesActivity,
					editTextInputY2);

			// 默认光标在第一个输入框
			cursorEditText = editTextInputLength1;

			// Every key below, including the mode, cancel and done buttons, routes to onClick on
			// this panel.
			viewMain.findViewById(R.id.buttonInputPanel_0).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_1).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_2).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_3).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_4).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_5).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_6).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_7).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_8).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_9).setOnClickListener(
					this);
			viewMain.findViewById(R.id.buttonInputPanel_Minus)
					.setOnClickListener(this);
			viewMain.findViewById(R.id.buttonInputPanel_Point)
					.setOnClickListener(this);

			viewMain.findViewById(R.id.imageButtonInputPanel_Space)
					.setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanel_Separator)
					.setOnClickListener(this);

			viewMain.findViewById(R.id.imageButtonInputPanel_Delete)
					.setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanel_Cancel)
					.setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanel_Done)
					.setOnClickListener(this);
			viewMain.findViewById(R.id.imageButtonInputPanelChange)
					.setOnClickListener(this);

			// 默认显示
			viewMain.findViewById(R.id.viewYZShow).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Digit, minus, point, space and separator keys each insert one character at the cursor field.
	 * Delete removes through InputPanelUtils. Change, cancel and done clear all fields and zero
	 * the caches before notifying the listener.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The fields are cleared before the format flips. The redraw below then rebuilds them from
		// pointData, not from what was typed.
		case R.id.imageButtonInputPanelChange:
			clearTextAll();

			if (onPanelClickListener != null) {
				onPanelClickListener.onChange();
			}

			// 坐标系切换
			m_intPanelFormat = (m_intPanelFormat + 1) % 2;

			// With null data and a count of 0, pointData is not touched, so the same point is
			// redrawn in the new format. For example, format 0 becomes (0+1)%2 = 1, showing X and
			// Y offsets, and a second press gives (1+1)%2 = 0.
			getInputPanelData(m_intPanelFormat, m_intPanelInch, null, 0);
			break;
		case R.id.imageButtonInputPanel_Cancel:
			clearTextAll();

			if (onPanelClickListener != null) {
				onPanelClickListener.onCancel();
			}
			break;
		case R.id.imageButtonInputPanel_Space:
			// A space and "/" are offered as input, and InputPanelUtils.checkInsertValue decides
			// whether the cursor field accepts them.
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
	 * Indices 0 and 1 are the fixed base point, and 2 and 3 are the point this panel edits. It
	 * starts as four zeros.
	 */
	private double[] pointData = new double[4];

	/**
	 * 更新输入面板
	 * 
	 * @param intPanelFormat
	 *            坐标系
	 * @param intPanelInch
	 *            数据格式
	 * @param data
	 *            数据
	 * @param count
	 *            点个数
	 */
	public void getInputPanelData(int intPanelFormat, int intPanelInch,
			double[] data, int count) {
		// Resets every field's text color, stores the format and unit style, and shows the panel
		// section for style 4 while hiding it for style 3. It then refills the visible field group
		// from pointData. Errors are printed and the rest of the refresh is skipped.
		try {
			// init editText style
			initEditTextStyleAll();

			m_intPanelFormat = intPanelFormat;
			m_intPanelInch = intPanelInch;
			// 英制
			if (m_intPanelInch == 3) {
				if (findViewById(R.id.viewYZShow).getVisibility() == View.VISIBLE) {
					findViewById(R.id.viewYZShow)
							.setVisibility(View.GONE);
				}

				findViewById(R.id.buttonInputPanel_Point).setEnabled(true);
				
				ViewUtils.setViewAlpha(
						findViewById(R.id.buttonInputPanel_Point), 1.0f);
			}
			// 建筑
			else if (m_intPanelInch == 4) {
				if (findViewById(R.id.viewYZShow).getVisibility() != View.VISIBLE) {
					findViewById(R.id.viewYZShow)
							.setVisibility(View.VISIBLE);
				}

				findViewById(R.id.buttonInputPanel_Point).setEnabled(false);
				ViewUtils.setViewAlpha(
						findViewById(R.id.buttonInputPanel_Point), 0.5f);
			}

			// 点的个数
			if (count > 0) {
				// With a count of 4, the caller's array replaces pointData without a copy, so
				// later writes to indices 2 and 3 also change the caller's array. With a count of
				// 2, only the second point is overwritten from data[0] and data[1]. Any other
				// positive count changes nothing.
				if (count == 4) {
					pointData = data;
				} else if (count == 2) {
					pointData[2] = data[0];
					pointData[3] = data[1];
				}
			}

			// Reached when a count of 4 came with a null array. The fields then keep their old
			// text.
			if (pointData == null) {
				return;
			}

			if (m_intPanelFormat == 0) {
				viewPanel_XDZB.setVisibility(View.GONE);
				viewPanel_JZB.setVisibility(View.VISIBLE);

				// 极坐标系
				String strData1 = "" + InputPanelUtils.getLength(pointData[0], pointData[1], pointData[2], pointData[3]);
				// The length is plain double-to-string concatenation, while the angle goes through
				// formatDouble2String. Both are parsed back into the m_length and m_angle caches.
				String strData2 = InputPanelUtils.formatDouble2String(InputPanelUtils.getAngle(pointData[0],
						pointData[1], pointData[2], pointData[3]), 0);
				// 检测是否需要刷新填充
				if (checkInputPanelDataChangeJZB(strData1, strData2)) {
					m_length = InputPanelUtils.formatString2Double(strData1);
					m_angle = InputPanelUtils.formatString2Double(strData2);
					
					// 英制
					if (m_intPanelInch == 3) {
						// The length is split into two display parts by the native converter. The
						// sign is added back by hand when the cached length is negative. For
						// example, -12.5 shows as "-" followed by the first part.
						EngineerData object1 = ApplicationStone
								.getInstance()
								.getJNIMethodCall()
								.DoubleToEngineer(
										InputPanelUtils
												.formatString2Double(strData1));
						// 负数
						if (m_length < 0) {
							editTextInputLength1.setText(String.format("-%s",
									InputPanelUtils
											.formatEngineerStringPart1(object1)));
						} else
							editTextInputLength1.setText(String.format("%s",
									InputPanelUtils
											.formatEngineerStringPart1(object1)));

						editTextInputLength2
								.setText(String
										.format(InputPanelUtils
												.formatEngineerStringPart2(object1)));
						editTextInputAngle.setText(strData2);
					}
					// 建筑
					else if (m_intPanelInch == 4) {
						ArchData object1 = ApplicationStone
								.getInstance()
								.getJNIMethodCall()
								.DoubleToArch(
										InputPanelUtils
												.formatString2Double(strData1));

						if (m_length < 0) {
							editTextInputLength1.setText(String.format("-%s",
									InputPanelUtils
											.formatInchStringPart1(object1)));
						} else
							editTextInputLength1.setText(String.format("%s",
									InputPanelUtils
											.formatInchStringPart1(object1)));

						editTextInputLength2.setText(String
								.format(InputPanelUtils
										.formatInchStringPart2(object1)));
						editTextInputAngle.setText(strData2);
					}

					// The cursor stays on a focused field of this group, and otherwise falls back
					// to the first length field. It is then moved to the end of its text and
					// highlighted.
					if (editTextInputLength1.isFocused()
							|| editTextInputLength2.isFocused()
							|| editTextInputAngle.isFocused()) {
					} else
						cursorEditText = editTextInputLength1;
					ViewUtils.setEditTextCursorToLast(cursorEditText);
					showHighLightView(cursorEditText);
				}
			} else {
				viewPanel_JZB.setVisibility(View.GONE);
				viewPanel_XDZB.setVisibility(View.VISIBLE);

				// 相对坐标系
				String strData1 = "" + InputPanelUtils.getDeltaX(pointData[0], pointData[1], pointData[2], pointData[3]);
				String strData2 = "" + InputPanelUtils.getDeltaY(pointData[0], pointData[1], pointData[2], pointData[3]);

				// 检测是否需要刷新填充
				if (checkInputPanelDataChangeXDZB(strData1, strData2)) {
					m_DeltaX = InputPanelUtils.formatString2Double(strData1);
					m_DeltaY = InputPanelUtils.formatString2Double(strData2);
					
					// 英制
					if (m_intPanelInch == 3) {
						EngineerData object1 = ApplicationStone
								.getInstance()
								.getJNIMethodCall()
								.DoubleToEngineer(
										InputPanelUtils
												.formatString2Double(strData1));
						if (m_DeltaX < 0) {
							editTextInputX1.setText(String.format("-%s",
									InputPanelUtils
											.formatEngineerStringPart1(object1)));
						} else
							editTextInputX1.setText(String.format("%s",
									InputPanelUtils
											.formatEngineerStringPart1(object1)));

						editTextInputX2
								.setText(String
										.format(InputPanelUtils
												.formatEngineerStringPart2(object1)));

						// Y gets its own converter object, so its parts never mix with X's.
						EngineerData object2 = ApplicationStone
								.getInstance()
								.getJNIMethodCall()
								.DoubleToEngineer(
										InputPanelUtils
												.formatString2Double(strData2));
						if (m_DeltaY < 0) {
							editTextInputY1.setText(String.format("-%s",
									InputPanelUtils
											.formatEngineerStringPart1(object2)));
						} else
							editTextInputY1.setText(String.format("%s",
									InputPanelUtils
											.formatEngineerStringPart1(object2)));

						editTextInputY2
								.setText(String
										.format(InputPanelUtils
												.formatEngineerStringPart2(object2)));
					}
					// 建筑
					else if (m_intPanelInch == 4) {
						ArchData object1 = ApplicationStone
								.getInstance()
								.getJNIMethodCall()
								.DoubleToArch(
										InputPanelUtils
												.formatString2Double(strData1));
						if (m_DeltaX < 0) {
							editTextInputX1.setText(String.format("-%s",
									InputPanelUtils
											.formatInchStringPart1(object1)));
						} else
							editTextInputX1.setText(String.format("%s",
									InputPanelUtils
											.formatInchStringPart1(object1)));

						editTextInputX2.setText(String
								.format(InputPanelUtils
										.formatInchStringPart2(object1)));

						ArchData object2 = ApplicationStone
								.getInstance()
								.getJNIMethodCall()
								.DoubleToArch(
										InputPanelUtils
												.formatString2Double(strData2));
						if (m_DeltaY < 0) {
							editTextInputY1.setText(String.format("-%s",
									InputPanelUtils
											.formatInchStringPart1(object2)));
						} else
							editTextInputY1.setText(String.format("%s",
									InputPanelUtils
											.formatInchStringPart1(object2)));

						editTextInputY2.setText(String
								.format(InputPanelUtils
										.formatInchStringPart2(object2)));
					}

					// Same cursor fallback as in format 0, falling back to X1.
					if (editTextInputX1.isFocused()
							|| editTextInputX2.isFocused()
							|| editTextInputY1.isFocused()
							|| editTextInputY2.isFocused()) {
					} else
						cursorEditText = editTextInputX1;
					ViewUtils.setEditTextCursorToLast(cursorEditText);
					showHighLightView(cursorEditText);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both always report a change; their arguments are not read.
	 */
	private boolean checkInputPanelDataChangeJZB(String strData2,
			String strData3) {
		return true;
	}

	private boolean checkInputPanelDataChangeXDZB(String strData2,
			String strData3) {
		return true;
	}

	/**
	 * Resets all seven fields to "0" and zeroes the four caches. pointData is left alone, so the
	 * next refresh still sees the last accepted point.
	 */
	private void clearTextAll() {
		try {
			editTextInputLength1.setText("0");
			editTextInputLength2.setText("0");
			editTextInputAngle.setText("0");
			editTextInputX1.setText("0");
			editTextInputX2.setText("0");
			editTextInputY1.setText("0");
			editTextInputY2.setText("0");

			m_length = 0;
			m_angle = 0;
			m_DeltaX = 0;
			m_DeltaY = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text change itself happens inside checkInsertValue. Only when it reports true is the
	 * point recomputed.
	 */
	private void insertText(String strInsertValue) {
		try {
			if (InputPanelUtils.checkInsertValue(cursorEditText, strInsertValue)) {
				cursorEditText.getText().toString();

				setInputPanelData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes after every delete, which may leave the field empty. The empty check in
	 * setInputPanelData then stops the update before anything is sent.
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
	 * Values from the last fill or the last accepted submission, compared against freshly parsed
	 * input to avoid resending an unchanged point.
	 */
	private double m_DeltaX = 0.0f;
	private double m_DeltaY = 0.0f;
	
	private double m_length = 0.0f;
	private double m_angle = 0.0f;
	
	/**
	 * Parses the visible field group in order (first part, second part, then angle or Y). It stops
	 * at the first empty field, returning with no color change, or at the first unparsable one,
	 * which it marks red. Only a full, valid and changed point is submitted.
	 */
	private void setInputPanelData() {
		try {
			// Highlighting first keeps the native highlight on the field being edited even when
			// parsing stops early.
			showHighLightView(cursorEditText);

			// 极坐标
			if (m_intPanelFormat == 0) {
				double value = 0;

				// 英制
				if (m_intPanelInch == 3) {
					EngineerData object1 = new EngineerData();
					// Part 1 holds the larger unit and part 2 the remainder. Both must parse into
					// the same EngineerData before EngineerToDouble combines them.
					if (editTextInputLength1 == null
							|| TextUtils.isEmpty(editTextInputLength1.getText()
									.toString())) {
						object1.mrFeet = 0;
						return;
					} else {
						// feet
						if (!InputPanelUtils.formatString2EngineerDataPart1(
								editTextInputLength1.getText().toString(),
								object1)) {
							// 标红
							editTextInputLength1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity, R.color.red));
							return;
						} else {
							// 恢复默认颜色
							editTextInputLength1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.new_input_panel_edittext));
						}

						// inch
						if (editTextInputLength2 == null
								|| TextUtils.isEmpty(editTextInputLength2
										.getText().toString())) {
							object1.mrInch = 0;
							return;
						} else {
							// inch
							if (!InputPanelUtils.formatString2EngineerDataPart2(
									editTextInputLength2.getText().toString(),
									object1)) {
								// 标红
								editTextInputLength2
										.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
												R.color.red));
								return;
							} else {
								// 恢复默认颜色
								editTextInputLength2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.new_input_panel_edittext));
							}

							value = ApplicationStone
									.getInstance()
									.getJNIMethodCall()
									.EngineerToDouble(object1.mrFeet,
											object1.mrInch);

							// 负值
							if (editTextInputLength1.getText().toString()
									.contains("-")) {
								value = 0 - value;
							}
						}
					}
				}
				// 建筑
				else if (m_intPanelInch == 4) {
					ArchData object1 = new ArchData();

					if (editTextInputLength1 == null
							|| TextUtils.isEmpty(editTextInputLength1.getText()
									.toString())) {
						object1.mrFeet = 0;
						return;
					} else {
						// feet
						if (!InputPanelUtils.formatString2ArchDataPart1(
								editTextInputLength1.getText().toString(),
								object1)) {
							// 标红
							editTextInputLength1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.red));
							return;
						} else {
							// 恢复默认颜色
							editTextInputLength1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.new_input_panel_edittext));
						}

						// inch
						if (editTextInputLength2 == null
								|| TextUtils.isEmpty(editTextInputLength2
										.getText().toString())) {
							object1.mrInch = 0;
							return;
						} else {
							// inch
							if (!InputPanelUtils.formatString2ArchDataPart2(
									editTextInputLength2.getText().toString(),
									object1)) {
								// 标红
								editTextInputLength2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.red));
								return;
							} else {
								// 恢复默认颜色
								editTextInputLength2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.new_input_panel_edittext));
							}

							// The style-4 conversion also passes a numerator and a denominator
							// parsed from the second part.
							value = ApplicationStone
									.getInstance()
									.getJNIMethodCall()
									.ArchToDouble(object1.mrFeet,
											object1.mrInch, object1.mrNume,
											object1.mnDeno);

							// 负值
							if (editTextInputLength1.getText().toString()
									.contains("-")) {
								value = 0 - value;
							}
						}
					}
				}

				double angle = 0;

				// An empty angle ends the update before the point is recomputed.
				if (editTextInputAngle == null
						|| TextUtils.isEmpty(editTextInputAngle.getText()
								.toString())) {
					return;
				}

				// angle
				if (!InputPanelUtils.checkEditTextDataValue(editTextInputAngle
						.getText().toString())) {
					// 标红
					editTextInputAngle
							.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
									R.color.red));
					return;
				} else {
					// 恢复默认颜色
					editTextInputAngle
							.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
									R.color.new_input_panel_edittext));
				}

				// Java's remainder keeps the sign, so 450 becomes 90, -30 stays -30 and 720
				// becomes 0.
				angle = InputPanelUtils.formatString2Double(editTextInputAngle.getText()
						.toString()) % 360;

				// Input that matches the cached length and angle exactly is not sent again.
				if (m_length == value && m_angle == angle) {
				} else {
					// The cache and pointData are updated only after the engine accepts the point,
					// so a rejected point is sent again when retyped.
					double[] pointDataTmp = InputPanelUtils.getLineJPoint2(pointData[0],
							pointData[1], value, angle);

					// 点未变化时不重复提交
					if (pointData[2] == pointDataTmp[0]
							&& pointData[3] == pointDataTmp[1]) {
					} else {
						// A 0 command with a two-value point submits the new coordinates. A false
						// result marks the cursor field red, and the caches and pointData keep
						// their old values.
						if (!ApplicationStone.getInstance().getJNIMethodCall()
								.onPanelInputDouble(0, pointDataTmp, 2)) {
							// 标红
							cursorEditText
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.red));
							return;
						}else{
							// An accepted point becomes the new comparison baseline, and any
							// earlier red marks are cleared.
							m_length = value;
							m_angle = angle;
							pointData[2] = pointDataTmp[0];
							pointData[3] = pointDataTmp[1];
							initEditTextStyleAll();
						}
					}
				}

			} else {
				// Format 1 parses X and then Y with the same two-part rules as the length. A
				// failure in X returns before Y is read.
				double DeltaX = 0;
				double DeltaY = 0;

				if (m_intPanelInch == 3) {
					EngineerData object1 = new EngineerData();
					if (editTextInputX1 == null
							|| TextUtils.isEmpty(editTextInputX1.getText()
									.toString())) {
						object1.mrFeet = 0;
						return;
					} else {
						if (!InputPanelUtils.formatString2EngineerDataPart1(
								editTextInputX1.getText().toString(), object1)) {
							// 标红
							editTextInputX1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.red));
							return;
						} else {
							// 恢复默认颜色
							editTextInputX1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.new_input_panel_edittext));
						}

						if (editTextInputX2 == null
								|| TextUtils.isEmpty(editTextInputX2.getText()
										.toString())) {
							object1.mrInch = 0;
							return;
						} else {
							if (!InputPanelUtils.formatString2EngineerDataPart2(
									editTextInputX2.getText().toString(),
									object1)) {
								// 标红
								editTextInputX2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.red));
								return;
							} else {
								// 恢复默认颜色
								editTextInputX2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.new_input_panel_edittext));
							}

							// X1's "-" sign is applied after the conversion, exactly as for the
							// length.
							DeltaX = ApplicationStone
									.getInstance()
									.getJNIMethodCall()
									.EngineerToDouble(object1.mrFeet,
											object1.mrInch);

							// 负值
							if (editTextInputX1.getText().toString()
									.contains("-")) {
								DeltaX = 0 - DeltaX;
							}
						}
					}

					EngineerData object2 = new EngineerData();
					if (editTextInputY1 == null
							|| TextUtils.isEmpty(editTextInputY1.getText()
									.toString())) {
						object2.mrFeet = 0;
						return;
					} else {
						if (!InputPanelUtils.formatString2EngineerDataPart1(
								editTextInputY1.getText().toString(), object2)) {
							// 标红
							editTextInputY1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.red));
							return;
						} else {
							// 恢复默认颜色
							editTextInputY1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.new_input_panel_edittext));
						}

						if (editTextInputY2 == null
								|| TextUtils.isEmpty(editTextInputY2.getText()
										.toString())) {
							object2.mrInch = 0;
							return;
						} else {
							if (!InputPanelUtils.formatString2EngineerDataPart2(
									editTextInputY2.getText().toString(),
									object2)) {
								// 标红
								editTextInputY2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.red));
								return;
							} else {
								// 恢复默认颜色
								editTextInputY2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.new_input_panel_edittext));
							}

							DeltaY = ApplicationStone
									.getInstance()
									.getJNIMethodCall()
									.EngineerToDouble(object2.mrFeet,
											object2.mrInch);

							// 负值
							if (editTextInputY1.getText().toString()
									.contains("-")) {
								DeltaY = 0 - DeltaY;
							}
						}
					}
				} else if (m_intPanelInch == 4) {
					ArchData object1 = new ArchData();

					if (editTextInputX1 == null
							|| TextUtils.isEmpty(editTextInputX1.getText()
									.toString())) {
						object1.mrFeet = 0;
						return;
					} else {
						if (!InputPanelUtils.formatString2ArchDataPart1(
								editTextInputX1.getText().toString(), object1)) {
							// 标红
							editTextInputX1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.red));
							return;
						} else {
							// 恢复默认颜色
							editTextInputX1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.new_input_panel_edittext));
						}

						if (editTextInputX2 == null
								|| TextUtils.isEmpty(editTextInputX2.getText()
										.toString())) {
							object1.mrInch = 0;
							return;
						} else {
							if (!InputPanelUtils.formatString2ArchDataPart2(
									editTextInputX2.getText().toString(),
									object1)) {
								// 标红
								editTextInputX2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.red));
								return;
							} else {
								// 恢复默认颜色
								editTextInputX2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.new_input_panel_edittext));
							}

							DeltaX = ApplicationStone
									.getInstance()
									.getJNIMethodCall()
									.ArchToDouble(object1.mrFeet,
											object1.mrInch, object1.mrNume,
											object1.mnDeno);

							if (editTextInputX1.getText().toString()
									.contains("-")) {
								DeltaX = 0 - DeltaX;
							}
						}
					}

					ArchData object2 = new ArchData();
					if (editTextInputY1 == null
							|| TextUtils.isEmpty(editTextInputY1.getText()
									.toString())) {
						object2.mrFeet = 0;
						return;
					} else {
						if (!InputPanelUtils.formatString2ArchDataPart1(
								editTextInputY1.getText().toString(), object2)) {
							// 标红
							editTextInputY1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.red));
							return;
						} else {
							// 恢复默认颜色
							editTextInputY1
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.new_input_panel_edittext));
						}

						if (editTextInputY2 == null
								|| TextUtils.isEmpty(editTextInputY2.getText()
										.toString())) {
							object2.mrInch = 0;
							return;
						} else {
							if (!InputPanelUtils.formatString2ArchDataPart2(
									editTextInputY2.getText().toString(),
									object2)) {
								// 标红
								editTextInputY2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.red));
								return;
							} else {
								// 恢复默认颜色
								editTextInputY2
										.setTextColor(ContextCompat
												.getColor(m_CADFilesActivity,
														R.color.new_input_panel_edittext));
							}

							DeltaY = ApplicationStone
									.getInstance()
									.getJNIMethodCall()
									.ArchToDouble(object2.mrFeet,
											object2.mrInch, object2.mrNume,
											object2.mnDeno);

							if (editTextInputY1.getText().toString()
									.contains("-")) {
								DeltaY = 0 - DeltaY;
							}
						}
					}
				}

				// Both offsets must match their caches for the submission to be skipped. A change
				// in either one alone recomputes the point.
				if (m_DeltaX == DeltaX && m_DeltaY == DeltaY) {
				} else {
					// The new point comes from the base point and the two offsets. The check below
					// then skips resending a point equal to the one already held.
					double[] pointDataTmp = InputPanelUtils.getLineXPoint2(pointData[0],
							pointData[1], DeltaX, DeltaY);

					// 点未变化时不重复提交
					if (pointData[2] == pointDataTmp[0]
							&& pointData[3] == pointDataTmp[1]) {
					} else {
						// On failure the cursor field turns red and m_DeltaX and m_DeltaY stay as
						// they were.
						if (!ApplicationStone.getInstance().getJNIMethodCall()
								.onPanelInputDouble(0, pointDataTmp, 2)) {
							// 标红
							cursorEditText
									.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
											R.color.red));
							return;
						}else{
							m_DeltaX = DeltaX;
							m_DeltaY = DeltaY;
							pointData[2] = pointDataTmp[0];
							pointData[3] = pointDataTmp[1];
							initEditTextStyleAll();
						}
					}
				}
			}

			// Highlights the cursor field again after a successful submission or a skipped one.
			showHighLightView(cursorEditText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called before refills and after accepted submissions, so no red mark outlives a valid point.
	 */
	private void initEditTextStyleAll() {
		// 恢复默认文字颜色
		editTextInputLength1
				.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
						R.color.new_input_panel_edittext));
		editTextInputLength2
				.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
						R.color.new_input_panel_edittext));
		editTextInputAngle
				.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
						R.color.new_input_panel_edittext));

		editTextInputX1
				.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
						R.color.new_input_panel_edittext));
		editTextInputX2
				.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
						R.color.new_input_panel_edittext));
		editTextInputY1
				.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
						R.color.new_input_panel_edittext));
		editTextInputY2
				.setTextColor(ContextCompat.getColor(m_CADFilesActivity,
						R.color.new_input_panel_edittext));
	}

	/**
	 * The field that keypad input edits. init sets it to the first length field, and highlight and
	 * refresh calls move it. onClick does not check it for null before use.
	 */
	private EditText cursorEditText = null;

	/**
	 * Clears the shared activity reference only when it still belongs to this panel's context. A
	 * panel from another activity is left untouched.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (m_CADFilesActivity == getContext()) {
			m_CADFilesActivity = null;
		}
	}
}
