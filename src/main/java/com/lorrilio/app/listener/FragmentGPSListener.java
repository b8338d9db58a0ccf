package com.lorrilio.app.listener;

/**
 * Tells a fragment that a new location is known.
 */
public interface FragmentGPSListener {
    void sendGPS(String gps);
}
