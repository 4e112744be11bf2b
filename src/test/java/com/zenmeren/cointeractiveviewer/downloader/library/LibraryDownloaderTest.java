/*
 * Exercises the local library downloader's update check over a series of edits to a source library
 * XML in the app data directory: first install, unchanged, a higher version, a
 * minimumAppVersionAndroid element, and a deleted file. check() attaches a fresh proxy listener,
 * starts the download on the main looper, idles it, and returns the first callback name. The first
 * downloader must complete the resources step, so that later downloaders have an installed copy to
 * compare against.
 */
package com.zenmeren.cointeractiveviewer.downloader.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The remote downloader and the resources zip are tested with the catalogs in CatalogDownloaderTest. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDownloaderTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void localLibraryUpdateFollowsVersionAppVersionAndFile() throws Exception {
        File source = new File(COInteractiveViewerApplication.getInstance().getAppDataDir(), "sync_demo/demo-library.xml");
        write(source, "1", "");
        BaseLibraryDownloader downloader = LibraryLoadInfo.localLibraryWithPath(source, "demo").getLibraryDownloader();
        assertEquals("libraryNewInfoFound", check(downloader));
        // Downloading the resources completes the install, so the next downloader finds this
        // version already present.
        downloader.startDownloadLibraryResources(downloader.getLibraryNew());
        assertEquals("[libraryNewInfoFound, libraryDownloadFinished]", events.toString());

        // As at the next start: the installed copy is now the old library.
        downloader = LibraryLoadInfo.localLibraryWithPath(source, "demo").getLibraryDownloader();
        // The new downloader compares against the copy installed above, so the same version 1
        // yields no new info.
        assertEquals("libraryNoNewInfoFound", check(downloader));
        write(source, "2", "");
        // The same downloader is reused, and each check reads the source file again. Version 2
        // therefore counts as new and becomes getLibraryNew().
        assertEquals("libraryNewInfoFound", check(downloader));
        assertEquals("2", downloader.getLibraryNew().getVersion());
        write(source, "3", "<minimumAppVersionAndroid>9.0</minimumAppVersionAndroid>");
        // Version 3 with minimumAppVersionAndroid 9.0 is reported as needing an app update rather
        // than as new info.
        assertEquals("libraryAppUpdateNeeded", check(downloader));
        source.delete();
        // With the source file gone, the check ends in an error callback.
        assertEquals("libraryErrorRetrievingNewInfo", check(downloader));
    }

    private String check(BaseLibraryDownloader downloader) {
        events.clear();
        downloader.setDownloaderListener((ILibraryDownloaderListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILibraryDownloaderListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        downloader.startDownload(new Handler(Looper.getMainLooper()));
        // Idling runs the callbacks posted to the main looper, so events is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first callback is returned. If no callback ran, get(0) throws.
        return events.get(0);
    }

    private static void write(File file, String version, String extra) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<library><libraryId>demo</libraryId><version>" + version + "</version>" + extra
                + "</library>").getBytes());
    }
}
