/*
 * Stands in for AndroidAutoSize's AutoSize (me.jessyan.autosize): from initCompatMultiProcess on, every
 * activity gets a density at which its design size fills the screen. A CustomAdapt activity gives its
 * own size (of the width or of the height); any other is fitted on the width given by the manifest
 * meta-data design_width_in_dp (design_height_in_dp is read for height-based CustomAdapt pages that
 * give no size).
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CustomAdapt;

public class AutoSize {
    private static float designWidthInDp;
    private static float designHeightInDp;

    public static void initCompatMultiProcess(Context context) {
        final Application application = (Application) context.getApplicationContext();
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            designWidthInDp = Float.parseFloat(String.valueOf(metaData.get("design_width_in_dp")));
            designHeightInDp = Float.parseFloat(String.valueOf(metaData.get("design_height_in_dp")));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoConvertDensity(application, activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // again: a configuration change or another page may have reset it
                autoConvertDensity(application, activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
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

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void autoConvertDensity(Application application, Activity activity) {
        boolean baseOnWidth = true;
        float sizeInDp = designWidthInDp;
        if (activity instanceof CustomAdapt) {
            baseOnWidth = ((CustomAdapt) activity).isBaseOnWidth();
            sizeInDp = ((CustomAdapt) activity).getSizeInDp();
            if (sizeInDp <= 0) {
                sizeInDp = baseOnWidth ? designWidthInDp : designHeightInDp;
            }
        }
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        float density = (baseOnWidth ? screen.widthPixels : screen.heightPixels) / sizeInDp;
        // the user's font scale is kept
        float scaledDensity = density * (screen.scaledDensity / screen.density);
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        setDensity(activity.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        setDensity(application.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
    }

    private static void setDensity(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
