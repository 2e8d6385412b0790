package com.welrilio.permission;

/**
 * Told whether a permission that PermissionUtil asked for was granted.
 */
public abstract class AbsPermissionListener {
    public abstract void onGrantedPermission(int requestCode, String permission);

    public abstract void onDeniedPermission(int requestCode, String permission);
}
