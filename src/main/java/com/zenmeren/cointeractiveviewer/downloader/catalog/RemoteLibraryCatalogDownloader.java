package com.zenmeren.cointeractiveviewer.downloader.catalog;

import com.zenmeren.cointeractiveviewer.downloader.catalog.BaseLibraryCatalogDownloader;
import java.io.File;

public class RemoteLibraryCatalogDownloader extends BaseLibraryCatalogDownloader {

    public RemoteLibraryCatalogDownloader() {
    }

    public void startDownload() {
    }

    public void stopDownload() {
    }

    public boolean removeInteractiveFileAfterSuccess(File file) {
        return false;
    }
}
