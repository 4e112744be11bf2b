/*
 * Checks that LibraryOpenUtils.openCatalog starts the right screen or system viewer for each
 * catalog type and source. library() writes one library XML holding every row of CATALOGS and
 * loads it, and open() opens one catalog from a fresh activity and returns the intent it started
 * for result. A second test runs a local CDS server so that, for a single-issue app, opening a PDF
 * first waits on the availability check, which either blocks it with a dialog or lets it through.
 */
package com.zenmeren.cointeractiveviewer.utils;

import static org.junit.Assert.*;
import static com.zenmeren.cointeractiveviewer.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.zenmeren.cointeractiveviewer.AppTestSupport;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.video.VideoActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import cdsserver.CDSServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class LibraryOpenUtilsTest {

    /**
     * Each row is the catalog id, its type and the extra XML elements inside it; the test expects
     * url catalogs to open their URL and path catalogs to use their local file, while folder has
     * neither.
     */
    private static final String[][] CATALOGS = {
            {"interactive", "INTERACTIVE", "<path>i.zip</path>"}, {"webUrl", "WEB", "<url>http://localhost/site</url>"},
            {"html", "WEB", "<catalogWebType>HTML</catalogWebType><path>web</path>"},
            {"webzip", "WEB", "<catalogWebType>WEBZIP</catalogWebType><path>w.zip</path>"},
            {"videoUrl", "VIDEO", "<url>http://localhost/v</url>"}, {"video", "VIDEO", "<title>Tour</title><path>tour.mp4</path>"},
            {"pdf", "PDF", "<path>doc.pdf</path>"}, {"other", "OTHER", "<path>notes.txt</path>"}, {"folder", "FOLDER", ""}};

    @Test
    public void openCatalogStartsTheScreenOfEachType() throws Exception {
        Library library = library("lib", false);
        // Registers txt so that the other catalog's notes.txt resolves to a MIME type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");

        assertEquals("interactive", open(library, "interactive", CatalogViewerActivity.class).getStringExtra("EXTRA_LIBRARY_CATALOG_ID"));
        assertEquals("http://localhost/site", open(library, "webUrl", BrowserActivity.class).getStringExtra("EXTRA_URL"));
        // HTML folders and unpacked web zips are both expected to open index.html inside the
        // catalog's local file, given as a file Uri.
        for (String id : new String[]{"html", "webzip"}) {
            assertEquals(Uri.fromFile(new File(file(library, id), "index.html")).toString(),
                    open(library, id, BrowserActivity.class).getStringExtra("EXTRA_URL"));
        }
        // A video given by URL goes to the browser, not to VideoActivity.
        assertEquals("http://localhost/v", open(library, "videoUrl", BrowserActivity.class).getStringExtra("EXTRA_URL"));
        Intent video = open(library, "video", VideoActivity.class);
        assertEquals(Uri.fromFile(file(library, "video")), video.getParcelableExtra("EXTRA_VIDEO_URI"));
        assertEquals("Tour", video.getStringExtra("EXTRA_VIDEO_TITLE"));

        // PDF and other files start no app screen but an ACTION_VIEW intent typed by the file's
        // MIME type.
        Intent pdf = open(library, "pdf", null);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("text/plain", open(library, "other", null).getType());

        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        // A folder starts nothing for result; with the third argument true the test expects the
        // calling screen to finish.
        LibraryOpenUtils.openCatalog(parent, library.getCatalogWithId("folder"), true, null);
        assertNull(shadowOf(parent).getNextStartedActivityForResult());
        assertTrue(parent.isFinishing());
    }

    @Test
    public void pdfInSingleIssueAppWaitsForTheAvailabilityCheck() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl reports it, and it reaches the app
        // through the CDS_BASE_URL meta-data.
        CDSServer cds = new CDSServer(new File(getClass().getResource("/cds-data").toURI()), 0);
        try {
            AppTestSupport.putMetaData("CDS_BASE_URL", cds.getBaseUrl());

            Activity blocked = Robolectric.buildActivity(Activity.class).setup().get();
            // The closed library's availability check is expected to answer with a message; the
            // dialog shows up later, hence await, and until it is confirmed no viewer is started.
            LibraryOpenUtils.openCatalog(blocked, library("closed", true).getCatalogWithId("pdf"), false, null);
            AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
            assertEquals("This application is closed", shadowOf(dialog).getMessage().toString());
            assertNull(shadowOf(blocked).getNextStartedActivityForResult());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the main looper's pending tasks so that finishing the screen, triggered by the
            // button, happens before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(blocked.isFinishing());

            Activity normal = Robolectric.buildActivity(Activity.class).setup().get();
            LibraryOpenUtils.openCatalog(normal, library("demo", true).getCatalogWithId("pdf"), false, null);
            // For the demo library the check passes, and the PDF viewer intent also arrives later,
            // so it is awaited too.
            assertEquals("application/pdf", await(() -> shadowOf(normal).getNextStartedActivityForResult()).intent.getType());
        } finally {
            cds.stop();
        }
    }

    private static Library library(String id, boolean singleIssueApp) throws Exception {
        // The XML is written where loadInfo says the library file is, and that file's folder is
        // created first.
        LibraryLoadInfo loadInfo = LibraryLoadInfo.localLibraryWithPath(new File(id + "-library.xml"), id);
        File xml = loadInfo.getLibraryXMLFile();
        xml.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder("<library><libraryId>" + id + "</libraryId><singleIssueApp>" + singleIssueApp + "</singleIssueApp>");
        for (String[] catalog : CATALOGS) {
            text.append("<catalog><catalogId>").append(catalog[0]).append("</catalogId><catalogType>").append(catalog[1])
                    .append("</catalogType>").append(catalog[2]).append("</catalog>");
        }
        try (FileWriter writer = new FileWriter(xml)) {
            writer.write(text + "</library>");
        }
        return loadInfo.getCachedLibrary();
    }

    private static File file(Library library, String id) {
        return library.getCatalogWithId(id).getLocalFile();
    }

    /** Opens the catalog from a new screen; returns what it starts for result 1030 (a screen of the class, if given). */
    private static Intent open(Library library, String id, Class<?> screen) {
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        LibraryOpenUtils.openCatalog(parent, library.getCatalogWithId(id), false, null);
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(1030, started.requestCode);
        // No class is passed for the viewer intents, so only app screens have their component
        // checked.
        if (screen != null) {
            assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        }
        return started.intent;
    }
}
