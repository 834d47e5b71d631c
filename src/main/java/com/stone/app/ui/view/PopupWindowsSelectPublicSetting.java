/*
 * Shows a titled list of strings in a full-screen popup centered over the parent's window and
 * reports the index of the tapped row. The constructor stores the title, finds the preselected
 * index by a case-insensitive match, and inflates the setting layout. It writes the title into the
 * header and binds the strings through a QuickAdapter, then checks the matching row. A row tap
 * dismisses the popup, then passes the parent view and the position to the listener from
 * setPopupItemClick. A tap on the cancel area only dismisses.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvoto.android.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class PopupWindowsSelectPublicSetting extends PopupWindow {
   private Context mContext;
   private View parentView;
   private PopupWindow popupWindow;
   private QuickAdapter<String> mQuickAdapter;
   private List<String> listDataShow;
   private String strSelected = "";
   /**
    * Stays 0 when no entry matches, so the first row is then marked as selected.
    */
   private int selectedIndex = 0;
   private ListView listViewClassList;
   private TextView textViewTitleShow;
   
   /**
    * Optional; while it is null, a row tap only closes the popup.
    */
   private PopupItemClickInterface mPopupItemClickInterface;
   private String strTitleValue = "";

   public interface PopupItemClickInterface {
      public void onPopupItemClick(View view, int position);
   }

  public void setPopupItemClick(PopupItemClickInterface popupItemClickInterface) {
     mPopupItemClickInterface = popupItemClickInterface;
  }

   public PopupWindowsSelectPublicSetting(Context context,View parent,String strTitleValue, List<String> listData, String strSelectValue) {
      mContext = context;
      parentView = parent;
      this.strTitleValue = strTitleValue;
      listDataShow = listData;
      strSelected = strSelectValue;

      // listData must not be null. Example: with entries ["Off", "On"], the value "on" gives index
      // 1, while an empty or unknown value finds no match and keeps index 0.
      int len = listDataShow.size();
      for (int i=0; i<len; i++) {
         if (listDataShow.get(i).equalsIgnoreCase(strSelectValue)) {
            selectedIndex = i;
            break;
         }
      }
      View view = View.inflate(mContext, R.layout.popup_select_public_setting, null);

      if (popupWindow == null) { popupWindow = new PopupWindow(mContext); }

      popupWindow.setOnDismissListener(new OnDismissListener() {
         public void onDismiss() {
         }
      });

      View linearLayoutCancel = view.findViewById(R.id.linearLayoutCancel);
      linearLayoutCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            PopupWindowsSelectPublicSetting.this.popupWindow.dismiss();
         }
      });

      popupWindow.setContentView(view);
      popupWindow.setWidth(LayoutParams.MATCH_PARENT);
      popupWindow.setHeight(LayoutParams.MATCH_PARENT);
      popupWindow.setFocusable(true);
      popupWindow.setTouchable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());

      textViewTitleShow = (TextView) view.findViewById(R.id.textViewTitleShow);
      // Fills the header from the strTitleValue parameter, which holds the same value as the field
      // of that name.
      textViewTitleShow.setText(strTitleValue);

      listViewClassList = (ListView) view.findViewById(R.id.listViewDataShow);
      listViewClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PopupWindowsSelectPublicSetting.this.popupWindow.dismiss();
            if (mPopupItemClickInterface != null) {
               // Dismisses before the callback, so the listener sees the popup already closed. The
               // callback receives the anchor view, not the clicked row.
               mPopupItemClickInterface.onPopupItemClick(parentView, position);
            }
         }
      });

       mQuickAdapter = new QuickAdapter<String>(mContext, R.layout.public_file_filter_item, listDataShow) {
       @Override
       protected void convert(BaseAdapterHelper helper, String item) {
           helper.setText(R.id.textViewValue, item);
           helper.setVisible(R.id.imageViewSelect, true);
           // The indicator image reflects whether the ListView reports this position as checked,
           // and only selectedIndex is checked by the constructor.
           if (listViewClassList.isItemChecked(helper.getPosition())) {
              helper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_yes);
           } else {
              helper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_no);
           }
       }

       @Override
       public CharSequence[] getAutofillOptions() {
           return null;
       }
    };
    listViewClassList.setAdapter(mQuickAdapter);
    // Must follow setAdapter, because attaching an adapter clears any earlier checked states.
    listViewClassList.setItemChecked(selectedIndex, true);
   }

   public void show() {
      // The isShowing guard means repeated calls do nothing while the popup is already visible.
      if (!popupWindow.isShowing()) {
         popupWindow.getContentView().measure(0, 0);
         popupWindow.getContentView().getMeasuredHeight();
         // Centers the popup in parentView's window with no offset, unlike the other list popups,
         // which drop below their anchor.
         popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
         popupWindow.update();
      }
   }
}
