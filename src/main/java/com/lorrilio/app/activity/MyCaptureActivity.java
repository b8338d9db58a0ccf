package com.lorrilio.app.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫一扫: zxing's capture screen. It returns the scanned text the way
 * IntentIntegrator.parseActivityResult reads it (request IntentIntegrator.REQUEST_CODE).
 */
public class MyCaptureActivity extends CaptureActivity {
}
