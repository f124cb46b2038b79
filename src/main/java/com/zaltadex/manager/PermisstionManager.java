/*
 * Wraps XXPermissions to check and request runtime permissions and reports the outcome through one
 * two-boolean callback. Both request overloads report success at once when every permission is
 * already held. Otherwise they set a global flag through GlobalHelpler before the system request
 * starts. The four-argument overload first shows a confirm dialog with the caller's text, and only
 * its second button goes on to the system request. The class keeps no state besides its lazily
 * created singleton.
 */
package com.zaltadex.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaltadex.app.GlobalHelpler;
import com.zaltadex.util.EaseDialogUtil;

import java.util.List;

/**
 * @Description: 权限管理
 */
public class PermisstionManager {
    private static PermisstionManager mInstance;


    public static PermisstionManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermisstionManager();
        }
        return mInstance;
    }

    public boolean isGrantedPermissions(Context context, String... permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    /**
     * Takes groups of permission arrays and passes them all to XXPermissions in one check.
     */
    public boolean isGrantedPermissions(Context context, String[]... premissions) {
        return XXPermissions.isGranted(context, premissions);
    }

    /**
     * Reports (true, true) at once if every permission is already held; otherwise it asks the
     * system. The library's all and never flags are not forwarded. onGranted reports (true, true)
     * only when all=true, and any onDenied reports (false, false).
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final PermissionListener listener) {
        // 如果这些权限全部拥有，则直接执行方法
        if (XXPermissions.isGranted(activity, permissions)) {
            if (listener != null) {
                listener.onPermissionResult(true, true);
            }
        } else {
            // This flag is set only on the request path; when everything is already granted it is
            // left untouched.
            GlobalHelpler.getInstance().setIsNoNeedSplash(true);
            XXPermissions.with(activity)
                    // 申请多个权限
                    .permission(permissions)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant (all=false) reports nothing here, so in that case
                            // any report to the listener comes from onDenied.
                            if (all && listener != null) {
                                listener.onPermissionResult(true, true);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (listener != null) {
                                listener.onPermissionResult(false, false);
                            }
                        }
                    });
        }
    }

    /**
     * Same result rules as the three-argument overload, but the system request starts only after
     * the user confirms a dialog showing content.
     */
    public void requestPermissions(final Activity activity, final String[] permissions, String content, final PermissionListener listener) {
        // 如果这些权限全部拥有，则直接执行方法
        if (XXPermissions.isGranted(activity, permissions)) {
            if (listener != null) {
                listener.onPermissionResult(true, true);
            }
        } else {
            // The first click listener reports (false, false) without asking the system. The
            // second sets the flag and runs the same request flow as the other overload.
            EaseDialogUtil.showConfirmDialog(activity, content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPermissionResult(false, false);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalHelpler.getInstance().setIsNoNeedSplash(true);
                    XXPermissions.with(activity)
                            // 申请多个权限
                            .permission(permissions)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all && listener != null) {
                                        listener.onPermissionResult(true, true);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (listener != null) {
                                        listener.onPermissionResult(false, false);
                                    }
                                }
                            });
                }

            }, false);
        }
    }

    /**
     * Every call in this class passes granted and all with the same value, either (true, true) or
     * (false, false).
     */
    public interface PermissionListener {
        void onPermissionResult(boolean granted, boolean all);
    }
}
