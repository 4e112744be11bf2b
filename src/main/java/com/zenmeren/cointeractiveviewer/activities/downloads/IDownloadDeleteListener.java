package com.zenmeren.cointeractiveviewer.activities.downloads;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

public interface IDownloadDeleteListener {

    void onDownloadDeleted(LibraryCatalog libraryCatalog);
}
