package com.zenmeren.cointeractiveviewer.downloader.library;

import com.zenmeren.cointeractiveviewer.model.library.Library;

public interface ILibraryDownloaderListener {

    void libraryAppUpdateNeeded(Library library);

    void libraryDownloadError(String text);

    void libraryDownloadFinished(Library library);

    void libraryDownloadStarted(int value);

    void libraryErrorRetrievingNewInfo();

    void libraryNewInfoFound(Library library);

    void libraryNoNewInfoFound();
}
