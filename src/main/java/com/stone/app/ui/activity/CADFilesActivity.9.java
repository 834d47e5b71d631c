package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.belvoto.android.R;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.rensabex.view.CADInputPanelAngle_GZ;
import com.rensabex.view.CADInputPanelCircle_GZ;
import com.rensabex.view.CADInputPanelCircle_YZ;
import com.rensabex.view.CADInputPanelCoords_GZ;
import com.rensabex.view.CADInputPanelCoords_YZ;
import com.rensabex.view.CADInputPanelDigital_GZ;
import com.rensabex.view.CADInputPanelDigital_YZ;
import com.rensabex.view.CADInputPanelLine_GZ;
import com.rensabex.view.CADInputPanelLine_YZ;
import com.rensabex.view.CADInputPanelMeasureArea;
import com.rensabex.view.CADInputPanelMeasureLength;
import com.rensabex.view.CADInputPanelMeasurePoint;
import com.rensabex.view.CADInputPanelRectangle_GZ;
import com.rensabex.view.CADInputPanelRectangle_YZ;
import com.rensabex.view.CADInputPanelSegment_GZ;
import com.rensabex.view.CADInputPanelSegment_YZ;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogMouse;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.LogUtils;
import java.util.ArrayList;

/*
 * CAD操作类主页 
 */
public class CADFilesActivity extends BaseActivity {

	public static CADFilesActivity instance = null;

	/** 显示动态输入面板布局 **/
	private View viewInputPanelShow;
	private CADInputPanelLine_GZ viewInputPanelLine_GZ;// 直线
	private CADInputPanelLine_YZ viewInputPanelLine_YZ;
	private CADInputPanelSegment_GZ viewInputPanelSegment_GZ;// 多段线
	private CADInputPanelSegment_YZ viewInputPanelSegment_YZ;
	private CADInputPanelCircle_GZ viewInputPanelCircle_GZ;// 圆
	private CADInputPanelCircle_YZ viewInputPanelCircle_YZ;
	private CADInputPanelRectangle_GZ viewInputPanelRectangle_GZ;// 矩形
	private CADInputPanelRectangle_YZ viewInputPanelRectangle_YZ;
	private CADInputPanelCoords_GZ viewInputPanelCoords_GZ;// 坐标修改
	private CADInputPanelCoords_YZ viewInputPanelCoords_YZ;
	private CADInputPanelDigital_GZ viewInputPanelDigital_GZ;// 纯数字
	private CADInputPanelDigital_YZ viewInputPanelDigital_YZ;
	private CADInputPanelAngle_GZ viewInputPanelAngle_GZ;// 角度输入

	private CADInputPanelMeasureArea viewInputPanelMeasureArea;
	private CADInputPanelMeasureLength viewInputPanelMeasureLength;
	private CADInputPanelMeasurePoint viewInputPanelMeasurePoint;

	/**
	 * Holds the panels in the order they were shown, with the last entry being the one
	 * hideInputPanelAll removes.
	 */
	private ArrayList<View> listViewInputPanle = new ArrayList<>();// 动态输入框
	private View currentViewInputPanle = null;

	private Context mContext;
	private boolean boolSimulatedMouseShow = false;// 模拟鼠标提示框

	/**
	 * 当前打开方式
	 */
	public int intCurrentOpenModeValue = 1;

	/**
	 * 功能按钮区域
	 */
	private View cmdTableMainMenus = null;

	private static View cmdTableEditItemList = null;
	private boolean boolEditToosShow = false;// 编辑栏动态显示
	public static View layoutMenusNew = null;

	/**
	 * 动态输入参数
	 */
	public int intPanelFormat = 0;// 动态输入数据格式
	public int intPanelInch = 0;// 动态输入标注测量单位格式
	public int intPanelPointCount = 0;// 坐标动态输入保留小数位数
	public boolean boolkPanelNoReg = true;// 无注册文件标志
	public boolean boolkPanelPending = true;// 待定状态标志
	public boolean boolkPanelDecimal = true;// 是否以小数显示，true:显示

