package com.zenmeren.cointeractiveviewer.downloader.catalog;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import java.io.File;
import java.io.InputStream;

public abstract class BaseLibraryCatalogDownloader {

    public BaseLibraryCatalogDownloader() {
    }

    protected ILibraryCatalogDownloaderListener downloadListener;

    public ILibraryCatalogDownloaderListener getDownloadListener() {
        return null;
    }

    public LibraryCatalog getLibraryCatalog() {
        return null;
    }

    public boolean processInteractiveFileInitialLoad(InputStream inputStream) {
        return false;
    }

    public boolean processInteractiveFileOrDirectory(File file) {
        return false;
    }

    public void setLibraryCatalog(LibraryCatalog libraryCatalog) {
    }

    public void setLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo) {
    }

    public abstract void startDownload();

    public abstract void stopDownload();

    public abstract boolean removeInteractiveFileAfterSuccess(File file);
}
