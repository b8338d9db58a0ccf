/*
 * Stands in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize.internal): an activity that gives
 * its own design size instead of the manifest's.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** true: the screen width is getSizeInDp() dp; false: the screen height is. */
    boolean isBaseOnWidth();

    float getSizeInDp();
}
