package com.zenmeren.cointeractiveviewer.downloader.catalog;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

/**
 * Hears a catalog download. The local downloader calls it on the thread that copies (its own one after
 * startDownload), the remote one on the main thread.
 */
public interface ILibraryCatalogDownloaderListener {

    void catalogDownloadError(LibraryCatalog libraryCatalog, String errorMessage);

    void catalogDownloadFinished(LibraryCatalog libraryCatalog);

    /**
     * @param total the amount to process: 1 for a local copy, the byte count of a remote download (-1 if unknown).
     */
    void catalogDownloadStarted(LibraryCatalog libraryCatalog, int total);

    /** Bytes downloaded so far by a remote download. */
    default void catalogDownloadProgress(LibraryCatalog libraryCatalog, int downloaded) {
    }
}
