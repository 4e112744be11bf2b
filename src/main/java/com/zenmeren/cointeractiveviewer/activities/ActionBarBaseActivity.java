/*
 * Gives screens a support action bar coloured from R.color theme values, titles tinted with the
 * toolbar tint colour, an up button that finishes the screen, and a translated error dialog. Each
 * action bar call first checks getSupportActionBar for null, so screens whose theme has no action
 * bar simply skip those steps. Subclasses override getUpButtonDrawable to change the up icon and
 * getCurrentLibrary to expose their library.
 */
package com.zenmeren.cointeractiveviewer.activities;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import com.zenmeren.cointeractiveviewer.BaseCOIActivity;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.commons.i18n.I18nUtils;

/**
 * A screen with the support action bar in the theme colours (R.color) and an up button that closes it.
 */
public class ActionBarBaseActivity extends BaseCOIActivity {

    public void configureActionBarAppearance() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.themeToolbarColor)));
            // Enabling the up button here means every screen that configures its appearance also
            // gets the close-on-up behaviour of onOptionsItemSelected.
            setUpButton(true);
        }
    }

    public int getThemeToolbarTintColor() {
        return ContextCompat.getColor(this, R.color.themeToolbarTintColor);
    }

    public int getThemeToolbarTintSecondaryColor() {
        return ContextCompat.getColor(this, R.color.themeToolbarTintSecondaryColor);
    }

    public int getThemeListCatalogsBackgroundColor() {
        return ContextCompat.getColor(this, R.color.themeListCatalogsBackgroundColor);
    }

    /** The up button's icon; 0 keeps the default arrow. */
    public int getUpButtonDrawable() {
        return 0;
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            SpannableString spannableTitle = new SpannableString(title);
            // The span runs from 0 to the title's length, so the whole title takes the tint
            // colour.
            spannableTitle.setSpan(new ForegroundColorSpan(getThemeToolbarTintColor()), 0, spannableTitle.length(), 0);
            getSupportActionBar().setTitle(spannableTitle);
        }
    }

    public void setUpButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
            // A value of 0 means no custom icon, so setHomeAsUpIndicator is called only for a real
            // drawable id.
            if (show && getUpButtonDrawable() != 0) {
                actionBar.setHomeAsUpIndicator(getUpButtonDrawable());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This finishes the screen instead of navigating to a parent, so up behaves like
            // closing the current screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Library getCurrentLibrary() {
        // Returns null by default; only subclasses that hold a library return one.
        return null;
    }

    protected void showErrorMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ERROR));
        builder.setMessage(message);
        // With a null listener, the OK button just dismisses the dialog.
        builder.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_OK), null);
        builder.show();
    }

    protected void showProgressDialog(String message) {
        // This overload always makes the dialog cancelable, so the user can dismiss it with the
        // back key.
        showProgressDialog(message, true);
    }
}
