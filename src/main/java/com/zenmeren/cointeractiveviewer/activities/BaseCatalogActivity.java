package com.zenmeren.cointeractiveviewer.activities;

import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

public class BaseCatalogActivity extends ActionBarBaseActivity {

    public BaseCatalogActivity() {
    }

    protected void checkUpdates() {
    }

    public void configureActionBarAppearance() {
    }

    protected ViewGroup downloadContainer;

    public ActionBar getCustomActionBar() {
        return null;
    }

    public int getThemeToolbarTintColor() {
        return 0;
    }

    public int getThemeToolbarTintSecondaryColor() {
        return 0;
    }

    public void hideActionBar() {
    }

    protected void hideProgressDialog() {
    }

    protected Library library;

    protected LibraryCatalog libraryCatalog;

    protected ProgressBar progressBar;

    public void setActionBarTitle(String text) {
    }

    public void setUpButton(boolean flag) {
    }

    protected void showErrorMessage(String text) {
    }

    protected void showProgressDialog(String text) {
    }

    protected TextView txtSize;

    public int getUpButtonDrawable() {
        return 0;
    }

    public Library getCurrentLibrary() {
        return null;
    }

    protected void customizeUIWithLibraryInfo() {
    }

    protected void reloadLibrary() {
    }
}
