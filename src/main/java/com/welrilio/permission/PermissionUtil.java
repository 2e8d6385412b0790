package com.welrilio.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks for one runtime permission at a time and tells its listener the outcome.
 */
public class PermissionUtil {
    private final Context context;
    private final AbsPermissionListener listener;

    private PermissionUtil(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    /**
     * A granted permission is reported at once; otherwise the activity asks the player, and the
     * answer comes through onRequestPermissionsResult.
     */
    public void request(int requestCode, String permission) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onGrantedPermission(requestCode, permission);
        } else {
            ((Activity) context).requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * The host activity hands its onRequestPermissionsResult on to here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                listener.onGrantedPermission(requestCode, permissions[i]);
            } else {
                listener.onDeniedPermission(requestCode, permissions[i]);
            }
        }
    }

    public static class Builder {
        private Context context;
        private AbsPermissionListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(AbsPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionUtil build() {
            return new PermissionUtil(this);
        }
    }
}
