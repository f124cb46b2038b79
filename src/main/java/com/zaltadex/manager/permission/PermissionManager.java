package com.zaltadex.manager.permission;

import android.app.Activity;
import android.content.Context;

import com.zaltadex.manager.PermisstionManager;

import java.util.List;

/**
 * Asks for permissions with an explanation first: the titles and texts of the ones not yet
 * granted are shown in a confirm dialog, then the system is asked (through
 * {@link PermisstionManager}). Already granted ones report success at once.
 */
public class PermissionManager {

    private static PermissionManager mInstance;

    public interface PermissionListener {
        void onPermissionResult(boolean granted, boolean all);
    }

    public static PermissionManager getInstance() {
        if (mInstance == null) {
            synchronized (PermissionManager.class) {
                if (mInstance == null) {
                    mInstance = new PermissionManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isGrantedPermissions(Context context, String... permissions) {
        return PermisstionManager.getInstance().isGrantedPermissions(context, permissions);
    }

    public void requestPermissions(Activity activity, List<PermissionExplainInfo> infos, final PermissionListener listener) {
        String[] permissions = new String[infos.size()];
        StringBuilder explain = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            PermissionExplainInfo info = infos.get(i);
            permissions[i] = info.getPermission();
            if (!isGrantedPermissions(activity, info.getPermission())) {
                explain.append(explain.length() > 0 ? "\n" : "").append(info.getTitle()).append("：").append(info.getContent());
            }
        }
        PermisstionManager.getInstance().requestPermissions(activity, permissions, explain.toString(),
                new PermisstionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean granted, boolean all) {
                        if (listener != null) {
                            listener.onPermissionResult(granted, all);
                        }
                    }
                });
    }
}
