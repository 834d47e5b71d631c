/*
 * Builds a full-screen popup from the new-file page layout and reports which control the user
 * tapped. The constructor configures the inner popupWindow field and wires three click handlers,
 * then show() displays that popup centered over the parent view's window. Every tap dismisses the
 * popup first. Then, if a listener was set through setPopupSelectButton, it passes the stored
 * parent view and a label: "Add" for the add text, and "Close" for the close icon or a tap
 * anywhere else on the page.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belvoto.android.R;

public class PopupWindowsFileAdd extends PopupWindow {
	private Context mContext;
    private View parentView;
    private PopupWindow popupWindow;	
    /**
     * Optional; while it is null, taps still close the popup but nothing is reported.
     */
    private PopupSelectButtonInterface mPopupSelectButtonInterface;
   
    public interface PopupSelectButtonInterface {
    	void onPopupSelectButton(View parent, String buttonName);
    }
    
    public void setPopupSelectButton(PopupSelectButtonInterface popupSelectButtonInterface) {
    	mPopupSelectButtonInterface = popupSelectButtonInterface;
    }
    
	public PopupWindowsFileAdd(final Context context,View parent) {
		mContext = context;
		parentView = parent;
		View view = View.inflate(mContext, R.layout.popup_newfile_page, null);
        if(popupWindow == null){
            popupWindow = new PopupWindow(mContext);
        }
        popupWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
            }
        });
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
	    popupWindow.setFocusable(true);
	    popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	    // Lets the popup take keyboard input, and resizes its layout when the soft keyboard opens.
	    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);    
	    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
	    View textViewFileAdd = view.findViewById(R.id.textViewFileAdd);
	    textViewFileAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	    		// Dismissal happens before the callback, so the listener runs with the popup
	    		// already closed.
	    		PopupWindowsFileAdd.this.popupWindow.dismiss();
				if (mPopupSelectButtonInterface != null) {
					mPopupSelectButtonInterface.onPopupSelectButton(parentView, "Add");
				}
			}
		});
	    
	    View imageViewClosePage = view.findViewById(R.id.imageViewClosePage);
	    imageViewClosePage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PopupWindowsFileAdd.this.popupWindow.dismiss();
				if (mPopupSelectButtonInterface != null) {
					mPopupSelectButtonInterface.onPopupSelectButton(parentView, "Close");
				}
			}
		});
	    
	    // A tap on the page root outside the two controls counts the same as the close icon and
	    // reports "Close".
	    view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PopupWindowsFileAdd.this.popupWindow.dismiss();
				if (mPopupSelectButtonInterface != null) {
					mPopupSelectButtonInterface.onPopupSelectButton(parentView, "Close");
				}
			}
		});
	}
	
	public void show() {
		// The isShowing guard stops a second call from showing the popup again while it is already
		// on screen.
		if (!popupWindow.isShowing()) {
			popupWindow.getContentView().measure(0, 0);
			popupWindow.getContentView().getMeasuredHeight();
			// parentView only identifies the window, and Gravity.CENTER with zero offsets puts the
			// popup in its middle.
			popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			popupWindow.update();
		}
	}
}
