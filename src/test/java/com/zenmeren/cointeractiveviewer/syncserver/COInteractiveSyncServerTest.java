/*
 * Starts the app's sync server on its default port and talks to it over HTTP: it asks for device
 * info, then commands a catalog to open. The open command is followed through the screens it
 * launches: the settings screen starts the library menu, which is expected to start the browser on
 * the catalog's web folder.
 */
package com.zenmeren.cointeractiveviewer.syncserver;

import static com.zenmeren.cointeractiveviewer.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class COInteractiveSyncServerTest {

    /**
     * The connection is made only when a response is read, so each caller reads either the body or
     * the response code.
     */
    private static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL("http://localhost:" + COInteractiveSyncServer.DEFAULT_PORT + path).openConnection();
    }

    @Test
    public void answersDeviceInfoWithTheSavedNameAndOpensTheCommandedCatalog() throws Exception {
        installBundledLibrary();
        COInteractiveViewerApplicationCache.getInstance().setDeviceName("Tablet 1");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        COInteractiveSyncServer server = COInteractiveViewerApplication.getInstance().getSyncServer();
        // Stopped in finally so the fixed port is free again even when an assertion fails.
        server.start();
        try {
            Element result = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(get("/device-info").getInputStream()).getDocumentElement();
            assertEquals("SUCCESS", result.getAttribute("code"));
            assertEquals("Tablet 1", ((Element) result.getElementsByTagName("deviceInfo").item(0)).getAttribute("name"));

            assertEquals(200, get("/open-catalog/demo/web").getResponseCode());
            // Started intents are replayed by hand: the one the settings screen started builds a
            // LibraryMenuActivity, and the one that screen starts is expected to open the browser.
            Intent browser = nextStarted(Robolectric.buildActivity(LibraryMenuActivity.class, nextStarted(settings)).setup().get());
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertTrue(browser.getStringExtra("EXTRA_URL").endsWith("/web/index.html"));
        } finally {
            server.stop();
        }
    }
}
