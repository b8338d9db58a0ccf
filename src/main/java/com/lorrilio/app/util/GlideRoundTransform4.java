package com.lorrilio.app.util;

import android.content.Context;

/**
 * Rounds all four corners of a loaded image. The radius is in dp and is converted with the
 * density of the given context.
 */
public class GlideRoundTransform4 extends GlideRoundTransform {

    public GlideRoundTransform4(Context context, int radius) {
        super(context.getResources().getDisplayMetrics().density, radius);
    }
}