	/**
	 * Must run after the layout containing these ids is set; a missing id leaves a field null and
	 * the listener calls below throw.
	 */
	private void initInputPanelView() {
		viewInputPanelShow = findViewById(R.id.viewInputPanelShow);
		
		viewInputPanelLine_GZ = (CADInputPanelLine_GZ) findViewById(R.id.viewInputPanelLine_GZ);// 直线
		viewInputPanelLine_YZ = (CADInputPanelLine_YZ) findViewById(R.id.viewInputPanelLine_YZ);
		viewInputPanelSegment_GZ = (CADInputPanelSegment_GZ) findViewById(R.id.viewInputPanelSegment_GZ);// 多段线
		viewInputPanelSegment_YZ = (CADInputPanelSegment_YZ) findViewById(R.id.viewInputPanelSegment_YZ);
		viewInputPanelCircle_GZ = (CADInputPanelCircle_GZ) findViewById(R.id.viewInputPanelCircle_GZ);// 圆
		viewInputPanelCircle_YZ = (CADInputPanelCircle_YZ) findViewById(R.id.viewInputPanelCircle_YZ);
		viewInputPanelRectangle_GZ = (CADInputPanelRectangle_GZ) findViewById(R.id.viewInputPanelRectangle_GZ);// 矩形
		viewInputPanelRectangle_YZ = (CADInputPanelRectangle_YZ) findViewById(R.id.viewInputPanelRectangle_YZ);
		viewInputPanelCoords_GZ = (CADInputPanelCoords_GZ) findViewById(R.id.viewInputPanelCoords_GZ);// 坐标修改
		viewInputPanelCoords_YZ = (CADInputPanelCoords_YZ) findViewById(R.id.viewInputPanelCoords_YZ);
		viewInputPanelDigital_GZ = (CADInputPanelDigital_GZ) findViewById(R.id.viewInputPanelDigital_GZ);// 纯数字
		viewInputPanelDigital_YZ = (CADInputPanelDigital_YZ) findViewById(R.id.viewInputPanelDigital_YZ);
		viewInputPanelAngle_GZ = (CADInputPanelAngle_GZ) findViewById(R.id.viewInputPanelAngle_GZ);// 角度输入
		// 测量面积
		viewInputPanelMeasureArea = (CADInputPanelMeasureArea) findViewById(R.id.viewInputPanelMeasureArea);
		// 测量距离
		viewInputPanelMeasureLength = (CADInputPanelMeasureLength) findViewById(R.id.viewInputPanelMeasureLength);
		// 测量点坐标
		viewInputPanelMeasurePoint = (CADInputPanelMeasurePoint) findViewById(R.id.viewInputPanelMeasurePoint);

		viewInputPanelLine_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelLine_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelSegment_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelSegment_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelCircle_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelCircle_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelRectangle_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelRectangle_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelCoords_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelCoords_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelDigital_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelDigital_YZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelAngle_GZ.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelMeasureArea.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelMeasureLength.setOnPanelClickListener(onCADInputPanelClick);
		viewInputPanelMeasurePoint.setOnPanelClickListener(onCADInputPanelClick);

		ViewTreeObserver vto = viewInputPanelShow.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// The listener removes itself on the first pre-draw, so the width is set once
				// after layout; returning true lets that frame draw.
				viewInputPanelShow.getViewTreeObserver().removeOnPreDrawListener(this);
				setInputPanelSize();
				return true;
			}
		});
	}

	private void setInputPanelSize() {
		ViewGroup.LayoutParams lp = viewInputPanelShow.getLayoutParams();
		// Without layout params the width is left as the layout defined it.
		if (lp != null) {
			int w = DeviceUtils.getScreenSizeWidth(ApplicationStone.getInstance());
			int h = DeviceUtils.getScreenSizeHeight(ApplicationStone.getInstance());
			// The shorter screen side is used so the width does not change with orientation: a
			// 1080x1920 screen gives 1080 either way before the factor is applied.
			int minSize = Math.min(w, h);
			if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
				minSize *= InputPanelUtils.PANELSIZE_WIDTH_PAD;
			} else {
				minSize *= InputPanelUtils.PANELSIZE_WIDTH_PHONE;
			}
			// The compound multiply above narrows the product back to int, so any fractional
			// pixels are dropped.
			lp.width = minSize;

			viewInputPanelShow.setLayoutParams(lp);
		}
	}

	/**
	 * Despite the name, this hides only the panel most recently pushed by showInputPanelStatus and
	 * pops it from the list; an empty list is left unchanged.
	 */
	private void hideInputPanelAll() {
		if (listViewInputPanle != null && listViewInputPanle.size() > 0) {
			int size = listViewInputPanle.size();
			listViewInputPanle.get(size-1).setVisibility(View.GONE);
			listViewInputPanle.remove(size-1);
		}
	}

	/**
	 * 显示动态输入状态
	 * 根据面板类型及标志位选择并显示对应的输入面板
	 */
	public void showInputPanelStatus(int flags, double[] data, int count) {
		// 判断面板类型并弹出输入框
		String strMessage = "面板信息";
		// The mask keeps only the panel type bits; the kPanelNoReg, kPanelPending and
		// kPanelDecimal bits tested below sit outside it.
		int flags_panel = (flags&OCS_CMD_PANEL.kPanelTypeMask.toInt());
		OCS_CMD_PANEL panelType = OCS_CMD_PANEL.covertEnum(flags_panel);

		intPanelFormat = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("DYNPIFORMAT");
		intPanelInch = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("LUNITS");// 获取标注测量单位格式
		intPanelPointCount = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("LUPREC");// 获取动态输入保留小数位数
		// LUPREC is clamped to 0..4 decimal places, so 6 becomes 4 and -1 becomes 0.
		if (intPanelPointCount > 4)
			intPanelPointCount = 4;
		if (intPanelPointCount < 1)
			intPanelPointCount = 0;
		
		// Cleared so that a type reaching the default branch shows no panel instead of the
		// previous one.
		currentViewInputPanle = null;
		// 无注册文件标志
		if ((OCS_CMD_PANEL.kPanelNoReg.toInt() & flags) != 0)
			boolkPanelNoReg = true;
		else
			boolkPanelNoReg = false;

		// 待定状态标志
		if ((OCS_CMD_PANEL.kPanelPending.toInt() & flags) != 0)
			boolkPanelPending = true;
		else
			boolkPanelPending = false;

		// 是否以小数显示，true:显示
		if ((OCS_CMD_PANEL.kPanelDecimal.toInt() & flags) == 0 && (intPanelInch == 3 || intPanelInch == 4))
			boolkPanelDecimal = false;
		else
			boolkPanelDecimal = true;

		// A null type skips all display changes, but the fields read above have already been
		// updated.
		if (null != panelType) {
			boolean boolPanelNone = false;
			switch (panelType) {
			case kPanelNone:// 隐藏面板
				strMessage = "隐藏面板";
				boolPanelNone = true;
				break;
			case kPanelLine:// 直线面板
				strMessage = "直线面板";
				// GZ panels take the decimal path; YZ panels take the non-decimal path and also
				// receive LUNITS.
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelLine_GZ;
						viewInputPanelLine_GZ.getInputPanelData(intPanelFormat, data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelLine_YZ;
						viewInputPanelLine_YZ.getInputPanelData(intPanelFormat, intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelLine_GZ;
					viewInputPanelLine_GZ.getInputPanelData(intPanelFormat, data, count);
				}
				break;
			case kPanelPLine:// 多段线面板
				strMessage = "多段线面板";
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelSegment_GZ;
						viewInputPanelSegment_GZ.getInputPanelData(intPanelFormat, data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelSegment_YZ;
						viewInputPanelSegment_YZ.getInputPanelData(intPanelFormat, intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelSegment_GZ;
					viewInputPanelSegment_GZ.getInputPanelData(intPanelFormat, data, count);
				}

				break;
			case kPanelCircle:// 圆面板
				strMessage = "圆面板";
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelCircle_GZ;
						viewInputPanelCircle_GZ.getInputPanelData(data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelCircle_YZ;
						viewInputPanelCircle_YZ.getInputPanelData(intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelCircle_GZ;
					viewInputPanelCircle_GZ.getInputPanelData(data, count);
				}

				break;
			case kPanelRect:// 矩形面板
				strMessage = "矩形面板";
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelRectangle_GZ;
						viewInputPanelRectangle_GZ.getInputPanelData(data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelRectangle_YZ;
						viewInputPanelRectangle_YZ.getInputPanelData(intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelRectangle_GZ;
					viewInputPanelRectangle_GZ.getInputPanelData(data, count);
				}
				break;
			case kPanelPoint:// 坐标修改面板
				strMessage = "坐标修改面板";
				// 通知高亮
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelHilight.toInt(),
						new double[] { 0.0 }, 1);

				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelCoords_GZ;
						viewInputPanelCoords_GZ.getInputPanelData(data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelCoords_YZ;
						viewInputPanelCoords_YZ.getInputPanelData(intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelCoords_GZ;
					viewInputPanelCoords_GZ.getInputPanelData(data, count);
				}

				break;
			case kPanelDigit:// 纯数字面板
				strMessage = "纯数字面板";
				if (intPanelInch == 3 || intPanelInch == 4) {
					if (boolkPanelDecimal) {// 判断以小数显示状态
						currentViewInputPanle = viewInputPanelDigital_GZ;
						viewInputPanelDigital_GZ.getInputPanelData(data, count);
					} else {// 判断以分母结构显示状态
						currentViewInputPanle = viewInputPanelDigital_YZ;
						viewInputPanelDigital_YZ.getInputPanelData(intPanelInch, data, count);
					}
				} else {
					currentViewInputPanle = viewInputPanelDigital_GZ;
					viewInputPanelDigital_GZ.getInputPanelData(data, count);
				}
				break;
			case kPanelAngle:// 角度面板
				strMessage = "角度面板";
				currentViewInputPanle = viewInputPanelAngle_GZ;
				viewInputPanelAngle_GZ.getInputPanelData(data, count);
				break;
			case kPanelCoord:// 测量单点功能面板
				strMessage = "测量单点功能面板";
				currentViewInputPanle = viewInputPanelMeasurePoint;
				viewInputPanelMeasurePoint.getInputPanelData(intPanelInch, data, count);
				break;
			case kPanelLength:// 测量距离面板
				strMessage = "测量长度功能面板";
				currentViewInputPanle = viewInputPanelMeasureLength;
				viewInputPanelMeasureLength.getInputPanelData(intPanelInch, data, count);
				break;
			case kPanelArea1:// 测量面积功能面板1
				strMessage = "测量面积功能面板1";
				currentViewInputPanle = viewInputPanelMeasureArea;
				// One area view serves three stages; the last argument selects the stage.
				viewInputPanelMeasureArea.getInputPanelData(intPanelInch, data, count, 1);
				break;
			case kPanelArea2:// 测量面积功能面板2
				strMessage = "测量面积功能面板2";
				currentViewInputPanle = viewInputPanelMeasureArea;
				viewInputPanelMeasureArea.getInputPanelData(intPanelInch, data, count, 2);
				break;
			case kPanelArea3:// 测量面积功能面板3
				strMessage = "测量面积功能面板3";
				currentViewInputPanle = viewInputPanelMeasureArea;
				viewInputPanelMeasureArea.getInputPanelData(intPanelInch, data, count, 3);
				break;
			default:
				break;
			}

			// data is dereferenced here for every panel type, including kPanelNone, so it must not
			// be null.
			LogUtils.d("", "InputPanel=" + flags_panel + strMessage + data.toString());

			if (boolPanelNone) {
				hideInputPanelAll();
				showcmdTableEditItem(boolEditToosShow);
				dealWithInputPanelTools(true);
			} else {
				viewInputPanelShow.setVisibility(View.VISIBLE);
				viewInputPanelShow.bringToFront();

				if (currentViewInputPanle != null) {
					// While a panel is shown, all three toolbars are hidden whatever the open
					// mode.
					dealWithInputPanelTools(false);

					if (currentViewInputPanle.getVisibility()!= View.VISIBLE) {
						currentViewInputPanle.setVisibility(View.VISIBLE);
					}

					// The coordinate panels are hidden unless they are the panel being shown;
					// other panel types are not hidden here.
					if (!(currentViewInputPanle instanceof CADInputPanelCoords_GZ)) {
						viewInputPanelCoords_GZ.setVisibility(View.GONE);
					}
					if (!(currentViewInputPanle instanceof CADInputPanelCoords_YZ)) {
						viewInputPanelCoords_YZ.setVisibility(View.GONE);
					}

					// Every shown panel is appended, even one already in the list, while each
					// kPanelNone removes just one entry.
					listViewInputPanle.add(currentViewInputPanle);
					currentViewInputPanle.bringToFront();

					// 返回面板控件宽高
					getInputPanelSize2SO(currentViewInputPanle);
				}
			}
		}
	}

	/**
	 * 处理动态输入面板时工具栏显示问题
	 * @param boolToolsShow  true：显示工具栏；false，隐藏工具栏
	 */
	private void dealWithInputPanelTools(boolean boolToolsShow) {
		// Mode 0 uses layoutMenusNew as its toolbar and every other mode uses cmdTableMainMenus.
		// All three views must already be set or this throws.
		if (intCurrentOpenModeValue == 0) {
			if (boolToolsShow) {
				cmdTableMainMenus.setVisibility(View.INVISIBLE);
				layoutMenusNew.setVisibility(View.VISIBLE);
				layoutMenusNew.bringToFront();
			} else {
				cmdTableMainMenus.setVisibility(View.INVISIBLE);
				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableEditItemList.setVisibility(View.INVISIBLE);
			}

		} else {
			if (boolToolsShow) {
				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableMainMenus.setVisibility(View.VISIBLE);
				cmdTableMainMenus.bringToFront();
			} else {
				cmdTableMainMenus.setVisibility(View.INVISIBLE);
				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableEditItemList.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 动态输入面板控件宽高
	 */
	public void getInputPanelSize2SO(View view) {
		if (view != null) {
			// UNSPECIFIED specs measure the panel at its natural size, independent of the
			// container, so the size is known before the panel is laid out.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(w, h);
			int height = view.getMeasuredHeight();
			int width = view.getMeasuredWidth();
			double[] inpnutPanelSizeData = { width, height };
			LogUtils.d("", "InputPanel=" + String.format("w=%d h=%d", width, height));

			// The width and height in pixels are sent as two doubles under kPanelPopup.
			ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelPopup.toInt(),
					inpnutPanelSizeData, inpnutPanelSizeData.length);
		}
	}

	private void showSimulatedMouse() {
		// The tip keeps appearing until OK is pressed once, because only OK stores the preference.
		// Cancel opens the help page and stores nothing.
		if (AppSharedPreferences.getInstance().getAppSimulatedMouseFirstUser()) {
		} else {
			try {
				CustomDialogMouse dialogMouse = new CustomDialogMouse.Builder(mContext).setTitle("")
						.setPositiveButton(instance.getResources().getString(R.string.ok),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										AppSharedPreferences.getInstance().setAppSimulatedMouseFirstUser(true);
										boolSimulatedMouseShow = false;
										dialog.dismiss();
									}
								})
						.setNegativeButton(mContext.getResources().getString(R.string.cancel),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										Intent intent = new Intent(mContext, AppHelpActivity.class);
										intent.putExtra("htmlpath",
												mContext.getResources().getString(R.string.CAD_Help_SimulatedMouse));
										startActivity(intent);
									}
								})
						.create();
				dialogMouse.show();
				// Set only after show() returns; if building or showing throws, the error is
				// printed and the flag stays false.
				boolSimulatedMouseShow = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送打开文件状态变化事件
	 * @param isEdit 事件携带的状态值
	 */
	private void setEvnetOpenFileChange(boolean isEdit) {
		// Send failures are printed and dropped, so callers never see an exception from here.
		try {
			EventBusUtils.sendEvent(new EventBusData<Boolean>(1118481, isEdit));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
