/*
 * Stands in for SoulPermission's CheckRequestPermissionsListener (com.qw.soul.permission.callbcak, the
 * package is spelled so): the answer to SoulPermission.checkAndRequestPermissions.
 */
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    /** Every asked permission is granted. */
    void onAllPermissionOk(Permission[] allPermissions);

    /** At least one was refused: the refused ones. */
    void onPermissionDenied(Permission[] refusedPermissions);
}
