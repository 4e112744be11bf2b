package com.zenmeren.cointeractiveviewer.downloader.library;

import com.zenmeren.cointeractiveviewer.model.library.Library;

/**
 * Hears a library update check and the download of its resources.
 */
public interface ILibraryDownloaderListener {

    void libraryAppUpdateNeeded(Library library);

    void libraryDownloadError(String errorMessage);

    void libraryDownloadFinished(Library library);

    /**
     * @param total the amount to process: 1 for unpacking, the byte count of a remote download (-1 if unknown).
     */
    void libraryDownloadStarted(int total);

    /** Bytes downloaded so far by a remote download. */
    default void libraryDownloadProgress(int downloaded) {
    }

    void libraryErrorRetrievingNewInfo();

    void libraryNewInfoFound(Library library);

    void libraryNoNewInfoFound();
}
