/*
 * Gives every screen two shared aids: a flag that is true only between onResume and onPause, and
 * at most one progress dialog at a time. showProgressDialog dismisses any dialog already showing
 * before it opens a new one, so repeated calls never stack dialogs.
 */
package com.zenmeren.cointeractiveviewer;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: a progress dialog and whether the screen is in the foreground.
 */
public class BaseCOIActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private boolean activityVisible;

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    @Override
    protected void onPause() {
        activityVisible = false;
        super.onPause();
    }

    protected boolean isActivityVisible() {
        return activityVisible;
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        // Without this step the earlier dialog would stay on screen with no field left to dismiss
        // it.
        hideProgressDialog();
        progressDialog = ProgressDialog.show(this, "", message, true, cancelable);
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
