/*
 * Tests how SplashActivity routes, based on launch extras and on meta-data set with putMetaData.
 * By default it opens LibraryMenuActivity with the bundled library and stores credentials from the
 * intent. CATALOG mode opens the downloader or, once the catalog is downloaded, the viewer, and
 * CUSTOM_VIEW opens the named class. A legal-info URL brings up a dialog first, and notification
 * extras are passed on to the menu, which shows them and opens their URL.
 */
package com.zenmeren.cointeractiveviewer.activities.splash;

import static com.zenmeren.cointeractiveviewer.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.DraveRen.app.activities.SplashActivity;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.SingleIssueAppCatalogDownloaderActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.settings.SettingsActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final COInteractiveViewerApplicationCache cache = COInteractiveViewerApplicationCache.getInstance();

    /**
     * A null intent is passed when only meta-data drives the route.
     */
    private static SplashActivity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Only the class name of the next screen matters to the tests that use this.
     */
    private static String nextScreen(SplashActivity splash) throws InterruptedException {
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void firstRunSetsUpTheBundledLibraryOpensTheMenuAndKeepsTheCredentials() throws Exception {
        // The username and password extras must end up stored in the cache for library demo.
        Intent next = nextStarted(splash(new Intent().putExtra("USERNAME", "ana").putExtra("PASSWORD", "secret")));
        assertEquals(LibraryMenuActivity.class.getName(), next.getComponent().getClassName());
        LibraryLoadInfo info = next.getParcelableExtra("EXTRA_LIBRARY_LOAD_INFO");
        assertEquals(4, info.getCachedLibrary().getDirectValidCatalogs().size());
        assertEquals("ana", cache.getCurrentUsernameForLibraryId("demo"));
        assertEquals("secret", cache.getCurrentPasswordForLibraryId("demo"));
    }

    @Test
    public void catalogModeOpensTheDownloaderThenTheDownloadedCatalogAndCustomViewItsActivity() throws Exception {
        putMetaData("LAUNCH_MODE", "CATALOG");
        // With the catalog not yet downloaded, CATALOG mode sends the splash to the downloader.
        assertEquals(SingleIssueAppCatalogDownloaderActivity.class.getName(), nextScreen(splash(null)));

        // Marking interactive as downloaded in the library read from the application extras
        // changes the route, so a new splash opens the viewer directly.
        LibraryLoadInfo.createFromApplicationExtras(RuntimeEnvironment.getApplication()).getCachedLibrary()
                .getCatalogWithId("interactive").setIsDownloaded(true);
        Intent next = nextStarted(splash(null));
        assertEquals(CatalogViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("interactive", next.getStringExtra("EXTRA_LIBRARY_CATALOG_ID"));

        putMetaData("LAUNCH_MODE", "CUSTOM_VIEW");
        // Any launchable class name works here; SettingsActivity is simply one the app has.
        putMetaData("CUSTOM_VIEW_CLASS_NAME", SettingsActivity.class.getName());
        assertEquals(SettingsActivity.class.getName(), nextScreen(splash(null)));
    }

    @Test
    public void legalDialogOpensTheTermsCancelFinishesAcceptIsRemembered() throws Exception {
        putMetaData("LEGAL_INFO_URL", "http://localhost/legal");
        SplashActivity splash = splash(null);
        // The progress image stays hidden while the legal dialog is shown.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_image_progress).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.legal_info_dialog_show_legal_info_button).performClick();
        // The show button starts an activity with the legal URL in EXTRA_URL, and cancel finishes
        // the splash.
        assertEquals("http://localhost/legal", shadowOf(splash).getNextStartedActivity().getStringExtra("EXTRA_URL"));
        dialog.findViewById(R.id.legal_info_dialog_cancel_button).performClick();
        assertTrue(splash.isFinishing());

        // Only cancel was clicked before, so a new splash shows the dialog again; accept stores
        // the acceptance and continues to the menu.
        splash = splash(null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.legal_info_dialog_accept_button).performClick();
        assertTrue(cache.isLegalInfoAccepted());
        assertEquals(LibraryMenuActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void enabledNotificationReachesTheMenuWhichShowsItAndOpensItsUrl() throws Exception {
        // With notifications enabled, the splash copies the notification extras into the menu
        // intent.
        putMetaData("ENABLE_NOTIFICATIONS", true);
        Intent launch = new Intent().putExtra("EXTRA_NOTIFICATION_TITLE", "News").putExtra("EXTRA_NOTIFICATION_MESSAGE", "Hello")
                .putExtra("EXTRA_NOTIFICATION_TYPE", "u").putExtra("EXTRA_NOTIFICATION_URL", "http://localhost/news");
        Intent menuIntent = nextStarted(splash(launch));
        assertEquals("http://localhost/news", menuIntent.getStringExtra("EXTRA_NOTIFICATION_URL"));

        Activity menu = Robolectric.buildActivity(LibraryMenuActivity.class, menuIntent).setup().get();
        // The toast joins the title and the message with a newline.
        assertEquals("News\nHello", ShadowToast.getTextOfLatestToast());
        assertEquals("http://localhost/news", nextStarted(menu).getStringExtra("EXTRA_URL"));
        // After the menu acts on the notification, the type extra is gone from its intent.
        assertFalse(menu.getIntent().hasExtra("EXTRA_NOTIFICATION_TYPE"));
    }
}
