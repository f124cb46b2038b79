/*
 * Stand-in for XXPermissions' (com.hjq.permissions, not served) OnPermissionCallback. Working
 * replacement: called on the main thread once the request is answered.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one was denied for good ("don't ask again"). */
    void onDenied(List<String> permissions, boolean never);
}
