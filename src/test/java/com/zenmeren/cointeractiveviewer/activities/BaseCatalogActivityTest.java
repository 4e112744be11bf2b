/*
 * Checks that a single-issue BrowserActivity updates its library. A local HTTP server offers
 * version 2 of the library XML and a resources zip, while version 1 is written to the library's
 * local file before the activity opens. The test waits for the activity to reload version 2, then
 * expects the unzipped resource on disk, a size text and a hidden progress container.
 */
package com.zenmeren.cointeractiveviewer.activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenmeren.cointeractiveviewer.AppTestSupport;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseCatalogActivityTest {

    @Test
    public void checkUpdatesInSingleIssueAppFindsNewerLibraryAndReloads() throws Exception {
        // A one-entry zip of 2048 zero bytes; only the presence of cover.png in the resources
        // folder after the update matters.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("cover.png"));
            out.write(new byte[2048]);
        }
        // Port 0 lets the system pick a free port, which getAddress reads back when the library
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve(server, "/single-library.xml", libraryXml(2, "<resources>res.zip</resources>").getBytes("UTF-8"));
        serve(server, "/res.zip", zip.toByteArray());
        server.start();
        try {
            LibraryLoadInfo loadInfo = LibraryLoadInfo.remoteLibraryWithPath(
                    "http://localhost:" + server.getAddress().getPort() + "/single-library.xml", "single");
            // Writes version 1 where the activity looks for its current library, so the served
            // version 2 counts as newer.
            loadInfo.getLibraryXMLFile().getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(loadInfo.getLibraryXMLFile())) {
                writer.write(libraryXml(1, ""));
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                    .putExtra(BrowserActivity.EXTRA_URL, "file:///data/single/index.html")
                    .putExtra(BrowserActivity.EXTRA_LIBRARY_LOAD_INFO, loadInfo);
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();

            AppTestSupport.waitUntil(() -> "2".equals(activity.getCurrentLibrary().getVersion()));
            assertEquals("2", activity.getCurrentLibrary().getVersion());
            assertTrue(new File(activity.getCurrentLibrary().getLocalResourcesDir(), "cover.png").exists());
            // Only the " / " separator of the size text is checked, not the numbers around it.
            assertTrue(((TextView) activity.findViewById(R.id.browser_download_size)).getText().toString().contains(" / "));
            assertEquals(View.GONE, activity.findViewById(R.id.browser_download_progress_container).getVisibility());
        } finally {
            // Stops with no delay, so the port is freed even when an assertion has failed.
            server.stop(0);
        }
    }

    /**
     * The resources fragment is inserted unchanged, so the version 1 copy has no resources element
     * while version 2 names res.zip.
     */
    private static String libraryXml(int version, String resources) {
        return "<library><libraryId>single</libraryId><version>" + version + "</version><singleIssueApp>true</singleIssueApp>"
                + resources + "<catalog><catalogId>c</catalogId><catalogType>WEB</catalogType><url>http://localhost/c</url></catalog></library>";
    }

    private static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            // Sends the known body length as the response length before writing, and closing the
            // exchange ends the response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }
}
