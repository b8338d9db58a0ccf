/*
 * Lets AutoSize scale this screen so that its height, not its width, spans 667 dp.
 */
package com.lorrilio.app.activity;

import android.app.Activity;

import me.jessyan.autosize.internal.CustomAdapt;

public class Base667Activity extends Activity implements CustomAdapt {
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667.0f;
    }
}
