package com.zenmeren.cointeractiveviewer.downloader.folder;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

public class IntelligentFolderManager {

    public IntelligentFolderManager() {
    }

    public void fillLibraryWithCacheIntelligentFolder(LibraryCatalog libraryCatalog) {
    }
}
