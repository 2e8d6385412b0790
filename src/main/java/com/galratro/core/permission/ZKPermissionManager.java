/*
 * Holds one process-wide registry of PermissionUtil instances keyed by a stage string.
 * getSingleInstance creates the registry together with the instance. createPermission builds a
 * PermissionUtil for a context and listener and stores it under a stage. getPermission looks a
 * stage up and falls back to the "application" entry.
 */
package com.galratro.core.permission;

import android.content.Context;

import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;

import java.util.HashMap;

/**
 * 创建权限单例管理类
 */
public class ZKPermissionManager {

    /**
     * The map is created only inside getSingleInstance, so createPermission and getPermission work
     * only after getSingleInstance has been called once.
     */
    private static volatile ZKPermissionManager manager;

    /**
     * Static and shared by all callers; a second createPermission with the same stage replaces the
     * earlier entry.
     */
    private static HashMap<String, PermissionUtil> permissionMap;

    private Context context;

    private ZKPermissionManager() {
    }

    /**
     * Double-checked locking: the map is assigned before the volatile manager inside the lock, so
     * a thread that sees a non-null manager also sees the map.
     */
    public static ZKPermissionManager getSingleInstance() {
        if (manager == null) {
            synchronized (ZKPermissionManager.class) {
                if (manager == null) {
                    permissionMap = new HashMap<>();
                    manager = new ZKPermissionManager();
                }
            }
        }
        return manager;
    }

    /**
     * A null listener is swapped for one whose callbacks do nothing, so the builder always
     * receives a listener.
     */
    public void createPermission(String stage, Context context, AbsPermissionListener listener) {
        if (listener == null) {
            listener = new AbsPermissionListener() {
                @Override
                public void onGrantedPermission(int requestCode, String permission) {
                }

                @Override
                public void onDeniedPermission(int requestCode, String permission) {
                }
            };
        }

        PermissionUtil permissionUtil = new PermissionUtil.Builder()
                .with(context)
                .setListener(listener)
                .build();

        /**
         * 可以根据stage阶段来重复使用权限，始终能getPermission的时候能默认取到一个实现类进行申请
         */

        permissionMap.put(stage, permissionUtil);
    }

    /**
     * Returns the stage's own entry if present, otherwise the "application" entry, and null when
     * neither was created.
     */
    public PermissionUtil getPermission(String stage) {
        if (permissionMap.get(stage) == null) {
            return permissionMap.get("application");
        } else {
            return permissionMap.get(stage);
        }
    }

}
