package com.zenmeren.cointeractiveviewer.downloader.catalog;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

public interface ILibraryCatalogDownloaderListener {

    void catalogDownloadError(LibraryCatalog libraryCatalog, String text);

    void catalogDownloadFinished(LibraryCatalog libraryCatalog);

    void catalogDownloadStarted(LibraryCatalog libraryCatalog, int value);
}
