package com.stone.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionListener {

    /** 申请的权限全部已授予 */
    void permissionGranted(String[] permissions);

    /** 至少一个权限被拒绝；参数为被拒绝的权限 */
    void permissionDenied(String[] permissions);
}
