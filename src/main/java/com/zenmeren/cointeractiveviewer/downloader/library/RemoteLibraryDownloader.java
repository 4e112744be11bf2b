/*
 * Runs the two network steps of a remote library load on background threads and reports back
 * through a handler. startDownload fetches the library XML into a .tmp file beside the cached one
 * and hands it to processLibraryData on the handler's thread. startDownloadLibraryResources then
 * either installs that XML at once or first fetches the library's resources zip, passing started
 * and progress counts to the listener; only after the zip arrives does it move the XML into place
 * and call processResourcesFile. The handler and the current download are shared fields;
 * stopDownload stops the current transfer, and a stopped transfer posts nothing afterwards.
 */
package com.zenmeren.cointeractiveviewer.downloader.library;

import android.os.Handler;
import android.os.Looper;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.downloader.HttpFileDownload;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.StringUtils;

import java.io.File;

/**
 * Downloads the library XML from the remote path and, for a new version, the resources zip the library names;
 * the new XML replaces the cached one once its resources are here. The listener is called through the handler.
 */
public class RemoteLibraryDownloader extends BaseLibraryDownloader {

    /**
     * Starts as a main-looper handler, so the callbacks of startDownloadLibraryResources still
     * reach the main thread if startDownload was never called; startDownload replaces it with the
     * caller's handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The latest transfer, kept for stopDownload. Each thread holds its own reference, so a newer
     * download replacing this field doesn't change which transfer an older thread checks for being
     * stopped.
     */
    private HttpFileDownload download;

    @Override
    public void startDownload(Handler messageHandler) {
        handler = messageHandler;
        setDownloading(true);
        // The XML lands in a .tmp file beside the cached one, so the cached library stays as it
        // was until installLibraryXML moves the new one over it.
        File xmlFile = getDownloadedXMLFile();
        HttpFileDownload currentDownload = new HttpFileDownload();
        download = currentDownload;
        new Thread(() -> {
            // A failed download leaves no file, which processLibraryData reports as an error.
            currentDownload.download(getLibraryLoadInfo().getRemotePath(), xmlFile, null);
            // After stopDownload nothing is posted, so the listener hears nothing from a stopped
            // check.
            if (!currentDownload.isStopped()) {
                handler.post(() -> processLibraryData(xmlFile));
            }
        }).start();
    }

    @Override
    public void stopDownload() {
        if (download != null) {
            download.stop();
        }
        setDownloading(false);
    }

    @Override
    public void startDownloadLibraryResources(Library library) {
        setLibraryNew(library);
        setDownloading(true);
        // With no resources zip the downloaded XML is installed straight away. A failed move has
        // already been reported inside installLibraryXML, so only a successful move goes on to
        // notify that the download finished.
        if (StringUtils.isEmpty(library.getResources())) {
            if (installLibraryXML(library)) {
                setDownloading(false);
                if (getDownloaderListener() != null) {
                    getDownloaderListener().libraryDownloadFinished(library);
                }
            }
            return;
        }
        String url = getLibraryLoadInfo().processCatalogPath(library.getResources());
        // The zip goes into the library's own folder under a fixed name, beside the downloaded
        // XML.
        File resourcesFile = new File(getDownloadedXMLFile().getParentFile(), "resources.zip.download");
        HttpFileDownload currentDownload = new HttpFileDownload();
        download = currentDownload;
        new Thread(() -> {
            boolean success = currentDownload.download(url, resourcesFile, new HttpFileDownload.IProgressListener() {
                @Override
                public void started(int total) {
                    // Called on the download thread; the post moves each listener call onto the
                    // handler's thread.
                    handler.post(() -> {
                        if (getDownloaderListener() != null) {
                            getDownloaderListener().libraryDownloadStarted(total);
                        }
                    });
                }

                @Override
                public void progress(int downloaded) {
                    handler.post(() -> {
                        if (getDownloaderListener() != null) {
                            getDownloaderListener().libraryDownloadProgress(downloaded);
                        }
                    });
                }
            });
            // A stopped transfer neither reports an error nor installs anything.
            if (currentDownload.isStopped()) {
                return;
            }
            // The order matters: the cached XML is replaced only after the zip has arrived, and
            // processResourcesFile runs only when that move succeeded.
            handler.post(() -> {
                if (!success) {
                    processDownloadError(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
                } else if (installLibraryXML(library)) {
                    processResourcesFile(resourcesFile);
                }
            });
        }).start();
    }

    /** Moves the downloaded XML over the cached library XML. */
    private boolean installLibraryXML(Library library) {
        // On failure the error is reported here and false is returned, so callers act only on
        // true.
        try {
            FileUtils.moveFile(getDownloadedXMLFile(), getLibraryLoadInfo().getLibraryXMLFile());
        } catch (Exception e) {
            e.printStackTrace();
            processDownloadError(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
            return false;
        }
        // Marks the version complete and records the library as the old one only after the move
        // succeeded, so a failed move changes neither.
        library.setIsCompletelyDownloaded(true);
        setLibraryOld(library);
        return true;
    }

    private File getDownloadedXMLFile() {
        // Example: a cached XML at libraries/a/library.xml gives libraries/a/library.xml.tmp.
        return new File(getLibraryLoadInfo().getLibraryXMLFile().getPath() + ".tmp");
    }
}
