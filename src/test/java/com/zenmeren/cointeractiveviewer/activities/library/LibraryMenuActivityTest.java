/*
 * Robolectric tests for LibraryMenuActivity, each built from an intent carrying the bundled
 * library's load info. Helpers take the menu's list as the first child of the content view and
 * join item titles with semicolons, so one string comparison checks both contents and order. Tests
 * cover folder navigation with a progress dialog during download, the unpaid-SKU alert and options
 * menu, and issue notifications. They also cover open-catalog broadcasts, including one for a
 * library uploaded into sync_up, and library loading from a local CDSServer that refuses the login
 * or serves a newer version.
 */
package com.zenmeren.cointeractiveviewer.activities.library;

import static com.zenmeren.cointeractiveviewer.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ListView;

import cdsserver.CDSServer;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.downloads.DownloadsListActivity;
import com.zenmeren.cointeractiveviewer.activities.settings.SettingsActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LibraryMenuActivityTest {

    /**
     * setup runs the full start of the lifecycle, so extras are already handled when the menu is
     * returned.
     */
    private static LibraryMenuActivity menu(Intent intent) {
        return Robolectric.buildActivity(LibraryMenuActivity.class, intent).setup().get();
    }

    private static Intent bundled() throws Exception {
        return new Intent().putExtra("EXTRA_LIBRARY_LOAD_INFO", installBundledLibrary());
    }

    private static ListView list(LibraryMenuActivity menu) {
        return (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Appends each item's string form plus a semicolon, so items A and B give "A;B;" and an empty
     * list gives "", which the refused-login test relies on.
     */
    private static String titles(LibraryMenuActivity menu) {
        String titles = "";
        for (int i = 0; i < list(menu).getCount(); i++) {
            titles += list(menu).getItemAtPosition(i) + ";";
        }
        return titles;
    }

    @Test
    public void listsCatalogsEntersAFolderDownloadsWithProgressAndOpens() throws Exception {
        LibraryMenuActivity menu = menu(bundled());
        assertEquals("Interactive catalog;Web page;PDF document;Folder;", titles(menu));

        // Position 3 is Folder; it starts another LibraryMenuActivity, built here from the started
        // intent.
        list(menu).performItemClick(null, 3, 3);
        LibraryMenuActivity folder = menu(nextStarted(menu));
        assertEquals("Notes;", titles(folder));

        list(folder).performItemClick(null, 0, 0);
        // Opening notes shows a ProgressDialog while it downloads, then an ACTION_VIEW intent for
        // notes.txt.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent opened = nextStarted(folder);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().getPath().endsWith("notes.txt"));
        assertTrue(folder.getCurrentLibrary().getCatalogWithId("notes").isDownloaded());
    }

    @Test
    public void skuCatalogEndsUnpaidAndTheMenuOpensDownloadsAndSettings() throws Exception {
        LibraryMenuActivity menu = menu(bundled());
        // Giving the PDF catalog a SKU routes its opening through billing, which here ends in the
        // alert below.
        menu.getCurrentLibrary().getCatalogWithId("document").setSku("sku.document");
        list(menu).performItemClick(null, 2, 2);
        assertEquals("Billing is not available: sku.document was not bought.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Item 1 opens the downloads list for a result, and item 2 opens settings.
        shadowOf(menu).clickMenuItem(1);
        assertEquals(DownloadsListActivity.REQUEST_CODE_OPEN_DOWNLOAD_CATALOG_LIST, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        shadowOf(menu).clickMenuItem(2);
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void issueNotificationOpensItsCatalog() throws Exception {
        // The notification extras alone, with no click, make the menu open catalog interactive in
        // CatalogViewerActivity.
        Intent viewer = nextStarted(menu(bundled()
                .putExtra("EXTRA_NOTIFICATION_TYPE", "is").putExtra("EXTRA_NOTIFICATION_ISSUE_ID", "interactive")));
        assertEquals(CatalogViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("interactive", viewer.getStringExtra("EXTRA_LIBRARY_CATALOG_ID"));
    }

    @Test
    public void issueNotificationDownloadsACatalogBeforeOpeningIt() throws Exception {
        LibraryMenuActivity menu = menu(bundled()
                .putExtra("EXTRA_NOTIFICATION_TYPE", "is").putExtra("EXTRA_NOTIFICATION_ISSUE_ID", "notes"));
        // For notes the menu first shows a progress dialog, then opens the downloaded text file.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(nextStarted(menu).getData().getPath().endsWith("notes.txt"));
    }

    @Test
    public void deviceCommandsOpenCatalogsInstallingAnUploadedLibraryFirst() throws Exception {
        LibraryMenuActivity menu = menu(bundled());
        // Catalog web of library demo opens in BrowserActivity.
        command(menu, "demo", "web");
        assertEquals(BrowserActivity.class.getName(), nextStarted(menu).getComponent().getClassName());

        // The uploaded library file and its memo.txt go under sync_up in the app data folder, and
        // its load info is added to the application's list so the command can find library up.
        File uploaded = new File(COInteractiveViewerApplication.getInstance().getAppDataDir(), "sync_up/up-library.xml");
        uploaded.getParentFile().mkdirs();
        Files.writeString(uploaded.toPath(), "<library><libraryId>up</libraryId><title>Up</title><version>1</version><catalog>"
                + "<catalogId>memo</catalogId><catalogType>OTHER</catalogType><title>Memo</title><path>memo.txt</path></catalog></library>");
        Files.writeString(new File(uploaded.getParentFile(), "memo.txt").toPath(), "memo");
        COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo().add(LibraryLoadInfo.localLibraryWithPath(uploaded, "up"));
        command(menu, "up", "memo");
        // Library up is not the one shown, so the menu first starts a menu for it, and that menu
        // opens memo.txt.
        LibraryMenuActivity upMenu = menu(nextStarted(menu));
        assertTrue(nextStarted(upMenu).getData().getPath().endsWith("memo.txt"));
    }

    /**
     * Sends the same local broadcast action the sync server uses, with the library and catalog ids
     * as extras.
     */
    private static void command(LibraryMenuActivity menu, String libraryId, String catalogId) {
        LocalBroadcastManager.getInstance(menu).sendBroadcast(new Intent(COInteractiveSyncServer.ACTION_OPEN_CATALOG)
                .putExtra("LIBRARY_ID", libraryId).putExtra("CATALOG_ID", catalogId));
    }

    @Test
    public void cdsLibraryListsNoCatalogWhenTheCdsRefuses() throws Exception {
        CDSServer server = new CDSServer(new File(getClass().getResource("/cds-data").toURI()), 0);
        try {
            // Meta-data switches on CDS use and points both the base URL and the library URL at
            // this server.
            putMetaData("USE_CDS", true);
            putMetaData("CDS_BASE_URL", server.getBaseUrl());
            putMetaData("LIBRARY_URL", server.getBaseUrl() + "/demo/demo-library.xml");
            // Library demo gets a wrong password in the cache, so the server refuses the login.
            COInteractiveViewerApplicationCache.getInstance().setCurrentUsernameForLibraryId("ana", "demo");
            COInteractiveViewerApplicationCache.getInstance().setCurrentPasswordForLibraryId("wrong", "demo");
            LibraryMenuActivity menu = menu(bundled());
            // The alert is awaited rather than read once, because the refusal comes back from the
            // server.
            AlertDialog error = await(ShadowAlertDialog::getLatestAlertDialog);
            assertEquals("Wrong username or password", shadowOf(error).getMessage().toString());
            // A refused library leaves the list empty, so titles gives the empty string.
            assertEquals("", titles(menu));
        } finally {
            server.stop();
        }
    }

    @Test
    public void newerRemoteLibraryIsPickedUp() throws Exception {
        File data = Files.createTempDirectory("library").toFile();
        Files.writeString(new File(data, "demo-library.xml").toPath(), "<library><libraryId>demo</libraryId><title>Demo</title><version>2</version>"
                + "<catalog><catalogId>spring</catalogId><catalogType>PDF</catalogType><title>Spring issue</title></catalog></library>");
        CDSServer server = new CDSServer(data, 0);
        try {
            putMetaData("LIBRARY_URL", server.getBaseUrl() + "/demo-library.xml");
            LibraryMenuActivity menu = menu(bundled());
            // The served copy has version 2 and one catalog, so the list is polled until Spring
            // issue is its only entry.
            waitUntil(() -> titles(menu).equals("Spring issue;"));
        } finally {
            // Stopped in finally so a failed wait does not leave the server running.
            server.stop();
        }
    }
}
