/*
 * Empty class with no members or code that runs.
 */
package com.lorrilio.app;

public class DataBindingInfo {
}
