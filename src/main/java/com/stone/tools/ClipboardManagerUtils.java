/*
 * Static helpers that read, write and blank the system clipboard's primary clip as plain text,
 * printing and swallowing any exception.
 */
package com.stone.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardManagerUtils {


    /**
     * 获取剪切板的内容
     */
    public static CharSequence getClipboardText(Context context) {
        try {
            // 获取剪贴板管理器：
            ClipboardManager myClipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Returns the first item's text, which can be null for a non-text item. "" comes back
            // when there is no clip or the lookup throws.
            if (myClipboard.hasPrimaryClip()) {
                ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);
                if (item != null) {
                    return item.getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 设置剪切板内容
     */
    public static void setClipboardText(Context context, CharSequence input) {
        try {
            // 获取剪贴板管理器：
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label and replaces whatever clip was there before.
            ClipData clip = ClipData.newPlainText(null, input);
            clipboardManager.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前把剪贴板内容设为空
     * @param context
     */
    public static void removeClipboardText(Context context) {
    	try{
	        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	        // Blanks the clipboard by putting an empty plain-text clip in its place rather than
	        // removing the clip.
	        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    
}
