/*
 * Opens the system share chooser for a file when the content string is the path of an existing
 * file, and otherwise for plain text. An activity passed to the call is preferred over the
 * constructor's context. A context that is not an activity gets FLAG_ACTIVITY_NEW_TASK, since it
 * has no task to start in.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

/**
 * 系统分享
 */
public class ShareUtils {

    private final Context mContext;

    public ShareUtils(Context context) {
        mContext = context;
    }

    /**
     * 调用系统分享。content 是存在的文件路径时分享该文件，否则作为文字分享。
     */
    public void shareToSystem(Activity activity, String content, String title) {
        Context context = activity != null ? activity : mContext;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Null or empty content takes the text branch, so the text extra may then be null or
        // empty.
        File file = TextUtils.isEmpty(content) ? null : new File(content);
        if (file != null && file.isFile()) {
            intent.setType(FileUtils.getFileMimeTypeFromFile(file));
            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(context, file));
            intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
            // The read grant lets the receiving app open the content URI built for the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Failures to start the chooser are only logged; the caller is not told.
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
