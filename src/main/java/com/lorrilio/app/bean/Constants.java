/*
 * Holds one app-wide observable string, which stays null until it is first set.
 */
package com.lorrilio.app.bean;

import androidx.databinding.ObservableField;

public class Constants {
    public static final ObservableField<String> MALL_TAB = new ObservableField<>();
}
