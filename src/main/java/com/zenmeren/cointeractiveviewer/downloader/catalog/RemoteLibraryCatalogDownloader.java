/*
 * Downloads the catalog's path into a sibling ".download" file on a new thread, relaying start and
 * progress to the listener through a main-thread handler. Unless stopped, the finished file is
 * handled on the main thread. Interactive catalogs go through the base class unpacking, web zip
 * catalogs are unzipped into the local folder, and other catalogs are moved into place.
 * stopDownload aborts the current download, and a stopped download reports nothing.
 */
package com.zenmeren.cointeractiveviewer.downloader.catalog;

import android.os.Handler;
import android.os.Looper;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.downloader.HttpFileDownload;
import com.zenmeren.cointeractiveviewer.model.library.CatalogType;
import com.zenmeren.cointeractiveviewer.model.library.CatalogWebType;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.Zipper;

import java.io.File;

/**
 * Downloads a catalog from its URL (its path) on a background thread, then puts it in the catalog's local
 * storage as the local downloader does. The listener is called on the main thread.
 */
public class RemoteLibraryCatalogDownloader extends BaseLibraryCatalogDownloader {

    /**
     * Bound to the main looper, so every listener call runs on the main thread, whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HttpFileDownload download;

    @Override
    public void startDownload() {
        LibraryCatalog catalog = getLibraryCatalog();
        // For example, a local file ".../cat" downloads to ".../cat.download", which keeps partial
        // data off the catalog's own path.
        File downloadedFile = new File(catalog.getLocalFile().getPath() + ".download");
        // The thread captures this local reference, so a later startDownload replacing the field
        // does not change which download this thread checks.
        HttpFileDownload currentDownload = new HttpFileDownload();
        download = currentDownload;
        new Thread(() -> {
            // Blocks this background thread until the download ends; on failure or stop,
            // HttpFileDownload has already deleted the file.
            boolean success = currentDownload.download(catalog.getPath(), downloadedFile,
                    new HttpFileDownload.IProgressListener() {
                        @Override
                        public void started(int total) {
                            handler.post(() -> {
                                // The listener is read when the post runs, so it may have been
                                // cleared since the download started.
                                if (downloadListener != null) {
                                    downloadListener.catalogDownloadStarted(catalog, total);
                                }
                            });
                        }

                        @Override
                        public void progress(int downloaded) {
                            handler.post(() -> {
                                if (downloadListener != null) {
                                    downloadListener.catalogDownloadProgress(catalog, downloaded);
                                }
                            });
                        }
                    });
            // Neither finish nor error is reported after a stop.
            if (currentDownload.isStopped()) {
                return;
            }
            handler.post(() -> {
                if (success) {
                    // The move or unzip runs on the main thread.
                    processDownloadedFile(downloadedFile);
                } else if (downloadListener != null) {
                    downloadListener.catalogDownloadError(catalog,
                            I18nUtils.getTranslatedResource(R.string.TR_ERROR_AL_DESCARGAR_EL_CATALOGO));
                }
            });
        }).start();
    }

    private void processDownloadedFile(File downloadedFile) {
        LibraryCatalog catalog = getLibraryCatalog();
        // The base class reports these itself, and removeInteractiveFileAfterSuccess deletes the
        // downloaded file.
        if (catalog.getCatalogType().equals(CatalogType.INTERACTIVE) ||
                catalog.getCatalogType().equals(CatalogType.INTERACTIVE_PACKAGE)) {
            processInteractiveFileOrDirectory(downloadedFile);
            return;
        }
        File targetFile = catalog.getLocalFile();
        boolean success;
        if (catalog.getCatalogType().equals(CatalogType.WEB) &&
                catalog.getCatalogWebType().equals(CatalogWebType.WEBZIP)) {
            // The old folder is cleared first so no stale files stay beside the new content.
            FileUtils.deleteDirectory(targetFile, true);
            success = new Zipper().unzip(downloadedFile, targetFile);
            // The zip is deleted whether or not the unzip succeeded.
            downloadedFile.delete();
        } else {
            try {
                FileUtils.moveFile(downloadedFile, targetFile);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        if (downloadListener != null) {
            if (success) {
                downloadListener.catalogDownloadFinished(catalog);
            } else {
                downloadListener.catalogDownloadError(catalog,
                        I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_4_AL_PROCESAR_EL_CATALOGO));
            }
        }
    }

    @Override
    public void stopDownload() {
        if (download != null) {
            download.stop();
        }
    }

    @Override
    public boolean removeInteractiveFileAfterSuccess(File downloadedFile) {
        // False when the file cannot be deleted, which the base class reports as a processing
        // error.
        return downloadedFile.delete();
    }
}
