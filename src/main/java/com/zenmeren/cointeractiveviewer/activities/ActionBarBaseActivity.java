package com.zenmeren.cointeractiveviewer.activities;

import com.zenmeren.cointeractiveviewer.BaseCOIActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;

public class ActionBarBaseActivity extends BaseCOIActivity {

    public ActionBarBaseActivity() {
    }

    public void configureActionBarAppearance() {
    }

    public int getThemeListCatalogsBackgroundColor() {
        return 0;
    }

    public void hideActionBar() {
    }

    public void setActionBarTitle(String text) {
    }

    public void setUpButton(boolean flag) {
    }

    public Library getCurrentLibrary() {
        return null;
    }

    protected void showErrorMessage(String text) {
    }

    protected void showProgressDialog(String text) {
    }

    protected void showProgressDialog(String text, boolean flag) {
    }

    protected void hideProgressDialog() {
    }
}
