/*
 * Checks LibraryLoadInfo in three areas: surviving a Parcel round trip, resolving catalog paths
 * for local and remote library types, and first-run setup from the bundled initial package.
 * firstRun() reads the application meta-data, processes the package twice, and checks the copied
 * library and unpacked resources. It returns the library so each test can check catalog download
 * state with and without the full resources zip.
 */
package com.zenmeren.cointeractiveviewer.model.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.zenmeren.cointeractiveviewer.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryLoadInfoTest {

    private static final String REMOTE = "http://localhost/lib/x-library.xml";

    private static LibraryLoadInfo roundTrip(LibraryLoadInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The data position is reset to 0 after writing, so CREATOR reads from the start of what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        return (LibraryLoadInfo) LibraryLoadInfo.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void survivesParcelRoundTrip() {
        LibraryLoadInfo cds = LibraryLoadInfo.remoteCdsLibraryWithPath(REMOTE, "config", "http://localhost/cds", "x");
        cds.setInitialLibraryResourcesIsFull(true);
        cds.setPasswordAlgorithm(LibraryLoadInfo.PASSWORD_ALGORITHM_PLAIN);
        cds.setCdsUsesDefaultUsername(true);
        LibraryLoadInfo copy = roundTrip(cds);
        assertEquals(LibraryLoadInfoType.REMOTE_CDS, copy.getType());
        assertEquals(REMOTE, copy.getRemotePath());
        assertEquals("config", copy.getCdsConfigPath());
        assertEquals("http://localhost/cds", copy.getCdsBaseUrl());
        assertEquals("x", copy.getLibraryId());
        assertTrue(copy.isInitialLibraryResourcesIsFull() && copy.isCdsUsesDefaultUsername());
        assertEquals("PLAIN", copy.getPasswordAlgorithm());

        LibraryLoadInfo local = LibraryLoadInfo.localLibraryWithPath(new File("/data/x/x-library.xml"), "x");
        // A local load info must come back equal to the original after the round trip.
        assertEquals(local, roundTrip(local));
    }

    @Test
    public void processesCatalogPathForEachType() {
        File localFile = new File("/data/x/x-library.xml");
        for (LibraryLoadInfo info : new LibraryLoadInfo[] {LibraryLoadInfo.localLibraryWithPath(localFile, "x"),
                LibraryLoadInfo.localCdsLibraryWithFile(localFile, new File("/data/x/cds.xml"), "x")}) {
            // For both local types, a relative catalog path is resolved against the directory of
            // the library XML, giving /data/x/a/b.pdf. An absolute URL is returned unchanged.
            assertEquals(new File("/data/x/a/b.pdf").getAbsolutePath(), info.processCatalogPath("a/b.pdf"));
            assertEquals("https://localhost/b.pdf", info.processCatalogPath("https://localhost/b.pdf"));
        }
        for (LibraryLoadInfo info : new LibraryLoadInfo[] {LibraryLoadInfo.remoteLibraryWithPath(REMOTE, "x"),
                LibraryLoadInfo.remoteLibraryWithIdAndRemotePath("x", REMOTE),
                LibraryLoadInfo.remoteCdsLibraryWithPath(REMOTE, null, null, "x")}) {
            assertEquals("http://localhost/lib/a/b.pdf", info.processCatalogPath("a/b.pdf"));
        }
    }

    private static Library firstRun(String fullResources) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // INITIAL_LOAD_LIBRARY_RESOURCES_FULL names the zip of fully downloaded catalogs, and
        // firstRun(null) runs without one.
        AppTestSupport.putMetaData("INITIAL_LOAD_LIBRARY_RESOURCES_FULL", fullResources);
        LibraryLoadInfo info = LibraryLoadInfo.createFromApplicationExtras(context);
        assertTrue(info.processInitialLibraryPackage(context));
        // The first call processes the initial package and returns true. The second returns false,
        // so the package is applied only once.
        assertFalse(info.processInitialLibraryPackage(context));
        Library library = info.getCachedLibrary();
        // The library XML is copied under the libraries resources directory, in a folder named
        // after the library id.
        assertEquals(new File(Library.getLibrariesLocalResourcesDir(), "demo/demo-library.xml"), info.getLibraryXMLFile());
        assertEquals("Demo library", library.getTitle());
        assertTrue(library.isCompletelyDownloaded());
        assertTrue(info.getLibraryImage().getFile().exists());
        assertTrue(new File(library.getLocalResourcesDir(), "web/index.html").exists());
        return library;
    }

    @Test
    public void firstRunCopiesLibraryAndUnpacksResources() throws Exception {
        // Without the full resources zip, catalogs are not downloaded even though the library
        // counts as completely downloaded.
        assertFalse(firstRun(null).getCatalogWithId("document").isDownloaded());
    }

    @Test
    public void firstRunWithFullResourcesDownloadsEveryCatalog() throws Exception {
        Library library = firstRun("demo-resources-full.zip");
        // With the full zip, every descendant catalog is marked downloaded. The message argument
        // names any catalog that is not.
        for (LibraryCatalog catalog : library.getAllDescendantCatalogs()) {
            assertTrue(catalog.getCatalogId(), catalog.isDownloaded());
        }
        assertTrue(library.getCatalogWithId("document").getLocalFile().isFile());
        assertTrue(library.getCatalogWithId("notes").getLocalFile().isFile());
        // Web and interactive catalogs are unpacked into directories, and document and notes
        // catalogs become single files.
        assertTrue(new File(library.getCatalogWithId("web").getLocalFile(), "index.html").exists());
        assertTrue(new File(library.getCatalogWithId("interactive").getLocalFile(), "catalog.xml").exists());
    }
}
