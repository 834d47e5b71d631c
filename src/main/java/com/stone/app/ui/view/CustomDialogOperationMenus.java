/*
 * Shows a list of menu strings in a centered, cancelable dialog and forwards each tap to an
 * OperationInterface callback. Either constructor copies the menu texts into listMenus in order,
 * then initView() builds the dialog and binds the list through a QuickAdapter. The callback
 * receives the list position, which indexes the menu array as it was passed. Taps never dismiss
 * the dialog; with no listener set, they do nothing.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;

public class CustomDialogOperationMenus {

	private CustomDialog dialog;
	private ArrayList<String> listMenus = new ArrayList<String>();
	private Context mContext;

	private OperationInterface m_OperationInterface;

	public static interface OperationInterface {
		public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id);
	}

	public void setOperationInterface(OperationInterface operationinterface) {
		m_OperationInterface = operationinterface;
	}

	public CustomDialogOperationMenus(Context context, int menusResId, String[] arrayMenus) {
		mContext = context;
		// A null or empty array gives an empty list and an empty menu.
		if (arrayMenus != null && arrayMenus.length > 0) {
			for (String strValue : arrayMenus) {
				listMenus.add(strValue);
			}
		}

		initView();
	}

	public CustomDialogOperationMenus(Context context, int[] arrayMenus) {
		// Only this constructor reports an event through JNIMethodCall before building the menu.
		JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS");
		mContext = context;
		if (arrayMenus != null && arrayMenus.length > 0) {
			for (int resId : arrayMenus) {
				// Each resource id is resolved to its string here, so the adapter holds plain
				// text.
				listMenus.add(mContext.getString(resId));
			}
		}

		initView();
	}

	private void initView() {
		View viewOperationMenus = View.inflate(mContext, R.layout.dialog_operation_menus, null);
		dialog = new CustomDialog(mContext, R.style.MyDialog);
		dialog.addContentView(viewOperationMenus, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(viewOperationMenus);
		dialog.getWindow().setGravity(Gravity.CENTER);
		CustomDialog.setDialogWidth(dialog, 0.8f);
		dialog.setCancelable(true);
		// Back press or a touch outside the window closes the dialog without calling the listener.
		dialog.setCanceledOnTouchOutside(true);

		ListView listViewMenusShow = ((ListView) viewOperationMenus.findViewById(R.id.listViewMenusShow));
		listViewMenusShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (m_OperationInterface != null) {
					m_OperationInterface.onItemMenuClick(parent, view, position, id);
				}
			}
		});

		listViewMenusShow.setAdapter(new QuickAdapter<String>(mContext, R.layout.dialog_operation_menus_item, listMenus) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.textViewMenuItem, item);
			}

			@Override
			public CharSequence[] getAutofillOptions() {
				return null;
			}
		});
	}

	public void show() {
		// show() and dismiss() both check isShowing, so calling either one twice has no further
		// effect.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
