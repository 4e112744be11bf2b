/*
 * Robolectric tests of BrowserActivity, driven through intents and the shadow WebView. A file URL
 * loads while offline, and a remote URL waits behind the no-connection layout until retry. The
 * options menu lists Back, Reload and Share, and Share sends the URL, the share text or, for a
 * file URL, a JPEG screenshot. Links with the internal or external prefix open a new browser or an
 * outside view, and the cointeractive exit URL finishes the activity.
 */
package com.zenmeren.cointeractiveviewer.activities.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmeren.cointeractiveviewer.AppTestSupport;
import com.zenmeren.cointeractiveviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static final String FILE_URL = "file:///data/catalog/index.html";
    private static final String URL = "http://localhost/page";

    @Test
    public void fileUrlLoadsOfflineAndRemoteUrlWaitsForConnection() {
        // Goes offline and keeps the network that was active, so it can be restored for the retry
        // later in this test.
        NetworkInfo online = setNetwork(null);
        BrowserActivity local = open(FILE_URL, null);
        assertEquals(FILE_URL, webView(local).getLastLoadedUrl());
        assertEquals(View.GONE, local.findViewById(R.id.activity_browser_no_connection_layout).getVisibility());
        Intent zoomed = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_URL, FILE_URL).putExtra(BrowserActivity.EXTRA_SHOW_ANDROID_ZOOM_CONTROLS, true);
        BrowserActivity zoomedLocal = Robolectric.buildActivity(BrowserActivity.class, zoomed).setup().get();
        assertEquals(FILE_URL, webView(zoomedLocal).getLastLoadedUrl());
        // A null WebView is passed because only the client's routing is checked; the zoom flag
        // must carry over to the browser started for an internal link.
        webView(zoomedLocal).getWebViewClient().shouldOverrideUrlLoading(null, "internalhttp://localhost/other");
        assertTrue(shadowOf(zoomedLocal).getNextStartedActivity().getBooleanExtra(BrowserActivity.EXTRA_SHOW_ANDROID_ZOOM_CONTROLS, false));

        BrowserActivity remote = open(URL, null);
        // A null last URL shows that the remote page was not loaded while offline.
        assertNull(webView(remote).getLastLoadedUrl());
        assertEquals(View.VISIBLE, remote.findViewById(R.id.activity_browser_no_connection_layout).getVisibility());
        setNetwork(online);
        remote.findViewById(R.id.activity_browser_no_connection_retry_button).performClick();
        assertEquals(URL, webView(remote).getLastLoadedUrl());
        assertEquals(View.GONE, remote.findViewById(R.id.activity_browser_no_connection_layout).getVisibility());
    }

    @Test
    public void menuOffersBackReloadAndShare() throws Exception {
        BrowserActivity activity = open(URL, null);
        // canGoBack is set so that Back appears in the menu ahead of Reload and Share.
        webView(activity).setCanGoBack(true);
        assertArrayEquals(new CharSequence[]{"Back", "Reload", "Share"}, openMenu(activity).getItems());

        assertEquals(URL, share(activity).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Look at this", share(open(URL, "Look at this")).getStringExtra(Intent.EXTRA_TEXT));
        // A file URL is shared as a JPEG screenshot attached as a stream, not as text, and the
        // file behind the Uri must not be empty.
        Intent screenshot = share(open(FILE_URL, null));
        assertEquals("image/jpeg", screenshot.getType());
        assertTrue(new File(((Uri) screenshot.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void internalExternalAndExitLinks() {
        BrowserActivity activity = open(URL, null);
        WebView view = activity.findViewById(R.id.activity_browser_webview);
        WebViewClient client = webView(activity).getWebViewClient();

        // The internal prefix is stripped, and the rest is passed as EXTRA_URL to the next started
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "internalhttp://localhost/other"));
        assertEquals("http://localhost/other", shadowOf(activity).getNextStartedActivity().getStringExtra(BrowserActivity.EXTRA_URL));
        // With the external prefix, the remaining URL goes out as the started intent's data
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "externalhttp://localhost/out"));
        assertEquals("http://localhost/out", shadowOf(activity).getNextStartedActivity().getDataString());

        // A plain URL is not overridden, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, URL));
        assertTrue(client.shouldOverrideUrlLoading(view, "cointeractive://exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shownTitleWithoutATitleKeepsTheActionBarTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_URL, URL).putExtra(BrowserActivity.EXTRA_SHOW_TITLE, true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // EXTRA_SHOW_TITLE is set with no title extra, so the custom action bar must still show
        // the activity's own title.
        assertEquals(activity.getTitle().toString(), activity.getCustomActionBar().getTitle().toString());
    }

    private static BrowserActivity open(String url, String shareText) {
        // A null share text is still put as an extra; the activity then shares the URL, as
        // menuOffersBackReloadAndShare expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_URL, url).putExtra(BrowserActivity.EXTRA_SHARE_TEXT, shareText);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static ShadowWebView webView(BrowserActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.activity_browser_webview));
    }

    /** Sets the active network (null: offline) and returns the one before. */
    private static NetworkInfo setNetwork(NetworkInfo networkInfo) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(networkInfo);
        return before;
    }

    private static ShadowAlertDialog openMenu(BrowserActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Selecting the action_single item opens the action list as an alert dialog, read back as
        // the most recently shown dialog.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_single));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void choose(BrowserActivity activity, String option) {
        ShadowAlertDialog dialog = openMenu(activity);
        // indexOf gives -1 for an absent option, so the label must match a dialog item exactly.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(option));
    }

    /** Chooses Share and returns the intent it sends, once a screenshot is taken. */
    private static Intent share(BrowserActivity activity) throws InterruptedException {
        choose(activity, "Share");
        // Sharing from a file URL first takes a screenshot, so the started intent may appear only
        // after the looper has run, and nextStarted polls for it.
        Intent intent = AppTestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent;
    }
}
