/*
 * Stands in for SoulPermission (com.qw.soul.permission): checks runtime permissions and, when some are
 * missing, asks Android for them on the current (resumed) activity. The current activity is followed
 * from start-up through InitProvider (declared in the manifest).
 */
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final String FRAGMENT_TAG = "soul_permission_request";
    private static SoulPermission instance;

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    public static synchronized SoulPermission getInstance() {
        if (instance == null) {
            instance = new SoulPermission();
        }
        return instance;
    }

    /** Starts following the activities of the app (InitProvider calls this at start-up). */
    void follow(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<Activity>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Answers at once (on the calling thread) when every permission is granted; otherwise asks for them
     * on the current activity and answers when the user has chosen.
     */
    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        if (application == null) {
            throw new IllegalStateException("SoulPermission: InitProvider is not declared in the manifest");
        }
        String[] names = permissions.getPermissionsString();
        Permission[] all = new Permission[names.length];
        List<Permission> refused = new ArrayList<Permission>();
        for (int i = 0; i < names.length; i++) {
            all[i] = new Permission(names[i], ContextCompat.checkSelfPermission(application, names[i]));
            if (!all[i].isGranted()) {
                refused.add(all[i]);
            }
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all);
            return;
        }
        Activity activity = currentActivity.get();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null || activity.isFinishing()) {
            // nothing can be asked: before Android 6 only the manifest grants, and without an
            // activity there is no one to ask
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
            return;
        }
        // all of them are asked (the granted ones come back granted without a prompt), so the
        // answer covers every permission
        PermissionFragment fragment = new PermissionFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        fragment.request(names, listener);
    }
}
