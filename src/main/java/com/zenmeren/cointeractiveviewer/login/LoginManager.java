/*
 * Builds and shows a login dialog for a library, collects a user name and password, and passes
 * them to an ILoginManagerListener. The dialog's text comes from translated resources. The
 * create-user and recover-password buttons open the library's URLs in another app, or are hidden
 * when the library has none. A login with both fields filled calls loginWithUsername and then
 * closes the dialog through dismissDialog(true). Any other dismissal, such as the back key or
 * dismissDialog(false), calls loginCancelled, and the dismiss listener and dismissDialog share the
 * avoidLoginCanceled flag to tell these cases apart.
 */
package com.zenmeren.cointeractiveviewer.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.StringUtils;

/**
 * Shows/hides a login dialog, with the intention of notifying the user to enter the appropriate
 * login/password (to access to the library itself).
 */
@SuppressLint("NewApi")
public class LoginManager {

    /**
     * Holds the most recently shown dialog; dismissDialog acts on it, so showLogin must run first.
     */
    private AlertDialog alertDialog;
    /**
     * Set by dismissDialog. When true, the dismiss listener does not report a cancel; the listener
     * then resets it for later dialogs.
     */
    private boolean avoidLoginCanceled;

    public void showLogin(final Context context, final Library library, final ILoginManagerListener listener)
    {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.login_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView.findViewById(R.id.login_dialog_user_edittext);
        final EditText passwordInput = (EditText) promptsView.findViewById(R.id.login_dialog_password_edittext);

        TextView headerLabel = (TextView) promptsView.findViewById(R.id.login_dialog_header_label);
        Button createNewUserButton = (Button) promptsView.findViewById(R.id.login_dialog_create_new_user_button);
        Button recoverPasswordButton = (Button) promptsView.findViewById(R.id.login_dialog_recover_password_button);

        Button loginButton = (Button) promptsView.findViewById(R.id.login_dialog_login_button);

        // setAllCaps exists only from this API level on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            createNewUserButton.setAllCaps(false);
            recoverPasswordButton.setAllCaps(false);
            loginButton.setAllCaps(false);
        }

        userInput.setHint(I18nUtils.getTranslatedResource(R.string.TR_USERNAME));
        passwordInput.setHint(I18nUtils.getTranslatedResource(R.string.TR_PASSWORD));

        headerLabel.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_LOGIN_HEADER));
        loginButton.setText(I18nUtils.getTranslatedResource(R.string.TR_LOGIN).toUpperCase());
        recoverPasswordButton.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_RECUPERAR_CONTRASENYA));
        createNewUserButton.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_CREATE_NEW_USER).toUpperCase());

        // A null URL hides the button, so the user never gets a link that leads nowhere.
        if (library.getCdsCreateNewUserUrl() == null) {
            createNewUserButton.setVisibility(View.GONE);
        } else {
            createNewUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting the view intent can throw, for example when no app can open the
                    // URL; the exception is only printed and the dialog stays open.
                    try {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(library.getCdsCreateNewUserUrl()));
                        context.startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (library.getCdsRecoverPasswordUrl() == null) {
            recoverPasswordButton.setVisibility(View.GONE);
        } else {
            recoverPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(library.getCdsRecoverPasswordUrl()));
                        context.startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // If either field is empty, the tap does nothing and no message is shown.
                if (!StringUtils.isEmpty(userInput.getText().toString()) && !StringUtils.isEmpty(passwordInput.getText().toString())) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the dialog closes, using the user field's
                    // window token.
                    imm.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
                    listener.loginWithUsername(userInput.getText().toString(), passwordInput.getText().toString());
                    // Passing true stops the dismiss listener from also reporting a cancel after
                    // the credentials were sent.
                    dismissDialog(true);
                }
            }
        });

        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!avoidLoginCanceled) {
                    listener.loginCancelled();
                }
                // The flag is reset after each dismissal, so a later dialog closed any other way
                // reports a cancel again.
                avoidLoginCanceled = false;
            }
        });

        // Being cancelable lets the back key close the dialog, which goes through the dismiss
        // listener and reports loginCancelled.
        alertDialogBuilder.setCancelable(true);

        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The flag must be set before dismiss, because the dismiss listener reads it to decide whether
     * to report a cancel.
     */
    public void dismissDialog(boolean avoidLoginCanceled) {
        this.avoidLoginCanceled = avoidLoginCanceled;
        alertDialog.dismiss();
    }
}
