/*
 * Requests a set of runtime permissions and explains the missing ones first. requestPermissions
 * puts every permission into one array but joins the title and text of only the ungranted ones
 * into a single dialog message. An empty message reports success at once. Otherwise the dialog
 * reports failure on Cancel, and on OK it passes the whole array to XXPermissions. Every outcome
 * goes through result, which sends the same boolean as both listener arguments.
 */
package com.zaltadex.manager.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for permissions with an explanation first: the titles and texts of the ones not yet
 * granted are shown, and only on the user's OK is the system asked (through XXPermissions).
 * Already granted ones report (true, true) at once; a cancel or a denial reports (false, false).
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

    /**
     * Delegates to XXPermissions; requestPermissions calls it with one permission at a time.
     */
    public boolean isGrantedPermissions(Context context, String... permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    public void requestPermissions(final Activity activity, List<PermissionExplainInfo> infos, final PermissionListener listener) {
        // After OK, all permissions are requested together, granted or not. An empty list gives an
        // empty explanation and so reports success.
        final String[] permissions = new String[infos.size()];
        StringBuilder explain = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            PermissionExplainInfo info = infos.get(i);
            permissions[i] = info.getPermission();
            if (!isGrantedPermissions(activity, info.getPermission())) {
                // Entries are separated by newlines, with none before the first, and title and
                // text are joined by a full-width colon. Two missing permissions give
                // "TitleA：TextA\nTitleB：TextB".
                explain.append(explain.length() > 0 ? "\n" : "").append(info.getTitle()).append("：").append(info.getContent());
            }
        }
        // An empty explanation means every listed permission is already granted, so no dialog is
        // shown.
        if (explain.length() == 0) {
            result(listener, true);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(explain)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result(listener, false);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> granted, boolean all) {
                                // all is false when only some permissions were granted, so a
                                // partial grant is reported as (false, false).
                                result(listener, all);
                            }

                            @Override
                            public void onDenied(List<String> denied, boolean never) {
                                // The permanently-denied flag is ignored; any denial reports
                                // (false, false).
                                result(listener, false);
                            }
                        });
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Accepts a null listener, and fills both arguments with the same value.
     */
    private static void result(PermissionListener listener, boolean granted) {
        if (listener != null) {
            listener.onPermissionResult(granted, granted);
        }
    }
}
