/*
 * Stands in for SoulPermission's Permission (com.qw.soul.permission.bean): one permission and whether
 * it is granted.
 */
package com.qw.soul.permission.bean;

import android.content.pm.PackageManager;

public class Permission {
    public final String permissionName;
    public final int grantedStatus;

    public Permission(String permissionName, int grantedStatus) {
        this.permissionName = permissionName;
        this.grantedStatus = grantedStatus;
    }

    public boolean isGranted() {
        return grantedStatus == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String toString() {
        return permissionName + (isGranted() ? " granted" : " denied");
    }
}
