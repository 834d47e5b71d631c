/*
 * Runs a runtime permission request from start to finish. requestPermission works out which
 * permissions are still missing and answers at once when none are. Otherwise it attaches a
 * headless PermissionFragment to a FragmentActivity; the fragment asks the system in onCreate and
 * turns the answer into at most one listener call before removing itself. The listener and the
 * permission list reach the fragment only through its fields, so they live as long as that
 * fragment instance and no longer.
 */
package com.stone.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.stone.app.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调；否则在当前界面（context 不是界面时取 AppManager 的栈顶界面）
 * 加一个无界面的 Fragment 向系统申请，结果回调给 PermissionListener。
 */
public class PermissionsUtil {

    private static final String TAG_FRAGMENT = "PermissionsUtil";
    /**
     * The fragment matches this request code in onRequestPermissionsResult so that results of
     * other requests are ignored.
     */
    private static final int REQUEST_CODE = 0x7e;

    private static String[] getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        String[] denied = getDenied(context, permissions);
        if (denied.length == 0) {
            // The granted callback receives the full requested array, not the empty denied one.
            listener.permissionGranted(permissions);
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : AppManager.getInstance().currentActivity();
        // If there is no FragmentActivity to host the fragment, or it is finishing, the
        // still-missing permissions are reported as denied without asking the user.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            listener.permissionDenied(denied);
            return;
        }
        // commitAllowingStateLoss below lets the fragment be added even after the activity has
        // saved its state.
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG_FRAGMENT).commitAllowingStateLoss();
    }

    /** 只负责申请权限并接收结果的 Fragment，回调后移除自己 */
    public static class PermissionFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null || permissions == null) {
                // 界面重建后回调已丢失
                removeSelf();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission that has no matching entry in grantResults counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty() && permissions.length > 0) {
                listener.permissionGranted(permissions);
            } else {
                // When both result arrays are empty, as when the request is interrupted, every
                // requested permission is reported as denied.
                listener.permissionDenied(denied.isEmpty() ? this.permissions : denied.toArray(new String[denied.size()]));
            }
            // The listener is cleared before removal, so a repeated result cannot call it a second
            // time.
            listener = null;
            removeSelf();
        }

        private void removeSelf() {
            // getFragmentManager() is null once the fragment is detached, and then there is
            // nothing to remove it from.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
