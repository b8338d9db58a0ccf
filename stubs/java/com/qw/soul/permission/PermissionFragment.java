/*
 * Part of the SoulPermission stand-in (com.qw.soul.permission): a view-less fragment added to the
 * current activity that asks Android for the permissions and reports the answer.
 */
package com.qw.soul.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 4231;
    private CheckRequestPermissionsListener listener;

    void request(String[] permissions, CheckRequestPermissionsListener listener) {
        this.listener = listener;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Permission[] all = new Permission[permissions.length];
        List<Permission> refused = new ArrayList<Permission>();
        for (int i = 0; i < permissions.length; i++) {
            // an interrupted request gives no results: counted as refused
            int result = i < grantResults.length ? grantResults[i] : PackageManager.PERMISSION_DENIED;
            all[i] = new Permission(permissions[i], result);
            if (!all[i].isGranted()) {
                refused.add(all[i]);
            }
        }
        CheckRequestPermissionsListener l = listener;
        listener = null;
        if (permissions.length > 0 && refused.isEmpty()) {
            l.onAllPermissionOk(all);
        } else {
            l.onPermissionDenied(refused.isEmpty() ? all : refused.toArray(new Permission[0]));
        }
    }
}
