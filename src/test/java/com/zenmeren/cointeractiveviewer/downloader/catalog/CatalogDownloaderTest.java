/*
 * Builds a temporary directory holding a library XML with nine catalogs and the files they point
 * to. Each catalog is downloaded in one of two ways: copied from the local path with the
 * synchronous downloader, or fetched from a JDK HttpServer serving the same directory after the
 * remote library and its resources zip arrive. Listener calls are recorded by dynamic proxies into
 * events, and each test compares the ordered callback names and catalog ids. assertDownloaded
 * checks that the PDF is copied and the web and interactive zips are unpacked the same way on both
 * paths.
 */
package com.zenmeren.cointeractiveviewer.downloader.catalog;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenmeren.cointeractiveviewer.AppTestSupport;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.ILibraryDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CatalogDownloaderTest {

    /**
     * Filled by the recorder proxies in call order, and read by waitForEvents to know when an
     * asynchronous step has finished.
     */
    private final List<String> events = new ArrayList<>();
    private File dir;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory per test, so files from one test never reach another.
        dir = Files.createTempDirectory("share").toFile();
        // Four catalogs are meant to fail: missing.pdf and none.zip are never written, nohtml has
        // no directory, and dirpdf is a PDF whose path is the html directory. The folder catalog
        // has no files but is expected to succeed.
        write(new File(dir, "demo-library.xml"), "<library><libraryId>demo</libraryId><version>1</version>"
                + "<resources>res.zip</resources>" + catalog("pdf", "PDF", "doc.pdf") + catalog("html", "WEB", "html")
                + catalog("webzip", "WEB", "site.zip") + catalog("interactive", "INTERACTIVE", "cat.zip")
                + catalog("missing", "PDF", "missing.pdf") + catalog("folder", "FOLDER", "folder")
                + catalog("nohtml", "WEB", "nohtml") + catalog("nozip", "WEB", "none.zip") + catalog("dirpdf", "PDF", "html")
                + "</library>");
        write(new File(dir, "doc.pdf"), "PDF");
        write(new File(dir, "html/index.html"), "HTML");
        zip(new File(dir, "site.zip"), "index.html", "WEBZIP");
        zip(new File(dir, "cat.zip"), "catalog.xml", "CATALOG");
        // The library's resources zip. In the remote test it is unpacked into the library's local
        // resources directory.
        zip(new File(dir, "res.zip"), "img/a.png", "PNG");
    }

    @Test
    public void localDownloaderCopiesAndUnpacksEachType() throws Exception {
        LibraryLoadInfo info = LibraryLoadInfo.localLibraryWithPath(new File(dir, "demo-library.xml"), "demo");
        Library library = COInteractiveViewerApplication.getInstance().getInfoLibraryParser()
                .parseLibraryDataWithLibraryLoadInfo(new File(dir, "demo-library.xml"), info);
        for (LibraryCatalog catalog : library.getDirectValidCatalogs()) {
            // For a library loaded from a local path the downloader is cast to
            // LocalLibraryCatalogDownloader. downloadSync reports success as a boolean, which must
            // match the listener outcome.
            LocalLibraryCatalogDownloader downloader = (LocalLibraryCatalogDownloader) info.getCatalogDownloaderForCatalog(catalog);
            downloader.setDownloadListener(recorder(ILibraryCatalogDownloaderListener.class));
            // A catalog is expected to succeed unless its id is one of the four failing ones.
            assertEquals(!catalog.getCatalogId().matches("missing|nohtml|nozip|dirpdf"), downloader.downloadSync());
        }
        // Events follow the order of getDirectValidCatalogs, which matches the order in the XML.
        assertEquals("[catalogDownloadFinished pdf, catalogDownloadFinished html, catalogDownloadFinished webzip, "
                + "catalogDownloadFinished interactive, catalogDownloadError missing, catalogDownloadFinished folder, "
                + "catalogDownloadError nohtml, catalogDownloadError nozip, catalogDownloadError dirpdf]", events.toString());
        assertDownloaded(library);
        // The html catalog is copied as a whole directory, so its index.html is readable under the
        // local file.
        assertEquals("HTML", read(new File(library.getCatalogWithId("html").getLocalFile(), "index.html")));
    }

    @Test
    public void remoteLibraryWithResourcesAndCatalogsDownloadFromServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Request paths map onto the temporary directory. A missing file gets 404 with length
            // -1, meaning no body.
            File file = new File(dir, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        try {
            LibraryLoadInfo info = LibraryLoadInfo.remoteLibraryWithPath(
                    "http://localhost:" + server.getAddress().getPort() + "/demo-library.xml", "demo");
            BaseLibraryDownloader libraryDownloader = info.getLibraryDownloader();
            libraryDownloader.setDownloaderListener(recorder(ILibraryDownloaderListener.class));
            // Callbacks are posted through a main-looper handler, and waitForEvents blocks until
            // the recorder has seen them.
            libraryDownloader.startDownload(new Handler(Looper.getMainLooper()));
            waitForEvents(1);
            libraryDownloader.startDownloadLibraryResources(libraryDownloader.getLibraryNew());
            // The new library info arrives first. Only then are its resources fetched, which ends
            // with libraryDownloadFinished.
            waitForEvents(2);
            Library library = info.getCachedLibrary();
            assertEquals("PNG", read(new File(library.getLocalResourcesDir(), "img/a.png")));

            for (String id : new String[] {"pdf", "webzip", "interactive", "missing"}) {
                BaseLibraryCatalogDownloader downloader = info.getCatalogDownloaderForCatalog(library.getCatalogWithId(id));
                downloader.setDownloadListener(recorder(ILibraryCatalogDownloaderListener.class));
                downloader.startDownload();
                // Waiting for each catalog's single event before starting the next keeps the
                // recorded order fixed. The missing catalog gets a 404 and ends in
                // catalogDownloadError.
                waitForEvents(events.size() + 1);
            }
            assertEquals("[libraryNewInfoFound, libraryDownloadFinished, catalogDownloadFinished pdf, catalogDownloadFinished webzip, "
                    + "catalogDownloadFinished interactive, catalogDownloadError missing]", events.toString());
            assertDownloaded(library);
        } finally {
            // Stops the server with no delay, even when an assertion failed.
            server.stop(0);
        }
    }

    private void assertDownloaded(Library library) throws Exception {
        assertEquals("PDF", read(library.getCatalogWithId("pdf").getLocalFile()));
        assertEquals("WEBZIP", read(new File(library.getCatalogWithId("webzip").getLocalFile(), "index.html")));
        assertEquals("CATALOG", read(new File(library.getCatalogWithId("interactive").getLocalFile(), "catalog.xml")));
    }

    private void waitForEvents(int count) throws InterruptedException {
        // Returns once at least count events have been recorded. Counts are cumulative, for
        // example 2 after the library info and the resources.
        AppTestSupport.waitUntil(() -> events.size() >= count);
    }

    /** A listener that records each call (the catalog's id after its name), leaving out started and progress. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Any method whose name ends in Started or Progress is dropped. For other calls, a
            // LibraryCatalog first argument adds its id, as in "catalogDownloadFinished pdf".
            if (!method.getName().matches(".*(Started|Progress)")) {
                events.add(args != null && args[0] instanceof LibraryCatalog
                        ? method.getName() + " " + ((LibraryCatalog) args[0]).getCatalogId() : method.getName());
            }
            return null;
        }));
    }

    private static String catalog(String id, String type, String path) {
        // A WEB catalog gets catalogWebType WEBZIP when its path ends in .zip, otherwise HTML. For
        // example, site.zip gives WEBZIP and html gives HTML, and other types get no element.
        String webType = !type.equals("WEB") ? null : path.endsWith(".zip") ? "WEBZIP" : "HTML";
        return "<catalog><catalogId>" + id + "</catalogId><catalogType>" + type + "</catalogType>"
                + (webType == null ? "" : "<catalogWebType>" + webType + "</catalogWebType>") + "<path>" + path + "</path></catalog>";
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static void write(File file, String text) throws Exception {
        // Creating the parents lets paths such as html/index.html be written directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private static void zip(File file, String entry, String text) throws Exception {
        // Writes a zip with a single entry. The try-with-resources close finishes the archive
        // before it is read.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes());
        }
    }
}
