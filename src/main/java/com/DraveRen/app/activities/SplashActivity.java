package com.DraveRen.app.activities;

import android.os.Bundle;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.splash.BaseSplashActivity;

/**
 * The app's launcher: the splash layout over the shared start flow of BaseSplashActivity.
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar shows by default; onResume hides it while the legal dialog is open.
        setContentView(R.layout.activity_splash);
    }
}
