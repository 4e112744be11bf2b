/*
 * Tests SettingsActivity against the application's shared cache, library list and sync server.
 * These are read as fields per test instance, together with a freshly set-up activity. The first
 * test checks that typing a device name saves it, that the switch starts and stops the sync server
 * and its autostart flag, and that a library uploaded twice over HTTP is added only once. The
 * second replays the scanner's result with a CDSServer add-device URL and with an unrelated URL.
 */
package com.zenmeren.cointeractiveviewer.activities.settings;

import static com.zenmeren.cointeractiveviewer.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import cdsserver.CDSServer;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final COInteractiveViewerApplicationCache cache = COInteractiveViewerApplicationCache.getInstance();
    private final List<LibraryLoadInfo> libraries = COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo();
    /**
     * Built in a field initializer, so every test gets a new activity with its views in place.
     */
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    @Test
    public void savesTheNameRunsTheServerAndAddsAnUploadedLibraryOnce() throws Exception {
        ((EditText) activity.findViewById(R.id.settings_manager_device_name_edit_text)).setText("Tablet 1");
        // setText alone is enough for the name to reach the cache.
        assertEquals("Tablet 1", cache.getDeviceName());

        COInteractiveSyncServer server = COInteractiveViewerApplication.getInstance().getSyncServer();
        SwitchCompat switchCompat = (SwitchCompat) activity.findViewById(R.id.settings_manager_switch);
        switchCompat.setChecked(true);
        try {
            assertTrue(server.isAlive() && cache.isAutoStartSyncServer());
            upload();
            // The first upload adds a second library off the test thread, so the size is polled;
            // the repeat upload with the same id must leave the count at 2 once the looper idles.
            waitUntil(() -> libraries.size() == 2);
            upload();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("shared", libraries.get(1).getLibraryId());
            assertEquals(2, libraries.size());
        } finally {
            // Turning the switch off in finally stops the server even when an assert fails; the
            // next line checks that it stopped.
            switchCompat.setChecked(false);
        }
        assertFalse(server.isAlive() || cache.isAutoStartSyncServer());
    }

    /**
     * Sends a minimal library XML by PUT to the sync server's default port; getResponseCode sends
     * the body and waits for the reply.
     */
    private static void upload() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:"
                + COInteractiveSyncServer.DEFAULT_PORT + "/library/shared/shared-library.xml").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.getOutputStream().write("<library><libraryId>shared</libraryId></library>".getBytes());
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void scannedAddDeviceCodeLinksTheDeviceAnotherCodeIsInvalid() throws Exception {
        CDSServer cds = new CDSServer(new File(getClass().getResource("/cds-data").toURI()), 0);
        try {
            activity.findViewById(R.id.settings_manager_scan_button).performClick();
            Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
            // A URL under the CDS server's add-device path is accepted and toasts Device linked.
            // once linking finishes; the other URL toasts Incorrect QR code. with no wait.
            scanned(scan, cds.getBaseUrl() + "/add-device/LINK-1");
            waitUntil(() -> "Device linked.".equals(ShadowToast.getTextOfLatestToast()));
            scanned(scan, "http://localhost/other");
            assertEquals("Incorrect QR code.", ShadowToast.getTextOfLatestToast());
        } finally {
            cds.stop();
        }
    }

    /**
     * Replays the scanner's result with RESULT_OK and the scanned text in SCAN_RESULT.
     */
    private void scanned(Intent scan, String contents) {
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }
}
