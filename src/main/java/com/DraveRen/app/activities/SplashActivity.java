package com.DraveRen.app.activities;

import com.zenmeren.cointeractiveviewer.activities.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
}
