package com.stone.app.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_CMD;
import com.rensabex.view.CADMarqueeTextView;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.FileUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CADFilesActivity extends BaseActivity {

	public MyCADView m_MyCADView;
	private Context mContext;

	public String m_OpenFilePath_Current = "";
	
	private CADMarqueeTextView textViewImage_FilePath;
	private EditText editTextImage_FileName;
	private PopupWindow popupWindowExportImage = null;
	private View contentViewExportImage = null;
	private String colorDepth = "0";
	private int imageWidth = 0;
	private int imageHeight = 0;
	private String strFormat_Image = "png";
	
	/**
	 * The popup and its content view are built once and then reused. The listeners and default
	 * values below are set again on every show.
	 */
	private void showPopWindowExportImage(View view){
		try {
			JNIMethodCall.setUmengDataAnalysis("CALL_CMD_EXPORTTOIMAGE");
			if (popupWindowExportImage == null){
				contentViewExportImage = View.inflate(mContext, R.layout.cadmain_popupwindow_export_image,null);
				popupWindowExportImage = new PopupWindow(mContext);
				popupWindowExportImage.setContentView(contentViewExportImage);
				popupWindowExportImage.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindowExportImage.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindowExportImage.setFocusable(true);
				popupWindowExportImage.setTouchable(true);
				popupWindowExportImage.setOutsideTouchable(false);// 设置是否允许在外点击使其消失。
				popupWindowExportImage.setAnimationStyle(android.R.anim.fade_in);
				popupWindowExportImage.setBackgroundDrawable(new BitmapDrawable());
				popupWindowExportImage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindowExportImage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			} 
			
			editTextImage_FileName = (EditText) contentViewExportImage.findViewById(R.id.editTextImage_FileName);
			textViewImage_FilePath = (CADMarqueeTextView) contentViewExportImage.findViewById(R.id.textViewImage_FilePath);
			
			String fileNameExport = FileUtils.getFileNameNoExtension(m_OpenFilePath_Current);
			// Turns ".new" in the suggested name into "new".
			fileNameExport = fileNameExport.replace(".new", "new");
			editTextImage_FileName.setText(fileNameExport);
			
			//文件默认路径
			String strParentFilePath = FileUtils.getFilePathOfParent(m_OpenFilePath_Current);
			// Files opened from the sample folder default to exporting into the app root path
			// instead.
			if (FileUtils.isCompareFiles(strParentFilePath, ApplicationStone.getInstance().getAppSamplePath())) {
				textViewImage_FilePath.setText(ApplicationStone.getInstance().getAppRootPath());
			} else {
				textViewImage_FilePath.setText(FileUtils.getFilePathOfParent(m_OpenFilePath_Current));
			}
			ViewUtils.setEditTextCursorToLast(editTextImage_FileName);
			
			//选择路径
			contentViewExportImage.findViewById(R.id.buttonSelectFilePath).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					InputKeyBoardTools.hideSoftInput(mContext, editTextImage_FileName);
					Intent intent = new Intent(mContext, FileMoveActivity.class);
					intent.putExtra("fileOperateType", "select");
					intent.putExtra("folderPath", textViewImage_FilePath.getText().toString());
					startActivityForResult(intent, 333);
				}
			});
			
			//导出格式
			final String[] arrayImageFormat = {"bmp", "jpg", "png"};
			Spinner spinnerFormat = (Spinner) contentViewExportImage.findViewById(R.id.spinnerFormat);
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.cadmain_simple_spinner_item, arrayImageFormat);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerFormat.setAdapter(adapter2);
			// Selecting index 0 makes bmp the shown format, overriding whatever format was chosen
			// last time.
			spinnerFormat.setSelection(0);
			spinnerFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position 1 is jpg, whose three options are quality levels. The others offer
					// colour depths of 32, 24 and 16.
					strFormat_Image = arrayImageFormat[position];
					//文字选项
					if (position == 1){
						((TextView) contentViewExportImage.findViewById(R.id.textViewParamsName)).setText(mContext.getResources().getString(R.string.cad_export_imagequality));
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton0)).setText(mContext.getResources().getString(R.string.cad_export_image_gao));
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton1)).setText(mContext.getResources().getString(R.string.cad_export_image_zhong));
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton2)).setText(mContext.getResources().getString(R.string.cad_export_image_di));
					} else {
						((TextView) contentViewExportImage.findViewById(R.id.textViewParamsName)).setText(mContext.getResources().getString(R.string.cad_export_imagedepth));
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton0)).setText("32");
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton1)).setText("24");
						((RadioButton) contentViewExportImage.findViewById(R.id.radioButton2)).setText("16");
					}
				}
			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			//图像精度
			RadioGroup radioGroupQuality = (RadioGroup) contentViewExportImage.findViewById(R.id.radioGroupQuality);
			radioGroupQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup group, int checkedId){
					// colorDepth stores the option index, not the depth itself. Its meaning
					// depends on the chosen format.
					switch (checkedId) {
						case R.id.radioButton0:
							colorDepth = "0";
							break;
						case R.id.radioButton1:
							colorDepth = "1";
							break;
						case R.id.radioButton2:
							colorDepth = "2";
							break;
					}
				}
			});
			
			// The export size is the CAD view's pixel size at the moment the popup is shown.
			imageWidth = m_MyCADView.getWidth();
			imageHeight = m_MyCADView.getHeight();
			
			contentViewExportImage.findViewById(R.id.buttonBackImage).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Dismissing also runs the dismiss listener, so cancel runs twice on this
					// path.
					runCommandKeyWordCancel();
					//隐藏输入法
					InputKeyBoardTools.hideSoftInput(mContext, editTextImage_FileName);
					popupWindowExportImage.dismiss();
				}
			});
			
			contentViewExportImage.findViewById(R.id.buttonSaveImage).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// 导出图像
					String fileName = editTextImage_FileName.getText().toString();
					String filePath = textViewImage_FilePath.getText().toString();
					
					// Empty names and existing files only show a toast, and the popup stays open.
					if (TextUtils.isEmpty(fileName)){
						ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
					} else {
						String saveFilePath = filePath + "/" + fileName + "." + strFormat_Image;
						if (FileUtils.isFileExist(saveFilePath)){
							ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
						} else {
							// If the folder text is empty, nothing is exported, but the popup is
							// still dismissed.
							if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
								fileName = filePath + "/" + fileName + "." + strFormat_Image;
								
								String xml = xmlImage(fileName, colorDepth, String.valueOf(imageWidth), String.valueOf(imageHeight));
								// The parameters must reach the native side before the export
								// command runs.
								ApplicationStone.getInstance().getJNIMethodCall().onText(xml);
								boolean rt = runCommandKeyWord(OCS_CMD.CMD_EXPORT_EXECUTE.toInt());
								if (rt) {
									runCommandKeyWordCancel();
									ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_export_success));
								}
							}
							
							//隐藏输入法
							InputKeyBoardTools.hideSoftInput(mContext, editTextImage_FileName);
							popupWindowExportImage.dismiss();
						}
					}
				}
			});
			
			popupWindowExportImage.setOnDismissListener(new PopupWindow.OnDismissListener(){
				@Override
				public void onDismiss(){
					runCommandKeyWordCancel();
				}
			});
			
			popupWindowExportImage.showAtLocation(view, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private EditText editTextPDF_FileName;
	private String getScale(String paperSize,String portrait,String selectType, int unit) {
		// 纸张尺寸(mm)按方向确定，比例为所选范围适配到纸张上的缩放
		try {
			double picSizeWidth = 0;
			double picSizeHeight = 0;
			// Only the string "false" (any case) selects landscape. Any other value, including
			// null-free text like "no", is treated as portrait.
			if (portrait.equalsIgnoreCase(String.valueOf(false))) {
				// An unrecognised paper size leaves both sizes at 0, so the scale works out as 0.
				if (paperSize.equalsIgnoreCase("A0")) {
					picSizeWidth = 1188;
					picSizeHeight = 840;
				} else if (paperSize.equalsIgnoreCase("A1")) {
					picSizeWidth = 840;
					picSizeHeight = 594;
				} else if (paperSize.equalsIgnoreCase("A2")) {
					picSizeWidth = 594;
					picSizeHeight = 420;
				} else if (paperSize.equalsIgnoreCase("A3")) {
					picSizeWidth = 420;
					picSizeHeight = 297;
				} else if (paperSize.equalsIgnoreCase("A4")) {
					picSizeWidth = 297;
					picSizeHeight = 210;
				}
			} else {
				//纵向
				if (paperSize.equalsIgnoreCase("A0")) {
					picSizeWidth = 840;
					picSizeHeight = 1188;
				} else if (paperSize.equalsIgnoreCase("A1")) {
					picSizeWidth = 594;
					picSizeHeight = 840;
				} else if (paperSize.equalsIgnoreCase("A2")) {
					picSizeWidth = 420;
					picSizeHeight = 594;
				} else if (paperSize.equalsIgnoreCase("A3")) {
					picSizeWidth = 297;
					picSizeHeight = 420;
				} else if (paperSize.equalsIgnoreCase("A4")) {
					picSizeWidth = 210;
					picSizeHeight = 297;
				}
			}

			String layout = view;
			// selectType "0" uses the view extent, "1" the full extent and "2" the user window.
			// Any other value keeps the view extent.
			if (selectType.equalsIgnoreCase("0")) {
				layout = view;
			} else if (selectType.equalsIgnoreCase("1")) {
				layout = full;
			} else if (selectType.equalsIgnoreCase("2")) {
				layout = win;
			}
			
			// The layout string must hold "width,height". The values come from the last getSizeXML
			// call; until then they stay at "0,0".
			String[] temp = layout.split(",");
			double scopeTypeWidth = Double.parseDouble(temp[0]);
			double scopeTypeHeight = Double.parseDouble(temp[1]);
			double mmPerUnit = 0.0;
			// Picks the smaller of the two ratios so the whole range fits on the paper. For
			// example, A4 landscape (297 x 210 mm) with a range of 594,210 gives 0.5 against 1.0,
			// so the result is 0.5.
			if (((picSizeWidth / scopeTypeWidth) > (picSizeHeight / scopeTypeHeight))) {
				mmPerUnit = picSizeHeight / scopeTypeHeight;//图纸的高度除以图形视图矩形高度
			} else {
				mmPerUnit = picSizeWidth / scopeTypeWidth;//图纸的宽度除以图形视图矩形宽度
			}
			
			// Unit 1 converts millimetres per unit to inches per unit. For example, 0.5 becomes
			// 0.0197.
			if (unit == 1) {
				mmPerUnit /= 25.4;
			}
			// Locale.ENGLISH keeps the decimal separator a dot whatever the device locale is.
			return String.format(Locale.ENGLISH, "%.4f", mmPerUnit);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "1";
		}
	}
	private static String view = "0,0";
	private static String full = "0,0";	
	private static String win = "0,0";	
	/**
	 * 获取size相关信息
	 */
	public static String getSizeXML(String XML){
		String strSize = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(XML.getBytes());
			parser.setInput(inputStream, "UTF-8");
			int event_type = parser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
					case XmlPullParser.START_TAG:
						if ("size".equals(parser.getName())){
							// These static fields are overwritten by every size tag and are then
							// read by getScale. A missing attribute stores null.
							view = parser.getAttributeValue(null, "view");//获取正在查看视图
							full = parser.getAttributeValue(null, "full");//获取范围
							win = parser.getAttributeValue(null, "win");//获取用户指定
						
							// Each size tag appends ":view:full:win". For example, view="10,5"
							// full="20,8" win="4,4" gives ":10,5:20,8:4,4".
							strSize += ":";
							strSize += view;
							strSize += ":";
							strSize += full;
							strSize += ":";
							strSize += win;
						}
						break;
				}
				try {
					event_type = parser.next();
				} catch (IOException e){
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "";
		}
		return strSize;
	}
    /**
     * Builds a single empty <data> element whose attributes carry the PDF settings. Returns "" if
     * serialising fails.
     */
    public static String xmlPDF(String fileName,String paperSize,String portrait,String colorMode,String selectType,String scale){
    	try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", null);
			xmlSerializer.startTag("", "data");

			xmlSerializer.attribute("", "fileName", fileName);
			xmlSerializer.attribute("", "paperSize", paperSize);
			xmlSerializer.attribute("", "portrait", portrait);
			xmlSerializer.attribute("", "colorMode", colorMode);
			xmlSerializer.attribute("", "selectType", selectType);
			xmlSerializer.attribute("", "scale", scale);
			
			xmlSerializer.endTag("", "data");
			xmlSerializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return "";
    }
    
    /**
     * Same shape as xmlPDF, with the image file, colour depth index and pixel size.
     */
    public static String xmlImage(String fileName,String colorDepth,String width,String height) {
    	try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();

			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", null);
			xmlSerializer.startTag("", "data");

			xmlSerializer.attribute("", "fileName", fileName);
			xmlSerializer.attribute("", "colorDepth", colorDepth);
			xmlSerializer.attribute("", "width", width);
			xmlSerializer.attribute("", "height", height);
			
			xmlSerializer.endTag("", "data");
			xmlSerializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return "";
	}
}
