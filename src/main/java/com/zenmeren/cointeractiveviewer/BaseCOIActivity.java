package com.zenmeren.cointeractiveviewer;

import android.support.v7.app.AppCompatActivity;

public class BaseCOIActivity extends AppCompatActivity {

    public BaseCOIActivity() {
    }

    protected void hideProgressDialog() {
    }

    protected boolean isActivityVisible() {
        return false;
    }

    protected void showProgressDialog(String text, boolean flag) {
    }
}
