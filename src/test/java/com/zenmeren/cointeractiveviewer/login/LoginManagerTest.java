/*
 * Shows LoginManager's dialog through Robolectric and checks its rules. The create-user and
 * recover-password buttons stay hidden unless the library has the matching URL. Both fields use
 * COIEditText. Pressing login passes username and password to the listener only when both are
 * filled. The recover button opens its URL. Cancelling reports loginCancelled. Listener calls are
 * collected in heard, and showLogin returns the newest dialog for the test to drive.
 */
package com.zenmeren.cointeractiveviewer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.customviews.COIEditText;
import com.zenmeren.cointeractiveviewer.model.library.Library;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private final List<String> heard = new ArrayList<String>();
    private final LoginManager loginManager = new LoginManager();

    @Test
    public void linkButtonsNeedUrlsAndLoginNeedsBothFields() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A library created with null has no create-user or recover-password URLs, so both link
        // buttons are expected to be GONE.
        Library library = new Library(null);
        AlertDialog dialog = showLogin(activity, library);
        assertEquals(View.GONE, dialog.findViewById(R.id.login_dialog_create_new_user_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.login_dialog_recover_password_button).getVisibility());
        assertTrue(dialog.findViewById(R.id.login_dialog_user_edittext) instanceof COIEditText
                && dialog.findViewById(R.id.login_dialog_password_edittext) instanceof COIEditText);

        ((EditText) dialog.findViewById(R.id.login_dialog_user_edittext)).setText("ana");
        // With only the username filled, pressing login neither closes the dialog nor calls the
        // listener.
        dialog.findViewById(R.id.login_dialog_login_button).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(heard.isEmpty());
        ((EditText) dialog.findViewById(R.id.login_dialog_password_edittext)).setText("secret");
        dialog.findViewById(R.id.login_dialog_login_button).performClick();
        assertEquals("[login ana secret]", heard.toString());

        // Only the recover URL is set, so the recover button shows while the create-user button
        // stays hidden.
        library.setCdsRecoverPasswordUrl("http://localhost/recover");
        dialog = showLogin(activity, library);
        assertEquals(View.GONE, dialog.findViewById(R.id.login_dialog_create_new_user_button).getVisibility());
        dialog.findViewById(R.id.login_dialog_recover_password_button).performClick();
        // The recover button starts an activity whose data is exactly the configured URL.
        assertEquals("http://localhost/recover", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.cancel();
        // The cancel callback is delivered through the main looper, so it is idled before heard is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[login ana secret, cancelled]", heard.toString());
    }

    private AlertDialog showLogin(Activity activity, Library library) {
        loginManager.showLogin(activity, library, new ILoginManagerListener() {
            public void loginCancelled() {
                heard.add("cancelled");
            }

            public void loginWithUsername(String username, String password) {
                heard.add("login " + username + " " + password);
            }
        });
        // ShadowAlertDialog keeps the latest dialog shown, so the test can reach the one just
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
