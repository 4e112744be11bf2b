package com.zenmeren.cointeractiveviewer.downloader.library;

import android.os.Handler;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.model.library.Library;

public class LocalLibraryDownloader extends BaseLibraryDownloader {

    public LocalLibraryDownloader() {
    }

    public void startDownload(Handler messageHandler) {
    }

    public void stopDownload() {
    }

    public void startDownloadLibraryResources(Library library) {
    }
}
